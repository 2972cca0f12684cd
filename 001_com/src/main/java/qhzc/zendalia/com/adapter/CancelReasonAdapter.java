/*
 * Shows cancel-reason beans as single-text rows in a RecyclerView. Each row's TextView takes the
 * bean's subject and copies its selected flag into the view's selected state. Binding installs a
 * click handler that forwards the item view and the row position to the listener set through
 * setOnReasonClickListener. The adapter never changes a bean's selection itself, so a caller that
 * toggles a bean must notify the adapter to restyle the row.
 */
package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CancelOrderSumResp;
import qhzc.zendalia.com.mylibrary.R;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ReasonViewHolder> {

    private List<CancelOrderSumResp.ReasonListBean> reasons; // 取消原因数据
    private OnReasonClickListener listener;  // 条目点击事件

    /**
     * The list is kept as given, not copied. A null list is replaced by an empty one, so
     * getItemCount and getReason need no null checks, though getReason still throws for an index
     * outside the list.
     */
    public CancelReasonAdapter(List<CancelOrderSumResp.ReasonListBean> reason) {
        reasons = reason;
        if (reasons == null) {
            reasons =new ArrayList<>();
        }
    }

    @Override
    @NonNull
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createReasonViewHolder(parent, viewType);
    }

    public ReasonViewHolder createReasonViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_item_cancel_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
        bindReason(holder, position);
    }

    /**
     * The lambda captures the position passed at bind time. If the list changes, the caller must
     * notify the adapter so rows rebind; otherwise a click reports a stale index.
     */
    public void bindReason(@NonNull ReasonViewHolder holder, int position) {
        holder.label.setText(reasons.get(position).getSubject());
        holder.label.setSelected(reasons.get(position).isSelected());
        holder.itemView.setOnClickListener(v -> onReasonClicked(holder, position, v));
    }

    /**
     * With no listener set, the click is dropped. The listener receives holder.itemView rather
     * than the clicked view argument.
     */
    private void onReasonClicked(ReasonViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onReasonClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    public CancelOrderSumResp.ReasonListBean getReason(int position) {
        return reasons.get(position);
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 描述：条目点击事件
     */
    public interface OnReasonClickListener {

        /**
         * 点击了某个条目
         *
         * @param itemView     条目
         * @param reasonIndex 位置
         */
        void onReasonClick(View itemView, int reasonIndex);

    }

    /**
     * 描述：条目当中的TextView
     */
    @SuppressWarnings("all")
    static class ReasonViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once from R.id.tv_item when the holder is built, then reused for every bind of
         * this recycled row.
         */
        public TextView label;

        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_item);
        }
    }

}
