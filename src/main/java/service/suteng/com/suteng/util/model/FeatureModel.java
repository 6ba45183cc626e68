/*
 * Builds one feature entry from a JSON object, reading id, code, name, icon, module and remark.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class FeatureModel {
    public int Id;
    public int Code;
    /**
     * Name starts empty rather than null, so directly built instances can still be compared by
     * FeatureModels.FindByName.
     */
    public String Name = "";
    public String Icon = "";
    public String Module = "";
    public String Remark = "";

    public static FeatureModel CreateInstance(JSONObject json){
        FeatureModel fm = new FeatureModel();
        fm.Id = HNJsonObject.getInt(json, "id");
        fm.Code = HNJsonObject.getInt(json, "code");
        fm.Name = HNJsonObject.getString(json, "name");
        fm.Icon = HNJsonObject.getString(json, "icon");
        fm.Module = HNJsonObject.getString(json, "module");
        fm.Remark = HNJsonObject.getString(json, "remark");
        return fm;
    }
}
