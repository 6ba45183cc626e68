/*
 * Builds one row of the team-switching list for each TeamModel, showing the name, a team icon
 * loaded from the file server, and a check mark only on the row whose Id equals
 * Global.CurrentTeamId. Rows reuse recycled views through a TeamHolder kept in the view tag, so
 * each view's children are looked up once. The mark reflects Global.CurrentTeamId at bind time, so
 * after that field changes the list must be redrawn for the mark to move.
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
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.TeamModel;
import service.suteng.com.suteng.util.model.TeamModels;

/**
 * 切换团队：我的团队，当前团队（Global.CurrentTeamId）显示选中标记。getItem returns the TeamModel.
 */
public class PersonalSwitchingTeamAdapter extends BaseListAdapter<TeamModel> {

    public PersonalSwitchingTeamAdapter(Context context, TeamModels list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is freshly inflated.
        if (convertView == null) {
            holder = new TeamHolder();
            convertView = inflater.inflate(R.layout.item_switching_team, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (TeamHolder) convertView.getTag();
        }

        // list and inflater come from the base adapter, not from this class.
        TeamModel model = list.get(position);
        holder.name.setText(model.Name);
        // Id is checked first so a team with no Id never matches and never throws, even when
        // CurrentTeamId is null too.
        if (model.Id != null && model.Id.equals(Global.CurrentTeamId)) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            holder.select.setVisibility(View.INVISIBLE);
        }
        // The team image path is used as it is (no dot replacement).
        if (TextUtils.isEmpty(model.Image)) {
            // A reused view may still have a load running from an earlier row; cancelling it stops
            // that image from replacing the default icon set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.mipmap.android);
        } else {
            ImageLoader.getInstance().displayImage("http://203.0.113.10:8099" + model.Image, holder.icon,
                    DownLoadImage.cache(R.mipmap.android));
        }
        return convertView;
    }

    private class TeamHolder {
        private ImageView icon;
        private TextView name;
        private ImageView select;
    }
}
