/*
 * Builds a sign-in record from a JSON object, mapping its id, category, location, remark, creator
 * and date keys.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class SignItemModel {
    public int Id = -1;
    public String Category = "";
    public String Coordinate = "";
    public String Map = "";
    public String Address = "";
    public String Remark = "";
    public String CreatorName = "";
    public String CreateDate = "";
    /**
     * The location arrives as three separate strings (coordinate, map and address) rather than as
     * a PositionModel. The creator and date use the creator_name and create_date keys.
     */
    public static SignItemModel CreateInstance(JSONObject json){
        SignItemModel sm = new SignItemModel();
        sm.Id = HNJsonObject.getInt(json, "id");
        sm.Category = HNJsonObject.getString(json, "category");
        sm.Coordinate = HNJsonObject.getString(json, "coordinate");
        sm.Map = HNJsonObject.getString(json, "map");
        sm.Address = HNJsonObject.getString(json, "address");
        sm.Remark = HNJsonObject.getString(json, "remark");
        sm.CreatorName = HNJsonObject.getString(json, "creator_name");
        sm.CreateDate = HNJsonObject.getString(json, "create_date");
        return sm;
    }
}
