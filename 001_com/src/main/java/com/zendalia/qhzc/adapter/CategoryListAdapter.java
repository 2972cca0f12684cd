/*
 * Shows a vertical list of search categories, each row carrying its name and a nested RecyclerView
 * of hot words laid out in a wrapping flexbox. Every bind builds a fresh CategoryListItemAdapter
 * for that row's words and registers this adapter as its click listener. A tap on any word
 * therefore travels from the child adapter to onItemClick here, then to the listener set through
 * setOnItemClickListener. The category list is kept by reference rather than copied.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryHotWordResp;

/**
 * 搜索分类列表，每个分类下以流布局展示热词
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> implements CategoryListItemAdapter.OnItemClickListener {
    private Context mContext;
    /**
     * Holds only the child adapter created by the most recent bind; each row's RecyclerView keeps
     * its own instance, so this field does not identify any particular row.
     */
    private CategoryListItemAdapter mCategoryItemListAdapter;
    /**
     * Outer listener; while it is null, hot-word taps still reach onItemClick below but go no
     * further.
     */
    private OnItemClickListener mOnItemClickListener;
    private List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO> mData;
    private LayoutInflater mInflater;

    public CategoryListAdapter(Context context, List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO> data) {
        mContext = context;
        mData = data;
        if(mData == null){
            data = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_category_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListAdapter.ViewHolder holder, int position) {
        QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO categoryBean = mData.get(position);
        holder.categoryName.setText(categoryBean.getCategoryName());
        // A new child adapter and layout manager are built on every bind, including when a
        // recycled holder is rebound, so the nested list always shows this position's words and
        // never a previous row's.
        mCategoryItemListAdapter = new CategoryListItemAdapter(mContext, categoryBean.getSearchHotWordDTOList());

        //流布局
        FlexboxLayoutManager manager =new FlexboxLayoutManager(mContext);
        manager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        manager.setFlexWrap(FlexWrap.WRAP); //设置是否换行
        manager.setJustifyContent(JustifyContent.FLEX_START);//设置项目内容的对齐方式
        manager.setAlignItems(AlignItems.CENTER);//设置项目在侧轴上如何对齐

        // Replacing the manager and adapter here discards whatever the recycled holder's nested
        // list was showing before.
        holder.itemList.setLayoutManager(manager);
        holder.itemList.setAdapter(mCategoryItemListAdapter);

        // Registering this adapter is what links word taps to the outer listener; the child passes
        // the tapped word object itself, not its position.
        mCategoryItemListAdapter.setOnItemClickListener(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView itemList;
        TextView categoryName;
        ImageView arrowIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_txt);
            arrowIcon = itemView.findViewById(R.id.iv_down);
            itemList = itemView.findViewById(R.id.category_item_rv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads mData in that case.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onItemClick(QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO data) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(data);
        }
    }

    /**
     * Receives the hot word a user tapped in any category row.
     */
    public interface OnItemClickListener {
        void onItemClick(QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO data);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
