/*
 * Feeds a RecyclerView with a mixed list of cars and picks each row's view by the item's getType.
 * Type 101 builds a ParkCarListItemView bound to a SearchCarByParkNoResp.CarListBean, and type 102
 * builds a CarInfoView bound to a CarInfoBean. getItemViewType drives both onCreateViewHolder and
 * onBindViewHolder, so an item's type code and its concrete class must agree or the cast during
 * binding fails. Row taps go to a single OnItemClickListener with the type code and the bound
 * position.
 */
package com.zendalia.qhzc.ui.home3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import com.zendalia.qhzc.view.CarInfoView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.DensityUtil;
import app.util.ItemType;

/**
 * 车辆列表适配器
 */
public class HomeCarListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Padding for booking rows: 10 dp converted to pixels once, in the constructor.
     */
    private int itemPadding;

    private OnItemClickListener onItemClickListener;
    private List<ItemType> carList;
    /**
     * Copied into a CarInfoView only when that view is created, so a change affects rows built
     * afterwards, not rows already on screen.
     */
    private boolean highPriorityStatus;


    public HomeCarListAdapter(Context context, List<ItemType> carList) {
        this.context = context;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
        // The adapter keeps the caller's list itself, so later changes to that list appear only
        // after a notify call on this adapter.
        this.carList = carList;
        itemPadding = DensityUtil.dp2px(context, 10.0F);

    }


    public void setHighPriorityStatus(boolean highPriority) {
        this.highPriorityStatus = highPriority;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any other type, including the -1 returned for an empty list, falls through and yields
        // null.
        switch (viewType) {

            case 101: // 即时用车
                ParkCarListItemView parkCarListItemView = new ParkCarListItemView(context);
                parkCarListItemView.setBgDrawable(new ColorDrawable(Color.TRANSPARENT));
                return new NowViewHolder(parkCarListItemView);

            case 102: // 预约用车
                CarInfoView carInfoView = new CarInfoView(context);
                carInfoView.setHighPriorityStatus(highPriorityStatus);
                carInfoView.setTagsViewStatus(true);
                carInfoView.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
                return new BookViewHolder(carInfoView);

        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when the list is null or empty; getItemCount is 0 then, so rows are not
        // normally requested.
        if (carList != null && carList.size() > 0) {
            return carList.get(position).getType();
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        switch (getItemViewType(position)) {

            case 101:
                // A type 101 entry must be a CarListBean, or this cast throws.
                SearchCarByParkNoResp.CarListBean carBean = (SearchCarByParkNoResp.CarListBean) carList.get(position);
                ParkCarListItemView parkCarListItemView = (ParkCarListItemView) holder.itemView;
                parkCarListItemView.setData(carBean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The position passed on is the one captured when this row was bound.
                            onItemClickListener.onItemClick(101, holder.itemView, position);
                        }
                    }
                });
                break;

            case 102:
                final CarInfoView carInfoView = (CarInfoView) holder.itemView;
                // A type 102 entry must be a CarInfoBean, or this cast throws.
                final CarInfoBean carInfoBean = (CarInfoBean) carList.get(position);
                carInfoView.setCarInfoBean(carInfoBean);
                holder.itemView.setOnClickListener(view -> onBookItemClick(holder, position, view));
                break;

        }
    }

    /**
     * Reports type 102 taps and does nothing when no listener has been set.
     */
    private void onBookItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(102, holder.itemView, position);
        }
    }


    @Override
    public int getItemCount() {
        return carList == null ? 0 : carList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * itemType is 101 or 102, as passed by the bind code.
         */
        void onItemClick(int itemType, View v, int position);
    }


    public static class NowViewHolder extends RecyclerView.ViewHolder {

        public NowViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }


}
