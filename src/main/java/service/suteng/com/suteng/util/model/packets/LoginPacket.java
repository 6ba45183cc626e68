/*
 * Created with superclass value 3, this packet serializes UserName, Password and Ip under the keys
 * username, password and ip. All three start empty.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录数据包
 */
public class LoginPacket extends SuperPacket {

    public String UserName;
    public String Password;
    public String Ip;

    public LoginPacket() {
        super(3);
        UserName = "";
        Password = "";
        Ip = "";
    }

    @Override
    public String toJsonString() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("username", UserName);
            obj.put("password", Password);
            obj.put("ip", Ip);

        } catch (JSONException e) {

        }

        // A JSONException is swallowed, so a failure yields the object built so far with no trace
        // printed.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
