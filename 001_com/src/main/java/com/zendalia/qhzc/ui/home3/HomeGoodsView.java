/*
 * Shows a two-column grid of shop goods and starts loading them as soon as it is constructed. A
 * non-empty reply refills goodsList, the same list instance the GoodsAdapter holds, and makes the
 * view visible. An empty reply hides the view, an error leaves visibility unchanged, and both
 * schedule a retry. Retries run two seconds apart under a shared retryCount, and refresh resets
 * that count to begin a new round. Each cell shows a picture, a name and a points-or-price label;
 * a tap records a statistics event and then opens the goods page in a web view.
 */
package com.zendalia.qhzc.ui.home3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.QueryGoodsListReq;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import app.util.RecyclerViewSpacesItemDecorationHelper;

/**
 *   首页商品列表
 */
public class HomeGoodsView extends RelativeLayout {

    /**
     * Caps the requests in one round: loadGoods counts itself before sending, so a round is the
     * first request plus at most four retries (counts 1 through 5).
     */
    private static final int MAX_RETRY_COUNT = 5;
    private Context context;
    private List<QueryGoodsListResp.QueryGoodsListBean> goodsList;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private SafeHandler delayHandler = new SafeHandler();
    /**
     * Number of requests sent in the current round; only refresh resets it.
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
        // The list must exist before initRecyclerView, because the adapter keeps this same
        // instance and later loads fill it in place.
        if (goodsList == null){
            goodsList = new ArrayList<>();
        }
        initRecyclerView();
        // Loading starts at construction, so even a view inflated from XML fetches goods without
        // any call from its host.
        loadGoods();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_goods);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_decoration", 20);
        spaceMap.put("left_decoration", 20);
        spaceMap.put("right_decoration", 20);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecorationHelper(spaceMap));
        goodsAdapter = new GoodsAdapter(context, goodsList);
        recyclerView.setAdapter(goodsAdapter);
    }

    public void refresh(){
        // Resetting first gives a fresh five-request budget, even if an earlier round used it all.
        retryCount = 0;
        loadGoods();
    }

    private void loadGoods(){
        // Counted before the request is sent, so scheduleRetry already sees the attempt just made.
        retryCount++;
        QueryGoodsListReq queryGoodsListReq = new QueryGoodsListReq();
        Network.getBNApi().queryGoodsList(new OutMessage<>(queryGoodsListReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<QueryGoodsListResp>(context,false) {
                    @Override
                    public void _onNext(QueryGoodsListResp resp) {
                        onGoodsLoaded(resp);
                    }

                    public void onGoodsLoaded(QueryGoodsListResp resp){
                        // This local shadows the field, which is why the updates below go through
                        // HomeGoodsView.this.
                        List<QueryGoodsListResp.QueryGoodsListBean> goodsList = resp.getQueryGoodsList();
                        if (goodsList == null || goodsList.size() == 0) {
                            // A null or empty list hides the whole section and still uses up one
                            // of the round's attempts.
                            HomeGoodsView.this.setVisibility(GONE);
                            HomeGoodsView.this.scheduleRetry();
                        } else {
                            HomeGoodsView.this.setVisibility(VISIBLE);
                            // The list is cleared and refilled in place rather than replaced, so
                            // the adapter's reference stays valid when notifyDataSetChanged runs.
                            HomeGoodsView.this.goodsList.clear();
                            HomeGoodsView.this.goodsList.addAll(goodsList);
                            HomeGoodsView.this.goodsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // An error schedules a retry without changing visibility, so the section
                        // keeps its previous state.
                        HomeGoodsView.this.scheduleRetry();
                    }
                });
    }

    private void scheduleRetry() {
        // Example: after the fifth request fails, retryCount is 5, this check fails, and no
        // further retry is posted until refresh.
        if (retryCount < MAX_RETRY_COUNT){
            delayHandler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGoods();
                }
            },2000L);
        }
    }


    class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        private List<QueryGoodsListResp.QueryGoodsListBean> goodsList;
        private Context context;
        private LayoutInflater inflater;

        public GoodsAdapter(Context context, List<QueryGoodsListResp.QueryGoodsListBean> goodsList) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.goodsList = goodsList;
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_home_goods, parent, false);
            return new GoodsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            QueryGoodsListResp.QueryGoodsListBean bean = goodsList.get(position);
            // A null entry returns early, so the recycled holder keeps showing whatever it showed
            // before.
            if (bean == null) {
                return;
            }
            // The image is center-cropped first and then passed through
            // RoundedBitmapTransformation with 14.
            Glide.with(context)
                    .load(bean.getThumbnailUrl())
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedBitmapTransformation(context, 14)})
                    .into(holder.picImage);
            holder.nameText.setText(bean.getName());

            // Label rule: positive discount points win over positive regular points. Both strings
            // must be integer text, because Integer.parseInt throws on anything else, such as
            // "1.5".
            String point = "";
            if (!TextUtils.isEmpty(bean.getDiscountPoints()) &&
                    Integer.parseInt(bean.getDiscountPoints()) > 0) {
                point = bean.getDiscountPoints();
            } else if (!TextUtils.isEmpty(bean.getPoints()) &&
                    Integer.parseInt(bean.getPoints()) > 0) {
                point = bean.getPoints();
            }
            // When points are shown, the icon appears and a positive price is appended; for
            // example discount "0", points "300" and price "9.9" give "300+9.9元". The price must
            // parse as a double.
            if (!TextUtils.isEmpty(point)) {
                holder.pointIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(bean.getPrice()) &&
                        Double.parseDouble(bean.getPrice()) > 0) {
                    holder.pointText.setText(point + "+" + bean.getPrice() + "元");
                } else {
                    holder.pointText.setText(point);
                }
            } else {
                holder.pointIcon.setVisibility(GONE);
                // Cleared first so a recycled cell shows no stale label when the price is empty.
                // Here the price has no positivity check, so no points with price "5" gives "5元",
                // and "0" gives "0元", with the icon hidden.
                holder.pointText.setText("");
                if (!TextUtils.isEmpty(bean.getPrice())) {
                    holder.pointText.setText(bean.getPrice() + "元");
                }
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> popMap = new HashMap<>(2);
                    // Logs the ad event with an empty map and the goods id and name, then opens
                    // the mall page built from getId, a different getter from the getGoodsId used
                    // for the event.
                    Statistics.INSTANCE.adCollectEvent(HomeGoodsView.this.context, "homePage_ShopAd", popMap, bean.getGoodsId(), bean.getName());
                    WebviewActivity.start(context, WebUrls.getMallGoodsUrl(bean.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsList == null ? 0 : goodsList.size();
        }
    }

    /**
     * Looks up the four cell views once, so binding does not search the layout again.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private TextView nameText;
        private ImageView pointIcon;
        private TextView pointText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.picImage = itemView.findViewById(R.id.iv_goods_pic);
            this.nameText = itemView.findViewById(R.id.tv_goods_name);
            this.pointIcon = itemView.findViewById(R.id.iv_goods_point_icon);
            this.pointText = itemView.findViewById(R.id.tv_goods_point);
        }


    }

}
