/*
 * Builds a category tree from JSON text. Each array element becomes a ProductCategoryModel, and
 * any non-empty children array is handled by the same routine into that node's Children list.
 */
package service.suteng.com.suteng.util.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.HNJsonObject;

public class ProductCategoryModels extends ArrayList<ProductCategoryModel> {
    private static void init(ProductCategoryModels categories, String jsonString){
        JSONArray array = HNJsonArray.parse(jsonString);
        for (int i = 0; i < array.length(); i ++){
            JSONObject obj = HNJsonArray.getJSONObject(array, i);
            ProductCategoryModel pcm = new ProductCategoryModel();
            // The node is added before its fields are set, so the list follows array order.
            categories.add(pcm);
            pcm.Id = HNJsonObject.getInt(obj, "id");
            pcm.Name = HNJsonObject.getString(obj, "name");

            // nested categories are parsed recursively into Children
            JSONArray jsonArray =HNJsonObject.getJSONArray(obj, "children");
            // Example: [{id:1,name:A,children:[{id:2,name:B,children:[]}]}] yields one node A
            // whose Children holds B. B's empty array stops the recursion.
            if (jsonArray.length() > 0) {
                // The child array is turned back into text because init takes a string and parses
                // it again.
                init(pcm.Children, jsonArray.toString());
            }
        }
    }

    public static ProductCategoryModels CreateInstance(String jsonString){
        ProductCategoryModels pcms = new ProductCategoryModels();
        init(pcms, jsonString);
        return pcms;
    }

}
