/*
 * Shows the original service request behind a work order, using only the question object and
 * assignee name passed in the intent and making no network call. onCreate sets up the image
 * loader, binds the views, reads both extras and, if the question is present, fills the map, the
 * history list, up to six photos, the text fields and the keyword tags. If the question is missing
 * a failure toast is shown, nothing is filled, and the click listener returns at once. Tapping a
 * history row opens ClientDetailActivity with that row's log entry.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientFormerAdapter;
import service.suteng.com.suteng.application.clientrequest.ClientDetailActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.DetailModel.QuestionBean;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 功能描述: 原服务预约 详情显示页面。
 */
public class EngineerUntreatedDetailsToRequestActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Text views bound in init and filled by loadData from questionBean, plus tv_solve_engineer
     * for the assignee.
     */
    TextView textView10, problem, product_name, order_id, contactor_name, contactor_phone;
    TextView address, title, loca_address, tv_solve_engineer;
    //地图图片
    ImageView map, image1, image2, image3, image4, image5, image6;
    //图片集合
    ImageView[] imageView;
    //获取服务器端地址
    String image_url = "http://203.0.113.10:8099";
    NoScrollGridView listview;

    String id;
    /**
     * Assignee name read from the "workorder_assigned_to" extra and shown in tv_solve_engineer.
     */
    String assigned_to;
    LinearLayout ll_engineer_phone, ll_content_time;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Read from the "question" extra; null means the caller passed none, and then the listener
     * ignores every tap.
     */
    QuestionBean questionBean;

    private FlowlayoutTags flred2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the shared ImageLoader with default settings before any displayImage call
        // made by this screen.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Views must be bound before getUntreatedDetailsjson fills them.
        init();
        setMyTitle("原服务预约");

        questionBean = (QuestionBean) getIntent().getSerializableExtra("question");
        assigned_to = (String) getIntent().getSerializableExtra("workorder_assigned_to");

        if (questionBean != null) {
            getUntreatedDetailsjson();
        } else {
            showToast(EngineerUntreatedDetailsToRequestActivity.this, "获取信息失败！");
        }


        // Set even when no question arrived; without an adapter the list has no rows to click.
        listview.setOnItemClickListener(this);


    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_untreated_details_request, null);
    }

    @Override
    protected void setRightButton() {

    }

    private void init() {
        textView10 = (TextView) findViewById(R.id.textView10);
        // The shared layout's engineer-phone and time rows are hidden on this screen.
        textView10.setText("预约编号");
        ll_engineer_phone = (LinearLayout) findViewById(R.id.ll_engineer_phone);
        ll_content_time = (LinearLayout) findViewById(R.id.ll_content_time);
        ll_engineer_phone.setVisibility(View.GONE);
        ll_content_time.setVisibility(View.GONE);
        //工程师处理过的 工单集合
        listview = (NoScrollGridView) findViewById(R.id.listview);
        //地图图片
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        //地址 联系人住址之下
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        //故障问题的图片
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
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

        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        //服务器返回详情
        problem = (TextView) findViewById(R.id.tv_problem);

        tv_solve_engineer = (TextView) findViewById(R.id.tv_solve_engineer);
        // Only the phone number and map are clickable here; this layout has no confirm button
        // wired up.
        contactor_phone.setOnClickListener(lis);
        map.setOnClickListener(lis);

    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);

    }


    /**
     * 说明：显示传入的原服务预约详情数据。
     */
    private void getUntreatedDetailsjson() {
        // The map placeholder passed to DownLoadImage.cache here is the android mipmap, not bar8
        // as on the untreated screen.
        ImageLoader.getInstance().displayImage(questionBean.getPosition().getMap(), map,DownLoadImage.cache(R.mipmap.android));//加载地图
        //加载listview
        ClientFormerAdapter adapter = new ClientFormerAdapter(EngineerUntreatedDetailsToRequestActivity.this, questionBean.getLogs());
        listview.setAdapter(adapter);
        ShowImages();
        loadData();
    }

    private void ShowImages() {
        for (int i = 0; i < questionBean.getImages().size() && i < imageView.length; i++) {

            // Dots become slashes and the result is appended to image_url, as on the untreated
            // screen; no cache options are passed for these photos.
            String path = questionBean.getImages().get(i).toString().replace(".", "/");
            String url_image = image_url + path;
            final ImageView iv = imageView[i];
            if (iv != null) {
                ImageLoader.getInstance().displayImage(url_image, iv);
            }
        }

    }


    private void loadData() {
        if (questionBean != null) {
            // Every field comes from the question, including the title, id and detail that the
            // untreated screen takes from the work order.
            title.setText(questionBean.getTitle());
            product_name.setText(questionBean.getProduct_name());
            order_id.setText(questionBean.getId());
            contactor_name.setText(questionBean.getContactor_name());
            contactor_phone.setText(questionBean.getContactor_phone());
            address.setText(questionBean.getAddress());
            problem.setText(questionBean.getDetail());
            loca_address.setText(questionBean.getPosition().getAddress());
            tv_solve_engineer.setText(assigned_to);

            List<String> keywords = new ArrayList<>();
            // Keywords go through toString and are copied one by one; an exception on one entry is
            // printed and skipped, and a null or empty list leaves the tags unchanged.
            if (questionBean.getKeywords() != null && questionBean.getKeywords().size() > 0) {
                for (int i = 0; i < questionBean.getKeywords().size(); i++) {
                    try {

                        String s = questionBean.getKeywords().get(i).toString();
                        keywords.add(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshCategorys(flred2, keywords);
            }
        }
    }

    View.OnClickListener lis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no question passed in, every tap is ignored.
            if (questionBean == null) return;
            switch (v.getId()) {

                case R.id.tv_content_phone:
                    // isFastClick stops a quick double tap from opening two call dialogs.
                    if (!TimeUtils.isFastClick())
                        dialogCall(questionBean.getContactor_phone() + "");
                    break;
                case R.id.request_untreated_details_map:
                    // A null or empty map URL only shows a toast; otherwise the map screen gets
                    // the coordinate and address.
                    if (questionBean.getPosition().getMap() == null||questionBean.getPosition().getMap().equals("")) {

                    Toast.makeText(EngineerUntreatedDetailsToRequestActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    } else {
                    Intent in = new Intent(EngineerUntreatedDetailsToRequestActivity.this, ClientResquestMapActivity.class);
                    in.putExtra("coordinate", questionBean.getPosition().getCoordinate());
                    in.putExtra("address", questionBean.getPosition().getAddress());
                    startActivity(in);
                    }
                    break;


            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is cast to LogsBean and passed under the "logs" key for
        // ClientDetailActivity.
        QuestionBean.LogsBean information = (QuestionBean.LogsBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, ClientDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("logs", information);
        intent.putExtras(bundle);
        startActivity(intent);

    }


}
