/*
 * Converts a JSON array into a list of ActionModel entries.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionModels extends ArrayList<ActionModel> {
    public static ActionModels CreateInstance(JSONArray array){
        ActionModels ams = new ActionModels();
        for (int i = 0; i < array.length(); i ++){
            // Any exception for one element, such as a non-object entry failing the cast, skips
            // only that element. The remaining elements still load.
            try {
                ams.add(ActionModel.CreateInstance((JSONObject)array.get(i)));
            }catch (Exception e){
            }
        }
        return ams;
    }
}
