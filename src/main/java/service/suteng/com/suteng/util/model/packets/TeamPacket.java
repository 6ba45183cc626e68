/*
 * Requests the user's team with command 0x06. The JSON body holds only user_id, taken from the
 * UserId field.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose:获取团队用的包 用户Id
 */

public class TeamPacket extends SuperPacket{
    /**
     * This stays -1, and is sent as -1, unless the caller assigns it before getProtocol.
     */
    public int UserId = -1;
    public TeamPacket()
    {
        super(0x06);
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
