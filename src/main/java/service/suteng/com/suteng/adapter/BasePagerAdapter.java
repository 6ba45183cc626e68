/*
 * Serves a fixed list of prebuilt views as pager pages. A page's view is added to the container
 * when the pager needs it and removed when it leaves, and the view itself serves as the page's key
 * object.
 */
package service.suteng.com.suteng.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager whose pages are the given views, in list order.
 */
public class BasePagerAdapter extends PagerAdapter {

    protected List<View> listViews;

    public BasePagerAdapter(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return listViews == null ? 0 : listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = listViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
