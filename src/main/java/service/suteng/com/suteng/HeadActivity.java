/*
 * Base for profile screens that carry an avatar. A picture chosen through the inherited camera or
 * gallery picker is shrunk for display in iv_icon and held in headFile until networkTask runs.
 * networkTask does the blocking upload on whatever thread runs it and stores the returned path in
 * the shared personal model. It then switches to the main thread and calls getRequest() whether or
 * not an upload happened or succeeded.
 */
package service.suteng.com.suteng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import service.suteng.com.suteng.activity.PhotoPickerActivity;
import service.suteng.com.suteng.util.UploadImage;
import service.suteng.com.suteng.view.CircleImageView;

/**
 * 带头像的资料页面基类：showWindow() 拍照或从相册选一张头像，显示在 iv_icon 里；
 * networkTask 在子线程上传选好的头像，把保存后的路径记到个人资料里，再在主线程调用 getRequest() 提交资料。
 * 带 "change"=1 打开时（资料待补全）直接进入编辑。
 */
public abstract class HeadActivity extends PhotoPickerActivity {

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
            // Reads headFile once, so the upload and the later main-thread check use the same file
            // even if a new photo is picked in between.
            final File file = headFile;
            // With no picked file there is no upload: path stays null and only the submit runs.
            final String path = file == null ? null : UploadImage.uploadFile(file, UPLOAD_URL);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (file != null) {
                        // Null and an empty string both count as a failed upload. headFile is kept
                        // on failure, so the next run of networkTask uploads it again.
                        if (path != null && !path.equals("")) {
                            setImage(path);
                            headFile = null;
                        } else {
                            showToast(HeadActivity.this, "头像上传失败");
                        }
                    }
                    // The submit also runs after a failed upload, so the profile goes out with
                    // whatever image path the model already held.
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
        // savedInstanceState == null limits this to the first creation, so recreating the screen
        // (for example after rotation) does not enter edit mode again. The "change" extra of 1
        // enters edit mode as if the right button had been tapped.
        if (savedInstanceState == null && getIntent().getIntExtra("change", 0) == 1) {
            setRightButton();
        }
    }

    /**
     * 选择头像：拍照或从相册选择
     */
    protected void showWindow() {
        showWindow("设置头像");
    }

    @Override
    protected File photoFile() {
        // The name is fixed, so each new avatar overwrites the previous cached file and only one
        // pending avatar exists on disk.
        return new File(getCacheDir(), "head.jpg");
    }

    @Override
    protected void onPhoto(File file) {
        headFile = file;
        // The view's width is 0 before layout, so 256 px is used as the target size then.
        iv_icon.setImageBitmap(decode(file, iv_icon.getWidth() > 0 ? iv_icon.getWidth() : 256));
    }

    /**
     * 按显示大小缩小后读出图片
     */
    private Bitmap decode(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image dimensions into options; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Doubles the sample size while one more halving still leaves both sides at least size.
        // Example: a 2000x1500 photo with size 256 goes to 2 (1000x750) and then 4 (500x375). It
        // stops there because 2000/8=250 is below 256, so the image decodes at about 500x375.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
