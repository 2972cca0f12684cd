/*
 * Shows home-page tabs in a RecyclerView, each with a title, a corner badge from a drawable
 * resource and an icon loaded from a URL by Glide. The tab list is swapped as a whole through
 * setTabs, and null becomes an empty list. Row taps go to the shared OnItemClickListener with the
 * row view and bound position.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.HomeTabItemBean;

/**
 * 首页-全部-标签
 */
public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept non-null by the constructor and setTabs.
     */
    private List<HomeTabItemBean> tabs;

    private OnItemClickListener clickListener;

    public TabsAdapter(Context context, List<HomeTabItemBean> tabs) {
        inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_all_tab, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeTabItemBean bean = this.tabs.get(position);

        // The listener field is read at tap time, and the position is fixed at this bind.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(holder.itemView, position);
        });

        holder.titleView.setText(bean.getTabName());

        // The corner badge is a local resource id.
        holder.cornerImageView.setImageResource(bean.getDrawableId());

        // The bean's large drawable is used as the placeholder while the URL loads.
        loadIcon(holder.iconView, bean.getIconUrl(), bean.getDrawableBigId());
    }

    /**
     * The bitmap request is loaded into the view, with def shown as the placeholder. Any exception
     * thrown while starting the request is swallowed, leaving the view unchanged.
     */
    public void loadIcon(ImageView view, String url, int def) {
        try {
            Glide.with(view.getContext()).load(url)
                    .asBitmap()
                    .placeholder(def)
                    .into(view);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the given list as is and redraws every row. Null clears the list.
     */
    public void setTabs(List<HomeTabItemBean> beans) {
        this.tabs = beans;
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Same bounds rule as List.get.
     */
    public HomeTabItemBean getTab(int position) {
        return this.tabs.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView titleView;
        //右上角图标
        private ImageView cornerImageView;
        //图标
        private ImageView iconView;

        /**
         * The title, corner badge and icon views are looked up once per inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_text);

            cornerImageView = itemView.findViewById(R.id.iv_right_top);

            iconView = itemView.findViewById(R.id.iv_icon);

        }
    }
}
