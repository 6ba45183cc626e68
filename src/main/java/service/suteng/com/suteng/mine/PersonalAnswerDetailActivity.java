/*
 * Shows the answer text for one frequently asked question, chosen by the "group" and "child"
 * integer extras of the launching intent. onCreate builds five fixed answer lists of three entries
 * each and collects them in item_list in group order. It then picks the entry at row group and
 * position child and puts it in the single TextView. Both extras default to 0, so an intent
 * without them shows the first answer of the first group.
 */
package service.suteng.com.suteng.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

/**
 * 常见问题详情
 */

public class PersonalAnswerDetailActivity extends MyBaseActivity {

    /**
     * The only view this screen fills; it receives the selected answer.
     */
    TextView text;
    /**
     * Holds five placeholder labels; only its size is read, as the upper bound for the group index
     * in the selection loop.
     */
    private List<String> group_list;
    private List<String> item_lt,item_lt2,item_lt3,item_lt4,item_lt5;
    /**
     * Row i is the answer list for group i, so the order of the add calls below fixes which group
     * number reaches which list.
     */
    private List<List<String>> item_list;

    @Override
    protected View getChildView() {
        // Supplies the content layout, which must contain the TextView with id text that onCreate
        // looks up.
        return View.inflate(this, R.layout.personal_answer_detail, null);
    }

    /**
     * Empty: this screen supplies nothing for the right button.
     */
    @Override
    protected void setRightButton() {

    }

    /**
     * Empty: no right-side image is set for this screen.
     */
    @Override
    protected void setRightImage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        text = (TextView)findViewById(R.id.text);
        setMyTitle("问题详情");

        group_list = new ArrayList<String>();
        group_list.add("0");
        group_list.add("1");
        group_list.add("2");
        group_list.add("3");
        group_list.add("4");

        item_lt = new ArrayList<String>();
        item_lt.add("登录企飞后，请先加入企飞的团队，企飞的团队ID：加入之后，即可预约服务。");
        item_lt.add("加入企飞的团队后，登录企飞pc端，点击创建团队即可！");
        item_lt.add("预约服务后，企飞后台接收您的服务请求，同时派出工程师上门服务，用户可在服务跟踪里面查看工程师的跟单进度。");

        item_lt2 = new ArrayList<String>();
        item_lt2.add("1、用户权限全清再重新授权；\n" +
                "2、在数据库中执行delete from t_userprofile where fuserid in (select fuserid from t_user where fname like 'administrator')通用语句!\n" +
                "3、清客户端临时文件：10.2的客户端临时文件是在运行中输入%temp%，然后找到dataflow这个文件夹，在关闭客户端的情况下清空其内容；10.3的客户端临时文件放在k3erp下的dataflowtemp文件夹。\n");
        item_lt2.add("建议到“系统设置——用户管理”中选择需要授权的用户，右键单击，选择“功能权限——高级”中分别对“基础资料—核算项目”和“基础资料—核算项目”下的“物料”中的勾选“”禁用即可！");
        item_lt2.add("用户在物流系统做的暂估凭证在总账里面查询不到，明细分类账里可以查询到：\n" +
                "建议凭证反过账，（目的是更新后台科目余额表）再过账之后查询，基本能解决该问题，若还是不行，后台跟踪数据处理。\n");

        item_lt3 = new ArrayList<String>();
        item_lt3.add("原因：KIS加密服务器未启动。\n" +
                "解决方案：请按下列步骤操作：\n" +
                "1、打开【开始】-【程序】，单击【金蝶KIS专业版】-【工具】-【加密服务器】；\n" +
                "2、弹出【KIS加密服务器】窗口，检测到加密服务器站点数信息；\n" +
                "3、再单击桌面上【金蝶KIS专业版】图标，即可正常登录账套不再提示：无效的服务器或服务器未启动。\n");
        item_lt3.add("为保证网络环境中多用户并发操作时财务数据的安全性，提供了网络控制功能，但如果用户出现异常中断、死机等原因可能造成操作记录未完全清除，会导致其他用户不能执行互斥功能，如不能过账、结账。");
        item_lt3.add("1、单击电脑左下角【开始】-【所有程序】-【金蝶KIS专业版】；\n" +
                "2、【工具】-【系统工具】，打开系统工具操作界面；\n" +
                "3、单击【系统工具】-【网络控制工具】，单击【打开】按钮，选择到出现问题的账套，单击【确定】；\n" +
                "4、打开网络控制界面，单击【控制】-【清除当前任务】；\n" +
                "5、将所有任务清除后，即可正常凭证过账。\n");

        item_lt4 = new ArrayList<String>();
        item_lt4.add("  如果会计期间是自定义，那么结账以后，想修改以前的凭证则无法修改。自定义会计期间的帐套，系统是不允许反过账，那么有没有其他变通的方法呢？按照下面操作，即可修改凭证：\n" +
                "  1、通过access2000打开KIS的帐套，找到GLPref表，把表里的“FPeriodByMonth”字段的值从“1”（表示自定义期间）改为“-1”（表示自然年度）；\n" +
                "  2、然后再找到GLPeriod表，里面是自定义期间的月份，全部删除掉；\n" +
                "  3、用软件打开帐套，就发现可以反结账，也可以反过账，然后修改凭证；\n" +
                "  4、修改凭证完后，重新按照上面的操作该会原来的值。\n");
        item_lt4.add("请下载相关的补丁");
        item_lt4.add("1、单击【报表与分析】→【自定义报表】；\n" +
                "2、单击【引入】，选择账套对应会计准则的报表模板，系统提示：‘ 如果以前有引入操作，现在将覆盖旧模板，请确认是否引入模板’ ，单击【确定】即可。 注意 以管理员身份用户登录软件在【我的报表】和【自定义报表】中不显示相关报表也可参照此方法处理。\n");

        item_lt5 = new ArrayList<String>();
        item_lt5.add("  出现这种情况，大部分是用户在使用金蝶软件误操作导致的。\n" +
                "1、请检查结转损益前是否已经将所有的凭证过账；\n" +
                "2、结转损益后是否又录入了 损益类科目的凭证。如果是，请按下列步骤进行操作：1、单击“账务处理”→“凭证查询”，打开凭证序时簿窗口；2、删除结转损益生成的凭证；3、将本期所有的凭证全部过账；4、重新进行结转损益操作。\n");
        item_lt5.add("1、在金蝶KIS迷你版的主界面，单击菜单“文件”→“打开账套”；\n" +
                "2、在“打开账套”的窗口，找到账套所存放的路径，（一般金蝶服务工程师会在您电脑帮您创建“金蝶账套”“金蝶备份”这两个文件夹，也是为了方便客户在今后的软件使用中更好的找到对应的账套）在【文件名】的文本栏键入*.a*】后敲回车键；\n" +
                "3、找到后缀名为a12的账套后，单击该账套后，打开即可。\n");
        item_lt5.add("遇到这个问题，应该是没有进行“凭证的审核”的授权。\n" +
                "请按下列步骤操作：\n" +
                "1、以管理员用户（Manager）登录金蝶KIS迷你版；\n" +
                "2、“系统维护”→“用户管理”，打开用户（组）管理窗口；\n" +
                "3、单击选中需要设置权限的用户，单击“授权”，打开权限管理窗口；\n" +
                "4、在权限对象处单击选中“操作权限_账务处理”→“凭证”，授予审核权限，最后单击“授权”即可。\n");

        // Adding item_lt first makes it group 0, and item_lt5 last makes it group 4.
        item_list = new ArrayList<List<String>>();
        item_list.add(item_lt);
        item_list.add(item_lt2);
        item_list.add(item_lt3);
        item_list.add(item_lt4);
        item_list.add(item_lt5);

        Intent intent=getIntent();
        // A missing extra falls back to 0, the first group.
        int group = intent.getIntExtra("group", 0);
        int child = intent.getIntExtra("child", 0);

        // The nested loops scan every (i, k) pair with i and k from 0 to 4 and set the text only
        // where the pair equals (group, child). For example, group 1 and child 2 show the third
        // answer of item_lt2. A pair outside 0..4 matches nothing, so the text keeps whatever the
        // layout gives it.
        for (int i=0;i<group_list.size();i++){
            for (int k=0;k<item_list.size();k++){
                if (i == group && k == child){
                    text.setText(item_list.get(i).get(k));
                }
            }
        }

    }
}
