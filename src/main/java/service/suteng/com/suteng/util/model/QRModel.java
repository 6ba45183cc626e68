/*
 * Parses QR code JSON into a type string and a ContentModel built from the nested content object.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class QRModel {
    public String Type = "";
    public ContentModel contentModel;

    public static QRModel CreateInstance(JSONObject json){
        QRModel cm = new QRModel();
        cm.Type = HNJsonObject.getString(json, "type");
        // ContentModel.CreateInstance reads the keys of the content object.
        cm.contentModel = ContentModel.CreateInstance(HNJsonObject.getJSONObject(json, "content"));
        return cm;
    }

    public static QRModel CreateInstance(String jsonString){
        JSONObject jsonObject = HNJsonObject.parse(jsonString);
        return CreateInstance(jsonObject);
    }
}
