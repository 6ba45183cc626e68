/*
 * A paged query created with superclass value 23. It sends a user id, page size and page index
 * under user_id, page_size and page_index.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectEngineerPacket extends SuperPacket {

    public int UserId;
    public int PageSize;
    public int PageIndex;

    public SelectEngineerPacket() {
        super(23);
        // All three default to -1 and are sent as -1 if unset. No range checks are made on the
        // page values.
        UserId = -1;
        PageSize = -1;
        PageIndex = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("page_size", PageSize);
            obj.put("page_index", PageIndex);

        } catch (JSONException e) {

        }

        // A JSONException is swallowed silently, and the partial object is returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
