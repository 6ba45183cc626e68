/*
 * Signs a user in through two chained requests, and on start restores the remembered user name.
 * onCreate wires the three buttons and fills the name and password fields from the "Activity"
 * preferences. Pressing login shows a progress display and sends a LoginPacket with the hashed
 * password and the Wi-Fi IP. On ResCode 0 it stores the LoginModel in Global, saves the user name,
 * and only then sends a PersonalPacket for that user id. That answer is stored in MyApplication
 * before MainActivity opens and this activity closes.
 */
package service.suteng.com.suteng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.Call;

import service.suteng.com.suteng.application.BaseActivity;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.md5.Md5;
import service.suteng.com.suteng.util.model.LoginModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.packets.LoginPacket;
import service.suteng.com.suteng.util.model.packets.PersonalPacket;

public class LoginActivity extends BaseActivity {
    private EditText name, pass;
    private Button login, switching, forgetPass;
    SharedPreferences share;
    Md5 md5;
    String etname, etpass, mdpass, ip;
    String url = "http://203.0.113.10:8080/";
    ZProgressHUD zProgressHUD;
    private static final String TAG = "LoginActivity";
    private String username, userpass;
    /**
     * Matched in onActivityResult to pick out the result of the registration screen opened by the
     * switching button.
     */
    public static final int myRequestCode = 1465512;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before rememberpass, which writes into the fields init looks up; the
        // progress display is only used from click handlers, so creating it last is enough.
        setContentView(R.layout.login);

        Log.e(TAG, "onCreate: LoginActivity" );
        share = getSharedPreferences("Activity",MODE_PRIVATE);
        init();
        rememberpass();
        zProgressHUD = new ZProgressHUD(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while a view has focus hides the keyboard and returns
        // whether it was hidden, skipping super.onTouchEvent.
        if (getCurrentFocus() != null) {
            // Hide the soft keyboard when touching outside the focused view
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow
                    (getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void init() {
        name = (EditText) findViewById(R.id.login_name);
        pass = (EditText) findViewById(R.id.login_pass);
        login = (Button) findViewById(R.id.login);
        switching = (Button) findViewById(R.id.login_switching);
        forgetPass = (Button) findViewById(R.id.login_problem);
        login.setOnClickListener(lis);
        switching.setOnClickListener(lis);
        forgetPass.setOnClickListener(lis);
    }
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the switching and problem buttons open RegisteredPhotoActivity; only the
            // switching one waits for a result, and only the problem one adds forget_pass = 1.
            switch (v.getId()) {
                case R.id.login:
                    zProgressHUD.setMessage("登录中");
                    zProgressHUD.show();
                    login();
                    break;
                case R.id.login_switching:
                    Intent intent = new Intent(LoginActivity.this,RegisteredPhotoActivity.class);
                    startActivityForResult(intent,myRequestCode);
                    break;
                case R.id.login_problem:
                    Intent intent1 = new Intent(LoginActivity.this,RegisteredPhotoActivity.class);
                    intent1.putExtra("forget_pass",1);
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from that registration screen closes this screen too; any other result
        // leaves it open.
        if(requestCode == myRequestCode && resultCode == RESULT_OK){
            finish();
        }
    }

    private void login() {
        LoginPacket packet = new LoginPacket();
        packet.UserName = name.getText().toString();
        // The server receives the string from md5.getMD5Str, not the typed text.
        packet.Password = md5.getMD5Str(pass.getText().toString());
        packet.Ip = getIp();
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败！");
            }

            @Override
            public void onResponse(Message message) {
                // ResCode 0 continues to the profile request and 1 reports bad credentials; any
                // other code matches no case and leaves the progress display showing.
                switch (message.ResCode) {
                    case 0:
                        LoginModel lm = LoginModel.CreateInstance(message.Data);
                        // getPersionInformation reads UserId from Global.loginModel, so this
                        // assignment must come before that call.
                        Global.loginModel = lm;

                        SharedPreferences.Editor et = share.edit();
                        et.putString("username", name.getText().toString());
                        et.remove("password"); // 只记住用户名，不保存明文密码
                        // commit writes the edit before returning; with the password key removed,
                        // a later rememberpass fills the password field with the empty default.
                        et.commit(); // 切记提交！！！

                        getPersionInformation();


                        break;
                    case 1:
                        zProgressHUD.dismissWithFailure("登陆失败！");
                        Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void getPersionInformation() {
        PersonalPacket pp = new PersonalPacket();
        pp.UserId = Global.loginModel.UserId;

        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(pp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure("联网失败！");
                Toast.makeText(LoginActivity.this, Global.error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Message msg) {
                // Any non-zero ResCode counts as a failed login, and the progress display is
                // dismissed in both branches.
                if (msg.ResCode != 0) {
                    zProgressHUD.dismissWithFailure("登陆失败！");
                } else {
                    zProgressHUD.dismissWithSuccess("登陆成功！");

                    // getModle swallows parse errors, so model is null when Data does not fit
                    // PersonalModel, and that null is still stored in MyApplication.
                    PersonalModel model = getModle(msg.Data, PersonalModel.class);

                    MyApplication.getInstance().setPersonalModel(model);

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                    startActivity(intent);

                    // MainActivity starts at once, while this activity stays for another 2000 ms
                    // before finishing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
            }
        });

    }

    /**
     * Returns null instead of throwing on malformed or mismatched JSON; Gson also yields null for
     * a null or empty string.
     */
    public static <T> T getModle(String jsonString, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }

    public String getIp() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private static String intToIp(int i) {
        // The int holds the first octet in its low byte, so bytes are read lowest first:
        // 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    private void rememberpass(){
        username = share.getString("username","");
        userpass = share.getString("password","");
        etname = username;
        etpass = userpass;
        // With no stored password, etpass is the empty default, and that is what gets hashed.
        mdpass = md5.getMD5Str(etpass);  //对password进行md5加密
        ip = getIp(); //对设备的IP进行获取
        name.setText(username);
        pass.setText(userpass);
    }
}
