/*
 * Holds one category node: an id, a name and a child list that ProductCategoryModels fills
 * recursively.
 */
package service.suteng.com.suteng.util.model;

public class ProductCategoryModel {
    public int Id = -1;
    public String Name;
    /**
     * Created non-null so that recursive parsing can add children straight into it.
     */
    public ProductCategoryModels Children = new ProductCategoryModels();

    public static ProductCategoryModel CreateInstance(String jsonString){
        ProductCategoryModel pcm = new ProductCategoryModel();
        return pcm;
    }

}
