/*
 * Renders a vertical menu of car model levels in which one row at a time is highlighted with blue
 * text, a visible marker line and a lighter background. Highlighting depends on the selected index
 * and on a flag recording whether row 0 has already been drawn in its default highlighted state.
 * Row 0 is laid out differently from the other rows: it has extra top padding, its own background
 * drawables and no price. A tap is passed to the registered listener, and the owner then calls
 * setSelection to move the highlight and redraw every row.
 */
package com.zendalia.qhzc.changyouzu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ScreenUtil;

import java.util.List;

/**
 * 长悠租车型适配器
 */
public class CYZCarTypeAdapter extends RecyclerView.Adapter<CYZCarTypeAdapter.ViewHolder> {
    /**
     * The list passed to the constructor is stored by reference. The owning screen clears and
     * refills that same list and then calls notifyDataSetChanged, and getItemCount reads it again
     * on each call.
     */
    private List<CYZCarPriceGatherResp.CarModelLevel> list;
    /**
     * Set once row 0 has been drawn highlighted while no row was selected. After that, row 0 is
     * drawn unselected unless it is the selected index or no row is selected.
     */
    private boolean isCreateFirst = false;

    /**
     * Optional. While it is null, taps on rows do nothing.
     */
    private OnItemClickListener listener;

    /**
     * Selected row position. -1 means no selection yet, and row 0 is then drawn highlighted as
     * the default choice.
     */
    private int index = -1;

    /**
     * Receives the item that was bound to the row and the row's layout position at the moment of
     * the tap.
     */
    public interface OnItemClickListener{
        void onItemClick(CYZCarPriceGatherResp.CarModelLevel carModelLevel, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }


    public CYZCarTypeAdapter(List<CYZCarPriceGatherResp.CarModelLevel> carModelList) {
        this.list = carModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cyzcartype, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CYZCarPriceGatherResp.CarModelLevel carModelLevel = list.get(position);
        Context context = holder.itemView.getContext();
        int positionIndex = holder.getLayoutPosition();
        // A row counts as selected only when its current layout position equals index. With index
        // at -1, no row matches and row 0 falls through to the default branch below.
        boolean ischeck = positionIndex == index;

        // Padding is set on every bind because recycled holders keep old padding. Row 0 gets 50dp
        // on top, and every row gets 18dp on the bottom.
        if(positionIndex == 0){
            holder.layout_main.setPadding(0,ScreenUtil.dp2px(context,50),0,ScreenUtil.dp2px(context,18));
        }else{
            holder.layout_main.setPadding(0,ScreenUtil.dp2px(context,18),0,ScreenUtil.dp2px(context,18));
        }

        if (ischeck) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_newhome_blue));
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.color_newhome_blue));
            holder.view_line.setVisibility(View.VISIBLE);
            // A selected row 0 keeps its shaped drawable, while any other selected row gets a
            // plain white background.
            if (positionIndex == 0){
                holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.shape_cartlist_bgleft2));
            }else{
                holder.layout_main.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
            }
        } else {
            if(positionIndex == 0)
            {
                // Row 0 is drawn as selected while no row is selected, so row 0 stays
                // highlighted until setSelection is called.
                if (!isCreateFirst || index == -1) {
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_newhome_blue));
                    holder.tv_price.setTextColor(context.getResources().getColor(R.color.color_newhome_blue));
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.shape_cartlist_bgleft2));
                    isCreateFirst = true;
                } else {
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_707070));
                    holder.tv_price.setTextColor(context.getResources().getColor(R.color.color_707070));
                    holder.view_line.setVisibility(View.INVISIBLE);
                    holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.shape_cartlist_bgleft));
                }
            }
            else{
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_707070));
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.color_707070));
                holder.view_line.setVisibility(View.INVISIBLE);
                // Unselected rows other than row 0 take the divider-line colour as their
                // background, which sets them apart from the white selected row.
                holder.layout_main.setBackgroundColor(context.getResources().getColor(R.color.color_divider_line));
            }

        }

        // The item is captured at bind time, but the position is read again when the tap happens,
        // so it matches the current layout.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
             listener.onItemClick(carModelLevel,holder.getLayoutPosition());
            }
        });

        holder.tv_name.setText(carModelLevel.getCarModelLevelName());
        // Builds the price label from the level's floor price followed by a fixed suffix.
        holder.tv_price.setText(carModelLevel.getCarModelLevelFloorPrice()+"元起");
        // Row 0 never shows a price block. Visibility is set in both branches so that recycled
        // holders are reset.
        if(positionIndex == 0) {
            holder.layout_price.setVisibility(View.GONE);
        }else{
            holder.layout_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置选中
     *
     * @param index
     */
    public void setSelection(int index) {
        // Redraws every row, not only the old and new positions, so the previously highlighted
        // row, including row 0's default state, returns to the unselected style.
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the child views once per holder so that binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_price;
        LinearLayout layout_main,layout_price;
        View view_line;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            layout_main = itemView.findViewById(R.id.layout_main);
            layout_price = itemView.findViewById(R.id.layout_price);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
