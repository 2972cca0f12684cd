/*
 * Adapter for the car-owner rows of the non-self-operated car package list. Each row shows the
 * owner name, the daily average floor price, an optional pickup address and optional tags. Row
 * taps are passed to an OnItemClickListener with the bound position. Tapping the address opens
 * ShowWalkLineActivity with a route from the location given through setLocation to the coordinates
 * of the row's first DTO. The data list is never null, because a null list in the constructor or
 * in setDataList becomes an empty one.
 */
package com.zendalia.qhzc.ui.home.book;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.activity.ShowWalkLineActivity;
import com.zendalia.qhzc.ui.home3.BookCarTagsView;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;

/**
 * 非自营车预订页-选套餐-车辆列表Adapter
 */
public class BookNonSelfCarSetMealAdapter extends RecyclerView.Adapter<BookNonSelfCarSetMealAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<NonSelfCarPriceGatherNewResp.UmListBean> dataList;

    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * User position used as the start of the route; until setLocation is called, address taps do
     * nothing.
     */
    private MyLocation location;


    /**
     * The context must be an Activity for address taps to open the route screen, since
     * onBindViewHolder casts it to one.
     */
    public BookNonSelfCarSetMealAdapter(Context context, List<NonSelfCarPriceGatherNewResp.UmListBean> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
    }

    public void setLocation(MyLocation location) {
        this.location = location;
    }

    @Override
    public @NotNull
    ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Child views are looked up once per holder here, so binding only sets content.
        View view = inflater.inflate(R.layout.item_book_day_non_self_car_set_meal, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ownerNameView = view.findViewById(R.id.tv_um_owner_name);
        holder.priceView = view.findViewById(R.id.tv_price);
        holder.addressView = view.findViewById(R.id.tv_take_car_address);
        holder.tagsView = view.findViewById(R.id.tagsView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        NonSelfCarPriceGatherNewResp.UmListBean item = dataList.get(position);
        // position is captured when the row is bound, and that value is what the listener
        // receives.
        holder.itemView.setOnClickListener(v -> this.onItemClicked(holder, position, v));

        // A missing address hides the view, so a recycled row does not keep the previous item's
        // address.
        if (!TextUtils.isEmpty(item.getAddressSimple())) {
            holder.addressView.setVisibility(View.VISIBLE);
            holder.addressView.setText(item.getAddressSimple());
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a tap reads the item of the current binding.
        holder.addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap needs a known location and at least one DTO; otherwise it is ignored.
                if (location == null || item.getDtoList() == null || item.getDtoList().size() < 1) {
                    return;
                }
                // Only the first DTO supplies the destination coordinates, the image URL and the
                // address texts; the final true is passed on unchanged to ShowWalkLineActivity.
                NonSelfCarPriceGatherNewResp.UmListBean.DtoListBean dto = item.getDtoList().get(0);
                ShowWalkLineActivity.start((Activity) context, location.getLat(), location.getLon(), dto.getLatitude(), dto.getLongitude(),
                        dto.getFileUrl(), dto.getAddressSimple(), dto.getAddressDetail(), true);
            }
        });

        holder.ownerNameView.setText(item.getUmOwnerName());
        // The price string is shown exactly as received, with no formatting.
        holder.priceView.setText(item.getCarDayAvgFloorPrice());

        // Tags are shown only for a non-null, non-empty label list; otherwise the tag view is
        // hidden so a recycled row does not keep old tags.
        if (item.getLabelNameList() != null && item.getLabelNameList().size() > 0) {
            holder.tagsView.setData(item.getLabelNameList());
            holder.tagsView.setVisibility(View.VISIBLE);
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * The view argument goes unused; the listener receives the row's itemView instead.
     */
    private void onItemClicked(ViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 事件回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置数据
     */
    public void setDataList(List<NonSelfCarPriceGatherNewResp.UmListBean> dataList) {
        // Replaces the list and redraws every row; null is treated as an empty list.
        this.dataList = dataList;
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 根据索引获取当前实体数据
     */
    public NonSelfCarPriceGatherNewResp.UmListBean getItem(int position) {
        // Reads from the current list, so position must be between 0 and getItemCount() - 1.
        return dataList.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView ownerNameView, priceView, addressView;
        private BookCarTagsView tagsView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
