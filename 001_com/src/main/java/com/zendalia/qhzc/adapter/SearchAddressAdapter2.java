/*
 * Binds address search results to two-line rows with the address and its detail. The adapter holds
 * the caller's list and treats null as empty in getCount and getItem. Row views are inflated
 * against the parent without attaching, and their text views are cached in a static holder kept as
 * the view tag.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SearchAddressBean;

import java.util.List;

public class SearchAddressAdapter2 extends BaseAdapter {

    private Context context;

    private List<SearchAddressBean> addresses;

    public SearchAddressAdapter2(Context context, List<SearchAddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null instead of throwing; a non-null list still throws for a
        // position outside its range.
        return addresses != null ? addresses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAddressHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_update_address, parent, false);
            holder = new SearchAddressHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail_address);
            convertView.setTag(holder);
        } else {
            holder = (SearchAddressHolder) convertView.getTag();
        }

        // No null check is needed here because the list view only asks for positions below
        // getCount, which is 0 for a null list.
        SearchAddressBean address = addresses.get(position);
        holder.addressView.setText(address.getAddress());
        holder.detailView.setText(address.getDetailAddress());
        return convertView;
    }

    static class SearchAddressHolder {
        TextView addressView;
        TextView detailView;
    }
}
