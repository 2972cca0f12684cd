/*
 * Lists payment paths and marks the chosen one by its background. selectedNo holds the path code
 * of the current choice. setSelectedNo replaces it and calls notifyDataSetChanged, so each visible
 * row rebinds and compares its own path code against it. getView sets only the background of each
 * row's single text view, while getItem returns the path's display name via getPayName.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.QueryPayMethod;

/**
 * 支付方式
 */
public class PayMethodAdapter extends BaseAdapter {

    Context context;
    String selectedNo;//当前已经选择的支付方式的No
    List<QueryPayMethod.PathPathListBean> payMethods;

    public PayMethodAdapter(Context context, List<QueryPayMethod.PathPathListBean> payMethods,String selectedNo) {
        this.context = context;
        this.payMethods = payMethods;
        this.selectedNo = selectedNo;
    }

    @Override
    public int getCount() {
        return payMethods == null ? 0: payMethods.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the display name string rather than the path object.
        return getPayName(position);
    }

    public String getPayName(int position){
        // A null list gives null. Otherwise position must be within the list, or get throws.
        return payMethods == null ? null : payMethods.get(position).getPayPathName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayMethodHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row take layout params from
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_open_city, parent, false);
            holder = new PayMethodHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
             convertView.setTag(holder);
        } else {
            holder = (PayMethodHolder) convertView.getTag();
        }

        // For example, a row with code T0020001 gets bg_wx_select while selectedNo is T0020001.
        // After setSelectedNo switches to T0030001, the same row rebinds to bg_wx_normal.
        String payPathNo = payMethods.get(position).getPayPathNo();
        // Each known path code picks its own selected or normal background. A code outside these
        // five clears the background.
        switch (payPathNo) {
            case "T0010002":// 银联
                if (TextUtils.equals(getSelectedNo(), "T0010002")) {
                    holder.nameView.setBackgroundResource(R.drawable.bg_union_select);
                } else {
                    holder.nameView.setBackgroundResource(R.drawable.bg_union_normal);
                }
                break;
            case "T0020001":// 微信
                if (TextUtils.equals(getSelectedNo(), "T0020001")) {
                    holder.nameView.setBackgroundResource(R.drawable.bg_wx_select);
                } else {
                    holder.nameView.setBackgroundResource(R.drawable.bg_wx_normal);
                }
                break;
            case "T0030001":// 支付宝
                if (TextUtils.equals(getSelectedNo(), "T0030001")) {
                    holder.nameView.setBackgroundResource(R.drawable.bg_alipay_select);
                } else {
                    holder.nameView.setBackgroundResource(R.drawable.bg_alipay_normal);
                }
                break;
            case "T0120004":// 快捷支付
                if (TextUtils.equals(getSelectedNo(), "T0120004")) {
                    holder.nameView.setBackgroundResource(R.drawable.bg_quickpay_select);
                } else {
                    holder.nameView.setBackgroundResource(R.drawable.bg_quickpay_normal);
                }
                break;
            case "T0150001"://招行支付
                if (TextUtils.equals(getSelectedNo(), "T0150001")) {
                    holder.nameView.setBackgroundResource(R.drawable.bg_zhaohang_select);
                } else {
                    holder.nameView.setBackgroundResource(R.drawable.bg_zhaohang_normal);
                }
                break;
            default:
                holder.nameView.setBackgroundResource(0);
                break;
        }
        return convertView;
    }

    /**
     * Setting a new code redraws every visible row, so the previous choice loses its selected
     * background in the same pass.
     */
    public void setSelectedNo(String selectedNo) {
        this.selectedNo = selectedNo;
        this.notifyDataSetChanged();
    }

    public String getSelectedNo() {
        return selectedNo;
    }

    /**
     * Holds only the name view, looked up once when a row is first inflated.
     */
    public static class PayMethodHolder {
        TextView nameView;
    }
}
