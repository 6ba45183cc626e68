/*
 * Shows the details of one in-progress work order, whose id comes from the "id" extra. onCreate
 * binds the views and calls getProcessingDetails. On success, handleProcessingMessage stores
 * detailModel and then fills the screen through ShowImages and RenderView. The phone, map and
 * top-right button handlers all do nothing until detailModel is set. The sign button opens
 * EngineerSignActivity with request code 1. onActivityResult reloads the details after RESULT_OK,
 * or closes this screen with result 3 when the sign screen returns 11.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientResquestProcessingDetailsAdapter;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.CompletedPacket;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 工程师处理中详情界面
 */
public class EngineerProcessingDetailsActivity extends MyBaseActivity {
    TextView loca_address;
    ImageView pull;
    ImageView map;
    Button sign;
    NoScrollGridView listview;
    TextView tv_AssignedTo;
    TextView tv_Engineers;
    LinearLayout ll_engineer_phone;

    //获取界面数据
    TextView title;
    TextView product_name;
    TextView order_id;
    TextView contactor_name;
    TextView contactor_phone;
    TextView address;
    TextView time;
    TextView problem;
    private FlowlayoutTags flred2;


    //网络相关
    DetailModel detailModel;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    /**
     * Holds the six photo slots in order, so the question's image i goes to slot i.
     */
    ImageView[] imageView;

    String url = "http://203.0.113.10:8080/";
    /**
     * Base that each rewritten image path is appended to in ShowImages.
     */
    String image_url = "http://203.0.113.10:8099";
    //图片网图
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must be initialised before any displayImage call in the response handlers.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        setMyTitle("处理中");
        // Shows the top-right button; tapping it lands in setRightButton.
        setVisibleButton("原服务预约");
        init();
        getProcessingDetails();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_processing_details, null);
    }

    @Override
    protected void setRightButton() {
        // Before the details load there is nothing to pass on, so the tap is ignored.
        if (detailModel == null) return;
        //原服务预约界面跳转
        Intent intent = new Intent(EngineerProcessingDetailsActivity.this, EngineerProcessingDetailsToRequestActivity.class);
        Bundle bundle = new Bundle();
        // The whole DetailModel is passed as a Serializable under "detail".
        bundle.putSerializable("detail", detailModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //获取控件Id
    private void init() {
        pull = (ImageView) findViewById(R.id.pull);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        sign = (Button) findViewById(R.id.engineer_processing_details_sign);
        listview = (NoScrollGridView) findViewById(R.id.listview);
        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);
        ll_engineer_phone = (LinearLayout) findViewById(R.id.ll_engineer_phone);
        // The engineer phone row is always hidden on this screen.
        ll_engineer_phone.setVisibility(View.GONE);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};

        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        flred2=(FlowlayoutTags)findViewById(R.id.fl_red2);
        problem = (TextView) findViewById(R.id.tv_problem);

        contactor_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
        sign.setOnClickListener(lis);
        listview.setOnItemClickListener(listen);
    }

    //单机事件
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                //拨打电话号码
                case R.id.tv_content_phone:
                    // Repeated quick taps are skipped when TimeUtils.isFastClick reports one, so
                    // the call dialog does not open twice.
                    if (detailModel != null && !TimeUtils.isFastClick()) {
                        dialogCall("" + detailModel.getQuestion().getContactor_phone());
                    }
                    break;


                //地图
                case R.id.request_untreated_details_map:
                    if (detailModel == null) break;
                    // A missing or empty map shows a toast. A map with a null coordinate does
                    // nothing at all.
                    if (detailModel.getQuestion().getPosition().getMap() == null || detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Toast.makeText(EngineerProcessingDetailsActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    } else {
                        if (detailModel.getQuestion().getPosition().getCoordinate() != null) {
                            Intent intent = new Intent(EngineerProcessingDetailsActivity.this, ClientResquestMapActivity.class);
                            intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                            intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                            startActivity(intent);
                        }
                    }
                    break;
                //签到
                case R.id.engineer_processing_details_sign:
                    Intent intent = new Intent(EngineerProcessingDetailsActivity.this, EngineerSignActivity.class);
                    // Forwards this order's id so the sign screen acts on the same work order.
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    // Request code 1 is the only one onActivityResult handles.
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // After a successful sign-in the details are fetched again, so new logs show and the
            // sign button can hide.
            getProcessingDetails();
        }
        if (requestCode == 1 && resultCode == 11) {
            Intent intent = new Intent();
            // Passes back the list position this screen was opened with, or -1 if none was given,
            // so the caller can find the affected row.
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(3, intent);
            finish();
        }
    }

    //获取网络数据
    private void getProcessingDetails() {
        CompletedPacket cp = new CompletedPacket();
        cp.UserId = Global.loginModel.UserId;
        cp.Id = getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(cp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerProcessingDetailsActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(EngineerProcessingDetailsActivity.this, "获取详情失败", Toast.LENGTH_SHORT).show();
                } else {
                    handleProcessingMessage(msg.Data);
                }
            }
        });
    }

    //处理数据
    private void handleProcessingMessage(String data) {
        // detailModel has to be set first, because ShowImages, RenderView and the click handlers
        // all read it.
        detailModel = getModle(data, DetailModel.class);
        //地图
        ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        //加载图片
        ShowImages();
        //渲染数据
        RenderView();
    }

    //渲染数据
    private void RenderView() {
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        //获取显示数据
        title.setText(workorderBean.getTitle());
        product_name.setText(questionBean.getProduct_name());
        order_id.setText(workorderBean.getId());//订单号显示
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());//拨打电话
        address.setText(questionBean.getAddress());
        problem.setText(workorderBean.getDetail());
        tv_AssignedTo.setText(workorderBean.getAssigned_to());
        tv_Engineers.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
        // The estimate is shown with an hours suffix, so 3 becomes "3小时".
        time.setText(workorderBean.getEstimate() + "小时");
        loca_address.setText(questionBean.getPosition().getAddress());
        imageLoader.displayImage(questionBean.getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        //判读是否有签到按钮
        for (int i = 0; i < detailModel.getWorkorder().getLogs().size(); i++) {
            DetailModel.WorkorderBean.LogsBean actionModel = detailModel.getWorkorder().getLogs().get(i);
            if (actionModel != null && actionModel.getAction().equals("完成")) {
                sign.setVisibility(View.GONE);
            }
        }
        //listview数据加载
        ClientResquestProcessingDetailsAdapter adapter = new ClientResquestProcessingDetailsAdapter(this, workorderBean.getLogs());
        listview.setAdapter(adapter);
        //flowlayout关键词
        List<String> keywords = new ArrayList<>();
        // Tags are only refreshed when the question has keywords. With none, the tags from an
        // earlier load stay on screen.
        if (detailModel.getQuestion().getKeywords()!=null&&detailModel.getQuestion().getKeywords().size()>0){
            for (int i=0;i<detailModel.getQuestion().getKeywords().size();i++){
                try{
                    String s=detailModel.getQuestion().getKeywords().get(i);
                    keywords.add(s);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            refreshCategorys(flred2,keywords);
        }
    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags,List<String> list) {
        // Old tag views are cleared before setTags, so reloading does not stack duplicate tags.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    //listview 单机事件
    AdapterView.OnItemClickListener listen = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked log entry is passed whole, as a Serializable under "logs", to the sign
            // detail screen.
            DetailModel.WorkorderBean.LogsBean information = (DetailModel.WorkorderBean.LogsBean) parent.getItemAtPosition(position);
            Intent intent = new Intent(EngineerProcessingDetailsActivity.this, EngineerSignDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("logs", information);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    //加载图片
    private void ShowImages() {
        // The loop stops at whichever is smaller, the image count or the six slots, so extra
        // images are not shown.
        for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
            String path = detailModel.getQuestion().getImages().get(i).toString();
            // Every "." in the stored path becomes "/", so "/a.b.jpg" turns into "/a/b/jpg" before
            // the base is prepended.
            path = path.replace(".", "/");
            String url_image = image_url + path;

            ImageView iv = imageView[i];
            // A slot is skipped if its view was not found in the layout.
            if (iv != null) {
                ImageLoader.getInstance().displayImage(url_image, iv, DownLoadImage.cache(R.mipmap.bar8));
            }
        }
    }
}
