/*
 * Binds balance transaction records to list rows, one item_driving_license_deposit_list row per
 * record, showing an order number, type, signed amount and time. getCount and getItem report zero
 * items or null when the list is null, while getView reads the list directly, so it relies on the
 * framework calling it only for positions below getCount. Rows are recycled through a
 * BalanceHolder kept as the view tag, which caches the four text views so each bind only sets
 * text.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.BalanceListResp;

import java.util.List;

public class BalanceListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed, with no copy; it may be null, in which case the adapter shows no rows.
     */
    private List<BalanceListResp.ModelListBean> balances;

    public BalanceListAdapter2(Context context, List<BalanceListResp.ModelListBean> balances) {
        this.context = context;
        this.balances = balances;
    }

    @Override
    public int getCount() {
        if (balances != null) {
            return balances.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (balances != null) {
            return balances.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not tied to a particular record.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceHolder holder;
        // A new row is inflated against parent with attachToRoot false, so it gets the parent's
        // layout params without being added yet; its holder goes into the tag so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driving_license_deposit_list, parent, false);
            holder = new BalanceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BalanceHolder) convertView.getTag();
        }
        BalanceListResp.ModelListBean model = balances.get(position);
        String illegalNo = "预约单号：" + model.getBizNo();
        holder.illegalNoView.setText(illegalNo);
        holder.typeView.setText(model.getTransCodeDesc());
        // An expense amount wins and is shown with a leading minus, then an income amount, then
        // the original amount; e.g. expendAmount "20" gives "-20元" even when incomeAmount is also
        // set.
        if (!TextUtils.isEmpty(model.getExpendAmount())) {
            holder.moneyView.setText("-" + model.getExpendAmount() + "元");
        } else if (!TextUtils.isEmpty(model.getIncomeAmount())) {
            holder.moneyView.setText(model.getIncomeAmount() + "元");
        } else {
            holder.moneyView.setText(model.getOriginalAmount() + "元");
        }
        holder.timeView.setText(model.getTransDateDesc());
        return convertView;
    }
    /**
     * Built once per inflated row and reused for every later bind of that row.
     */
    static class BalanceHolder {
        TextView illegalNoView;
        TextView typeView;
        TextView moneyView;
        TextView timeView;
        public BalanceHolder(View itemView) {
            this.illegalNoView = (TextView) itemView.findViewById(R.id.tv_illegal_no);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_type);
            this.moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
