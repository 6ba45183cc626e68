/*
 * Created with superclass value 67, this packet sends a user id and a text id under user_id and
 * id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPacket extends SuperPacket {

    public int UserId;
    public String Id;

    public DetailPacket() {
        super(67);
        // The defaults, -1 and an empty string, are sent unchanged if the caller sets nothing.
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

        // A JSONException from put is dropped, and the object built so far is returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
