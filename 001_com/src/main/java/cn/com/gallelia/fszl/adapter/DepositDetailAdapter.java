/*
 * Renders the deposit list passed to the constructor into item_deposit_list rows, reusing recycled
 * rows; the adapter keeps that list by reference, so changes to it show after the view is
 * refreshed.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.DepositDetailListBean;

import java.util.List;

/**
 * Rows of the deposit history: the amount paid in (+) or refunded (-), which of the two, and when.
 */
public class DepositDetailAdapter extends BaseAdapter {
    private final List<DepositDetailListBean> deposits;
    private final Context context;

    public DepositDetailAdapter(List<DepositDetailListBean> deposits, Context context) {
        this.deposits = deposits;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The constructor list must not be null, since the count is read from it directly.
        return deposits.size();
    }

    @Override
    public Object getItem(int position) {
        return deposits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deposit_list, null);
        }
        DepositDetailListBean deposit = deposits.get(position);
        // Only code "1" counts as paid; "2", null or anything else shows as a refund: holdAmount
        // "500" with code "1" gives "+500", and with "2" gives "-500".
        boolean paid = "1".equals(deposit.getDepositCode());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_money)).setText((paid ? "+" : "-") + deposit.getHoldAmount());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_state)).setText(paid ? "缴纳押金" : "退还押金");
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_time)).setText(deposit.getTransDateDesc());
        return convertView;
    }
}
