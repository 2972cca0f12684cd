/*
 * Lists balance transactions in a ListView, showing each entry's signed amount in 元, its
 * transaction description and its date text. The adapter owns its list and copies entries into it
 * from the constructor or changeData, while changeDataAdd appends more entries. Both change
 * methods notify the view so it redraws.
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

public class DepositListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Adapter-owned list that is never reassigned; entries are copied in, so later changes to the
     * caller's list do not show until changeData or changeDataAdd is called.
     */
    private List<BalanceListResp.ModelListBean> balanseOrderList = new ArrayList<>();
    public DepositListAdapter(Context context, List<BalanceListResp.ModelListBean> orderList) {
        mContext = context;
        // A null or empty argument leaves the list empty.
        if (orderList!=null&&orderList.size()>0) {
            balanseOrderList.clear();
            balanseOrderList.addAll(orderList);
        }
    }

    @Override
    public int getCount() {
        return balanseOrderList!=null?balanseOrderList.size():0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout attributes on the root of item_deposit_list are
            // not applied from a parent at this point.
            convertView = View.inflate(mContext, R.layout.item_deposit_list,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BalanceListResp.ModelListBean model = balanseOrderList.get(position);
        // Amount choice: an expense is shown with a leading minus, else an income unsigned, else
        // the original amount; e.g. expense "20.00" gives "-20.00元", and expense empty with income
        // "50" gives "50元".
        if (!TextUtils.isEmpty(model.getExpendAmount()))
            holder.moneyText.setText("-" + model.getExpendAmount() + "元");
        else if(!TextUtils.isEmpty(model.getIncomeAmount()))
            holder.moneyText.setText( model.getIncomeAmount() + "元");
        else
            holder.moneyText.setText( model.getOriginalAmount() + "元");
        holder.stateText.setText(model.getTransCodeDesc());
        holder.timeText.setText(model.getTransDateDesc());

        return convertView;
    }

    public void changeData(List<BalanceListResp.ModelListBean> orderList){
        // A null or empty list is ignored and the current rows are kept, so this method cannot
        // clear the adapter.
        if (balanseOrderList!=null&&orderList!=null&&orderList.size()>0) {
            balanseOrderList.clear();
            balanseOrderList.addAll(orderList);
            notifyDataSetChanged();
        }
    }

    public void changeDataAdd(List<BalanceListResp.ModelListBean> orderList){
            // Appends without any check, so the argument must not be null; entries already present
            // are not filtered out.
            balanseOrderList.addAll(orderList);
            notifyDataSetChanged();
    }


    /**
     * Non-static inner class caching the three text views of one row.
     */
    class ViewHolder {
        TextView moneyText, stateText, timeText;

        public ViewHolder(View v) {
            moneyText = (TextView) v.findViewById(R.id.tv_deposit_action_money);
            stateText = (TextView) v.findViewById(R.id.tv_deposit_action_state);
            timeText = (TextView) v.findViewById(R.id.tv_deposit_action_time);
        }
    }
}
