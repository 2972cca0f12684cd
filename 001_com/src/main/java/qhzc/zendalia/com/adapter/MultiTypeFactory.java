package qhzc.zendalia.com.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * @描述 多布局ViewHolder工厂
 */
public interface MultiTypeFactory {

    /**
     * 根据数据返回数据类型
     *
     * @param dataBean
     * @return 数据类型
     */
    int getViewType(Object dataBean);

    /**
     * 根据ViewType创建相应的ViewHolder
     *
     * @param parent   根布局ViewGroup
     * @param viewType 根据getViewType()决定的类型
     * @return ViewHolder
     */
    MultiTypeAdapter.MultiTypeViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType);

}
