/*
 * Shows a two-column, vertically scrolling grid of goods inside a rounded panel with a close icon.
 * The layout and a single list are created at construction; that list is handed to GoodsAdapter by
 * reference. setDataSource refills the same list in place and notifies the adapter, so view and
 * adapter always share one list. Each cell loads a rounded thumbnail with Glide and shows the name
 * and a points/price label. Tapping a cell opens the goods detail page through the global H5Bridge
 * and logs a statistics event. Closing is delegated to the listener given to setOnClosedListener.
 */
package com.zendalia.live.common.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.live.R;
import com.zendalia.live.common.utils.GlideRoundTransform;
import com.zendalia.qhzc.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import webbridge.H5Bridge;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import app.util.RecyclerViewSpacesItemDecorationHelper;
import app.util.MiscUtils;

/**
 * @description :  直播商品列表显示
 */
public class LiveGoodsView extends ConstraintLayout {
    /**
     * Invoked from the close icon's click handler; the view does not hide itself on close.
     */
    private OnClosedListener onClosedListener;


    public interface OnClosedListener{
        void onClosed();
    }

    private Context mContext;
    private GoodsAdapter mAdapter;

    /**
     * The one backing list shared with GoodsAdapter; it is cleared and refilled, never replaced.
     */
    private List<QueryGoodsListResp.QueryGoodsListBean> mGoodsList;
    public LiveGoodsView(Context context) {
        this(context, null);
    }

    public LiveGoodsView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LiveGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors funnel here, so the layout, list and adapter exist before any public
        // method can be called.
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_live_goods, this);
        setBackgroundResource(R.drawable.pub_shape_rect_gray_corner_big_top_left_right);

        // On construction the field is still null here, so the list is created before initView
        // hands it to the adapter.
        if(mGoodsList == null){
            mGoodsList = new ArrayList<>();
        }
        initView();
    }

    private void initView(){
        MaxHeightRecyclerView rcv = findViewById(R.id.rv_goods);
        findViewById(R.id.iv_close).setOnClickListener(v->{
            onClosedListener.onClosed();
        });
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        rcv.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        //添加 item 间距
        HashMap<String, Integer> orientation = new HashMap<>();
        orientation.put("top_decoration", 20);
        orientation.put("left_decoration", 20);
        orientation.put("right_decoration", 20);
        // Requests spacing of 20 for the top, left and right of each item through string keys
        // passed to the decoration helper; no bottom entry is given.
        rcv.addItemDecoration(new RecyclerViewSpacesItemDecorationHelper(orientation));

        mAdapter = new GoodsAdapter(mContext, mGoodsList);
        rcv.setAdapter(mAdapter);
    }

    /**
     * Replaces the shown goods. A null or empty list leaves the grid empty. Elements are copied
     * into the shared list, so later structural changes to the caller's list do not appear until
     * the next call.
     */
    public void setDataSource(List<QueryGoodsListResp.QueryGoodsListBean> list) {
        mGoodsList.clear();
        if(list!=null && list.size()>0) {
            mGoodsList.addAll(list);
        }
        // A full refresh is used because the whole content may change.
        mAdapter.notifyDataSetChanged();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView goodsPicIv;
        private TextView goodsNameTv;
        private ImageView pointsIconIv;
        private TextView pointsTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsPicIv = itemView.findViewById(R.id.iv_goods_pic);
            goodsNameTv = itemView.findViewById(R.id.tv_goods_name);
            pointsIconIv = itemView.findViewById(R.id.iv_goods_point_icon);
            pointsTv = itemView.findViewById(R.id.tv_goods_point);
        }
    }

    /**
     * Inner (non-static) class so the click handler can reach the outer mContext for statistics.
     */
    class GoodsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<QueryGoodsListResp.QueryGoodsListBean> list;


        public GoodsAdapter(Context context, List<QueryGoodsListResp.QueryGoodsListBean> list){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_home_goods, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            QueryGoodsListResp.QueryGoodsListBean bean = list.get(position);
            // A null element returns without binding, so the recycled holder keeps the content
            // from its previous bind.
            if(bean==null) return;

            Glide.with(context)
                    .load(bean.getThumbnailUrl())
                    .asBitmap()
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 14))
                    .into(holder.goodsPicIv);

            holder.goodsNameTv.setText(bean.getName());

            // The points value is discountPoints if it parses to a positive integer, otherwise
            // points if that is positive, otherwise empty. Example: discountPoints "0" and points
            // "300" give "300".
            String point = "";
            if(!TextUtils.isEmpty(bean.getDiscountPoints()) && Integer.parseInt(bean.getDiscountPoints())>0){
                point = bean.getDiscountPoints();
            }else if(!TextUtils.isEmpty(bean.getPoints()) && Integer.parseInt(bean.getPoints())>0){
                point = bean.getPoints();
            }

            // 需要用到积分显示
            if(!TextUtils.isEmpty(point)){
                holder.pointsIconIv.setVisibility(VISIBLE);
                if(!TextUtils.isEmpty(bean.getPrice()) && Double.parseDouble(bean.getPrice())>0){
                    holder.pointsTv.setText(point+"+"+bean.getPrice()+"元");
                }else {
                    holder.pointsTv.setText(point);
                }
            }else {
                holder.pointsIconIv.setVisibility(GONE);
                // The label is cleared first because holders are recycled and an empty price would
                // otherwise keep an earlier label.
                holder.pointsTv.setText("");
                if(!TextUtils.isEmpty(bean.getPrice())){
                    holder.pointsTv.setText(bean.getPrice()+"元");
                }
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page opens only when a global H5Bridge is available, but the
                    // statistics event is sent either way; the adapter's context must be an
                    // Activity for this cast.
                    H5Bridge h5Bridge = MiscUtils.getGlobalService();
                    if(h5Bridge != null){
                        h5Bridge.go2h5((Activity) context, h5Bridge.getGoodsDetailUrl(bean.getId()), true);
                    }
                    HashMap<String, String> maps  = new HashMap<>(1);
                    maps.put("goodsId", bean.getId());// 统计商品ID
                    Statistics.INSTANCE.liveEvent(mContext, "live_goods_item", maps);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero when no list was given.
            return list == null? 0 : list.size();
        }
    }

    public void setOnClosedListener(OnClosedListener listener){
        this.onClosedListener = listener;
    }
}
