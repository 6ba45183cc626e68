/*
 * Created with superclass value 43, this packet sends only the logged-in user's id, taken from
 * Global.loginModel.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

public class CurrentTremPacket extends SuperPacket {
    public CurrentTremPacket(){
        super(43);
    }
    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // The id is read at serialization time, so it reflects whoever is logged in then.
            // Global.loginModel must not be null here.
            json.put("user_id", Global.loginModel.UserId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
