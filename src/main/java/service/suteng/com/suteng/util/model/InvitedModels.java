/*
 * Converts a JSON array, or JSON text parsed into one, into InvitedModel entries.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class InvitedModels extends ArrayList<InvitedModel> {
    public static InvitedModels CreateInstance(JSONArray array){
        InvitedModels tms = new InvitedModels();
        // There is no per-element try block. An exception from any element propagates, and no
        // partial list is returned.
        for (int i = 0; i < array.length(); i ++){
            JSONObject js = HNJsonArray.getJSONObject(array, i);
            tms.add(InvitedModel.CreateInstance(js));
        }
        return tms;
    }

    public static InvitedModels CreateInstance(String json){
        JSONArray jsonArray = HNJsonArray.parse(json);
        return CreateInstance(jsonArray);
    }
}
