/*
 * Created with superclass value 105, this packet carries only the logged-in user's id, read from
 * Global.loginModel.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

public class CompanyPacket extends SuperPacket {


    public CompanyPacket(){
        super(105);
    }


    /**
     * The id is read when this method runs, not at construction, so Global.loginModel must already
     * be set. A null loginModel throws a NullPointerException, which the JSONException catch does
     * not handle.
     */
    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",Global.loginModel.UserId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
