/*
 * Created with superclass value 106, this packet sends only user_id, which is -1 by default.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class RolePacket extends SuperPacket {

    public int UserId;

    public RolePacket() {
        super(106);
        UserId = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);

        } catch (JSONException e) {

        }

        // Any JSONException is ignored, and the object built so far is returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
