package service.suteng.com.suteng.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json array helpers; see HNJsonObject.
 */
public class HNJsonArray {
    /**
     * Parses a JSON array text. Text that is not a JSON array gives an empty array.
     */
    public static JSONArray parse(String jsonString){
        try {
            return new JSONArray(jsonString);
        }catch (JSONException e){
            return new JSONArray();
        }
    }

    /**
     * The element at index as an object; an element that is not an object gives an empty object.
     */
    public static JSONObject getJSONObject(JSONArray array, int index){
        JSONObject obj = array.optJSONObject(index);
        return obj != null ? obj : new JSONObject();
    }

    /**
     * Joins the items with "-", the separator the app uses for engineer names. null gives "".
     */
    public static String ToArrayString(List<String> list){
        if (list == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i ++){
            if (i > 0){
                sb.append("-");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
