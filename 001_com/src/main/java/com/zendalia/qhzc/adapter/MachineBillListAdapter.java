/*
 * Shows rental orders as rows of plate, status, start time and order number. The constructor keeps
 * the given list itself, substituting an empty list for null, and onBindViewHolder reads it by
 * adapter position. A tap reports the row's current adapter position to OnItemClickListener if one
 * is set.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryAllErOrderResp;

/**
 * describe ： 租赁账单列表适配器
 */
public class MachineBillListAdapter extends RecyclerView.Adapter<MachineBillListAdapter.ViewHolder> {

    private Context context;
    private List<QueryAllErOrderResp.ListBean> bills;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    /**
     * The list is assigned, not copied, so changes the caller makes to it appear after a notify
     * call.
     */
    public MachineBillListAdapter(Context context, List<QueryAllErOrderResp.ListBean> bills) {
        this.context = context;
        this.bills = bills;
        if (bills == null) {
            this.bills = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_machine_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads by getAdapterPosition rather than the bind parameter; a null entry returns before
        // any view is set.
        QueryAllErOrderResp.ListBean listBean = bills.get(holder.getAdapterPosition());
        if (listBean == null) {
            return;
        }
        holder.plateText.setText(listBean.getPlateNo());
        int orderStatus = listBean.getOrderStatus();
        // Status 0 shows 租赁中 and 1 shows 已结束; other values do not touch the status text.
        if (0 == orderStatus) {
            holder.stateText.setText("租赁中");
        } else if (1 == orderStatus) {
            holder.stateText.setText("已结束");
        }
        // Start time and order number are shown as received behind fixed labels.
        holder.startTimeText.setText("开始时间：" + listBean.getOrderStartTime());
        holder.numberText.setText("租赁单号：" + listBean.getOrderNo());
        // The position is read when the tap happens, so it stays right after inserts or removals
        // that did not rebind this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bills == null ? 0 : bills.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the four text views once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView plateText;
        private TextView stateText;
        private TextView startTimeText;
        private TextView numberText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            plateText = itemView.findViewById(R.id.machine_tv_car_plate);
            stateText = itemView.findViewById(R.id.machine_tv_bill_state);
            startTimeText = itemView.findViewById(R.id.machine_tv_start_time);
            numberText = itemView.findViewById(R.id.machine_tv_bill_number);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
