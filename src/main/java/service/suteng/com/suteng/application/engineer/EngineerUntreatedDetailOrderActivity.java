/*
 * Confirms that an engineer takes a work order, with an estimated completion time and optional
 * helper engineers. Helper names travel as one "-"-joined string: they go out as "gcs" to
 * EngineerOrderSwitchEngineerActivity (request code 1) and come back as "sb" into the engineers
 * text view. sureOrder then splits that text into the ConfirmOrderPacket's EngineersName and posts
 * the packet with the order id from the intent. On a ResCode of 0 the activity returns RESULT_OK
 * and finishes.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.ConfirmOrderPacket;

public class EngineerUntreatedDetailOrderActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("添加协助人");

    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_untreated_details_order, null);
    }

    @Override
    protected void setRightButton() {

    }

    Button sure;
    EditText overTime;
    LinearLayout engineer;
    TextView engineers;
    String estimate;
    String url = "http://203.0.113.1:8080/";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (this.getCurrentFocus() != null) {
            /*隐藏软键盘*/
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            handled = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private void init() {
        sure = (Button) findViewById(R.id.sure_order);
        overTime = (EditText) findViewById(R.id.tv_overtime);
        engineer = (LinearLayout) findViewById(R.id.ll_engineer);
        engineers = (TextView) findViewById(R.id.tv_engineer);
        sure.setOnClickListener(lis);
        engineer.setOnClickListener(lis);

    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_order:
                    estimate = overTime.getText().toString();
                    // getText().toString() gives an empty string for blank input, so the length
                    // check is what blocks an empty estimate; any non-empty text is accepted.
                    if (estimate == null || estimate.length() <= 0) {
                        Toast.makeText(EngineerUntreatedDetailOrderActivity.this, "请输入预计完成时间", Toast.LENGTH_SHORT).show();
                    } else {
                        sureOrder();
                    }
                    break;
                case R.id.ll_engineer://选择协助工程师
                    Intent intent = new Intent(EngineerUntreatedDetailOrderActivity.this, EngineerOrderSwitchEngineerActivity.class);
                    // The current helper text is sent as "gcs", and request code 1 matches the
                    // check in onActivityResult.
                    intent.putExtra("gcs", editTextToString(engineers));
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK and non-null data replaces the helper text, so cancelling
        // keeps the previous names.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                engineers.setText(data.getStringExtra("sb"));
            }
        }
    }

    private void sureOrder() {
        ConfirmOrderPacket cp = new ConfirmOrderPacket();
        cp.UserId = Global.loginModel.UserId;
        cp.Id = getIntent().getStringExtra("id");
        // With no helpers the loop is skipped and EngineersName is left as the packet created it;
        // for example, "A-B" adds "A" and then "B".
        if (editTextToString(engineers).length() > 0) {
            for (int i = 0; i < editTextToString(engineers).split("-").length; i++) {
                cp.EngineersName.put(editTextToString(engineers).split("-")[i]);
            }
        }
        Log.i("---数组", "----数组=" + cp.EngineersName.toString());
        cp.Estimate = estimate;
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(cp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerUntreatedDetailOrderActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                // ResCode 0 means the order was taken; any other code shows a failure toast and
                // leaves the screen open for another try.
                switch (msg.ResCode) {
                    case 0:
                        Toast.makeText(EngineerUntreatedDetailOrderActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        Toast.makeText(EngineerUntreatedDetailOrderActivity.this, "接单失败", Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });
    }

}
