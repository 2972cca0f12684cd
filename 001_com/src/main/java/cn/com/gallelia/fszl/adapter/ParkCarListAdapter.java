/*
 * Turns the car entries from a search by park number into list rows. Each row is a
 * ParkCarListItemView built in code and filled by passing the whole bean to its setData. A null
 * list is replaced with an empty one, so the counting and lookup methods need no null checks.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.SearchCarByParkNoResp;

public class ParkCarListAdapter extends BaseAdapter {
    private Context context;
    private List<SearchCarByParkNoResp.CarListBean> beans;

    public ParkCarListAdapter(Context context, List<SearchCarByParkNoResp.CarListBean> list) {
        this.context = context;
        // A non-null list is kept by reference, so changes the caller makes to it later appear on
        // the next bind.
        this.beans = list == null ? new ArrayList<SearchCarByParkNoResp.CarListBean>() : list;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = new ParkCarListItemView(context);
            holder = new ViewHolder();
            holder.itemView = (ParkCarListItemView) view;
            view.setTag(holder);
            // The elevation is one density-independent unit converted to pixels; a density of 3.0
            // gives 3 px. It is set only when the row is created, and recycled rows keep it.
            view.setElevation(context.getResources().getDisplayMetrics().density * 1);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SearchCarByParkNoResp.CarListBean bean = beans.get(i);
        // setData runs on every bind, for new and recycled rows alike, so the row always matches
        // the bean at this position.
        holder.itemView.setData(bean);

        return view;
    }

    private static class ViewHolder {
        ParkCarListItemView itemView;
    }
}
