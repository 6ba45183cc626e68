/*
 * Binds product rows for a list: each row shows a ProductModel's Name, and a check mark appears
 * only when the adapter was built for multi-select and that model reports isChecked. The mode is
 * fixed in the constructor and the check state lives in the models, so a screen that toggles a
 * model must redraw the list to update its mark.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.ProductModel;
import service.suteng.com.suteng.util.model.ProductModels;

/**
 * 产品列表：每行一个产品名称。多选模式下，已选中的产品在右侧显示选中标记。getItem returns the
 * ProductModel.
 */
public class ClientResquestAddProductAdapter extends BaseListAdapter<ProductModel> {

    /**
     * true: 多选（个人设置选择擅长产品），false: 单选（预约选择产品）
     */
    private boolean isMultiSelect;

    public ClientResquestAddProductAdapter(Context context, ProductModels list, boolean isMultiSelect) {
        super(context, list);
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = inflater.inflate(R.layout.item_request_product, null);
            holder.name = (TextView) convertView.findViewById(R.id.request_order_name);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        ProductModel model = list.get(position);
        holder.name.setText(model.Name);
        // In single-select mode the mark stays hidden for every row, whatever isChecked says; both
        // branches set visibility because a recycled row may still show an earlier mark.
        if (isMultiSelect && model.isChecked()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ProductHolder {
        private TextView name;
        private ImageView check;
    }
}
