/*
 * Builds a label with an id and a name from JSON.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class LableModel {
    public int Id;
    public String Name = "";
    /**
     * Not read from JSON, so every parsed label starts unselected.
     */
    public boolean isSelect = false;

    public static LableModel CreateInstance(JSONObject json){
        LableModel lm = new LableModel();
        lm.Id = HNJsonObject.getInt(json, "id");
        lm.Name = HNJsonObject.getString(json, "name");
        return lm;
    }
}
