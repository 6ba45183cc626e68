/*
 * Uploads a local file as a multipart form through one shared OkHttp client and returns the stored
 * path from the JSON reply, or null on any failure.
 */
package service.suteng.com.suteng.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 上传图片到文件服务器。要在子线程里调用（同步请求）。
 */
public class UploadImage {

    private static final String TAG = "UploadImage";
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 把 file 以 multipart/form-data（字段名 "file"）POST 到 url。
     * 服务器回复 JSON {"path": "..."}，返回其中保存后的路径；失败时返回 null。
     */
    public static String uploadFile(File file, String url) {
        // The part's media type is guessed from the file name's extension.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            // A non-2xx status counts as failure before the body is read.
            if (!response.isSuccessful() || responseBody == null) {
                Log.e(TAG, "upload failed: " + response.code());
                return null;
            }
            String path = new JSONObject(responseBody.string()).optString("path", "");
            // A reply without a non-empty "path", or a body that isn't JSON (caught below), also
            // gives null.
            return path.length() > 0 ? path : null;
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
            return null;
        } finally {
            // Closing the response on every path releases its connection back to the shared
            // client.
            if (response != null) {
                response.close();
            }
        }
    }
}
