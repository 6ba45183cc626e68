/*
 * Lists team roles, each with a SlipButton switch. It keeps every TeamRoleModel's check state in
 * step with its switch and notifies an OnBooleanClickListener after each change.
 * SetTeamHideActivity implements the listener and reads the updated states from the same list to
 * rebuild the ids it submits.
 */
package service.suteng.com.suteng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.model.TeamRoleModel;
import service.suteng.com.suteng.view.SlipButton;

public class SetRoleAdapter extends BaseListAdapter<TeamRoleModel> {

    public SetRoleAdapter(Context context, List<TeamRoleModel> list) {
        super(context, list);
    }

    /**
     * Must be set before any switch changes, because OnChanged calls it without a null check.
     */
    private OnBooleanClickListener onBooleanClickListener;

    public void setOnBooleanClickListener(OnBooleanClickListener onBooleanClickListener) {
        this.onBooleanClickListener = onBooleanClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SetRoleHolder holder;

        if (convertView == null) {
            holder = new SetRoleHolder();
            convertView = inflater.inflate(R.layout.item_set_role, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.button = (SlipButton) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (SetRoleHolder) convertView.getTag();
        }

        TeamRoleModel model = list.get(position);
        // A new change listener is attached on every bind, so a recycled row's switch always
        // writes to the model now at that position.
        holder.button.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                model.setCheckState(CheckState);
                onBooleanClickListener.setShare();
            }
        });

        holder.tv.setText(model.getName());
        // The switch position is taken from the model on every bind, so a recycled row does not
        // keep the previous role's state.
        holder.button.setCheck(model.isCheckState());
        return convertView;
    }

    /**
     * setShare takes no arguments; implementers read the new states from their own copy of the
     * role list.
     */
    public interface OnBooleanClickListener {
        void setShare();
    }

    private class SetRoleHolder {
        private TextView tv;
        private SlipButton button;
    }
}
