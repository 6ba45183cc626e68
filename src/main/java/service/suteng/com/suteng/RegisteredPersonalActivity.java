/*
 * Final registration screen. The user types a password twice; register() validates it and hashes
 * it with MD5. sendPass() then posts the hash with the serial number and SMS code that earlier
 * steps saved. The request is a nested version/sender/message envelope. A rescode of "0" returns
 * to the login screen; any other code shows a failure toast.
 */
package service.suteng.com.suteng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.LoginUserCallback;
import service.suteng.com.suteng.util.card.RegexValidateUtil;
import service.suteng.com.suteng.util.md5.Md5;

/**
 * 注册最后一步：设置密码。短信验证码已在 RegisteredCodeActivity 核对过，它和序列号都在 prefs "Activity" 里
 * （"serial_no"、"code"）。密码发给服务器（命令 7）后回到登录页。
 */
public class RegisteredPersonalActivity extends MyBaseActivity {
    private static final String TAG = "RegisteredPersonal";
    String url = "http://203.0.113.10:8080/";
    int command_7 = 7;
    EditText inputePass;
    EditText sureInpute;
    Button sure;
    String serial;
    String phonecode;
    String mypass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() runs after super.onCreate, so the registered_personal layout is already attached
        // and its views can be found.
        init();
        setMyTitle("设置密码");
    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.registered_personal, null);
    }

    @Override
    protected void setRightButton() {
    }

    private void init() {
        inputePass = (EditText) findViewById(R.id.tv_inpute);
        sureInpute = (EditText) findViewById(R.id.tv_sure_inpute);
        sure = (Button) findViewById(R.id.bt_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Read at click time rather than in onCreate, so values written by the earlier steps are
        // picked up. Missing keys become empty strings and are still sent.
        SharedPreferences share = getSharedPreferences("Activity", MODE_PRIVATE);
        serial = share.getString("serial_no", "");
        phonecode = share.getString("code", "");
        String pass = inputePass.getText().toString();
        String surePass = sureInpute.getText().toString();
        // Checks run in order. An empty password skips to the "请输密码" branch, and a non-empty one
        // that fails isPassword gets the format message. With a valid password, an empty
        // confirmation gets its own prompt before the mismatch message is considered.
        if (pass.length() > 0 && RegexValidateUtil.isPassword(pass)) {
            if (pass.equals(surePass)) {
                // Only the MD5 hash leaves this method; the plain password is not kept in any
                // field.
                mypass = Md5.getMD5Str(pass);
                sendPass();
            } else if (surePass.equals("")) {
                Toast.makeText(this, "请确认输入密码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            }
        } else if (pass.equals("")) {
            Toast.makeText(this, "请输密码", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "密码格式不对", Toast.LENGTH_SHORT).show();
        }
    }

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
            // The nesting is envelope, then message, then data. message and data are added before
            // they are filled, which works because JSONObject keeps a reference to the object it
            // was given.
            js.put("message", message);
            message.put("command", command_7);
            message.put("data", data);
            data.put("serial_no", serial);
            data.put("sms_code", phonecode);
            data.put("password", mypass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole envelope is serialized into a single form parameter. The reply reaches
        // onResponse as a string.
        OkHttpUtils.post().url(url).addParams("", js.toString()).build().execute(new LoginUserCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(RegisteredPersonalActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse: " + response);
                try {
                    JSONObject message = new JSONObject(response).optJSONObject("message");
                    // getString converts a numeric rescode to text, so 0 and "0" both match. A
                    // missing rescode throws JSONException and ends in the catch with no toast.
                    if (message.getString("rescode").equals("0")) {
                        Toast.makeText(RegisteredPersonalActivity.this, "注册成功，请登录", Toast.LENGTH_LONG).show();
                        // 回到登录页，关掉注册的各步
                        Intent intent = new Intent(RegisteredPersonalActivity.this, LoginActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing LoginActivity in
                        // the task and finishes every activity above it, instead of stacking a new
                        // login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(RegisteredPersonalActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
