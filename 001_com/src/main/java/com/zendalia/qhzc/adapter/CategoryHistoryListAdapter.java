/*
 * Lists previously chosen locations in a RecyclerView, showing each entry's building text.
 * Clicking a row passes the MyLocation at the position captured during binding to the registered
 * HistoryOnItemClickListener. The listener field is public, so it can be set directly or through
 * setOnItemClickListener.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

public class CategoryHistoryListAdapter extends RecyclerView.Adapter<CategoryHistoryListAdapter.ViewHolder> {

    private List<MyLocation> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    public HistoryOnItemClickListener mOnItemClickListener;

    public CategoryHistoryListAdapter(Context context, List<MyLocation> data) {
        this.mContext = context;
        // mData keeps the caller's reference, which may be null; getItemCount then reports zero
        // rows.
        this.mData = data;
        // Only the local parameter is reassigned here; mData keeps the value stored above.
        if (data == null) {
            data = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.list_category_history_item, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyLocation history = mData.get(position);
        holder.historyItemText.setText(history.getBuilding());
        // The click looks up mData by the position captured at bind time, not by the holder's
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onHistoryItemClick(mData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView historyItemText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            historyItemText = itemView.findViewById(R.id.history_item_tv);
        }
    }

    public void setOnItemClickListener(HistoryOnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called with the full MyLocation of the clicked row, not its index.
     */
    public interface HistoryOnItemClickListener {
        void onHistoryItemClick(MyLocation myLocation);
    }
}
