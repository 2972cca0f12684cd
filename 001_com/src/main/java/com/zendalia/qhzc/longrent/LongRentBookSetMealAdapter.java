/*
 * RecyclerView adapter listing rental packages: each row shows the name, average monthly price and
 * an optional discount label. The selected row gets a highlighted border and, when present, the
 * enterprise discount text. The adapter only reads each bean's selected flag; the owner sets it.
 * Clicks go to OnItemClickListener with the bound position, and updateList swaps in a new list
 * with a full refresh.
 */
package com.zendalia.qhzc.longrent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.model.CarList;

/**
 * 备注：选择租期
 */
public class LongRentBookSetMealAdapter extends RecyclerView.Adapter<LongRentBookSetMealAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Never null: the constructor and updateList both replace null with an empty list, and the
     * caller's list is kept by reference.
     */
    private List<CarList.PackageListBean> mData;
    private LayoutInflater mInflater;

    public LongRentBookSetMealAdapter(Context context, List<CarList.PackageListBean> data) {
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_long_rent_book_set_meal, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvSetMealName = view.findViewById(R.id.tv_set_meal_name);
        viewHolder.tvPrice = view.findViewById(R.id.tv_price);
        viewHolder.tvEnterprise = view.findViewById(R.id.tv_enterprise);
        viewHolder.tvDiscountLabel = view.findViewById(R.id.tv_discount_label);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
        CarList.PackageListBean bean = mData.get(position);
        // The listener is reattached on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.itemView, position);
            }
        });
        if (bean.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.ldy_shape_rect_white_corner_big_border_blue_bold);
            // Enterprise text appears only on the selected row, and only when it is not empty.
            if (!TextUtils.isEmpty(bean.getCoDisdountDesc())) {
                holder.tvEnterprise.setVisibility(View.VISIBLE);
                holder.tvEnterprise.setText(bean.getCoDisdountDesc());
            } else {
                holder.tvEnterprise.setVisibility(View.GONE);
            }

        } else {
            holder.itemView.setBackgroundResource(R.drawable.pub_bg_gray_14);
            holder.tvEnterprise.setVisibility(View.GONE);
        }

        holder.tvSetMealName.setText(bean.getRentProduct());
        holder.tvPrice.setText(bean.getAvgPriceOfMonth());
        // The label shows only when the number is strictly between 0 and 10, and it displays the
        // original string: "8.5" shows "8.5折后", while "10" or "0" hide the label.
        if (!TextUtils.isEmpty(bean.getDiscountPercent())) {
            double discountPercent = Double.parseDouble(bean.getDiscountPercent());
            if (discountPercent > 0 && discountPercent < 10) {
                holder.tvDiscountLabel.setVisibility(View.VISIBLE);
                holder.tvDiscountLabel.setText(bean.getDiscountPercent() + "折后");
            } else {
                holder.tvDiscountLabel.setVisibility(View.GONE);
            }
        } else {
            holder.tvDiscountLabel.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Row count follows the current list, which is never null.
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义嵌套类 RecyclerView.ViewHolder的子类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSetMealName;
        private TextView tvPrice;
        private TextView tvDiscountLabel;
        private TextView tvEnterprise;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    //点击事件监听
    private OnItemClickListener mOnItemClickListener;

    /**
     * A null list becomes empty, and notifyDataSetChanged redraws every row.
     */
    public void updateList(List<CarList.PackageListBean> mList) {
        mData = mList;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list throw, as List.get does.
     */
    public CarList.PackageListBean getItem(int position) {
        return mData.get(position);
    }
}
