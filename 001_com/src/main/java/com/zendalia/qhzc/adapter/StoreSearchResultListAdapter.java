/*
 * Shows store search results as a list of titles, one text row per CarStore. changeData replaces
 * the contents and redraws, and each recycled row keeps its TextView in a holder tag.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.CarStore;

import java.util.List;

public class StoreSearchResultListAdapter extends BaseAdapter {

    private Context mContext;

    private List<CarStore> mCities;


    public StoreSearchResultListAdapter(Context context, List<CarStore> cities) {
        mCities = cities;
        mContext = context;
    }

    /**
     * If no list is held, adopts the given list reference. Otherwise it clears and refills the
     * held list in place; that list is the one given to the constructor, so the caller's list
     * changes too. Either way the view then redraws.
     */
    public void changeData(List<CarStore> cities){
        if (mCities == null){
            mCities = (cities);
        } else {
            mCities.clear();
            mCities.addAll(cities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CarStore getItem(int position) {
        // Returns null when no list is held.
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
            viewHolder = new ResultViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(mCities.get(position).getTitle());
        return convertView;
    }

    public static class ResultViewHolder {
        TextView nameView;
    }

}
