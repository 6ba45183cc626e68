/*
 * Starts a sign-in with command 0x74. Callers set the public fields, and getProtocol turns them
 * into JSON with the keys user_id, coordinate, map, address, remark and category.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class SignStartPacket extends SuperPacket {
    /**
     * Unlike the packets that read Global.loginModel, this packet takes the user id from this
     * field. It stays -1 unless the caller sets it.
     */
    public int UserId = -1;
    public String Coordinate = "";
    public String Map = "";

    public String Address = "";
    public String Remark = "";
    public int Category;

    public SignStartPacket() {
        super(0x74);
    }

    @Override
    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put("user_id", UserId);
            js.put("coordinate", Coordinate);
            js.put("map", Map);
            js.put("address", Address);
            js.put("remark", Remark);
            js.put("category", Category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }
}
