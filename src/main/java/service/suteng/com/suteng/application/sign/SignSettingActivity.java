/*
 * Shows the device's current address while locating and, on 下一步, passes the last coordinate and
 * address on to SignChangeActivity. Both fields are filled only by myOnReceiveLocation, so each
 * fix replaces the previous one and next waits until at least one has arrived.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.service.GPSPosition;

/**
 * 添加签到点：显示当前位置，"下一步"把位置（"coordinate" = "经度,纬度"，"address"）交给 SignChangeActivity 编辑。
 */
public class SignSettingActivity extends BaseLocationActivity {

	TextView tvAddress;
	String coordinate;
	String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyTitle("添加签到点");
		tvAddress = (TextView) findViewById(R.id.tv_sign_address);
		findViewById(R.id.bt_sign_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.sign_setting, null);
	}

	@Override
	protected void setRightButton() {

	}

	@Override
	protected void myOnReceiveLocation(GPSPosition location, String Province, String City, String Area) {
		coordinate = location.getCoordinate();
		address = location.Location;
		tvAddress.setText(address);
	}

	private void next() {
		// Null until the first location callback; tapping too early only shows a wait toast.
		if (coordinate == null) {
			showToast(this, "正在定位，请稍候");
			return;
		}
		Intent intent = new Intent(this, SignChangeActivity.class);
		intent.putExtra("coordinate", coordinate);
		intent.putExtra("address", address);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so going back from the next screen
		// skips it.
		finish();
	}
}
