/*
 * Lists the user's teams and switches between them, or joins a team from a scanned QR code. The
 * list loads through TeamPacket on create and on pull-to-refresh. Tapping a row sends
 * SwitchTeamPacket; on success it stores the team in Global, fetches personal info into
 * MyApplication, broadcasts "android.team" and finishes. The right image opens MainTopRightDialog
 * for a result: RESULT_OK reloads the list, and result code 11 carries QR text that is parsed into
 * qm, offering a join through JoinTeamPacket.
 */
package service.suteng.com.suteng.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import okhttp3.Call;

import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.dialog.MainTopRightDialog;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.QRModel;
import service.suteng.com.suteng.util.model.TeamModel;
import service.suteng.com.suteng.util.model.TeamModels;
import service.suteng.com.suteng.util.model.packets.JoinTeamPacket;
import service.suteng.com.suteng.util.model.packets.PersonalPacket;
import service.suteng.com.suteng.util.model.packets.SwitchTeamPacket;
import service.suteng.com.suteng.util.model.packets.TeamPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;
import service.suteng.com.suteng.view.OnDialogCllick;

public class PersonalSwitchingTeamActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	TeamModels teamModels;
	PersonalSwitchingTeamAdapter adapter;
	ListView listview;
	protected RefreshLayout swipe_container;
	protected View header;
	ImageView select;
	QRModel qm;
	String url="http://203.0.113.10:8080/";
	ZProgressHUD progressHUD;
	/**
	 * Request code for MainTopRightDialog; onActivityResult matches both of its result branches on
	 * it.
	 */
	public static final int INT_TEAM = 1012;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTeam();
		init();
		setVisibleImage(R.drawable.add_selector);
		setMyTitle(getIntent().getStringExtra("team"));
		
	}
	@Override
	protected void setRightImage() {
		jumpActivityToClass(this,MainTopRightDialog.class,INT_TEAM);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==INT_TEAM&&resultCode== RESULT_OK){
			getTeam();
		}
		
		// Result code 11 carries the scanned QR text under "result". qm must be set here before
		// joinTeam, which reads qm.contentModel.CompanyId.
		if(requestCode==INT_TEAM&&resultCode==11){
			String result=data.getExtras().getString("result");
			 qm=QRModel.CreateInstance(result);
		
			// Of the three callbacks, only other acts: it shows a progress HUD and calls joinTeam,
			// which dismisses that HUD.
			showMyDialog(true, qm.contentModel.Inviter+"邀请你加入", "加入", "取消", new OnDialogCllick() {
				
				@Override
				public void sure() {
					
				}
				
				@Override
				public void other() {
					progressHUD = new ZProgressHUD(PersonalSwitchingTeamActivity.this);
					progressHUD.show();
					progressHUD.setMessage("加载中");
					joinTeam();
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}
		
	}
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header added in init sits at position 0 with null data, so the null check
			// ignores taps on it.
			TeamModel teamModel=(TeamModel)parent.getItemAtPosition(position);
			if(teamModel==null) return;
			select=(ImageView)view.findViewById(R.id.iv_select);
			// The row's check mark is shown at once, before the server confirms the switch.
			select.setVisibility(View.VISIBLE);
			getSwitchTeam(teamModel);
		}
	};

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.personal_team, null);
	}

	@Override
	protected void setRightButton() {

	}
	private void getTeam(){
		TeamPacket tp=new TeamPacket();
		tp.UserId=Global.loginModel.UserId;
		Communication.getInstance(url).Communicate(new HttpUtilsCallback(tp.getProtocol()) {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PersonalSwitchingTeamActivity.this, Global.error, Toast.LENGTH_SHORT).show();
				swipe_container.setRefreshing(false);
			}
			
			@Override
			public void onResponse(Message msg) {
				// Refreshing is turned off in every branch, so the pull-to-refresh spinner always
				// stops once a response arrives.
				switch(msg.ResCode)
				{
				case 0:
					handleTeamMessage(msg.Data);
					swipe_container.setRefreshing(false);
					break;
				default :
					Toast.makeText(PersonalSwitchingTeamActivity.this, "获取团队失败", Toast.LENGTH_SHORT).show();
					swipe_container.setRefreshing(false);
					break;
				}
			}
		});
	}
	
	private void handleTeamMessage(String data) {
		// Each successful load builds a new adapter and replaces the old one, rather than updating
		// it.
		teamModels=TeamModels.CreateInstance(data);
		adapter=new PersonalSwitchingTeamAdapter(this, teamModels);
		listview.setAdapter(adapter);
	}

	private void init() {
		listview=(ListView)findViewById(R.id.listview);
		swipe_container=(RefreshLayout)findViewById(R.id.swipe_container);
		header=getLayoutInflater().inflate(R.layout.header, null);
		swipe_container.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
				R.color.color_bule2, R.color.color_bule3);
		swipe_container.setOnRefreshListener(this);
		// The header is added here, while the adapter is only set later, in handleTeamMessage.
		listview.addHeaderView(header);
		listview.setOnItemClickListener(listener);
	}
	/**
	 * teamModel is final so the callback can copy its Id and Name into Global once the server
	 * accepts.
	 */
	private void getSwitchTeam(final TeamModel teamModel){
		SwitchTeamPacket sp=new SwitchTeamPacket();
		sp.UserId=Global.loginModel.UserId;
		sp.CompanyId=teamModel.Id;
		Communication.getInstance(url).Communicate(new HttpUtilsCallback(sp.getProtocol()) {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PersonalSwitchingTeamActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(Message msg) {
				// Only codes 0, 1 and 2 are handled; any other code gives no feedback.
				switch(msg.ResCode){
				case 0:
					Global.CurrentTeamId=teamModel.Id;
					Global.CurrentTeamName=teamModel.Name;
					getPersionInformation();
					break;
				case 1:
					Toast.makeText(PersonalSwitchingTeamActivity.this, "设置团队失败，请先登录", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(PersonalSwitchingTeamActivity.this, "设置团队失败,当前团队不存在", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	
	/**
	 * Last step of a switch: finish only happens after the refreshed PersonalModel is stored and
	 * the broadcast is sent. A failure leaves the screen open with a toast.
	 */
	private void getPersionInformation() {
		PersonalPacket pp=new PersonalPacket();
		pp.UserId=Global.loginModel.UserId;
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(pp.getProtocol()) {
			
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PersonalSwitchingTeamActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(Message msg) {
				switch(msg.ResCode)
				{
				case 0:
					PersonalModel model= getModle(msg.Data,PersonalModel.class);
					MyApplication.getInstance().setPersonalModel(model);
					// Broadcast action "android.team" tells receivers that the current team
					// changed.
					Intent intentBro=new Intent("android.team");
					sendBroadcast(intentBro);
					finish();
					break;
				default :
					Toast.makeText(PersonalSwitchingTeamActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	/**
	 * Sends a join request for the company named in qm, so it depends on onActivityResult having
	 * parsed a QR result first.
	 */
	private void joinTeam(){
		JoinTeamPacket sp=new JoinTeamPacket();
		sp.UserId=Global.loginModel.UserId;
		sp.CompanyId=qm.contentModel.CompanyId;
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(sp.getProtocol()) {
			
			@Override
			public void onError(Call call, Exception e) {
				progressHUD.dismiss();
				Toast.makeText(PersonalSwitchingTeamActivity.this, Global.error, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(Message msg) {
				switch(msg.ResCode){
				case 0:
					progressHUD.dismissWithSuccess("等待审核");
				// On success the HUD shows its message and the activity finishes 2000 ms later.
				// The list is reloaded in the meantime.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
					getTeam();
					break;
				case 3:
						progressHUD.dismissWithFailure("已是团队成员");
					break;
				case 4:
					progressHUD.dismissWithFailure("正在审核");
					break;
				default:
					progressHUD.dismissWithFailure("申请失败");
					break;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getTeam();
	}

}
