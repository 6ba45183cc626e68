/*
 * Created with superclass value 142, this packet sends the logged-in user's id and the person_id
 * given to the constructor.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

public class SeePacket extends SuperPacket {

    /**
     * Private and set only by the constructor, so the target id cannot change after construction.
     */
    private int person_id;
    public SeePacket(int person_id){
        super(142);
        this.person_id = person_id;
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            // The user id is read from Global.loginModel when this runs, so loginModel must be
            // non-null by then.
            obj.put("user_id", Global.loginModel.UserId);
            obj.put("person_id",person_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
