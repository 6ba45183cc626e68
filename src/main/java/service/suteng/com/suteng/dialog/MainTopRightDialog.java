/*
 * A menu screen of three actions: add a team, invited teams, and scan. It sends the user to other
 * activities and passes their results back to whoever opened it. Touches that no view handles
 * close it. The add-team action closes the menu at once. The invited-teams and scan actions wait
 * for a result in onActivityResult and then close the menu with a result of their own.
 */
package service.suteng.com.suteng.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.mine.PersonalAddTeamActivity;
import service.suteng.com.suteng.mine.PersonalInvitedTeamActivity;
import service.suteng.com.suteng.zxing.activity.CaptureActivity;

/**
 * 主页右上角rul
 * 
 */
public class MainTopRightDialog extends Activity implements View.OnClickListener {
	private TextView team, please, scan;
	/**
	 * This is the request code for the scanner, and onActivityResult matches scanner results
	 * against it.
	 */
	private static final int PHOTO_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_team_pup);
		team = (TextView) findViewById(R.id.team);
		please = (TextView) findViewById(R.id.please);
		scan = (TextView) findViewById(R.id.scan);
		
		team.setOnClickListener(this);
		please.setOnClickListener(this);
		scan.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets touches that no view has consumed, so a tap outside the
		// three text items closes the menu.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team:
			// 添加团队
			Intent intent = new Intent(this,PersonalAddTeamActivity.class);
			startActivity(intent);
			// The menu closes right away here, so no result comes back from the add-team screen.
			finish();
			break;
		case R.id.please:
			// 受邀团队和管理员
			jumpActivityToClass(this, PersonalInvitedTeamActivity.class,
					1012);
			break;
		case R.id.scan:
			// 扫一扫
			Intent scanIntent = new Intent(this,CaptureActivity.class);
			startActivityForResult(scanIntent, PHOTO_PIC);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转Activity
	 * 
	 * @param context
	 * @param cls
	 * @param requestCode
	 */
	public void jumpActivityToClass(Context context, Class<?> cls,
			int requestCode) {
		Intent intent = new Intent(context, cls);
		// Starting for a result is what sends the invited-teams reply back to onActivityResult
		// under code 1012.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1012:
			switch (resultCode) {
			case RESULT_OK:
				// When the invited-teams screen returns RESULT_OK, that is passed on to this
				// menu's caller and the menu closes.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		// 扫一扫
		if (PHOTO_PIC == requestCode && resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PIC:
				
				// A successful scan is passed on with result code 11 and the scanner's intent, so
				// the caller gets the scanned data.
				setResult(11, data);
				finish();
				break;

			default:
				break;
			}
		}
	}
}
