/*
 * Holds the command, data text, result code and description of the envelope's message part.
 * CreateInstance reads all four from a reply, while ToJSONObject sends only command and data.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;
import service.suteng.com.suteng.util.model.packets.SuperPacket;

public class Message<T extends SuperPacket> {
    public int Command = -1;
    public String Data;
    public int ResCode = -1;
    public String ResDesc = "";

    public static Message CreateInstance(JSONObject json){
        Message msg = new Message();
        msg.Command = HNJsonObject.getInt(json, "command");
        msg.ResCode = HNJsonObject.getInt(json, "rescode");
        msg.ResDesc = HNJsonObject.getString(json, "resdesc");
        msg.Data = HNJsonObject.getJSONString(json, "data").toString();
        return msg;
    }

    public JSONObject ToJSONObject(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("command", Command);
            // Data must be the text of a JSON object. Otherwise the JSONException is caught, and
            // the returned object holds only command.
            obj.put("data", new JSONObject(Data));
        }catch (JSONException e){

        }
        return obj;
    }
}
