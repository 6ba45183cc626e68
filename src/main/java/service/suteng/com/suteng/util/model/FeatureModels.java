/*
 * Builds a FeatureModel list from a JSON array or its text, and looks features up by name. Element
 * building has no try block, so an exception on one element aborts the whole conversion.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class FeatureModels extends ArrayList<FeatureModel> {
    public static FeatureModels CreateInstance(JSONArray array){
        FeatureModels fms = new FeatureModels();
        for (int i = 0; i < array.length(); i ++){
            JSONObject jsonObject = HNJsonArray.getJSONObject(array, i);
            fms.add(FeatureModel.CreateInstance(jsonObject));
        }
        return fms;
    }

    public static FeatureModels CreateInstance(String jsonString){
        JSONArray jsonArray = HNJsonArray.parse(jsonString);
        return CreateInstance(jsonArray);
    }

    /**
     * Null entries are skipped. The first feature of that name, or null when none has it.
     */
    public FeatureModel FindByName(String name){
        FeatureModel fm = null;
        for (int i = 0; i < size(); i ++){
            fm = get(i);
            if (fm != null){
                // The match is exact and case-sensitive. A null name argument never matches,
                // because String.equals(null) is false.
                if (fm.Name.equals(name)){
                    return fm;
                }
            }
        }
        return null;
    }
}
