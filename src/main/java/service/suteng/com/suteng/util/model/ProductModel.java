package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

/**
 * One product of a category (cmd 58).
 */
public class ProductModel {
    public int Id = -1;
    public String Name = "";
    // selection state in the product list; not from the server
    private boolean checked = false;

    public static ProductModel CreateInstance(JSONObject json){
        ProductModel pm = new ProductModel();
        pm.Id = HNJsonObject.getInt(json, "id");
        pm.Name = HNJsonObject.getString(json, "name");
        return pm;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
