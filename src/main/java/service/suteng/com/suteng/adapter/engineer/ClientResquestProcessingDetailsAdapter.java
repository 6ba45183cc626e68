/*
 * Renders each log entry of a work order as a row with actor, action, date, remark and address,
 * and a map image fetched by Universal Image Loader. It uses the same row layout and holder shape
 * as the question log adapter, but decides what to show from the address rather than from the map
 * URL.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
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

public class ClientResquestProcessingDetailsAdapter extends BaseListAdapter<DetailModel.WorkorderBean.LogsBean> {

    public ClientResquestProcessingDetailsAdapter(Context context, List<DetailModel.WorkorderBean.LogsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.request_processing_details_task_item, null);

            holder.engineers = (TextView) convertView.findViewById(R.id.request_processing_details_task_name);
            // The holder fields map to ids as written: time fills the _position view and status
            // fills the _time view.
            holder.time = (TextView) convertView.findViewById(R.id.request_processing_details_task_position);
            holder.status = (TextView) convertView.findViewById(R.id.request_processing_details_task_time);
            holder.note = (TextView) convertView.findViewById(R.id.request_processing_details_task_note);
            holder.image = (ImageView) convertView.findViewById(R.id.request_processing_details_task_image);
            holder.location = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        DetailModel.WorkorderBean.LogsBean info = list.get(position);

        DetailModel.WorkorderBean.LogsBean.PositionBean positionBean = info.getPosition();

        holder.engineers.setText(info.getActor());

        holder.status.setText(info.getAction());
        holder.time.setText(info.getDate());
        holder.note.setText(info.getRemark());
        holder.location.setText(positionBean.getAddress());
        // An empty or null address hides the location line and sets the aa mipmap as the image; no
        // map load is started in this branch.
        if (positionBean.getAddress()==null || positionBean.getAddress().length()==0) {
            holder.image.setImageResource(R.mipmap.aa);
            holder.location.setVisibility(View.GONE);
        }else {
            // Both views are set back to VISIBLE because a recycled row may have had its location
            // hidden by the other branch; the image then loads from getMap().
            holder.image.setVisibility(View.VISIBLE);
            holder.location.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(positionBean.getMap(), holder.image, DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    /**
     * Holds the six child views looked up once when the row is inflated.
     */
    class ViewHolder {
        private TextView engineers;
        private TextView time;
        private TextView status;
        private TextView note;
        private ImageView image;
        private TextView location;
    }
}
