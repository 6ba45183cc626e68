package service.suteng.com.suteng.util.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * For the raw requests: passes the body text to onResponse, where the caller parses it.
 */
public abstract class LoginUserCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
