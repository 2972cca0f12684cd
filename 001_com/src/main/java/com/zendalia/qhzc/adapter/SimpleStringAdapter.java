/*
 * Shows a plain list of strings in a RecyclerView. Each row reports its position through a
 * listener fixed at construction. The adapter owns its list and refills it through setItems.
 * Binding writes the position into the holder, and a tap on the row's content area reports that
 * position.
 */
package com.zendalia.qhzc.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleStringAdapter extends RecyclerView.Adapter<SimpleStringAdapter.SimpleHoler> {
    /**
     * Owned by the adapter and never replaced, only cleared and refilled.
     */
    private List<String> items = new ArrayList<>();
    private RecycleItemClickListener clickListener;

    public SimpleStringAdapter(RecycleItemClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public SimpleHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_simple, parent, false);
        return new SimpleHoler(v, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHoler holder, int position) {
        holder.nameView.setText(items.get(position));
        // Stored so the holder's onClick can report which row was tapped.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given strings into the owned list, so later changes to the caller's list have no
     * effect. A null argument throws from addAll.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /*
    Holder部分
     */
    public class SimpleHoler extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public int position;
        private RecycleItemClickListener clickListener;

        /**
         * The tap handler is attached to the rl_content child, not to the whole item view, so only
         * taps on that area are reported.
         */
        SimpleHoler(View itemView, RecycleItemClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);

            clickListener = listener;
            View view = itemView.findViewById(R.id.rl_content);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the position from the most recent bind of this holder.
            if (clickListener != null)
                clickListener.itemOnclick(v, position);
        }
    }

    /*
    Click Listener部分
     */
    public interface RecycleItemClickListener {
        void itemOnclick(View view, int position);
    }
}
