/*
 * Wraps a SuperPacket in a reused Protocol envelope, posts it as JSON, then parses the reply back
 * into that same Protocol. It reports either the reply's error text or its Data string to an
 * optional listener. Every send and every response changes the Protocol given to the constructor,
 * so that object holds the latest exchange.
 */
package service.suteng.com.suteng.util.Communication;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import service.suteng.com.suteng.util.model.packets.SuperPacket;

public class CommunicationC {
    private String url = "";
    private Protocol protocol = null;
    /**
     * May stay null, in which case results are dropped. It is read only when the reply arrives, so
     * a listener set after Communicate but before the reply still receives it.
     */
    public CommunicationListener listener = null;
    
    public CommunicationC(String url, Protocol protocol){
        this.url = url;
        this.protocol = protocol;
    }

    /**
     * Command and Data are copied from the packet into protocol.message before serializing,
     * overwriting the values of any earlier request.
     */
    public void Communicate(SuperPacket packet){
        protocol.Timestamp = System.currentTimeMillis();
        protocol.message.Command = packet.getCommand();
        protocol.message.Data = packet.toJsonString();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("", protocol.toJsonString())
                .build()
                .execute(new HttpUtilsCallbackC() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failures reach the listener as the exception's message text.
                        doError(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        // Replaces the Protocol's fields, including message, with the reply, so
                        // the checks below read the server's values.
                        protocol.FromJsonString(response);
                        // a non-zero result code means the server rejected the request
                        if (protocol.message.ResCode != 0){
                            doError(protocol.message.ResDesc);
                        }
                        else {
                            doResponse(protocol.message.Data);
                        }
                    }

                    private void doError(String error){
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }

                    private void doResponse(String data){
                        if (listener != null) {
                            listener.onResponse(data);
                        }
                    }
                });
    }
}
