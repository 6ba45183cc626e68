/*
 * Binds invitations to rows showing the team logo, the team name and the invitation date. The logo
 * loads through Universal Image Loader from the server path in CompanyLogo, and the app
 * placeholder icon is shown when that path is empty.
 */
package service.suteng.com.suteng.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.model.InvitedModel;
import service.suteng.com.suteng.util.model.InvitedModels;

/**
 * 受邀的团队：团队标志、团队名称和邀请日期。getItem returns the InvitedModel.
 */
public class PersonalInvitedTeamAdapter extends BaseListAdapter<InvitedModel> {

    public PersonalInvitedTeamAdapter(Context context, InvitedModels list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvitedHolder holder;
        if (convertView == null) {
            holder = new InvitedHolder();
            convertView = inflater.inflate(R.layout.item_invited_team, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder saved in the view tag, skipping the findViewById
            // lookups.
            holder = (InvitedHolder) convertView.getTag();
        }

        InvitedModel model = list.get(position);
        holder.name.setText(model.CompanyName);
        // The date comes from the Data field and is shown as stored.
        holder.date.setText(model.Data);
        // Team pictures are stored paths used as they are (no dot replacement), like TeamModel.Image.
        if (TextUtils.isEmpty(model.CompanyLogo)) {
            // Cancels any load still pending for a recycled row, so another team's logo cannot
            // land here after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.logo);
            holder.logo.setImageResource(R.mipmap.android);
        } else {
            ImageLoader.getInstance().displayImage("http://203.0.113.1:8099" + model.CompanyLogo, holder.logo,
                    DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    private class InvitedHolder {
        private ImageView logo;
        private TextView name;
        private TextView date;
    }
}
