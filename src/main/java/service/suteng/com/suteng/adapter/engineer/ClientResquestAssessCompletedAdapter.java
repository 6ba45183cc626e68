/*
 * Reuses the rating rows of ClientResquestAssessAdapter for a finished order, making each bar
 * read-only after the base class has bound it.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.util.model.CommentModels;

/**
 * 已完成工单的评价：各评价条目的得分，只读。The rows of the rating screen, without the main comment,
 * with bars that can't be changed.
 */
public class ClientResquestAssessCompletedAdapter extends ClientResquestAssessAdapter {

    public ClientResquestAssessCompletedAdapter(Context context, CommentModels commentModels, NoScrollGridView gridView) {
        super(context, commentModels, gridView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((RatingBar) view.findViewById(R.id.ratingBar)).setIsIndicator(true);
        return view;
    }
}
