/*
 * Builds a list of SignItemModel objects from JSON. It takes either an array that is already
 * parsed, or raw text that is parsed first and then passed to the array overload.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class SignItemModels extends ArrayList<SignItemModel>{

    public static SignItemModels CreateInstance(JSONArray array){
        SignItemModels pms = new SignItemModels();
        // Elements are converted in array order, so list index i matches array index i. An empty
        // array gives an empty list, not null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = HNJsonArray.getJSONObject(array, i);
            pms.add(SignItemModel.CreateInstance(jsonObject));
        }

        return pms;
    }

    public static SignItemModels CreateInstance(String jsonString){
        JSONArray array = HNJsonArray.parse(jsonString);
        return CreateInstance(array);
    }
}
