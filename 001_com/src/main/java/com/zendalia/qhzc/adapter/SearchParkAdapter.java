/*
 * Lists address search results in a RecyclerView, with a short and a detailed address line per
 * row. The list reference is swapped through setAddressBeans, and null becomes an empty list. Taps
 * report the row view and its bound position to an optional listener.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SearchAddressBean;

import java.util.ArrayList;
import java.util.List;

public class SearchParkAdapter extends RecyclerView.Adapter<SearchParkAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept non-null by the constructor and setAddressBeans, so getItemCount never sees null.
     */
    private List<SearchAddressBean> addressBeans;

    private OnItemClickListener clickListener;

    public SearchParkAdapter(Context context, List<SearchAddressBean> addressBeans) {
        inflater = LayoutInflater.from(context);
        this.addressBeans = addressBeans;
        if (this.addressBeans == null) {
            this.addressBeans = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_park, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The holder's views are filled in here, not in its constructor. A ViewHolder made any
        // other way has null fields, and binding would fail on it.
        vh.addressView = view.findViewById(R.id.tv_address);
        vh.detailAddressView = view.findViewById(R.id.tv_detail_address);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchAddressBean bean = addressBeans.get(position);
        // The lambda keeps the position from this bind. The listener is looked up only when the
        // row is tapped.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(holder.itemView, position);
        });

        holder.addressView.setText(bean.getAddress());
        holder.detailAddressView.setText(bean.getDetailAddress());
    }

    @Override
    public int getItemCount() {
        return addressBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the caller's list as is and redraws all rows. Null gives an empty list.
     */
    public void setAddressBeans(List<SearchAddressBean> beans) {
        this.addressBeans = beans;
        if (this.addressBeans == null) {
            this.addressBeans = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Same bounds rule as List.get.
     */
    public SearchAddressBean getAddressBean(int position) {
        return this.addressBeans.get(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;
        TextView detailAddressView;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
