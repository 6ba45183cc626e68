/*
 * Created with superclass value 86, this packet sends only user_id, which defaults to -1.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPacket extends SuperPacket {

    public int UserId;

    public PersonalPacket() {
        super(86);
        UserId = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);

        } catch (JSONException e) {

        }

        // A failed put is ignored silently, and the object built so far is returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
