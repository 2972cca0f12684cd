/*
 * Lists unpaid settlement amounts, one row per debt entry, from the list reference passed to the
 * constructor. Each row shows the order number and the amount with a currency suffix. The divider
 * under a row is hidden only on the last row. Row views are inflated once and bound through a
 * holder kept as the view tag.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.DebtResp;

import java.util.ArrayList;

public class DebtAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Package-visible and held by reference, so changes made by the caller appear after
     * notifyDataSetChanged.
     */
    ArrayList<DebtResp.ListBean> debts;

    public DebtAdapter(Context context, ArrayList<DebtResp.ListBean> debts) {
        this.inflater = LayoutInflater.from(context);
        this.debts = debts;
    }

    @Override
    public int getCount() {
        return debts.size();
    }

    @Override
    public Object getItem(int position) {
        return debts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebtHolder holder = null;
        if (convertView != null) {
            holder = (DebtHolder) convertView.getTag();
        } else {
            holder = new DebtHolder();
            convertView = inflater.inflate(R.layout.item_debt_list, parent, false);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.order_no);
            holder.debtView = (TextView) convertView.findViewById(R.id.debt_text);
            holder.dividerView = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }
        DebtResp.ListBean debt = debts.get(position);
        holder.orderNoView.setText("订单编号：" + debt.orderNo);
        holder.debtView.setText("待支付结算款：" + debt.debtAmount + "元");
        // The divider is set on every bind because a view that was last can be recycled into the
        // middle and the reverse. With three debts, positions 0 and 1 show the divider and
        // position 2 hides it.
        holder.dividerView.setVisibility((position == debts.size() - 1) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class DebtHolder {
        TextView orderNoView;
        TextView debtView;
        View dividerView;
    }
}
