/*
 * Shows the engineer's work orders in three swipeable tabs, untreated, processing and completed,
 * sent as status 2, 3 and 4, each with its own list, pull-to-refresh, load-more and page counter.
 * getQuestions builds a request from the shared packet for one status and page; its callback
 * passes data to handleMessage, which replaces or extends that tab's adapter, then upOrDown stops
 * the matching indicator, and on failure pageBack rolls the counter back. The radio group and the
 * pager keep each other in step, and the processing and completed tabs load their first page only
 * when first shown. When a detail screen moves an order out of a tab, the row is removed locally
 * and the next tab reloads.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.EngineerAdapter;
import service.suteng.com.suteng.adapter.engineer.EngineerViewPagerAdapter;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PageWorkorderModel;
import service.suteng.com.suteng.util.model.packets.EngineerPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

/**
 * Implements the pager listener so a page change can check the matching radio button and trigger a
 * tab's first load.
 */
public class EngineerActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "EngineerActivity";
    RadioGroup radio;
    RadioButton untreated, processing, completed;
    private ViewPager viewPager;
    private List<View> vpLists;//viewpager的数据
    private EngineerViewPagerAdapter pagerAdapter;

    ListView listview_one;//未处理  2
    ListView listview_two;// 处理中  3
    ListView listview_three;//已完成 4

    protected RefreshLayout swipe_container_one;//未处理  2
    protected RefreshLayout swipe_container_two;// 处理中  3
    protected RefreshLayout swipe_container_three;//已完成 4

    EngineerAdapter adapter_one;
    private EngineerAdapter adapter_three;
    private EngineerAdapter adapter_two;

    protected View header_one;
    protected View header_two;
    protected View header_three;
    SharedPreferences share;
    String url = "http://203.0.113.10:8080/";
    boolean isCheck = false;
    String id;

    EngineerPacket ep = new EngineerPacket();
    /**
     * 1-based page counters per status, raised by each tab's load listener and reset to 1 on
     * refresh or after an order moves into that tab.
     */
    int count_four = 1;// 已完成 4
    int count_two = 1;// 未处理 2
    int count_three = 1;// 处理中 3

    //页面首次显示时才加载数据
    private boolean twoIsFirst = true;
    private boolean threeIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = getSharedPreferences("Activity", MODE_PRIVATE);
        init();
        setMyTitle("工单处理");
        listener();
        getQuestions(2, 0);
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_index, null);
    }

    @Override
    protected void setRightButton() {

    }

    private void listener() {


        viewPager.addOnPageChangeListener(this);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == untreated.getId()) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == processing.getId()) {
                    isCheck = true;
                    viewPager.setCurrentItem(1);

                } else if (checkedId == completed.getId()) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        // The pager receives the three pages built by init in tab order, so positions 0, 1 and 2
        // map to statuses 2, 3 and 4.
        pagerAdapter = new EngineerViewPagerAdapter(vpLists);
        viewPager.setAdapter(pagerAdapter);

        listview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                jump(parent, position, EngineerUntreatedDetailsActivity.class);
            }
        });
        listview_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                jump(parent, position, EngineerProcessingDetailsActivity.class);
            }
        });
        listview_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jump(parent, position, EngineerCompletedDetailsActivity.class);
            }
        });
        //未处理
        swipe_container_one.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                count_two++;
                getQuestions(2, 2);
            }
        });
        //处理中
        swipe_container_two.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                count_three++;
                getQuestions(3, 2);

            }
        });
        //已完成
        swipe_container_three.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                count_four++;
                getQuestions(4, 2);

            }
        });
        //刷新判断
        swipe_container_one.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count_two = 1;
                getQuestions(2, 1);
            }
        });
        swipe_container_two.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count_three = 1;
                getQuestions(3, 1);
            }
        });
        swipe_container_three.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count_four = 1;

                getQuestions(4, 1);
            }
        });
    }

    //跳转的Activity
    private void jump(AdapterView<?> parent, int position,  Class<?> cls) {
        // The header row was added without data, so its item is null and the tap is ignored.
        PageWorkorderModel.WorkordersBean bean = (PageWorkorderModel.WorkordersBean) parent.getItemAtPosition(position);
        if (bean == null) return;//列表头部没有工单
        Intent intent = new Intent(this, cls);
        // The id is sent as a string, and the list position, which counts the header, is sent so
        // onActivityResult can find the row again.
        intent.putExtra("id", ""+bean.getId());
        intent.putExtra("position",position);//传送了信息的序列号
        Log.i("position",position+"---------------发送的序列");
        // Request code 250 is the one onActivityResult checks before reading the result code.
        startActivityForResult(intent, 250);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250) {
            switch (resultCode) {
                // Result code 2 means the order left the untreated tab; subtracting one turns the
                // list position, which includes the header, into an index of the workorders list.
                // For example, the first order sits at position 1 and is removed from index 0.
                case 2:
                    Log.i("position",data.getIntExtra("position",-1)+"接手的序列---------------");
                    int position = data.getIntExtra("position",-1);
                    if (position!=-1){
                    wms_one.getWorkorders().remove(position-1);
                    adapter_one.notifyDataSetChanged();
                    // Changing the page also runs onPageSelected, which checks the matching radio
                    // button; the processing tab is then reloaded from page 1 so the moved order
                    // appears there.
                    viewPager.setCurrentItem(1);//跳到处理中的那一页
                    count_three = 1;
                    getQuestions(3,0);//获取处理中的工单
                    }
                    break;
                // Result code 3 does the same for an order leaving the processing tab, removing it
                // there and reloading the completed tab from page 1.
                case 3:
                    Log.i("position",data.getIntExtra("position",-1)+"接手的序列---------------");
                    int ps = data.getIntExtra("position",-1);
                    if (ps!=-1){
                    wms_two.getWorkorders().remove(ps-1);
                    adapter_two.notifyDataSetChanged();
                    viewPager.setCurrentItem(2);//跳到已完成的那一页
                    count_four = 1;
                    getQuestions(4,0);//获取已完成的工单
                    }
                    break;
            }
        }

    }

    /**
     * 初始化
     */
    private void init() {
         radio =(RadioGroup)findViewById(R.id.radio);
         untreated = (RadioButton)findViewById(R.id.rb_untreated) ;
         processing =(RadioButton)findViewById(R.id.rb_processing);
         completed = (RadioButton)findViewById(R.id.rb_completed);
         viewPager = (ViewPager)findViewById(R.id.viewPager);
        header_one = this.getLayoutInflater().inflate(R.layout.header, null);
        header_two = this.getLayoutInflater().inflate(R.layout.header, null);
        header_three = this.getLayoutInflater().inflate(R.layout.header, null);


        // Each tab inflates its own copy of vp_engin, so the three refresh layouts and lists are
        // separate views with separate headers.
        View viewOne = View.inflate(this, R.layout.vp_engin,null);
        swipe_container_one = (RefreshLayout)viewOne.findViewById(R.id.swipe_container);
        swipe_container_one.setColorSchemeResources(
                R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listview_one = (ListView) viewOne.findViewById(R.id.listView);
        // Header rows carry no data item, so they yield null from getItemAtPosition, which jump
        // checks.
        listview_one.addHeaderView(header_one);

        View viewTwo = View.inflate(this,R.layout.vp_engin,null);
        swipe_container_two = (RefreshLayout)viewTwo.findViewById(R.id.swipe_container);
        swipe_container_two.setColorSchemeResources(
                R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listview_two = (ListView) viewTwo.findViewById(R.id.listView);
        listview_two.addHeaderView(header_two);

        View viewThree = View.inflate(this,R.layout.vp_engin,null);
        swipe_container_three = (RefreshLayout)viewThree.findViewById(R.id.swipe_container);
        swipe_container_three.setColorSchemeResources(
                R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listview_three = (ListView) viewThree.findViewById(R.id.listView);
        listview_three.addHeaderView(header_three);
        vpLists = new ArrayList<>();
        vpLists.add(viewOne);
        vpLists.add(viewTwo);
        vpLists.add(viewThree);


    }

    PageWorkorderModel wms_one;//未处理
    private PageWorkorderModel wms_three;// 己完成
    PageWorkorderModel wms_two;//处理中


    //停止刷新或加载动画
    private void upOrDown(int upOrDown,int vp ){
        // Mode 1 stops the refresh spinner and mode 2 the load-more indicator of the tab for
        // status vp; mode 0, the first load without a gesture, stops neither.
        switch (upOrDown){
            case 1:
                switch (vp){
                    case 2:
                        swipe_container_one.setRefreshing(false);
                        break;
                    case 3:
                        swipe_container_two.setRefreshing(false);
                        break;
                    case 4:
                        swipe_container_three.setRefreshing(false);
                        break;
                }
                break;
            case 2:
                switch (vp){
                    case 2:
                        swipe_container_one.setLoading(false);
                        break;
                    case 3:
                        swipe_container_two.setLoading(false);
                        break;
                    case 4:
                        swipe_container_three.setLoading(false);
                        break;
                }

                break;
        }
    }

    //加载更多失败时页码退回，下次仍加载这一页
    private void pageBack(int upOrDown, int status) {
        // Only load-more advances a counter before its request, so refreshes and first loads leave
        // the counters alone; any status other than 2 or 3 rolls back the completed tab's counter.
        if (upOrDown != 2) return;
        if (status == 2) count_two--;
        else if (status == 3) count_three--;
        else count_four--;
    }

    private void getQuestions(final int status, final int upOrDown) {
        // One packet serves every tab, so each call rewrites user, status, page size and page
        // index before building its protocol.
        ep.UserId = Global.loginModel.UserId;
        ep.Status = status;
        ep.PageSize =Global.pageSize;
        switch (status){
            case 2:
                ep.PageIndex = count_two;
                break;
            case 3:
                ep.PageIndex = count_three;
                break;
            case 4:
                ep.PageIndex = count_four;
                break;
        }
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(ep.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                // A network error and a nonzero ResCode take the same path: a message, a page
                // rollback and stopping the indicator.
                Toast.makeText(EngineerActivity.this, Global.error, Toast.LENGTH_SHORT).show();
                EngineerActivity.this.pageBack(upOrDown,status);
                EngineerActivity.this.upOrDown(upOrDown,status);
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(EngineerActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    EngineerActivity.this.pageBack(upOrDown,status);
                    EngineerActivity.this.upOrDown(upOrDown,status);
                } else {
                    // On success the data is applied before the indicator is stopped.
                    EngineerActivity.this.handleMessage(msg.Data, upOrDown, status);
                    EngineerActivity.this.upOrDown(upOrDown,status);
                }
            }
        });
    }


    private void handleMessage(String data, int upOrDown, int status) {
         // Modes 0 and 1 parse a fresh model and attach a new adapter, replacing the tab's
         // contents; mode 2 appends the parsed page to the existing adapter, which must already
         // exist from an earlier first load or refresh of that tab.
         switch (upOrDown) {
            case 0:
            case 1:
                switch (status) {
                    case 2:
                        // wms_one and wms_two keep the first page's model because onActivityResult
                        // removes rows from its workorders list before notifying the adapter.
                        wms_one = getModle(data, PageWorkorderModel.class);
                        adapter_one = new EngineerAdapter(EngineerActivity.this, wms_one.getWorkorders());
                        listview_one.setAdapter(adapter_one);
                        break;
                    case 3:
                        wms_two = getModle(data, PageWorkorderModel.class);
                        adapter_two = new EngineerAdapter(EngineerActivity.this, wms_two.getWorkorders());
                        listview_two.setAdapter(adapter_two);
                        break;
                    case 4:
                        wms_three = getModle(data, PageWorkorderModel.class);
                        adapter_three = new EngineerAdapter(EngineerActivity.this, wms_three.getWorkorders());
                        listview_three.setAdapter(adapter_three);
                        break;
                }
                break;
            case 2:
                switch (status) {
                    case 2:
                        adapter_one.addList(getModle(data, PageWorkorderModel.class).getWorkorders());
                        break;
                    case 3:
                        adapter_two.addList(getModle(data, PageWorkorderModel.class).getWorkorders());
                        break;
                    case 4:
                        // For the completed tab the appended page also replaces wms_three.
                        wms_three = getModle(data, PageWorkorderModel.class);
                        adapter_three.addList(wms_three.getWorkorders());
                        break;
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {

        // Position 0 is loaded by onCreate; positions 1 and 2 send their first request the first
        // time they are shown, and the flags stop a second automatic load.
        switch (position) {
            case 0:
                untreated.setChecked(true);
                break;
            case 1:

                if (twoIsFirst){
                    getQuestions(3,0);
                    twoIsFirst = false;
                }
                processing.setChecked(true);
               break;
            case 2:
                if (threeIsFirst){
                    getQuestions(4,0);
                    threeIsFirst = false;
                }
                completed.setChecked(true);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
