/*
 * Shows a car owner's income and capital records, one item_balance_list row each, with a signed
 * amount, time, freeze status and order number. The adapter copies records into its own list, so
 * callers change the data through replaceItems, appendItems and clear, each of which calls
 * notifyDataSetChanged. For a partly frozen record the row shows the frozen part as pending and
 * reveals a second line with the unfrozen part.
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

public class IncomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created here and never reassigned, so the list is never null.
     */
    private List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> incomes = new ArrayList<>();

    public IncomeListAdapter(Context context, List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> incomes) {
        this.context = context;
        // A null or empty argument leaves the list empty; otherwise the records are copied, so
        // later changes to the caller's list do not reach the adapter.
        if (incomes != null && incomes.size() > 0) {
            this.incomes.clear();
            this.incomes.addAll(incomes);
        }
    }

    @Override
    public int getCount() {
        if (incomes != null) {
            return incomes.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return incomes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_balance_list, null);
            holder = new IncomeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IncomeHolder) convertView.getTag();
        }
        CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean capital = incomes.get(position);
        // The sign text from getIncomerInOrOut is prefixed to the amount, e.g. a prefix "+" and
        // amount "50" give "+50元".
        holder.amountView.setText(capital.getIncomerInOrOut() + capital.getCarownerIncomeAmount() + "元");
        holder.timeView.setText(capital.getTransTime());
        holder.statusView.setText(capital.getFreezeStatusDes());
        // The order number is set only when bizNo is non-empty. Otherwise the text is cleared so a
        // recycled row does not keep its previous text.
        if (!TextUtils.isEmpty(capital.getBizNo())) {
            holder.orderIdView.setText("订单编号 " + capital.getBizNo());
        } else {
            holder.orderIdView.setText("");
        }
        // 显示解冻信息
        if (capital.isPartFreeze()) {
            holder.amountView.setText(capital.getIncomerInOrOut() + capital.getFreezeAmount() + "元");
            holder.statusView.setText("待解冻");
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.moneyView.setText(capital.getIncomerInOrOut() + capital.getUnfreezeAmount() + "元");
            holder.statusNameView.setText("已解冻");
        } else {
            holder.statusLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * 数据重载
     */
    public void replaceItems(List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> list) {
        // A null or empty list is ignored and the current records stay, so replaceItems cannot
        // empty the adapter; clear does that.
        if (incomes == null || list == null || list.size() <= 0) {
            return;
        }
        this.incomes.clear();
        this.incomes.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 数据追加
     */
    public void appendItems(List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> list) {
        // list must be non-null, since ArrayList.addAll throws NullPointerException on null.
        this.incomes.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        this.incomes.clear();
        this.notifyDataSetChanged();
    }
    /**
     * Caches the row's views, including the second-line layout that is shown only for partly
     * frozen records.
     */
    class IncomeHolder {
        TextView amountView;
        TextView statusView;
        TextView timeView;
        TextView orderIdView;
        LinearLayout statusLayout;
        TextView statusNameView;
        TextView moneyView;
        public IncomeHolder(View itemView) {
            this.amountView = (TextView) itemView.findViewById(R.id.tv_balance_action_money);
            this.statusView = (TextView) itemView.findViewById(R.id.tv_balance_action_state);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_balance_action_time);
            this.orderIdView = (TextView) itemView.findViewById(R.id.tv_balance_orderid);
            this.statusLayout = (LinearLayout) itemView.findViewById(R.id.ll_status_name2);
            this.statusNameView = (TextView) itemView.findViewById(R.id.tv_status_name2);
            this.moneyView = (TextView) itemView.findViewById(R.id.tv_money2);
        }
    }
}
