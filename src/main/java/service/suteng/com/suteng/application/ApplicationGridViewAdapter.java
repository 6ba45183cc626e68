/*
 * Feeds one module's features into a four-column grid of icon-and-name cells. The constructor sets
 * the column count, row spacing and height on the grid it is given, using the list's count at that
 * moment; cells are bound later from the same list.
 */
package service.suteng.com.suteng.application;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.FeatureModels;

/**
 * 应用页中一个模块的功能格子：图标和名称。getItem returns the FeatureModel.
 * The grid sits inside a list row and cannot scroll there, so the adapter gives it the height
 * of all its rows of features.
 */
public class ApplicationGridViewAdapter extends BaseAdapter {

    private static final int COLUMNS = 4;

    private FeatureModels list;
    private LayoutInflater inflater;

    public ApplicationGridViewAdapter(Context context, FeatureModels list, GridView gridView) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        // Must run after list is assigned, since the row count comes from getCount.
        fitGridHeight(context.getResources(), gridView);
    }

    private void fitGridHeight(Resources res, GridView gridView) {
        int itemHeight = res.getDimensionPixelSize(R.dimen.feature_item_height);
        int spacing = res.getDimensionPixelSize(R.dimen.feature_grid_spacing);
        // Rounds up: 6 features give (6 + 3) / 4 = 2 rows, 8 give 2, 9 give 3.
        int rows = (getCount() + COLUMNS - 1) / COLUMNS;
        gridView.setNumColumns(COLUMNS);
        gridView.setVerticalSpacing(spacing);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Without layout params the grid keeps its height; only its columns and spacing change.
        if (params != null) {
            // Rows times item height, plus the gaps between rows, plus padding: 2 rows give 2 *
            // itemHeight + 1 * spacing + padding. With no features rows is 0, max keeps the gap
            // count at 0, and only the padding remains.
            params.height = rows * itemHeight + Math.max(rows - 1, 0) * spacing
                    + gridView.getPaddingTop() + gridView.getPaddingBottom();
            gridView.setLayoutParams(params);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid binds no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureHolder holder;
        if (convertView == null) {
            holder = new FeatureHolder();
            convertView = inflater.inflate(R.layout.item_application_feature, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (FeatureHolder) convertView.getTag();
        }

        FeatureModel model = list.get(position);
        holder.name.setText(model.Name);
        if (TextUtils.isEmpty(model.Icon)) {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.mipmap.android);
        } else {
            // Every dot in the icon path becomes a slash before the path is appended to the host.
            String path = model.Icon.replace(".", "/");
            ImageLoader.getInstance().displayImage("http://203.0.113.10:8099" + path, holder.icon,
                    DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    private class FeatureHolder {
        private ImageView icon;
        private TextView name;
    }
}
