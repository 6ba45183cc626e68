/*
 * Handles the picture-captcha step of registration and password change. onCreate asks the server
 * for a serial number with command 0, and getImageCode sends it with command 1 to get a captcha
 * image path and its answer; tapping the image repeats that fetch. On Next, the phone number and
 * the typed answer are checked locally. The user then moves to RegisteredCodeActivity, either
 * directly in forgot-password or safety mode, or after getPhone (command 13) confirms the number
 * is free. Every request uses the same JSON envelope, posted to url as one unnamed form field.
 */
package service.suteng.com.suteng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.LoginUserCallback;
import service.suteng.com.suteng.util.card.RegexValidateUtil;

/**
 * 图片验证码授权界面
 */
public class RegisteredPhotoActivity extends MyBaseActivity {

    private static final String TAG = "RegisteredPhotoActivity";
    EditText userphone, usercode;
    Button next;
    TextView title;
    RegexValidateUtil util;
    /**
     * Serial number from the command 0 reply. getImageCode sends it, and a successful Next click
     * saves it again.
     */
    String serial;
    String etcode;
    /**
     * code is the captcha answer the server returns with the image and is compared locally on
     * Next. It stays null until the first image reply arrives.
     */
    String code, codeurl, image;
    ImageView icon;
    String mobile_number;
    SharedPreferences share;
    int forgetPass;   //  判断是否从忘记密码界面进入的 1为忘记密码
    int safety;           // 判断是否从安全设置界面进入的 1为安全设置

    /**
     * Used both as the request endpoint and as the base joined to the relative image path returned
     * by command 1.
     */
    String url = "http://203.0.113.10:8080/";
    /**
     * These values go into message.command: 0 requests a serial, 1 requests a captcha image and 13
     * checks the phone number.
     */
    int command_0 = 0;
    int command_1 = 1;
    int command_13 = 13;
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_next:
                    etcode = usercode.getText().toString();
                    mobile_number = userphone.getText().toString();
                    // All three conditions must hold: a valid mobile number, a captcha answer
                    // already received, and a case-insensitive match, so "ab3d" passes against
                    // "AB3D".
                    if (util.isMobileNO(mobile_number) && (code != null && code.length() > 0) && etcode.equalsIgnoreCase(code)) {
                        SharedPreferences.Editor et = share.edit();
                        et.putString("serial_no", serial);
                        et.putString("code", etcode);
                        et.commit();
                        // Forgot-password mode takes priority over safety mode when both flags are
                        // 1. Each mode passes a label of 2 and the phone number on, closes this
                        // screen and skips the registration check.
                        if (forgetPass == 1) {
                            Intent intent = new Intent(RegisteredPhotoActivity.this, RegisteredCodeActivity.class);
                            intent.putExtra("forget_lable", 2);
                            intent.putExtra("phone", mobile_number);
                            startActivity(intent);
                            finish();
                        } else if (safety == 1) {
                            Intent intent = new Intent(RegisteredPhotoActivity.this, RegisteredCodeActivity.class);
                            intent.putExtra("safety_lable", 2);
                            intent.putExtra("phone", mobile_number);
                            startActivity(intent);
                            finish();
                        } else
                            getPhone();
                    } else {
                        // The reasons are checked in order and only the first one applies. For
                        // example, a valid phone with text typed before any image reply is
                        // compared against a null code; equalsIgnoreCase returns false, so the
                        // wrong-code toast shows.
                        if (!util.isMobileNO(mobile_number)) {
                            Toast.makeText(RegisteredPhotoActivity.this, "请重新输入手机号", Toast.LENGTH_SHORT).show();
                        } else if (etcode.length() <= 0) {
                            Toast.makeText(RegisteredPhotoActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else if (!etcode.equalsIgnoreCase(code)) {
                            Toast.makeText(RegisteredPhotoActivity.this, "输入验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.iv_test_code:
                    // Tapping the image fetches a new captcha, which replaces both the picture and
                    // code.
                    getImageCode();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = getSharedPreferences("Activity", Context.MODE_PRIVATE);
        // Starts the serial-then-image request chain as soon as the activity is created.
        getCode();

        init();
        setMyTitle("注册");
        Intent intent = getIntent();
        forgetPass = intent.getIntExtra("forget_pass", 0);        // 默认是0 从忘记密码那过来的为1
        safety = intent.getIntExtra("safety_lable", 0);              // 默认是0 从修改密码修改过来的为1
        // Either flag changes the title, and the same flags decide which path Next takes.
        if (forgetPass == 1 || safety == 1) {
            setMyTitle("密码修改");
        }
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.registered_photo, null);
    }

    @Override
    protected void setRightButton() {

    }


    /*
    * 初始化控件
    * */
    private void init() {
        title = (TextView) findViewById(R.id.tv_title);
        next = (Button) findViewById(R.id.bt_next);
        userphone = (EditText) findViewById(R.id.et_phone);
        usercode = (EditText) findViewById(R.id.et_code);
        icon = (ImageView) findViewById(R.id.iv_test_code);
        next.setOnClickListener(lis);
        icon.setOnClickListener(lis);
    }

    /*
    * 获取图片验证码用到的授权码
    * */
    private void getCode() {
        // Builds the shared envelope: fixed version, sender, signature, timestamp and digest, with
        // message holding the command and an empty data object.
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
            message.put("command", command_0);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "LoginVerification:11 " + js.toString());
        OkHttpUtils.post()
                .url(url)
                .addParams("", js.toString())
                .build()
                .execute(new LoginUserCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisteredPhotoActivity.this, "授权失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse: 授权码" + response);
                        //解析数据
                        JSONObject res = null;
                        try {
                            res = new JSONObject(response);
                            JSONObject message = res.optJSONObject("message");
                            JSONObject data = message.optJSONObject("data");
                            String rescode = message.getString("rescode");
                            String resdesc = message.getString("resdesc");

                            // Only rescode "0" stores the serial in preferences and goes straight
                            // on to getImageCode. Any other value shows a toast, and no image is
                            // loaded.
                            if (rescode.equals("0")) {
                                serial = data.getString("serial_no");
                                SharedPreferences share = getSharedPreferences("Activity",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor et = share.edit();
                                et.putString("serial_no", serial);
                                et.commit();
                                getImageCode();
                            } else if (!rescode.equals("0")) {
                                Toast.makeText(RegisteredPhotoActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
    * 获取手机号是否有效，跳转界面
    * */
    private void getPhone() {
        // Uses command 13 to ask whether the entered number can be registered. Rescode "0" saves
        // it as mobile_number and opens RegisteredCodeActivity without finishing this screen; any
        // other code reports the number as already registered.
        JSONObject js = new JSONObject();
        JSONObject message = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            js.put("version", "1.0");
            js.put("sender", "android");
            js.put("signature", "signture");
            js.put("timestamp", "1212");
            js.put("digest", "digest");
            js.put("message", message);
            message.put("command", command_13);
            message.put("data", data);
            data.put("username", mobile_number);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "LoginVerification: " + js.toString());
        OkHttpUtils.post()
                .url(url)
                .addParams("", js.toString())
                .build()
                .execute(new LoginUserCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisteredPhotoActivity.this, Global.error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse:手机号有效返回结果 " + response);
                        //解析数据
                        JSONObject res = null;
                        try {
                            res = new JSONObject(response);
                            JSONObject message = res.optJSONObject("message");
                            String rescode = message.getString("rescode");
                            String resdesc = message.getString("resdesc");
                            if (rescode.equals("0")) {
                                SharedPreferences.Editor et = share.edit();
                                et.putString("mobile_number", mobile_number);
                                et.commit();
                                Intent intent = new Intent(RegisteredPhotoActivity.this, RegisteredCodeActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(RegisteredPhotoActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /*
    * 获取图片验证码
    * */
    private void getImageCode() {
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
            message.put("command", command_1);
            message.put("data", data);
            // If serial is still null because command 0 has not succeeded, JSONObject.put with a
            // null value removes the key, so serial_no is left out of data.
            data.put("serial_no", serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "LoginVerification: 22" + js.toString());
        OkHttpUtils.post()
                .url(url)
                .addParams("", js.toString())
                .build()
                .execute(new LoginUserCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisteredPhotoActivity.this, Global.error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse:获取图片验证码 " + response);
                        //解析数据
                        JSONObject res = null;
                        try {
                            res = new JSONObject(response);
                            JSONObject message = res.getJSONObject("message");
                            JSONObject data = message.getJSONObject("data");
                            String rescode = message.getString("rescode");
                            String resdesc = message.getString("resdesc");
                            if (rescode.equals("0")) {
                                image = data.getString("image");
                                // The returned image is a path relative to the server, so for a
                                // path p the picture is loaded from url followed by p.
                                codeurl = url + image;
                                code = data.getString("code");
                                // Clears any cached copy of this URL first, so that if the server
                                // reuses the URL the new captcha is downloaded instead of the
                                // cached picture.
                                Picasso.with(RegisteredPhotoActivity.this).invalidate(codeurl);
                                Picasso.with(RegisteredPhotoActivity.this)
                                        .load(codeurl)//这个的图片URL
                                        .into(icon);
                            } else if (!rescode.equals("0")) {
                                Toast.makeText(RegisteredPhotoActivity.this, "图片验证码获取失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A successful result for LoginActivity.myRequestCode is passed back as RESULT_OK and
            // this screen closes. Any other result keeps it open.
            case LoginActivity.myRequestCode:
                if (resultCode==RESULT_OK){
                    setResult(RESULT_OK);     //返回到上个界面
                    finish();
                }
                break;
            default:
                break;
        }
    }



}
