/*
 * Renders each log entry of a question's processing history as a row showing actor, action, date,
 * remark and address, plus a map image loaded through Universal Image Loader. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each field, including the image, is set again on
 * every bind. The list, context and row data come from BaseListAdapter.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.DetailModel;

public class ClientFormerAdapter extends BaseListAdapter<DetailModel.QuestionBean.LogsBean> {


    public ClientFormerAdapter(Context context, List<DetailModel.QuestionBean.LogsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.request_processing_details_task_item, null);

            holder.engineers = (TextView) convertView.findViewById(R.id.request_processing_details_task_name);
            // The holder fields map to ids as written: time fills the view with the _position id
            // and status fills the one with the _time id.
            holder.time = (TextView) convertView.findViewById(R.id.request_processing_details_task_position);
            holder.status = (TextView) convertView.findViewById(R.id.request_processing_details_task_time);
            holder.note = (TextView) convertView.findViewById(R.id.request_processing_details_task_note);
            holder.image = (ImageView) convertView.findViewById(R.id.request_processing_details_task_image);
            holder.location = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        Log.i("po", "--------position=" + position);

        DetailModel.QuestionBean.LogsBean info = list.get(position);

        DetailModel.QuestionBean.LogsBean.PositionBean positionBean = info.getPosition();

        holder.engineers.setText(info.getActor());

        holder.status.setText(info.getAction());
        holder.time.setText(info.getDate());
        holder.note.setText(info.getRemark());
        holder.location.setText(positionBean.getAddress());
        // With no map URL the row shows the placeholder as background; cancelDisplayTask stops any
        // load still pending for a recycled ImageView so an earlier row's image cannot arrive
        // later, and clearing the drawable removes one already shown.
        if (positionBean.getMap()==null ||positionBean.getMap().length()==0){
            holder.image.setBackgroundResource(R.mipmap.android);
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }else {
            holder.image.setVisibility(View.VISIBLE);
            // The android mipmap is passed to DownLoadImage.cache, and its result is used as the
            // display options for this load.
            ImageLoader.getInstance().displayImage(positionBean.getMap(), holder.image, DownLoadImage.cache(R.mipmap.android));
        }

        return convertView;
    }


    class ViewHolder {
        private TextView engineers;
        private TextView time;
        private TextView status;
        private TextView note;
        private ImageView image;
        private TextView location;
    }
}
