/*
 * Sends a request by stamping the callback's Protocol with the current time, serializing it to
 * JSON and posting it as a form parameter to one fixed URL. The reply comes back through that same
 * callback, which parses it into the same Protocol.
 */
package service.suteng.com.suteng.util.Communication;

import com.zhy.http.okhttp.OkHttpUtils;

import service.suteng.com.suteng.util.callback.HttpUtilsCallback;

public class Communication {
    private static Communication communication = null;
    private String Url = "";
    /**
     * Only the first call's url is used. Later calls return the existing instance and ignore their
     * argument.
     */
    public static Communication getInstance(String url){
        if (communication == null){
            communication = new Communication(url);
        }
        return communication;
    }

    protected Communication(String url){
        Url = url;
    }

    public void Communicate(final HttpUtilsCallback callback){
        // The timestamp is written into the shared Protocol before it is serialized, so each send
        // carries its own send time.
        callback.protocol.Timestamp = System.currentTimeMillis();
        String jsonString = callback.protocol.toJsonString();
        OkHttpUtils
                .post()
                .url(Url)
                .addParams("", jsonString)
                .build()
                .execute(callback);
    }
}
