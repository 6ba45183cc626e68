package service.suteng.com.suteng.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers. A missing key, a null value or a value of the wrong type gives "" for strings,
 * -1 for ints and an empty object or array for containers.
 */
public class HNJsonObject {
    /**
     * Parses a JSON object text. Text that is not a JSON object gives an empty object.
     */
    public static JSONObject parse(String jsonString){
        try {
            return new JSONObject(jsonString);
        }catch (JSONException e){
            return new JSONObject();
        }
    }

    public static String getString(JSONObject json, String key){
        if (json.isNull(key)){
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key){
        return json.optInt(key, -1);
    }

    public static JSONObject getJSONObject(JSONObject json, String key){
        JSONObject obj = json.optJSONObject(key);
        return obj != null ? obj : new JSONObject();
    }

    public static JSONArray getJSONArray(JSONObject json, String key){
        JSONArray array = json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    /**
     * The value as JSON text: an object or array gives its JSON text, a string gives the string
     * itself, a missing key gives "".
     */
    public static String getJSONString(JSONObject json, String key){
        if (json.isNull(key)){
            return "";
        }
        return json.opt(key).toString();
    }
}
