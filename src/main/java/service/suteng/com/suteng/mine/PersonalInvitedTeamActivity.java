/*
 * Lists team invitations for the logged-in user and lets the user accept or decline one. onCreate
 * sends an invitation query, and on a successful reply handleInviteTeamMessage parses the data and
 * fills the list. Tapping a row stores the chosen InvitedModel in Global.CurrentInvitedTeamModel,
 * and the dialog choices call getAddTeam with status 1 or 2, which reads that global to build its
 * request. A successful answer returns RESULT_OK to the caller and closes this screen.
 */
package service.suteng.com.suteng.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.information.TeamInformation;
import service.suteng.com.suteng.util.model.InvitedModel;
import service.suteng.com.suteng.util.model.InvitedModels;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.AddTeamPacket;
import service.suteng.com.suteng.util.model.packets.InvitedTeamPacket;
import service.suteng.com.suteng.view.OnDialogCllick;

public class PersonalInvitedTeamActivity extends MyBaseActivity {
	
	ListView listview;
	List<TeamInformation> list;
	InvitedModels invitedModels;
	PersonalInvitedTeamAdapter adapter;
	String url = "http://203.0.113.1:8080/";
    boolean isCheck = false;
    boolean isChecked= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<>();
		getInviteTeam();
		init();
		setMyTitle("受邀的团队");
	}
	
	@Override
	protected void setRightImage() {
		
	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.personal_invited_team, null);
	}

	@Override
	protected void setRightButton() {

	}
	private void init() {
		listview=(ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
			// The cast fails unless the adapter's items are InvitedModel; the choice is kept
			// globally so getAddTeam can read it after the dialog closes.
			Global.CurrentInvitedTeamModel= (InvitedModel) adapterView.getItemAtPosition(i);
			// sure sends status 1, other sends status 2, and cancel sends nothing while leaving
			// the stored selection in place.
			showMyDialog(false, "同意", "拒绝", "取消", new OnDialogCllick() {
				@Override
				public void sure() {
					//同意
					isCheck=true;
					getAddTeam(1);

				}

				@Override
				public void other() {
					isChecked=true;
					getAddTeam(2);
				}

				@Override
				public void cancel() {
					//取消
				}
			});
		}
	};


	private void getAddTeam(int status)
	{
		AddTeamPacket ap=new AddTeamPacket();
		// Both requests take UserId from Global.loginModel, so a logged-in model must exist before
		// this screen opens.
		ap.UserId= Global.loginModel.UserId;
		ap.InviteId= Global.CurrentInvitedTeamModel.Id;
		ap.Status=status;
		Communication.getInstance(url).Communicate(new HttpUtilsCallback(ap.getProtocol()) {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PersonalInvitedTeamActivity.this, "加入失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Message msg) {
				// Any nonzero ResCode counts as failure and the screen stays open for another
				// choice; only 0 sets RESULT_OK and finishes.
				if (msg.ResCode!= 0)
				{
					Toast.makeText(PersonalInvitedTeamActivity.this, "请求失败！服务器等待中！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		});

	}
	

	private void getInviteTeam()
	{
		InvitedTeamPacket ip=new InvitedTeamPacket();
		ip.UserId= Global.loginModel.UserId;
		ip.Type=2;
		Communication.getInstance(url).Communicate(new HttpUtilsCallback(ip.getProtocol()) {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PersonalInvitedTeamActivity.this, Global.error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Message msg) {
				if (msg.ResCode!= 0)
				{
					// A server-side failure shows the reply's ResDesc, while a transport error
					// shows Global.error; in both cases no adapter is set and the list stays
					// empty.
					Toast.makeText(PersonalInvitedTeamActivity.this, msg.ResDesc, Toast.LENGTH_SHORT).show();
				}
				else
				{
					handleInviteTeamMessage(msg.Data);
				}
			}
		});

	}
	private void handleInviteTeamMessage(String data)
	{
		// The reply's Data string is parsed into InvitedModels, which the new adapter uses as the
		// source of the rows shown.
		invitedModels= InvitedModels.CreateInstance(data);
		adapter=new PersonalInvitedTeamAdapter(PersonalInvitedTeamActivity.this,invitedModels);
		listview.setAdapter(adapter);
	}
}
