/*
 * Lists the team's sign-in points and opens the screen for adding a new one. The add icon set in
 * onCreate is handled by setRightImage, which starts SignSettingActivity. onResume asks the server
 * for the list with a SignLocationPacket each time the screen becomes visible. It turns each
 * returned SignLocationModel into one line of text and shows the lines in the ListView through a
 * plain ArrayAdapter.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.SignLocationModel;
import service.suteng.com.suteng.util.model.SignLocationModels;
import service.suteng.com.suteng.util.model.packets.SignLocationPacket;

public class SignManageActivity extends MyBaseActivity {

	ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setMyTitle("签到点管理");
		// Showing the image makes the base activity's right-image action available, and that
		// action is handled by setRightImage.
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
		// The listview must be assigned here in onCreate, because the onResume callback writes its
		// adapter into it.
		listview = (ListView)findViewById(R.id.listView);
	}

	// 每次回到本页都重新获取团队的签到点（添加后可见）
	@Override
	protected void onResume() {
		super.onResume();
		SignLocationPacket slp = new SignLocationPacket();
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(slp.getProtocol()) {
			@Override
			public void onResponse(Message msg) {
				// If the server returns a nonzero ResCode, the method returns before any adapter
				// is set, so the previously shown list stays as it was.
				if (msg.ResCode != 0) {
					showToast(SignManageActivity.this, "获取签到点失败");
					return;
				}
				List<String> points = new ArrayList<String>();
				for (SignLocationModel sm : SignLocationModels.CreateInstance(msg.Data)) {
					// For example, Address "北门" with Deviation 50 becomes the row "北门（误差50米）".
					points.add(sm.Address + "（误差" + sm.Deviation + "米）");
				}
				// A new adapter replaces the old one on every successful fetch, so the rows always
				// match the latest reply and are not added to the old ones.
				listview.setAdapter(new ArrayAdapter<String>(SignManageActivity.this,
						android.R.layout.simple_list_item_1, points));
			}

			@Override
			public void onError(Call call, Exception e) {
				showToast(SignManageActivity.this, Global.error);
			}
		});
	}
}
