/*
 * Lists an order's fee lines as rows of name and amount, and reports a tapped row by its current
 * adapter position. The fee with code "O1900" is shown with a leading minus sign, all others as
 * given, and each amount ends in 元.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryOrderDetailResp;

public class MasterOrderMxAdapter extends RecyclerView.Adapter<MasterOrderMxAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after construction, because the constructor replaces null with an empty list.
     */
    private List<QueryOrderDetailResp.OrderFee> fees;
    private OnItemClickListener onItemClickListener;

    public MasterOrderMxAdapter(Context context, List<QueryOrderDetailResp.OrderFee> fees) {
        this.context = context;
        this.fees = fees;
        if (this.fees == null) {
            this.fees = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_masterordermx, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Reads the fee by holder.getAdapterPosition() instead of the position argument; during a
        // normal bind both are the same.
        final QueryOrderDetailResp.OrderFee fee = fees.get(holder.getAdapterPosition());
        if (fee == null) {
            return;
        }
        holder.name.setText(fee.getFeeName());
        // Only the display gets the minus sign; the amount value itself is printed unchanged after
        // it.
        if (TextUtils.equals(fee.getFeeCode(), "O1900")) {
            holder.amount.setText("-" + fee.getAmount() + "元");
        } else {
            holder.amount.setText(fee.getAmount() + "元");
        }
        // The click reads getAdapterPosition at tap time, so it reports the row's current position
        // after inserts or removals. The listener is called without a null check, so one has to be
        // set before any row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onFeeClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fees == null ? 0 : fees.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            amount = (TextView) itemView.findViewById(R.id.tv_je);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives the tapped fee's adapter position, which can be RecyclerView.NO_POSITION (-1) while
     * a layout update is pending.
     */
    public interface OnItemClickListener {
        void onFeeClick(int position);
    }
}
