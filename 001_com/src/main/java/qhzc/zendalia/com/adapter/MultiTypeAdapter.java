/*
 * Displays MultiTypeUnit entries whose row types and holders come from a MultiTypeFactory, and
 * moves a single selection on click. Each row's view type is taken from its unit through the
 * factory, and createMultiTypeViewHolder hands that type back to the factory to build the holder.
 * Tapping an enabled, unselected row clears the first previously selected unit, marks the tapped
 * one and rebinds both rows. Selection lives only in each unit's isSelected flag, which
 * getSelectedUnit, getSelectedData and getSelectedIndex find by scanning.
 */
package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.MultiTypeUnit;
import qhzc.zendalia.com.callback.OnItemClickListener;

/**
 * @描述 多布局适配器，RecyclerView.Adapter
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeAdapter.MultiTypeViewHolder> {

    private List<MultiTypeUnit> units; // 展示的数据
    private MultiTypeFactory factory;
    private OnItemClickListener clickListener; // 条目点击事件

    /**
     * A null list becomes empty. The factory is stored unchecked, yet every type lookup and holder
     * creation goes through it.
     */
    public MultiTypeAdapter(List<MultiTypeUnit> units, MultiTypeFactory factory) {
        this.units = units;
        if (this.units == null) {
            this.units = new ArrayList<>();
        }
        this.factory = factory;
    }

    @Override
    @NonNull
    public MultiTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMultiTypeViewHolder(parent, viewType);
    }

    public MultiTypeViewHolder createMultiTypeViewHolder(@NonNull ViewGroup parent, int viewType) {
        return factory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiTypeViewHolder holder, int position) {
        bindMultiTypeViewHolder(holder, position);
    }

    /**
     * 配置每个条目的默认行为：点击时的单选，回调监听
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    public void bindMultiTypeViewHolder(@NonNull MultiTypeViewHolder holder, int position) {
        // The click handler keeps the bind-time position, so list changes need a notify before
        // clicks report the right row.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, holder, v));
        // Gives the holder its unit, the unit's dataBean as the holder's type parameter, and the
        // position. The generic type is unchecked, so the factory must pair each type with a
        // holder for that data.
        holder.bindData(units.get(position), getData(position), position);
    }

    /**
     * A disabled row skips selection but still reaches the listener. An enabled row that is
     * already selected returns before the listener is called.
     */
    private void onItemClicked(int position, MultiTypeViewHolder holder, View v) {
        MultiTypeUnit unit = getUnit(position);
        if (unit.enable) {  // 条目可用时才处理选中
            if (unit.isSelected) {
                return;  // 已经被选中，不处理
            }
            // The previous selection comes back with its index refreshed, which notifyItemChanged
            // needs. Example: row 2 selected, tap row 5: row 2 is cleared and rebound, then row 5
            // is set and rebound.
            MultiTypeUnit selectedUnit = getSelectedUnit();
            if (selectedUnit != null) { // 取消之前选中的条目
                selectedUnit.isSelected = false;
                notifyItemChanged(selectedUnit.index);
            }
            unit.isSelected = true;
            notifyItemChanged(position);
        }
        if (clickListener != null) {
            clickListener.onItemClick(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public int getItemViewType(int position) {
        return units.get(position).type(factory);
    }

    /**
     * 获取Data
     *
     * @param position 当前位置
     * @return 条目数据
     */
    public Object getData(int position) {
        return units.get(position).dataBean;
    }

    /**
     * 获取MultiTypeUnit
     *
     * @param position 当前位置
     * @return 条目数据
     */
    public MultiTypeUnit getUnit(int position) {
        MultiTypeUnit unit = units.get(position);
        // As a side effect, writes the position into the shared unit so later code can read
        // unit.index.
        unit.index = position; // 位置赋值
        return unit;
    }

    /**
     * 取得当前选中的
     *
     * @return MultiTypeUnit
     */
    public MultiTypeUnit getSelectedUnit() {
        // Linear scan where the first selected unit wins. With no unit selected, it returns null.
        for (int i = 0; i < units.size(); i++) {
            MultiTypeUnit unit = units.get(i);
            if (unit.isSelected) {
                unit.index = i;  // 位置赋值
                return unit;
            }
        }
        return null;
    }

    /**
     * 取得当前选中的dataBean
     *
     * @return dataBean 没有选中任何条目返回null
     */
    public Object getSelectedData() {
        MultiTypeUnit unit = getSelectedUnit();
        return unit != null ? unit.dataBean : null;
    }

    /**
     * 取得当前选中的位置
     *
     * @return int index值 没有选中任何条目返回-1
     */
    public int getSelectedIndex() {
        MultiTypeUnit unit = getSelectedUnit();
        // Returns -1 when nothing is selected. Otherwise it returns the index that getSelectedUnit
        // just refreshed.
        return unit != null ? unit.index : -1;
    }

    /**
     * 更新数据
     *
     * @param units 新数据
     */
    public void setUnits(List<MultiTypeUnit> units) {
        this.units = units;
        if (this.units == null) {
            this.units = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置条目点击事件，注意：点击已被选中的可用条目不会触发
     *
     * @param clickListener 调用方的item点击监听器
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 描述：通用ViewHolder
     */
    public static abstract class MultiTypeViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Caches findViewById results per holder. A null result is stored as null and searched
         * again on the next call.
         */
        private SparseArray<View> views = new SparseArray<>();

        public MultiTypeViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public <T extends View> T findView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return (T) view;
        }

        public abstract void bindData(MultiTypeUnit unit, T body, int position);
    }

}
