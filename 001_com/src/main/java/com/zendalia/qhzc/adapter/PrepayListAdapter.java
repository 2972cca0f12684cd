/*
 * Shows a list of held amounts, one row per DataListBean, with the amount, the business number and
 * the merchant name. setPrepayItems refreshes the rows by refilling the list that was given at
 * construction.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.PrepayListResp;

import java.util.List;

// 预授权列表
public class PrepayListAdapter extends BaseAdapter {

    private Context context;
    private List<PrepayListResp.DataListBean> prepayItems;

    public PrepayListAdapter(Context context, List<PrepayListResp.DataListBean> prepayItems) {
        this.context = context;
        this.prepayItems = prepayItems;
    }

    @Override
    public int getCount() {
        return prepayItems != null ? prepayItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return prepayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrepayItemHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters declared on the root of the item
            // layout are not applied.
            convertView = View.inflate(context, R.layout.item_prepay_list, null);
            holder = new PrepayItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PrepayItemHolder) convertView.getTag();
        }
        PrepayListResp.DataListBean prepayItemData = prepayItems.get(position);
        // The amount is joined to the prefix as returned; for example, a hold amount of "100.00"
        // shows as "+ ¥100.00".
        holder.amountText.setText("+ ¥" +prepayItemData.getHoldAmount());
        holder.orderIdText.setText("订单编号 " + prepayItemData.getBizNo());
        holder.merchantText.setText(prepayItemData.getMerchantIdName());
        return convertView;
    }

    public void setPrepayItems(List<PrepayListResp.DataListBean> prepayItems) {
        // If the adapter was built with a null list, the call does nothing and there is no
        // refresh; otherwise the same list object is cleared and refilled, and a null argument
        // would throw in addAll.
        if (this.prepayItems != null) {
            this.prepayItems.clear();
            this.prepayItems.addAll(prepayItems);
            notifyDataSetChanged();
        }
    }

    class PrepayItemHolder {
        TextView amountText;
        TextView orderIdText;
        TextView merchantText;

        public PrepayItemHolder(View itemView) {
            amountText = (TextView) itemView.findViewById(R.id.tv_prepay_account);
            orderIdText = (TextView) itemView.findViewById(R.id.tv_prepay_orderid);
            merchantText = (TextView) itemView.findViewById(R.id.tv_prepay_stype);
        }
    }
}
