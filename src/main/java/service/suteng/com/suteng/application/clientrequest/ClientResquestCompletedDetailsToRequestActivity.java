/*
 * Shows a read-only detail screen for a completed request, built from a DetailModel passed in the
 * "detail" intent extra. onCreate first binds every view in init, then hands the model to
 * getCompletedDetailsjson, which stores it in the detailModel field and fills the map image, photo
 * slots, text fields, keyword tags and the log list. The click listener and the item click handler
 * read that field, so it must be set before the user can tap anything. Tapping a log row opens
 * ClientDetailActivity, and tapping the map opens ClientResquestMapActivity with the request's
 * coordinate and address.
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

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientFormerAdapter;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

public class ClientResquestCompletedDetailsToRequestActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        // The inflated layout must contain every view id that init looks up, or findViewById
        // returns null and the later setText or setOnClickListener calls throw.
        return View.inflate(this, R.layout.request_completed_details_request, null);
    }

    @Override
    protected void setRightButton() {

    }

    TextView textView10;//订单编号
    ImageView image1, image2, image3, image4, image5, image6;
    /**
     * Filled in init in slot order, so ShowImages puts image i into iv_image(i+1).
     */
    ImageView[] imageView;

    TextView tv_AssignedTo;//处理工程师
    TextView tv_Engineers;//协助工程师
    TextView title;//标题
    TextView product_name;//产品名称
    TextView order_id;//订单编号
    TextView contactor_name;//用户名
    TextView contactor_phone;//手机号码
    TextView address;//地址
    TextView time;//时间
    TextView problem;//问题详情
    ImageView map;
    TextView loca_address;

    NoScrollGridView listview;
    private FlowlayoutTags flred2;

    String url = "http://203.0.113.10:8080/";
    /**
     * Prefix for request photos; ShowImages appends each rewritten path to it directly.
     */
    String image_url = "http://203.0.113.10:8099";
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Null until getCompletedDetailsjson assigns it; loadData, ShowImages and both listeners read
     * it without a null check of their own.
     */
    DetailModel detailModel;
    ImageView pull;
    LinearLayout ll_content_time;
    String id;

    TextView engineer_phone;//工程师电话
    LinearLayout ll_engineer_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("原服务预约");
        // This local shadows the field; it is passed to getCompletedDetailsjson, which copies it
        // into the field. If the "detail" extra is missing it is null and the first getQuestion()
        // call there throws.
        DetailModel detailModel = (DetailModel) getIntent().getSerializableExtra("detail");
        getCompletedDetailsjson(detailModel);

        // Set after the adapter is attached, so row positions map straight to the log list.
        listview.setOnItemClickListener(this);
    }

    private void init() {
        textView10 = (TextView) findViewById(R.id.textView10);
        textView10.setText("预约编号");
        ll_content_time = (LinearLayout) findViewById(R.id.ll_content_time);
        // The time row is hidden on this screen, even though loadData still writes the estimate
        // into its text view.
        ll_content_time.setVisibility(View.GONE);

        pull = (ImageView) findViewById(R.id.pull);

        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);

        listview = (NoScrollGridView) findViewById(R.id.listview);

        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);

        //预约图片
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};

        //标题
        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        engineer_phone = (TextView) findViewById(R.id.tv_engineer_phone);

        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);

        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        //问题详情
        problem = (TextView) findViewById(R.id.tv_problem);

        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);

        // One shared listener serves all four views and switches on the clicked view's id.
        contactor_phone.setOnClickListener(lis);
        engineer_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);

    }

    /**
     * Requires getQuestion() and getQuestion().getPosition() to be non-null; only the workorder
     * and the keyword list are checked before use.
     */
    private void loadData() {
        title.setText(detailModel.getQuestion().getTitle());
        product_name.setText(detailModel.getQuestion().getProduct_name());
        order_id.setText(detailModel.getQuestion().getId());
        contactor_name.setText(detailModel.getQuestion().getContactor_name());
        contactor_phone.setText(detailModel.getQuestion().getContactor_phone());
        address.setText(detailModel.getQuestion().getAddress());

        problem.setText(detailModel.getQuestion().getDetail());

        // Without a workorder the engineer name, engineer phone, helper engineers and time views
        // keep whatever text the layout gives them.
        if (detailModel.getWorkorder() != null && !detailModel.getWorkorder().equals("")) {
            tv_AssignedTo.setText(detailModel.getWorkorder().getAssigned_to());//处理工程师
            engineer_phone.setText(detailModel.getWorkorder().getAssigned_to_mobile());//处理工程师电话
            tv_Engineers.setText(HNJsonArray.ToArrayString(detailModel.getWorkorder().getEngineers()));
            // An estimate of 2 is shown as "2小时".
            time.setText(detailModel.getWorkorder().getEstimate() + "小时");
        }

        loca_address.setText(detailModel.getQuestion().getPosition().getAddress());
        imageLoader.displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        List<String> keywords = new ArrayList<>();
        // The tags are refreshed only for a non-null, non-empty keyword list; otherwise the flow
        // layout keeps its layout content.
        if (detailModel.getQuestion().getKeywords() != null) {
            if (detailModel.getQuestion().getKeywords().size() > 0) {
                for (int i = 0; i < detailModel.getQuestion().getKeywords().size(); i++) {
                    try {
                        // An entry that is not a String throws on the cast to String and is skipped,
                        // so the tag list can be shorter than the keyword list.
                        String keyword = detailModel.getQuestion().getKeywords().get(i);
                        keywords.add(keyword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshCategorys(flred2, keywords);
            }
        }
    }

    public void refreshCategorys(FlowlayoutTags flowlayout, List<String> tags) {
        // Clearing first stops tags from an earlier call staying next to the new ones.
        flowlayout.removeAllViews();
        flowlayout.setTags(tags);
        flowlayout.setTagsUncheckedColorAnimal(false);
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    if (detailModel.getQuestion() != null) {
                        // A call is started only when TimeUtils.isFastClick() returns false, so a
                        // rapid second tap does nothing.
                        if (!TimeUtils.isFastClick()) {
                            dialogCall("" + detailModel.getQuestion().getContactor_phone());
                        }
                    } else {
                        showToast(ClientResquestCompletedDetailsToRequestActivity.this, "不能拨打电话");
                    }
                    break;
                case R.id.tv_engineer_phone:
                    // The engineer's number must be non-null and non-empty; otherwise a toast says
                    // the call can't be made.
                    if (detailModel.getWorkorder() != null && detailModel.getWorkorder().getAssigned_to_mobile() != null && !detailModel.getWorkorder().getAssigned_to_mobile().equals("")) {
                        if (!TimeUtils.isFastClick()) {
                            dialogCall("" + detailModel.getWorkorder().getAssigned_to_mobile());
                        }
                    } else {
                        showToast(ClientResquestCompletedDetailsToRequestActivity.this, "不能拨打电话");
                    }
                    break;
                case R.id.request_untreated_details_map:
                    // No map URL means no location to show, so the map screen is opened only when
                    // one exists.
                    if (detailModel.getQuestion().getPosition().getMap() == null || detailModel.getQuestion().getPosition().getMap().equals("")) {
                        Toast.makeText(ClientResquestCompletedDetailsToRequestActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(ClientResquestCompletedDetailsToRequestActivity.this, ClientResquestMapActivity.class);
                        // ClientResquestMapActivity splits this string at a comma into longitude
                        // then latitude.
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    //图片
    private void ShowImages() {
        // imageView holds six slots, so only the first six images are shown. Slot i shows image i.
        for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
            // Every dot in the image entry becomes a slash, so an entry "pic.123.jpg" becomes
            // "pic/123/jpg" and the URL is image_url + "pic/123/jpg".
            String path = detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
            String url_image = image_url + path;
            ImageView iv = imageView[i];
            if (iv != null) {
                ImageLoader.getInstance().displayImage(url_image, iv);
            }
        }
    }

    /**
     * Order matters: the field must be assigned first because ShowImages, loadData and the adapter
     * all read it.
     */
    private void getCompletedDetailsjson(DetailModel detail) {
        detailModel = detail;

        ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));

        ShowImages();

        loadData();

        // The adapter gets the question's logs; onItemClick casts its items back to LogsBean.
        ClientFormerAdapter adapter = new ClientFormerAdapter(this, detailModel.getQuestion().getLogs());
        listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the adapter's getItem to return the LogsBean at that position; the
        // bean travels to ClientDetailActivity as the Serializable extra "logs".
        DetailModel.QuestionBean.LogsBean information = (DetailModel.QuestionBean.LogsBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(ClientResquestCompletedDetailsToRequestActivity.this, ClientDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("logs", information);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
