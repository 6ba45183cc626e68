/*
 * Touches go to a GestureDetector: drags move scrollingOffset through doScroll, while flings start
 * a Scroller whose positions animationTask feeds into doScroll once per frame. When the motion
 * ends, justify animates the leftover offset to zero. Because doScroll shifts currentItem each
 * time the offset passes a full row, the offset stays within about one row of the center.
 * isScrollingPerformed makes listeners hear onScrollingStarted once at the first drag or fling and
 * onScrollingFinished once when alignment ends.
 */
package service.suteng.com.suteng.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：上下拖动或快速滑动选择数据中的一项，停下时对齐到中间那一项。
 * 中间项的右边显示 label。cyclic 时首尾相接。
 */
public class WheelView extends View {

    /**
     * 可见的行数
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Text size in sp, turned into pixels with scaledDensity; the row height is also derived from
     * it.
     */
    private static final int ITEM_TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int CURRENT_TEXT_COLOR = Color.parseColor("#333333");
    private static final int CENTER_COLOR = Color.parseColor("#EEEEEE");

    private NumericWheelAdapter adapter;
    /**
     * Index of the item drawn in the center row.
     */
    private int currentItem = 0;
    private String label;
    private boolean cyclic = false;
    /**
     * Listeners are notified through a copy, so one may add another listener during a callback.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint();
    /**
     * Twice the text size in pixels: 18sp at scaledDensity 2 gives 36px text and 72px rows.
     */
    private final int itemHeight;
    private final int padding;

    /**
     * 当前项相对中间位置的偏移（像素）
     */
    private int scrollingOffset;
    /**
     * True from startScrolling until finishScrolling; onDown also uses it to stop a running
     * animation.
     */
    private boolean isScrollingPerformed;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Last Scroller y seen by animationTask; subtracting it gives each frame's delta. It is reset
     * to 0 whenever a fling or justify starts from y 0.
     */
    private int lastScrollY;
    /**
     * True while justify's snap animation runs; animationTask then ends with finishScrolling
     * instead of calling justify again.
     */
    private boolean justifying;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(ITEM_TEXT_SIZE_SP * scaled);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(CENTER_COLOR);
        itemHeight = (int) (ITEM_TEXT_SIZE_SP * scaled * 2);
        padding = (int) (10 * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off, so holding still before a drag does not stop the detector from
        // reporting the drag.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps the index inside the new data: item 30 with a new adapter of 28 items becomes 27,
        // and an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        // Layout is requested because the measured width depends on the item texts.
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 直接选中第 index 项（不滚动、不通知）。cyclic 时超出范围的 index 绕回，否则忽略。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative and large indexes: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        // The offset is reset so the chosen item sits exactly in the center row.
        scrollingOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getItemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        // When not cyclic, rows above the first item or below the last have no text, and onDraw
        // leaves them blank.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            maxWidth = Math.max(maxWidth, itemPaint.measureText(adapter.getItem(i)));
        }
        float labelWidth = label == null ? 0 : itemPaint.measureText(label);
        // The label width is counted twice so the centered value keeps room on both sides for the
        // label drawn at its right: items up to 40px, a 20px label and 10px padding give 40 + 40 +
        // 20 plus the view's own padding.
        int width = (int) (maxWidth + 2 * labelWidth) + 2 * padding + getPaddingLeft() + getPaddingRight();
        // Always five rows tall, whatever the item count.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        // 选中项的底色
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);

        // ascent is negative and descent positive, so this shift centers the glyphs on y: ascent
        // -30 and descent 8 give a shift of 11.
        float baselineShift = -(itemPaint.ascent() + itemPaint.descent()) / 2f;
        // half is 3, so seven rows are drawn, one more than fits at each edge, so rows moving in
        // during a scroll are already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // Row i sits i rows from the center and moves with the offset: with 72px rows, row -1
            // at offset 20 is drawn 52px above the center.
            float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
            itemPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(text, centerX, y, itemPaint);
            if (i == 0 && label != null) {
                // Switched to left alignment only to start the label just past the centered text's
                // right edge, then set back for the remaining rows.
                itemPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + itemPaint.measureText(text) / 2f + padding / 2f, y, itemPaint);
                itemPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are still consumed, but nothing scrolls.
        if (getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops the parent from taking over the vertical drag once a touch starts here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On ACTION_UP the detector returns true when it reported a fling; that fling's animation
        // justifies when it ends, so justify is not started here.
        boolean flung = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung
                && isScrollingPerformed && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops the animation where it is. isScrollingPerformed stays true, so
            // releasing without moving still justifies through onTouchEvent.
            if (isScrollingPerformed) {
                // 按住正在滚动的滚轮：停下
                scroller.forceFinished(true);
                removeCallbacks(animationTask);
                justifying = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the current y, so it is negated: dragging down
            // gives a positive delta and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            justifying = false;
            // The bounds are wide enough that the fling runs on its velocity alone; at the first
            // or last item, animationTask stops it when the wheel is not cyclic.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            ViewCompat.postOnAnimation(WheelView.this, animationTask);
            return true;
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 按 delta 像素滚动，越过整行时换当前项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero: with 72px rows, offset 100 gives one row, so
        // item 5 becomes 4 and the offset becomes 28; offset 71 gives none.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (cyclic) {
            // Cyclic wheels wrap the new position instead of clamping it.
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Only the rows up to item 0 are used: item 1 at offset 200 with 72px rows would give
            // -1, so it becomes 0 with one row consumed, leaving offset 128, which the block below
            // sets to 0.
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            // Likewise, only the rows down to the last item are used.
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= rows * itemHeight;
        if (!cyclic) {
            // 到头后不再越过第一项或最后一项
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (currentItem == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        invalidate();
    }

    /**
     * 把当前项对齐到中间
     */
    private void justify() {
        int delta;
        // Snaps to the nearest row. With 72px rows, offset 50 gives delta 22, so the offset
        // reaches 72, doScroll moves one item up and the offset ends at 0; offset 20 gives delta
        // -20, back to the same item.
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        } else {
            delta = -scrollingOffset;
        }
        // Already aligned, so the listeners are told right away with no animation.
        if (delta == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        justifying = true;
        // A 200ms snap animation, played through the same animationTask as a fling.
        scroller.startScroll(0, 0, 0, delta, 200);
        ViewCompat.postOnAnimation(WheelView.this, animationTask);
    }

    private void finishScrolling() {
        justifying = false;
        // The offset is set to exactly 0 so the current item rests in the center row.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private final Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation has ended.
            boolean running = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Applies only while not cyclic and not justifying: doScroll has pinned the offset to
            // 0 at the first or last item while the wheel is still moving, so the fling stops
            // there instead of running on.
            if (!cyclic && !justifying && scrollingOffset == 0
                    && (currentItem == 0 || currentItem == getItemsCount() - 1) && delta != 0) {
                // 快速滑动撞到了头
                scroller.forceFinished(true);
                running = false;
            }
            // After a fling ends, justify aligns the wheel; after the snap animation ends,
            // finishScrolling notifies the listeners.
            if (running && !scroller.isFinished()) {
                ViewCompat.postOnAnimation(WheelView.this, this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };
}
