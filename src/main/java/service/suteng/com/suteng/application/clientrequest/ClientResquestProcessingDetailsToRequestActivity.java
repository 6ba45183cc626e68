/*
 * Shows the original service request for a record that the processing screen passes in as a
 * serialized DetailModel under "detail"; nothing is fetched from the server. onCreate finds the
 * views, then handleProcessingMessage reads the model, loads the map and up to six images, fills
 * the labels and keyword tags from the question (and from the work order when there is one), and
 * binds the question's logs to the grid. Tapping a log opens a client detail screen with that
 * entry, and the phone and map labels open a call dialog or the map screen. The intent must carry
 * the model and its question, since every step reads them directly.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatro.flowlayouttags.FlowlayoutTags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientFormerAdapter;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 客户端    原服务预约页面
 */
public class ClientResquestProcessingDetailsToRequestActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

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
    /**
     * The label beside the number field, relabelled in init.
     */
    TextView textView10;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    ImageView[] imageView;
    NoScrollGridView listview;
    LinearLayout ll_content_time;
    LinearLayout ll_engineer_phone;
    private FlowlayoutTags flred2;
    String id;
    /**
     * Read once from the intent in handleProcessingMessage and not changed afterwards.
     */
    DetailModel detailModel;
    String url = "http://203.0.113.51:8080/";
    String image_url = "http://203.0.113.51:8099";

    ImageView map;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared loader is configured before handleProcessingMessage loads the map and request
        // images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        // Runs after init so the views already exist when the model fills them.
        handleProcessingMessage();
        setMyTitle("原服务预约");
        // The activity itself handles grid taps, opening the chosen question log.
        listview.setOnItemClickListener(this);

    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_processing_details_request, null);

    }

    /**
     * This screen has no right-button action.
     */
    @Override
    protected void setRightButton() {

    }

    private void init() {
        textView10 = (TextView) findViewById(R.id.textView10);
        // The number field shows the question's id here rather than a work-order id, so its label
        // reads as a booking number.
        textView10.setText("预约编号");
        ll_content_time = (LinearLayout) findViewById(R.id.ll_content_time);
        // The time row is hidden on this screen.
        ll_content_time.setVisibility(View.GONE);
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
        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        engineer_phone = (TextView) findViewById(R.id.tv_engineer_phone);
        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        problem = (TextView) findViewById(R.id.tv_problem);
        solve_engineer = (TextView) findViewById(R.id.tv_solve_engineer);
        help_engineer = (TextView) findViewById(R.id.tv_help_engineer);
        contactor_phone.setOnClickListener(lis);
        engineer_phone.setOnClickListener(lis);
        map.setOnClickListener(lis);
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    // Unlike the engineer's phone, the contact phone is dialled without an empty
                    // check; only the fast-click guard applies.
                    if (!TimeUtils.isFastClick()) {
                        dialogCall(detailModel.getQuestion().getContactor_phone() + "");
                    }
                    break;
                case R.id.tv_engineer_phone:
                    // A missing work order or an empty engineer phone gives the "cannot call"
                    // toast instead of a dialog.
                    if (detailModel.getWorkorder() != null && detailModel.getWorkorder().getAssigned_to_mobile() != null && !detailModel.getWorkorder().getAssigned_to_mobile().equals("")){
                        if (!TimeUtils.isFastClick()) {
                            dialogCall(detailModel.getWorkorder().getAssigned_to_mobile() + "");
                        }
                    }else {
                        showToast(ClientResquestProcessingDetailsToRequestActivity.this, "不能拨打电话");
                    }

                    break;
                case R.id.request_untreated_details_map:
                    // The map screen opens only when there is a non-empty map image address, with
                    // the coordinate and text address as extras.
                    if (detailModel.getQuestion().getPosition().getMap() != null && !detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Intent intent1 = new Intent(ClientResquestProcessingDetailsToRequestActivity.this, ClientResquestMapActivity.class);
                        intent1.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent1.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent1);
                    } else {
                        Toast.makeText(ClientResquestProcessingDetailsToRequestActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }

    };

    private void loadData() {
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        // Title, number, problem and time all come from the question, whereas the processing
        // screen takes them from the work order.
        title.setText(questionBean.getTitle());
        product_name.setText(questionBean.getProduct_name());
        order_id.setText(questionBean.getId());
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());
        address.setText(questionBean.getAddress());
        problem.setText(questionBean.getDetail());
        // The time field shows the question's creation date.
        time.setText(questionBean.getCreated_date());
        loca_address.setText(questionBean.getPosition().getAddress());
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();
        // Engineer name and phone appear only when a work order exists.
        if (workorderBean != null){
            engineer_phone.setText(detailModel.getWorkorder().getAssigned_to_mobile());
            solve_engineer.setText(workorderBean.getAssigned_to());
            engineer_phone.setText(workorderBean.getAssigned_to_mobile());
            // From status 3 on, the helper engineers are listed, when the work order has a list.
            if (detailModel.getQuestion().getStatus() >= 3) {
                if(detailModel.getWorkorder().getEngineers() != null){
                    help_engineer.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
                }
            }
        }

        List<String> keywords = new ArrayList<String>();
        // Keywords are copied one by one, skipping any that throw on read; the tags are refreshed
        // only when there is at least one.
        if (questionBean.getKeywords() != null && questionBean.getKeywords().size() > 0) {
            for (int i = 0; i < questionBean.getKeywords().size(); i++) {
                try {
                    String s = questionBean.getKeywords().get(i);
                    keywords.add(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshCategorys(flred2, keywords);
        }
    }

    /**
     * Clears the old tag views before setting the list, so the tags are replaced rather than added
     * to.
     */
    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    /**
     * 解析图片资源
     */
    private void ShowImages() {
        if (detailModel != null) {
            // Only the first six images have a view to show them in.
            for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
                String path = detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
                String url_image = image_url + path;
                ImageView iv = imageView[i];
                if (iv != null) {
                    ImageLoader.getInstance().displayImage(url_image, iv);
                }
            }
        }
    }

    private void handleProcessingMessage() {
        // The model comes from the intent under the key that the processing screen's jumpActivity
        // uses.
        detailModel = (DetailModel) getIntent().getSerializableExtra("detail");
        ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        ShowImages();
        loadData();
        // The grid is always given the question's logs, unlike the processing screen, which shows
        // work-order logs only when there are some.
        ClientFormerAdapter adapter = new ClientFormerAdapter(ClientResquestProcessingDetailsToRequestActivity.this, detailModel.getQuestion().getLogs());
        listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item is a question log entry, sent on as a Serializable under "logs".
        DetailModel.QuestionBean.LogsBean information = (DetailModel.QuestionBean.LogsBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(ClientResquestProcessingDetailsToRequestActivity.this, ClientDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("logs", information);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
