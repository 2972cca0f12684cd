/*
 * Fills a ListView with vehicle claim records, one row per CarClaimListBean showing plate number,
 * claim number, related order number, incident time and current process step. Rows are recycled
 * through convertView, with a ViewHolder stored in the view's tag, so id lookups happen once per
 * inflated row.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.ClaimRefundResp.CarClaimListBean;

/**
 * 车辆理赔界面理赔列表
 */

public class ClaimListAdpter extends BaseAdapter {

    //定义变量
    private Context mContext;
    /**
     * Used as passed; getCount calls size() on it directly, so it must not be null.
     */
    private List<CarClaimListBean> mDataList;
    private LayoutInflater mLayoutInflater;


    public ClaimListAdpter(Context mContext, List<CarClaimListBean> dataList) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the same id can point to a different claim after the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is free for reuse, so a row is inflated, its five text
        // views are looked up and the holder is cached in the tag; otherwise the cached holder is
        // reused and only the texts below change.
        if(convertView == null){
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the parent's layout parameters
            // without adding the row; the ListView attaches it.
            convertView = mLayoutInflater.inflate(R.layout.item_claim_list , parent ,false);
            holder.plateNoText = convertView.findViewById(R.id.tv_plate_no);
            holder.processStatusText = convertView.findViewById(R.id.tv_process_status);
            holder.claimTimeText = convertView.findViewById(R.id.tv_claim_time);
            holder.claimNumberText = convertView.findViewById(R.id.tv_claim_number);
            holder.claimNumberRelationText = convertView.findViewById(R.id.tv_claim_number_relation);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarClaimListBean carClaimListBean = mDataList.get(position);
        holder.plateNoText.setText(carClaimListBean.getPlateNo());
        holder.claimNumberText.setText(carClaimListBean.getClaimNo());
        // The relation text view shows the order number, not a second claim number.
        holder.claimNumberRelationText.setText(carClaimListBean.getOrderNo());
        holder.claimTimeText.setText(carClaimListBean.getDangerTimeStr());
        holder.processStatusText.setText(carClaimListBean.getNowProcessName());

        return convertView;
    }



    /**
     * Holder for the cached text views; its private fields are reachable from getView because the
     * class is nested in the adapter.
     */
    public static class ViewHolder {
        private TextView plateNoText;
        private TextView processStatusText;
        private TextView claimTimeText;
        private TextView claimNumberText;
        private TextView claimNumberRelationText;
    }

}
