/*
 * Fills a list of payment methods from path beans, choosing icon and label from the path code and
 * marking the row whose bean has isslect set. Only the third listed code can show a tip line,
 * taken from the bean's payTips and only when that is non-empty. selectItem keeps at most one bean
 * flagged and refreshes the list; getSelectedPayPathNo returns the flagged bean's code, or an
 * empty string when none is flagged.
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

public class ViolationChannelAdapter extends BaseAdapter {

    Context context;
    // 支付方式数据
    List<QueryPayMethod.PathPathListBean> payPathList;

    @Override
    public Object getItem(int position) {
        // Returns the path name string rather than the bean.
        return getPayNameAt(position);
    }

    public ViolationChannelAdapter(Context context,
                                   List<QueryPayMethod.PathPathListBean> payPathList) {
        this.context = context;
        this.payPathList = payPathList;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return payPathList == null ? 0 : payPathList.size();
    }

    /**
     * 获取支付名称
     *
     * @param position
     * @return
     */
    public String getPayNameAt(int position) {
        // A null list gives null, but an out-of-range position still throws from List.get.
        return payPathList == null ? null : payPathList.get(position)
                .getPayPathName();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViolationHolder holder;
        if (convertView == null) {
            // The holder is created and tagged once per inflated row, and recycled rows reuse it
            // from the tag.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_paychannal_violation_input, parent, false);
            holder = new ViolationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViolationHolder) convertView.getTag();
        }
        // A null path code throws NullPointerException in this String switch; unlisted codes fall
        // to default, which clears the icon and shows the bean's own name.
        switch (payPathList.get(position).getPayPathNo()) {
            case "T0020001":// 微信
                holder.iconImage.setImageResource(R.drawable.icon_wxpay_nortext);
                holder.descText.setText("微信支付");
                // Each case sets zhpayText visibility because recycled rows keep the state of the
                // path they showed before.
                holder.zhpayText.setVisibility(View.GONE);
                break;
            case "T0030001":// 支付宝
                holder.iconImage.setImageResource(R.drawable.icon_alipay_nortext);
                holder.descText.setText("支付宝支付");
                holder.zhpayText.setVisibility(View.GONE);
                break;
            case "T0150001"://招行智联支付
                holder.iconImage.setImageResource(R.drawable.fs_icon_zhpay);
                holder.descText.setText("一网通银行卡支付");
                // The tip shows only for this code; other codes hide the line even when their
                // beans carry tips.
                if(!TextUtils.isEmpty(payPathList.get(position).getPayTips())){
                    holder.zhpayText.setVisibility(View.VISIBLE);
                    holder.zhpayText.setText(payPathList.get(position).getPayTips());
                }else{
                    holder.zhpayText.setVisibility(View.GONE);
                }
                break;
            default:
                holder.iconImage.setImageDrawable(null);
                holder.descText.setText(payPathList.get(position).getPayPathName());
                holder.zhpayText.setVisibility(View.GONE);
                break;
        }
        // The selected state is set in both branches because the row view may be recycled.
        if (payPathList.get(position).isslect) {
            holder.selectImage.setSelected(true);
        } else {
            holder.selectImage.setSelected(false);
        }
        return convertView;
    }

    /**
     * 选中当前项
     *
     * @param checkPosition
     */
    public void selectItem(int checkPosition) {
        // A null list or an invalid checkPosition throws; clearing first leaves exactly one bean
        // flagged.
        for (QueryPayMethod.PathPathListBean item : payPathList) {
            item.isslect = false;
        }
        payPathList.get(checkPosition).isslect = true;
        notifyDataSetChanged();
    }

    /**
     * 获取支付方式编号
     *
     * @return
     */
    public String getSelectedPayPathNo() {
        // Returns the first flagged bean's code, or an empty string when no bean is flagged.
        for (QueryPayMethod.PathPathListBean item : payPathList) {
            if (item.isslect) {
                return item.getPayPathNo();
            }
        }
        return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViolationHolder {
        TextView descText;
        ImageView iconImage;
        ImageView selectImage;
        TextView zhpayText;
        /**
         * Looks up the four child views once per inflated row; an id missing from the layout
         * leaves its field null.
         */
        ViolationHolder(View convertView) {
            descText = (TextView) convertView.findViewById(R.id.tv_channal_desc);
            iconImage = (ImageView) convertView
                    .findViewById(R.id.iv_guranput_icon);
            selectImage = (ImageView) convertView
                    .findViewById(R.id.iv_guranput_channal);
            zhpayText = (TextView) convertView.findViewById(R.id.tv_zhpay_text);
        }
    }
}
