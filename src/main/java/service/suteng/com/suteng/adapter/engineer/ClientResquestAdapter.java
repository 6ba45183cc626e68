/*
 * Shows a page of customer questions as order rows with product name, title, a status label, id
 * and creation date. Views are recycled through a tag-held ViewHolder, and the numeric status is
 * turned into a fixed label inside getView.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.model.PageQuestionModel;

public class ClientResquestAdapter extends BaseListAdapter<PageQuestionModel.QuestionsBean> {

    public ClientResquestAdapter(Context context, List<PageQuestionModel.QuestionsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates request_order_item only when no recycled view is offered; otherwise the holder
        // is read back from the tag set when that view was created.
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
        // On an empty list the method returns null instead of a row; binding happens only when
        // there is data at the position.
        if (list.size()==0){
            convertView =null;
        }else {
            PageQuestionModel.QuestionsBean info = list.get(position);
            int Status = info.getStatus();

            holder.productName.setText(info.getProduct_name());
            holder.problem.setText(info.getTitle());
            // Status codes 0 through 6 each map to their own label, from 0 for an untouched
            // request to 6 for a cancelled one; any other value, such as -1 or 7, falls to the
            // default unknown-status label.
            switch (Status) {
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
            holder.id.setText(info.getId());
            holder.time.setText(info.getCreate_date());

        }
        return convertView;
    }

    /**
     * Caches the five TextViews found once per inflated row so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView productName;
        private TextView problem;
        private TextView status;
        private TextView id;
        private TextView time;
    }
}
