/*
 * Pages a list of prebuilt views, passing it straight to BasePagerAdapter and adding nothing of
 * its own.
 */
package service.suteng.com.suteng.adapter.engineer;

import android.view.View;

import java.util.List;

import service.suteng.com.suteng.adapter.BasePagerAdapter;

public class EngineerViewPagerAdapter extends BasePagerAdapter {
    public EngineerViewPagerAdapter(List<View> listViews) {
        super(listViews);
    }
}
