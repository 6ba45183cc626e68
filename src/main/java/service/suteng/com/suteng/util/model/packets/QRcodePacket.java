/*
 * Wraps a type string and a ContentModel into a JSON object with the keys type and content. The
 * content is nested as the object that ContentModel.toJSONObject returns. This class does not
 * extend SuperPacket.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.model.ContentModel;

public class QRcodePacket {
    public String Type;
    public ContentModel contentModel;

    public QRcodePacket() {
        Type = "";
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", Type);
            // contentModel has no default, so it must be assigned first. A null here throws a
            // NullPointerException, which the JSONException catch does not stop.
            obj.put("content",contentModel.toJSONObject());
        } catch (JSONException e) {

        }

        return obj.toString();
    }

    public void FromJsonString(String jsonString) {

    }
}
