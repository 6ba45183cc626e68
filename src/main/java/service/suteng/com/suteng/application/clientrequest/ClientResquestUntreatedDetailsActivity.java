/*
 * Shows one untreated service request loaded from the server and lets the user edit and resubmit
 * it. onCreate resets the shared photo list and current product, builds the views and calls
 * getDetail; the detail response fills the form, the photo grid and the keyword tags. The right
 * button switches between read-only and edit mode, and leaving edit mode validates the form
 * through addRequest. networkTask runs off the main thread: it uploads new photos first and sends
 * the update packet only if every upload succeeded. Product choice, problem tags and photos are
 * exchanged with other screens through static fields in Global, Bimp and PublicWay.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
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

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.activity.PhotoActivity;
import service.suteng.com.suteng.adapter.photo.GridAdapter;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.UploadImage;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.card.RegexValidateUtil;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PositionModel;
import service.suteng.com.suteng.util.model.packets.DetailPacket;
import service.suteng.com.suteng.util.model.packets.UpdateQuestionPacket;
import service.suteng.com.suteng.util.photo.Bimp;
import service.suteng.com.suteng.util.photo.ImageItem;
import service.suteng.com.suteng.util.photo.PublicWay;

/**
 * 未处理
 */

public class ClientResquestUntreatedDetailsActivity extends PhotoActivity {

    // 基准路径
    String url = "http://203.0.113.1:8080/";
    /**
     * Counts right-button presses; its parity decides the mode, with odd meaning edit mode and
     * even meaning read-only.
     */
    private int rightButtonClicks = 0;
    private FlowlayoutTags flred2;
    EditText address;
    EditText contactor_name;
    EditText contactor_phone;
    EditText title;
    TextView order_id;
    TextView problem;
    TextView time;
    TextView product_name;
    TextView loca_address;
    // 其他变量

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    LinearLayout image;
    ImageView map;
    LinearLayout ll_title;
    LinearLayout ll_product_name;
    LinearLayout ll_order_id;
    LinearLayout ll_contactor_name;
    LinearLayout ll_contactor_phone;
    LinearLayout ll_address;
    LinearLayout ll_time;
    LinearLayout ll_problem;
    /**
     * Holds the six thumbnail views in display order, built once in init.
     */
    ImageView[] imageView;
    int r_product_id;
    String r_product_name;
    RegexValidateUtil util;
    /**
     * Keyword tags rebuilt from Global.KeyWords each time the problem screen returns a result.
     */
    ArrayList<String> lable = null;
    String id;
    //详细信息model
    DetailModel detailModel;
    ZProgressHUD zProgressHUD;
    String detail;

    /**
     * True only while the form is in edit mode; the product and problem click handlers refuse to
     * open their screens while it is false.
     */
    boolean isCheck = false;
    boolean isCheck_product = false;
    boolean isCheck_lable = false;

    /**
     * Shared loader singleton; it is initialised in onCreate before handleUntreatedMessage uses it
     * to show the map image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from an empty shared photo list so images from an earlier screen do not mix with
        // this request's images, which ShowImages appends later.
        Bimp.tempSelectBitmap = new ArrayList<ImageItem>();
        // Cleared so onResume does not overwrite the server's product name with a product picked
        // on another screen.
        Global.CurrentProduct = null;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        setMyTitle("未处理");
        setVisibleButton("编辑");
        lable = new ArrayList<String>();
        request_list = new JSONArray();
        // Asynchronous; the form stays empty until the detail response reaches
        // handleUntreatedMessage.
        getDetail();
        // The form opens read-only, which matches the even click count of zero.
        noEditText();
        //检查当前camera权限,如果无权限就申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            // Request code 1 is used only for this camera permission request; the result code 4 is
            // kept for the problem screen.
            ActivityCompat.requestPermissions(this,new String[]
                    {Manifest.permission.CAMERA}, 1);
        }
        // Created after the asynchronous getDetail call; only addRequest and the update callbacks
        // use it.
        zProgressHUD = new ZProgressHUD(this);
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_untreated_details, null);
    }

    // 编辑
    @Override
    protected void setRightButton() {
        // Example: the first press gives 1, so the button reads "提交" and fields become editable;
        // the second press gives 2, so the fields lock and the button reads "编辑" again.
        rightButtonClicks++;
        if (rightButtonClicks % 2 == 0) {
            setVisibleButton("编辑");
            noEditText();
            isCheck = false;
        } else {
            setVisibleButton("提交");
            editText();
            isCheck = true;
        }
        // Runs validation and submission only when the press has just left edit mode. If
        // validation fails, the fields are already locked again and two more presses are needed to
        // retry.
        if (!getRightButton().equals("提交")) {
            addRequest();
        }
        // Set on every press, whatever the mode, as a global marker of the current product entry
        // point.
        Global.ProductEntry = "request_modify";
    }

    // 初始化
    private void init() {
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        image = (LinearLayout) findViewById(R.id.image6);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        // Thumbnail views are looked up here, but the photos on screen come from the grid adapter
        // set in ShowImages.
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};
        title = (EditText) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (EditText) findViewById(R.id.tv_content_name);
        contactor_phone = (EditText) findViewById(R.id.tv_content_phone);
        address = (EditText) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        problem = (TextView) findViewById(R.id.tv_problem);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_product_name = (LinearLayout) findViewById(R.id.ll_product_name);
        ll_order_id = (LinearLayout) findViewById(R.id.ll_order_number);
        ll_contactor_name = (LinearLayout) findViewById(R.id.ll_content_name);
        ll_contactor_phone = (LinearLayout) findViewById(R.id.ll_content_phone);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_time = (LinearLayout) findViewById(R.id.ll_content_time);
        ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
        // Only the map, product row and problem row respond to clicks; the text fields are
        // controlled through focusability instead.
        map.setOnClickListener(lis);
        ll_product_name.setOnClickListener(lis);
        ll_problem.setOnClickListener(lis);
    }

    // 点击事件
    View.OnClickListener lis = new View.OnClickListener() {
        Intent intent;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 产品名称
                case R.id.ll_product_name:
                    // Set before the mode check, so it becomes true even when the screen refuses
                    // to open.
                    isCheck_product = true;
                    if (isCheck) {
                         intent = new Intent(ClientResquestUntreatedDetailsActivity.this, ProductCategoriesActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ClientResquestUntreatedDetailsActivity.this,
                                "不能编辑", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 地图
                case R.id.request_untreated_details_map:
                    // Covers both a detail that has not loaded yet and a request saved without a
                    // map image; the map screen only gets the coordinate and address.
                    if (detailModel == null || detailModel.getQuestion().getPosition().getMap() == null
                            || detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Toast.makeText(ClientResquestUntreatedDetailsActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(ClientResquestUntreatedDetailsActivity.this, ClientResquestMapActivity.class);
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    }
                    break;
                // 问题标签
                case R.id.ll_problem:
                    isCheck_lable = true;
                    if (isCheck) {
                        // A problem tag can only be picked after a product is shown, whether it
                        // came from the server or from the category screen.
                        if (!product_name.getText().toString().equals("")) {
                             intent = new Intent(ClientResquestUntreatedDetailsActivity.this, ClientResquestAddProblemActivity.class);
                            intent.putExtra("change", 1);
                            intent.putExtra("problem", editTextToString(problem));
                            // Result code 4 is handled in onActivityResult; "change" 1 and the
                            // current problem text are passed so the next screen can start from
                            // the existing description.
                            startActivityForResult(intent, 4);
                        } else {
                            Toast.makeText(ClientResquestUntreatedDetailsActivity.this,
                                    "请先选择产品", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ClientResquestUntreatedDetailsActivity.this,
                                "不能编辑", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void myOnReceiveLocation(GPSPosition location, String province, String city, String area) {

    }

    // 校验输入后提交
    private void addRequest() {
        // Checks run in a fixed order and only the first failure is reported; each text field
        // counts as empty after trimming.
        if (title.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (contactor_name.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入名字", Toast.LENGTH_SHORT).show();
        } else if (contactor_phone.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
        } else if (!util.isMobileNO(contactor_phone.getText().toString())) {
            Toast.makeText(this, "电话不符合规则", Toast.LENGTH_SHORT).show();
        } else if (address.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
        } else if (Global.KeyWords.length() == 0 && editTextToString(problem).length() == 0) {
            Toast.makeText(this, "请选择问题或问题标签", Toast.LENGTH_SHORT).show();
        } else {
            zProgressHUD.setMessage("预约更改中");
            zProgressHUD.show();
            goHttp();
        }

    }

    @Override
    protected void doAn() {
        // Runs uploads and the update request on a new thread so network I/O stays off the main
        // thread.
        new Thread(networkTask).start();
    }

    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            try {
                // The update is sent only after all uploads succeed, so request_list holds every
                // image URL before getRequest reads it.
                if (uploadImage()) {
                    // 提交更改
                    getRequest();
                } else {
                    dismissWithFailure();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissWithFailure();
            }
        }
    };

    // 在主线程收起进度框，显示更改失败
    private void dismissWithFailure() {
        // The progress dialog is a view and must be closed on the main thread, while this is
        // called from the network thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zProgressHUD.dismissWithFailure("更改失败！");
            }
        });
    }

    // 上传新图片；有一张失败时返回 false
    private boolean uploadImage() {
        // Rebuilt on every submit so a retry does not add the same images twice.
        request_list = new JSONArray();
        // 本地图片
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            // Type 1 items are the server images added by ShowImages; their stored path is already
            // a remote address and is kept as is.
            switch (Bimp.tempSelectBitmap.get(i).getType()) {
                case 1:
                    request_list.put(Bimp.tempSelectBitmap.get(i).getImagePath());
                    break;
            }
        }
        // Only the files in PublicWay.fileList are uploaded; each returned string is appended
        // after the existing images.
        for (int j = 0; j < PublicWay.fileList.size(); j++) {
            // 要上传的文件 filePath
            java.io.File filePath = PublicWay.fileList.get(j);
            // The local url hides the base-path field, so uploads go to this separate endpoint
            // while detail and update requests use the field.
            String url = "http://203.0.113.1:8099/file/upload";
            request = UploadImage.uploadFile(filePath, url);
            // A null or empty reply counts as a failed upload.
            if (null != request && !request.equals("")) {
                request_list.put(request);
            } else {
                // Stops at the first failed upload; images already uploaded stay in request_list
                // but are not sent.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a product picked on the category screen; because onCreate cleared it, the first
        // resume keeps the name loaded from the server.
        if (Global.CurrentProduct != null) {
            product_name.setText(Global.CurrentProduct.Name);
        }

    }

    private void noEditText() {
        title.setFocusable(false);
        title.setFocusableInTouchMode(false);
        contactor_name.setFocusable(false);
        contactor_name.setFocusableInTouchMode(false);
        contactor_phone.setFocusable(false);
        contactor_phone.setFocusableInTouchMode(false);
        address.setFocusable(false);
        address.setFocusableInTouchMode(false);
        // Disabling the grid also blocks adding or removing photos while read-only.
        mGridView.setEnabled(false);
    }

    private void editText() {
        title.setFocusableInTouchMode(true);
        title.setFocusable(true);
        // Each field requests focus in turn, so focus ends on the address field, the last one.
        title.requestFocus();
        contactor_name.setFocusableInTouchMode(true);
        contactor_name.setFocusable(true);
        contactor_name.requestFocus();
        contactor_phone.setFocusableInTouchMode(true);
        contactor_phone.setFocusable(true);
        contactor_phone.requestFocus();
        address.setFocusableInTouchMode(true);
        address.setFocusable(true);
        address.requestFocus();
        mGridView.setEnabled(true);
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Assumes a product was chosen before this activity is brought back, because the id comes
        // from Global.CurrentProduct while the name comes from the intent extra.
        r_product_id = Global.CurrentProduct.Id;
        r_product_name = intent.getStringExtra("product_name");
        product_name.setText(r_product_name);
    }

    // 提交更改
    private void getRequest() {
        UpdateQuestionPacket rp = new UpdateQuestionPacket();
        rp.UserId = Global.loginModel.UserId;
        // The question id comes from the loaded detail, so submitting before getDetail has
        // succeeded cannot build this packet.
        rp.questionModel.setId(detailModel.getQuestion().getId());
        rp.questionModel.setAddress(editTextToString(address));
        rp.questionModel.setContactor_phone(editTextToString(contactor_phone));
        rp.questionModel.setContactor_name(editTextToString(contactor_name));
        rp.questionModel.setTitle(editTextToString(title));
        rp.questionModel.setKeywords(Global.KeyWords);
        rp.questionModel.setDetail(editTextToString(problem));
        rp.questionModel.setProduct_id(r_product_id);
        // The position is copied unchanged from the loaded detail; this screen never edits the
        // address, coordinate or map image.
        PositionModel positionModel = new PositionModel(detailModel.getQuestion().getPosition().getAddress(),
                detailModel.getQuestion().getPosition().getCoordinate(),
                detailModel.getQuestion().getPosition().getMap()
        );
        rp.setPositionModel(positionModel);
        // Holds the kept server images followed by the newly uploaded URLs, built by uploadImage
        // just before this call.
        rp.questionModel.setImages(request_list);
        // The packet's protocol is handed to the callback, and the request goes to the base-path
        // url.
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(rp.getProtocol()) {

            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败！");
            }

            @Override
            public void onResponse(Message msg) {
                // A non-zero ResCode means the server rejected the change; its ResDesc is shown to
                // the user.
                if (msg.ResCode != 0) {
                    zProgressHUD.dismissWithFailure("更改失败！");
                    Toast.makeText(ClientResquestUntreatedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    zProgressHUD.dismissWithSuccess("更改成功！");
                    // Waits 2000 ms so the success message stays visible, then opens the booking
                    // list and closes this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ClientResquestUntreatedDetailsActivity.this, ServicesBookingActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    private void getDetail() {
        DetailPacket dp = new DetailPacket();
        dp.UserId = Global.loginModel.UserId;
        // The request id comes from the "id" extra of the starting intent; without it the packet
        // carries no id.
        dp.Id = getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(dp.getProtocol()) {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ClientResquestUntreatedDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(ClientResquestUntreatedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    // Data is the raw detail payload, parsed in handleUntreatedMessage.
                    handleUntreatedMessage(msg.Data);
                }
            }
        });
    }

    private void handleUntreatedMessage(String data) {
        // Parsed with the inherited getModle; later steps assume a non-null model with a question
        // and position.
        detailModel = getModle(data, DetailModel.class);
        // The map image is shown only when present; otherwise the view keeps its layout image.
        if (detailModel.getQuestion().getPosition().getMap() != null) {
            imageLoader.displayImage(detailModel.getQuestion().getPosition().getMap(),
                    map, DownLoadImage.cache(R.mipmap.android));
        }
        // Stored globally so the category and problem screens can work with this request's product
        // category.
        Global.CurrentProductCategoryId = detailModel.getQuestion().getProduct_category_id();
        ShowImages();
        loadData();

    }

    /**
     * 显示图片
     */
    private void ShowImages() {
        // Each server image is added as type 1, which uploadImage later keeps without uploading it
        // again.
        for (int i = 0; i < detailModel.getQuestion().getImages().size(); i++) {
            Bimp.tempSelectBitmap.add(new ImageItem(1, detailModel.getQuestion().getImages().get(i).toString()));
        }
        // The adapter is created after the shared list is filled, so the grid shows the server
        // images.
        GridAdapter gridAdapter = new GridAdapter(this);
        mGridView.setAdapter(gridAdapter);
    }


    /**
     * 数据显示
     */
    private void loadData() {
        if (detailModel != null) {
            DetailModel.QuestionBean bean = detailModel.getQuestion();
            // Keeps the loaded product id as the default; onNewIntent replaces it when another
            // product is chosen.
            r_product_id = bean.getProduct_id();
            title.setText(bean.getTitle());
            product_name.setText(bean.getProduct_name());
            order_id.setText(bean.getId());
            contactor_name.setText(bean.getContactor_name());
            contactor_phone.setText(bean.getContactor_phone());
            address.setText(bean.getAddress());
            time.setText(bean.getCreated_date());
            loca_address.setText(bean.getPosition().getAddress());
            problem.setText(bean.getDetail());
            List<String> keywords = new ArrayList<String>();
            // Global.KeyWords is replaced with the server keywords; the validation in addRequest
            // and the update packet both read it.
            Global.KeyWords = new JSONArray();
            // The tag view is refreshed only when keywords exist; with none it keeps whatever it
            // showed before.
            if (bean.getKeywords() != null && bean.getKeywords().size() > 0) {
                for (int i = 0; i < bean.getKeywords().size(); i++) {
                    try {
                        String s = bean.getKeywords().get(i);
                        keywords.add(s);
                        Global.KeyWords.put(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows the same strings that were just copied into Global.KeyWords.
                refreshCategorys(flred2, keywords);
            }
        }

    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags,
                                 List<String> list) {
        // 移除所有的View
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        // Replaces all tags at once and sets the library's unchecked-colour animation flag on the
        // new tags.
        flowlayoutTags.setTagsUncheckedColorAnimal(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the problem screen's code 4 with RESULT_OK; cancelled returns leave tags
        // and text unchanged.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Cleared first so tags from the previous selection are not kept.
                lable.clear();
                detail = data.getStringExtra("data");
                try {
                    // The tags come from Global.KeyWords as it stands on return, not from the
                    // result intent; only the problem text comes from the "data" extra.
                    for (int i = 0; i < Global.KeyWords.length(); i++) {
                        lable.add(Global.KeyWords.getString(i));
                    }
                    refreshCategorys(flred2, lable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //这里的problem是原来的textview
                problem.setText(detail);
            }
        }
    }
}
