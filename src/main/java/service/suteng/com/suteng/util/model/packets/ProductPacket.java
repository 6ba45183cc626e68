/*
 * Created with superclass value 58, this packet sends a user id and a category id under user_id
 * and category_id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPacket extends SuperPacket {

    public int UserId;
    public int CategoryId;

    public ProductPacket() {
        super(58);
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

        }

        // Both values default to -1. A JSONException is swallowed, and the partial object is
        // returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
