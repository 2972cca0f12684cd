/*
 * Shows car model levels as a RecyclerView list with one highlighted row: the row whose layout
 * position equals the stored index gets a visible marker line and a grey background, and every
 * other row gets a hidden line and a white background. Clicks go to an optional listener with the
 * level and its current position. The adapter does not change the highlight on click; it changes
 * only through setSelection, which stores the index and rebinds every row.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.NewCarListTypeResp;

import java.util.List;

public class LeftCarTypeAdapter extends RecyclerView.Adapter<LeftCarTypeAdapter.ViewHolder> {

    private List<NewCarListTypeResp.CarModelLevel> list;
    /**
     * Selected layout position; -1 matches no row, so nothing is highlighted until setSelection is
     * called.
     */
    private int index = -1;
    private OnItemClickListener listener;

    private boolean isCreateFirst = false;

    public LeftCarTypeAdapter(List<NewCarListTypeResp.CarModelLevel> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_car_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final NewCarListTypeResp.CarModelLevel carModelLevel = list.get(position);
        Context context = holder.itemView.getContext();

        // Both branches set the line and the background, because a recycled holder may still carry
        // another row's highlight.
        if (holder.getLayoutPosition() == index) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.mainLayout.setBackground(context.getResources().getDrawable(R.color.clr_f2f2f2));
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.mainLayout.setBackground(context.getResources().getDrawable(R.color.white));
        }

        // The position is read from the holder at click time, not taken from the bind parameter,
        // so it stays right if rows move without a rebind.
        holder.itemView.setOnClickListener(view -> {
            if (null != listener) {
                listener.onItemClick(carModelLevel, holder.getLayoutPosition());
            }
        });
        holder.titleText.setText(carModelLevel.getModelLevelName());

    }

    /**
     * 让指定条目获取选中
     *
     * @param index
     */
    public void setSelection(int index) {
        this.index = index;
        notifyDataSetChanged();//重构所有数据
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView priceText;
        RelativeLayout mainLayout;
        View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_name);
            priceText = itemView.findViewById(R.id.tv_price);
            mainLayout =  itemView.findViewById(R.id.layout_main);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NewCarListTypeResp.CarModelLevel carModelLevel, int position);
    }
}
