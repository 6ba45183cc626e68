/*
 * Loads the list of systems available to the logged-in user's role and shows it in a
 * pull-to-refresh list. View creation, a swipe and the team broadcast handled by BaseFragment each
 * build a RolePacket through createPacket and post it with sendMessage. A zero ResCode sends the
 * reply Data to handleMessage, which rebuilds the adapter, and any other code opens the join-team
 * dialog. A separate chain runs getTeam, handleTeamMessage and switchTeam, which on success
 * reloads the list and fetches the personal profile. Global.loginModel must already hold a UserId
 * before any request is built.
 */
package service.suteng.com.suteng.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import okhttp3.Call;

import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.SystemsListViewAdapter;
import service.suteng.com.suteng.mine.PersonalAddTeamActivity;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.HNJsonArray;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.SystemModels;
import service.suteng.com.suteng.util.model.TeamModels;
import service.suteng.com.suteng.util.model.packets.PersonalPacket;
import service.suteng.com.suteng.util.model.packets.RolePacket;
import service.suteng.com.suteng.util.model.packets.SuperPacket;
import service.suteng.com.suteng.util.model.packets.SwitchTeamPacket;
import service.suteng.com.suteng.util.model.packets.TeamPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

public class ApplicationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    ListView lv_systems;
    SystemModels sms;
    SystemsListViewAdapter adapter;
    protected RefreshLayout swipe_container;
    protected View header;
    SharedPreferences share;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_application, null);
        share = getActivity().getSharedPreferences("Activity", Context.MODE_PRIVATE);
        init(view);
        // The first load starts as soon as the view is created, without waiting for a pull
        // gesture.
        sendMessage(createPacket());
        return view;
    }

    private void init(View view) {
        lv_systems = (ListView) view.findViewById(R.id.lv_systems);
        swipe_container = (RefreshLayout) view.findViewById(R.id.swipe_container);
        header = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        swipe_container.setOnRefreshListener(this);
        // The header is added here, before handleMessage calls setAdapter, because older Android
        // versions throw if addHeaderView comes after setAdapter.
        lv_systems.addHeaderView(header);
    }

    @Override
    public void onRefresh() {
        // Called by the refresh layout after a pull; both callbacks in sendMessage clear the
        // spinner.
        sendMessage(createPacket());
    }

    /**
     * Posts the packet under its own protocol and routes the reply. A null packet sends nothing,
     * so a running refresh spinner is not cleared.
     */
    protected void sendMessage(SuperPacket packet) {
        if (packet != null) {
            Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
                @Override
                public void onError(Call call, Exception e) {
                    // A reply can arrive after the fragment is detached; getActivity() is then
                    // null, and the Toast would have no context, so the reply is dropped.
                    if (getActivity() == null) { // 已离开页面
                        return;
                    }
                    Toast.makeText(getActivity(), Global.error, Toast.LENGTH_SHORT).show();
                    swipe_container.setRefreshing(false);
                }

                @Override
                public void onResponse(Message msg) {
                    if (getActivity() == null) { // 已离开页面
                        return;
                    }
                    // Any nonzero ResCode, for example 1, is handled as the user having no team,
                    // so the join prompt appears instead of the list.
                    if (msg.ResCode != 0) {
                        dialogAddTeam();
                        swipe_container.setRefreshing(false);
                    } else {
                        handleMessage(msg.Data);
                        swipe_container.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * The request carries only the logged-in user's id. Subclasses can override this to send a
     * different packet through the same sendMessage path.
     */
    protected SuperPacket createPacket() {
        RolePacket rp = new RolePacket();
        rp.UserId = Global.loginModel.UserId;
        return rp;
    }

    protected void handleMessage(String jsonString) {
        // Data is parsed as a JSON array into SystemModels. Each load installs a new adapter, so
        // the list is replaced rather than appended to.
        sms = SystemModels.CreateInstance(HNJsonArray.parse(jsonString));
        try {
            adapter = new SystemsListViewAdapter(getActivity(), sms);
            lv_systems.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void getData() {
        sendMessage(createPacket());
    }

    /**
     * Id of the team chosen in handleTeamMessage and sent by switchTeam; it stays null until a
     * team list has been handled.
     */
    String CompanyId;

    private void getTeam() {
        TeamPacket tp = new TeamPacket();
        tp.UserId = Global.loginModel.UserId;
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(tp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getActivity(), "获取团队失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(getActivity(), "未获取到团队信息", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("获取团队成功", "获取团队成功--------------");
                    handleTeamMessage(msg.Data);
                }
            }
        });
    }

    private void handleTeamMessage(String data) {
        TeamModels teamModels = TeamModels.CreateInstance(data);
        // With no teams the user is asked to join one. With one or more, the first entry is used:
        // of three teams, the Id at index 0 becomes CompanyId.
        if (teamModels.size() == 0) {
            dialogAddTeam();
        } else if (teamModels.size() >= 1) {
            CompanyId = teamModels.get(0).Id;
            switchTeam();
        }
    }

    /**
     * Sets CompanyId as the user's current team on the server. ResCodes 1 and 2 show a toast with
     * the reason; any other code does nothing.
     */
    private void switchTeam() {
        SwitchTeamPacket sp = new SwitchTeamPacket();
        sp.UserId = Global.loginModel.UserId;
        sp.CompanyId = CompanyId;
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(sp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                switch (msg.ResCode) {
                    case 0:
                        // Success needs Data longer than two characters, so a reply of "{}" or
                        // "[]" triggers nothing. Otherwise the system list reloads for the new
                        // team and the personal profile is fetched.
                        if (msg.Data.length() > 2) {              //设置团队成功
                            sendMessage(createPacket());
                            getPersionInformation();
                        }
                        break;

                    case 1:
                        Toast.makeText(getActivity(), "设置团队失败，请先登录", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "设置团队失败,当前团队不存在", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    //获取授权个人信息
    private void getPersionInformation() {
        // Fetches the authorised user's profile. On a zero ResCode it parses Data into
        // PersonalModel and stores it on the MyApplication singleton.
        PersonalPacket pp = new PersonalPacket();
        pp.UserId = Global.loginModel.UserId;
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(pp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getActivity(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(getActivity(), "获取个人信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    PersonalModel model = MyBaseActivity.getModle(msg.Data, PersonalModel.class);
                    MyApplication.getInstance().setPersonalModel(model);
                }
            }
        });
    }

    /**
     * The positive button opens PersonalAddTeamActivity and the negative button only closes the
     * dialog. The builder needs a live activity, which sendMessage checks before calling this.
     */
    private void dialogAddTeam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你还没有加入团队");
        builder.setTitle("提示");
        builder.setPositiveButton("立即加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), PersonalAddTeamActivity.class);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("稍后加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
