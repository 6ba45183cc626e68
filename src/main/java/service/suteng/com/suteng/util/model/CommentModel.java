/*
 * Builds a comment entry from a JSON object with id, name, remarked, level and remark keys.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class CommentModel {
    /**
     * RequestAssessInformation's parcel code writes and reads these five fields in a fixed order.
     */
    public int Id = -1;
    public String Name = "";
    public int Level = -1;
    public int Remarked = -1;
    public String Remark = "";

    public static CommentModel CreateInstance(JSONObject json){
        CommentModel cm = new CommentModel();
        cm.Id = HNJsonObject.getInt(json, "id");
        cm.Name = HNJsonObject.getString(json, "name");
        cm.Remarked = HNJsonObject.getInt(json, "remarked");
        cm.Level = HNJsonObject.getInt(json, "level");

        cm.Remark = HNJsonObject.getString(json, "remark");
        return cm;
    }
}
