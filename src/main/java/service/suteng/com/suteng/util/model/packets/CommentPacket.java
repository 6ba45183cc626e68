/*
 * Created with superclass value 88, this packet sends a user id and WorkorderId under user_id and
 * workorder_id. WorkorderId is text, not a number.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPacket extends SuperPacket {

    public int UserId;
    public String WorkorderId;

    public CommentPacket() {
        super(88);
        UserId = -1;
        // The defaults, -1 and an empty string, are sent unchanged unless the caller assigns
        // values.
        WorkorderId = "";
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("workorder_id", WorkorderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
