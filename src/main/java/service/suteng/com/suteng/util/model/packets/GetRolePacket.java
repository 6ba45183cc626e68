/*
 * Created with superclass value 104, this packet sends a user id and a member id under user_id and
 * member_id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRolePacket extends SuperPacket {

    public int UserId;
    public int MemberId;

    public GetRolePacket() {
        super(104);
        UserId = -1;
        MemberId = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("member_id", MemberId);
        } catch (JSONException e) {

        }

        // A JSONException is dropped silently. Both ints go out as -1 if they were never set.
        return obj.toString();
    }
}
