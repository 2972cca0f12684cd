/*
 * Shows payment channels as rows with an icon, a label, an optional tip and a check mark, and
 * tracks which single channel is selected. Each row's pay path number maps to a type key that
 * chooses the icon and label. Selection is kept in each bean's isslect flag, shared with the
 * caller's list: setSlectPay writes it, getView draws it and getSlectPay returns it.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.QueryPayMethod;

public class PayChannelViolationAdapter extends BaseAdapter {
    Context mContext;
    List<QueryPayMethod.PathPathListBean> payPathList;

    public PayChannelViolationAdapter(Context mContext, List<QueryPayMethod.PathPathListBean> payPathList) {
        this.mContext = mContext;
        this.payPathList = payPathList;
    }

    @Override
    public int getCount() {
        return payPathList == null ? 0 : payPathList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the channel's display name. It is null only when the list itself is null.
        return payPathList == null ? null : payPathList.get(position).getPayPathName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A different row layout is inflated here, but the same view ids are looked up in
            // ViewHolder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_paychannal_violation_input, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The number must be non-null, because switching on a null String throws
        // NullPointerException.
        String type = payPathList.get(position).getPayPathNo();
        // Codes outside the three cases stay at -1 and only get the tip hidden, with the icon and
        // label left untouched.
        int typeKey = -1;
        switch (type) {
            case "T0150001":
                typeKey = 2;
                break;
            case "T0030001":
                typeKey = 1;
                break;
            case "T0020001":
                typeKey = 0;
                break;
        }
        // Every branch sets the tip's visibility, so a recycled view never shows a tip that
        // belongs to another row.
        switch (typeKey) {
            case 0:
                holder.iconView.setImageResource(R.drawable.icon_wxpay_nortext);
                holder.descView.setText("微信支付");
                holder.tipView.setVisibility(View.GONE);
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.icon_alipay_nortext);
                holder.descView.setText("支付宝支付");
                holder.tipView.setVisibility(View.GONE);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.fs_icon_zhpay);
                holder.descView.setText("一网通银行卡支付");
                // The tip is shown only for key 2 and only when its text is non-empty. For
                // example, a key 0 row that has a tip still hides it.
                if (!TextUtils.isEmpty(payPathList.get(position).getPayTips())) {
                    holder.tipView.setVisibility(View.VISIBLE);
                    holder.tipView.setText(payPathList.get(position).getPayTips());
                } else {
                    holder.tipView.setVisibility(View.GONE);
                }
                break;
            default:
                holder.tipView.setVisibility(View.GONE);
                break;
        }

        // The check mark is set in both directions because views are reused across positions.
        if (payPathList.get(position).isslect) {
            holder.checkView.setSelected(true);
        } else {
            holder.checkView.setSelected(false);
        }

        return convertView;
    }

    /**
     * Clearing every flag first keeps at most one bean flagged. An invalid position throws after
     * the flags are cleared, and the notify call redraws the check marks.
     */
    public void setSlectPay(int position) {
        for (QueryPayMethod.PathPathListBean bean : payPathList) {
            bean.isslect = false;
        }
        payPathList.get(position).isslect = true;

        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged bean's pay path number, or an empty string when nothing is
     * flagged.
     */
    public String getSlectPay() {
        for (QueryPayMethod.PathPathListBean bean : payPathList) {
            if (bean.isslect) {
                return bean.getPayPathNo();
            }
        }
        return "";
    }

    public class ViewHolder {

        TextView descView;
        TextView tipView;
        ImageView iconView;
        ImageView checkView;

        ViewHolder(View convertView) {
            descView = (TextView) convertView.findViewById(R.id.tv_channal_desc);
            iconView = (ImageView) convertView.findViewById(R.id.iv_guranput_icon);
            checkView = (ImageView) convertView.findViewById(R.id.iv_guranput_channal);
            tipView = (TextView) convertView.findViewById(R.id.tv_zhpay_text);
        }
    }
}
