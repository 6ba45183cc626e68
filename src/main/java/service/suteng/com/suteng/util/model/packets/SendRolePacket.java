/*
 * Builds the command 0x8d request. The constructor fixes a mode and a role id, and toJsonString
 * pairs them with the logged-in user's id whenever SuperPacket.getProtocol serializes the packet.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

/**
 * @Package service.suteng.com.suteng.util.model.packets
 * @描述：任务权限手机赋权
 */
public class SendRolePacket extends SuperPacket {
    private int mode = 0;

    private int role_id;

    public SendRolePacket(int mode, int role_id) {
        super(0x8d);
        this.mode = mode;
        this.role_id = role_id;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // The user id is read at serialization time, not at construction, so Global.loginModel
            // must already be set when getProtocol is called.
            json.put("user_id", Global.loginModel.UserId);
            json.put("mode", mode);
            json.put("role_id", role_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
