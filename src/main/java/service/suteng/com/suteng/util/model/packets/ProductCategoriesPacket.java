/*
 * Created with superclass value 54, this packet sends only the user id under user_id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoriesPacket extends SuperPacket {

    public int UserId;

    public ProductCategoriesPacket() {
        // UserId is not assigned here, so it holds Java's default 0, not -1, until the caller sets
        // it.
        super(54);
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);


        } catch (JSONException e) {

        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
