/*
 * Shows refund records, one row per bean, with the apply amount, a status title, the formatted
 * apply time and the account type title. The adapter copies the input into its own ArrayList:
 * setRefundItems replaces the contents and appendRefundItems adds to them, and each refreshes the
 * list. Failed refunds show their status in red and all others in black. The right arrow appears
 * only for the four status codes tested in getView.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.ReimburseResp;

import java.util.ArrayList;
import java.util.List;

public class ReimburseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list that the adapter owns, so later changes to the caller's list do not
     * reach the rows.
     */
    private List<ReimburseResp.RefundMainListBean> refundItems = new ArrayList<>();

    public ReimburseListAdapter(Context context, List<ReimburseResp.RefundMainListBean> refundItems) {
        this.context = context;
        // The constructor copies the entries one level deep; null or empty input leaves the list
        // empty.
        this.refundItems.clear();
        if (refundItems != null && refundItems.size() > 0) {
            this.refundItems.addAll(refundItems);
        }
    }

    @Override
    public int getCount() {
        return refundItems != null ? refundItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return refundItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReimburseItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_reimburse_list, null);
            holder = new ReimburseItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReimburseItemHolder) convertView.getTag();
        }
        ReimburseResp.RefundMainListBean refundItemData = refundItems.get(position);
        // The amount is joined after the currency prefix as returned; for example, "50" shows as
        // "¥ 50".
        holder.accountText.setText("¥ " + refundItemData.getApplyAmount());
        if(refundItemData.isRefundFaild()){
            // Both colors are set explicitly because a recycled row may still carry the red of an
            // earlier failed refund.
            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_red));
        }else{
            holder.stateText.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        holder.stateText.setText(refundItemData.getRefundStatusTitle());
        holder.timeText.setText(refundItemData.getFormatApplyTime());
        holder.accountTypeText.setText(refundItemData.getAccountTypeTitle());

        // 仅以下退款状态显示箭头
        if (TextUtils.equals(refundItemData.getRefundNewStatus(),"02")
                || TextUtils.equals(refundItemData.getRefundNewStatus(),"03")
                ||TextUtils.equals(refundItemData.getRefundNewStatus(),"04")
                ||TextUtils.equals(refundItemData.getRefundNewStatus(),"09")) {
            // TextUtils.equals returns false for a null status, so a missing status takes the
            // hidden-arrow branch.
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setRefundItems(List<ReimburseResp.RefundMainListBean> refundItems) {
        // Null or empty input is ignored: the current rows stay and no refresh happens, so the
        // list cannot be emptied through this method.
        if (this.refundItems != null && refundItems != null && refundItems.size() > 0) {
            this.refundItems.clear();
            this.refundItems.addAll(refundItems);
            notifyDataSetChanged();
        }
    }

    public void appendRefundItems(List<ReimburseResp.RefundMainListBean> refundItems) {
        // New records go after the current rows; a null argument throws from addAll.
        this.refundItems.addAll(refundItems);
        notifyDataSetChanged();
    }

    class ReimburseItemHolder {
        TextView accountText;
        TextView timeText;
        TextView stateText;
        TextView accountTypeText;
        ImageView arrowImage;

        public ReimburseItemHolder(View itemView) {
            accountText = (TextView) itemView.findViewById(R.id.tv_reimburse_account);
            timeText = (TextView) itemView.findViewById(R.id.tv_reimburse_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_reimburse_state);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_reimburselist_right);
            accountTypeText = (TextView) itemView.findViewById(R.id.tv_account_type);
        }
    }

}
