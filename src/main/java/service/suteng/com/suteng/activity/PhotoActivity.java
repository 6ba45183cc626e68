/*
 * Base for forms with an image grid. onCreate resets the shared static lists Bimp.tempSelectBitmap
 * and PublicWay.fileList and the request_list array, so each screen starts with no images, then
 * binds the grid to a GridAdapter. Tapping the cell after the last image opens the inherited
 * picker. Each returned file goes into both shared lists and the grid is redrawn. goHttp() does
 * nothing but forward to the subclass's doAn().
 */
package service.suteng.com.suteng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.photo.GridAdapter;
import service.suteng.com.suteng.util.photo.Bimp;
import service.suteng.com.suteng.util.photo.ImageItem;
import service.suteng.com.suteng.util.photo.PublicWay;

/**
 * 带图片网格的页面基类：网格 mGridView 显示 Bimp.tempSelectBitmap，点"添加"格子拍照或从相册选择，
 * 新图片存成本机文件，加进 Bimp.tempSelectBitmap（类型 0）和 PublicWay.fileList（待上传）。
 * 提交时子类调用 goHttp()，由子类的 doAn() 在子线程上传图片（结果放进 request / request_list）再提交。
 */
public abstract class PhotoActivity extends PhotoPickerActivity {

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
                // Only the cell at index tempSelectBitmap.size(), the one after the last image,
                // opens the picker; taps on image cells are ignored here.
                if (position == Bimp.tempSelectBitmap.size()) {
                    showWindow("添加图片");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every time the screen comes back, so changes made to the shared lists by other
        // screens show up.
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

    @Override
    protected void onPhoto(File file) {
        // The same file is recorded twice: as a grid item for display and in fileList for upload,
        // so pictures added here grow both lists in step.
        Bimp.tempSelectBitmap.add(new ImageItem(TYPE_LOCAL, file.getPath()));
        PublicWay.fileList.add(file);
        refreshGrid();
    }

    /**
     * 子类可能换过网格的 adapter，所以刷新网格当前的 adapter
     */
    private void refreshGrid() {
        // The instanceof check skips the refresh when the current adapter is not a BaseAdapter,
        // instead of failing on the cast.
        if (mGridView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
