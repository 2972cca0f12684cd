/*
 * Lists plain strings as text rows and reports taps to an OnLabelClickListener with the bind-time
 * position. Unlike the sibling adapters, it keeps the list exactly as passed, even when null. A
 * null list makes getItemCount return zero and getLabel return null, so no row is bound. No
 * selection state is kept or shown.
 */
package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

public class LookStarLabelAdapter extends RecyclerView.Adapter<LookStarLabelAdapter.LabelViewHolder> {

    private List<String> labels;
    private OnLabelClickListener listener;  // 标签点击事件

    /**
     * There is no null replacement here; every reader of labels checks for null itself.
     */
    public LookStarLabelAdapter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    @NonNull
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLabelViewHolder(parent, viewType);
    }

    public LabelViewHolder createLabelViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_item_star_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        bindLabel(holder, position);
    }

    /**
     * Binding runs only for positions below getItemCount, so labels is non-null here.
     */
    public void bindLabel(@NonNull LabelViewHolder holder, int position) {
        String subject = labels.get(position);
        holder.text.setText(subject);
        holder.itemView.setOnClickListener(v -> onLabelClicked(holder, position, v));
    }

    /**
     * With no listener set, the tap is ignored. The listener always gets holder.itemView.
     */
    private void onLabelClicked(LabelViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onLabelClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return labels != null ? labels.size() : 0;
    }

    /**
     * Only a null list is guarded; an index outside a non-null list still throws.
     */
    public String getLabel(int position) {
        if (labels == null) {
            return null;
        }
        return labels.get(position);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * 描述：条目点击事件
     */
    public interface OnLabelClickListener {

        /**
         * 点击了某个条目
         *
         * @param itemView 条目
         * @param position 位置
         */
        void onLabelClick(View itemView, int position);

    }

    /**
     * 描述：条目当中的TextView
     */
    @SuppressWarnings("all")
    static class LabelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bound to R.id.tv_item once in the constructor and reused across binds.
         */
        public TextView text;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }

}
