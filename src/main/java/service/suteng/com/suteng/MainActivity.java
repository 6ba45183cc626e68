/*
 * Hosts the main screen, where a radio group switches four tab fragments in one container,
 * starting with the application tab. On creation it records the signed-in profile id with the
 * analytics agent and asks for storage permissions on Android 6.0 and later. It then builds the
 * tabs and posts an update query. The JSON reply becomes updateInfo. When that reply carries a
 * name, the handler compares its version with the installed versionName and offers an update
 * dialog. Accepting either opens an APK already in the download folder or fetches it over FTP on a
 * background thread, drives a progress dialog from the reported step strings, then launches the
 * package installer.
 */
package service.suteng.com.suteng;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.Fragment.ApplicationFragment;
import service.suteng.com.suteng.Fragment.ContactsFragment;
import service.suteng.com.suteng.Fragment.MessageFragment;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.FTP;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.UpdateInfoModel;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.packets.SuperPacket;

public class MainActivity extends FragmentActivity{
	/**
	 * Created by the activity on the main thread, so the empty message posted from the update
	 * callback is handled there. The message content is ignored, and updateInfo must already be
	 * set before it is sent.
	 */
	private Handler updateHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
		        if (isNeedUpdate()) {
	//弹出对话框进行更新
	showUpdateDialog();
	 } else {
	 Log.i("版本", "版本一致----------");
}
}
};
Fragment contactsfr;
Fragment messagefr;
Fragment applicationfr;
Fragment personalfr;
Fragment mframent;
FragmentManager fm;
FragmentTransaction ft;
RadioGroup radio;
RadioButton contacts;
RadioButton message;
RadioButton application;
RadioButton mine;
TextView item_tips;
private static final String TAG = "MainActivity";
// FTP相关命令
public static final String FTP_CONNECT_FAIL = "ftp连接失败";
/**
 * Like the connect-failure string above it, each step string is compared with equals against
 * currentStep in the download listener. A step is acted on only when its text matches exactly.
 * Only success, loading, connect failure, download failure and missing file are handled.
 */
public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
public static final String FTP_DELETEFILE_FAIL = "ftp文件删除失败";
public static final String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
public static final String FTP_DOWN_FAIL = "ftp文件下载失败";
public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
/**
 * All three are requested together whenever write access is missing, with request code 1.
 */
String[] PERMISSIONS_STORAGE = {
	Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS };
	/**
	 * Null until a reply to checkUpdate parses. It is read by isNeedUpdate, showUpdateDialog,
	 * downFile and the download thread.
	 */
	private UpdateInfoModel updateInfo;
	ProgressDialog progressDialog;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// personalModel starts as an empty object in MyApplication, so this normally passes and signs
	// in with whatever id it holds.
	if(MyApplication.getInstance().getPersonalModel()!=null){
		String ID=MyApplication.getInstance().getPersonalModel().getId()+"";
		MobclickAgent.onProfileSignIn(ID);
	}
	// Only the write permission is checked, but the whole array is requested. onCreate carries on
	// without waiting for the user's answer.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
	// We doesn't have permission.
	// You should ask user for permission.
	ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
			}
	}
setContentView(R.layout.activity_main);
init();
// Runs after init, so the tabs are built before the asynchronous reply can open the dialog.
checkUpdate();
	Global.CurrentTeamId = null;
	Global.CurrentTeamName = null;
}
@Override
protected void onPause(){
	super.onPause();
	//umeng 统计
	MobclickAgent.onPause(this);
}
@Override
protected void onDestroy(){
	super.onDestroy();
	// Pairs with onProfileSignIn in onCreate.
	MobclickAgent.onProfileSignOff();
}
            /**
     * 激活界面之前检测一下是否有更新
     */
    private void checkUpdate(){//后台请求接口判断是否有需要更新的app
        UrlPakeger pakeger=new UrlPakeger();
        // Sends UrlPakeger's protocol. A network error only shows a toast, and no update check
        // happens.
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(pakeger.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(MainActivity.this,"请检测网络",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(service.suteng.com.suteng.util.model.Message response) {
	            Gson gson = new Gson();
                // Only a parsed object with a non-null name posts to the handler, which keeps
                // isNeedUpdate from reading a null updateInfo.
                updateInfo = gson.fromJson(response.Data, UpdateInfoModel.class);
                if(updateInfo!=null&&updateInfo.getName()!=null){
	                updateHandler.sendEmptyMessage(0);
            }
        }});
    }
/**
 * Any difference counts as an update, not just a newer version. For example, server "1.2" against
 * installed "1.3" returns true. If the package lookup fails, now_version stays "", so any server
 * version differs. getVersion must be non-null, since equals is called on it.
 */
public boolean isNeedUpdate() {
	
	String new_version = this.updateInfo.getVersion();
	String now_version="";
	try {
PackageManager manager = getPackageManager();
PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
now_version = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
e.printStackTrace();
	}
	 if (!new_version.equals(now_version)) {
return true;
	 }
return false;
}
private void showUpdateDialog() {
	// Cannot be dismissed by back or outside taps, so the user must pick one of the two buttons.
	// Cancel does nothing further.
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setIcon(android.R.drawable.ic_dialog_info);
	builder.setTitle("请升级APP至版本" + this.updateInfo.getVersion());
	builder.setMessage(this.updateInfo.getCreate_date());
	builder.setCancelable(false);
	//当点确定按钮时从服务器上下载 新的apk 然后安装
	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
downFile();
 } else {
	 Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
 }
	 }
});
	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	});
	  AlertDialog dialog = builder.create();
	  dialog.show();
}

void downFile() {
		 // The same path is rebuilt in the success step, so a finished download is reused next
		 // time.
		 File mFile = new File("/sdcard/download/" + updateInfo.getName());
	Log.i("路径--", "----" + mFile.getName()); 
	// An existing file goes straight to the installer, with no download.
	if (mFile.exists()) {
	Intent intent = new Intent();
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
	startActivity(intent);
	} else {
	progressDialog = new ProgressDialog(this);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置对话框风格为进度条
	progressDialog.setTitle("正在下载");
	progressDialog.setMessage("请稍候...");
	// The bar runs from 0 to 100, matching the percentage given in downProcess.
	progressDialog.setMax(100);
	progressDialog.setProgress(0);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.show();
	// The FTP transfer runs off the main thread. If download_url is null, nothing is fetched.
	new Thread(new Runnable(){
	 @Override
	 public void run() {
try {
	if (MainActivity.this.updateInfo.getDownload_url()!=null) {
 Log.i("", "-----" + MainActivity.this.updateInfo.getDownload_url());
 Log.i("", "-----" + MainActivity.this.updateInfo.getName());
 // Takes download_url as its first argument and port 21.
 FTP ftp = new FTP(MainActivity.this.updateInfo.getDownload_url(),
"FTP_PASSWORD_PLACEHOLDER", 21,
			 "ftpuser");
// Fetches "/"+name from the server into the local download directory, under the same file name.
ftp.downloadSingleFile("/" + MainActivity.this.updateInfo.getName(),
		"/mnt/sdcard/download/", MainActivity.this.updateInfo.getName(),
 new FTP.DownLoadProgressListener() {
	@Override
	public void onDownLoadProgress(String currentStep, long downProcess, File file) {
 // On success the dialog is dismissed. The installer is launched only for a name ending in ".apk",
 // so other files are just left saved.
 if (currentStep.equals(FTP_DOWN_SUCCESS)) {
	 Log.d(TAG, "-----下载--成功");
	 progressDialog.dismiss();
	 progressDialog.setProgress((int) downProcess);
	 File mFile = new File("/sdcard/download/" + updateInfo.getName());
		 Log.i("路径--", "----" + mFile.getName());
	 	if (mFile.getName().endsWith(".apk")){
		 Intent intent = new Intent();
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 intent.setAction(Intent.ACTION_VIEW);
		 intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
		 MainActivity.this.startActivity(intent);
	 }
 } else if (currentStep.equals(FTP_DOWN_LOADING)) {
	 Log.d(TAG, "-----下载---" + downProcess + "%");
 // downProcess is treated as a percentage; for example, 42 sets the bar to 42 of 100.
 progressDialog.setProgress((int) downProcess);
		} else if (currentStep.equals(FTP_CONNECT_FAIL)) {
 // Each failure step closes the dialog and only logs, without retrying.
 progressDialog.dismiss();
 Log.d(TAG, "-----下载--连接失败");
		} else if (currentStep.equals(FTP_DOWN_FAIL)) {
 progressDialog.dismiss();
 Log.d(TAG, "-----下载--下载失败");
		} else if (currentStep.equals(FTP_FILE_NOTEXISTS)) {
 progressDialog.dismiss();
 Log.d(TAG, "-----下载--FTP文件不存在");
		} } });
 }
} catch (Exception e) {
e.printStackTrace();
} } }).start(); } }
	/**
	 * Update-query packet with command number 111, whose JSON body is {"category":"android"}.
	 */
	private class UrlPakeger extends SuperPacket {
	 public UrlPakeger() {
super(111);
 }
		@Override
		public String toJsonString() {
 JSONObject json = new JSONObject();
 try {
json.put("category", "android");
 } catch (JSONException e) {
e.printStackTrace();
 }
 return json.toString();
 }
	}

@Override
protected void onResume() {
super.onResume();
MobclickAgent.onResume(this);
// An extra "setting" of 1 opens the personal tab. Checking mine fires the radio listener, but that
// second switch is a no-op because mframent already equals personalfr.
int setting = getIntent().getIntExtra("setting", 0);
if(setting==1){
	swithframent(personalfr);
	mine.setChecked(true);
}
}

/**
 * Fragments are hidden rather than removed, so each keeps its state. A fragment is added on first
 * use and shown after that. Asking for the current fragment commits no transaction.
 */
public void swithframent(Fragment fragment){
if(fragment!=mframent){
ft=fm.beginTransaction();
if(!fragment.isAdded()){
	ft.hide(mframent);
	ft.add(R.id.index_content,fragment);
}else if(fragment.isAdded()){
	ft.hide(mframent);
	ft.show(fragment);
}
ft.commit();
}
// Recorded after the commit, so the next switch hides this fragment.
mframent=fragment;
}
	private void init(){
 item_tips=(TextView)findViewById(R.id.item_tips);
 radio=(RadioGroup)findViewById(R.id.radio);
 message=(RadioButton)findViewById(R.id.index_message);
 contacts=(RadioButton)findViewById(R.id.index_contacts);
 application=(RadioButton)findViewById(R.id.index_application);
 mine=(RadioButton)findViewById(R.id.index_mine);
 applicationfr=new ApplicationFragment();
 personalfr=new PersonalCenterFragment();
 contactsfr=new ContactsFragment();
 messagefr=new MessageFragment();
 fm=this.getSupportFragmentManager();
 // The application tab is added first and made current, so the first switch has something to hide.
 ft=fm.beginTransaction();ft.add(R.id.index_content,applicationfr);
	mframent=applicationfr;
 ft.commit();
 radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Maps each radio button id to its fragment; unknown ids are ignored.
	switch (checkedId){
		case R.id.index_message:
			swithframent(messagefr);
			break;
		case R.id.index_contacts:
			swithframent(contactsfr);
			break;
		case R.id.index_application:
			swithframent(applicationfr);
			break;
		case R.id.index_mine:
			swithframent(personalfr);
			break;
		default:
			break; }
}
});
	}
}
