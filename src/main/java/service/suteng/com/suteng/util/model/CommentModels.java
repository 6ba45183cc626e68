/*
 * Builds a CommentModel list from a JSON array, or from JSON text that is parsed into an array
 * first.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class CommentModels extends ArrayList<CommentModel> {
    public static CommentModels CreateInstance(JSONArray array){
        CommentModels ams = new CommentModels();
        for (int i = 0; i < array.length(); i ++){
            // Elements that throw, such as entries that are not JSON objects, are skipped. The
            // result may therefore be shorter than the array.
            try {
                ams.add(CommentModel.CreateInstance((JSONObject)array.get(i)));
            }catch (Exception e){
            }
        }
        return ams;
    }

    public static CommentModels CreateInstance(String jsonString){
        // Parsing is done by HNJsonArray; the array overload then builds each element.
        JSONArray jsonArray = HNJsonArray.parse(jsonString);

        return CreateInstance(jsonArray);
    }
}
