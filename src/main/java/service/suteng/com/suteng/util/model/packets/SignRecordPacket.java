/*
 * Requests sign-in records for command 0x75, sending the current user id together with the Time
 * field under the key date.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

/**
 * Purpose:获取签到记录的请求
 */

public class SignRecordPacket extends SuperPacket {
    public String Time;


    public SignRecordPacket() {
        super(0x75);
    }

    @Override
    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put("user_id", Global.loginModel.UserId);
            // Time is null unless it is set, and a null value leaves the date key out of the JSON.
            js.put("date", Time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }
}
