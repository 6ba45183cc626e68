/*
 * Edits a sign-in point and saves it to the server. onCreate looks up the views and shows the
 * address passed in the launching intent. Tapping the title-bar button labelled "完成" reaches
 * setRightButton and then setSign. setSign builds a SetSignPacket from the intent's coordinate and
 * address extras, the typed name and the deviation text, and fixed schedule values. It sends the
 * packet through Communication, and the reply only produces a toast.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.SetSignPacket;

public class SignChangeActivity extends MyBaseActivity implements View.OnClickListener {

	private LinearLayout llAmTime;
	private LinearLayout llPmTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		// findViews has to run before this line, because tvLoca stays null until findViews assigns
		// it.
		tvLoca.setText(getIntent().getStringExtra("address"));
		setMyTitle("编辑签到点");
		setVisibleButton("完成");

	}

	private TextView tvLoca;
	private TextView tvError;
	private TextView tvAmTime;
	private TextView tvPmTime;
	private EditText etSignName;
	private Button sign;
	private LinearLayout llLoca;
	private LinearLayout llName;
	private LinearLayout llError;

	// 查找各控件的id
	private void findViews() {
		llLoca = (LinearLayout) findViewById(R.id.ll_loca);
		llName = (LinearLayout) findViewById(R.id.ll_name);
		llError = (LinearLayout) findViewById(R.id.ll_error);
		llAmTime = (LinearLayout) findViewById(R.id.ll_am_time);
		llPmTime = (LinearLayout) findViewById(R.id.ll_pm_time);
		tvLoca = (TextView) findViewById(R.id.tv_loca);
		etSignName = (EditText) findViewById(R.id.et_sign_name);
		tvError = (TextView) findViewById(R.id.tv_error);
		tvAmTime = (TextView) findViewById(R.id.tv_am_time);
		tvPmTime = (TextView) findViewById(R.id.tv_pm_time);
		sign = (Button) findViewById(R.id.sign);
	}

	@Override
	protected void setRightImage() {


	}

	@Override
	protected View getChildView() {

		// Supplies the sign_change layout that holds every view findViews looks up.
		return View.inflate(this, R.layout.sign_change, null);
	}

	@Override
	protected void setRightButton() {
		// This is the only route to setSign, so the save happens only when the right-hand title
		// button is tapped.
		setSign();


	}

	/**
	 * The coordinate and address come from the intent extras, so they must have been set by
	 * whatever screen started this one. The name and deviation are taken from what the user typed.
	 */
	private void setSign() {

		Intent intent = getIntent();
		SetSignPacket sp = new SetSignPacket();
		sp.coordinate = intent.getStringExtra("coordinate");
		sp.coordinate_address =intent.getStringExtra("address");
		sp.address  = editTextToString(etSignName);
		sp.deviation = editTextToString(tvError);
		// The morning and afternoon windows and the late and leave-early values are sent as these
		// constants, so the AM/PM time views are not read.
		sp.morning_start = "08:30";
		sp.morning_end = "12:00";
		sp.afternoon_start = "13:30";
		sp.afternoon_end = "18:00";
		sp.late = "10";
		sp.Leave_early = "20";

		Communication.getInstance("http://203.0.113.1:8080/").Communicate(
				new HttpUtilsCallback(sp.getProtocol()) {

					@Override
					public void onError(Call call, Exception e) {

						// A transport failure shows the shared Global.error text instead of the
						// server's message.
						showToast(SignChangeActivity.this, Global.error);
					}

					@Override
					public void onResponse(Message msg) {

						// A ResCode of 0 means success and any other code means failure. In both
						// cases the screen stays open after the toast.
						if (msg.ResCode!=0) {
							showToast(SignChangeActivity.this, "设置签到点失败");
						} else {
							showToast(SignChangeActivity.this, "设置签到点成功");
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
