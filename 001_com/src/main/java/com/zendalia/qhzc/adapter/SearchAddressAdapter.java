/*
 * Binds address search results to rows showing an address, a detail line and an icon, reusing
 * inflated rows through a holder stored in each view's tag. The list passed to the constructor is
 * kept by reference, so its contents are what the rows show.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SearchAddressBean;

import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {
    private Context context;
    private List<SearchAddressBean> addresses;

    public SearchAddressAdapter(Context context, List<SearchAddressBean> stores){
        this.context = context;
        this.addresses = stores;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list was given, though getCount is then 0, so the list view asks
        // for no items.
        return addresses != null ? addresses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_address,parent,false);
            holder = new SearchViewHolder();
            holder.addressText = (TextView)convertView.findViewById(R.id.tv_address);
            holder.detailText = (TextView)convertView.findViewById(R.id.tv_detail_address);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder)convertView.getTag();
        }
        // Reads the list directly and relies on getCount having bounded the position.
        SearchAddressBean store = addresses.get(position);
        holder.addressText.setText(store.getAddress());
        holder.detailText.setText(store.getDetailAddress());
        // The icon's selected state is set on every bind, selected for entries not from history
        // and cleared for history entries, so a recycled row never keeps the previous entry's
        // state.
        holder.iconView.setSelected(!store.isHistory());
        return convertView;
    }

    class SearchViewHolder {
        TextView addressText;
        TextView detailText;
        ImageView iconView;
    }
}
