/*
 * Shows the product category tree for one request and leads the user down to a product list. On
 * the first resume it posts a ProductCategoriesPacket and fills the ListView with the parsed
 * categories. Tapping a category either swaps in an adapter over its children (drilling down in
 * place, with no back stack) or, for a leaf, saves its id in Global, fetches that category's
 * products into Global.CurrentProducts and opens ClientResquestAddProductActivity. When that
 * screen returns RESULT_OK, this activity passes the same result data back to its own caller and
 * closes.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientResquestAddListViewAdapter;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.information.ProductInformation;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.ProductCategoryModel;
import service.suteng.com.suteng.util.model.ProductCategoryModels;
import service.suteng.com.suteng.util.model.ProductModels;
import service.suteng.com.suteng.util.model.packets.ProductCategoriesPacket;
import service.suteng.com.suteng.util.model.packets.ProductPacket;

public class ProductCategoriesActivity extends MyBaseActivity {
    private static final String TAG = "ClientResquestAdd";
    public static List<ProductInformation> list;
    /**
     * Base address handed to Communication.getInstance for both the category and the product
     * requests.
     */
    String url = "http://203.0.113.1:8080/";
    ListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("产品分类");
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_add_product, null);
    }

    @Override
    protected void setRightButton() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched only while the list is empty, so coming back from the products keeps the level being browsed.
        if (listview.getAdapter() == null)
        getProductCategories();
    }

    private void getProductCategories() {
        ProductCategoriesPacket pcp = new ProductCategoriesPacket();
        pcp.UserId = Global.loginModel.UserId;
        // The callback only acts when ResCode is 0; any other code shows ResDesc as a toast and
        // leaves the list unchanged.
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(pcp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ProductCategoriesActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if(msg.ResCode != 0){
                    Toast.makeText(ProductCategoriesActivity.this,msg.ResDesc,Toast.LENGTH_SHORT).show();
                    return;
                }
                handleMessage(msg.Data);
            }
        });
    }

    private void handleMessage(String data){
        // Setting the adapter here is what stops later onResume calls from fetching again.
        ProductCategoryModels pcms = ProductCategoryModels.CreateInstance(data);
        ClientResquestAddListViewAdapter adapter = new ClientResquestAddListViewAdapter(this, pcms);
        listview.setAdapter(adapter);
    }

    private void init(){
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(listener);
    }

    // Opens sub-categories if there are any, otherwise loads the category's products
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast relies on every adapter set by this class holding ProductCategoryModel
            // items, whether top-level categories or a category's Children.
            ProductCategoryModel pcm = (ProductCategoryModel)parent.getItemAtPosition(position);
            if(pcm.Children != null && pcm.Children.size() > 0){
                ClientResquestAddListViewAdapter adapter = new ClientResquestAddListViewAdapter(ProductCategoriesActivity.this, pcm.Children);
                listview.setAdapter(adapter);
            }else{
                // Written before the products request is sent, so it holds this id even if that
                // request fails.
                Global.CurrentProductCategoryId = pcm.Id;
                getProducts(pcm.Id,pcm.Name);
            }
        }
    };

    /**
     * left is the tapped category's name and is only forwarded as the "left" extra of the product
     * screen.
     */
    private void getProducts(int categoryId,final String left){
        ProductPacket pp = new ProductPacket();
        pp.UserId = Global.loginModel.UserId;
        pp.CategoryId = categoryId;
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(pp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ProductCategoriesActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if(msg.ResCode != 0){
                    Toast.makeText(ProductCategoriesActivity.this,msg.ResDesc,Toast.LENGTH_SHORT).show();
                    return;
                }
                handleProductMessage(msg.Data,left);
            }
        });
    }

    private void handleProductMessage(String data,String left){
        // Global.CurrentProducts is replaced before the length check, so it changes even when no
        // product screen opens.
        Global.CurrentProducts = ProductModels.CreateInstance(data);
        // Responses of three characters or fewer are treated as having no products and show a
        // failure indicator instead of opening the next screen.
        if(data.length() > 3){
            Intent intent = new Intent(this, ClientResquestAddProductActivity.class);
            intent.putExtra("left", left);
            // The "isMySelf" flag is added only when this activity was started with a "pro" extra.
            if (null!=getIntent().getStringExtra("pro")){
                intent.putExtra("isMySelf",true);
            }
            startActivityForResult(intent,1001);
        }else{
            ZProgressHUD zProgressHUD = new ZProgressHUD(this);
            zProgressHUD.show();
            zProgressHUD.dismissWithFailure("没有产品信息");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 closes this screen; a cancel leaves the user
        // at the category level they were browsing.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
