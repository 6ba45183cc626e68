/*
 * Requests the sign-in location with command 0x76. The body holds only the logged-in user's id and
 * a fixed id of 0, and it is built when getProtocol serializes the packet.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

/**
 * Purpose: 获取签到地点的包
 */

public class SignLocationPacket extends SuperPacket {
    public SignLocationPacket() {
        super(0x76);
    }


    @Override
    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put("user_id", Global.loginModel.UserId);
            js.put("id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }
}
