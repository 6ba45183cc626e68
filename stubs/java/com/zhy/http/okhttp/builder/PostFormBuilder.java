// Stand-in for the com.zhy okhttputils library, which is not served here. Only url, addParams
// and build, as the app calls them.
package com.zhy.http.okhttp.builder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import com.zhy.http.okhttp.request.RequestCall;

public class PostFormBuilder {
    private String url;
    private final List<String[]> params = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Adds one form field. The name may be empty; the body then holds "=value".
     */
    public PostFormBuilder addParams(String key, String val) {
        params.add(new String[]{key, val});
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] param : params) {
            body.add(param[0], param[1]);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body.build())
                .build();
        return new RequestCall(request);
    }
}
