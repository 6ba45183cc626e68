/*
 * Created with superclass value 9, this packet sends a user id and CompanyId under user_id and
 * company_id. CompanyId is kept as a string.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinTeamPacket extends SuperPacket {
    public int UserId;
    public String CompanyId;

    public JoinTeamPacket() {
        super(9);
        UserId = -1;
        // If the caller assigns nothing, the empty string and -1 are sent as they are.
        CompanyId = "";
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
