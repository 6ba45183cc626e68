/*
 * Builds a sign request whose command code the caller chooses. The public fields are written as
 * user_id, id, remark and position when getProtocol serializes the packet.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.model.PositionModel;

public class SignPacket extends SuperPacket {
    public int UserId = -1;
    public String Id = "";
    public String Remark = "";
    public PositionModel positionModel = null;

    public SignPacket(int command) {
        super(command);
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("id", Id);
            obj.put("remark", Remark);
            // positionModel starts as null, so it must be assigned before serialization. A
            // JSONException is swallowed here, and the partly filled object is still returned.
            obj.put("position", positionModel.toJSONObject());
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
