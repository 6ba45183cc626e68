/*
 * Shows the details of one untreated work order to an engineer. onCreate binds the views in init,
 * then asks the server for the order whose id came in the launching intent. A ResCode of 0
 * replaces detailModel with the parsed response, which then fills the map picture, up to six fault
 * photos, the text fields and the keyword tags. Until then detailModel is an empty instance, so
 * the title-bar button and the map and phone taps first check getQuestion() for null. The confirm
 * button opens a booking screen for a result; an OK result closes this screen and hands back the
 * list position it was opened with.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.flowlayouttags.FlowlayoutTags;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.CompletedPacket;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 功能描述: 工程师未处理信息详情
 */
public class EngineerUntreatedDetailsActivity extends MyBaseActivity {

    /**
     * Text views bound in init and filled by loadData once the response arrives; textView10 is a
     * shared layout label whose caption init sets to the work order number.
     */
    TextView problem, product_name, order_id, contactor_name, contactor_phone;
    TextView address, title, loca_address, time, textView10;

    //地图图片
    ImageView map, image1, image2, image3, image4, image5, image6;
    //确定预约
    Button sure;
    //图片集合
    ImageView[] imageView;
    //故障问题的图片
    NoScrollGridView gridview;
    public String image_uri;
    String id;
    //获取服务器端地址
    String url = "http://203.0.113.10:8080/";
    //图片加载
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Tag layout that shows the question's keywords once refreshCategorys has run.
     */
    private FlowlayoutTags flred2;

    /**
     * Starts as an empty model so the getQuestion() null checks in setRightButton and the listener
     * hold before the response; handleUntreatedMessage replaces it.
     */
    DetailModel detailModel = new DetailModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("未处理");
        setVisibleButton("原服务预约");
        // init must run before the request so every view exists when the asynchronous response
        // fills it.
        init();
        getUntreatedDetails();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_untreated_details, null);
    }


    /**
     * Sends the question and assignee read by handleUntreatedMessage. Until that response arrives,
     * detailModel is still the empty instance created with the field, and the button does
     * nothing. The keys "question" and "workorder_assigned_to" are the ones
     * EngineerUntreatedDetailsToRequestActivity reads.
     */
    @Override
    protected void setRightButton() {
        if (detailModel.getQuestion() == null) return;
        Intent intent = new Intent(this, EngineerUntreatedDetailsToRequestActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("question", detailModel.getQuestion());
        bundle.putSerializable("workorder_assigned_to", detailModel.getWorkorder().getAssigned_to());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void init() {
        // The request-detail screen uses the same label and sets it to a booking number instead.
        textView10 = (TextView) findViewById(R.id.textView10);
        textView10.setText("工单编号");
        //地图图片
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        //地址 联系人住址之下
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        //确定预约
        sure = (Button) findViewById(R.id.sure_order);
        //故障问题的图片
        gridview = (NoScrollGridView) findViewById(R.id.question_gridview);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        // Six slots in display order; ShowImages fills slot i with the i-th image, so an order
        // with more than six images shows only the first six.
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};
        //故障标题
        title = (TextView) findViewById(R.id.tv_title);
        //品牌
        product_name = (TextView) findViewById(R.id.tv_product_name);
        //工单号
        order_id = (TextView) findViewById(R.id.tv_order_number);
        //联系人
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        //联系人电话
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        //联系人住址
        address = (TextView) findViewById(R.id.tv_content_address);
        //预计开始时间
        time = (TextView) findViewById(R.id.tv_time);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        //服务器返回详情
        problem = (TextView) findViewById(R.id.tv_problem);

        // All three clickable views share the single listener lis, which switches on the view id.
        contactor_phone.setOnClickListener(lis);
        sure.setOnClickListener(lis);
        map.setOnClickListener(lis);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 250 is the request code the confirm button uses to open
        // EngineerUntreatedDetailOrderActivity. Only an OK result from that screen returns result
        // code 2 with the list position from the launching intent (-1 if none was passed) and
        // finishes this screen.
        if (requestCode == 250 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(2, intent);
            finish();
        }
    }

    /**
     * 该方法为接收数据
     */
    private void getUntreatedDetails() {

        // The packet carries the logged-in user's id and the work order id from the launching
        // intent; its protocol is handed to the callback.
        CompletedPacket dp = new CompletedPacket();
        dp.UserId = Global.loginModel.UserId;
        dp.Id = getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(dp.getProtocol()) {

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure only the shared error text is shown; the views stay empty
                // and detailModel stays the empty instance.
                Toast.makeText(EngineerUntreatedDetailsActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                // 0 means success and carries the order as text in Data; 3 is reported as the
                // order not existing, and any other code as a generic failure to load details.
                switch (msg.ResCode) {
                    case 0:
                        handleUntreatedMessage(msg.Data);
                        break;
                    case 3:
                        showToast(EngineerUntreatedDetailsActivity.this, "工单不存在");
                        break;
                    default:
                        showToast(EngineerUntreatedDetailsActivity.this, "查看详情失败");
                        break;
                }
            }
        });

    }

    private void handleUntreatedMessage(String data) {
        // Replaces the empty model with one built from the response text by getModle, so the click
        // handlers see a question from here on.
        detailModel = getModle(data, DetailModel.class);

        // The map picture is loaded from the URL held in the question's position, with bar8 passed
        // to DownLoadImage.cache.
        ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map,DownLoadImage.cache(R.mipmap.bar8));
        ShowImages();
        loadData();
    }

    private void ShowImages() {
        // Loops over the shorter of the image list and the six slots, so a short list leaves the
        // later slots untouched.
        for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {

            // Every dot in an image entry becomes a slash before it is appended to the image host,
            // for example ".img.a1" becomes "/img/a1".
            String path = detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
            String url_image = "http://203.0.113.10:8099" + path;
            ImageView iv = imageView[i];
            // A slot is skipped if its view was not found in the layout.
            if (iv != null) {
                ImageLoader.getInstance().displayImage(url_image, iv,DownLoadImage.cache(R.mipmap.bar8));
            }
        }

    }

    private void loadData() {
        if (detailModel != null) {
            DetailModel.QuestionBean questionModel = detailModel.getQuestion();
            DetailModel.WorkorderBean workOrderModel = detailModel.getWorkorder();

            // Title, order id, detail text and expected start date come from the work order;
            // product, contact details and addresses come from the question.
            title.setText(workOrderModel.getTitle());
            product_name.setText(questionModel.getProduct_name());
            order_id.setText(workOrderModel.getId());
            contactor_name.setText(questionModel.getContactor_name());
            contactor_phone.setText(questionModel.getContactor_phone());
            address.setText(questionModel.getAddress());
            problem.setText(workOrderModel.getDetail());
            loca_address.setText(questionModel.getPosition().getAddress());
            time.setText(workOrderModel.getEsti_started_date());

            List<String> keywords = new ArrayList<>();
            // Tags are redrawn only for a non-empty list; a null or empty keyword list leaves the
            // tag layout as it was.
            if (questionModel.getKeywords() != null && questionModel.getKeywords().size() > 0) {
                for (int i = 0; i < questionModel.getKeywords().size(); i++) {
                    // Each keyword is copied into a new list; an exception on one entry is printed
                    // and that entry skipped, so the others still show.
                    try {

                        String s = questionModel.getKeywords().get(i);
                        keywords.add(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshCategorys(flred2, keywords);
            }
        }
    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // Clearing the existing tag views first keeps repeated calls from stacking old tags under
        // new ones.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);

    }

    View.OnClickListener lis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    // isFastClick stops a quick double tap from opening two call dialogs.
                    if (detailModel.getQuestion() != null && !TimeUtils.isFastClick())
                        dialogCall("" + detailModel.getQuestion().getContactor_phone());
                    break;
                case R.id.sure_order:

                    // The booking screen receives the same order id and is opened for result 250,
                    // which onActivityResult checks before closing this screen.
                    Intent intent = new Intent(EngineerUntreatedDetailsActivity.this, EngineerUntreatedDetailOrderActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivityForResult(intent, 250);

                    break;
                case R.id.request_untreated_details_map:

                    //地图
                    if (detailModel.getQuestion() == null) break;
                    // A null or empty map URL only shows a toast; otherwise the map screen gets
                    // the position's coordinate and address.
                    if (detailModel.getQuestion().getPosition().getMap() == null||detailModel.getQuestion().getPosition().getMap().equals("")) {

                        Toast.makeText(EngineerUntreatedDetailsActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent in = new Intent(EngineerUntreatedDetailsActivity.this, ClientResquestMapActivity.class);
                        in.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        in.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(in);
                    }
                    break;

            }
        }
    };

}
