/*
 * A paged query created with superclass value 73. It sends a user id, a status value, a page size
 * and a page index under user_id, status, page_size and page_index.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineerPacket extends SuperPacket {

    public int UserId;
    public int Status;
    public int PageSize;
    public int PageIndex;

    public EngineerPacket() {
        super(73);
        // All four start at -1 and are sent as -1 when unset. This class does no range checks on
        // page size or page index.
        UserId = -1;
        Status = -1;
        PageSize = -1;
        PageIndex = -1;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("status", Status);
            obj.put("page_size", PageSize);
            obj.put("page_index", PageIndex);

        } catch (JSONException e) {

        }

        // A JSONException is swallowed silently.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
