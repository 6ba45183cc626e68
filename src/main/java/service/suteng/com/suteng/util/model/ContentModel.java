/*
 * Maps a QR code's company content to and from JSON. Both directions use the same five snake_case
 * keys, so a written object reads back into equal fields.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class ContentModel {
    public String CompanyName;
    public String CompanyId;
    public String CompanyImage;
    public String CompanyTitle;
    public String Inviter;

    public JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();
        try {
            // org.json's put removes a key whose value is null. Unset fields are therefore left
            // out of the output rather than written as null.
            obj.put("company_name", CompanyName);
            obj.put("company_id", CompanyId);
            obj.put("company_image", CompanyImage);
            obj.put("company_title", CompanyTitle);
            obj.put("inviter", Inviter);
        }catch (Exception e){

        }
        return obj;
    }

    public static ContentModel CreateInstance(JSONObject json){
        ContentModel pm = new ContentModel();
        // These keys must match the ones written by toJSONObject.
        pm.CompanyName = HNJsonObject.getString(json, "company_name");
        pm.CompanyId = HNJsonObject.getString(json, "company_id");
        pm.CompanyImage = HNJsonObject.getString(json, "company_image");
        pm.CompanyTitle = HNJsonObject.getString(json, "company_title");
        pm.Inviter = HNJsonObject.getString(json, "inviter");
        return pm;
    }
}
