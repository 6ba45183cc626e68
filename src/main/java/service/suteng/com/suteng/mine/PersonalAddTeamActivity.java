/*
 * Lets the user ask to join a team by typing its number. A number passed in as the "firm_number"
 * extra fills the field and shows a prompt. The search button opens a ZProgressHUD. It sends a
 * JoinTeamPacket with the logged-in user's id and the typed number only if the trimmed field is
 * not empty. The server's ResCode decides which message closes the box. onDestroy clears
 * progressHUD, and each callback checks for null before using it.
 */
package service.suteng.com.suteng.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.information.TeamInformation;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.JoinTeamPacket;

/**
 * 添加团队
 * 
 * 
 */
public class PersonalAddTeamActivity extends MyBaseActivity {

	EditText etsearch;
	Button search;

	TextView prompt;
	SharedPreferences share;
	ZProgressHUD progressHUD;// 进度提示框

	String url = "http://203.0.113.1:8080/";
	List<TeamInformation> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the SharedPreferences field, which no shown code reads or writes.
		share = getSharedPreferences("Activity", Context.MODE_PRIVATE);
		list = new ArrayList<TeamInformation>();
		setMyTitle("添加团队");
		init();

	}

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {

		return View.inflate(this, R.layout.personal_add_team, null);
	}

	@Override
	protected void setRightButton() {

	}

	private void init() {
		String firm_number = getIntent().getStringExtra("firm_number");
		search = (Button) findViewById(R.id.search);

		prompt = (TextView) findViewById(R.id.tv_prompt);

		etsearch = (EditText) findViewById(R.id.et_search);
		if (firm_number != null) {
			etsearch.setText(firm_number);
			// The prompt is visible only when a number arrived in the intent. Otherwise it is
			// removed from the layout.
			prompt.setVisibility(View.VISIBLE);
		} else {
			prompt.setVisibility(View.GONE);
		}
		search.setOnClickListener(lis);
	}

	View.OnClickListener lis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.search:
				// 点击查询按钮
				progressHUD = new ZProgressHUD(PersonalAddTeamActivity.this);
				// The box is shown before the input check, so an empty field still shows it
				// briefly and then closes it with a failure message.
				progressHUD.show();
				// Whitespace-only input counts as empty here. For example, "  " trims to length 0
				// and takes the failure branch.
				if (etsearch.getText().toString().trim().length() > 0) {
					progressHUD.setMessage("加载中");
					getSearchTeam();

				} else {

					progressHUD.dismissWithFailure("请输入团队编号");

				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressHUD != null) {
			// The null here is the signal the network callbacks check, so they do not touch a box
			// from a destroyed screen.
			progressHUD = null;
		}
	}

	/**
	 * 加入团队
	 */
	private void getSearchTeam() {

		final JoinTeamPacket sp = new JoinTeamPacket();
		// Global.loginModel must already be filled in by the login flow, or this line throws
		// before the request is sent.
		sp.UserId = Global.loginModel.UserId;
		sp.CompanyId = etsearch.getText().toString();

		Communication.getInstance(url).Communicate(
				new HttpUtilsCallback(sp.getProtocol()) {

					@Override
					public void onError(Call call, Exception e) {
						// the screen may have closed (and let go of the box) while the request was under way
						if (progressHUD == null) return;
						progressHUD.dismissWithFailure("加入团队失败");

					}

					@Override
					public void onResponse(Message msg) {
						if (progressHUD == null) return;
						switch (msg.ResCode) {

						case 0:
							// 请求成功
							progressHUD.dismissWithSuccess("等待审核");

							// The screen closes 2000 ms later, which leaves time for the "等待审核"
							// message to be seen.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 2000);

							break;

						case 3:
							// 已是团队成员
							progressHUD.dismissWithFailure("已是团队成员");
							break;
						case 4:
							// 正在审核
							progressHUD.dismissWithFailure("正在审核");
							break;
						// Any other code, including an unknown one, is shown as a general failure
						// and the screen stays open.
						default:
							progressHUD.dismissWithFailure("申请失败");
							break;

						}

					}
				});
	}
}
