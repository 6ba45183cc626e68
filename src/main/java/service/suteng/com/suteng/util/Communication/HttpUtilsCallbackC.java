package service.suteng.com.suteng.util.Communication;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * CommunicationC's callback: passes the body text to onResponse, where CommunicationC parses it
 * into its own protocol.
 */
public abstract class HttpUtilsCallbackC extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
