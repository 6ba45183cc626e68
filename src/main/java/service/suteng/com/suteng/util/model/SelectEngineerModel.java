/*
 * Builds an engineer choice entry from JSON: ids, name, gender, role, department, position and
 * remark.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class SelectEngineerModel {
    public String Id = "";
    public String Name = "";
    public int PersonId = -1;
    public String Gender = "";
    public String RoleId;
    public int DepartmentId = -1;
    public int PositionId = -1;
    /**
     * Selection state is not read from JSON, so every parsed engineer starts unselected.
     */
    public boolean isSelected = false;
    public String Remark;

    public static SelectEngineerModel CreateInstance(JSONObject json){
        SelectEngineerModel sm = new SelectEngineerModel();
        sm.Id = HNJsonObject.getString(json, "id");
        sm.Name = HNJsonObject.getString(json, "name");
        // Id and RoleId are read as strings, while PersonId, DepartmentId and PositionId are read
        // as ints.
        sm.PersonId = HNJsonObject.getInt(json, "person_id");
        sm.Gender = HNJsonObject.getString(json, "gender");
        sm.RoleId = HNJsonObject.getString(json, "role_id");
        sm.DepartmentId = HNJsonObject.getInt(json, "department_id");
        sm.PositionId = HNJsonObject.getInt(json, "position_id");
        sm.Remark = HNJsonObject.getString(json, "remark");
        return sm;
    }

}
