/*
 * Shows the signed-in user's personal center: onCreateView inflates the layout, binds views and
 * one shared click listener, shows the app's version name and requests the user's roles. Each
 * onResume refills name, id and avatar from the application-wide PersonalModel and asks the server
 * for the current team. The role reply toggles the team-management rows. The team reply sets the
 * team label and button text and updates Global.CurrentTeamId and CurrentTeamName. Both network
 * callbacks write into views bound by init, so init runs before any request is sent.
 */
package service.suteng.com.suteng.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.LoginActivity;
import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.activity.my.CompanyActivity;
import service.suteng.com.suteng.mine.PersonalAnswerQuestionActivity;
import service.suteng.com.suteng.mine.PersonalChangePassActivity;
import service.suteng.com.suteng.mine.PersonalSettingActivity;
import service.suteng.com.suteng.mine.PersonalSwitchingTeamActivity;
import service.suteng.com.suteng.mine.PersonalTeamCardActivity;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.GetRoleModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.packets.CurrentTremPacket;
import service.suteng.com.suteng.util.model.packets.GetRolePacket;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends BaseFragment {
    private static final String TAG="PersonalCenterFragment";

    Button team;
    ImageView icon;
    TextView name;
    TextView userId;
    TextView companyName;
    RelativeLayout personal;
    LinearLayout teamCard, safety, answer;
    TextView visition; //版本号
    Button exit;
    /**
     * Preferences file "Activity" in private mode, opened in onCreateView and reopened in the
     * logout dialog before all its keys are cleared.
     */
    SharedPreferences share;

    /**
     * Hidden until a role reply contains the team administrator role; toggled together with
     * ll_function.
     */
    private LinearLayout ll_company; //团队管理
    private LinearLayout ll_function;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_index, null);
        share = getActivity().getSharedPreferences("Activity", getActivity().MODE_PRIVATE);
        // Configures the shared image loader before onResume calls displayImage in
        // getPersionInformation.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        init(view);

        //获取版本号
        PackageManager manager = getActivity().getPackageManager();
        // If the package lookup fails, the version label keeps its layout text and only the stack
        // trace is printed.
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            visition.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getRole();
        return view;
    }

    /**
     * Reissues the same role request as onCreateView, so the role-dependent rows can be refreshed
     * without recreating the view.
     */
    @Override
    protected void getData() {
        //获取角色请求
        getRole();

    }

    /**
     * Sends the user and member ids from Global.loginModel, so a login must have filled that model
     * first; the reply arrives later in the callback, not as a return value.
     */
    private void getRole(){
        GetRolePacket rp=new GetRolePacket();
        rp.UserId= Global.loginModel.UserId;
        rp.MemberId=Global.loginModel.PersonId;
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(rp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                // The reply can arrive after the fragment has left its activity; without this
                // check the toast would get a null context.
                if (getActivity() == null) { // 已离开页面
                    return;
                }
                Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (getActivity() == null) { // 已离开页面
                    return;
                }
                // ResCode 0 carries the role list, -1 means the user has no roles, and any other
                // code is shown as a fetch failure.
                switch (msg.ResCode){
                    case 0:
                        Gson gson=new Gson();
                        Type lt=new TypeToken<List<GetRoleModel>>(){}.getType();
                        // Data holds a JSON array that is read into a list of GetRoleModel through
                        // the TypeToken.
                        List<GetRoleModel> list=gson.fromJson(msg.Data,lt);
                        // Both rows are hidden first so a repeated request drops rights the user
                        // has lost. Example: roles [member, 团队管理员] make both rows visible, while
                        // [member] alone leaves both gone.
                        ll_company.setVisibility(View.GONE);
                        ll_function.setVisibility(View.GONE);
                        if(list.size()>0){
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).getName().equals("团队管理员")){
                                    ll_company.setVisibility(View.VISIBLE);
                                    ll_function.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    case -1:
                        showToast(getActivity(),"没有角色信息");
                        break;
                    default:
                        showToast(getActivity(),"角色获取失败");
                        break;
                }
            }
        });
    }

    /**
     * Short toast on the given context; callers pass getActivity() only after the null check
     * above.
     */
    public void showToast(Context mContext,String message){
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs on every resume, including the return from screens opened by the listener, so profile
     * and team labels are rebuilt each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取个人账户信息
        getPersionInformation();
        //获取当前团队信息
        httpCurrentTeam();
    }

    /**
     * The packet is sent with no fields set, and the current team comes only from the reply.
     */
    private void httpCurrentTeam() {
        CurrentTremPacket packet=new CurrentTremPacket();
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Log.e("----","获取失败---------");

            }

            @Override
            public void onResponse(Message response) {
                // ResCode 0 means the user has a current team, and Data is a JSON object holding
                // company_name and company_id.
                switch (response.ResCode){
                    case 0:
                        try {
                            JSONObject json=new JSONObject(response.Data);
                            String teamName=json.getString("company_name");
                            // An empty name is shown as an unknown team rather than a blank label.
                            if(teamName==null||teamName.length()==0){
                                companyName.setText("未知团队");
                            }else{
                                companyName.setText(teamName);
                            }
                            // The global id is a string while the reply's id is a number, so the
                            // number is turned into a string to compare. Example: a stored "12"
                            // with company_id 12 is left alone, but null or "7" is replaced by
                            // "12", together with the name.
                            if(Global.CurrentTeamId==null||!Global.CurrentTeamId.equals(""+json.getInt("company_id"))){
                                Global.CurrentTeamId=""+json.getString("company_id");
                                Global.CurrentTeamName=json.getString("company_name");
                            }
                        } catch (JSONException e) {
                            // A missing or non-numeric field skips the global update, but the
                            // button text below is still set.
                            e.printStackTrace();
                        }
                        // With a team the button reads switch team, otherwise join team; the
                        // listener passes this label on as the "team" extra.
                        team.setText("切换团队");
                        break;
                    default:
                        companyName.setText("未知团队");
                        team.setText("加入团队");
                        break;
                }
            }
        });
    }

    /**
     * Binds every view field and points each clickable view at the shared listener; callbacks and
     * onResume rely on these fields being set.
     */
    private void init(View v) {
        team = (Button) v.findViewById(R.id.bt_team);
        icon = (ImageView) v.findViewById(R.id.icon);
        name = (TextView) v.findViewById(R.id.name);
        userId = (TextView) v.findViewById(R.id.tv_id);
        companyName = (TextView) v.findViewById(R.id.team_name);
        personal = (RelativeLayout) v.findViewById(R.id.rl_personal);
        safety = (LinearLayout) v.findViewById(R.id.ll_safety);
        answer = (LinearLayout) v.findViewById(R.id.ll_answer);
        teamCard = (LinearLayout) v.findViewById(R.id.ll_team_card);
        exit = (Button) v.findViewById(R.id.bt_exit);
        visition = (TextView) v.findViewById(R.id.visition);
        ll_company= (LinearLayout) v.findViewById(R.id.ll_company);
        ll_function= (LinearLayout) v.findViewById(R.id.ll_function);
        team.setOnClickListener(lis);
        personal.setOnClickListener(lis);
        safety.setOnClickListener(lis);
        answer.setOnClickListener(lis);
        teamCard.setOnClickListener(lis);
        exit.setOnClickListener(lis);
        ll_function.setOnClickListener(lis);
        ll_company.setOnClickListener(lis);

    }


    /**
     * Dispatches on the clicked view's id, and each case opens one screen except exit, which only
     * shows the confirmation dialog.
     */
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_team://切换团队
                    Intent intent = new Intent(getActivity(), PersonalSwitchingTeamActivity.class);
                    // Sends the label httpCurrentTeam last set, switch or join, to the team
                    // screen.
                    intent.putExtra("team", team.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.rl_personal://个人信息
                    Intent intent_personal = new Intent(getActivity(), PersonalSettingActivity.class);
                    PersonalModel model = MyApplication.getInstance().getPersonalModel();
                    // Without a cached profile the click does nothing. With one, an empty or null
                    // ID card number adds change=1 before settings opens.
                    if (model != null) {

                        if (model.getIdcard_no() == null || model.getIdcard_no().equals(""))
                            intent_personal.putExtra("change", 1);
                        startActivity(intent_personal);
                    }
                    break;
                case R.id.ll_company: //团队管理
                    Intent intent_team=new Intent(getActivity(),CompanyActivity.class);
                    startActivity(intent_team);

                    break;
                case R.id.ll_team_card: //我的团队名片
                    Intent intent_team_card = new Intent(getActivity(), PersonalTeamCardActivity.class);
                    startActivity(intent_team_card);
                    break;
                case R.id.ll_safety://安全设置
                    Intent intent_safety = new Intent(getActivity(), PersonalChangePassActivity.class);
                    startActivity(intent_safety);
                    break;
                case R.id.ll_answer://问答
                    Intent intent_answer = new Intent(getActivity(), PersonalAnswerQuestionActivity.class);
                    startActivity(intent_answer);
                    break;
                case R.id.bt_exit://退出登陆
                    //调用显示对话框方法
                    dialog();
                    break;

            }
        }
    };

    //对话框
    private void dialogCard() {
        // Prompts for a missing ID card number; the confirm button opens settings with change=1,
        // the same extra the profile row adds.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你还没有填写身份证");
        builder.setTitle("提示");
        builder.setPositiveButton("立即更改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                intent.putExtra("change", 1);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后更改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Asks before logging out, and only the confirm button changes any state.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否退出登录？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The preferences are cleared with commit, which writes before returning. The
                // cached profile is swapped for an empty one, so later reads see no old data. The
                // host activity is finished after LoginActivity starts, so back does not return
                // here.
                share = getActivity().getSharedPreferences("Activity",
                        getActivity().MODE_PRIVATE);
                // 清除数据
                share.edit().clear().commit();
                MyApplication.getInstance().setPersonalModel(new PersonalModel());
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fills name and id from the cached profile and does nothing if none is cached.
     */
    private void getPersionInformation() {
        PersonalModel model = MyApplication.getInstance().getPersonalModel();
        if (model != null) {
            name.setText(model.getName());
            userId.setText("id:" + model.getId());
            // Every dot in the image path becomes a slash before the host is prefixed. Example:
            // "a.jpg" becomes "a/jpg".
            String pic = model.getImage().replace(".", "/");
            String icon_uri = "http://203.0.113.10:8099" + pic;
            // An empty image path shows the bundled drawable. Otherwise the built URL is loaded
            // with cache options made from that same drawable.
            if(model.getImage().equals("")){
                icon.setImageResource(R.mipmap.android);
            }else{
                ImageLoader.getInstance().displayImage(icon_uri, icon, DownLoadImage.cache(R.mipmap.android));
            }
        }


    }


}
