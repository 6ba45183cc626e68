/*
 * Created with the fixed superclass value 85, this packet sends a user id and a category id under
 * user_id and category_id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemPacket extends SuperPacket {

    public int UserId;
    public int CategoryId;

    public CommentItemPacket() {
        super(85);
        // Both ids default to -1 and go out as -1 if the caller does not set them.
        UserId = -1;
        CategoryId = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("category_id", CategoryId);

        } catch (JSONException e) {
            // On failure the trace is printed, and whatever keys were already added are still
            // serialized.
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
