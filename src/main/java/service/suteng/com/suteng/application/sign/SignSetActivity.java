/*
 * Entry screen for mobile sign-in settings. Its only action is a tap on the manage row, which
 * opens SignManageActivity.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

public class SignSetActivity extends MyBaseActivity implements View.OnClickListener {

	LinearLayout ll_manage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setMyTitle("移动签到设置");
	}

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {

		return View.inflate(this, R.layout.sign_set, null);
	}

	@Override
	protected void setRightButton() {

	}

	private void init() {
		
		ll_manage = (LinearLayout)findViewById(R.id.ll_manage);
		// The activity is its own click listener, and onClick tells the rows apart by view id.
		ll_manage.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_manage:
			Intent intent = new Intent(this,SignManageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
