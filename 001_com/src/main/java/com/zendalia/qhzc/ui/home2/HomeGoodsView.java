/*
 * Shows a two-column grid of goods fetched from the network, and keeps retrying the fetch until it
 * returns a non-empty list or the attempt limit is reached. Construction inflates the layout,
 * builds the grid and starts the first request, so the view loads itself without any call from the
 * host. The outer view and its adapter share one list object. A successful response clears and
 * refills that list in place and then notifies the adapter. Each item opens a web page for that
 * item's id when clicked, and records a statistics event with its position.
 */
package com.zendalia.qhzc.ui.home2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.util.SafeHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.QueryGoodsListReq;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import app.util.RecyclerViewSpacesItemDecorationHelper;

public class HomeGoodsView extends RelativeLayout {
    
    /**
     * Caps the total number of requests, not only the retries: retryCount is raised before each
     * request and checked in scheduleRetry.
     */
    private static final int MAX_RETRY_COUNT = 5;
    
    private Context context;
    
    private RecyclerView recyclerView;
    
    /**
     * The same list instance is handed to GoodsAdapter, so it has to be changed in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<QueryGoodsListResp.QueryGoodsListBean> goods;
    
    private GoodsAdapter adapter;
    
    private SafeHandler retryHandler = new SafeHandler();
    
    /**
     * Never reset, so the limit covers the whole life of this view, counting both error retries
     * and empty-result retries.
     */
    private int retryCount = 0;
    
    public HomeGoodsView(Context context) {
        this(context, null);
    }
    
    public HomeGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public HomeGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_home_goods, this);
        if (goods == null) {
            goods = new ArrayList<>(); 
        }
        initRecyclerView();
        // initRecyclerView must run first, because onGoodsLoaded calls notifyDataSetChanged on the
        // adapter it creates.
        loadGoods();
    }
    
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_goods);
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Spacing of 20 goes above, left and right of each item; no bottom key is given to the
        // decoration helper.
        HashMap<String, Integer> mapDecoration = new HashMap<>();
        mapDecoration.put("top_decoration", 20);
        mapDecoration.put("left_decoration", 20);
        mapDecoration.put("right_decoration", 20);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecorationHelper(mapDecoration));
        adapter = new GoodsAdapter(context, goods);
        recyclerView.setAdapter(adapter);
    }
    
    private void loadGoods() {
        // Raised before the request is built, so the first call makes the count 1. With
        // MAX_RETRY_COUNT at 5, calls run with counts 1 to 5, and the check after the fifth (5 <
        // 5) fails, giving at most five requests.
        retryCount++;
        QueryGoodsListReq queryGoodsListReq = new QueryGoodsListReq();
        ApiService.getApi().queryGoodsList(new OutMessage<>(queryGoodsListReq))
                .compose(new LoadingTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onGoodsLoaded((QueryGoodsListResp) o);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Any error reported by the subscriber leads to another attempt after the
                        // delay; the view's visibility is left as it was.
                        scheduleRetry();
                    }
                });
    }

    private void onGoodsLoaded(QueryGoodsListResp response) {
        List<QueryGoodsListResp.QueryGoodsListBean> data = response.getQueryGoodsList();
        // A missing or empty list hides the whole view and is treated like a failure for retrying.
        // Items from an earlier successful load stay in the adapter while it is hidden.
        if(data == null || data.size() == 0) {
            setVisibility(GONE);
            scheduleRetry();
        } else {
            setVisibility(VISIBLE);
            goods.clear();
            goods.addAll(data);
            adapter.notifyDataSetChanged();   
        }
    }
    
    private void scheduleRetry() {
        // Past the limit nothing is scheduled, and the view keeps whatever state the last response
        // left it in.
        if(retryCount < MAX_RETRY_COUNT) {
            // The runnable calls loadGoods 2000 ms later, which raises the count again before the
            // next request.
            retryHandler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGoods();
                }
            }, 2000L);
        }
    }

    /**
     * Non-static inner class, so its click handler can reach HomeGoodsView.this.context for the
     * statistics call.
     */
    class GoodsAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        private List<QueryGoodsListResp.QueryGoodsListBean> goods;

        private Context context;

        public GoodsAdapter(Context context, List<QueryGoodsListResp.QueryGoodsListBean> goods) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.goods = goods;
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_home_goods, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GoodsViewHolder goodHolder = (GoodsViewHolder) holder;
            // Captured as final for the click listener, which builds the page URL from this bound
            // item's id.
            final QueryGoodsListResp.QueryGoodsListBean good = goods.get(position);
            // The bitmap is center-cropped first and then rounded, with the value 14 passed to the
            // rounding transformation.
            Glide.with(context).load(good.getThumbnailUrl())
                    .asBitmap()
                    .transform(new CenterCrop(context), new RoundedBitmapTransformation(context, 14))
                    .into(goodHolder.picView);
            goodHolder.nameView.setText(good.getName());
            goodHolder.pointView.setText(good.getPoints());
            goodHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>(1);
                    // getAdapterPosition is read at click time, so the logged position is the
                    // item's current place in the adapter, not the one it had when bound.
                    map.put("position", "" + goodHolder.getAdapterPosition());
                    Statistics.INSTANCE.appExperienceEvent(HomeGoodsView.this.context, "homePage_ShopAd", map);   
                    WebviewActivity.start(GoodsAdapter.this.context, WebUrls.getMallGoodsUrl(good.getId()));
                } 
            });
        }
        
        @Override
        public int getItemCount() {
            return goods == null ? 0 : goods.size();
        }
    }

    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        
        private ImageView picView;
        
        private TextView nameView;
        
        private TextView pointView;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView); 
            picView = itemView.findViewById(R.id.iv_goods_pic);
            nameView = itemView.findViewById(R.id.tv_goods_name);
            pointView = itemView.findViewById(R.id.tv_goods_point);
        }
    }
}
