/*
 * Binds a list of CarStore objects to list rows that each show only the store's title, reusing
 * inflated rows through a holder kept in each view's tag. setStores replaces the data and redraws
 * the list, while getItem and getStore read the same list by index.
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

public class CarStoreAdapter extends BaseAdapter {
    private Context context;
    private List<CarStore> stores;

    public CarStoreAdapter(Context context, List<CarStore> stores){
        this.stores = stores;
        this.context = context;
    }

    /**
     * When a list already exists, it is cleared and refilled in place rather than replaced, so the
     * list handed to the constructor is the one that gets changed.
     */
    public void setStores(List<CarStore> stores) {
        if(this.stores == null){
            this.stores = stores;
        }else{
            this.stores.clear();
            this.stores.addAll(stores);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows until data arrives.
        return stores == null ? 0 : stores.size();
    }

    @Override
    public Object getItem(int position) {
        return getStore(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result,parent,false);
            holder = new StoreViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        }else{
            holder = (StoreViewHolder)convertView.getTag();
        }
        // Reads the list directly and relies on getCount having bounded the position.
        CarStore store = stores.get(position);
        holder.nameText.setText(store.getTitle());
        return convertView;
    }


    public CarStore getStore(int position) {
        return stores == null ? null : stores.get(position);
    }

    public static class StoreViewHolder{
        TextView nameText;
    }

}
