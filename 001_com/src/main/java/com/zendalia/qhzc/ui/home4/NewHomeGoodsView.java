/*
 * A RelativeLayout that fetches a goods list as soon as it is constructed and shows it in a
 * two-column grid. Each cell has a rounded thumbnail, a name and a points or price label, and
 * tapping a cell opens a web page. An empty result hides the view, and an empty or failed result
 * schedules another fetch two seconds later, up to MAX_RETRY fetches per cycle. goodsList is
 * shared by reference with the adapter, so each successful load refills it in place and then
 * notifies the adapter.
 */
package com.zendalia.qhzc.ui.home4;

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
 * 首页下方积分Mall周边界面
 */
public class NewHomeGoodsView extends RelativeLayout {


    /**
     * Counts all fetches in a cycle, the first one included. After the fifth fetch, retryCount is
     * 5 and no further retry is posted.
     */
    private static final int MAX_RETRY = 5;
    private Context context;
    private RecyclerView recyclerView;
    private List<QueryGoodsListResp.QueryGoodsListBean> goodsList;
    private NewHomeGoodsView.GoodsAdapter adapter;

    /**
     * Posts the delayed retries.
     */
    private SafeHandler delayHelper = new SafeHandler();

    /**
     * Incremented by every loadGoods call and reset to 0 only by refresh.
     */
    private int retryCount = 0;

    public NewHomeGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewHomeGoodsView(Context context) {
        this(context, null);
    }

    public NewHomeGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_home_goods_new, this);

        // The list is created before setupRecycler, so the adapter receives this same instance.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        setupRecycler();
        loadGoods();
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.rv_goods);
        // Two columns, with spacing values of 20 for top, left and right passed to the helper
        // under its string keys.
        GridLayoutManager layout = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layout);
        layout.setOrientation(GridLayoutManager.VERTICAL);
        HashMap<String, Integer> spaceInfo = new HashMap<>();
        spaceInfo.put("top_decoration", 20);
        spaceInfo.put("left_decoration", 20);
        spaceInfo.put("right_decoration", 20);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecorationHelper(spaceInfo));
        adapter = new NewHomeGoodsView.GoodsAdapter(context, goodsList);
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        // Starts a new cycle, so another MAX_RETRY fetches become possible.
        retryCount = 0;
        loadGoods();
    }

    private void loadGoods() {
        retryCount++;
        QueryGoodsListReq req = new QueryGoodsListReq();
        Network.getBNApi().queryGoodsList(new OutMessage<QueryGoodsListReq>(req))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<QueryGoodsListResp>(context, false) {
                    @Override
                    public void _onNext(QueryGoodsListResp queryGoodsListResp) {
                        List<QueryGoodsListResp.QueryGoodsListBean> list = queryGoodsListResp.getQueryGoodsList();
                        // A null or empty list hides the view and schedules a retry; the
                        // previously shown items stay in goodsList.
                        if (list != null && list.size() != 0) {
                            NewHomeGoodsView.this.setVisibility(View.VISIBLE);
                            goodsList.clear();
                            goodsList.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            NewHomeGoodsView.this.setVisibility(View.GONE);
                            scheduleRetry();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        scheduleRetry();
                    }
                });
    }

    private void scheduleRetry() {
        // Example: failed fetches with retryCount at 1 to 4 each post a retry, but the fifth one
        // returns here.
        if (retryCount >= MAX_RETRY) {
            return;
        }
        delayHelper.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                loadGoods();
            }
        }, 2000L);
    }

    private static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private TextView nameText;
        private ImageView pointIcon;
        private TextView pointText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_goods_pic);
            nameText = itemView.findViewById(R.id.tv_goods_name);
            pointIcon = itemView.findViewById(R.id.iv_goods_point_icon);
            pointText = itemView.findViewById(R.id.tv_goods_point);
        }
    }

    /**
     * Holds the caller's list rather than a copy, so clearing or refilling goodsList changes what
     * it shows.
     */
    class GoodsAdapter extends RecyclerView.Adapter<NewHomeGoodsView.GoodsViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<QueryGoodsListResp.QueryGoodsListBean> goods;

        public GoodsAdapter(Context context, List<QueryGoodsListResp.QueryGoodsListBean> goods) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.goods = goods;
        }

        @NonNull
        @Override
        public NewHomeGoodsView.GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup Viewgroup, int i) {
            GoodsViewHolder goodsViewHolder;
            View contentView = this.inflater.inflate(R.layout.item_home_goods, Viewgroup, false);
            goodsViewHolder = new NewHomeGoodsView.GoodsViewHolder(contentView);

            return goodsViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull NewHomeGoodsView.GoodsViewHolder goodsViewHolder, int position) {
            final QueryGoodsListResp.QueryGoodsListBean bean = goods.get(position);
            // A null entry leaves the holder as it was.
            if (bean == null) return;

            Glide.with(context).load(bean.getThumbnailUrl())
                    .asBitmap()
                    .transform(new CenterCrop(context), new RoundedBitmapTransformation(context, 14))
                    .into(goodsViewHolder.picture);

            goodsViewHolder.nameText.setText(bean.getName());
            String point = "";
            // Positive discount points win over regular points. Integer.parseInt throws on
            // non-numeric text. Example: discount "0", points "300" and price "9.9" give
            // "300+9.9元".
            if (!TextUtils.isEmpty(bean.getDiscountPoints()) && Integer.parseInt(bean.getDiscountPoints())>0) {
                point = bean.getDiscountPoints();
            } else if (!TextUtils.isEmpty(bean.getPoints()) && Integer.parseInt(bean.getPoints())>0) {
                point = bean.getPoints();
            }

            if (!TextUtils.isEmpty(point)) {
                goodsViewHolder.pointIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(bean.getPrice()) && Double.parseDouble(bean.getPrice())>0) {
                    goodsViewHolder.pointText.setText(point + "+" + bean.getPrice() + "元");
                } else {
                    goodsViewHolder.pointText.setText(point);
                }
            } else {
                // Resets both views because holders are reused. Example: no points and price "9.9"
                // show "9.9元" with the icon hidden.
                goodsViewHolder.pointIcon.setVisibility(GONE);
                goodsViewHolder.pointText.setText("");
                if (!TextUtils.isEmpty(bean.getPrice())) {
                    goodsViewHolder.pointText.setText(bean.getPrice() + "元");
                }
            }

            goodsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap with an empty map and the goods id and name, then opens the
                    // mall page built from getId().
                    HashMap<String,String> map = new HashMap<>(2);
                    Statistics.INSTANCE.adCollectEvent(NewHomeGoodsView.this.context, "homePage_ShopAd", map, bean.getGoodsId(), bean.getName());
                    WebviewActivity.start(context, WebUrls.getMallGoodsUrl(bean.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return goods == null ? 0 : goods.size();
        }
    }
}
