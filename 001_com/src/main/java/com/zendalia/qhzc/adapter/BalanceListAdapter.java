/*
 * Feeds a list view with balance transaction rows kept in a private list that the adapter owns.
 * The constructor and replaceItems copy the caller's entries into that list, so later changes to
 * the caller's list do not appear until one of the mutators is called. replaceItems, appendItems
 * and clear each end with notifyDataSetChanged so the list view redraws. getView reuses row views
 * through a holder stored as the view tag, and shows one amount per row chosen by a fixed
 * precedence.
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

public class BalanceListAdapter extends BaseAdapter {
    /**
     * Created empty and never reassigned, so a null or empty constructor argument leaves zero rows
     * and getCount returns 0.
     */
    private List<BalanceListResp.ModelListBean> modelList = new ArrayList<>();

    public BalanceListAdapter(Context context, List<BalanceListResp.ModelListBean> modelList) {
        this.context = context;
        if (modelList != null && modelList.size() > 0) {
            this.modelList.clear();
            this.modelList.addAll(modelList);
        }
    }

    private Context context;

    @Override
    public int getCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BalanceListHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_balance_list, null);
            holder = new BalanceListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BalanceListHolder) convertView.getTag();
        }
        // Amount precedence: a non-empty expend amount wins and gets a leading minus, else a
        // non-empty income amount is shown unsigned, else the original amount. With expend "30"
        // and income "50" the row shows -30元; with expend "" and income "50" it shows 50元.
        BalanceListResp.ModelListBean mode = modelList.get(position);
        if (!TextUtils.isEmpty(mode.getExpendAmount())) {
            holder.moneyView.setText("-" + mode.getExpendAmount() + "元");
        } else if (!TextUtils.isEmpty(mode.getIncomeAmount())) {
            holder.moneyView.setText(mode.getIncomeAmount() + "元");
        } else {
            holder.moneyView.setText(mode.getOriginalAmount() + "元");
        }

        holder.stateView.setText(mode.getTransCodeDesc());
        holder.timeView.setText(mode.getTransDateDesc());
        // The order line is cleared when there is no number because a recycled row may still show
        // the previous entry's order number.
        if(!TextUtils.isEmpty(mode.getBizNo())){
            holder.orderIdView.setText("订单编号 " + mode.getBizNo());
        } else {
            holder.orderIdView.setText("");
        }

        return convertView;
    }

    class BalanceListHolder {
        TextView moneyView;
        TextView stateView;
        TextView timeView;
        TextView orderIdView;

        /**
         * Looks up the four text views once per inflated row, so rebinding a recycled row needs no
         * further findViewById calls.
         */
        public BalanceListHolder(View view) {
            moneyView = view.findViewById(R.id.tv_balance_action_money);
            stateView = view.findViewById(R.id.tv_balance_action_state);
            timeView = view.findViewById(R.id.tv_balance_action_time);
            orderIdView = view.findViewById(R.id.tv_balance_orderid);
        }
    }

    /**
     * Null or empty input is ignored: the current rows stay and no redraw happens, so clear is the
     * only way to empty the list.
     */
    public void replaceItems(List<BalanceListResp.ModelListBean> modelList) {
        if (this.modelList != null && modelList != null && modelList.size() > 0) {
            this.modelList.clear();
            this.modelList.addAll(modelList);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds after the existing rows, which suits loading further pages; a null argument makes
     * addAll throw NullPointerException.
     */
    public void appendItems(List<BalanceListResp.ModelListBean> modelList) {
        this.modelList.addAll(modelList);
        notifyDataSetChanged();
    }

    public void clear() {
        this.modelList.clear();
        notifyDataSetChanged();
    }
}
