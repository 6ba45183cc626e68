/*
 * Parses an HTTP reply body into the Protocol handed to the constructor and returns its message.
 * onError and onResponse are left to subclasses.
 */
package service.suteng.com.suteng.util.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import service.suteng.com.suteng.util.Communication.Protocol;
import service.suteng.com.suteng.util.model.Message;

public abstract class HttpUtilsCallback extends Callback<Message> {
    public Protocol protocol;
    public HttpUtilsCallback(Protocol protocol){
        this.protocol = protocol;
    }

    @Override
    public Message parseNetworkResponse(Response response) throws Exception {
        // The body is read once here. The reply's fields then overwrite the request's fields in
        // the same Protocol object.
        String body = response.body().string();
        protocol.FromJsonString(body);
        return protocol.message;
    }
}
