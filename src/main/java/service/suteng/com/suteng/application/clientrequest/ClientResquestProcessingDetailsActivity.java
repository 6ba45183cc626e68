/*
 * Shows the details of a client service request that is being handled. On create it asks the
 * server for the record whose id came in the intent, parses the reply into the shared detailModel
 * field, and then fills the labels, images, keyword tags and work-order log grid from it. The
 * phone, map and right-button handlers all read that same field and do nothing until the reply has
 * set it. A question with status 1 hides the page and shows a dialog instead, whose cancel action
 * opens the original-request screen with the model; a tapped log row opens a sign-detail screen
 * with that log entry.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import service.suteng.com.suteng.application.engineer.EngineerSignDetailActivity;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.DetailPacket;
import service.suteng.com.suteng.util.timebutton.TimeUtils;
import service.suteng.com.suteng.view.OnDialogCllick;

/**
 * 客户端  处理详情页面
 */
public class ClientResquestProcessingDetailsActivity extends MyBaseActivity {

    TextView title;
    TextView product_name;
    TextView order_id;
    TextView contactor_name;
    TextView contactor_phone;
    TextView engineer_phone;
    TextView address;
    TextView time;
    TextView loca_address;
    TextView problem;
    TextView solve_engineer;
    TextView help_engineer;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    /**
     * The six image views in order, so ShowImages can fill them by index; built in init from the
     * six iv_image ids.
     */
    ImageView[] imageView;
    NoScrollGridView listview;
    private FlowlayoutTags flred2;
    ImageView pull;
    String id;
    /**
     * Set only in handleProcessingMessage from a successful reply; it stays null before that or
     * after a failed request, which the click handlers and jumpActivity check.
     */
    DetailModel detailModel;
    ScrollView scrollView;
    /**
     * Base address handed to Communication for the detail request.
     */
    String url = "http://203.0.113.51:8080/";
    /**
     * Prefix for request images; ShowImages appends each converted path directly, with no slash
     * added between.
     */
    String image_url = "http://203.0.113.51:8099";
    ImageView map;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared loader gets a default configuration before any displayImage call on this
        // screen, including the ImageLoader.getInstance() calls in handleProcessingMessage and
        // ShowImages.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Views and listeners must be found before the request, because the reply handler writes
        // straight into them.
        init();
        getProcessingDetails();
        setMyTitle("处理中");
        // Labels the right button, whose click runs setRightButton and so jumpActivity.
        setVisibleButton("原服务预约");
    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_processing_details, null);

    }

    @Override
    protected void setRightButton() {
        jumpActivity();
    }

    /**
     * Passes the whole model as a Serializable under "detail", the key
     * ClientResquestProcessingDetailsToRequestActivity reads back; a tap before the model has
     * loaded does nothing.
     */
    private void jumpActivity() {
        if(detailModel != null){
            Intent intent = new Intent(ClientResquestProcessingDetailsActivity.this, ClientResquestProcessingDetailsToRequestActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("detail",detailModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * 初始化布局
     */
    private void init() {
        pull = (ImageView) findViewById(R.id.pull);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        listview = (NoScrollGridView) findViewById(R.id.listview);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        engineer_phone = (TextView) findViewById(R.id.tv_engineer_phone);
        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        problem = (TextView) findViewById(R.id.tv_problem);
        solve_engineer = (TextView) findViewById(R.id.tv_solve_engineer);
        help_engineer = (TextView) findViewById(R.id.tv_help_engineer);
        contactor_phone.setOnClickListener(lis);
        engineer_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
        listview.setOnItemClickListener(listen);
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the reply has arrived there is no number or map to use, so every click is
            // ignored.
            if (detailModel == null) return;
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    // A missing question or a missing or empty contact phone shows the "cannot call"
                    // toast instead of a dialog.
                    if (detailModel.getQuestion() != null && detailModel.getQuestion().getContactor_phone() != null && !detailModel.getQuestion().getContactor_phone().equals("")){
                        // When TimeUtils.isFastClick returns true the tap is dropped, so quick
                        // repeated taps do not open several call dialogs.
                        if (!TimeUtils.isFastClick()) {
                            dialogCall(detailModel.getQuestion().getContactor_phone() + "");
                        }
                    }else {
                        showToast(ClientResquestProcessingDetailsActivity.this, "不能拨打电话");
                    }

                    break;
                case R.id.tv_engineer_phone:
                    // Same rule for the engineer's phone, which is read from the work order; a
                    // missing work order also gives the "cannot call" toast.
                    if (detailModel.getWorkorder() != null && detailModel.getWorkorder().getAssigned_to_mobile() != null && !detailModel.getWorkorder().getAssigned_to_mobile().equals("")){
                        if (!TimeUtils.isFastClick()) {
                            dialogCall(detailModel.getWorkorder().getAssigned_to_mobile() + "");
                        }
                    }else {
                        showToast(ClientResquestProcessingDetailsActivity.this, "不能拨打电话");
                    }

                    break;
                case R.id.request_untreated_details_map:
                    // The map screen opens only when the position has a non-empty map image
                    // address; the coordinate and text address go along as extras.
                    if (detailModel.getQuestion().getPosition().getMap() != null && !detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Intent intent1 = new Intent(ClientResquestProcessingDetailsActivity.this, ClientResquestMapActivity.class);
                        intent1.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent1.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent1);
                    } else {
                        Toast.makeText(ClientResquestProcessingDetailsActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }

    };

    /**
     * 获取服务器数据
     */
    private void getProcessingDetails() {
        // The request carries the logged-in user's id from Global.loginModel and the record id
        // from the intent extra "id".
        DetailPacket dp = new DetailPacket();
        dp.UserId = Global.loginModel.UserId;
        dp.Id = getIntent().getStringExtra("id");
        // The packet's protocol value is given to the callback, and Communication sends the
        // request to the base address in url.
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(dp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                // Network failures only show the exception message; detailModel stays null, so the
                // page stays empty.
                Toast.makeText(ClientResquestProcessingDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(Message msg) {
                // A ResCode of 0 means success; any other code shows ResDesc and leaves the model
                // unset.
                if (msg.ResCode != 0) {
                    Toast.makeText(ClientResquestProcessingDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    handleProcessingMessage(msg.Data);

                }
            }
        });

    }

    /**
     * 加载数据
     */
    private void handleProcessingMessage(String data) {
        // getModle parses the reply's Data text into a DetailModel; the steps below expect it to
        // have a question.
        detailModel = getModle(data, DetailModel.class);
        // Status 1 shows the "no engineer assigned" dialog instead of the details; every other
        // status fills the page.
        if (detailModel.getQuestion().getStatus() != 1) {
            ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
            ShowImages();
            // The log grid gets an adapter only when a work order with at least one log exists;
            // otherwise it keeps none.
            if (detailModel.getWorkorder() != null && detailModel.getWorkorder().getLogs().size() > 0) {
                ClientResquestProcessingDetailsAdapter adapter = new ClientResquestProcessingDetailsAdapter(ClientResquestProcessingDetailsActivity.this, detailModel.getWorkorder().getLogs());
                listview.setAdapter(adapter);
            }
            loadData();
        } else {
            scrollView.setVisibility(View.GONE);
            // Only the cancel callback acts, opening the original request; the sure and other
            // callbacks do nothing, so the hidden page stays hidden.
            showMyDialog(true,"提示：未指派工程师","我知道了","查看原服务预约", new OnDialogCllick() {
                @Override
                public void sure() {

                }

                @Override
                public void other() {

                }

                @Override
                public void cancel() {
                    jumpActivity();
                }
            });

        }

    }

    /**
     * 解析图片资源
     */
    private void ShowImages() {
        if (detailModel != null) {
            // Only the first six images have a view to show them in.
            for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
                // Every dot in the entry's text becomes a slash, including any before a file
                // extension: an entry "p.q.jpg" becomes "p/q/jpg", which is then joined to
                // image_url.
                String path = detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
                String url_image = image_url + path;
                ImageView iv = imageView[i];
                // Skips any slot whose view was not found in the layout.
                if (iv != null) {
                    ImageLoader.getInstance().displayImage(url_image, iv);
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();
        // Title, number, problem, estimate and engineer come from the work order, so with no work
        // order these labels keep their layout text.
        if (workorderBean != null) {
            title.setText(workorderBean.getTitle());
            order_id.setText(workorderBean.getId());
            problem.setText(workorderBean.getDetail());
            // The estimate is shown with the hours unit appended, for example 2 gives "2小时".
            time.setText(workorderBean.getEstimate() + "小时");
            engineer_phone.setText(workorderBean.getAssigned_to_mobile());
            solve_engineer.setText(workorderBean.getAssigned_to());
            // From status 3 on, the helper engineers are listed, when the work order has a list.
            if (detailModel.getQuestion().getStatus() >= 3) {
                if(detailModel.getWorkorder().getEngineers() != null){
                    help_engineer.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
                }
            }
        }

        product_name.setText(questionBean.getProduct_name());
        loca_address.setText(questionBean.getPosition().getAddress());
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());
        address.setText(questionBean.getAddress());
        List<String> keywords = new ArrayList<String>();

        // Keywords are copied one by one; one that throws on read is printed and skipped, and the
        // tag view is refreshed only when the question has at least one keyword.
        if (detailModel.getQuestion().getKeywords() != null && detailModel.getQuestion().getKeywords().size() > 0) {
            for (int i = 0; i < detailModel.getQuestion().getKeywords().size(); i++) {
                try {
                    String s = detailModel.getQuestion().getKeywords().get(i);
                    keywords.add(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshCategorys(flred2, keywords);
        }
    }

    /**
     * Removes the old tag views first, so calling it again replaces the tags rather than adding to
     * them, and shows them without the unchecked-colour animation.
     */
    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    AdapterView.OnItemClickListener listen = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each grid item is a work-order log entry, sent on as a Serializable under "logs" to
            // the sign-detail screen.
            DetailModel.WorkorderBean.LogsBean information = (DetailModel.WorkorderBean.LogsBean) parent.getItemAtPosition(position);
            Intent intent = new Intent(ClientResquestProcessingDetailsActivity.this, EngineerSignDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("logs", information);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

}
