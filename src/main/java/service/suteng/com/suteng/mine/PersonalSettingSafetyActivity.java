/*
 * Password-reset screen: checks the new password and its confirmation, then sends its MD5 hash to
 * the server as a command-7 JSON request. The request also carries serial_no and sms_code, read
 * from the "Activity" shared preferences at click time. On a rescode of "0" it opens LoginActivity
 * when the forget_lable extra is 3, otherwise MainActivity, and finishes.
 */
package service.suteng.com.suteng.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.LoginActivity;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.LoginUserCallback;
import service.suteng.com.suteng.util.card.RegexValidateUtil;
import service.suteng.com.suteng.util.md5.Md5;

public class PersonalSettingSafetyActivity extends MyBaseActivity {
	private static final String TAG = "PersonalSettingSafety";
	ImageView back;
	String serial;
	String phonecode;
	EditText inputePass;
	EditText sureInpute;
	Button sure;
	Md5 md5;
	String pass;
	String mypass;
	RegexValidateUtil util;
	String url="http://203.0.113.10:8080/";
	/**
	 * Command number placed in message.command of the reset request.
	 */
	int command_7 = 7;

	/**
	 * init runs after super.onCreate, so the views it looks up come from the layout that
	 * getChildView supplies.
	 */
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setMyTitle("密码重置");
	}

	@Override
	protected void setRightImage() {		
	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.personal_setting_pass, null);
	}

	@Override
	protected void setRightButton() {
		
	}

	View.OnClickListener lis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_sure:
				changePass();
				break;
			}
		}
	};

	private void init() {
		inputePass = (EditText) findViewById(R.id.tv_inpute);
		sureInpute = (EditText) findViewById(R.id.tv_sure_inpute);
		sure = (Button) findViewById(R.id.bt_sure);

		sure.setOnClickListener(lis);

	}

	/**
	 * Checks run in order: a valid, non-empty password that matches a non-empty confirmation is
	 * hashed and sent. Otherwise exactly one toast explains why: missing confirmation, mismatch,
	 * empty password, or bad format. getText().toString() never yields null, so the null test
	 * always passes.
	 */
	private void changePass() {
		// serial_no and code are reread on every click, with "" used when a key is absent.
		SharedPreferences share=getSharedPreferences("Activity", Activity.MODE_PRIVATE);
		serial = share.getString("serial_no", "");
		phonecode = share.getString("code", "");
		pass = inputePass.getText().toString();
		String surePass = sureInpute.getText().toString();
		if(pass!=null&&pass.length()>0&&RegexValidateUtil.isPassword(pass)) {
			if(pass.equals(surePass)&& !surePass.equals("")) {
				mypass = md5.getMD5Str(pass);
				sendPass();
			} else if(surePass.equals("")) {
				Toast.makeText(this,"请确认输入密码", Toast.LENGTH_SHORT).show();
			} else if(!pass.equals(surePass)){
				Toast.makeText(this,"两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}
			
		} else if(pass.equals("")){
			Toast.makeText(this,"请输密码", Toast.LENGTH_SHORT).show();
		}else if(!RegexValidateUtil.isPassword(pass)) {
			Toast.makeText(this,"密码格式不对", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the envelope {version, sender, signature, timestamp, digest, message:{command,
	 * data:{serial_no, sms_code, password}}}. Its header values are fixed strings. message is put
	 * into js before it is filled, which works because JSONObject stores the reference.
	 */
	private void sendPass() {
		JSONObject js = new JSONObject();
		JSONObject message = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			js.put("version", "1.0");
			js.put("sender", "android");
			js.put("signature", "signature");
			js.put("timestamp", "1212");
			js.put("digest", "digest");
			js.put("message", message);
			message.put("command", command_7);
			message.put("data", data);
			data.put("serial_no", serial);
			data.put("sms_code", phonecode);
			data.put("password", mypass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.post()
				.url(url)
				.addParams("", js.toString())
				.build()
				.execute(
						new LoginUserCallback() {
							@Override
							public void onError(Call call, Exception e) {
								Toast.makeText(PersonalSettingSafetyActivity.this,Global.error,Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response) {
								//重新登录3 返回到登录界面
								int forgetPass = getIntent().getIntExtra("forget_lable", 0);
								try {
									JSONObject js = new JSONObject(response);
									JSONObject message = js.optJSONObject("message");
									JSONObject data = message.optJSONObject("data");
									// getString throws JSONException when rescode or resdesc is
									// absent. That exception is only printed, so the user sees no
									// toast.
									String rescode = message.getString("rescode");
									String resdesc = message.getString("resdesc");
									if (rescode.equals("0")) {
										//重新登录3 返回到登录界面
										if(forgetPass == 3) {
											Intent intent=new Intent(PersonalSettingSafetyActivity.this,LoginActivity.class);
											startActivity(intent);
											finish();
										}else{
											Intent intent=new Intent(PersonalSettingSafetyActivity.this,MainActivity.class);
											startActivity(intent);
											finish();
										}
										Toast.makeText(PersonalSettingSafetyActivity.this,"修改密码成功 ", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(PersonalSettingSafetyActivity.this,"修改密码失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

	}

}
