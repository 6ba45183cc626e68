/*
 * Lets a customer rate a finished work order. It fetches rating items for the product category,
 * shows the first item with Remarked==1 as the main star rating and remark, and lists all items in
 * a grid. On submit, the typed remark is copied into that main item and every item is posted to
 * the server as a command-87 request. A shared pending counter tracks the replies, and once each
 * reply has succeeded the completed-order details screen opens. commentModels stays null until the
 * fetch response arrives, and submitting relies on it being filled.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientResquestAssessAdapter;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.callback.LoginUserCallback;
import service.suteng.com.suteng.util.model.CommentModel;
import service.suteng.com.suteng.util.model.CommentModels;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.CommentItemPacket;

/**
 * 客户端--订单完成
 */

public class ClientResquestAssessActivity extends MyBaseActivity {

    private static final String TAG = "ClientResquestAssess";



    String url = "http://203.0.113.10:8080/";

    SharedPreferences share;

    TextView overview;
    RatingBar ratingBar;
    Button assess;
    EditText inpute_assess;
    NoScrollGridView listview;
    String id;
    int product_category_id;
    /**
     * Filled asynchronously by handleAssessMessage; every reader must allow for it still being
     * null.
     */
    CommentModels commentModels;
    String workorder;

    int command_87 = 87;
    /**
     * Set to the list size just before the posts go out and decremented only by successful
     * replies, so a failed reply keeps it above zero and stops navigation.
     */
    int pending; // 还未保存的评价条目数
    /**
     * 页面初始化
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = getSharedPreferences("Activity",MODE_PRIVATE);
        init();
        Intent intent=getIntent();
        // The work order id comes from the "s_order_id" extra; a missing category extra defaults
        // to 0.
        workorder = intent.getStringExtra("s_order_id");
        product_category_id = intent.getIntExtra("product_category_id",0);
        getCommentItems();

        setMyTitle("客户评价");
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.resquest_assess_order, null);
    }

    @Override
    protected void setRightButton() {

    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.request_assess_sure:
                    String remark = inpute_assess.getText().toString();
                    // The remark is not trimmed, so text made only of spaces passes this check.
                    if(remark == null||remark.equals(""))
                     Toast.makeText(ClientResquestAssessActivity.this,"你还未输入评价",Toast.LENGTH_SHORT).show();
                     else{
                        // If the list has not loaded or has no Remarked==1 item, cm is null and
                        // cm.Remark throws; the catch below turns that into the failure toast.
                        try {
                            CommentModel cm = getFirstCommentModel();
                            cm.Remark = remark;
                            // Example: three items set pending to 3, three posts are sent, and the
                            // third successful reply brings it to 0 and navigates.
                            pending = commentModels.size();
                            for(int i= 0;i<commentModels.size();i++)
                            {
                                CommentModel cm1 = commentModels.get(i);
                                if(cm1!=null)
                                addComment(cm1);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(ClientResquestAssessActivity.this,"获取工单评价列表失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }
        }
    };
    RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener(){
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
            // Only the main item follows the star bar; a rating of 3.5 is stored as 3 by the int
            // cast.
            CommentModel cm = getFirstCommentModel();
            if(cm!=null)
            cm.Level = (int)rating;
        }
    } ;

    /**
     * view initialization
     */
    private void init() {
        overview = (TextView) findViewById(R.id.tv_overview);
        ratingBar = (RatingBar) findViewById(R.id. ratingBar);
        ratingBar.setOnRatingBarChangeListener(listener);
        assess = (Button) findViewById(R.id.request_assess_sure);
        inpute_assess = (EditText)findViewById(R.id.et_assess);
        listview = (NoScrollGridView) findViewById(R.id.listView);
        assess.setOnClickListener(lis);

    }
    /**
     * Returns the first non-null item whose Remarked is 1. It returns null when the list is null,
     * empty or has no such item.
     */
    private CommentModel getFirstCommentModel(){
        CommentModel result = null;
        for(int i= 0;commentModels!=null&&i<commentModels.size();i++)
        {
            CommentModel cm = commentModels.get(i);
            if(cm!=null)
            {
                if(cm.Remarked==1)
                {
                    //返回类型为1开始的对象
                    result = cm;
                    break;
                }
            }
        }
        return result;
    }
    private  void getCommentItems()
    {
        // Asks for the rating items of this user and product category; the packet's protocol is
        // handed to the callback.
        CommentItemPacket cp = new CommentItemPacket();
        cp.UserId = Global.loginModel.UserId;
        cp.CategoryId = product_category_id;
        Communication.getInstance(url).Communicate(
                new HttpUtilsCallback(cp.getProtocol()) {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ClientResquestAssessActivity.this,Global.error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Message msg) {
                        if(msg.ResCode!=0)
                        {
                            Toast.makeText(ClientResquestAssessActivity.this,"获取工单评价列表失败",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            //存储评价数据
                            String data = msg.Data;
                            // Payloads of three characters or fewer are ignored, so the view is
                            // not rendered and commentModels stays as it was.
                            if(data.length()>3){
                                handleAssessMessage(data);
                            }

                        }
                    }
                });
    }

    private  void  handleAssessMessage(String data)
    {
        Log.i("","----------评价="+data);
        commentModels = CommentModels.CreateInstance(data);
        RanderView();

    }
    private void RanderView(){
        CommentModel firstComment = getFirstCommentModel();
        // Forces the main item to 5 and then sets max, star count and rating from it, giving a bar
        // of 5 out of 5 stars. setMax comes before setRating so the rating is in range. setRating
        // also fires the listener, which writes 5 back to the same item.
        firstComment.Level = 5;
        overview.setText(firstComment.Name);
        ratingBar.setMax(firstComment.Level);
        ratingBar.setNumStars(firstComment.Level);
        ratingBar.setRating(firstComment.Level);
        inpute_assess.setText(firstComment.Remark);
        // Like the main comment, every item starts at full marks until the customer changes it.
        for (CommentModel cm : commentModels) {
            if (cm.Level < 1) {
                cm.Level = 5;
            }
        }

        // The grid is passed to the adapter together with the shared list, so items edited through
        // the grid are the same objects sent on submit.
        ClientResquestAssessAdapter adapter = new ClientResquestAssessAdapter(this, commentModels,listview);
       listview.setAdapter(adapter);

    }
    /**
     * Posts one rating item. Only the main item gets its remark from the input box; the others
     * send whatever Remark they carry.
     */
    private  void addComment(final CommentModel commentModel)
{
    JSONObject js = new JSONObject();
    JSONObject message = new JSONObject();
    JSONObject data = new JSONObject();

    try {
        js.put("version","1.0");
        js.put("sender","Android");
        js.put("signature","signature");
        js.put("timestamp","1212");
        js.put("digest","digest");
        // message and data are attached before they are filled. org.json keeps the object
        // references, so later puts still appear in the serialized request.
        js.put("message",message);
        message.put("command",command_87);
        message.put("data",data);

        data.put("user_id",Global.loginModel.UserId);
        data.put("workorder_id",workorder);
        data.put("level",commentModel.Level);
        data.put("item_id",commentModel.Id);
        data.put("remark",commentModel.Remark);

    } catch (JSONException e) {
        e.printStackTrace();
    }

    Log.i(TAG, "LoginVerification:33 " + js.toString());
    // The whole JSON envelope is sent as a single form parameter, and the reply is parsed as JSON
    // text.
    OkHttpUtils.post()
            .url(url)
            .addParams("",js.toString())
            .build()
            .execute(new LoginUserCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(ClientResquestAssessActivity.this,Global.error,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "onResponse:添加工单评论" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject message = object.getJSONObject("message");
                        // A rescode of "0" counts as success; any other value or a parse error
                        // shows the failure toast for that item.
                        String status = message.getString("rescode");
                        if(status.equals("0")){                       //请求成功
                            // Only the reply that takes pending to zero opens the details screen,
                            // passing on this screen's "id" extra.
                            if(--pending == 0){                        //所有条目都已保存
                            Intent intent1 = new Intent(ClientResquestAssessActivity.this, ClientResquestCompletedDetailsActivity.class);
                            intent1.putExtra("id", getIntent().getStringExtra("id"));
                            startActivity(intent1);
                            }
                        }else{
                            Toast.makeText(ClientResquestAssessActivity.this,"添加工单评论失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ClientResquestAssessActivity.this,"添加工单评论失败",Toast.LENGTH_SHORT).show();
                    }
                }
            });
}


}
