package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.BaseListAdapter;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.model.CommentModel;
import service.suteng.com.suteng.util.model.CommentModels;

/**
 * 客户评价：各评价条目的打分。The main comment (the first with Remarked == 1) is rated on the
 * screen itself, so it is left out here; every other item gets a row with its name and a
 * five-star bar whose value is written back into the item's Level.
 */
public class ClientResquestAssessAdapter extends BaseListAdapter<CommentModel> {

    private NoScrollGridView gridView;

    public ClientResquestAssessAdapter(Context context, CommentModels commentModels, NoScrollGridView gridView) {
        super(context, withoutMainComment(commentModels));
        this.gridView = gridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssessHolder holder;
        if (convertView == null) {
            holder = new AssessHolder();
            convertView = inflater.inflate(R.layout.item_assess, gridView, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            convertView.setTag(holder);
        } else {
            holder = (AssessHolder) convertView.getTag();
        }

        final CommentModel model = list.get(position);
        holder.name.setText(model.Name);
        // The old listener is removed first so that showing this row's value does not write into
        // the item a recycled row showed before.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(model.Level);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                model.Level = (int) rating;
            }
        });
        return convertView;
    }

    /**
     * The items in their order, without the first one whose Remarked is 1.
     */
    private static List<CommentModel> withoutMainComment(CommentModels commentModels) {
        List<CommentModel> items = new ArrayList<CommentModel>();
        boolean mainFound = false;
        for (CommentModel cm : commentModels) {
            if (!mainFound && cm.Remarked == 1) {
                mainFound = true;
                continue;
            }
            items.add(cm);
        }
        return items;
    }

    private class AssessHolder {
        private TextView name;
        private RatingBar ratingBar;
    }
}
