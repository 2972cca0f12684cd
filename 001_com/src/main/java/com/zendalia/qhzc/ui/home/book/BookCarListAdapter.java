/*
 * Shows cars in a RecyclerView, one CarInfoView per car with 14dp padding on every side, and
 * reports item taps to an optional listener. The backing list is held by reference and swapped
 * through setCarList. A null list becomes an empty list in both the constructor and setCarList, so
 * getItemCount never meets null.
 */
package com.zendalia.qhzc.ui.home.book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.view.CarInfoView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.bean.CarInfoBean;
import app.util.DensityUtil;

public class BookCarListAdapter extends RecyclerView.Adapter<BookCarListAdapter.ViewHolder> {
    private List<CarInfoBean> carList;

    private int itemPadding;

    @Override
    public void onBindViewHolder(@NotNull BookCarListAdapter.ViewHolder holder, int position) {
        this.bindCarInfo(holder, position);
    }

    @Override
    @NotNull
    public BookCarListAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return this.createCarViewHolder(parent, viewType);
    }

    public BookCarListAdapter(Context context, List<CarInfoBean> carList){
        this.carList = carList;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }

        itemPadding = DensityUtil.dp2px(context, 14);
    }

    @NotNull
    public BookCarListAdapter.ViewHolder createCarViewHolder(@NotNull ViewGroup parent, int viewType) {
        CarInfoView carView = new CarInfoView(parent.getContext());
        carView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        return new BookCarListAdapter.ViewHolder(carView);
    }

    public void bindCarInfo(@NotNull BookCarListAdapter.ViewHolder holder, int position) {
        // The position is captured when the row is bound, so the listener gets the bind-time
        // position. The holder's item view is passed on, not the clicked view argument.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, position, view));
        ((CarInfoView)holder.itemView).setCarInfoBean(carList.get(position));
    }

    private void onItemClicked(ViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.carList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * This may stay null, and taps are then ignored.
     */
    private OnItemClickListener itemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setCarList(List<CarInfoBean> carList) {
        this.carList = carList;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
        // Every list replacement redraws all rows.
        notifyDataSetChanged();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public CarInfoBean getCarInfo(int position) {
        return carList.get(position);
    }

}
