/*
 * Shows point-of-interest search results as rows of a title and an address snippet. changeData
 * swaps in new results and refreshes the list.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zendalia.qhzc.R;

import java.util.List;

public class PoiResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PoiItem> mPoiItems;

    /**
     * The first call, when no list is held yet, keeps the caller's list itself. Later calls clear
     * the held list and copy the new items into it, so the list first passed in is changed in
     * place. A null argument on such a later call throws.
     */
    public void changeData(List<PoiItem> poiItems) {
        if(mPoiItems == null){
            mPoiItems = poiItems;
        }else{
            mPoiItems.clear();
            mPoiItems.addAll(poiItems);
        }
        notifyDataSetChanged();
    }

    public PoiResultListAdapter(Context context, List<PoiItem> poiItems) {
        this.mPoiItems = poiItems;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mPoiItems == null ? 0 : mPoiItems.size();
    }

    @Override
    public PoiItem getItem(int position) {
        // A null list yields null. Otherwise, a position outside the list throws.
        return mPoiItems == null ? null : mPoiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built and tagged only for a freshly inflated view. Recycled views reuse
        // theirs.
        ResultViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search_result, parent, false);
            holder = new ResultViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_add);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        // The title comes from the item's getTitle and the address from getSnippet.
        holder.titleView.setText(mPoiItems.get(position).getTitle());
        holder.addressView.setText(mPoiItems.get(position).getSnippet());
        return convertView;
    }

    public static class ResultViewHolder {
        TextView titleView;
        TextView addressView;
    }
}
