package service.suteng.com.suteng.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.photo.GridAdapter;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.util.photo.Bimp;
import service.suteng.com.suteng.util.photo.ImageItem;
import service.suteng.com.suteng.util.photo.PublicWay;

/**
 * 带图片网格的页面基类：网格 mGridView 显示 Bimp.tempSelectBitmap，点"添加"格子拍照或从相册选择，
 * 新图片存成本机文件，加进 Bimp.tempSelectBitmap（类型 0）和 PublicWay.fileList（待上传）。
 * 提交时子类调用 goHttp()，由子类的 doAn() 在子线程上传图片（结果放进 request / request_list）再提交。
 */
public abstract class PhotoActivity extends BaseLocationActivity {

    private static final int PHOTO_CAMERA = 3001;
    private static final int PHOTO_PICK = 3002;
    private static final int PERMISSION_CAMERA = 3003;
    /**
     * 本机图片的类型（1 是服务器上已有的图片）
     */
    private static final int TYPE_LOCAL = 0;

    protected GridView mGridView;
    /**
     * 最近一次上传得到的路径
     */
    protected String request;
    /**
     * 要提交的全部图片路径
     */
    protected JSONArray request_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bimp.tempSelectBitmap = new ArrayList<ImageItem>();
        PublicWay.fileList = new ArrayList<File>();
        request_list = new JSONArray();

        mGridView = (GridView) findViewById(R.id.noScrollgridview);
        mGridView.setAdapter(new GridAdapter(this));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == Bimp.tempSelectBitmap.size()) {
                    showWindow();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGrid();
    }

    /**
     * 提交：上传和提交都在子类的 doAn() 里
     */
    protected void goHttp() {
        doAn();
    }

    /**
     * 开子线程上传 PublicWay.fileList 里的图片，然后提交
     */
    protected abstract void doAn();

    /**
     * 添加图片：拍照或从相册选择
     */
    private void showWindow() {
        new AlertDialog.Builder(this)
                .setTitle("添加图片")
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != PHOTO_CAMERA && requestCode != PHOTO_PICK) || resultCode != RESULT_OK) {
            return;
        }
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == PHOTO_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else {
                copy(data.getData(), file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(this, "读取图片失败");
            return;
        }
        Bimp.tempSelectBitmap.add(new ImageItem(TYPE_LOCAL, file.getPath()));
        PublicWay.fileList.add(file);
        refreshGrid();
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
     * 子类可能换过网格的 adapter，所以刷新网格当前的 adapter
     */
    private void refreshGrid() {
        if (mGridView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
