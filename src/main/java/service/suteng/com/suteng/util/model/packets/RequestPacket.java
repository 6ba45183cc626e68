/*
 * Builds a request with contact details, a title, detail text, keyword and image arrays and a
 * nested position, all serialized into one JSON object. The public constructor passes superclass
 * value 38. The protected one lets subclasses choose the value and sets identical defaults.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.model.PositionModel;

public class RequestPacket extends SuperPacket {

    public int UserId;
    public String Id;
    public int ProductId;
    public JSONArray keyWords;
    public String ContactorName;
    public String ContactorPhone;
    public String Address;
    public String Title;
    public int CustormerId;
    public String Detail;
    public JSONArray Images;
    public PositionModel positionModel;

    public RequestPacket() {
        super(38);
        UserId = -1;
        Id = "";
        ProductId = -1;
        // keyWords and Images start as null. org.json's put removes a key when its value is null,
        // so the keywords and images keys are left out entirely until arrays are assigned.
        keyWords = null;
        ContactorName = "";
        ContactorPhone = "";
        Address = "";
        Title = "";
        CustormerId = -1;
        Detail = "";
        Images = null;
        positionModel = new PositionModel();
    }

    /**
     * Protected, so only subclasses and classes in this package can pick the superclass value. Its
     * defaults must stay in line with the public constructor.
     */
    protected RequestPacket(int command) {
        super(command);
        UserId = -1;
        Id = "";
        ProductId = -1;
        keyWords = null;
        ContactorName = "";
        ContactorPhone = "";
        Address = "";
        Title = "";
        CustormerId = -1;
        Detail = "";
        Images = null;
        positionModel = new PositionModel();
    }

    @Override
    public String toJsonString() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("id", Id);
            obj.put("product_id", ProductId);
            obj.put("keywords", keyWords);
            obj.put("contactor_phone", ContactorPhone);
            obj.put("contactor_name", ContactorName);
            obj.put("address", Address);
            obj.put("title", Title);
            // The field CustormerId is written under customer_id, so the key sent differs from the
            // field's spelling.
            obj.put("customer_id", CustormerId);
            obj.put("detail", Detail);
            obj.put("images", Images);
            // positionModel is nested as a JSON object. Both constructors create it, but if a
            // caller sets it to null, this call throws a NullPointerException that the catch does
            // not handle.
            obj.put("position", positionModel.toJSONObject());

        } catch (JSONException e) {

        }

        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}
