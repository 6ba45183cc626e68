/*
 * Shows notification entries as a list, one item_message row each, and reuses recycled rows
 * through a MessageHolder kept in the view's tag. Only the title and creation date are set from
 * each entry; the image view is looked up but keeps whatever its layout gives it.
 */
package service.suteng.com.suteng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.model.MessageModel;

public class MessageAdapter extends BaseListAdapter<MessageModel.NotificationsBean> {

    public MessageAdapter(Context context, List<MessageModel.NotificationsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;

        // Inflation and the findViewById lookups run only for a new row. A recycled row brings its
        // holder back from the tag.
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = inflater.inflate(R.layout.item_message, null);
            holder.ivMgImg = (ImageView) convertView.findViewById(R.id.iv_mg_img);
            holder.tvMgTitle = (TextView) convertView.findViewById(R.id.tv_mg_title);
            holder.tvMgDate = (TextView) convertView.findViewById(R.id.tv_mg_date);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        // list and inflater come from BaseListAdapter; position indexes list directly.
        MessageModel.NotificationsBean bean = list.get(position);

        holder.tvMgTitle.setText(bean.getTitle());
        holder.tvMgDate.setText(bean.getCreate_date());

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips the lookups.
     */
    private class MessageHolder {
        private ImageView ivMgImg;
        private TextView tvMgTitle;
        private TextView tvMgDate;
    }
}
