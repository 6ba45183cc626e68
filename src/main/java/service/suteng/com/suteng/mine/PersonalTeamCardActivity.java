/*
 * Shows the current team's QR card and lets the user scan another team's card to ask to join it.
 * On creation the views are bound, the shared content model is filled from global team data, and
 * it is encoded into a QR bitmap. When no team picture is known yet, the team list is fetched, the
 * matching team's picture is stored, the code is rebuilt and the icon is loaded. The title-bar
 * image opens the scanner, whose result comes back through onActivityResult and is parsed into qm.
 * After the user confirms, joinTeam sends the request and reports the server's answer through the
 * progress dialog.
 */
package service.suteng.com.suteng.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.ContentModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.QRModel;
import service.suteng.com.suteng.util.model.TeamModel;
import service.suteng.com.suteng.util.model.TeamModels;
import service.suteng.com.suteng.util.model.packets.JoinTeamPacket;
import service.suteng.com.suteng.util.model.packets.QRcodePacket;
import service.suteng.com.suteng.util.model.packets.TeamPacket;
import service.suteng.com.suteng.view.OnDialogCllick;
import service.suteng.com.suteng.zxing.activity.CaptureActivity;
import service.suteng.com.suteng.zxing.encoding.EncodingHandler;

public class PersonalTeamCardActivity extends MyBaseActivity {

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.personal_team_card, null);
    }

    @Override
    protected void setRightButton() {

    }

    /**
     * Request code for the scanner launch; onActivityResult reacts only to this code, and only
     * with an OK result.
     */
    private static final int PHOTO_PIC = 1;
    ImageView qrcode;
    ImageView icon;
    TextView companyName;
    TextView companyId;
    LinearLayout ll_qrcode;
    LinearLayout ll_no;
    ZProgressHUD progressHUD;
    /**
     * Card parsed from the last scan; joinTeam reads the company id from it, so it must be set
     * before that call.
     */
    QRModel qm;
    /**
     * Shared by initContent and handleTeamMessage; each change must be followed by QRcode() for
     * the shown code to reflect it.
     */
    ContentModel contentModel = new ContentModel();
    /**
     * Team picture path, appended to the image server base; only handleTeamMessage assigns it.
     */
    String image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("二维码名片");
        setVisibleImage(R.mipmap.qrcode);
        // Runtime permissions exist from API 23 on; from then, the request is made only when
        // camera access is missing, using request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.FLASHLIGHT
                },1);
            }
        }
    }

    @Override
    protected void setRightImage() {
        // The scanner's decoded text comes back as the "result" extra under PHOTO_PIC.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, PHOTO_PIC);
    }

    private void init(){
        qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        icon = (ImageView) findViewById(R.id.iv_companyIcon);
        companyName = (TextView) findViewById(R.id.tv_companyName);
        companyId = (TextView) findViewById(R.id.tv_companyId);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        // The views must be bound before initContent, which writes to them.
        initContent();
    }

    private void initContent() {
        // Without a current team id (null or empty), the whole QR area is hidden and nothing is
        // fetched.
        if (Global.CurrentTeamId == null || Global.CurrentTeamId.equals("")) {
            ll_qrcode.setVisibility(View.GONE);
        } else {
            contentModel.CompanyName = Global.CurrentTeamName;
            contentModel.CompanyId = Global.CurrentTeamId;
            contentModel.CompanyImage = image;
            contentModel.CompanyTitle = "欢迎加入公司";
            // The inviter shown to whoever scans this card is the logged-in user's name.
            contentModel.Inviter = MyApplication.getInstance().getPersonalModel().getName();
            companyName.setText(Global.CurrentTeamName);
            companyId.setText(Global.CurrentTeamId);
            // Encoded now so a card shows even before the team picture arrives.
            QRcode();

            // During onCreate image is still null, since only handleTeamMessage sets it, so the
            // first pass takes the getTeam branch.
            if(image!=null&&!image.equals("")){
                ImageLoader.getInstance().displayImage("http://203.0.113.1:8099" + image, icon, DownLoadImage.cache(R.mipmap.android));
            }else {
                getTeam();
            }
        }
    }

    /**
     * Fetches the logged-in user's teams; a non-zero ResCode shows a toast and leaves the card
     * without a picture, while success hands the data to handleTeamMessage.
     */
    private void getTeam() {
        TeamPacket tp = new TeamPacket();
        tp.UserId = Global.loginModel.UserId;

        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(tp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PersonalTeamCardActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message response) {
                if (response.ResCode != 0) {
                    Toast.makeText(PersonalTeamCardActivity.this, "获取团队失败", Toast.LENGTH_SHORT).show();
                } else {
                    handleTeamMessage(response.Data);
                }
            }
        });
    }

    private void handleTeamMessage(String string) {
        // Every team is checked; if several share the current id, the last one's picture wins.
        TeamModels teamModels = TeamModels.CreateInstance(string);
        if (teamModels.size() >= 1) {
            for (int i = 0; i < teamModels.size(); i++) {
                TeamModel tm = teamModels.get(i);
                if (tm.Id.equals(Global.CurrentTeamId)) {
                    image = tm.Image;
                }
            }
            // the card's code was made before the team's picture was known
            contentModel.CompanyImage = image;
            QRcode();
            ImageLoader.getInstance().displayImage("http://203.0.113.1:8099" + image, icon, DownLoadImage.cache(R.mipmap.android));
        } else {
            // An empty list falls back to the bundled default icon and leaves the code unchanged.
            icon.setImageResource(R.mipmap.android);
        }
    }

    /**
     * Wraps the content model with Global.type in a packet, turns it into JSON and encodes that as
     * a 400-pixel QR bitmap; an encoding failure is only printed, so the previous image stays.
     */
    private void QRcode(){
        QRcodePacket qp = new QRcodePacket();
        qp.Type = Global.type;
        qp.contentModel = contentModel;
        try{
            Bitmap qrcodeBitmap = EncodingHandler.createQRCode(qp.toJsonString(),400);
            qrcode.setImageBitmap(qrcodeBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other request code, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PIC:
                    String result = data.getExtras().getString("result");
                    qm = QRModel.CreateInstance(result);
                    // Only other() starts the join, showing a loading dialog first; sure() and
                    // cancel() do nothing.
                    showMyDialog(true, qm.contentModel.Inviter+"邀请你加入", "加入", "取消", new OnDialogCllick() {
                        @Override
                        public void sure() {

                        }

                        @Override
                        public void other() {
                            // The HUD is created here, before joinTeam runs, so the request
                            // callbacks find it set.
                            progressHUD = new ZProgressHUD(PersonalTeamCardActivity.this);
                            progressHUD.show();
                            progressHUD.setMessage("加载中");
                            joinTeam();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends the user id and the scanned company id. ResCode 0 means the request awaits approval,
     * and the screen closes 2000 ms later. 3 means already a member, 4 means already under review,
     * and any other code or a network error reports failure.
     */
    private void joinTeam() {
        JoinTeamPacket sp = new JoinTeamPacket();
        sp.UserId = Global.loginModel.UserId;
        sp.CompanyId = qm.contentModel.CompanyId;
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(sp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                progressHUD.dismissWithFailure("加入团队失败");
            }

            @Override
            public void onResponse(Message response) {
                switch (response.ResCode) {
                    case 0:
                        progressHUD.dismissWithSuccess("等待审核");
                        // The delay keeps the success message visible before finish().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                        break;
                    case 3:
                        progressHUD.dismissWithFailure("已是团队成员");
                        break;
                    case 4:
                        progressHUD.dismissWithFailure("正在审核");
                        break;
                    default:
                        progressHUD.dismissWithFailure("申请失败");
                }
            }
        });
    }
}
