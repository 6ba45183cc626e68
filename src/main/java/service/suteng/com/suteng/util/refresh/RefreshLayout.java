/*
 * Adds load-more to the swipe-to-refresh container: after each layout it looks for the first
 * ListView among its descendants and becomes that list's scroll listener. Scroll callbacks call
 * loadData when the last item is visible, which marks loading, adds a footer and calls the
 * listener. The flags isLoading and footerShown, together with isRefreshing(), allow one load at a
 * time and at most one added footer.
 */
package service.suteng.com.suteng.util.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import service.suteng.com.suteng.R;

/**
 * 下拉刷新，并在列表滚到最后一项时上拉加载更多。它在自己里面找 ListView，列表被滚到最后一项
 * 且没有在刷新或加载时调用 OnLoadListener.onLoad()；加载完后由调用者 setLoading(false)。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Stays null until a layout pass finds a ListView; once found it is cached and never searched
     * for again.
     */
    private ListView mListView;
    /**
     * Inflated once without a parent and then added to or removed from the list as loading starts
     * and stops.
     */
    private final View mListViewFooter;
    private OnLoadListener mOnLoadListener;
    /**
     * True from loadData until the caller calls setLoading(false); while it is true no further
     * load starts.
     */
    private boolean isLoading = false;
    private boolean footerShown = false;
    /**
     * Last state reported by onScrollStateChanged; onScroll reads it to tell a user scroll apart
     * from a layout change.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.refresh_layout_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs on every layout until it succeeds, because the children are not there
        // yet when the constructor runs.
        findListView();
    }

    private void findListView() {
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Depth-first in child order, so the first ListView found wins; returns null when the subtree
     * holds none.
     */
    private ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 列表的最后一项是否可见
     */
    private boolean isBottom(AbsListView view) {
        int count = view.getCount();
        // An empty list could otherwise match, since its last visible position -1 equals count -
        // 1.
        return count > 0 && view.getLastVisiblePosition() == count - 1;
    }

    private void loadData() {
        if (mOnLoadListener != null && !isLoading && !isRefreshing()) {
            // The flag is set before onLoad so scroll events raised while the listener runs cannot
            // start a second load, and a listener that calls setLoading(false) right away leaves
            // the state correct.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 显示或收起列表底部的“正在加载”
     */
    public void setLoading(boolean loading) {
        // Callers may call this before the first layout; the flag is still set, but the footer can
        // only be added once a list is found.
        findListView();
        isLoading = loading;
        if (mListView == null) {
            return;
        }
        if (loading && !footerShown) {
            // The false argument makes the footer row unselectable.
            mListView.addFooterView(mListViewFooter, null, false);
            footerShown = true;
        } else if (!loading && footerShown) {
            mListView.removeFooterView(mListViewFooter);
            footerShown = false;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        // 用户滑动结束时停在最后一项
        if (state == SCROLL_STATE_IDLE && isBottom(view)) {
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只响应用户的滑动：布局变化（比如收起底部的“正在加载”）不会引起加载
        if (scrollState != SCROLL_STATE_IDLE && isBottom(view)) {
            loadData();
        }
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
