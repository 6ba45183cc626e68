/*
 * Converts a JSON array, or JSON text parsed into one, into ProductModel entries in array order.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;

public class ProductModels extends ArrayList<ProductModel> {
    public static ProductModels CreateInstance(JSONArray array){
        ProductModels pms = new ProductModels();
        // Elements are not guarded one by one, so an exception from one element ends the whole
        // call.
        for (int i = 0; i < array.length(); i ++){
            JSONObject jsonObject = HNJsonArray.getJSONObject(array, i);
            pms.add(ProductModel.CreateInstance(jsonObject));
        }
        return pms;
    }

    public static ProductModels CreateInstance(String jsonString){
        JSONArray array = HNJsonArray.parse(jsonString);
        return CreateInstance(array);
    }
}
