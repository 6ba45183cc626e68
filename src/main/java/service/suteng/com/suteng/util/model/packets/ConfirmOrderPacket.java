/*
 * Created with superclass value 76, this packet sends a user id, a text id, a JSON array under
 * engineers and an estimate string.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderPacket extends SuperPacket {

    public int UserId;
    public String Id;
    public JSONArray EngineersName;
    public String Estimate;

    public ConfirmOrderPacket() {
        super(76);
        UserId = -1;
        Id = "";
        // Starts as an empty array, so "engineers":[] is sent unless entries are added. Entries
        // added any time before toJsonString runs are included.
        EngineersName = new JSONArray();
        Estimate = "";
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("id", Id);
            obj.put("engineers", EngineersName);
            obj.put("estimate", Estimate);

        } catch (JSONException e) {

        }

        // Any JSONException is dropped, and the keys put so far are returned.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
