/*
 * Models the JSON envelope exchanged with the server: version, sender, timestamp, digest and
 * signature fields plus a nested message. toJsonString writes the envelope for sending, and
 * FromJsonString overwrites every field from a reply. One instance can therefore carry a request
 * and then hold its response.
 */
package service.suteng.com.suteng.util.Communication;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;
import service.suteng.com.suteng.util.model.Message;

public class Protocol {
    public String Ver = "1.0";
    public String Sender = "android";
    /**
     * Zero until a sender stamps it with System.currentTimeMillis() just before sending.
     */
    public long Timestamp = 0;
    public String Digest = "digest";
    public String Signature = "signture";
    public Message message = new Message();

    public String toJsonString(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", Ver);
            obj.put("sender", Sender);
            obj.put("timestamp", Timestamp);
            obj.put("digest", Digest);
            obj.put("signture", Signature);
            obj.put("message", message.ToJSONObject());
        }catch (JSONException e){

        }
        return obj.toString();
    }

    public void FromJsonString(String jsonString){
        JSONObject json = HNJsonObject.parse(jsonString);
        Ver = HNJsonObject.getString(json, "version");
        Sender = HNJsonObject.getString(json, "sender");
        // optLong yields -1 when the key is missing or not numeric. For example, a reply without a
        // timestamp leaves Timestamp at -1.
        Timestamp = json.optLong("timestamp", -1);
        Digest = HNJsonObject.getString(json, "digest");
        Signature = HNJsonObject.getString(json, "signture");
        // Replaces the message object rather than updating it, so references to the old message
        // keep the request values.
        message = Message.CreateInstance(HNJsonObject.getJSONObject(json, "message"));
    }
}
