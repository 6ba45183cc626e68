/*
 * Holds one module record: its id, code, name, icon, module key and remark, plus the list of
 * features that belong to that module.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

// 系统权限
public class SystemModel {
    public int Id;
    public int Code;
    public String Name;
    public String Icon;
    public String Module;
    public String Remark;
    public FeatureModels featureModels;

    /**
     * Remark is not assigned here, so a default-built instance holds null there while the other
     * strings start empty.
     */
    public SystemModel() {
        Id = -1;
        Code = -1;
        Name = "";
        Icon = "";
        Module = "";
        featureModels = new FeatureModels();
    }

    /**
     * Icon is read from the key image. featureModels stays empty here, and SystemModels fills it
     * when it groups entries.
     */
    public static SystemModel CreateInstance(JSONObject json) {
        SystemModel sm = new SystemModel();
        sm.Id = HNJsonObject.getInt(json, "id");
        sm.Code = HNJsonObject.getInt(json, "code");
        sm.Name = HNJsonObject.getString(json, "name");
        sm.Icon = HNJsonObject.getString(json, "image");
        sm.Module = HNJsonObject.getString(json, "module");
        sm.Remark = HNJsonObject.getString(json, "remark");
        return sm;
    }

}
