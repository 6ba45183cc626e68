/*
 * Loads the company's team roles into a list and opens SetTeamHideActivity for the role the user
 * taps. onCreate shows a HUD and calls sendCompany, whose response fills list and binds a
 * TeamRoleAdapter. onItemClick then passes the tapped role's name and id, plus the whole list, as
 * extras.
 */
package service.suteng.com.suteng.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.TeamRoleAdapter;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.TeamRoleModel;
import service.suteng.com.suteng.util.model.packets.CompanyPacket;

public class TeamHideActivity extends MyBaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Filled by the sendCompany response. It stays null until then, and onItemClick forwards it as
     * the "list" extra.
     */
    private List<TeamRoleModel> list;
    private ListView listView;
    private TeamRoleAdapter adapter;
    private ZProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("团队隐私设置");
        listView = (ListView) findViewById(R.id.listView);
        hud = new ZProgressHUD(this);
        hud.setMessage("角色加载中");
        hud.show();
        sendCompany();
        listView.setOnItemClickListener(this);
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

    }


    private void sendCompany() {
        CompanyPacket companyPacket = new CompanyPacket();
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(companyPacket.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                hud.dismissWithFailure("联网失败");
            }

            @Override
            public void onResponse(Message response) {
                switch (response.ResCode) {
                    case 0:
                        // On result code 0, Data is parsed into TeamRoleModel objects. These serve
                        // both as the adapter data and as the list handed to the next screen.
                        list = getJsonArrayToClass(response.Data, TeamRoleModel.class);
                        adapter = new TeamRoleAdapter(TeamHideActivity.this, list);
                        listView.setAdapter(adapter);
                        break;
                }
                // Any other result code leaves the list unset but still dismisses the HUD as a
                // success; only onError shows a failure.
                hud.dismissWithSuccess();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SetTeamHideActivity.class);
        // The tapped role is read through the parent's adapter rather than by indexing list.
        TeamRoleModel model = (TeamRoleModel) parent.getItemAtPosition(position);
        intent.putExtra("role", model.getName());
        intent.putExtra("id", model.getId());
        Bundle bundle = new Bundle();
        // The cast assumes the List returned by getJsonArrayToClass is Serializable.
        // SetTeamHideActivity casts it back to List<TeamRoleModel>.
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
