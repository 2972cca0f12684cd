/*
 * Shows a list of cars to change to, one ChangeCarInfoView per row, built in code with the same
 * padding on every side. Each bind passes the row its CarInfoBean and sets a click listener. If a
 * listener was registered through setOnItemClickListener, a click reports content type 102, the
 * row view and the position. getItemViewType returns each bean's own type, or -1 when the list is
 * empty.
 */
package com.zendalia.qhzc.adapter;

import org.jetbrains.annotations.NotNull;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.view.ChangeCarInfoView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import app.util.DensityUtil;

/**
 * qhzc 换车
 *
 */
public class ChangeCarListAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int contentType, View v, int pos);
    }

    private List<CarInfoBean> carInfos;//车辆信息列表

    private Context context;
    private int itemPadding;//item内padding值

    /**
     * The given list is kept as passed, replacing the empty list created just before, so a null
     * argument makes getItemCount return 0.
     */
    public ChangeCarListAdapter(Context context, List<CarInfoBean> carInfos) {
        this.context = context;
        if (this.carInfos == null) {
            this.carInfos = new ArrayList<>();
        }
        this.carInfos = carInfos;
        // The padding is computed once here and reused for every row created.
        itemPadding = DensityUtil.dp2px(context, 10.0F);//item内容的padding值
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        // Rows are not inflated from XML, and every view type gets the same view class, so the
        // type value does not change the layout.
        ChangeCarInfoView changeCarInfoView = new ChangeCarInfoView(context);
        changeCarInfoView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        return new BookViewHolder(changeCarInfoView);
    }

    @Override
    public int getItemViewType(int position) {
        //对应的item的type值,暂不用
        int type = -1;
        if (carInfos != null && carInfos.size() > 0) {
            CarInfoBean carInfoBean = carInfos.get(position);
            type = carInfoBean.getType();
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        ((ChangeCarInfoView) holder.itemView).setCarInfoBean(carInfos.get(position));

        // The lambda captures the bound position, and the listener is replaced on every bind, so a
        // recycled row reports its latest position.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, position, v));
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position, View v) {

        int contentType = 102;

        // Clicks that happen before a listener is set are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(contentType, holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return carInfos == null ? 0 : carInfos.size();
    }

    /**
     * 供Adapter设置item的onClick事件监听
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

        itemClickListener = listener;
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
