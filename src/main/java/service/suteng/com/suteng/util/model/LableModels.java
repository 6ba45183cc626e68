/*
 * Converts a JSON array, or JSON text, into LableModel entries in array order.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class LableModels extends ArrayList<LableModel> {
    public static LableModels CreateInstance(JSONArray array){
        LableModels lms = new LableModels();
        // There is no per-element try block, so an exception from one element ends the whole
        // conversion.
        for (int i = 0; i < array.length(); i ++){
            JSONObject jsonObject = HNJsonArray.getJSONObject(array, i);
            lms.add(LableModel.CreateInstance(jsonObject));
        }
        return lms;
    }

    public static LableModels CreateInstance(String json){
        JSONArray jsonArray = HNJsonArray.parse(json);
        return CreateInstance(jsonArray);
    }
}
