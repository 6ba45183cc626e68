/*
 * Turns a JSON array, or JSON text parsed into one, into a list of SignLocationModel, converting
 * each element with SignLocationModel.CreateInstance.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class SignLocationModels extends ArrayList<SignLocationModel>{

    public static SignLocationModels CreateInstance(JSONArray array){
        SignLocationModels pms = new SignLocationModels();
        // The list keeps array order, and an empty array gives an empty list rather than null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = HNJsonArray.getJSONObject(array, i);
            pms.add(SignLocationModel.CreateInstance(jsonObject));
        }

        return pms;
    }

    /**
     * Only parses the text; all element handling happens in the array overload above.
     */
    public static SignLocationModels CreateInstance(String jsonString){
        JSONArray array = HNJsonArray.parse(jsonString);
        return CreateInstance(array);
    }
}
