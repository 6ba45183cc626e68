/*
 * Base for screens that need one picture from the camera or the gallery. showWindow(title) offers
 * the choice, and takePhoto() first makes sure the camera permission is granted. The result comes
 * back through onActivityResult, which writes it to the file given by photoFile() and then hands
 * that file to onPhoto(). A denied permission or a failed write ends with a toast and onPhoto() is
 * not called; a cancelled picker ends silently.
 */
package service.suteng.com.suteng.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import service.suteng.com.suteng.application.BaseLocationActivity;

/**
 * 拍照或从相册选图片的页面基类：showWindow(title) 让用户选择拍照或从相册选择，
 * 得到的图片存成本机文件 photoFile()，再交给子类的 onPhoto()。
 */
public abstract class PhotoPickerActivity extends BaseLocationActivity {

    /**
     * Three distinct request codes, so the shared callbacks can tell camera, gallery and
     * permission results apart.
     */
    private static final int PHOTO_CAMERA = 2001;
    private static final int PHOTO_PICK = 2002;
    private static final int PERMISSION_CAMERA = 2003;

    /**
     * 新图片已存到 file
     */
    protected abstract void onPhoto(File file);

    /**
     * 存放新图片的本机文件
     */
    protected File photoFile() {
        // The timestamp gives each picture its own file, so earlier pictures still waiting for
        // upload are not overwritten. Subclasses may override this with a fixed name.
        return new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 选择图片：拍照或从相册选择
     */
    protected void showWindow(String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 2 ("取消") and any other index fall to default, which only lets the
                        // dialog close.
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
            // Returns here; once the user grants the permission, onRequestPermissionsResult calls
            // takePhoto() again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        // No output URI is passed, so the camera app returns only a small thumbnail Bitmap in the
        // "data" extra, which onActivityResult saves.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_CAMERA);
    }

    private void pickPhoto() {
        // ACTION_PICK on the external images collection returns a content Uri, which copy() reads
        // through the ContentResolver.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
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
        // Results for other request codes, and cancelled or failed picks, return here without
        // calling photoFile().
        if ((requestCode != PHOTO_CAMERA && requestCode != PHOTO_PICK) || resultCode != RESULT_OK) {
            return;
        }
        // The target file is chosen before reading, so with the default photoFile() each result
        // gets a new timestamped name.
        File file = photoFile();
        try {
            if (requestCode == PHOTO_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 90; the finally block closes the stream whether or not
                    // compress succeeds.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else {
                // Gallery results are copied byte for byte, keeping the source's own format.
                copy(data.getData(), file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(this, "读取图片失败");
            return;
        }
        onPhoto(file);
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            // Uses an 8 KB buffer. read returns -1 at end of stream, and only the n bytes read
            // each time are written.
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
}
