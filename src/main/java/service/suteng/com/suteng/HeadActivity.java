package service.suteng.com.suteng;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.util.UploadImage;
import service.suteng.com.suteng.view.CircleImageView;

/**
 * 带头像的资料页面基类：showWindow() 拍照或从相册选一张头像，显示在 iv_icon 里；
 * networkTask 在子线程上传选好的头像，把保存后的路径记到个人资料里，再在主线程调用 getRequest() 提交资料。
 * 带 "change"=1 打开时（资料待补全）直接进入编辑。
 */
public abstract class HeadActivity extends BaseLocationActivity {

    private static final int PHOTO_CAMERA = 2001;
    private static final int PHOTO_PICK = 2002;
    private static final int PERMISSION_CAMERA = 2003;
    private static final String UPLOAD_URL = "http://203.0.113.1:8099/file/upload";

    protected CircleImageView iv_icon;

    /**
     * 选好还没上传的头像文件；没有选时为 null
     */
    private File headFile;

    /**
     * 上传头像（如果选了新的），然后在主线程提交资料
     */
    protected Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            final File file = headFile;
            final String path = file == null ? null : UploadImage.uploadFile(file, UPLOAD_URL);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (file != null) {
                        if (path != null && !path.equals("")) {
                            setImage(path);
                            headFile = null;
                        } else {
                            showToast(HeadActivity.this, "头像上传失败");
                        }
                    }
                    getRequest();
                }
            });
        }
    };

    /**
     * 把头像路径记到当前的个人资料里（getRequest 从那里读）
     */
    private void setImage(String path) {
        MyApplication.getInstance().getPersonalModel().setImage(path);
    }

    /**
     * 提交资料（头像的路径已在个人资料里）
     */
    protected abstract void getRequest();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && getIntent().getIntExtra("change", 0) == 1) {
            setRightButton();
        }
    }

    /**
     * 选择头像：拍照或从相册选择
     */
    protected void showWindow() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                pickPhoto();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                showToast(this, "没有相机权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        File file = new File(getCacheDir(), "head.jpg");
        try {
            if (requestCode == PHOTO_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else if (requestCode == PHOTO_PICK) {
                copy(data.getData(), file);
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(this, "读取图片失败");
            return;
        }
        headFile = file;
        iv_icon.setImageBitmap(decode(file, iv_icon.getWidth() > 0 ? iv_icon.getWidth() : 256));
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 按显示大小缩小后读出图片
     */
    private Bitmap decode(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
