/*
 * Shows the signed-in user's profile from the application-wide PersonalModel and lets the user
 * edit it, then uploads the changes. The right header button toggles between a read-only mode and
 * an edit mode, tracked by isCheck and the button label. Pressing it with the submit label first
 * checks the ID card number, email and QQ, and only then starts the upload on a background thread.
 * Child screens return a birthday, an address or products through onActivityResult. A successful
 * upload writes the edited values back into the shared model and returns to MainActivity. The role
 * lookup started in onCreate decides whether the products row is shown.
 */
package service.suteng.com.suteng.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.List;

import okhttp3.Call;

import service.suteng.com.suteng.HeadActivity;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ProductCategoriesActivity;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.card.ExcelCreateUserAction;
import service.suteng.com.suteng.util.card.RegexValidateUtil;
import service.suteng.com.suteng.util.model.GetRoleModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PersonalModel;
import service.suteng.com.suteng.util.model.packets.GetRolePacket;
import service.suteng.com.suteng.util.model.packets.PersonalDetailPacket;
import service.suteng.com.suteng.view.CircleImageView;
import service.suteng.com.suteng.view.OnDialogCllick;

public class PersonalSettingActivity extends HeadActivity {

    private static final String TAG = "PersonalSettingActivity";
    ZProgressHUD zProgressHUD;

    LinearLayout name;
    LinearLayout card;
    LinearLayout unit;
    LinearLayout product;
    LinearLayout qq;
    LinearLayout mail;
    LinearLayout sex ;
    LinearLayout address ;
    LinearLayout data ;
    TextView tv_name;
    EditText tv_card;
    TextView tv_phone;
    EditText et_unit;
    TextView tv_product;
    EditText tv_qq;
    EditText tv_mail;
    TextView tv_sex ;
    TextView tv_address ;
    TextView tv_data ;
    TextView tv_role ;
    /**
     * True while the screen is in edit mode; every row click in the listener is ignored while it
     * is false.
     */
    boolean isCheck = false;
    String user_qq;
    RegexValidateUtil util;
    ExcelCreateUserAction user_card;
    /**
     * The exact text IDCardValidate returns for a valid number; validity is decided by string
     * equality with it.
     */
    String tipInfo = "该身份证有效！";
    public static final int REQUESTCODE = 101; //请求码
    String age;
    String city;
    String email;

    /**
     * These three fields hold the address parts that are uploaded; splitString and getPersionjson
     * are the places that write them.
     */
    String persion_provice;       //用户填写的省的数据
    String persion_city;          //用户填写的市的数据
    String persion_county;        //用户填写的县的数据
    String id;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before getPersionjson, because filling the fields needs the views it looks
        // up. noEdit then locks the fields so the screen opens in read-only mode with the edit
        // label.
        super.onCreate(savedInstanceState);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        imageLoader.init(configuration);

        init();
        getPersionjson();
        setVisibleButton("编辑");
        isCheck = false;
        noEdit();
        getRole();
        setMyTitle("个人设置");

        // Created after the view setup; it is first used only when the user presses the header
        // button.
        zProgressHUD = new ZProgressHUD(this);

    }

    @Override
    protected void myOnReceiveLocation(GPSPosition gpsPosition, String province, String city, String area) {

    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.personal_set,null);
    }

    @Override
    protected void setRightButton() {
        // If IDCardValidate throws ParseException, the check is skipped and the flow goes on to
        // the submit below.
        try {
            // only a submit is checked, so a stored card that is not valid can still be edited
            if(getRightButton().equals("提交") && editTextToString(tv_card) != null && !editTextToString(tv_card).equals("")){
                String id_card = user_card.IDCardValidate(tv_card.getText().toString());
                if(!id_card.equals(tipInfo )){
                    Toast.makeText(this,"身份证不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (getRightButton().equals("提交")){
            // An email or QQ that fails validation returns with the HUD showing the error, so the
            // screen stays in edit mode for correction. Empty values skip these checks.
            zProgressHUD.setMessage("资料上传中");
            zProgressHUD.show();
            final String s_mail = tv_mail.getText().toString();
            final String s_qq = tv_qq.getText().toString();
           if(!s_mail.equals("")){
               if(!util.checkEmail(s_mail)){
                   zProgressHUD.dismissWithFailure("邮箱有误");
                   return;
               }

           }
            if(!s_qq.equals("")){
                if(!util.isQQCorrect(s_qq)){
                    zProgressHUD.dismissWithFailure("qq有误");
                    return;
                }
            }
            new Thread(networkTask).start();
        }
        // This runs after a submit starts as well, so the fields lock and the label returns to
        // edit while the upload is still in progress.
        if (isCheck){
            setVisibleButton("编辑");
            isCheck = false;
            noEdit();
        }else {
            setVisibleButton("提交");
            isCheck = true;
            Edit();
        }
    }

    private void init(){
        iv_icon = (CircleImageView)findViewById(R.id.iv_icon);
        name = (LinearLayout)findViewById(R.id.ll_name);
        card = (LinearLayout)findViewById(R.id.ll_card);
        unit = (LinearLayout)findViewById(R.id.ll_unit);
        product = (LinearLayout) findViewById(R.id.ll_product);
        qq = (LinearLayout)findViewById(R.id.ll_qq);
        mail = (LinearLayout)findViewById(R.id.ll_mail);
        sex = (LinearLayout)findViewById(R.id.ll_sex);
        address = (LinearLayout)findViewById(R.id.ll_address);
        data = (LinearLayout)findViewById(R.id.ll_data);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_card = (EditText) findViewById(R.id.tv_card);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        et_unit = (EditText) findViewById(R.id.et_unit);
        tv_product = (TextView)findViewById(R.id.tv_product);
        tv_qq = (EditText) findViewById(R.id.tv_qq);
        tv_mail = (EditText) findViewById(R.id.tv_mail);
        tv_sex = (TextView)findViewById(R.id.tv_sex);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_data = (TextView)findViewById(R.id.tv_date);
        tv_role = (TextView)findViewById(R.id.tv_role);

        // Only these rows and the avatar get the listener; the name and phone rows have no click
        // handling.
        iv_icon.setOnClickListener(lis);
        qq.setOnClickListener(lis);
        mail.setOnClickListener(lis);
        sex.setOnClickListener(lis);
        address.setOnClickListener(lis);
        data.setOnClickListener(lis);
        unit.setOnClickListener(lis);
        product.setOnClickListener(lis);
    }

    /**
     * Makes the unit, ID card, QQ and email fields impossible to focus, so the keyboard cannot
     * edit them in read-only mode.
     */
    private void noEdit(){
        et_unit.clearFocus();
        et_unit.setFocusable(false);
        et_unit.setFocusableInTouchMode(false);
        tv_card.clearFocus();
        tv_card.setFocusable(false);
        tv_card.setFocusableInTouchMode(false);
        tv_qq.setFocusable(false);

        tv_qq.setFocusableInTouchMode(false);
        tv_qq.requestFocus();
        tv_mail.setFocusable(false);
        tv_mail.setFocusableInTouchMode(false);
        tv_mail.requestFocus();
    }

    /**
     * Unlocks QQ, email and unit. Each requestFocus moves focus on, so unit ends up focused with
     * its cursor at the end of its text.
     */
    private void Edit(){
        tv_qq.setFocusable(true);
        tv_qq.setFocusableInTouchMode(true);
        tv_qq.requestFocus();
        tv_mail.setFocusable(true);
        tv_mail.setFocusableInTouchMode(true);
        tv_mail.requestFocus();
        et_unit.setFocusable(true);
        et_unit.setFocusableInTouchMode(true);
        et_unit.requestFocus();
        et_unit.setSelection(et_unit.getText().length());

        try {
            // The ID card field is unlocked only when the stored number fails validation, so a
            // valid number stays read-only.
            if(!user_card.IDCardValidate(tv_card.getText().toString()).equals(tipInfo)){
                tv_card.setFocusable(true);
                tv_card.setFocusableInTouchMode(true);
                tv_card.requestFocus();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    private void getPersionjson(){
        // Reads the profile from the application singleton instead of the network; getRequest
        // later writes successful edits back into this same object.
        PersonalModel personalModel = MyApplication.getInstance().getPersonalModel();
            String city = "";
            // The address is shown as province-city-county only when a county exists. For example,
            // province A, city B and county C show as "A-B-C"; with no county the text stays
            // empty.
            if (personalModel.getCounty() != null && !personalModel.getCounty().equals("")){
                city = personalModel.getProvince() + "-" + personalModel.getCity()
                    + "-" + personalModel.getCounty();
            }


            tv_name.setText(personalModel.getName());
            tv_card.setText(personalModel.getIdcard_no());
            tv_phone.setText(personalModel.getMobile());
            tv_qq.setText(personalModel.getQq());
            tv_mail.setText(personalModel.getEmail());
            tv_sex.setText(personalModel.getGender());
            tv_address.setText(city);
            // kept when the address shown is empty (no county) and none is chosen
            persion_provice = personalModel.getProvince();
            persion_city = personalModel.getCity();
            persion_county = personalModel.getCounty();
            tv_data.setText(personalModel.getBirthday());
            age = personalModel.getBirthday();
            et_unit.setText(personalModel.getUnit());
            tv_product.setText(personalModel.getProducts());
            // Every dot in the stored image path is replaced with a slash, and the result is
            // appended directly to the base URL with no separator added.
            String pic = personalModel.getImage().replace(".","/");
            String icon_uri ="http://203.0.113.1:8099"+pic;
            // An empty image path shows the bundled default picture instead of loading one.
            if (personalModel.getImage().equals("")){
                iv_icon.setImageResource(R.mipmap.android);
            }else {
                ImageLoader.getInstance().displayImage(icon_uri, iv_icon, DownLoadImage.cache(R.mipmap.android));
            }
    }
    @Override
    protected void getRequest() {

        // Refreshes persion_* from the shown address before they are copied into the packet. An
        // empty address leaves them as loaded.
        String address = tv_address.getText().toString();
        splitString(address);


        PersonalDetailPacket pp = new PersonalDetailPacket();
        pp.UserId = Global.loginModel.UserId;
        pp.Name = tv_name.getText().toString();
        pp.IcardNo =tv_card.getText().toString();
        // The image path is sent unchanged from the shared model, so this request does not carry a
        // new avatar.
        pp.Image = MyApplication.getInstance().getPersonalModel().getImage();
        pp.Mobile=tv_phone.getText().toString();

        pp.Qq=tv_qq.getText().toString();
        pp.Email=tv_mail.getText().toString();
        pp.Gender=tv_sex.getText().toString();
        // The country is always sent as the same fixed value; it is not taken from the screen.
        pp.Country="中国";
        pp.Province=persion_provice;
        pp.City=persion_city;
        pp.Conty=persion_county;
        pp.Birthday=tv_data.getText().toString();
        pp.Unit=et_unit.getText().toString();
        pp.Products = tv_product.getText().toString();
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(pp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                zProgressHUD.dismissWithFailure(Global.error);
            }

            @Override
            public void onResponse(Message msg) {
                // Any nonzero result code counts as failure, and the shared model is left
                // unchanged.
                if (msg.ResCode != 0){
                    zProgressHUD.dismissWithFailure("修改失败");
                }else{
                    // The soft keyboard is set to hidden only when no input mode was set before.
                    if (getWindow().getAttributes().softInputMode ==
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                    // Copies the uploaded values into the shared model so other screens see them
                    // without a reload. Name and mobile are not copied, because they cannot be
                    // edited here.
                    PersonalModel personalModel = MyApplication.getInstance().getPersonalModel();
                    personalModel.setIdcard_no(editTextToString(tv_card));
                    personalModel.setQq(editTextToString(tv_qq));
                    personalModel.setEmail(editTextToString(tv_mail));
                    personalModel.setGender(editTextToString(tv_sex));
                    personalModel.setProvince(persion_provice);
                    personalModel.setCity(persion_city);
                    personalModel.setCounty(persion_county);
                    personalModel.setBirthday(editTextToString(tv_data));
                    personalModel.setUnit(editTextToString(et_unit));
                    personalModel.setProducts(editTextToString(tv_product));
                    zProgressHUD.dismissWithSuccess("修改成功");
                    // Waits 2000 ms so the success message stays visible, then opens MainActivity
                    // with the "setting" extra set to 1 and closes this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(PersonalSettingActivity.this,MainActivity.class);
                            intent.putExtra("setting",1);
                            startActivity(intent);
                            finish();
                        }
                    },2000);

                }    }
        });
    }


    /**
     * Turns "A-B-C" into province A, city B and county C. Two parts such as "B-C" set the province
     * to a single space, with city B and county C. Any other count leaves the fields as they were,
     * including the one-element array that an empty string gives. Each loop pass writes the same
     * values, so the result is the same as one assignment.
     */
    private void splitString(String city){

        String[] stringarray = city.split("-");

        for (int i = 0;i < stringarray.length; i++){
            if(stringarray.length == 3){
                persion_provice = stringarray[0];
                persion_city = stringarray[1];
                persion_county = stringarray[2];
            }else if(stringarray.length == 2){
                persion_provice = " " ;
                persion_city = stringarray[0];
                persion_county = stringarray[1];
            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("","requestCode="+requestCode);
        // Each request code matches the one its child screen was started with in the listener.
        // Results other than RESULT_OK are ignored.
        if(requestCode == REQUESTCODE && resultCode == RESULT_OK){
            age = data.getStringExtra("age");
            if(age != null){
                tv_data.setText(age);
            }
        }
        // The chosen address replaces the shown text and is split at once, so persion_* match what
        // is displayed.
        if(requestCode == 333 && resultCode == RESULT_OK){
            city = data.getStringExtra("city");
            if(city != null){
                tv_address.setText(city);

                splitString(city);

            }
        }
        if(requestCode == 1001 && resultCode == RESULT_OK){
            String pro = data.getStringExtra("product");
            // The product string is shown without its final character; for example, a 4-character
            // result shows its first 3. An empty result leaves the current text.
            if (pro.length() > 0){
                tv_product.setText(pro.substring(0,pro.length()-1));
                tv_card.clearFocus();
            }
        }

    }

    View.OnClickListener lis = new View.OnClickListener() {
        // This field is reused by every case that starts a child screen.
        Intent intent ;

        int type;
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_icon:
                    if (isCheck){
                        showWindow();
                    }

                    break;
                case R.id.ll_qq:
                    if (isCheck){
                        Edit();
                    }

                    break;
                case R.id.ll_mail:
                    if (isCheck){
                        Edit();
                    }
                    break;
                case R.id.ll_sex:
                    if (isCheck){
                        // Picking the first choice sets one gender value, the other choice sets
                        // the second, and cancel leaves the text unchanged.
                        showMyDialog(false,"男" ,"女","取消",new OnDialogCllick() {
                            @Override
                            public void sure() {
                                tv_sex.setText("男");
                            }

                            @Override
                            public void other() {

                                tv_sex.setText("女");
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    break;
                case R.id.ll_address:
                    if (isCheck){
                         // The current address text is passed in, so the city picker can start
                         // from it; its result returns under request code 333.
                         intent = new Intent(PersonalSettingActivity.this,PersonalSettingCityChoiceActivity.class);
                        String citys = tv_address.getText().toString();
                        intent.putExtra("city",citys);
                        startActivityForResult(intent,333);
                    }

                    break;
                case R.id.ll_data:
                    if(isCheck){
                        // The current birthday is passed as "age", and the result comes back under
                        // REQUESTCODE.
                        intent = new Intent(PersonalSettingActivity.this,PersonalSettingAgeActivity.class);
                        intent.putExtra("age",editTextToString(tv_data));
                        startActivityForResult(intent,REQUESTCODE);
                    }
                    break;
                case R.id.ll_unit:
                    if (isCheck){
                        Edit();
                    }

                    break;
                case R.id.ll_product:
                    if(isCheck){
                        try {
                            intent = new Intent(PersonalSettingActivity.this,ProductCategoriesActivity.class);
                            // The "pro" extra is sent with the literal value "pro", and the chosen
                            // products return under request code 1001.
                            intent.putExtra("pro","pro");
                            startActivityForResult(intent,1001);
                        }catch (Exception e){

                        }


                    }
                    break;
            }
        }
    };
    /**
     * Asks the server for the signed-in user's roles, using the user id and the member id from the
     * login model.
     */
    private void getRole() {
        GetRolePacket rp = new GetRolePacket();
        rp.UserId = Global.loginModel.UserId;
        rp.MemberId = Global.loginModel.PersonId;

        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(rp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PersonalSettingActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                switch (msg.ResCode) {
                    case 0:
                        Gson gson = new Gson();
                        Type lt = new TypeToken<List<GetRoleModel>>() {}.getType();
                        // On result code 0, Data is parsed as a JSON array of GetRoleModel and the
                        // role names are joined with "-", so roles A and B show as "A-B".
                        List<GetRoleModel> list = gson.fromJson(msg.Data, lt);
                        StringBuffer sb = new StringBuffer();
                        if(list.size()>0){
                            for (int i = 0; i < list.size() ; i++){
                                if(i != list.size() - 1){
                                    sb.append(list.get(i).getName()+"-");
                                }else{
                                    sb.append(list.get(i).getName());
                                }
                                // The products row is made visible when any role has this exact
                                // name. A non-empty list without it leaves the row's visibility as
                                // the layout set it.
                                if(list.get(i).getName().equals("客户")){
                                    product.setVisibility(View.VISIBLE);
                                }
                            }
                            tv_role.setText(sb.toString());
                        }else{
                            // An empty role list hides the products row and leaves the role text
                            // unchanged.
                            product.setVisibility(View.GONE);
                        }

                        break;
                    // Result code -1 means no role information was found; any other nonzero code
                    // shows a general failure message.
                    case -1:
                        showToast(PersonalSettingActivity.this,"没有角色信息");
                        break;
                    default:
                        showToast(PersonalSettingActivity.this,"角色获取失败");
                        break;
                }
            }
        });

    }
}
