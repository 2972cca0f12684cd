/*
 * Shows PoiItem search results, one row per item, with the item title as the name and its snippet
 * as the address line. setPoiItems loads new results and refreshes the list, and getItem and
 * getPoiAt both return the PoiItem behind a row.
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

public class PoiResultAdapter extends BaseAdapter {

    private List<PoiItem> poiItems;
    private Context context;

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getPoiAt(position);
    }

    public PoiResultAdapter(Context context, List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        this.context = context;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        // With no list yet, the given list is adopted by reference; after that, the existing list
        // object is kept and refilled with the new items.
        if (this.poiItems == null) {
            this.poiItems = poiItems;
        } else {
            this.poiItems.clear();
            this.poiItems.addAll(poiItems);
        }
        // The refresh runs in both branches, so the view always redraws after new results arrive.
        notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return (poiItems == null) ? 0 : poiItems.size();
    }

    public PoiItem getPoiAt(int poiIndex) {
        // A null list gives null; an invalid index throws from List.get.
        return (poiItems == null) ? null : poiItems.get(poiIndex);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int poiIndex, View view, ViewGroup parent) {
        PoiItemHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching lets the row keep the layout
            // parameters of its root, and the ListView adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_poi_search_result, parent, false);
            holder = new PoiItemHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_item_result_listview_name);
            holder.addressText = (TextView) view.findViewById(R.id.tv_item_result_listview_add);
            view.setTag(holder);
        } else {
            holder = (PoiItemHolder) view.getTag();
        }
        // The title fills the name line and the snippet fills the address line; both are set on
        // every bind so a recycled row shows the current item.
        holder.nameText.setText(poiItems.get(poiIndex).getTitle());
        holder.addressText.setText(poiItems.get(poiIndex).getSnippet());
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class PoiItemHolder {
        TextView nameText;
        TextView addressText;
    }

}
