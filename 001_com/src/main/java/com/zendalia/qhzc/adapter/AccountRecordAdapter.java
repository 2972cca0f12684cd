/*
 * Shows each account-order bean in a plain TextView row, one row per entry, using the bean's
 * String.valueOf text. Positions double as item ids.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.bean.AccountRecordResp;

import java.util.List;

/**
 * Rows of the transaction details. It shows the caller's own list, so rows the caller appends
 * appear after notifyDataSetChanged.
 */
public class AccountRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<AccountRecordResp.ModelBean.AccountOrderListBean> orderList;

    public AccountRecordAdapter(Context context, List<AccountRecordResp.ModelBean.AccountOrderListBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it builds a new, unstyled
        // one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // String.valueOf gives the bean's toString, or "null" for a null entry.
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
