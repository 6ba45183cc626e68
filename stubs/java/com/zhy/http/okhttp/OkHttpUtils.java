// Stand-in for the com.zhy okhttputils library, which is not served here. It has only the calls
// the app makes: OkHttpUtils.post().url(..).addParams(..).build().execute(callback).
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    private static OkHttpClient okHttpClient = null;

    /**
     * The one client every request goes through. It uses the default proxy selection, so the
     * JVM's http.proxyHost / http.proxyPort settings apply.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Starts a form-urlencoded POST.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
