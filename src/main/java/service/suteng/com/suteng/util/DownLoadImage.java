/*
 * Builds universal-image-loader display options for remote images, with one placeholder drawable
 * for every not-yet-loaded state.
 */
package service.suteng.com.suteng.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片的显示设置（universal-image-loader）
 */
public class DownLoadImage {

    /**
     * 加载中、地址为空和加载失败时都显示 drawableRes；图片缓存在内存和磁盘上。
     */
    public static DisplayImageOptions cache(int drawableRes) {
        // RGB_565 takes two bytes per pixel with no alpha, half of ARGB_8888; EXIF orientation is
        // applied so photos show upright.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
