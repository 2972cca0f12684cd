/*
 * Wraps another RecyclerView adapter and adds fixed header views before its items and footer views
 * after them. Header and footer view types carry their mode in the top two bits and the view's
 * list index in the lower 30 bits, and normal types must fit in 0..0x3fffffff. Data observers are
 * registered on the wrapped adapter, so header and footer changes are signalled through it. Bound
 * rows store their absolute position in the view tag, and an item click passes that position to
 * the listener.
 */
package com.zendalia.qhzc.adapter;

import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ProxyAdapter extends RecyclerView.Adapter {

    final RecyclerView.Adapter wrappedAdapter;

    /**
     * Public, so changes made directly to these lists skip the notify done by the add and remove
     * methods.
     */
    public List<View> headerViews = new ArrayList<>();
    public List<View> footerViews = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public ProxyAdapter(RecyclerView.Adapter wrappedAdapter) {
        if (wrappedAdapter == null) {
            // A null wrapped adapter is rejected, so every later call can use it without a check.
            throw new IllegalArgumentException();
        }
        this.wrappedAdapter = wrappedAdapter;
        // Mirrors the wrapped adapter's stable-ID setting; headers and footers still get NO_ID
        // from getItemId.
        setHasStableIds(wrappedAdapter.hasStableIds());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Splits the composed type into mode bits and list index, for example 0x40000001 gives
        // header mode and index 1.
        final @ViewTypeSpec.ViewTypeSpecMode int type = ViewTypeSpec.getType(viewType);
        final int index = ViewTypeSpec.getIndex(viewType);

        RecyclerView.ViewHolder holder;
        if (type == ViewTypeSpec.TYPE_HEADER) {
            // The same View object from the list is wrapped each time; it is never inflated again.
            holder = new FixedViewHolder(headerViews.get(index));
        } else if (type == ViewTypeSpec.TYPE_FOOTER) {
            holder = new FixedViewHolder(footerViews.get(index));
        } else {
            // Normal types pass through unchanged, so the wrapped adapter gets back the value it
            // returned from getItemViewType.
            holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        // Set on every holder, including wrapped ones, and replaces any click listener the wrapped
        // adapter set on itemView while creating it.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(v));
        return holder;
    }

    private void dispatchItemClick(View v) {
        if (itemClickListener != null) {
            // The tag holds the absolute position written in onBindViewHolder, so header rows
            // count toward the reported position.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            ((FixedViewHolder) holder).bind();
        } else {
            final int wrappedItemCount = headerViews.size();
            // With 2 headers, absolute position 5 becomes wrapped position 3.
            final int adjustedPosition = position - wrappedItemCount;
            wrappedAdapter.onBindViewHolder(holder, adjustedPosition);
        }
        // The absolute position overwrites any tag the wrapped adapter put on itemView.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + footerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 3 wrapped items and 1 footer: positions 0 and 1 are headers 0x40000000
        // and 0x40000001, positions 2 to 4 map to wrapped 0 to 2, and position 5 is footer index
        // 0, which is 0x80000000.
        final int wrappedItemCount = headerViews.size();
        if (position < wrappedItemCount) {
            return ViewTypeSpec.composeViewType(position, ViewTypeSpec.TYPE_HEADER);
        }
        final int adjustedPosition = position - wrappedItemCount;

        final int wrappedAdapterItemCount = wrappedAdapter.getItemCount();
        if (adjustedPosition >= wrappedAdapterItemCount) {
            return ViewTypeSpec.composeViewType(adjustedPosition - wrappedAdapterItemCount, ViewTypeSpec.TYPE_FOOTER);
        }

        final int wrappedViewType = wrappedAdapter.getItemViewType(adjustedPosition);
        // Keeps the wrapped type out of the two mode bits, so it cannot be read back as a header
        // or footer.
        if (wrappedViewType < 0 || wrappedViewType > 0x3fffffff) {
            throw new IllegalArgumentException("Invalid item view type: RecyclerView.Adapter.getItemViewType return " + wrappedViewType);
        }
        return wrappedViewType;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers sit on the wrapped adapter, so its notifications reach the RecyclerView as it
        // gives them, without the header offset added.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Fixed views are not the wrapped adapter's holders, so they are not passed on; the same
        // applies to the attach, recycle and failed-recycle calls below.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            return false;
        }
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        final int wrappedItemCount = headerViews.size();
        final int adjustedPosition = position - wrappedItemCount;

        // Headers and footers fall outside the wrapped range and get NO_ID.
        if (adjustedPosition < 0 || adjustedPosition >= wrappedAdapter.getItemCount()) {
            return RecyclerView.NO_ID;
        }

        return wrappedAdapter.getItemId(adjustedPosition);
    }

    /**
     * True when the top two bits mark a header or footer.
     */
    private boolean isFixedViewType(int type) {
        int viewType = ViewTypeSpec.getType(type);
        return viewType == ViewTypeSpec.TYPE_HEADER || viewType == ViewTypeSpec.TYPE_FOOTER;
    }

    // =============================================================================
    // HEADER/FOOTER 操作方法
    // =============================================================================

    public void addHeaderView(View view) {
        // Notifies through the wrapped adapter because the observers are registered there.
        if (headerViews.add(view)) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // Notifies only if the view was actually in the list.
        if (headerViews.remove(view)) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (footerViews.add(view)) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public void notifyWrappedDataSetChanged() {
        if (wrappedAdapter != null) {
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    public void notifyWrappedItemRangeInserted(int positionStart, int itemCount) {
        // Positions are relative to the wrapped adapter, not shifted by headers.
        if (wrappedAdapter != null) {
            wrappedAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void notifyWrappedItemRangeRemoved(int positionStart, int itemCount) {
        wrappedAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyWrappedItemRemoved(int position) {
        wrappedAdapter.notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Packs a two-bit mode and a 30-bit index into one int view type.
     */
    static class ViewTypeSpec {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEADER = 1 << 30; //0x40000000
        /**
         * 1 << 31 overflows to Integer.MIN_VALUE, which is bit pattern 0x80000000.
         */
        public static final int TYPE_FOOTER = (1 << 31) + 0; //-0x80000000

        static final int PAYLOAD_BITS = 30;
        /**
         * 0b11 << 30 gives 0xC0000000, the two mode bits.
         */
        static final int TYPE_MASK = 0b11 << PAYLOAD_BITS;// 0xC0000000

        public static
        @ViewTypeSpecMode
        int getType(int viewType) {
            return viewType & TYPE_MASK;
        }

        public static int composeViewType(@IntRange(from = 0, to = (1 << PAYLOAD_BITS) - 1) final int index, final int mode) {
            // TYPE_MASK ^ 0xFFFFFFFF is 0x3FFFFFFF, so composeViewType(2, TYPE_FOOTER) gives
            // 0x80000002; any index bits above 30 are dropped.
            return (mode & TYPE_MASK) | (index & (TYPE_MASK ^ 0xFFFFFFFF));
        }

        public static int getIndex(final int viewType) {
            return viewType & (TYPE_MASK ^ 0xFFFFFFFF);
        }

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({TYPE_HEADER, TYPE_NORMAL, TYPE_FOOTER})
        public @interface ViewTypeSpecMode {
        }

    }

    public static class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
            // Not recyclable, so a header or footer view is never handed to another position.
            setIsRecyclable(false);
        }

        /**
         * Nothing to bind, because the fixed view is shown as it is.
         */
        public void bind() {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
