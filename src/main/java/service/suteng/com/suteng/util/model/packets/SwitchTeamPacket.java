/*
 * Switches the user's team with command 0x0c, sending the UserId and CompanyId fields as user_id
 * and company_id.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchTeamPacket extends SuperPacket {
    public int UserId = -1;
    /**
     * The defaults are -1 and an empty string, so unset fields are sent with those values rather
     * than left out.
     */
    public String CompanyId = "";

    public SwitchTeamPacket() {
        super(0x0c);
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("company_id", CompanyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
