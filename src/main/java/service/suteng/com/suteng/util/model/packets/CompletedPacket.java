/*
 * Created with superclass value 74, this packet sends a user id and a text id under user_id and
 * id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedPacket extends SuperPacket {

    public int UserId;
    public String Id;

    public CompletedPacket() {
        super(74);
        // Defaults of -1 and an empty string are sent if the caller sets nothing.
        UserId = -1;
        Id = "";
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("id", Id);

        } catch (JSONException e) {

        }

        // A JSONException from put is swallowed silently, so the returned string may lack keys
        // with no sign of failure.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
