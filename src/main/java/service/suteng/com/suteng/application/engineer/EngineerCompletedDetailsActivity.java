/*
 * Shows one completed work order to an engineer. onCreate binds the views, then sends two
 * independent requests keyed by the "id" intent extra. The detail response fills detailModel, the
 * photos, the text fields, the log list and the keyword tags. The comment response fills the
 * overview, rating and remark, or hides that block. The two responses may arrive in either order
 * and write to different views. detailModel stays null until the detail response succeeds, and the
 * click handler and right button return early until then.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import service.suteng.com.suteng.adapter.engineer.ClientResquestAssessCompletedAdapter;
import service.suteng.com.suteng.adapter.engineer.ClientResquestProcessingDetailsAdapter;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.CommentModel;
import service.suteng.com.suteng.util.model.CommentModels;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.CommentPacket;
import service.suteng.com.suteng.util.model.packets.CompletedPacket;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

public class EngineerCompletedDetailsActivity extends MyBaseActivity {
    RatingBar ratingBar;
    String id;
    NoScrollGridView listview, assessListview;
    TextView loca_address;
    ImageView map,pull;
    TextView title, product_name, order_id, contactor_name, contactor_phone, address, time,inputeAssess,problem,overview;
    TextView tv_AssignedTo,tv_Engineers;
    ImageView[] imageView;//6张图片
    ImageView image1, image2, image3, image4, image5, image6;//6张图片
    LinearLayout ll_engineer_phone;
    DetailModel detailModel;
    /**
     * Base address that Communication is created with for both requests on this screen.
     */
    String url = "http://203.0.113.1:8080/";
    /**
     * Prefix that each photo path from the question is appended to in ShowImages.
     */
    String image_url = "http://203.0.113.1:8099";
    /**
     * Same singleton that ShowImages fetches again through ImageLoader.getInstance(); it is
     * configured in onCreate before any image is requested.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    CommentModels commentModels;
    private FlowlayoutTags flred2;
    RelativeLayout rl_overview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the requests go out, because both callbacks write straight
        // into these fields.
        init();
        setMyTitle("已完成");
        setVisibleButton("原服务预约");
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The two requests are not chained, so neither handler may assume the other's data has
        // arrived.
        getCompletedDetails();
        getAssessItem();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this,R.layout.engineer_completed_details,null);
    }

    /**
     * Passes the current detailModel as the "detail" extra, which
     * EngineerCompletedDetailsToRequestActivity reads in getCompletedDetailsjson. Until the details
     * have loaded, the button does nothing.
     */
    @Override
    protected void setRightButton() {
        if (detailModel == null) return;
        Intent intent = new Intent(EngineerCompletedDetailsActivity.this, EngineerCompletedDetailsToRequestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail",detailModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void init() {
        pull = (ImageView) findViewById(R.id.pull);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        listview = (NoScrollGridView) findViewById(R.id.listview);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        assessListview=(NoScrollGridView)findViewById(R.id.list_view);//评估listview
        inputeAssess=(TextView)findViewById(R.id.tv_input_assess);//输入的评估
        overview=(TextView)findViewById(R.id.tv_overview);//概述
        ratingBar=(RatingBar)findViewById(R.id.ratingBar);//评分
        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);//已解决
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);//帮助了
        rl_overview=(RelativeLayout)findViewById(R.id.rl_overciew);
        ll_engineer_phone = (LinearLayout) findViewById(R.id.ll_engineer_phone);
        // The engineer phone row is not used on this screen and is hidden up front.
        ll_engineer_phone.setVisibility(View.GONE);

        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        image6 = (ImageView) findViewById(R.id.iv_image6);
        // Array order fixes the mapping: question image 0 goes into iv_image1, image 1 into
        // iv_image2, and so on.
        imageView = new ImageView[]{image1, image2, image3, image4, image5, image6};

        title = (TextView) findViewById(R.id.tv_title);
        product_name = (TextView) findViewById(R.id.tv_product_name);
        order_id = (TextView) findViewById(R.id.tv_order_number);
        contactor_name = (TextView) findViewById(R.id.tv_content_name);
        contactor_phone = (TextView) findViewById(R.id.tv_content_phone);
        address = (TextView) findViewById(R.id.tv_content_address);
        time = (TextView) findViewById(R.id.tv_time);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        problem=(TextView)findViewById(R.id.tv_problem);

        contactor_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
        // Rows of this list are work-order log entries built in RenderView; listen opens one of
        // them.
        listview.setOnItemClickListener(listen);
    }
    /**
     * Sends the current user id and the work order id. A transport error is shown as a toast, as
     * is a nonzero ResCode with its ResDesc text; only ResCode 0 passes Data on to be parsed.
     */
    private void getAssessItem(){
        CommentPacket cp=new CommentPacket();
        cp.UserId=Global.loginModel.UserId;
        cp.WorkorderId=getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(cp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerCompletedDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(EngineerCompletedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    handleAssessMessage(msg.Data);
                }
            }
        });

    }

    private void handleAssessMessage(String data){
        // Replaces any previous comment list before rendering, so the views always show the latest
        // response.
        commentModels=CommentModels.CreateInstance(data);
        randerView();
    }

    /**
     * The first remarked comment fills the overview, rating and remark text, but the adapter
     * receives the whole commentModels list. If nothing is remarked, the overview block is hidden
     * and no adapter is set on assessListview.
     */
    private void randerView(){
        CommentModel firstComment=getFirstCommentModel();
        if(firstComment==null){
            rl_overview.setVisibility(View.GONE);
        }else {
            overview.setText(firstComment.Name);
            ratingBar.setRating(firstComment.Level);
            inputeAssess.setText(firstComment.Remark);
            ClientResquestAssessCompletedAdapter adapter=new ClientResquestAssessCompletedAdapter(this,commentModels,assessListview);
            assessListview.setAdapter(adapter);
        }
    }

    /**
     * Walks the list in order, skips null entries and stops at the first whose Remarked is 1.
     * Example: [Remarked 0, null, Remarked 1, Remarked 1] returns the third entry. An empty list,
     * or one with no remarked entry, returns null.
     */
    private CommentModel getFirstCommentModel(){
        CommentModel result=null;
        for(int i=0;i<commentModels.size();i++){
            CommentModel cm=commentModels.get(i);
            if(cm!=null){
                if(cm.Remarked==1){
                    result=cm;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Uses the same request pattern as getAssessItem, but with a CompletedPacket whose Id is the
     * "id" extra.
     */
    private void getCompletedDetails() {
        CompletedPacket cp = new CompletedPacket();
        cp.UserId = Global.loginModel.UserId;
        cp.Id = getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(cp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerCompletedDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(EngineerCompletedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    handleCompletedMessage(msg.Data);
                }
            }
        });
    }

    private void handleCompletedMessage(String data) {
        // From this point the click handlers and the right button are active, because they only
        // check that detailModel is non-null.
        detailModel = getModle(data, DetailModel.class);
        imageLoader.displayImage(detailModel.getQuestion().getPosition().getMap(),map,DownLoadImage.cache(R.mipmap.android));
        ShowImages();
        RenderView();
    }

    /**
     * Title, number, detail, assignee, engineers and estimate come from the work order. Product,
     * contact, address and position come from the question.
     */
    private void RenderView() {
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();
        title.setText(workorderBean.getTitle());
        product_name.setText(questionBean.getProduct_name());
        order_id.setText(workorderBean.getId());
        contactor_name.setText(questionBean.getContactor_name());
        contactor_phone.setText(questionBean.getContactor_phone());
        address.setText(questionBean.getAddress());
        problem.setText(workorderBean.getDetail());
        tv_AssignedTo.setText(workorderBean.getAssigned_to());
        // The engineers list is turned into one display string by HNJsonArray.ToArrayString.
        tv_Engineers.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
        // The estimate is shown with an hours suffix; for example, an estimate of 3 displays as
        // "3小时".
        time.setText(workorderBean.getEstimate() + "小时");
        loca_address.setText(questionBean.getPosition().getAddress());
        imageLoader.displayImage(questionBean.getPosition().getMap(),map,DownLoadImage.cache(R.mipmap.android));

        // The adapter's items are work-order LogsBean objects, which is the type listen casts each
        // clicked row to.
        ClientResquestProcessingDetailsAdapter adapter = new ClientResquestProcessingDetailsAdapter(EngineerCompletedDetailsActivity.this, workorderBean.getLogs());
        listview.setAdapter(adapter);

        List<String> keywords = new ArrayList<>();
        // Tags are replaced only when there is at least one keyword; otherwise the flow layout
        // keeps whatever it showed before. A keyword whose toString throws is logged and skipped,
        // and the rest are still shown.
        if (detailModel.getQuestion().getKeywords() != null && detailModel.getQuestion().getKeywords().size() > 0) {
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
        // Existing tag views are cleared first, so a repeated call shows only the new list instead
        // of adding to the old one.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    /**
     * Image i goes into slot i. There are six slots, so images past the sixth are not shown; a
     * null slot is skipped.
     */
    private void ShowImages() {
        for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
            // Every '.' in the stored path becomes '/'; for example, "img.1.jpg" becomes
            // "img/1/jpg", which is then appended directly to image_url.
            String path = detailModel.getQuestion().getImages().get(i).toString().replace(".", "/");
            String url_image = image_url + path;
            ImageView iv = imageView[i];
            if (iv != null) {
                ImageLoader.getInstance().displayImage(url_image, iv);
            }
        }
    }

    /**
     * One listener serves the phone text, the pull arrow and the map. The pull arrow has no case,
     * so its clicks do nothing here.
     */
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailModel == null) return;
            switch (v.getId()) {
                case R.id.tv_content_phone:
                    // When isFastClick reports a rapid repeat tap, the call dialog is not opened
                    // again.
                    if (!TimeUtils.isFastClick()) {
                        dialogCall(detailModel.getQuestion().getContactor_phone() + "");
                    }
                    break;
                case R.id.request_untreated_details_map:
                    // The map screen opens only when a non-empty map URL exists; it receives the
                    // position's coordinate and address. Otherwise a "no map information" toast is
                    // shown.
                    if (detailModel.getQuestion().getPosition().getMap() != null && (!detailModel.getQuestion().getPosition().getMap().equals(""))) {
                        Intent intent = new Intent(EngineerCompletedDetailsActivity.this, ClientResquestMapActivity.class);
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    } else {
                        Toast.makeText(EngineerCompletedDetailsActivity.this, "当前没有地图信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener listen = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast matches the LogsBean items that RenderView gives the adapter; the log is
            // passed on as the "logs" extra.
            DetailModel.WorkorderBean.LogsBean information = (DetailModel.WorkorderBean.LogsBean) parent
                    .getItemAtPosition(position);
            Intent intent = new Intent(EngineerCompletedDetailsActivity.this, EngineerSignDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("logs", information);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
