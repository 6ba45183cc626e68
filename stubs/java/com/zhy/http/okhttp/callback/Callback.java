// Stand-in for the com.zhy okhttputils library, which is not served here. The three callbacks
// the app overrides.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /**
     * Runs on the worker thread with a successful (2xx) response; its result goes to onResponse.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Runs on the main thread when the request fails, the status is not 2xx, or parsing throws.
     */
    public abstract void onError(Call call, Exception e);

    /**
     * Runs on the main thread with the result of parseNetworkResponse.
     */
    public abstract void onResponse(T response);
}
