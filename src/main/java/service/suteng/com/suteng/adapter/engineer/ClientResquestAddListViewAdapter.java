/*
 * Shows product categories, one row per ProductCategoryModel with its Name. Rows that have child
 * categories show the tv_more indicator. Row views are recycled through a holder kept in the view
 * tag.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.ProductCategoryModel;
import service.suteng.com.suteng.util.model.ProductCategoryModels;

/**
 * 产品分类列表：每行一个分类名称，有子分类的行在右侧显示箭头。getItem returns the
 * ProductCategoryModel.
 */
public class ClientResquestAddListViewAdapter extends BaseListAdapter<ProductCategoryModel> {

    /**
     * Passes a ProductCategoryModels as the row list, so that type has to be a List of
     * ProductCategoryModel for this to compile.
     */
    public ClientResquestAddListViewAdapter(Context context, ProductCategoryModels list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = inflater.inflate(R.layout.item_product_category, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        ProductCategoryModel model = list.get(position);
        holder.name.setText(model.Name);
        // Null Children and an empty list both count as a leaf. INVISIBLE rather than GONE keeps
        // the indicator's space, so names line up across rows. Visibility is set in both branches
        // because recycled rows keep the previous row's state.
        if (model.Children != null && model.Children.size() > 0) {
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class CategoryHolder {
        private TextView name;
        private TextView more;
    }
}
