/*
 * Binds nearby places to rows of name, address and check mark, with select marking exactly one
 * place. The checked state lives in the MyPoiInfo objects, so it survives row recycling and
 * redraws.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;

/**
 * 附近的地点：名称、地址，选中的一项显示选中标记。getItem returns the MyPoiInfo.
 */
public class PoiAdapter extends BaseListAdapter<MyPoiInfo> {

    public PoiAdapter(Context context, List<MyPoiInfo> list) {
        super(context, list);
    }

    /**
     * 只选中 position 这一项
     */
    public void select(int position) {
        // Clears every other place in the same pass; a position outside the list leaves none
        // checked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(i == position);
        }
        // One redraw updates the old and the new mark together.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiHolder holder;
        if (convertView == null) {
            holder = new PoiHolder();
            convertView = inflater.inflate(R.layout.item_poi, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (PoiHolder) convertView.getTag();
        }

        MyPoiInfo info = list.get(position);
        holder.name.setText(info.name);
        holder.address.setText(info.address);
        // INVISIBLE rather than GONE keeps the mark's space, so unchecked rows keep the same
        // layout as the checked one.
        holder.check.setVisibility(info.isCheck() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class PoiHolder {
        private TextView name;
        private TextView address;
        private ImageView check;
    }
}
