/*
 * Shows a list of fee rows in a RecyclerView, each with a fee name and an amount taken from a
 * FeeItem. The list is held by reference and replaced as a whole through setFeeItems. Any null
 * list becomes an empty one, so the count and bind code never see null. A row tap is passed to the
 * optional listener with the row view and its bound position.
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

/**
 * 还车网点费用明细
 */
public class ReturnCarParkFeesAdapter extends RecyclerView.Adapter<ReturnCarParkFeesAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Never null after the constructor or setFeeItems, which getItemCount relies on.
     */
    private List<FeeItem> feeItems;

    private OnItemClickListener clickListener;

    /**
     * A null list gives an adapter with zero rows instead of failing in getItemCount.
     */
    public ReturnCarParkFeesAdapter(Context context, List<FeeItem> feeItems) {
        inflater = LayoutInflater.from(context);
        this.feeItems = feeItems;
        if (this.feeItems == null) {
            this.feeItems = new ArrayList<>();
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_return_car_park_fee, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeeItem item = feeItems.get(position);
        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // The position is the one captured when this row was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(holder.itemView, position);
        });

        holder.feeNameView.setText(item.feeName);
        holder.feeView.setText(item.fee);
    }

    @Override
    public int getItemCount() {
        return feeItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. Null clears the list.
     */
    public void setFeeItems(List<FeeItem> feeItems) {
        this.feeItems = feeItems;
        if (this.feeItems == null) {
            this.feeItems = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size-1, as List.get does.
     */
    public FeeItem getFeeItem(int position) {
        return this.feeItems.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 费用项
     */
    public static class FeeItem {
        //费用名称
        private String feeName;
        //费用
        private String fee;

        // 费用类型 参见 FeeType
        private String feeType;

        /**
         * feeType is stored but never shown in the row. Callers read it through getFeeType.
         */
        public FeeItem(String feeName, String fee, String feeType) {
            this.feeName = feeName;
            this.fee = fee;
            this.feeType = feeType;
        }

        public String getFeeType() {
            return feeType;
        }
        public String getFeeName() {
            return feeName;
        }
    }

    /**
     * Each constant's value is the same text as its name, for comparison with FeeItem.getFeeType.
     */
    public interface FeeType {
        public final static String overLadderFee = "overLadderFee";
        //--异地费
        public final static String elsewhereReturnFee = "elsewhereReturnFee";
        public final static String serviceFeeBack = "serviceFeeBack";
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView feeNameView;
        private TextView feeView;

        /**
         * Both text views are looked up once per inflated row, so binding does no view lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            feeNameView = itemView.findViewById(R.id.tv_fee_name);
            feeView = itemView.findViewById(R.id.tv_fee);
        }
    }
}
