/*
 * Fills a picture grid from the shared Bimp.tempSelectBitmap list, adding one trailing add cell
 * while the picture count is under PublicWay.num. Both are static values read on every call, so
 * after the list changes the grid must be redrawn. Pictures load through Universal Image Loader,
 * from the server or from a local file depending on each item's type.
 */
package service.suteng.com.suteng.adapter.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.photo.Bimp;
import service.suteng.com.suteng.util.photo.ImageItem;
import service.suteng.com.suteng.util.photo.PublicWay;

/**
 * 预约的图片网格：Bimp.tempSelectBitmap 中的图片，后面跟一个"添加"格子，直到图片数达到
 * PublicWay.num。The add cell is at position Bimp.tempSelectBitmap.size(), and getItem returns
 * null for it.
 */
public class GridAdapter extends BaseAdapter {

    /**
     * ImageItem type of a picture that is already on the server; its path is the stored path.
     * Any other type is a picture on this device, whose path is a local file.
     */
    private static final int TYPE_SERVER = 1;

    private LayoutInflater inflater;

    public GridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example with a limit of 9: 3 pictures give 4 cells, index 3 being the add cell; 9
        // pictures give 9 cells and no add cell.
        int size = Bimp.tempSelectBitmap.size();
        if (size < PublicWay.num) {
            return size + 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (position < Bimp.tempSelectBitmap.size()) {
            return Bimp.tempSelectBitmap.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Matches the trailing cell counted in getCount; when the list is full no position reaches
        // size, so the add cell never appears.
        if (position == Bimp.tempSelectBitmap.size()) {
            // 添加图片的格子
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            // The cancel just above stops a load still running for a recycled cell, so it cannot
            // replace the add icon later.
            holder.image.setImageResource(R.drawable.item_photo_add);
        } else {
            ImageItem item = Bimp.tempSelectBitmap.get(position);
            String uri;
            if (item.getType() == TYPE_SERVER) {
                // Server paths have every dot replaced by a slash before being appended to the
                // host: a path "a.b.jpg" becomes "a/b/jpg".
                uri = "http://203.0.113.1:8099" + item.getImagePath().replace(".", "/");
            } else {
                uri = "file://" + item.getImagePath();
            }
            ImageLoader.getInstance().displayImage(uri, holder.image, DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
    }
}
