/*
 * Lists team roles, one text row per TeamRoleModel showing its name. Row views are reused through
 * a holder stored in each view's tag.
 */
package service.suteng.com.suteng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.model.TeamRoleModel;

/**
 * One row per team role, showing the role's name. getItem returns the TeamRoleModel.
 */
public class TeamRoleAdapter extends BaseListAdapter<TeamRoleModel> {

    public TeamRoleAdapter(Context context, List<TeamRoleModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoleHolder holder;
        // A recycled row already carries its RoleHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            holder = new RoleHolder();
            // Inflating with a null parent means the root layout_width and layout_height
            // attributes of item_team_role are not applied.
            convertView = inflater.inflate(R.layout.item_team_role, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (RoleHolder) convertView.getTag();
        }

        TeamRoleModel model = list.get(position);
        holder.tvName.setText(model.getName());
        return convertView;
    }

    private class RoleHolder {
        private TextView tvName;
    }
}
