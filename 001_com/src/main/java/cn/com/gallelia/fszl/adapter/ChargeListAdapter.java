/*
 * Keeps the list passed to setData by reference and turns each entry into an item_deposit_list
 * row, reusing a recycled row when one is handed back; setData itself does not refresh the list
 * view.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.ChargeBean;

import java.util.List;

/**
 * Rows of the balance history: the amount (an expense with a minus sign), what it was, and when.
 */
public class ChargeListAdapter extends BaseAdapter {
    private final Context context;
    private List<ChargeBean> charges;

    public ChargeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChargeBean> charges) {
        this.charges = charges;
    }

    @Override
    public int getCount() {
        // With no list set, or a null one, the adapter reports zero rows.
        return charges == null ? 0 : charges.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView index the list directly and rely on positions below getCount.
        return charges.get(position);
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
        // An empty or null expense counts as income: expense "12.00" shows "-12.00", while an
        // empty expense with income "50" shows "+50".
        ChargeBean charge = charges.get(position);
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_money)).setText(
                TextUtils.isEmpty(charge.getExpendAmount()) ? "+" + charge.getIncomeAmount() : "-" + charge.getExpendAmount());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_state)).setText(charge.getTransCodeDesc());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_time)).setText(charge.getTransDateDesc());
        return convertView;
    }
}
