/*
 * Shows a finished service request. On creation it sends a details request with the logged-in user
 * id and the "id" intent extra, parses the reply into detailModel, then fills the text views, map,
 * photos, keyword tags and processing-log grid. Only after that does it request the comments for
 * the work order. detailModel is the shared state every click handler and jumpActivity read from,
 * so they can act only after the details reply has arrived. A cancelled request (question status 6
 * or no work order) hides the content and shows a dialog instead, and onNewIntent reloads only the
 * comments.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import service.suteng.com.suteng.adapter.engineer.ClientResquestAssessCompletedAdapter;
import service.suteng.com.suteng.adapter.engineer.ClientResquestProcessingDetailsAdapter;
import service.suteng.com.suteng.application.engineer.EngineerSignDetailActivity;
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
import service.suteng.com.suteng.util.model.packets.DetailPacket;
import service.suteng.com.suteng.util.timebutton.TimeUtils;
import service.suteng.com.suteng.view.OnDialogCllick;

public class ClientResquestCompletedDetailsActivity extends MyBaseActivity {
    private static final String TAG = "ClientResquest";
    /*
    * 默认地址
    * */
    String url = "http://203.0.113.10:8080/";
    /**
     * Prefix for photo URLs: ShowImages appends each converted image path to it directly, with no
     * separator added.
     */
    String image_url = "http://203.0.113.10:8099";
    /**
     * Stays null until a comments reply is parsed in handleAssessMessage, and is replaced
     * wholesale on each reload.
     */
    CommentModels commentModels = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView pull;
    /* 赋值上一级的id*/
    String id;
    /*
    * 设置多标签*/
    private FlowlayoutTags flred2;
    ImageView map; //地图
    TextView order_id//订单编号,
            , problem; //问题描述
    Button assess; //评价
    TextView title, product_name;
    TextView contactor_name;
    TextView contactor_phone;
    TextView engineer_phone;
    TextView address;
    TextView time;
    TextView loca_address;
    TextView tv_AssignedTo;
    TextView tv_Engineers;
    TextView inputeAssess;
    TextView overview;
    RatingBar ratingBar;
    RelativeLayout rl_overview;
    ScrollView scrollView;
    /*显示评价*/
    NoScrollGridView assessListview;
    /*
    * 处理日志
    * */
    NoScrollGridView listview;

    ImageView image1, image2, image3, image4, image5, image6;
    ImageView[] imageView;
    /**
     * Set once the details reply is parsed; null before that, which the click handlers and
     * jumpActivity test for.
     */
    DetailModel detailModel;

    /**
     * Must run before getCompletedDetails, because the reply callback writes into the views found
     * here and the listeners attached here read detailModel.
     */
    private void init() {
        pull = (ImageView) findViewById(R.id.pull);
        map = (ImageView) findViewById(R.id.request_untreated_details_map);
        loca_address = (TextView) findViewById(R.id.tv_loca_address);
        listview = (NoScrollGridView) findViewById(R.id.listview);
        assessListview = (NoScrollGridView) findViewById(R.id.list_view);
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);
        assess = (Button) findViewById(R.id.bt_assess);
        inputeAssess = (TextView) findViewById(R.id.tv_input_assess);
        overview = (TextView) findViewById(R.id.tv_overview);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_AssignedTo = (TextView) findViewById(R.id.tv_solve_engineer);
        tv_Engineers = (TextView) findViewById(R.id.tv_help_engineer);
        rl_overview = (RelativeLayout) findViewById(R.id.rl_overciew);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        image1 = (ImageView) findViewById(R.id.iv_image1);
        image2 = (ImageView) findViewById(R.id.iv_image2);
        image3 = (ImageView) findViewById(R.id.iv_image3);
        image4 = (ImageView) findViewById(R.id.iv_image4);
        image5 = (ImageView) findViewById(R.id.iv_image5);
        // The array order fixes which photo goes where: image index i in the question's list is
        // shown in imageView[i], so the third photo lands in image3.
        image6 = (ImageView) findViewById(R.id.iv_image6);        imageView = (new ImageView[]{image1, image2, image3, image4, image5, image6});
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
        contactor_phone.setOnClickListener(lis);
        engineer_phone.setOnClickListener(lis);
        pull.setOnClickListener(lis);
        map.setOnClickListener(lis);
        assess.setOnClickListener(lis);
        listview.setOnItemClickListener(listen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is configured before any displayImage call; map and photo loading in the
        // reply handlers depend on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        // The request is asynchronous, so the title and right button below are set before any data
        // arrives.
        getCompletedDetails();
        setMyTitle("已完成");
        setVisibleButton("原服务预约");
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_completed_details, null);
    }

    @Override
    protected void setRightButton() {
        // The right button opens the original booking; before the details load, jumpActivity does
        // nothing.
        jumpActivity();
    }

    /**
     * 重新加载
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needs detailModel to be loaded already, because getAssessItem reads the work order id
        // from it.
        getAssessItem();
    }

    /**
     * 获取评价的条目
     */
    private void getAssessItem() {
        // Asks for the comments of one work order for the logged-in user; a non-zero ResCode shows
        // ResDesc as a toast and leaves the current comments on screen.
        CommentPacket cp = new CommentPacket();
        cp.UserId = Global.loginModel.UserId;
        cp.WorkorderId = detailModel.getWorkorder().getId();
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(cp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ClientResquestCompletedDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(ClientResquestCompletedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    handleAssessMessage(msg.Data);
                }
            }
        });
    }

    /**
     * 处理评价的条目
     *
     * @param Data
     */
    private void handleAssessMessage(String Data) {
        // The assess button is hidden whenever any comment exists, even one with Remarked other
        // than 1. For example, one comment with Remarked 0 hides both the overview block and the
        // button.
        commentModels = CommentModels.CreateInstance(Data);
        randerView();
        if (commentModels.size() > 0) {
            assess.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     */
    private void randerView() {
        // The overview block and the comment grid are shown only when a comment with Remarked
        // equal to 1 exists; otherwise the block is hidden and no adapter is set.
        CommentModel firstComment = getFirstCommentModel();
        if (firstComment == null) {
            rl_overview.setVisibility(View.GONE);
        } else {
            rl_overview.setVisibility(View.VISIBLE);
            overview.setText(firstComment.Name);
            ratingBar.setRating(firstComment.Level);
            inputeAssess.setText(firstComment.Remark);
            ClientResquestAssessCompletedAdapter adapter = new ClientResquestAssessCompletedAdapter(this, commentModels,
                    assessListview);
            assessListview.setAdapter(adapter);

        }
    }

    /**
     * 获取第一条评价(主评价)
     *
     * @return
     */
    private CommentModel getFirstCommentModel() {
        // Returns the first non-null entry whose Remarked is 1 and skips null entries. An empty
        // list, or one with no such entry, gives null.
        CommentModel result = null;
        for (int i = 0; i < commentModels.size(); i++) {
            CommentModel cm = commentModels.get(i);
            if (cm != null) {
                if (cm.Remarked == 1) {
                    result = cm;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取详细信息
     */
    private void getCompletedDetails() {
        // Fetches the work order by the "id" extra. Success hands the raw Data string to
        // getCompletedDetailsjson, and failure only shows a toast, leaving the screen empty.
        DetailPacket dp = new DetailPacket();
        dp.UserId = Global.loginModel.UserId;
        dp.Id = getIntent().getStringExtra("id");
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(dp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ClientResquestCompletedDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(ClientResquestCompletedDetailsActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                } else {
                    getCompletedDetailsjson(msg.Data);
                }
            }
        });
    }

    private void loadData() {
        // Assumes the question has a position; a missing one throws, and the caller catches it.
        DetailModel.WorkorderBean workorderBean = detailModel.getWorkorder();
        DetailModel.QuestionBean questionBean = detailModel.getQuestion();
        title.setText(workorderBean.getTitle());
        product_name.setText(questionBean.getProduct_name());//机器
        order_id.setText(workorderBean.getId());
        contactor_name.setText(questionBean.getContactor_name());//联系人
        contactor_phone.setText(questionBean.getContactor_phone());//联系人电话
        address.setText(questionBean.getAddress());//地址
        problem.setText(workorderBean.getDetail());

        /**已分配给*/
        tv_AssignedTo.setText(workorderBean.getAssigned_to());
        /**协助工程师*/
        tv_Engineers.setText(HNJsonArray.ToArrayString(workorderBean.getEngineers()));
        //维修时间
        time.setText(workorderBean.getEstimate() + "小时");
        /**位置*/
        loca_address.setText(questionBean.getPosition().getAddress());
        imageLoader.displayImage(questionBean.getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));
        /**
         * 已分配给加载
         */
        tv_AssignedTo.setText(detailModel.getWorkorder().getAssigned_to());
        /*已分配给电话*/
        engineer_phone.setText(detailModel.getWorkorder().getAssigned_to_mobile());
        /**
         * 协助工程紫类型标签
         */
        tv_Engineers.setText(HNJsonArray.ToArrayString(detailModel.getWorkorder().getEngineers()));
        time.setText(detailModel.getWorkorder().getEstimate() + "小时");
        /**
         * 地点
         */
        loca_address.setText(questionBean.getPosition().getAddress());
        imageLoader
                .displayImage(detailModel.getQuestion().getPosition().getMap(), map, DownLoadImage.cache(R.mipmap.android));

        /*设置问题描述标签*/
        List<String> keywords = new ArrayList<>();
        if (detailModel.getQuestion().getKeywords() != null) {
            if (detailModel.getQuestion().getKeywords().size() > 0) {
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

    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags, List<String> list) {
        // Existing tag views are cleared first, so a refresh replaces the tags rather than
        // appending to them.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    private void ShowImages() {
        // Only the first six images have a view to show them in.
        for (int i = 0; i < detailModel.getQuestion().getImages().size() && i < imageView.length; i++) {
            String path = detailModel.getQuestion().getImages().get(i).toString();
            // Every dot becomes a slash, including the extension dot. For example, "a.b.jpg"
            // becomes "a/b/jpg", which is then appended to image_url.
            path = path.toString().replace(".", "/");
            String url_image = image_url + path;
            ImageView iv = imageView[i];
            if (iv != null) {
                // A slot whose view is null is skipped rather than loaded.
                ImageLoader.getInstance().displayImage(url_image, iv);
            }
        }
    }

    private void getCompletedDetailsjson(String Data) {
        // Replies of three characters or fewer are ignored entirely, leaving detailModel null and
        // the screen unfilled.
        if (Data.length() > 3) {
            detailModel = getModle(Data, DetailModel.class);
            /*判断是否被取消*/
            if (detailModel.getQuestion().getStatus() == 6 || detailModel.getWorkorder() == null) {
                scrollView.setVisibility(View.GONE);
                showMyDialog(true, "提示：服务预约已被取消", "我知道了", "查看原服务预约", new OnDialogCllick() {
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
                // Returning here skips the log grid, the detail fields and the comment request,
                // but detailModel stays set, so the right button can still open the original
                // booking.
                return;
            }

            ImageLoader.getInstance().displayImage(detailModel.getQuestion().getPosition().getMap(), map
                    , DownLoadImage.cache(R.mipmap.android));

            // ShowImages runs outside the try below, so a failure while loading photos is not
            // caught there.
            ShowImages();
            if (detailModel.getWorkorder() != null) {
                ClientResquestProcessingDetailsAdapter adapter = new ClientResquestProcessingDetailsAdapter(this,
                        detailModel.getWorkorder().getLogs());
                listview.setAdapter(adapter);
                // loadData and getAssessItem share one try, so an exception in loadData also skips
                // the comment request; it is only printed.
                try {
                    loadData();
                    getAssessItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    AdapterView.OnItemClickListener listen = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked processing-log entry is passed whole as a Serializable extra under
            // "logs" to the sign-detail screen.
            DetailModel.WorkorderBean.LogsBean information = (DetailModel.WorkorderBean.LogsBean) parent
                    .getItemAtPosition
                            (position);
            Intent intent = new Intent(ClientResquestCompletedDetailsActivity.this, EngineerSignDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("logs", information);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    };
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // detailModel stays null until the details arrive, so a tap before then does nothing.
            if (detailModel == null) return;
            switch (v.getId()) {
                // Each phone tap is dropped if TimeUtils.isFastClick reports a repeat, so fast
                // double taps open one call dialog.
                case R.id.tv_content_phone:
                    if (detailModel.getQuestion() != null) {
                        if (!TimeUtils.isFastClick()) {
                            dialogCall(detailModel.getQuestion().getContactor_phone() + "");
                        }
                    } else {
                        showToast(ClientResquestCompletedDetailsActivity.this, "不能拨打电话");

                    }
                    break;
                case R.id.tv_engineer_phone:
                    if (detailModel.getWorkorder() != null) {
                        if (!TimeUtils.isFastClick()) {
                            dialogCall(detailModel.getWorkorder().getAssigned_to_mobile() + "");
                        }
                    } else {
                        showToast(ClientResquestCompletedDetailsActivity.this, "不能拨打电话");

                    }
                    break;
                case R.id.request_untreated_details_map:
                    // The map screen opens only when the map URL is non-null and non-empty; it
                    // receives the coordinate and address, not the map URL.
                    if (detailModel.getQuestion().getPosition().getMap() != null && !detailModel.getQuestion()
                            .getPosition().getMap().equals("")) {
                        Intent intent = new Intent(ClientResquestCompletedDetailsActivity.this,
                                ClientResquestMapActivity.class);
                        intent.putExtra("coordinate", detailModel.getQuestion().getPosition().getCoordinate());
                        intent.putExtra("address", detailModel.getQuestion().getPosition().getAddress());
                        startActivity(intent);
                    } else {
                        Toast.makeText(ClientResquestCompletedDetailsActivity.this, "当前没有地图信息", Toast
                                .LENGTH_SHORT).show();
                    }
                    break;
                case R.id.bt_assess:
                    Intent intent = new Intent(ClientResquestCompletedDetailsActivity.this,
                            ClientResquestAssessActivity.class);
                    // The work order id is sent under "s_order_id". The assess screen also gets
                    // the product category and the booking id, which it hands back under "id".
                    intent.putExtra("s_order_id", detailModel.getWorkorder().getId());
                    intent.putExtra("id", detailModel.getQuestion().getId());
                    intent.putExtra("product_category_id", detailModel.getQuestion().getProduct_category_id());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Passes the whole parsed detail model under "detail". Before the details load, nothing
     * happens.
     */
    private void jumpActivity() {
        if (detailModel != null) {
            Intent intent = new Intent(this,
                    ClientResquestCompletedDetailsToRequestActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail", detailModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
