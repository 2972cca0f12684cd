/*
 * Binds one category's hot words, one text cell per word, and turns a tap on a cell into a
 * callback carrying that word's data object. The parent category adapter creates one instance per
 * bound row and registers itself as the listener, so taps flow upward from here. The list is kept
 * by reference and only read.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryHotWordResp;

/**
 * 分类下的热词列表适配器
 */
public class CategoryListItemAdapter extends RecyclerView.Adapter<CategoryListItemAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder never reads it.
     */
    private List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO> mData;
    private LayoutInflater mInflater;

    public CategoryListItemAdapter(Context context, List<QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO> data) {
        mContext = context;
        mData = data;
        if(mData == null){
            data = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CategoryListItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_category_child_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListItemAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO categoryBean = mData.get(position);
        holder.hotWordText.setText(categoryBean.getHotWord());
        // The handler looks up mData at the position captured during bind, so the word sent is
        // whatever sits at that index when the tap happens; each rebind replaces the earlier
        // listener on the recycled item view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before setOnItemClickListener has been called does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mData.get(position));
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hotWordText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hotWordText = itemView.findViewById(R.id.category_item_tv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero cells.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(QueryHotWordResp.SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO data);
    }

}
