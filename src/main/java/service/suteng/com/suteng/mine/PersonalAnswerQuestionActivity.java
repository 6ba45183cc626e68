/*
 * Shows a help screen of frequently asked questions, grouped by topic, in an expandable list.
 * onCreate sets the title, then initProblem builds the group titles and one question list per
 * group in matching order, wires the group and child click handlers and attaches the adapter; init
 * afterwards looks up the three contact buttons. Tapping a question opens
 * PersonalAnswerDetailActivity with only the group and child indices, so the detail screen depends
 * on the order of the lists built here.
 */
package service.suteng.com.suteng.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.CustomExpandableListView;

public class PersonalAnswerQuestionActivity extends MyBaseActivity implements View.OnClickListener{

    private List<String> group_list;
    private List<String> item_lt, item_lt2, item_lt3, item_lt4,item_lt5;// 组内列表项
    /**
     * One child list per entry of group_list, at the same index, because the adapter and both
     * click handlers address children by group position.
     */
    private List<List<String>> item_list;// 子项列表
    private List<List<Integer>> gr_list2, item_list2;
    private CustomExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;

    public Button rb_service, rb_phone, rb_opinion; // 在线客服、电话客服 , 意见反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("疑问解答");
        // Both helpers call findViewById for ids in the personal_answer layout that getChildView
        // inflates.
        initProblem();
        init();
    }
    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.personal_answer, null);
    }

    @Override
    protected void setRightButton() {

    }

    private void init() {
        rb_service = (Button) findViewById(R.id.rb_service);
        rb_phone = (Button) findViewById(R.id.rb_phone);
        rb_opinion = (Button) findViewById(R.id.rb_opinion);
    }
    @Override
    public void onClick(View view) {
        // Only the phone button has an action here; any other id, including the service and
        // feedback buttons, leaves the switch with no effect.
        switch (view.getId()) {
            case R.id.rb_phone: {
                dialogCallPhone("55500000");

            }
            break;
        }
    }
    private void initProblem() {
        group_list = new ArrayList<String>();
        group_list.add("企飞客户端");
        group_list.add("金蝶K3系列");
        group_list.add("金蝶专业版");
        group_list.add("金蝶标准版");
        group_list.add("金蝶迷你版");
        item_lt = new ArrayList<String>();
        item_lt.add("为什么登录企飞后，应用里面看不到预约服务?");
        item_lt.add("怎么创建团队？");
        item_lt.add("怎么查看售后服务人员的跟单记录？");
        item_lt2 = new ArrayList<String>();
        item_lt2.add("操作帐套以及录入存货初始数据常见的问题");
        item_lt2.add("金蝶k3的禁用权限在哪里设置？");
        item_lt2.add("金蝶K3怎么查询凭证？");
        item_lt3 = new ArrayList<String>();
        item_lt3.add("登录帐套提示：无效的服务器或服务器未启动");
        item_lt3.add("金蝶操作提示当前使用的功能与其他用户有冲突");
        item_lt3.add("凭证过账提示“名称或代码在系统中已被使用”，怎么办？");
        item_lt4 = new ArrayList<String>();
        item_lt4.add("自定义的会计期间，为什么无法反结账？");
        item_lt4.add("查询数量金额明细账时提示“发生未知错误，系统当前操作被取消，请与金蝶公司的技术支持机构联系”");
        item_lt4.add("打开资产负债显示为空白的Excel样式");
        item_lt5 = new ArrayList<String>();
        item_lt5.add("结转损益后，本期损益类科目怎么还有余额呢？");
        item_lt5.add("如何打开以前年度的账套？");
        item_lt5.add("为什么在金蝶软件中无法进行凭证审核？");
        item_list = new ArrayList<List<String>>();
        item_list.add(item_lt);
        item_list.add(item_lt2);
        item_list.add(item_lt3);
        item_list.add(item_lt4);
        item_list.add(item_lt5);
        List<Integer> gr_list = new ArrayList<Integer>();
        gr_list.add(R.mipmap.back);
        gr_list2 = new ArrayList<List<Integer>>();
        gr_list2.add(gr_list);
        expandableListView = (CustomExpandableListView) this.findViewById(R.id.expand_listview);
        // Passing null removes the default expand arrow, so no built-in indicator is drawn beside
        // group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group without questions never expands;
                // every group built here has three questions, so, for example, tapping group 0
                // checks item_lt, finds it non-empty, returns false and the list toggles normally.
                return item_list.get(groupPosition).isEmpty();
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Only positions are sent, not the question text; tapping the second question of
                // the third group sends group 2 and child 1.
                Intent intent=new Intent(PersonalAnswerQuestionActivity.this, PersonalAnswerDetailActivity.class);
                intent.putExtra("group",groupPosition);
                intent.putExtra("child",childPosition);
                startActivity(intent);
                // Returning false leaves the click unconsumed after the detail screen is started.
                return false;
            }
        });
        // The adapter receives the same list objects the click handlers read, so both see
        // identical group and child positions.
        adapter = new MyExpandableListViewAdapter(this, group_list, item_list);
        expandableListView.setAdapter(adapter);

    }
    
    


}
