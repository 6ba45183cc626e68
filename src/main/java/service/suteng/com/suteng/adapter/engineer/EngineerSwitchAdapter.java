/*
 * Binds a list of SelectModel.PersonsBean: each row shows the person's name and a check box whose
 * state is copied from the bean's isCheckbox flag. The adapter only reads that flag, so changing a
 * choice means updating the bean and then redrawing the list.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.SelectModel;

/**
 * 选择工程师：每行一个工程师的姓名，勾选框显示是否已选。The screen toggles the choice on a row tap
 * and redraws the list, so the box itself takes no touch.
 */
public class EngineerSwitchAdapter extends BaseListAdapter<SelectModel.PersonsBean> {

    public EngineerSwitchAdapter(Context context, List<SelectModel.PersonsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchHolder holder;
        if (convertView == null) {
            holder = new SwitchHolder();
            convertView = inflater.inflate(R.layout.item_engineer_switch, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (SwitchHolder) convertView.getTag();
        }

        // Rows are read from the list by position, so the list must not shrink without a redraw.
        SelectModel.PersonsBean bean = list.get(position);
        holder.name.setText(bean.getName());
        // Set on every bind, checked or not, so a recycled row never keeps the previous person's
        // tick.
        holder.checkBox.setChecked(bean.isCheckbox());
        return convertView;
    }

    private class SwitchHolder {
        private TextView name;
        private CheckBox checkBox;
    }
}
