/*
 * Holds one team's id, name, image and creator id, filled from a JSON object. The id is kept as
 * text, while the creator id is an int read from creator_id.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class TeamModel {
    public String Id;
    public String Name;
    public String Image;
    public int CreatorId;

    /**
     * Empty strings and -1 remain when no JSON has been applied.
     */
    public TeamModel() {
        Id = "";
        Name = "";
        Image = "";
        CreatorId = -1;
    }

    public static TeamModel CreateInstance(JSONObject json) {
        TeamModel tm = new TeamModel();
        tm.Id = HNJsonObject.getString(json, "id");
        tm.Name = HNJsonObject.getString(json, "name");
        tm.Image = HNJsonObject.getString(json, "image");
        tm.CreatorId = HNJsonObject.getInt(json, "creator_id");
        return tm;
    }
}
