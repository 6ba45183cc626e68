/*
 * Created with superclass value 31, this packet sends a user id and a type value under user_id and
 * type. Both default to -1.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedTeamPacket extends SuperPacket {

    public int UserId;
    public int Type;

    public InvitedTeamPacket() {
        super(31);
        UserId = -1;
        Type = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("type", Type);

        } catch (JSONException e) {
            // The trace is printed, and the partial object is still returned.
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
