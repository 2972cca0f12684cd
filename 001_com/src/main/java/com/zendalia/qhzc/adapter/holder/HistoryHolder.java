package com.zendalia.qhzc.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;

/**
 * Holds one recently chosen city (item_open_city_history) in the city screens' history list.
 */
public class HistoryHolder extends RecyclerView.ViewHolder {
    public TextView cityName;

    public HistoryHolder(@NonNull View itemView) {
        super(itemView);
        cityName = itemView.findViewById(R.id.tv_history_city_name);
    }
}
