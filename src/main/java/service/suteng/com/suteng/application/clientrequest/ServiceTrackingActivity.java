/*
 * Shows a paged list of the logged-in user's questions for one status, fetched from the server,
 * with pull-to-refresh and load-more. getQuestions fills the shared request packet from the login,
 * the status and the page counter, then sends it asynchronously. Its callback either passes the
 * data to handleMessage, which replaces the adapter for a first page or appends a later page, or
 * calls loadFailed, which stops the indicators and rolls back the page counter. onRefresh and
 * onLoad drive the counter, and question_status picks which questions are requested. Tapping a row
 * opens the activity returned by intentActivity with the question id.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.Call;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.ClientResquestAdapter;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PageQuestionModel;
import service.suteng.com.suteng.util.model.packets.QuestionsPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

/**
 *   服务跟踪的界面
 */

public class ServiceTrackingActivity extends BaseServiceActivity {


    protected ListView listview;
    protected View header;

    String url ="http://203.0.113.10:8080/";
    protected RefreshLayout swipeLayout;
    QuestionsPacket qp = new QuestionsPacket();
    ZProgressHUD zProgressHUD;

    /**
     * 1-based index of the page most recently requested; onRefresh resets it to 1, onLoad raises
     * it before asking, and loadFailed lowers it again after a failed append.
     */
    int count = 1;
    ClientResquestAdapter adapter;
    /**
     * Last parsed response page; onLoad reads its page count to decide whether another page
     * exists, so no load-more request is sent until a first response has arrived.
     */
    PageQuestionModel pm;
    RelativeLayout rl_service;//点击后隐藏并显示列表
    ImageView service_pup;//要跳转到提交服务工单弹出的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        zProgressHUD = new ZProgressHUD(this);
        // Created with no data so that adapter is not null; it is not attached to the list until
        // handleMessage replaces it with the first page.
        adapter = new ClientResquestAdapter(this, null);
        setMyTitle("服务跟踪");
        // The header is added with no data item, so getItemAtPosition returns null for row 0,
        // which the click listener relies on to ignore it.
        listview.addHeaderView(header);
        service_pup.setImageResource(R.mipmap.service_track);
        getQuestions(0);
    }

    @Override
    protected void setStatus() {
        // The status code this leaves in question_status is what getQuestions sends as the
        // packet's Status; the booking subclass overrides it with 0.
        question_status = 1;
    }

    @Override
    protected void setRightImage() {}

    @Override
    protected View getChildView() {
       return View.inflate(this, R.layout.service_booking,null);
    }

    @Override
    protected void setRightButton() {

    }


    protected  void init(){
        listview = (ListView)findViewById(R.id.listView);
        header = getLayoutInflater().inflate(R.layout.header, null);
        swipeLayout = (RefreshLayout)findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        listview.setOnItemClickListener(lis);
        rl_service = (RelativeLayout)findViewById(R.id.rl_service);
        service_pup = (ImageView)findViewById(R.id.iv_service);

       rl_service.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               rl_service.setVisibility(View.GONE);
               swipeLayout.setVisibility(View.VISIBLE);
           }
       });


    }


    protected AdapterView.OnItemClickListener lis = new AdapterView.OnItemClickListener()  {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             if (parent.getItemAtPosition(position) == null) {
                 return; // the header row
             }
             // intentActivity is the hook a subclass overrides to open a different detail screen;
             // the same "id" extra is passed either way.
             Intent intent = new Intent(ServiceTrackingActivity.this, intentActivity());
             intent.putExtra("id",((PageQuestionModel.QuestionsBean)parent.getItemAtPosition(position)).getId());
             startActivity(intent);
         }
     };
    protected Class<?> intentActivity(){
        return ClientResquestProcessingDetailsActivity.class;
    }
    /**
     * upOrDown 0 replaces the list with page count and 1 appends page count to it; callers set
     * count before calling.
     */
    protected void getQuestions(final int upOrDown ){

        Log.i("状态","----------question_status="+question_status);
        qp.UserId = Global.loginModel.UserId;
        qp.Status = question_status;
        qp.PageSize = Global.pageSize;
        qp.PageIndex = count;

        Communication.getInstance(url).Communicate(new HttpUtilsCallback(qp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败");
                zProgressHUD.show();
                loadFailed(upOrDown);
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(ServiceTrackingActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
                    loadFailed(upOrDown);
                    return;
                }
                ServiceTrackingActivity.this.handleMessage(upOrDown, msg.Data);
            }
        });
    }

    // 请求失败：收起刷新和加载，加载更多失败的那一页下次重新请求
    private void loadFailed(int upOrDown) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoading(false);
        if (upOrDown == 1) {
            // For example, a failed load of page 3 sets count back to 2, so the next onLoad asks
            // for page 3 again.
            count--;
        }
    }

    private void handleMessage(int upOrDown, String data) {
        pm = getModle(data, PageQuestionModel.class);
        // An empty page hides the list and shows the rl_service placeholder; tapping the
        // placeholder swaps them back.
        if (pm.getQuestions().size()<=0){
            rl_service.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);

        } else {
            rl_service.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
        }
        switch (upOrDown) {
            case 0:
                swipeLayout.setRefreshing(false);
                adapter= new ClientResquestAdapter(this, pm.getQuestions());
                listview.setAdapter(adapter);
                break;
            case 1:
                swipeLayout.setLoading(false);
                adapter.addList(pm.getQuestions());
                break;

        }
    }

    @Override
    public void onLoad() {
        // With a page count of 3, requests stop once count reaches 3; instead the loading
        // indicator is cleared after one second.
        if (pm != null && count < pm.getPage_count()) {
            count++;
            getQuestions(1);
        } else {
            swipeLayout.postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setLoading(false);
                }
            }, 1000);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 in mode 0, so a successful response replaces the adapter
        // rather than appending.
        count = 1;
        getQuestions(0);
    }
}
