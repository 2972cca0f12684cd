/*
 * Lists income records as rows with an amount, time, status text and order number, plus an extra
 * unfrozen-amount row for partly frozen records. The adapter keeps its own ArrayList, filled by
 * copying element references from the constructor list, so later changes to the caller's list do
 * not show. The rows change only through changeData, changeDataAdd or clearData, which replace,
 * append to or empty the list and then call notifyDataSetChanged.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarOwnerTotalIncomeCapitalResp;

public class MasterTotalIncomListAdapter extends BaseAdapter {
    /**
     * Created at declaration and never reassigned, so it is never null and each row reads from it
     * directly.
     */
    private List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> incomeBeans = new ArrayList<>();
    private Context mContext;

    public MasterTotalIncomListAdapter(Context mContext, List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> list) {
        this.mContext = mContext;
        // A null or empty list leaves the adapter with no rows.
        if (list != null && list.size() > 0) {
            incomeBeans.clear();
            incomeBeans.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return incomeBeans != null ? incomeBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return incomeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_balance_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean carOwnerTotalIncomeBean = incomeBeans.get(position);
        // The amount text is the prefix from getIncomerInOrOut, then the amount, then the yuan
        // character; for example a prefix "+" and an amount of 120.5 give "+120.5元".
        holder.moneyText.setText(carOwnerTotalIncomeBean.getIncomerInOrOut() + carOwnerTotalIncomeBean.getCarownerIncomeAmount() + "元");
        holder.timeText.setText(carOwnerTotalIncomeBean.getTransTime());
        holder.stateText.setText(carOwnerTotalIncomeBean.getFreezeStatusDes());
        // The order number is cleared when bizNo is empty, so a recycled row does not keep the
        // previous record's number.
        if (!TextUtils.isEmpty(carOwnerTotalIncomeBean.getBizNo())) {
            holder.orderIdText.setText("订单编号 " + carOwnerTotalIncomeBean.getBizNo());
        } else {
            holder.orderIdText.setText("");
        }

        // For a partly frozen record the main row is rewritten to show the frozen amount, labelled
        // as waiting to be unfrozen, and the second row shows the unfrozen amount, labelled as
        // unfrozen. Other records hide that second row, which a recycled view may have left
        // visible.
        if(carOwnerTotalIncomeBean.isPartFreeze()){
            holder.moneyText.setText(carOwnerTotalIncomeBean.getIncomerInOrOut() + carOwnerTotalIncomeBean.getFreezeAmount() + "元");
            holder.stateText.setText("待解冻");
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.money2Text.setText(carOwnerTotalIncomeBean.getIncomerInOrOut() + carOwnerTotalIncomeBean.getUnfreezeAmount() + "元");
            holder.statusNameText.setText("已解冻");
        }else{
            holder.statusLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void changeData(List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> list) {
        // Null or empty input is ignored and the current rows stay, so clearData is the way to
        // empty the list.
        if (incomeBeans != null && list != null && list.size() > 0) {
            incomeBeans.clear();
            incomeBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void changeDataAdd(List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> list) {
        // Appends after the existing rows; the list must not be null, because ArrayList.addAll
        // throws NullPointerException on null.
        incomeBeans.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData(){
        incomeBeans.clear();
        notifyDataSetChanged();

    }


    class ViewHolder {
        TextView moneyText;
        TextView stateText;
        TextView timeText;
        TextView orderIdText;
        LinearLayout statusLayout;
        TextView statusNameText;
        TextView money2Text;

        public ViewHolder(View view) {
            moneyText = view.findViewById(R.id.tv_balance_action_money);
            stateText = view.findViewById(R.id.tv_balance_action_state);
            timeText = view.findViewById(R.id.tv_balance_action_time);
            orderIdText = view.findViewById(R.id.tv_balance_orderid);
            statusLayout = view.findViewById(R.id.ll_status_name2);
            statusNameText = view.findViewById(R.id.tv_status_name2);
            money2Text = view.findViewById(R.id.tv_money2);
        }
    }
}
