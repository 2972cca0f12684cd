/*
 * Flattens a list of units into one RecyclerView list. Each unit holds a group value, a list of
 * children and a folded flag, and its group row is followed by its children unless it is folded.
 * The unit, view type and item for a position are each found by a linear walk over the units. The
 * total row count is cached in itemCount until a fold toggle or setUnits clears it. Tapping a
 * group row flips its folded flag when foldable is true and animates the child range out or in;
 * after that, the click listener fires for group and child rows alike. Subclasses fill rows in
 * bindItem and can use the per-holder view cache in findView.
 */
package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.ExpandableUnit;
import qhzc.zendalia.com.callback.OnItemClickListener;

/**
 * @描述 可展开和折叠的RecyclerView适配器，RecyclerView.Adapter
 */
public abstract class ExpandableAdapter<K, V> extends RecyclerView.Adapter<ExpandableAdapter.FoldableViewHolder> {

    private List<ExpandableUnit<K, V>> units; // 展示的数据
    /**
     * These layouts are inflated for the child view type and the group view type respectively.
     */
    private int groupLayoutRes, childLayoutRes; // 数据条目的布局文件ID
    protected boolean foldable; // 是否可以折叠
    private OnItemClickListener clickListener; // 条目点击事件
    /**
     * Zero means "recompute". An empty unit list therefore gets recounted on every call, which
     * yields zero again.
     */
    private int itemCount = 0;

    public ExpandableAdapter(List<ExpandableUnit<K, V>> units, int groupLayoutRes, int childLayoutRes, boolean foldable) {
        this.units = units;
        if (this.units == null) {
            this.units = new ArrayList<>();
        }
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.foldable = foldable;
    }

    @Override
    @NonNull
    public FoldableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFoldableViewHolder(parent, viewType);
    }

    /**
     * Only TYPE_CHILD gets the child layout; any other view type produces a group holder.
     */
    public FoldableViewHolder createFoldableViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FoldableViewHolder.TYPE_CHILD) {
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(childLayoutRes, parent, false));
        }
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(groupLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FoldableViewHolder holder, int position) {
        bindFoldableViewHolder(holder, position);
    }

    /**
     * 配置每个条目的默认行为：点击之后的展开和折叠，回调监听
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    public void bindFoldableViewHolder(@NonNull FoldableViewHolder holder, int position) {
        // The click handler reads the holder's adapter position when the click happens, so it
        // follows rows shifted by earlier fold changes.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        // bindItem receives the holder's adapter position, not the position argument.
        int adapterPos = holder.getAdapterPosition();
        bindItem(holder, adapterPos);
    }

    /**
     * 配置本次将显示的数据
     *
     * @param holder   ViewHolder
     * @param position 实际位置，受展开和折叠影响
     */
    public abstract void bindItem(FoldableViewHolder holder, int position);

    /**
     * A group click toggles and animates first, then the listener is called with the same adapter
     * position. A child click only reaches the listener.
     */
    private void onItemClicked(FoldableViewHolder holder, View v) {
        if (holder instanceof GroupViewHolder) {  // 分组条目点击了，扩展或收起数据
            ExpandableUnit<K, V> unit = getUnit(holder.getAdapterPosition());
            if (unit != null && foldable) {
                unit.folded = !unit.folded;
                notifyItemChanged(holder.getAdapterPosition());  // 分组条目UI变化
                // Clearing the cache before the range notification makes the next getItemCount
                // recount. Otherwise it would keep returning the total from before the fold.
                itemCount = 0; // 扩展或收起改变了条目个数
                if (unit.folded) {
                    // The range starts just after the group row and spans every child. For
                    // example, a group at position 1 with 3 children removes or inserts positions
                    // 2 to 4.
                    notifyItemRangeRemoved(holder.getAdapterPosition() + 1, unit.children.size());  // 收起动画
                } else {
                    notifyItemRangeInserted(holder.getAdapterPosition() + 1, unit.children.size());  // 展开动画
                }
            }
        }
        // Runs even when foldable is false or the unit lookup found nothing.
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
    }

    /**
     * 取得正在展示的分组数据
     *
     * @param adapterPosition 当前位置
     * @return 正在显示的分组
     */
    public ExpandableUnit<K, V> getUnit(int adapterPosition) {
        // cycleIndex tracks the last position covered so far. Example: units A folded, B open with
        // 3 children, C folded give A=0, B=1, B's children=2..4, C=5. For position 3, A ends at 0,
        // then B ends at 0+4=4, and 3<=4 returns B.
        int cycleIndex = -1;
        for (ExpandableUnit<K, V> unit : units) {
            cycleIndex += unit.folded ? 1 : unit.children.size() + 1;
            if (adapterPosition <= cycleIndex) {
                return unit;
            }
        }
        // Reached only when the position lies past the last row.
        return null;
    }

    @Override
    public int getItemCount() {
        // Each unit adds 1 when folded, or 1 plus its child count when open. The example units
        // above give 1+4+1=6.
        if (itemCount == 0) {
            int count = 0;
            for (ExpandableUnit<K, V> unit : units) {  // 每个unit包含一个分组条目，以及若干子条目
                count += unit.folded ? 1 : unit.children.size() + 1;
            }
            itemCount = count;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // This walk matches getUnit's. For an open unit it first checks the group row, then jumps
        // cycleIndex to the unit's last child.
        int cycleIndex = -1;
        for (ExpandableUnit<K, V> unit : units) {
            if (unit.folded) {
                if (++cycleIndex == position) {
                    return FoldableViewHolder.TYPE_GROUP;
                }
            } else {
                if (++cycleIndex == position) { // 分组条目
                    return FoldableViewHolder.TYPE_GROUP;  // 分组条目
                }
                cycleIndex += unit.children.size();
                if (position <= cycleIndex) {
                    return FoldableViewHolder.TYPE_CHILD; // 子条目
                }
            }
        }
        // Positions past the end fall back to the group type.
        return FoldableViewHolder.TYPE_GROUP;
    }

    /**
     * 根据position取得正在显示的item
     *
     * @param position adapter position
     * @return item
     */
    public Object getItem(int position) {
        int cycleIndex = -1;
        for (ExpandableUnit<K, V> unit : units) {
            if (unit.folded) {
                if (++cycleIndex == position) {
                    return unit.group;
                }
            } else {
                if (++cycleIndex == position) { // 分组条目
                    return unit.group;
                }
                cycleIndex += unit.children.size();
                if (position <= cycleIndex) {
                    // Example: B ends at 4 with 3 children. Position 3 gives distance 1 and
                    // childPosition 3-1-1=1, so positions 2, 3 and 4 map to children 0, 1 and 2.
                    int distance = cycleIndex - position; // 距离本分组最后一个子条目的位置
                    int childOffset = unit.children.size();  // 子条目个数
                    int childPosition = childOffset - 1 - distance;
                    return unit.children.get(childPosition);
                }
            }
        }
        // Positions past the end return null, so callers must cast and null-check the result.
        return null;
    }

    /**
     * 设置条目点击事件，注意：GroupViewHolder和ChildViewHolder都会触发this.clickListener，区别在于GroupViewHolder还会额外进行展开或者折叠。
     * 也就是说点击一个GroupViewHolder会触发两个事件，事件1：展开或折叠，进而notify一个item变化，事件2：回调给clickListener调用方
     *
     * @param clickListener 调用方的item点击监听器
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 更新数据，条目数量重新算
     *
     * @param units 新的分组列表
     */
    public void setUnits(List<ExpandableUnit<K, V>> units) {
        // Stores the list without copying and clears the cached count before the full refresh, so
        // the new fold states are counted.
        this.units = units;
        if (this.units == null) {
            this.units = new ArrayList<>();
        }
        this.itemCount = 0;
        notifyDataSetChanged();
    }

    /**
     * 描述：通用ViewHolder
     */
    @SuppressWarnings("all")
    public static abstract class FoldableViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are the values returned by getItemViewType and tested in createFoldableViewHolder.
         */
        static final int TYPE_GROUP = 0, TYPE_CHILD = 1;
        private View root;
        /**
         * Caches views by resource id per holder. A lookup that found nothing stores null, so the
         * next call searches again.
         */
        private SparseArray<View> views = new SparseArray<>();

        public FoldableViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
        }

        public <T extends View> T findView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = root.findViewById(resId);
                views.put(resId, view);
            }
            // The cast is unchecked. A mismatch with the caller's target type surfaces as a
            // ClassCastException where the result is assigned.
            return (T) view;
        }

    }

    /**
     * 描述：分组条目类型
     */
    @SuppressWarnings("all")
    public static class GroupViewHolder extends FoldableViewHolder {
        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 描述：非分组条目类型
     */
    @SuppressWarnings("all")
    public static class ChildViewHolder extends FoldableViewHolder {
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
