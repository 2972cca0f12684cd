/*
 * Shows a list of payment channels, each with an icon, a label, an optional tip line and a check
 * mark, and lets the caller mark one channel as the selected one. Each row's pay path number is
 * turned into a small type key, and that key picks the icon, the label and whether the tappable
 * title is shown. When tapped, the title starts an agreement-sign request through
 * AlipayAgreementUtils. Selection lives in each bean's isslect flag, which is shared with the list
 * the caller passed in: setSlectPay writes it, getView draws it and getSlectPay reads it back.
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
import com.zendalia.qhzc.utils.AlipayAgreementUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import qhzc.zendalia.com.model.AliAvoidClosePayReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import com.zendalia.qhzc.utils.ShowDialogUtil;

import rx.functions.ActionN;

public class PayChannelGuaranputAdapter extends BaseAdapter {

    /**
     * When true, rows whose code maps to key 1 show the tappable title text. The two-argument
     * constructor leaves it true.
     */
    private  boolean isShowAlyMianmi = true;

    Context mContext;
    List<QueryPayMethod.PathPathListBean> payPathList;

    public PayChannelGuaranputAdapter(Context mContext, List<QueryPayMethod.PathPathListBean> payPathList) {
        this.mContext = mContext;
        this.payPathList = payPathList;
    }

    public PayChannelGuaranputAdapter(Context mContext, List<QueryPayMethod.PathPathListBean> payPathList,boolean isShowAlyMianmi) {
        this.mContext = mContext;
        this.payPathList = payPathList;
        this.isShowAlyMianmi = isShowAlyMianmi;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row.
        return payPathList == null ? 0 : payPathList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the display name, not the bean. It is null when the list is null and throws for
        // a position outside the list.
        return payPathList == null ? null : payPathList.get(position).getPayPathName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is no recycled one to reuse. Its holder is stored in
        // the tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_paychannal_guaranput, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The pay path number must not be null, because switching on a null String throws
        // NullPointerException.
        String type = payPathList.get(position).getPayPathNo();
        // Unknown codes keep -1 and reach the default branch, which only hides the title and
        // leaves the icon and label as they were. For example, "T0030001" maps to 1, while any
        // other code maps to -1.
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
        switch (typeKey) {
            case 0:
                holder.iconView.setImageResource(R.drawable.icon_wxpay_nortext);
                holder.descView.setText("微信支付");
                holder.titleView.setVisibility(View.GONE);
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.icon_alipay_nortext);
                holder.descView.setText("支付宝支付");
                if(isShowAlyMianmi) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText("开通免密");
                }else {
                    holder.titleView.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.fs_icon_zhpay);
                holder.descView.setText("一网通银行卡支付");
                holder.titleView.setVisibility(View.GONE);
                break;
            default:
                holder.titleView.setVisibility(View.GONE);
                break;
        }

        // The tip line depends only on the tip text and not on the type key. For example, an empty
        // or null tip hides it for every channel.
        if (!TextUtils.isEmpty(payPathList.get(position).getPayTips())) {
            holder.tipView.setVisibility(View.VISIBLE);
            holder.tipView.setText(payPathList.get(position).getPayTips());
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one left by the row this view
        // showed before. The click does not use the position.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request and is dismissed first in the
                // callback, whatever the outcome.
                ShowDialogUtil.showDialog(mContext, false);
                AliAvoidClosePayReq aliAvoidClosePayReq = new AliAvoidClosePayReq();
                aliAvoidClosePayReq.setReturnUrl("qhzc://www.rental.example/mianmi/guarantee_deposit_input");
                AlipayAgreementUtils.getInstance().alipayAgreementSign(mContext, aliAvoidClosePayReq, new ActionN() {
                    @Override
                    public void call(Object... args) {
                        ShowDialogUtil.dismiss();
                        // The callback passes a Boolean success flag in args[0] and a String in
                        // args[1]. The String goes to go2alipayAgreement on success or is shown as
                        // a toast on failure.
                        if ((Boolean) args[0]) {
                            AlipayAgreementUtils.getInstance().go2alipayAgreement(mContext, (String) args[1]);
                        } else {
                            ToastUtils.toast(mContext, (String) args[1]);
                        }
                    }
                });
            }
        });

        // Both states are set explicitly, so a recycled view never keeps the check mark of the row
        // it showed before.
        if (payPathList.get(position).isslect) {
            holder.checkView.setSelected(true);
        } else {
            holder.checkView.setSelected(false);
        }

        return convertView;
    }

    /**
     * Every flag is cleared before one is set, so selecting only through this method leaves at
     * most one bean flagged. A position outside the list throws after the flags are already
     * cleared. notifyDataSetChanged makes the visible rows redraw their check marks.
     */
    public void setSlectPay(int position) {
        for (QueryPayMethod.PathPathListBean bean : payPathList) {
            bean.isslect = false;
        }
        payPathList.get(position).isslect = true;

        notifyDataSetChanged();
    }

    /**
     * Returns the code of the first flagged bean, or an empty string when none is flagged.
     */
    public String getSlectPay() {
        for (QueryPayMethod.PathPathListBean bean : payPathList) {
            if (bean.isslect) {
                return bean.getPayPathNo();
            }
        }
        return "";
    }

    /**
     * Holds the row's child views, found once per inflated layout.
     */
    public class ViewHolder {

        TextView titleView;
        TextView descView;
        TextView tipView;
        ImageView iconView;
        ImageView checkView;

        ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_channal_text);
            descView = (TextView) convertView.findViewById(R.id.tv_channal_desc);
            iconView = (ImageView) convertView.findViewById(R.id.iv_guranput_icon);
            checkView = (ImageView) convertView.findViewById(R.id.iv_guranput_channal);
            tipView = (TextView) convertView.findViewById(R.id.tv_zhpay_text);
        }
    }
}
