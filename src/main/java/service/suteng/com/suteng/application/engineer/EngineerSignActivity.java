/*
 * Lets an engineer record an arrive, leave or complete action on a work order, with a remark and
 * the current location. Location callbacks from BaseLocationActivity keep overwriting
 * positionModel. Pressing sign reads the remark, SetCommand turns the checked radio button into
 * the Command code, and SendMessage builds a SignPacket and posts it. On a ResCode of 0 the
 * activity sets result 11 for completion or RESULT_OK for the other actions, then finishes; any
 * other code only shows a failure toast.
 */
package service.suteng.com.suteng.application.engineer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import okhttp3.Call;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PositionModel;
import service.suteng.com.suteng.util.model.packets.SignPacket;

/**
 * 工程师签到页面
 */

public class EngineerSignActivity extends BaseLocationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineer_sign);
        // The shared ImageLoader is set up with its default configuration right after the layout
        // is set.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        // This returns null because the layout is set directly with setContentView in onCreate.
        return null;
    }

    @Override
    protected void setRightButton() {

    }

    ImageView back;
    RadioGroup radioGroup;
    RadioButton rb_leave, rb_reach, rb_completed;
    EditText edit;
    Button sign;

    String id;
    String s_edit;
    String url = "http://203.0.113.1:8080/";
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * SetCommand sets this value, and SendMessage and its response handler both read it, so it
     * must be set before the packet is built.
     */
    int Command;
    String labelType;
    /**
     * The packet sends this object as created until myOnReceiveLocation has filled it at least
     * once.
     */
    PositionModel positionModel = new PositionModel();

    private void init() {
        back = (ImageView) findViewById(R.id.back);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        rb_leave = (RadioButton) findViewById(R.id.rb_leave);
        rb_reach = (RadioButton) findViewById(R.id.rb_reach);
        rb_completed = (RadioButton) findViewById(R.id.rb_completed);
        edit = (EditText) findViewById(R.id.et_edit);
        sign = (Button) findViewById(R.id.sign);
        back.setOnClickListener(lis);
        sign.setOnClickListener(lis);
    }

    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.sign://签到按钮
                    // The remark is read before validation, so a sign with no action selected
                    // still stores the typed text in s_edit.
                    s_edit = edit.getText().toString();
                    if (SetCommand()) {
                        SendMessage();
                    } else {
                        Toast.makeText(EngineerSignActivity.this, "请选择操作行为", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    // 79: 完成, 77: 签离, 78: 签到
    private boolean SetCommand() {
        boolean result = true;
        // With no button checked the id matches none of the cases, the method returns false and
        // the click shows a prompt to choose an action.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_completed:
                Command = 79;
                labelType = "sign_completed_lable";
                break;
            case R.id.rb_leave:
                Command = 77;
                labelType = "sign_lable";
                break;
            case R.id.rb_reach:
                Command = 78;
                labelType = "sign_lable";
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void myOnReceiveLocation(GPSPosition position, String province, String city, String area) {
        // Each location callback replaces the map, address and coordinate, so a sign sends the
        // most recent fix.
        positionModel.setMap(position.getMap());
        positionModel.setAddress(position.Location);
        positionModel.setCoordinate(position.getCoordinate());
    }

    private void SendMessage() {
        SignPacket sp = new SignPacket(Command);
        sp.UserId = Global.loginModel.UserId;
        // The work-order id comes from the intent extra "id" that the starting screen supplies.
        sp.Id = getIntent().getStringExtra("id");
        sp.Remark = s_edit;
        sp.positionModel = positionModel;
        // The callback is built from the packet's protocol, and its handlers report the outcome of
        // the request.
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(sp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerSignActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                switch (msg.ResCode) {
                    case 0:
                        // The success toast names the action from Command, using the codes listed
                        // above SetCommand.
                        switch (Command) {
                            case 79:
                                Toast.makeText(EngineerSignActivity.this, "已完成", Toast.LENGTH_SHORT).show();
                                break;
                            case 77:
                                Toast.makeText(EngineerSignActivity.this, "已签离", Toast.LENGTH_SHORT).show();
                                break;
                            case 78:
                                Toast.makeText(EngineerSignActivity.this, "已签到", Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // Result 11 lets the caller tell a completion apart from an arrive or
                        // leave action, which both return RESULT_OK.
                        if (Command == 79) {
                            setResult(11);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    default:
                        // On failure the activity stays open, so the engineer can change the
                        // choice and send again.
                        Toast.makeText(EngineerSignActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
