/*
 * Lists car adjustment records, each row showing one car through a CarInfoView. setCarAdjustList
 * swaps the list and refreshes the whole adapter, and getCarAdjustBean returns the bean behind a
 * position so a click handler can look it up. Taps on the row or on its CarInfoView go to the same
 * OnItemClickListener with the row view and position.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.CarInfoView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.model.CarAdjustListResp;

public class MasterCarCheckRecordAdapter extends RecyclerView.Adapter<MasterCarCheckRecordAdapter.ViewHolder> {

    private LayoutInflater inflater;

    private List<CarAdjustListResp.CarAdjustBean> carAdjustList;

    private OnItemClickListener itemClickListener;

    /**
     * A null list becomes an empty one so getItemCount and get never see null.
     */
    public MasterCarCheckRecordAdapter(Context context, List<CarAdjustListResp.CarAdjustBean> carAdjustList) {
        inflater = LayoutInflater.from(context);
        this.carAdjustList = carAdjustList;
        if (this.carAdjustList == null) {
            this.carAdjustList = new ArrayList<>();
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_master_check_record, parent, false));
    }

    /**
     * The CarInfoView gets its own copy of the handler so a tap on it reports the row too. Both
     * lambdas capture the position given to this bind, not the live adapter position.
     */
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.itemView, position);
            }
        });
        holder.carInfoView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.itemView, position);
            }
        });

        // Only the car info part of the bean is bound.
        CarAdjustListResp.CarAdjustBean carAdjustBean = carAdjustList.get(position);
        holder.carInfoView.setCarInfoBean(carAdjustBean.getCarInfoBean());
    }

    @Override
    public int getItemCount() {
        // Never null, as both the constructor and setCarAdjustList replace null.
        return carAdjustList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the car info view, the supplement text and the divider once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CarInfoView carInfoView;
        private TextView supplementText;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            carInfoView = itemView.findViewById(R.id.carInfoView);
            supplementText = itemView.findViewById(R.id.tv_supplement_info);
            dividerView = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Replaces the list and redraws every row, with null treated as empty.
     */
    public void setCarAdjustList(List<CarAdjustListResp.CarAdjustBean> carAdjustList) {
        this.carAdjustList = carAdjustList;
        if (this.carAdjustList == null) {
            this.carAdjustList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the current list directly, so a position outside it throws IndexOutOfBoundsException.
     */
    public CarAdjustListResp.CarAdjustBean getCarAdjustBean(int position) {
        return carAdjustList.get(position);
    }

    /**
     * Receives the row's item view and the position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
