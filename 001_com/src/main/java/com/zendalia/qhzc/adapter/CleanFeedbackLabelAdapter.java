/*
 * Shows feedback labels from a data dictionary list as selectable text items in a RecyclerView.
 * Each bind sets the label's dictValue as the text and its isSelected flag as the TextView's
 * selected state. It also attaches a click listener that forwards the row view and position to the
 * OnItemClickListener, if one is set. The adapter never changes a label's selection itself, so the
 * selected look changes only when a label's flag changes and the row is bound again.
 */
package com.zendalia.qhzc.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.QueryDataDictResp;

public class CleanFeedbackLabelAdapter extends RecyclerView.Adapter {


    /**
     * May be null. getItemCount and getLabel check for that, while binding assumes the list is
     * non-null.
     */
    private final List<QueryDataDictResp.DataDictBean> labels;
    private OnItemClickListener clickListener;

    public CleanFeedbackLabelAdapter(List<QueryDataDictResp.DataDictBean> labels) {
        this.labels = labels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateLabelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bindLabel((LabelViewHolder) holder, position);
    }

    @NonNull
    public LabelViewHolder onCreateLabelHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_clean_feedback_label, parent, false);

        return new LabelViewHolder(view);
    }

    public void bindLabel(@NonNull LabelViewHolder holder, int position) {

        holder.labelText.setText(labels.get(position).getDictValue());
        holder.labelText.setSelected(labels.get(position).isSelected());
        // Rebinding replaces the listener, so a recycled row reports its current position.
        holder.itemView.setOnClickListener(v -> onLabelClicked(holder, position, v));
    }

    private void onLabelClicked(LabelViewHolder holder, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return labels != null ? labels.size() : 0;
    }

    public QueryDataDictResp.DataDictBean getLabel(int position) {
        // Returns null only when the list itself is null; an out-of-range position still throws
        // from get.
        return labels == null ? null : labels.get(position);
    }


    public void setLabelClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {

        public TextView labelText;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_item);
        }
    }
}
