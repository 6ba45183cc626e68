/*
 * Lets the user pick which team roles may see the privacy of one selected role, starting from the
 * role list, role name and role id passed in the launching intent. On creation it shows a progress
 * HUD, asks the server for the current sharing state with sendRole, and binds the intent's list to
 * a SetRoleAdapter. When that response arrives, roles the server names are switched off, their ids
 * are gathered into integers, and the adapter is rebuilt. Each switch change calls back into
 * setShare, which rebuilds integers. The submit button posts the role id and integers through
 * setRole and closes the screen two seconds after a success.
 */
package service.suteng.com.suteng.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.SetRoleAdapter;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.NoShareModel;
import service.suteng.com.suteng.util.model.TeamRoleModel;
import service.suteng.com.suteng.util.model.packets.SendRolePacket;
import service.suteng.com.suteng.util.model.packets.SetRolePacket;

public class SetTeamHideActivity extends MyBaseActivity implements SetRoleAdapter.OnBooleanClickListener {

    /**
     * Roles received through the "list" extra; both adapters and setShare read and change the
     * check state on these same objects.
     */
    List<TeamRoleModel> list;
    private ListView listView;
    private TextView tv;
    private SetRoleAdapter adapter;
    /**
     * Ids of the roles that are switched off, sent by setRole. It stays null until the load
     * returns entries or a change leaves at least one role off.
     */
    private JSONArray integers;
    ZProgressHUD zProgressHUD;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("权限");
        tv = (TextView) findViewById(R.id.tv);
        listView = (ListView) findViewById(R.id.listView);
        tv.setText("“" + getIntent().getStringExtra("role") + "”角色的隐私可以共享给以下哪些角色");
        zProgressHUD = new ZProgressHUD(this);
        zProgressHUD.setMessage("数据加载中");
        zProgressHUD.show();
        sendRole();
        setVisibleButton("提交");
        // The unchecked cast relies on TeamHideActivity having put a List of TeamRoleModel under
        // "list".
        list = (List<TeamRoleModel>) getIntent().getSerializableExtra("list");
        adapter = new SetRoleAdapter(this, list);
        adapter.setOnBooleanClickListener(this);
        listView.setAdapter(adapter);
        // When the extra is missing this is -1, the same fallback both requests use.
        id = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.activity_hide, null);


    }

    @Override
    protected void setRightButton() {
        // setRightButton acts as the submit handler and reuses the loading HUD with a new message.
        zProgressHUD.setMessage("数据提交中");
        zProgressHUD.show();
        setRole();

    }

    private void setRole() {
        // integers holds whatever the last load or switch change left, so it may be null or an
        // empty array here.
        SetRolePacket rolePacket = new SetRolePacket(getIntent().getIntExtra("id", -1), integers);
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(rolePacket.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败");
            }

            @Override
            public void onResponse(Message response) {
                // Only result code 0 counts as accepted; any other code shows a failure and keeps
                // the screen open.
                switch (response.ResCode) {
                    case 0:
                        zProgressHUD.dismissWithSuccess("已提交");
                        // The 2000 ms delay keeps the success message visible before finish closes
                        // the activity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                        break;
                    default:
                        zProgressHUD.dismissWithFailure("提交失败");
                        break;
                }
            }
        });
    }

    private void sendRole() {
        // Asks the server which roles already share with the role id from the intent.
        SendRolePacket sendRolePacket = new SendRolePacket(1, getIntent().getIntExtra("id", -1));
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(sendRolePacket.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败");
            }

            @Override
            public void onResponse(Message response) {

                switch (response.ResCode) {
                    case 0:
                        // Each NoShareModel carries the shared role id as a string, which is
                        // trimmed and parsed before being compared.
                        List<NoShareModel> list_yes = getJsonArrayToClass(response.Data, NoShareModel.class);
                        if ((list_yes != null) && (list_yes.size() > 0)) {
                            integers = new JSONArray();
                            // Switch off the roles returned by the server and collect their ids
                            for (int i = 0; i < list.size(); i++) {
                                for (int s = 0; s < list_yes.size(); s++) {
                                    // The id is parsed on both sides of the comparison, so a role
                                    // with id 7 matches an entry of " 7 ". A non-numeric entry
                                    // makes Integer.valueOf throw NumberFormatException.
                                    if (list.get(i).getId() == Integer.valueOf(list_yes.get(s).getRole_id_Shared().trim())) {
                                        list.get(i).setCheckState(false);

                                        integers.put(list.get(i).getId());
                                        // Removing the matched entry means it cannot match a later
                                        // role.
                                        list_yes.remove(s);

                                    }
                                }
                            }
                            // A fresh adapter over the same list makes the switches redraw with
                            // the updated check states.
                            adapter = new SetRoleAdapter(SetTeamHideActivity.this, list);
                            adapter.setOnBooleanClickListener(SetTeamHideActivity.this);
                            listView.setAdapter(adapter);
                        }
                        break;
                    default:
                        zProgressHUD.dismissWithFailure("数据加载失败");
                        // return skips the success message below, so the HUD shows only the
                        // failure.
                        return;
                }

                // Result code 0: the HUD closes with success even when nothing was loaded.
                zProgressHUD.dismissWithSuccess("数据加载成功");
            }
        });
    }

    @Override
    public void setShare() {
        // integers is rebuilt from scratch on every switch change. For roles 3, 5 and 8 with 5 and
        // 8 switched off, it becomes [5, 8]; with none off it stays null.
        integers = null;
        List<Integer> init_list = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            if (!list.get(i).isCheckState()) {
                init_list.add(list.get(i).getId());
            }
        }
        if (init_list.size() > 0) {
            integers = new JSONArray();
            for (int s = 0; s < init_list.size(); s++) {
                integers.put(init_list.get(s));
            }
        }
    }
}
