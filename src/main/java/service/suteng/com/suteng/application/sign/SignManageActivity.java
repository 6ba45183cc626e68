package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

public class SignManageActivity extends MyBaseActivity {

	ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setMyTitle("签到点管理");
		setVisibleImage(R.drawable.add_selector);
	}

	@Override
	protected void setRightImage() {
		Intent intent = new Intent(this, SignSettingActivity.class);
		startActivity(intent);
		
	}

	@Override
	protected View getChildView() {

		return View.inflate(this, R.layout.sign_manage, null);
	}

	@Override
	protected void setRightButton() {


	}

	private void init() {
		listview = (ListView)findViewById(R.id.listView);
	}
}
