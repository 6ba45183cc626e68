/*
 * Builds a TeamModels list from a JSON array, or from JSON text parsed into an array first. Each
 * element is converted with TeamModel.CreateInstance, in array order.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class TeamModels extends ArrayList<TeamModel> {

    public static TeamModels CreateInstance(JSONArray array) {
        TeamModels tms = new TeamModels();
        // An empty array yields an empty list, never null.
        for(int i = 0; i<array.length();i++){
            JSONObject js = HNJsonArray.getJSONObject(array,i);
            tms.add(TeamModel.CreateInstance(js));
        }
        return tms;
    }

    public static TeamModels CreateInstance(String json){
        JSONArray jsonArray = HNJsonArray.parse(json);
        return CreateInstance(jsonArray);
    }
}
