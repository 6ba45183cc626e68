/*
 * Builds the command 0x8c request that shares one role id with the roles listed in a JSONArray.
 * Both values are fixed in the constructor and are written out with the current user id when
 * SuperPacket.getProtocol serializes the packet.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

/**
 * @Package service.suteng.com.suteng.util.model.packets
 * @描述：任务权限设置角色
 */
public class SetRolePacket extends SuperPacket {
    private int role_id_Share;

    private JSONArray role_id_Shareds;

    public SetRolePacket(int role_id_Share, JSONArray role_id_Shareds) {
        super(0x8c);
        this.role_id_Share = role_id_Share;
        // The array is kept by reference, so any change the caller makes to it before getProtocol
        // appears in the sent JSON.
        this.role_id_Shareds = role_id_Shareds;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Global.loginModel.UserId);
            json.put("role_id_Share", role_id_Share);
            json.put("role_id_Shareds", role_id_Shareds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
