/*
 * Shows the original service request behind a completed work order, using the DetailModel that
 * EngineerCompletedDetailsActivity sends as the "detail" extra; no network request is made.
 * onCreate configures the image loader, binds the views, then reads the extra and renders the map
 * image, the photos and the text fields. Here the title, number and detail come from the question
 * instead of the work order. The log list holds the question's logs, and tapping a row opens
 * ClientDetailActivity. Views must be bound before rendering, because rendering writes into them.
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
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

/**
 * 工程师，工单详情，原服务预约
 */
public class EngineerCompletedDetailsToRequestActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    String id;
    NoScrollGridView listview;
   TextView  loca_address;
    ImageView map,pull;
    TextView order_id, contactor_name, contactor_phone, address, time;
    TextView product_name,problem,title,tv_AssignedTo,tv_Engineers;
    LinearLayout ll_engineer_phone,ll_content_time;
    ImageView[] imageView;//6张图片
    ImageView image1,image2,image3,image4,image5,image6;//6张图片
    DetailModel detailModel;
    /**
     * Prefix that each converted photo path is appended to in ShowImages.
     */
    String image_url="http://203.0.113.1:8099";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private FlowlayoutTags flred2;
    TextView textView10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        setMyTitle("原服务预约");
        // Rendering finishes synchronously here, so the list already has its adapter when the item
        // listener is attached on the next line.
        getCompletedDetailsjson();
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this,R.layout.engineer_completed_details_request,null);
    }

    @Override
    protected void setRightButton() {

    }

    private void init() {
        textView10=(TextView)findViewById(R.id.textView10);
        // The number label is renamed to show a request number, because order_id displays the
        // question's id on this screen.
        textView10.setText("预约编号");
        ll_engineer_phone=(LinearLayout)findViewById(R.id.ll_engineer_phone);
        ll_content_time=(LinearLayout)findViewById(R.id.ll_content_time);
        ll_engineer_phone.setVisibility(View.GONE);
        // The phone and time rows are hidden; the time field is still filled by RenderView but
        // stays out of view.
        ll_content_time.setVisibility(View.GONE);
        pull=(ImageView)findViewById(R.id.pull);
        map=(ImageView)findViewById(R.id.request_untreated_details_map);
        loca_address=(TextView)findViewById(R.id.tv_loca_address);
        listview=(NoScrollGridView)findViewById(R.id.listview);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);//已解决
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);//帮助了
        ll_engineer_phone=(LinearLayout)findViewById(R.id.ll_engineer_phone);
        ll_engineer_phone.setVisibility(View.GONE);
        image1=(ImageView)findViewById(R.id.iv_image1);
        image2=(ImageView)findViewById(R.id.iv_image2);
        image3=(ImageView)findViewById(R.id.iv_image3);
        image4=(ImageView)findViewById(R.id.iv_image4);
        image5=(ImageView)findViewById(R.id.iv_image5);
        image6=(ImageView)findViewById(R.id.iv_image6);
        imageView=new ImageView[]{image1,image2,image3,image4,image5,image6};
        title=(TextView)findViewById(R.id.tv_title);
        product_name=(TextView)findViewById(R.id.tv_product_name);
        order_id=(TextView)findViewById(R.id.tv_order_number);
        contactor_name=(TextView)findViewById(R.id.tv_content_name);
        contactor_phone=(TextView)findViewById(R.id.tv_content_phone);
        address=(TextView)findViewById(R.id.tv_content_address);
        time=(TextView)findViewById(R.id.tv_time);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        problem=(TextView)findViewById(R.id.tv_problem);
        contactor_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
    }
    /**
     * The assignee, engineers and estimate still come from the work order, while every other text
     * field comes from the question.
     */
    private void RenderView() {
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        DetailModel.WorkorderBean workorderBean=detailModel.getWorkorder();
        title.setText(questionBean.getTitle());
        product_name.setText(questionBean.getProduct_name());
        order_id.setText(questionBean.getId());
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());
        address.setText(questionBean.getAddress());
        problem.setText(questionBean.getDetail());
        tv_AssignedTo.setText(workorderBean.getAssigned_to());
        tv_Engineers.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
        // The estimate gets an hours suffix; for example, 2 displays as "2小时".
        time.setText(workorderBean.getEstimate()+"小时");
        loca_address.setText(questionBean.getPosition().getAddress());
        imageLoader.displayImage(questionBean.getPosition().getMap(),map, DownLoadImage.cache(R.mipmap.android));

        // The adapter's items are question LogsBean objects, which onItemClick casts each clicked
        // row to.
        ClientFormerAdapter adapter=new ClientFormerAdapter(this,detailModel.getQuestion().getLogs());
        listview.setAdapter(adapter);

        List<String> keywords=new ArrayList<>();
        // Tags are set only when at least one keyword exists. A keyword whose toString throws is
        // logged and left out.
        if(detailModel.getQuestion().getKeywords()!=null&&detailModel.getQuestion().getKeywords().size()>0) {
            for (int i = 0; i < detailModel.getQuestion().getKeywords().size(); i++) {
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

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // The old tag views are removed before the new list is set, so tags never stack across
        // calls.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    private void ShowImages() {
        // Stops at whichever runs out first, the photos or the six image slots; empty slots are
        // skipped.
        for (int i=0;i<detailModel.getQuestion().getImages().size()&&i<imageView.length;i++) {
            // Each '.' is turned into '/', so "img.1.jpg" becomes "img/1/jpg", which is appended
            // directly to image_url.
            String path=detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
            String url_image=image_url+path;
            ImageView iv=imageView[i];
            if(iv!=null){
               ImageLoader.getInstance().displayImage(url_image,iv);
           }
        }
    }


    /**
     * Shared by the phone text, the pull arrow and the map; the pull arrow has no case and does
     * nothing.
     */
    View.OnClickListener lis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_content_phone:
                    // When isFastClick reports a rapid repeat tap, no second call dialog is
                    // opened.
                    if (!TimeUtils.isFastClick()) {
                        dialogCall(detailModel.getQuestion().getContactor_phone()+"");
                    }
                break;
                case R.id.request_untreated_details_map:
                    // Opens the map screen with the coordinate and address only when the map URL
                    // is non-null and non-empty; otherwise a toast is shown.
                    if(detailModel.getQuestion().getPosition().getMap()!=null&&(!detailModel.getQuestion().getPosition().getMap().equals(""))) {
                        Intent intent = new Intent(EngineerCompletedDetailsToRequestActivity.this, ClientResquestMapActivity.class);
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    }else {
                        Toast.makeText(EngineerCompletedDetailsToRequestActivity.this,"当前没有地图信息",Toast.LENGTH_SHORT).show();
                    }
                break;
            }
        }
    };
    private void getCompletedDetailsjson() {
        // Expects the "detail" extra to be present, because every following step reads through
        // detailModel.
        detailModel = (DetailModel) getIntent().getSerializableExtra("detail");
        imageLoader.displayImage(detailModel.getQuestion().getPosition().getMap(),map,DownLoadImage.cache(R.mipmap.android));
        ShowImages();
        RenderView();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast matches the question LogsBean items that RenderView gives ClientFormerAdapter;
        // the log is passed on as the "logs" extra.
        DetailModel.QuestionBean.LogsBean information=(DetailModel.QuestionBean.LogsBean) parent.getItemAtPosition(position);
        Intent intent=new Intent(this, ClientDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("logs",information);
        intent.putExtras(bundle);
        startActivity(intent);


    }
}
