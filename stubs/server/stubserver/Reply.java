package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One answer of the replacement backend: the message's rescode, resdesc and data. */
public final class Reply {
    public final int rescode;
    public final String resdesc;
    public final JsonElement data;

    public Reply(int rescode, String resdesc, JsonElement data) {
        this.rescode = rescode;
        this.resdesc = resdesc;
        this.data = data == null ? new JsonObject() : data;
    }

    public static Reply ok(JsonElement data) {
        return new Reply(0, "成功", data);
    }

    public static Reply code(int rescode, String resdesc) {
        return new Reply(rescode, resdesc, new JsonObject());
    }
}
