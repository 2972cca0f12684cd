/*
 * Shows rental fee settlements as rows of title, total fee and plate number, from a list kept as
 * given with null replaced by an empty list. Each tap passes the row's current adapter position to
 * OnItemClickListener.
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

import qhzc.zendalia.com.model.QueryErPaySettleListResp;

/**
 * describe ： 租赁费用列表适配器
 */
public class MachineCostListAdapter extends RecyclerView.Adapter<MachineCostListAdapter.ViewHolder> {

    private Context context;
    private List<QueryErPaySettleListResp.ListBean> settles;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    /**
     * The list is assigned, not copied, so later changes to it appear after a notify call.
     */
    public MachineCostListAdapter(Context context, List<QueryErPaySettleListResp.ListBean> settles) {
        this.context = context;
        this.settles = settles;
        if (settles == null) {
            this.settles = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_machine_cost, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry returns before any view is set.
        QueryErPaySettleListResp.ListBean listBean = settles.get(holder.getAdapterPosition());
        if (listBean == null) {
            return;
        }
        holder.titleText.setText(listBean.getSettleText());
        // The fee total is inserted into the pub_fee_yuan string resource through String.format,
        // so that resource must hold a matching format specifier.
        holder.moneyText.setText(String.format(context.getResources().getString(R.string.pub_fee_yuan), listBean.getFeeTotal()));
        holder.plateText.setText("租赁车辆：" + listBean.getPlateNo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any row can be tapped.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return settles == null ? 0 : settles.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Finds the three text views once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView moneyText;
        private TextView plateText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_cost_item_title);
            moneyText = itemView.findViewById(R.id.tv_cost_item_money);
            plateText = itemView.findViewById(R.id.tv_cost_item_plate);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
