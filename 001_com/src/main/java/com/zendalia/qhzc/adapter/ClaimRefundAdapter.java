/*
 * Binds claim records to rows showing plate number, claim number, related order number, a time
 * string and the current process step. The adapter keeps the list reference it was given, so a
 * caller that changes that list must call notifyDataSetChanged to see the change. Rows are
 * inflated once and their five text views cached in a static holder stored as the view tag.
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

import qhzc.zendalia.com.model.ClaimRefundResp;

public class ClaimRefundAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ClaimRefundResp.CarClaimListBean> claims;

    public ClaimRefundAdapter(Context context, List<ClaimRefundResp.CarClaimListBean> claims) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.claims = claims;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, or size throws here.
        return claims.size();
    }

    @Override
    public Object getItem(int position) {
        return claims.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClaimRefundHolder holder = null;
        if (convertView == null) {
            holder = new ClaimRefundHolder();
            // Inflating against the parent with attachToRoot false keeps the row's layout
            // parameters while leaving attachment to the list view.
            convertView = inflater.inflate(R.layout.item_claim_list, parent, false);
            holder.plateNoView = convertView.findViewById(R.id.tv_plate_no);
            holder.statusView = convertView.findViewById(R.id.tv_process_status);
            holder.timeView = convertView.findViewById(R.id.tv_claim_time);
            holder.claimNoView = convertView.findViewById(R.id.tv_claim_number);
            holder.relationView = convertView.findViewById(R.id.tv_claim_number_relation);
            convertView.setTag(holder);
        } else {
            holder = (ClaimRefundHolder) convertView.getTag();
        }
        // All five fields are set on every bind, so a recycled row never keeps text from an
        // earlier claim.
        ClaimRefundResp.CarClaimListBean claim = claims.get(position);
        holder.plateNoView.setText(claim.getPlateNo());
        holder.claimNoView.setText(claim.getClaimNo());
        holder.relationView.setText(claim.getOrderNo());
        holder.timeView.setText(claim.getDangerTimeStr());
        holder.statusView.setText(claim.getNowProcessName());
        return convertView;
    }

    public static class ClaimRefundHolder {
        TextView plateNoView;
        TextView statusView;
        TextView timeView;
        TextView claimNoView;
        TextView relationView;
    }
}
