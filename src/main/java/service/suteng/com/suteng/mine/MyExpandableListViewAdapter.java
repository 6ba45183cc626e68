/*
 * Binds product names as group rows and question strings as child rows of an expandable list. The
 * two lists are indexed in step, so children needs a list for every group index; both are kept by
 * reference, so later changes show on the next redraw.
 */
package service.suteng.com.suteng.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import service.suteng.com.suteng.R;

/**
 * 疑问解答：分组为产品，子项为该产品的常见问题。Group i's questions are children.get(i).
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<String> groups;
    private List<List<String>> children;

    public MyExpandableListViewAdapter(Context context, List<String> groups, List<List<String>> children) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if children is shorter than groups, since each group index is looked up directly.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only together with the group
        // position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            // Inflating with the parent and false gives the row the layout params from its XML
            // without adding it to the list.
            convertView = inflater.inflate(R.layout.item_expand_group, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_group);
            holder.indicator = (TextView) convertView.findViewById(R.id.tv_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.name.setText(groups.get(groupPosition));
        // The list has no group indicator of its own, so the row shows whether it is open.
        holder.indicator.setText(isExpanded ? "▼" : "▶");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView question;
        if (convertView == null) {
            // A recycled child row is reused as it is; only its text is reset below.
            convertView = inflater.inflate(R.layout.item_expand_child, parent, false);
        }
        // Looked up on every call because child rows keep no holder.
        question = (TextView) convertView.findViewById(R.id.tv_child);
        question.setText(children.get(groupPosition).get(childPosition));
        return convertView;
    }

    /**
     * Questions are tappable: a tap opens the answer.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        private TextView name;
        private TextView indicator;
    }
}
