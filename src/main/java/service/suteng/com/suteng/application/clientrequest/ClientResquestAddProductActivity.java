/*
 * Shows the product list held in Global.CurrentProducts and works in one of two modes set by the
 * "isMySelf" intent extra. In multi-select mode, taps toggle each product's checked flag and
 * record its name in a map keyed by list position. Either the title-bar button or a free-text
 * dialog then returns all names joined with "-" under the "product" extra as RESULT_OK. In the
 * other mode, a tap stores the product in Global.CurrentProduct and opens the screen named by
 * Global.ProductEntry.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientResquestAddProductAdapter;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.ProductModel;

public class ClientResquestAddProductActivity extends MyBaseActivity{
    private static final String TAG = "ClientResquestAdd";

    String url = "http://203.0.113.10:8080/";

    ClientResquestAddProductAdapter adapter;

    ListView listview;
    Button btn;

    SharedPreferences share;

    /**
     * Set once in onCreate from the intent extra; the item click listener reads it to choose
     * between toggling a selection and opening the next screen.
     */
    private boolean isMySelf = false;

    /**
     * Shared by both result paths, so each write to "product" replaces the earlier value before
     * the bundle is attached to the launching intent.
     */
    Bundle bundle = new Bundle();

    /**
     * Keys are list positions, plus the fixed key 100000 for a typed-in product, so a second
     * confirmed entry replaces the first typed text. Values are joined in HashMap iteration order,
     * not in the order they were picked.
     */
    private Map<Integer,String> map = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = getSharedPreferences("Activity",MODE_PRIVATE);

        init();
        setMyTitle("选择产品");

        // When no product list is loaded, no adapter is attached and the list stays empty.
        if (Global.CurrentProducts != null) {
            setLeftTitle(getIntent().getStringExtra("left"));

            // Multi-select mode builds the adapter with true, shows the "other product" button and
            // labels the title-bar button "选择".
            if (getIntent().getBooleanExtra("isMySelf", false)) {
                adapter = new ClientResquestAddProductAdapter(this, Global.CurrentProducts, true);
                isMySelf = true;

                btn.setVisibility(View.VISIBLE);

                setVisibleButton("选择");
            } else {
                adapter = new ClientResquestAddProductAdapter(this, Global.CurrentProducts, false);
            }
            listview.setAdapter(adapter);
        }


    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_add_product_name, null);
    }

    @Override
    protected void setRightButton() {
        // Builds the result from the map, for example picks "A" and "B" give "A-B-" (order follows
        // the map). With nothing picked, the result is an empty string, still returned with
        // RESULT_OK.
        StringBuffer checkString = new StringBuffer();
        if(map.size()>0){
            for (String s: map.values()) {
                checkString.append(s+"-");
            }
        }

        bundle.putString("product",checkString.toString());
        setResult(RESULT_OK, this.getIntent().putExtras(bundle));
        this.finish();

    }





    /**
     * view initialization
     */
    private void init() {
        listview = (ListView) findViewById(R.id.listview);
        btn = (Button) findViewById(R.id.btn);
        listview.setOnItemClickListener(listener);

        // Lets the user type a product that is not in the list; confirming it returns the
        // selection straight away.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText inputServer = new EditText(ClientResquestAddProductActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ClientResquestAddProductActivity.this);
                builder.setTitle("其他产品").setIcon(
                        android.R.drawable.ic_dialog_info).setView(
                        inputServer).setNegativeButton("取消", null);

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Input that is blank after trimming is ignored and no result is
                                // set. Non-blank input is stored untrimmed.
                                if(inputServer.getText().toString().trim().length()>0){
                                    map.put(100000,inputServer.getText().toString());

                                    StringBuffer checkString = new StringBuffer();
                                    if(map.size()>0){
                                        for (String s: map.values()) {
                                            checkString.append(s+"-");
                                        }
                                    }

                                    bundle.putString("product",checkString.toString());
                                    setResult(RESULT_OK,getIntent().putExtras(bundle));
                                    clearEditText(inputServer);
                                    finish();
                                }



                            }
                        });
                builder.show();
            }
        });


    }


    /**
     * listview onItemClick
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Set on every tap in both modes, so the next screen sees the most recently tapped
            // product.
            Global.CurrentProduct = (ProductModel) parent.getItemAtPosition(position);
            if (isMySelf) {
                TextView tv = (TextView) view.findViewById(R.id.request_order_name);
                // The checked flag lives on the shared ProductModel, while the map belongs to this
                // activity instance; both are updated together here.
                if (!Global.CurrentProduct.isChecked()) {
                    Global.CurrentProduct.setChecked(true);
                    map.put(position,editTextToString(tv));

                } else {
                    Global.CurrentProduct.setChecked(false);
                    map.remove(position);
                }
                // Redraws the rows so the adapter can show the new checked state.
                adapter.notifyDataSetChanged();

            } else {
                dialog();
            }


        }
    };


    /**
     * Picks the next screen from Global.ProductEntry. Any value other than the two handled cases
     * leaves intent null, and nothing is started.
     */
    protected void dialog() {
        Intent intent = null;
        switch (Global.ProductEntry) {
            case "request_add":
                intent = new Intent(this, QuestionCreateActivity.class);
                break;
            case "request_modify":
                intent = new Intent(this, ClientResquestUntreatedDetailsActivity.class);
                break;
        }

        if (intent != null) {
            // CLEAR_TOP makes an existing instance of the target in the back stack come forward,
            // with the activities above it removed.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
