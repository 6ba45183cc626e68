package stubserver;

import com.google.gson.JsonObject;

/** Answers one command of the replacement backend; data is the request's message.data. */
public interface Handler {
    Reply handle(JsonObject data, Db db) throws Exception;
}
