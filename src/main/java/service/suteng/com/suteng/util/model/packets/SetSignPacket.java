/*
 * Carries attendance-site settings for command 0x96. Callers fill the public string fields, then
 * SuperPacket.getProtocol calls toJsonString, which writes those fields and the current user id
 * into one JSON object.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;

/**
 * Purpose:考勤设置地址用的
 */

public class SetSignPacket extends SuperPacket {
    public String coordinate;//GPS坐标
    public String coordinate_address;//底图坐标
    public String deviation;//容错率
    public String address;//详细位置
    public String morning_start;//上午上班
    public String morning_end;// 上午下班
    public String afternoon_start;// 下午上班
    public String afternoon_end;//下午下班
    public String late;//迟到
    /**
     * The field name differs from its JSON key: it is sent as leave_early.
     */
    public String Leave_early;

    public SetSignPacket() {
        super(0x96);
    }

    @Override
    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            // Every field defaults to null, and org.json's put removes a key whose value is null,
            // so unset fields are left out of the JSON. For example, leaving late unset gives JSON
            // with no late key.
            js.put("user_id", Global.loginModel.UserId);
            js.put("coordinate", coordinate);
            js.put("coordinate_address", coordinate_address);
            js.put("deviation", deviation);
            js.put("address", address);
            js.put("morning_start", morning_start);
            js.put("morning_end", morning_end);
            js.put("afternoon_start", afternoon_start);
            js.put("afternoon_end", afternoon_end);
            js.put("late", late);
            js.put("leave_early", Leave_early);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }
}
