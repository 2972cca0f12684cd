/*
 * Serves ready-made GridView pages to a ViewPager, adding a page to the container when the pager
 * asks for it and removing it when it is destroyed. setData copies the given list and notifies the
 * pager.
 */
package com.zendalia.qhzc.view.slidepager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home menu, one grid a page.
 */
public class SlViewPagerAdapter extends PagerAdapter {
    private final List<GridView> pages = new ArrayList<>();

    public void setData(List<GridView> list) {
        pages.clear();
        if (list != null) {
            pages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page after setData, so a replaced
        // list is shown.
        return POSITION_NONE;
    }
}
