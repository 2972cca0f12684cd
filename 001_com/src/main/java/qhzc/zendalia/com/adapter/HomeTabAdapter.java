/*
 * Renders home tabs as rows with a title, an underline indicator and an optional small icon,
 * styling each row from its bean on bind. A row counts as selected only when both isSelected and
 * isEnableSelected are true; then the indicator shows and, outside the date-based special period,
 * the title takes a distinct colour. Tab id "10" gets its own background, title colour and
 * indicator while DateUtils.isSpecialPeriod() is true. Clicks go to an OnItemClickListener with
 * the bind-time position, and new data arrives through setTabs.
 */
package qhzc.zendalia.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.mylibrary.R;
import app.util.DateUtils;

public class HomeTabAdapter extends RecyclerView.Adapter<HomeTabAdapter.ViewHolder> {

    /**
     * Created from the constructor's context and reused for every holder.
     */
    private LayoutInflater inflater;
    private List<HomeTabItemBean> tabs;  // 展示的文本
    private OnItemClickListener clickListener;  // 条目点击事件

    /**
     * The list is not copied. A null list becomes empty, so getItemCount and getTab need no null
     * checks.
     */
    public HomeTabAdapter(Context context, List<HomeTabItemBean> tabs) {
        inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
    }

    @Override
    @NotNull
    public HomeTabAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    public ViewHolder createTabViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.pub_item_home_business_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        bindTab(holder, position);
    }

    public void bindTab(@NotNull ViewHolder holder, int position) {
        HomeTabItemBean homeTabItemBean = tabs.get(position);
        holder.itemView.setOnClickListener(v -> onTabClicked(holder, position, v));
        holder.title.setText(homeTabItemBean.getTabName());
        // Both flags must be true; a selected bean whose selection is disabled is drawn as
        // unselected.
        if (homeTabItemBean.isSelected() && homeTabItemBean.isEnableSelected()) {
            holder.title.setSelected(true);
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.title.setSelected(false);
            // INVISIBLE keeps the indicator's space, so the title does not shift when selection
            // changes.
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        //判断如果是春节时间，改成春节背景
        if (DateUtils.isSpecialPeriod() && TextUtils.equals("10",homeTabItemBean.getTabId())){
            // This style replaces the title colour for selected and unselected rows alike, so on
            // this tab selection shows only through the indicator.
            holder.container.setBackgroundResource(R.drawable.bg_book_tab_spring);
            holder.title.setTextColor(Color.parseColor("#F4FFAA"));
            //指示器变红
            holder.indicator.setBackgroundResource(R.drawable.ldy_shape_rect_corner_semicircle_red);
        }else {
            // Every style the special branch sets is reset here. Recycled holders would otherwise
            // keep its background, text colour or indicator drawable on other tabs.
            holder.container.setBackground(null);
            if (homeTabItemBean.isSelected() && homeTabItemBean.isEnableSelected()) {
                holder.title.setTextColor(Color.parseColor("#0692fe"));
            } else {
                holder.title.setTextColor(Color.parseColor("#000000"));
            }
            holder.indicator.setBackgroundResource(R.drawable.ldy_shape_rect_corner_semicircle_blue);
        }

        //设置图标
        if (homeTabItemBean.getDrawableSmallId() != 0) {
            // A drawable id of 0 means no icon. GONE then removes the icon's space from the row.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(homeTabItemBean.getDrawableSmallId());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
    }

    /**
     * The position was captured at bind time, so callers changing tabs must go through setTabs or
     * notify the adapter.
     */
    private void onTabClicked(ViewHolder holder, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Swaps the list without copying; null becomes empty, followed by a full refresh.
     */
    public void setTabs(List<HomeTabItemBean> tabs) {
        this.tabs = tabs;
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public HomeTabItemBean getTab(int position) {
        return tabs.get(position);
    }

    /**
     * 描述：界面
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are found once per holder. The fields are private but reachable from the
         * enclosing adapter because the class is nested.
         */
        private RelativeLayout container;
        private TextView title;
        private View indicator;
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_text);
            title = itemView.findViewById(R.id.tv_text);
            indicator = itemView.findViewById(R.id.v_line);
            icon = itemView.findViewById(R.id.iv_pic);
        }
    }

}
