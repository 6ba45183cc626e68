/*
 * Sends a user id, an invite id and a status under the keys user_id, invite_id and status. It
 * passes the fixed value 36 to its superclass.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTeamPacket extends SuperPacket {

    public int UserId;
    public String InviteId;
    public int Status;

    public AddTeamPacket() {
        super(36);
        // A caller that leaves these unset sends -1, an empty string and -1.
        UserId = -1;
        InviteId = "";
        Status = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("invite_id", InviteId);
            obj.put("status", Status);

        } catch (JSONException e) {
            // The stack trace is printed, and the object built so far is still returned.
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
