// Stand-in for the flowlayouttags library's FlowlayoutTags (com.seltatro.flowlayouttags), which
// cannot be had here. Only the members the app calls; its R class stays in src/main/java.
package com.seltatro.flowlayouttags;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out left to right in rows, starting a new row when the next tag does not fit.
 * Each tag is a CheckedTextView; a tap toggles it, and any number of tags can be checked at
 * once. Checked tags are red with white text, unchecked ones white with grey text and a grey
 * border.
 */
public class FlowlayoutTags extends ViewGroup {
    private static final int CHECKED_BACKGROUND = Color.parseColor("#F04848");
    private static final int CHECKED_TEXT = Color.WHITE;
    private static final int UNCHECKED_BACKGROUND = Color.WHITE;
    private static final int UNCHECKED_TEXT = Color.parseColor("#666666");
    private static final int UNCHECKED_STROKE = Color.parseColor("#CCCCCC");
    private static final int UNCHECK_ANIMATION_MS = 300;

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int tagPaddingH;
    private final int tagPaddingV;
    private final int strokeWidth;
    private final float radius;
    /** Whether a tag fades to the unchecked colour instead of switching at once. */
    private boolean uncheckedColorAnimal = true;

    private final OnClickListener toggle = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckedTextView tag = (CheckedTextView) v;
            setChecked(tag, !tag.isChecked());
        }
    };

    public FlowlayoutTags(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowlayoutTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
        tagPaddingH = dp(12);
        tagPaddingV = dp(4);
        strokeWidth = dp(1);
        radius = dp(12);
    }

    /** Replaces the tags with one unchecked tag per text, in list order. */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String text : tags) {
            CheckedTextView tag = new CheckedTextView(getContext());
            tag.setText(text);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
            tag.setSingleLine(true);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(radius);
            tag.setBackground(background);
            tag.setOnClickListener(toggle);
            applyColors(tag, false);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets whether unchecking a tag fades its colour back (true) or changes it at once (false).
     */
    public void setTagsUncheckedColorAnimal(boolean animal) {
        this.uncheckedColorAnimal = animal;
    }

    /** Checks the tag at index; an index with no tag is ignored. */
    public void setTagsCheckedAt(int index) {
        View child = getChildAt(index);
        if (child instanceof CheckedTextView) {
            setChecked((CheckedTextView) child, true);
        }
    }

    /** The indexes of the checked tags, in ascending order. */
    public ArrayList<Integer> getCheckedTagsIndexArrayList() {
        ArrayList<Integer> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckedTextView && ((CheckedTextView) child).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private void setChecked(CheckedTextView tag, boolean checked) {
        if (tag.isChecked() == checked) {
            return;
        }
        tag.setChecked(checked);
        applyColors(tag, !checked && uncheckedColorAnimal);
    }

    private void applyColors(final CheckedTextView tag, boolean animate) {
        final GradientDrawable background = (GradientDrawable) tag.getBackground();
        boolean checked = tag.isChecked();
        tag.setTextColor(checked ? CHECKED_TEXT : UNCHECKED_TEXT);
        background.setStroke(strokeWidth, checked ? CHECKED_BACKGROUND : UNCHECKED_STROKE);
        if (animate) {
            ValueAnimator fade = ValueAnimator.ofObject(new ArgbEvaluator(), CHECKED_BACKGROUND, UNCHECKED_BACKGROUND);
            fade.setDuration(UNCHECK_ANIMATION_MS);
            fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A tag checked again while fading keeps the checked colour.
                    if (!tag.isChecked()) {
                        background.setColor((Integer) animation.getAnimatedValue());
                    }
                }
            });
            fade.start();
        } else {
            background.setColor(checked ? CHECKED_BACKGROUND : UNCHECKED_BACKGROUND);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
        }
        widest = Math.max(widest, rowWidth);
        height += rowHeight;

        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
