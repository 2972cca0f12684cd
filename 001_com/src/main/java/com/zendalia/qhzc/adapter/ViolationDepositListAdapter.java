/*
 * Shows balance transactions in a ListView, one row per BalanceListResp.ModelListBean, with a
 * signed amount, transaction type, time and order number. The adapter keeps its own list. It is
 * filled by copying from the constructor argument, then replaced by changeData or extended by
 * changeDataAdd, and both update methods call notifyDataSetChanged so the view redraws.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.BalanceListResp;

import java.util.ArrayList;
import java.util.List;

public class ViolationDepositListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own copy of the rows; it starts empty and is never reassigned, so later edits
     * to a caller's list do not show until changeData or changeDataAdd runs.
     */
    private List<BalanceListResp.ModelListBean> balanseOrderList = new ArrayList<>();//租车明细列表

    public ViolationDepositListAdapter(Context context, List<BalanceListResp.ModelListBean> balanseOrderList) {
        this.mContext = context;
        // A null or empty argument leaves the adapter with zero rows instead of failing.
        if (balanseOrderList != null && balanseOrderList.size() > 0) {
            this.balanseOrderList.clear();
            this.balanseOrderList.addAll(balanseOrderList);
        }
    }

    @Override
    public int getCount() {
        return balanseOrderList != null ? balanseOrderList.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return balanseOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated once and then recycled; the ViewHolder kept as the tag skips the
        // findViewById lookups on reuse.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_violation_deposit_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BalanceListResp.ModelListBean resp = balanseOrderList.get(position);
        // Expense wins over income: expendAmount "20" shows "-20元" even if incomeAmount is set.
        // The unsigned original amount shows only when both are empty.
        if (!TextUtils.isEmpty(resp.getExpendAmount())) {
            holder.moneyText.setText("-" + resp.getExpendAmount() + "元");
        } else if (!TextUtils.isEmpty(resp.getIncomeAmount())) {
            holder.moneyText.setText(resp.getIncomeAmount() + "元");
        } else {
            holder.moneyText.setText(resp.getOriginalAmount() + "元");
        }
        holder.stateText.setText(resp.getTransCodeDesc());
        holder.timeText.setText(resp.getTransDateDesc());
        holder.orderNumberText.setText("订单编号: " + resp.getBizNo());
        return view;
    }

    public void changeData(List<BalanceListResp.ModelListBean> balanseOrderList) {
        // A null or empty list is ignored, so the old rows stay on screen rather than being
        // cleared.
        if (this.balanseOrderList != null && balanseOrderList != null && balanseOrderList.size() > 0) {
            this.balanseOrderList.clear();
            this.balanseOrderList.addAll(balanseOrderList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows without touching them; the argument must not be null.
     */
    public void changeDataAdd(List<BalanceListResp.ModelListBean> balanseOrderList) {
        this.balanseOrderList.addAll(balanseOrderList);
        this.notifyDataSetChanged();
    }


    class ViewHolder {
        TextView moneyText;//金额
        TextView stateText;//交易类型
        TextView timeText;//交易时间
        TextView orderNumberText;//订单编号


        public ViewHolder(View view) {
            moneyText = (TextView) view.findViewById(R.id.tv_deposit_action_money);
            stateText = (TextView) view.findViewById(R.id.tv_deposit_action_state);
            timeText = (TextView) view.findViewById(R.id.tv_deposit_action_time);
            orderNumberText = (TextView) view.findViewById(R.id.tv_order_number);
        }
    }
}
