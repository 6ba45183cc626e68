/*
 * Verification-code step shared by registration, password reset and security settings. The code
 * button posts a command-2 JSON envelope holding serial_no, code and the mobile number. A rescode
 * "0" reply stores the returned code in phone. Next compares the typed text with phone, ignoring
 * case, saves it to the "Activity" preferences, and routes on the forget_lable and safety_lable
 * extras.
 */
package service.suteng.com.suteng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.mine.PersonalSettingSafetyActivity;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.LoginUserCallback;
import service.suteng.com.suteng.util.timebutton.TimeButton;

public class RegisteredCodeActivity extends MyBaseActivity {
	private static final String TAG="RegisteredCodeActivity";
    String url="http://203.0.113.10:8080/";
    int command_2=2;
    TimeButton btcode;
    TextView title;
    Button next;
    EditText etcode;
    String mobile_number;
    String phone;
    String phonecode;
    SharedPreferences share;
    String serial,code;
    int forgetPass,safety;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same preferences file as the earlier screens; it supplies mobile_number, serial_no and
		// code.
		share=getSharedPreferences("Activity", MODE_PRIVATE);
		init();
		setMyTitle("注册");
		Intent intent=getIntent();
        forgetPass = intent.getIntExtra("forget_lable",0);
        safety = intent.getIntExtra("safety_lable",0);
        // A value of 2 in either extra means a password change, and the number comes from the
        // "phone" extra. Otherwise it comes from preferences, with "" as the default.
        if(forgetPass==2||safety==2){
	        setMyTitle( "密码修改");
	        mobile_number = intent.getStringExtra("phone");
        }
        else{
            mobile_number=share.getString("mobile_number","");//接收到前一个页面的手机号
        }
}

	@Override
	protected void setRightButton() {
		
	}

	@Override
	protected void setRightImage() {
		
	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.registered_code, null);
	}
	private void init(){
		title=(TextView) findViewById(R.id.title);
		next=(Button) findViewById(R.id.bt_next);
		etcode=(EditText) findViewById(R.id.et_code);
		btcode=(TimeButton) findViewById(R.id.bt_code);
		
		next.setOnClickListener(lis);
		btcode.setOnClickListener(lis);
	}
	View.OnClickListener lis=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//判断验证码的输入是否正确是否为空。。。
			switch (v.getId()) {
			case R.id.bt_code :
				// Read at click time, so values saved by earlier screens are sent.
				serial=share.getString("serial_no","");
				code=share.getString("code","");
				// 1*60*1000 = 60000 ms, a 60-second countdown before another request.
				btcode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(1*60*1000);
				//发送验证请求
				getPhoneCode();
				break;
			case R.id.bt_next :
				//将EditText的值赋值给String phonecode
				phonecode = etcode.getText().toString();
				getIntent();
				// phone is null until a successful reply, and equalsIgnoreCase(null) is false.
				// Before then, any input gets the wrong-code toast. Typing "a1b2" matches a server
				// code "A1B2".
				if (phonecode != null && phonecode.length() > 0
						&& phonecode.equalsIgnoreCase(phone)) {
					SharedPreferences.Editor et=share.edit();
					et.putString("code", phonecode);//手机验证码
					et.commit();
					// Safety flow opens the safety page and finishes. Forgot-password opens it
					// with forget_lable 3 and finishes. Plain registration moves on and keeps this
					// screen in the back stack.
					if(safety==2){
                        Intent intent = new Intent(RegisteredCodeActivity.this, PersonalSettingSafetyActivity.class);
                        startActivity(intent);
                        RegisteredCodeActivity.this.finish();
                    }
                    else{
						if(forgetPass==2){
							Intent intent = new Intent(RegisteredCodeActivity.this, PersonalSettingSafetyActivity.class);
							intent.putExtra("forget_lable",3);
							startActivity(intent);
							RegisteredCodeActivity.this.finish();
						}
						else{
							Intent intent = new Intent(RegisteredCodeActivity.this, RegisteredPersonalActivity.class);
							startActivity(intent);
						}
                    }
					
				} else if (phonecode != null&& phonecode.length() > 0) {
					Toast.makeText(RegisteredCodeActivity.this,
							"验证码输入错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisteredCodeActivity.this,
							"请输入验证码", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	public void getPhoneCode(){
            JSONObject js = new JSONObject();
            JSONObject message = new JSONObject();
            JSONObject data=new JSONObject();
            try {
                js.put("version", "1.0");
                js.put("sender", "android");
                js.put("signature", "signature");
                js.put("timestamp","1212");
                js.put("digest","digest");
                // message and data are filled after being put into js. JSONObject keeps the
                // references, so those fields still appear in js.toString().
                js.put("message", message);
				message.put("command", command_2);
				message.put("data", data);
				data.put("serial_no", serial);
				data.put("code", code);
				data.put("mobile_number", mobile_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
	    Log.i(TAG, "LoginVerification:33 "+js.toString());
        // The whole JSON text goes as one form parameter with an empty name.
        OkHttpUtils.post().url(url).addParams("", js.toString()).build().execute(new LoginUserCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(RegisteredCodeActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
               Log.i(TAG,"onResponse:手机验证码"+ response);
                JSONObject message;
                try {
                    message = new JSONObject(response).optJSONObject("message");
                    JSONObject data=message.optJSONObject("data");
                    // rescode "0" means success, and data.code becomes the value Next checks
                    // against. Any other code only shows a toast, and phone stays unchanged.
                    if(message.getString("rescode").equals("0")){
                        phone=data.getString("code");
                    }
                    else{
                        Toast.makeText(RegisteredCodeActivity.this, "手机验证码验证失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }});
	}
}
