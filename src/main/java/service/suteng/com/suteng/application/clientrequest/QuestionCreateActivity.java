/*
 * Collects and submits a new service request: contact details, a chosen product, a problem
 * description with keyword tags, photos and the device position. onCreate clears Global.KeyWords
 * and Global.CurrentProduct, prefills name, phone and region from the personal model, and the
 * click listener validates the fields before showing the progress indicator. Submission runs
 * networkTask on a worker thread started from doAn: all photos are uploaded first, and only if
 * every upload succeeds is a RequestPacket built from the fields, Global state and upload results
 * and sent. Results from the problem screen (request code 4) fill detail and redraw the tag layout
 * from Global.KeyWords.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.flowlayouttags.FlowlayoutTags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.activity.PhotoActivity;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.UploadImage;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.card.RegexValidateUtil;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.PositionModel;
import service.suteng.com.suteng.util.model.packets.RequestPacket;
import service.suteng.com.suteng.util.photo.PublicWay;

public class QuestionCreateActivity extends PhotoActivity {
    ImageView map;
    LinearLayout choose,problem;
    Button add;
    EditText phone,name,address, problem_title;
    TextView describe,productName;
    ImageView image_map;
    TextView tv_location;
    ZProgressHUD zProgressHUD;
    String chosenName;
    String detail;
    String url = "http://203.0.113.1:8080/";
    RegexValidateUtil util;
    private FlowlayoutTags flred2;
    /**
     * Initialised with a default configuration in init, before any image is shown.
     */
    ImageLoader imageLoader=ImageLoader.getInstance();
    /**
     * Problem keywords copied from Global.KeyWords for display in flred2; created in onCreate and
     * refilled on each problem-screen result.
     */
    ArrayList<String> lable=null;
    /**
     * Filled by myOnReceiveLocation; its map value decides whether the map image can open the map
     * screen and whether a map picture is shown.
     */
    PositionModel positionModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionModel = new PositionModel();
        // Fresh keyword and product state for each new request, so choices made for an earlier
        // request do not carry over.
        Global.KeyWords = new JSONArray();
        Global.CurrentProduct = null;
        // init must come before getPersionjson, which writes into the EditTexts that init looks
        // up.
        init();
        setMyTitle("添加预约");
        getPersionjson();
        lable=new ArrayList<>();
        zProgressHUD = new ZProgressHUD(this);
    }

    @Override
    protected void doAn() {
        new Thread(networkTask).start();
    }

    @Override
    protected void setRightImage() {}

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.resquest_add, null);
    }

    @Override
    protected void setRightButton() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The product name is refreshed on every resume, so a product picked in the screens opened
        // from choose_product shows here on return.
        Global.ProductEntry = "request_add";
        if(Global.CurrentProduct != null)
            productName.setText(Global.CurrentProduct.Name);
    }

    private void init(){
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        choose = (LinearLayout) findViewById(R.id.choose_product);
        problem = (LinearLayout) findViewById(R.id.ll_problem);
        add = (Button) findViewById(R.id.add_problem);
        productName = (TextView) findViewById(R.id.product_name);
        problem_title = (EditText) findViewById(R.id.title);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address= (EditText) findViewById(R.id.address);
        describe= (TextView) findViewById(R.id.tv_problem);
        flred2=(FlowlayoutTags)findViewById(R.id.fl_red2);
        image_map = (ImageView) findViewById(R.id.request_untreated_details_map);
        tv_location = (TextView) findViewById(R.id.tv_loca_address);
        name.clearFocus();
        phone.clearFocus();
        address.clearFocus();
        problem_title.clearFocus();
        map.setOnClickListener(lis);
        choose.setOnClickListener(lis);
        problem.setOnClickListener(lis);
        add.setOnClickListener(lis);
        request_list = new JSONArray();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.request_untreated_details_map:
                    // The map screen is only opened once a location with a non-empty map value has
                    // been received; otherwise a toast says no map is available.
                    if (positionModel.getMap() != null && !positionModel.getMap().equals("")){
                        intent = new Intent(QuestionCreateActivity.this,ClientResquestMapActivity.class);
                        intent.putExtra("create",1);
                        intent.putExtra("coordinate",positionModel.getCoordinate());
                        intent.putExtra("address",positionModel.getAddress());
                        startActivity(intent);
                    }else {
                        Toast.makeText(QuestionCreateActivity.this,"当前没有地图信息",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.choose_product:
                    intent = new Intent(QuestionCreateActivity.this, ProductCategoriesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_problem:
                    // A product must be chosen before the problem screen opens; the current
                    // description text is passed so the user can edit it.
                    if(!productName.getText().toString().equals("")){
                        intent = new Intent(QuestionCreateActivity.this, ClientResquestAddProblemActivity.class);
                        intent.putExtra("problem", describe.getText().toString());
                        startActivityForResult(intent,4);
                    }else{
                        Toast.makeText(QuestionCreateActivity.this,"请先选择产品",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.add_problem:
                    // Checks run in order and only the first failing one is reported, e.g. an
                    // empty title is reported even if the phone number is also blank.
                    if (problem_title.getText().toString().trim().length() <= 0){
                        Toast.makeText(QuestionCreateActivity.this,"请输入标题",Toast.LENGTH_SHORT).show();
                    }else if (name.getText().toString().trim().length() <= 0){
                        Toast.makeText(QuestionCreateActivity.this,"请输入名字",Toast.LENGTH_SHORT).show();
                    }else if (phone.getText().toString().trim().length() <= 0){
                        Toast.makeText(QuestionCreateActivity.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }else if (!util.isMobileNO(phone.getText().toString())){
                        Toast.makeText(QuestionCreateActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }else if (address.getText().toString().trim().length() <= 0){
                        Toast.makeText(QuestionCreateActivity.this,"请输入地址",Toast.LENGTH_SHORT).show();
                    }else if (Global.KeyWords.length() == 0 && (detail == null || detail.equals("") || describe.getText().toString() == null || describe.getText().toString().trim().length() == 0)){
                        Toast.makeText(QuestionCreateActivity.this,"请输入问题描述或选择问题标签",Toast.LENGTH_SHORT).show();
                    }else {
                        zProgressHUD.setMessage("预约生成中");
                        zProgressHUD.show();
                        goHttp();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the thread started by doAn; any exception, including one thrown while building or
     * sending the request, ends in the failure indicator.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (uploadImage()) {
                    createQuestion();
                } else {
                    dismissWithFailure();
                }
            }catch (Exception e){
                e.printStackTrace();
                dismissWithFailure();
            }
        }
    };

    // 在主线程收起进度框，显示预约失败
    private void dismissWithFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zProgressHUD.dismissWithFailure("预约失败");
            }
        });
    }


    @Override
    protected void myOnReceiveLocation(GPSPosition position,String province, String city, String area) {
        positionModel.setMap(position.getMap());
        positionModel.setAddress(position.Location);
        positionModel.setCoordinate(position.getCoordinate());
        if (positionModel.getMap() != null && !positionModel.getMap().equals("")){
            ImageLoader.getInstance().displayImage(positionModel.getMap(), image_map, DownLoadImage.cache(R.mipmap.bar8));
            tv_location.setText(position.Location);
        }else {
            tv_location.setText("未获取到位置");
            image_map.setImageResource(R.mipmap.bar8);
        }
    }

    private void getPersionjson() {
        // The address is prefilled only when a county is present, joined as province-city-county
        // with hyphens.
        PersonalModel model = MyApplication.getInstance().getPersonalModel();
        name.setText(model.getName());
        phone.setText(model.getMobile());
        if (model.getCounty() != null && !model.getCounty().equals("")){
            address.setText(model.getProvince()+"-"+model.getCity()+"-"+model.getCounty());
        }
    }

    // 上传全部图片；有一张失败时返回 false
    private boolean uploadImage(){
        String url = "http://203.0.113.1:8099/file/upload";
        // request_list is rebuilt on every attempt, so a retry does not keep paths from an earlier
        // upload; with no files it stays empty and the method returns true.
        request_list = new JSONArray();
        for (int i = 0;i < PublicWay.fileList.size();i++){
            // Each file is uploaded in list order and the returned value is stored in request_list
            // in that same order.
            request = UploadImage.uploadFile(PublicWay.fileList.get(i),url);
            if (request == null || request.equals("")){
                showToast(this,"图片上传失败");
                return false;
            }else {
                request_list.put(request);
            }
        }
        return true;
    }

    /**
     * Called only after uploadImage succeeds; it relies on Global.CurrentProduct being set,
     * because its Id is read without a null check.
     */
    private void createQuestion(){
        RequestPacket rp = new RequestPacket();
        rp.UserId = Global.loginModel.UserId;
        rp.CustormerId = Global.loginModel.PersonId;
        rp.ProductId = Global.CurrentProduct.Id;
        rp.keyWords = Global.KeyWords;
        rp.ContactorName = name.getText().toString();
        rp.ContactorPhone = phone.getText().toString();
        rp.Address = address.getText().toString();
        rp.Title = problem_title.getText().toString();
        rp.Detail = detail;
        // Holds the values returned by uploadImage, one per uploaded file.
        rp.Images = request_list;
        rp.positionModel = positionModel;
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(rp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败");
            }

            @Override
            public void onResponse(Message msg) {
                // A non-zero ResCode shows a failure indicator and the server's ResDesc, and the
                // screen stays open so the user can try again.
                if(msg.ResCode != 0){
                    zProgressHUD.dismissWithFailure("预约失败");
                    Toast.makeText(QuestionCreateActivity.this,msg.ResDesc,Toast.LENGTH_SHORT).show();
                    return;
                }
                zProgressHUD.dismissWithSuccess("预约成功");
                // The broadcast and finish are delayed by 2000 ms, so the success indicator stays
                // on screen for two seconds before the activity closes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent broadcase = new Intent();
                        // Sends an intent with the action "androidService" to registered
                        // receivers, then closes this screen.
                        broadcase.setAction("androidService");
                        sendBroadcast(broadcase);
                        finish();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        chosenName = data.getStringExtra("data");
                        if(!chosenName.equals("")) {
                            productName.setText(chosenName);
                        }
                        productName.setText(chosenName);
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The tags are rebuilt from Global.KeyWords as it stands now, rather than
                        // from extras on the returned intent.
                        lable.clear();
                        detail = data.getStringExtra("data");
                        try {
                            for(int i=0;i<Global.KeyWords.length();i++){
                                lable.add(Global.KeyWords.getString(i));
                            }
                            refreshCategorys(flred2,lable);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Runs after the tag loop, so the description text is shown even if
                        // reading the keywords threw.
                        describe.setText(detail);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // Existing tag views are removed before the new list is set, so repeated results replace
        // the tags instead of adding to them.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }
}
