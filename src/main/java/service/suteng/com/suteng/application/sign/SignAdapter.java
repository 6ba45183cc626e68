/*
 * Binds sign-in records to rows showing a category label, creation time, address and optional
 * remark. Category codes "1" and "2" map to fixed Chinese labels; any other code is shown as its
 * raw text. Every field is set on each bind, so recycled rows carry nothing over from the record
 * they showed before.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.SignItemModel;
import service.suteng.com.suteng.util.model.SignItemModels;

/**
 * 今天的签到记录：签到类别、时间、地址，有备注时显示备注。getItem returns the SignItemModel.
 */
public class SignAdapter extends BaseListAdapter<SignItemModel> {

    public SignAdapter(Context context, SignItemModels list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignHolder holder;
        if (convertView == null) {
            holder = new SignHolder();
            convertView = inflater.inflate(R.layout.item_sign, null);
            holder.category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (SignHolder) convertView.getTag();
        }

        SignItemModel model = list.get(position);
        // SignActivity signs in with category 1 (at a sign-in point), PoiDetailActivity with 2
        // (外勤, out of range).
        switch (model.Category) {
            case "1":
                holder.category.setText("签到");
                break;
            case "2":
                holder.category.setText("外勤签到");
                break;
            // Unknown codes show the raw Category string, so a new code still shows something.
            default:
                holder.category.setText(model.Category);
                break;
        }
        // CreateDate is shown as stored, with no formatting.
        holder.time.setText(model.CreateDate);
        holder.address.setText(model.Address);
        // An empty or null remark hides the field; visibility is set both ways because a recycled
        // row may have shown a remark before.
        if (TextUtils.isEmpty(model.Remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(model.Remark);
        }
        return convertView;
    }

    private class SignHolder {
        private TextView category;
        private TextView time;
        private TextView address;
        private TextView remark;
    }
}
