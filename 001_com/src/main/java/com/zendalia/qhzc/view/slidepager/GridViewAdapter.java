/*
 * Presents one page of the menu list: up to PAGE_SIZE entries starting at pageIndex times
 * PAGE_SIZE, so several adapters can share one list, each with its own page index. Each cell is
 * built in code as an icon above a title. Glide loads the icon, and a tap passes the entry, its
 * page position, the cell and the icon to the listener.
 */
package com.zendalia.qhzc.view.slidepager;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.view.slidepager.indicator.OnGridViewViewItemClickListener;

import java.util.List;

/**
 * One page of the home menu: shows the slice of the whole list that belongs to its page index.
 */
public class GridViewAdapter extends BaseAdapter {
    public static final int PAGE_SIZE = 8;
    public static final int COLUMN_COUNT = 4;

    private final List<DataBean> dataList;
    private final int pageIndex;
    private OnGridViewViewItemClickListener<DataBean> listener;

    public GridViewAdapter(List<DataBean> dataList, int pageIndex) {
        this.dataList = dataList;
        this.pageIndex = pageIndex;
    }

    public void setOnItemClickListener(OnGridViewViewItemClickListener<DataBean> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Entries left from this page's start, clamped to 0..PAGE_SIZE: with 19 entries, page 2
        // shows 3 and page 3 shows none.
        int rest = dataList.size() - pageIndex * PAGE_SIZE;
        return Math.max(0, Math.min(PAGE_SIZE, rest));
    }

    @Override
    public DataBean getItem(int position) {
        // position is page-relative; the offset turns it into an index in the shared list.
        return dataList.get(pageIndex * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        return pageIndex * PAGE_SIZE + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the layout built below, with the icon as child 0 and the title as
        // child 1, which the casts further down rely on.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getResources().getDisplayMetrics());
            item.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
            item.addView(new TextView(parent.getContext()));
        }
        final DataBean bean = getItem(position);
        final ImageView icon = (ImageView) item.getChildAt(0);
        ((TextView) item.getChildAt(1)).setText(bean.getName());
        Glide.with(parent.getContext()).load(bean.getIconUrl()).into(icon);
        final View itemView = item;
        // Set again on every bind, so the click reports the entry now shown and not the one the
        // recycled cell held before.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean, position, itemView, icon);
                }
            }
        });
        return item;
    }
}
