/*
 * Shows a page of work orders as rows with product name, title, id, creation date and a status
 * label, reusing request_order_item and the same status labels as the customer request list. Rows
 * are recycled through a ViewHolder stored in the view's tag.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.PageWorkorderModel;

public class EngineerAdapter extends BaseListAdapter<PageWorkorderModel.WorkordersBean> {


    public EngineerAdapter(Context context, List<PageWorkorderModel.WorkordersBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.request_order_item, null);

            holder.productName = (TextView) convertView.findViewById(R.id.request_order_name);
            holder.problem = (TextView) convertView.findViewById(R.id.request_order_problem);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.id = (TextView) convertView.findViewById(R.id.tv_order);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // When the list is empty getView returns null rather than a bound row.
        if (list.size() == 0) {
            convertView = null;
        } else {
            PageWorkorderModel.WorkordersBean info = list.get(position);
            int status = info.getStatus();
            holder.productName.setText(info.getProduct_name());
            holder.problem.setText(info.getTitle());
            // Appending an empty string makes the argument a String whatever type getId() returns,
            // so the CharSequence overload of setText is used rather than the int resource-id one.
            holder.id.setText(info.getId() + "");
            holder.time.setText(info.getCreated_date());
            // Codes 0 to 6 map one to one onto the seven labels; for example status 3 shows the
            // in-progress label and 9 falls to the default unknown-status text.
            switch (status) {
                case 0:
                    holder.status.setText("未处理");
                    break;
                case 1:
                    holder.status.setText("已确认");
                    break;
                case 2:
                    holder.status.setText("已指派");
                    break;
                case 3:
                    holder.status.setText("进行中");
                    break;
                case 4:
                    holder.status.setText("已完成");
                    break;
                case 5:
                    holder.status.setText("已关闭");
                    break;
                case 6:
                    holder.status.setText("已取消");
                    break;
                default:
                    holder.status.setText("未知状态");
                    break;
            }
        }

        return convertView;
    }

    /**
     * One holder per inflated row, keeping its five TextViews so rebinding skips findViewById.
     */
    class ViewHolder {
        private TextView productName;
        private TextView problem;
        private TextView status;
        private TextView id;
        private TextView time;
    }
}
