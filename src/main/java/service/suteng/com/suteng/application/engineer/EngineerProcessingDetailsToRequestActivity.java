/*
 * Shows a read-only summary of a service request that the caller passes as a serialized
 * DetailModel under the intent extra "detail". onCreate binds the views in init and then calls
 * getProcessingDetailsjson, which loads the model into the detailModel field and fills the screen
 * through ShowImages and RenderView. detailModel is then shared with the click listener and
 * onItemClick. Tapping the contact phone starts a call dialog, and tapping the map opens
 * ClientResquestMapActivity. Tapping a log row opens ClientDetailActivity with that log entry.
 */
package service.suteng.com.suteng.application.engineer;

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

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientFormerAdapter;
import service.suteng.com.suteng.application.clientrequest.ClientDetailActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 工程师预约
 */

public class EngineerProcessingDetailsToRequestActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("原服务预约");
        // This must run after init, because ShowImages and RenderView write into the views that
        // init looks up.
        getProcessingDetailsjson();
        // The rows come from the adapter that RenderView attaches, so onItemClick can read each
        // row back as a question LogsBean.
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_processing_details_request, null);
    }

    @Override
    protected void setRightButton() {

    }

    TextView textView10;
    LinearLayout ll_engineer_phone, ll_content_time;
    NoScrollGridView listview;
    TextView tv_AssignedTo;
    TextView tv_Engineers;
    TextView contactor_name, contactor_phone, address, loca_address;
    TextView title, product_name, order_id, time, problem;
    ImageView pull;
    ImageView map;
    private FlowlayoutTags flred2;
    DetailModel detailModel;
    String id;

    ImageView image1, image2, image3, image4, image5, image6;
    ImageView[] imageView;
    String image_url = "http://203.0.113.1:8099";

    private void init() {
        textView10 = (TextView) findViewById(R.id.textView10);
        // Only the label text is changed here; the engineer phone row and the contact time row are
        // hidden, so this screen never shows them.
        textView10.setText("预约编号");
        ll_engineer_phone = (LinearLayout) findViewById(R.id.ll_engineer_phone);
        ll_content_time = (LinearLayout) findViewById(R.id.ll_content_time);
        ll_engineer_phone.setVisibility(View.GONE);
        ll_content_time.setVisibility(View.GONE);
        pull = (ImageView) findViewById(R.id.pull);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        listview = (NoScrollGridView) findViewById(R.id.listview);
        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);
        ll_engineer_phone = (LinearLayout) findViewById(R.id.ll_engineer_phone);
        ll_engineer_phone.setVisibility(View.GONE);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        // The array order fixes the slot each image takes: ShowImages puts image i into element i,
        // so the first image goes to iv_image1 and the sixth to iv_image6.
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};
        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        problem = (TextView) findViewById(R.id.tv_problem);

        // All three views share the single listener lis, which picks its action from the id of the
        // clicked view.
        contactor_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
    }

    //渲染页面
    private void RenderView() {
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();

        title.setText(questionBean.getTitle());
        product_name.setText(questionBean.getProduct_name());
        // The question id is shown under the "预约编号" label that init sets.
        order_id.setText(questionBean.getId());
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());

        address.setText(questionBean.getAddress());
        problem.setText(questionBean.getDetail());
        tv_AssignedTo.setText(workorderBean.getAssigned_to());
        // The engineers list is joined into one display string by HNJsonArray.ToArrayString.
        tv_Engineers.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
        // The estimate is shown with an hour suffix, so an estimate of 3 is shown as "3小时".
        time.setText(workorderBean.getEstimate() + "小时");
        loca_address.setText(questionBean.getPosition().getAddress());
        // DownLoadImage.cache supplies display options that use R.mipmap.android for the map
        // thumbnail.
        ImageLoader.getInstance().displayImage(questionBean.getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        // The adapter is built over the question's logs, so each row's item is one log bean.
        ClientFormerAdapter adapter = new ClientFormerAdapter(this, questionBean.getLogs());
        listview.setAdapter(adapter);

        //添加标签
        List<String> keywords = new ArrayList<>();
        // Tags are refreshed only when the keyword list is non-null and non-empty; otherwise the
        // flow layout keeps whatever it already holds.
        if (null != detailModel.getQuestion().getKeywords() && detailModel.getQuestion().getKeywords().size() > 0) {
            for (int i = 0; i < detailModel.getQuestion().getKeywords().size(); i++) {
                // Each keyword is converted on its own, so one that throws is logged and skipped
                // while the rest are still added.
                try {
                    String s = detailModel.getQuestion().getKeywords().get(i).toString();
                    keywords.add(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshCategorys(flred2, keywords);
        }
    }

    /**
     * 添加标签的方法
     *
     * @param flowlayoutTags
     * @param list
     */
    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // Existing child views are removed before the new tags are set, so the tags in the list
        // replace any earlier ones.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    //显示图片
    private void ShowImages() {
        for (int i = 0; i < detailModel.getQuestion().getImages().size(); i++) {
            // Each entry has every dot replaced by a slash and is then appended to image_url; for
            // example, "a.b.jpg" becomes image_url + "a/b/jpg".
            String path = (detailModel.getQuestion().getImages().get(i)).toString().replace(".", "/");
            String url_image = image_url + path;
            // Image i is shown in slot i, and a null slot is skipped.
            ImageView iv = imageView[i];
            if (null != iv) {
                ImageLoader.getInstance().displayImage(url_image, iv);
            }
        }
    }

    //获取详情数据
    private void getProcessingDetailsjson() {
        // The model comes only from the intent, so the caller must put a DetailModel under
        // "detail" before starting this activity.
        detailModel = (DetailModel) getIntent().getSerializableExtra("detail");
        ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        ShowImages();
        RenderView();
    }

    //点击事件处理
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    // TimeUtils.isFastClick filters out rapid repeat taps, so one burst of taps
                    // opens only one call dialog.
                    if (!TimeUtils.isFastClick()) {
                        // Prefixing with "" turns the phone value into a string, so a null phone
                        // becomes "null".
                        dialogCall("" + detailModel.getQuestion().getContactor_phone());
                    }
                    break;
                case R.id.request_untreated_details_map:
                    // The map screen opens only when the map value is non-null and non-empty;
                    // otherwise a toast reports that there is no map information.
                    if (detailModel.getQuestion().getPosition().getMap() != null && !detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Intent intent = new Intent(EngineerProcessingDetailsToRequestActivity.this, ClientResquestMapActivity.class);
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    } else {
                        Toast.makeText(EngineerProcessingDetailsToRequestActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked log bean is passed on whole as the serializable extra "logs".
        DetailModel.QuestionBean.LogsBean information = (DetailModel.QuestionBean.LogsBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(EngineerProcessingDetailsToRequestActivity.this, ClientDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("logs", information);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
