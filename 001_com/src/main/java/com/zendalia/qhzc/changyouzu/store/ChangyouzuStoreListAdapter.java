/*
 * Shows the stores that offer one car as a list of rows, each with the owner name, the average day
 * floor price, optional tags and a navigation link. The list comes from the constructor or from
 * update, which also keeps the car bean. That bean and the location from setCurrentSelectLoc must
 * both be set before the navigation link opens a walking route. Row taps go out through
 * OnItemClickListener with the bound position, and each bean's selected flag, which callers
 * change, only sets the row background.
 */
package com.zendalia.qhzc.changyouzu.store;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.ui.activity.ShowWalkLineActivity;
import com.zendalia.qhzc.ui.home3.BookCarTagsView;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

/**
 * 描述 非自有车门店适配器
 */
public class ChangyouzuStoreListAdapter extends RecyclerView.Adapter<ChangyouzuStoreListAdapter.ViewHolder> {
    /**
     * Rows to show. It is never null after the constructor or update, because both replace a null
     * list with an empty one.
     */
    private List<CYZCarPriceGatherResp.StoreListBean> listBeans;
    private Context mContext;
    /**
     * Car the stores belong to, set only by update. Until it is set, the navigation link does
     * nothing; its picture URL is passed to the route screen.
     */
    private CYZCarPriceGatherResp.NonSelfCarBean carBean;

    /**
     * Holds one row's views, which onCreateViewHolder fills in rather than the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUmOwnerName;
        private TextView tvPrice;
        private TextView tvTakeCarAddress;
        private BookCarTagsView tagsView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Start point of the walking route; while it is null, taps on the navigation link are ignored.
     */
    private MyLocation mCurrentSelectLoc;

    public void setCurrentSelectLoc(MyLocation mCurrentSelectLoc) {
        this.mCurrentSelectLoc = mCurrentSelectLoc;
    }

    /**
     * Keeps the given list reference itself, so the caller and this adapter share the same list
     * object until update replaces it.
     */
    public ChangyouzuStoreListAdapter(Context context, List<CYZCarPriceGatherResp.StoreListBean> listData) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listBeans = listData;
        if (listBeans == null) {
            listBeans = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent but does not attach the view, because RecyclerView adds the row
        // itself.
        View v = mInflater.inflate(R.layout.item_book_day_non_self_car_set_meal, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        // Looks up the row's child views once, so binding does not search the view tree again.
        holder.tvUmOwnerName = v.findViewById(R.id.tv_um_owner_name);
        holder.tvPrice = v.findViewById(R.id.tv_price);
        holder.tvTakeCarAddress = v.findViewById(R.id.tv_take_car_address);
        holder.tagsView = v.findViewById(R.id.tagsView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {
        final CYZCarPriceGatherResp.StoreListBean bean = listBeans.get(i);
        // The listener field is read at tap time, so a listener set after binding still gets the
        // clicks.
        holder.itemView.setOnClickListener((v) -> {  //设置监听
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.itemView, i);
            }
        });
        //设置选中与未选中状态
        if (bean.isSelected()) {
            // A blue bold border marks the selected store and a gray background marks the others.
            // Both branches set the background because a recycled row keeps its old one.
            holder.itemView.setBackgroundResource(R.drawable.ldy_shape_rect_white_corner_big_border_blue_bold);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.pub_bg_gray_14);
        }

        // The navigation link shows only when the store has a short address, and its label is
        // fixed text rather than the address.
        if (!TextUtils.isEmpty(bean.getAbridgeAddress())) {
            holder.tvTakeCarAddress.setVisibility(View.VISIBLE);
            holder.tvTakeCarAddress.setText("导航门店");
        } else {
            holder.tvTakeCarAddress.setVisibility(View.GONE);
        }

        holder.tvTakeCarAddress.setOnClickListener((v) -> {
            // Opens the walking-route screen from the chosen location to the store's coordinates,
            // passing the car picture and the full and short addresses. mContext must be an
            // Activity for the cast.
            if (mCurrentSelectLoc != null && carBean != null) {
                ShowWalkLineActivity.start((Activity) mContext, mCurrentSelectLoc.getLat(), mCurrentSelectLoc.getLon(),
                        bean.getLatitude(), bean.getLongitude(), carBean.getFileUrl(), bean.getAddress(), bean.getAbridgeAddress(), true);
            }
        });
        holder.tvUmOwnerName.setText(bean.getUmOwnerName());
        // The price string is shown exactly as the bean gives it, with no formatting.
        holder.tvPrice.setText(bean.getCarDayAvgFloorPrice());
        //设置标签
        if (bean.getLabelNameList() != null && bean.getLabelNameList().size() > 0) {
            holder.tagsView.setData(bean.getLabelNameList());
            holder.tagsView.setVisibility(View.VISIBLE);
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Replaces the whole list with the car's stores and redraws every row. bean must not be null,
     * because its store list is read at once.
     */
    public void update(CYZCarPriceGatherResp.NonSelfCarBean bean) {
        carBean = bean;
        listBeans = carBean.getStoreList();
        if (listBeans == null) {
            listBeans = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount minus one.
     */
    public CYZCarPriceGatherResp.StoreListBean getItem(int position) {
        return listBeans.get(position);
    }
}
