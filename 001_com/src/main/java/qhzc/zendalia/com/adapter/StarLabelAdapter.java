/*
 * Shows star-evaluation beans as text rows, each with the bean's label name and its selected flag
 * as view selection. Row taps go to an OnStarClickListener with the bind-time position. The list
 * may be null, in which case the count is zero and getEvaluation returns null. Selection is only
 * read from the beans here, so a caller that changes a bean must notify the adapter to restyle its
 * row.
 */
package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import qhzc.zendalia.com.model.OrderEvaluationConfigsResp;
import qhzc.zendalia.com.mylibrary.R;

public class StarLabelAdapter extends RecyclerView.Adapter<StarLabelAdapter.StarViewHolder> {

    private List<OrderEvaluationConfigsResp.StarEvaluationBean> evaluations; // 标签集合
    private OnStarClickListener listener;  // 标签点击事件

    /**
     * Kept as passed, with no copy and no null replacement; the count and lookup methods guard
     * against null themselves.
     */
    public StarLabelAdapter(List<OrderEvaluationConfigsResp.StarEvaluationBean> evaluation) {
        this.evaluations = evaluation;
    }

    @Override
    @NonNull
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createStarViewHolder(parent, viewType);
    }

    public StarViewHolder createStarViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_item_look_star_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        bindStar(holder, position);
    }

    /**
     * Both text and selected state are set on every bind, so a recycled holder never keeps a
     * previous bean's look.
     */
    public void bindStar(@NonNull StarViewHolder holder, int position) {
        String subject = evaluations.get(position).getLabelName();
        holder.text.setText(subject);
        holder.text.setSelected(evaluations.get(position).isSelected());
        holder.itemView.setOnClickListener(v -> onStarClicked(holder, position, v));
    }

    /**
     * With no listener set, the tap is ignored. The index is the one captured at bind time.
     */
    private void onStarClicked(StarViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return evaluations != null ? evaluations.size() : 0;
    }

    /**
     * Only a null list is guarded; an index outside a non-null list still throws.
     */
    public OrderEvaluationConfigsResp.StarEvaluationBean getEvaluation(int position) {
        if (evaluations == null) {
            return null;
        }
        return evaluations.get(position);
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 描述：条目点击事件
     */
    public interface OnStarClickListener {

        /**
         * 点击了某个条目
         *
         * @param itemView 条目
         * @param Index 位置
         */
        void onItemClick(View itemView, int Index);

    }

    /**
     * 描述：条目当中的TextView
     */
    @SuppressWarnings("all")
    static class StarViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bound to R.id.tv_item once per holder and reused by every bindStar call.
         */
        public TextView text;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }

}
