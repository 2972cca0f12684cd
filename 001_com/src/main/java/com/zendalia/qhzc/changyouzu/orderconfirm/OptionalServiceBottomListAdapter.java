/*
 * Feeds a list view with optional service fees, one row per fee showing its name, price formula
 * and total price in yuan. Rows are recycled through a ViewHolder stored in each row's tag. The
 * adapter works on the very list passed to its constructor, and changeDate replaces that list's
 * contents in place.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.OptionalFeeListBean;

/**
 * 订单确认页底部弹框 选装服务适配器
 */

public class OptionalServiceBottomListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * This is the caller's list itself, not a copy, so changeDate's clear and refill are seen by
     * the caller too. It must not be null, since getCount calls size on it.
     */
    private  final List<OptionalFeeListBean> mOptionalFeeList;


    public OptionalServiceBottomListAdapter(Activity context, List<OptionalFeeListBean> optionalFeeList) {

        this.mInflater = LayoutInflater.from(context);
        this.mOptionalFeeList = optionalFeeList;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return mOptionalFeeList.size() == 0 ? 0 : mOptionalFeeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptionalFeeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its three text views. A recycled row
        // takes its holder from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_optional_service_bottom, null);
            holder.mServiceName = (TextView) convertView.findViewById(R.id.service_name);
            holder.mServiceCharge = (TextView) convertView.findViewById(R.id.service_charge);
            holder.mServicePrice = (TextView) convertView.findViewById(R.id.tv_optional_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OptionalFeeListBean  bean = mOptionalFeeList.get(position);
        holder.mServiceName.setText(bean.getName());
        holder.mServiceCharge.setText(bean.getPriceCalcFomula());
        // The total is joined to the yuan sign, so a total of 30 shows as 30元.
        holder.mServicePrice.setText(bean.getTotalPrice() + "元");


        return convertView;
    }


    public void changeDate(List<OptionalFeeListBean> priceResp) {

        // A null or empty list is ignored, so the previous rows stay on screen rather than being
        // cleared.
        if(priceResp != null && priceResp.size() >0){
            mOptionalFeeList.clear();
            mOptionalFeeList.addAll(priceResp);
            notifyDataSetChanged();
        }
    }

    static  class  ViewHolder{
        private TextView mServiceName;
        private TextView mServiceCharge;
        private TextView mServicePrice;

    }
}
