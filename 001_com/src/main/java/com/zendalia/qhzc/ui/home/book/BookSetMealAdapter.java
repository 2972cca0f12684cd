/*
 * Adapter for the daily-rental package rows that BookDaySetMealView shows. Each row shows the
 * package name, the average price and an optional discount label, and the selected row can also
 * show an enterprise discount text. Selection is not kept here: it is read from each bean's
 * selected flag, which the owning view sets before asking for a redraw. Row taps are reported
 * through OnItemClickListener with the bound position. setDataList swaps the list and redraws
 * everything, treating null as empty.
 */
package com.zendalia.qhzc.ui.home.book;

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

public class BookSetMealAdapter extends RecyclerView.Adapter<BookSetMealAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<CarList.PackageListBean> dataList;

    private OnItemClickListener itemClickListener;

    public BookSetMealAdapter(Context context, List<CarList.PackageListBean> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
    }

    @Override
    public @NotNull
    ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_book_day_set_meal, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.nameView = view.findViewById(R.id.tv_set_meal_name);
        holder.priceView = view.findViewById(R.id.tv_price);
        holder.enterpriseView = view.findViewById(R.id.tv_enterprise);
        holder.discountView = view.findViewById(R.id.tv_discount_label);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        CarList.PackageListBean item = dataList.get(position);
        // position is fixed when the row is bound; BookDaySetMealView passes it back to getItem
        // and notifyItemChanged.
        holder.itemView.setOnClickListener(v -> this.onItemClicked(holder, position, v));

        // Selected rows get the bordered background plus the enterprise discount text when the
        // bean has one. Unselected rows always hide that text, so it shows on one row at most
        // while only one bean is flagged.
        if (item.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.ldy_shape_rect_white_corner_big_border_blue_bold);
            if (!TextUtils.isEmpty(item.getCoDisdountDesc())) {
                holder.enterpriseView.setVisibility(View.VISIBLE);
                holder.enterpriseView.setText(item.getCoDisdountDesc());
            } else {
                holder.enterpriseView.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setBackgroundResource(R.drawable.pub_bg_gray_14);
            holder.enterpriseView.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getRentProduct());
        holder.priceView.setText(item.getAvgPrice());

        // 折扣
        if (!TextUtils.isEmpty(item.getDiscountPercent())) {
            // The label shows only for a value strictly between 0 and 10, and it uses the original
            // string, not the parsed number. Example: "8.5" gives "8.5折后", while "10" or "0" hide
            // the label.
            double discountPercent = Double.parseDouble(item.getDiscountPercent());
            if (discountPercent > 0 && discountPercent < 10) {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountView.setText(item.getDiscountPercent() + "折后");
            } else {
                holder.discountView.setVisibility(View.GONE);
            }
        } else {
            holder.discountView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener receives the row's itemView, not the clicked view.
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
    public void setDataList(List<CarList.PackageListBean> dataList) {
        // Replacing the list leaves every bean's selected flag as it is; the caller sets those
        // flags beforehand.
        this.dataList = dataList;
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 根据索引获取当前实体数据
     */
    public CarList.PackageListBean getItem(int position) {
        // position must be a valid index into the current list.
        return dataList.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, priceView, enterpriseView, discountView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
