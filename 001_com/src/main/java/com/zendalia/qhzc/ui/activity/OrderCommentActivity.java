/*
 * Runs the order rating screen: it reads the order number, city and business type from the
 * launching intent, then starts independent requests for a medal dialog, a per-order activity
 * popup, an ad banner and the star-rating configuration. Picking stars reveals the comment area
 * and fills a two-column label grid from that configuration, while updateSubmitEnabled keeps the
 * submit button in step with the label rule. Submitting sends the star count, trimmed text and
 * selected label ids; on success commentSuccess is set, a LabelHolder event is posted, and a
 * coupon/share request decides whether to open the share screen for a result or close at once.
 * exitPage is the single exit path and returns RESULT_OK only after a successful rating. onDestroy
 * cancels the held subscriptions and reports how long the banner was on screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.activity.TripShareActivity;
import cn.com.gallelia.fszl.callback.InputLengthWatcher;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.widget.DotView;
import cn.com.gallelia.fszl.widget.FSRatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.GoLdyPageProxy;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.OrderCommentAdsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.adapter.StarLabelAdapter;
import qhzc.zendalia.com.itemdecoration.GridSpacingItemDecoration;
import qhzc.zendalia.com.model.CouponSendReq;
import qhzc.zendalia.com.model.CouponSendResp;
import qhzc.zendalia.com.model.OrderCommentReq;
import qhzc.zendalia.com.model.OrderCommentResp;
import qhzc.zendalia.com.model.OrderEvaluationConfigsReq;
import qhzc.zendalia.com.model.OrderEvaluationConfigsResp;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoResp;
import qhzc.zendalia.com.model.TrafficExcActReq;
import qhzc.zendalia.com.model.TrafficExcActResp;
import net.LoggingResultCallback;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.MedalDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Subscription;

/**
 * 订单评价页
 */
public class OrderCommentActivity extends BaseActivity {
    /**
     * Request code for the share screen; onActivityResult matches only this code and then closes
     * the page whatever result the share screen returned.
     */
    private static final int SHARE_REQUEST_CODE = 222;
    private TitleBar titleBar; // 标题栏
    private TextView descText; // 描述语句
    private TextView referenceLineText; // 参考线文本
    private FSRatingBar ratingBar; // 评分条
    private TextView ratingTextView; // 评分文本
    private RecyclerView labelsRecyclerView; // 星级/标签列表
    private EditText commentInput; // 评论输入框
    private TextView wordCountText; // 评论字数统计
    private Button submitButton; // 提交按钮
    private ViewPager adsViewPager; // 广告位（轮播）
    private DotView dotIndicator; // 指示点
    private String orderNo; // 订单编号
    private String cityId; // 城市 ID
    private String businessType; // 订单业务类型
    private StarLabelAdapter starLabelAdapter; // 星级标签适配器
    /**
     * Set only when the save request succeeds; exitPage uses it to return RESULT_OK, a second tap
     * on submit just closes the page, and it is carried across recreation through the saved
     * instance state.
     */
    private boolean commentSuccess; // 订单评价成功标志：true-已评价 false-未评价
    private Subscription adsSubscription; // 广告请求订阅
    private boolean showAchieve; // 是否显示勋章
    private Subscription achieveSubscription; // 勋章请求订阅
    /**
     * Null until the configuration request succeeds; onRatingChanged treats null as a cue to
     * request it again.
     */
    private OrderEvaluationConfigsResp evaluationConfigs; // 星级评价配置
    private Subscription configSubscription; // 评价配置请求订阅
    /**
     * This same list instance is handed to StarLabelAdapter, so updateStarLabels must refill it in
     * place with clear and addAll rather than assign a new list, and updateSubmitEnabled reads
     * selection straight from it.
     */
    private List<OrderEvaluationConfigsResp.StarEvaluationBean> starEvaluationList = new ArrayList<>(); // 星级评价列表
    /**
     * Stays -1 until a non-empty banner is shown; onDestroy reports display time only when this is
     * positive.
     */
    private long adShowStartTime = -1; // 广告展示开始时间

    @Override
    protected void hideKeyboard(View v) {
        super.hideKeyboard(v);
        // Clearing focus after hiding the keyboard leaves no field focused; any exception, such as
        // a null view, is swallowed so hiding never crashes the page.
        try {
            // 清除节点的焦点
            v.clearFocus();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        descText = findViewById(R.id.tv_desc);
        referenceLineText = findViewById(R.id.tv_reference_line);
        ratingBar = findViewById(R.id.ratingBar);
        ratingTextView = findViewById(R.id.tv_rating_text);
        labelsRecyclerView = findViewById(R.id.rvLabels);
        commentInput = findViewById(R.id.et_comment_content);
        wordCountText = findViewById(R.id.tv_word_count);
        submitButton = findViewById(R.id.btn_submit);
        adsViewPager = findViewById(R.id.viewPager);
        dotIndicator = findViewById(R.id.dotView);
    }

    @Override
    protected void initListener() {
        // 标题栏返回按钮点击事件
        titleBar.setOnClickListener(this);
        // 提交按钮点击事件
        submitButton.setOnClickListener(this);
        // 评论输入框长度监听
        commentInput.addTextChangedListener(new InputLengthWatcher(commentInput, InputLengthWatcher.DEFAULT_MODE));
        // 评论输入框字数监听
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Counter text is the current field length over a fixed 200, e.g. 37
                    // characters gives "37/200"; it counts untrimmed text, while submit sends the
                    // trimmed text.
                    String text = commentInput.getText().toString().length() + "/200";
                    wordCountText.setText(text);
                } catch (Exception ignore) {
                }
            }
        });
        // 评分条评分状态监控
        ratingBar.setOnRatingChangedListener((ratingBar, stars) -> onRatingChanged(ratingBar, stars));
    }

    /**
     * 评分条评分状态监控
     */
    private void onRatingChanged(FSRatingBar ratingBar, int stars) {
        // Only 1 to 5 stars are accepted; any other value shows a prompt and leaves the screen
        // unchanged.
        if (stars < 1 || stars > 5) {
            ToastUtils.makeToast(activity, "请选择评价星级");
            return;
        }

        // 有评价数据
        if (evaluationConfigs != null) {
            // With configuration already loaded the comment area and label grid are updated
            // immediately.
            updateRatingState(stars);
            return;
        }

        // 无评价数据则加载
        loadEvaluationConfigs(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 读取页面跳转带过来的参数
        Intent intent = getIntent();
        // When extras are missing orderNo stays null; submitComment then refuses to submit because
        // of its empty check.
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            cityId = intent.getStringExtra("cityId");
            businessType = intent.getStringExtra("businessType");
            showAchieve = intent.getBooleanExtra("isShowAchieve", false);
        }
        // 显示勋章
        if (showAchieve) {
            showAchieveDialog();
        }
        // 查询订单活动并弹框
        showTrafficExcActDialog();
        // 加载广告
        loadAdvert();
        // 加载评分/评价配置数据
        loadEvaluationConfigs(true);
        HtmlTextUtils.setHtmlText(descText, "本次用车满意吗？评价<b><font color=#0692fe>送云朵</font></b>噢！");

        // The grid sits inside the page layout, so nested scrolling is switched off and it is kept
        // from taking touch focus away from the comment field.
        labelsRecyclerView.setNestedScrollingEnabled(false);
        labelsRecyclerView.setFocusableInTouchMode(false);
        // 星级评价列表
        starLabelAdapter = new StarLabelAdapter(starEvaluationList);
        // Two-column spacing of 14dp both ways; the span count here must match the
        // GridLayoutManager's 2 or the spacing is computed for the wrong column count.
        labelsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(activity, 14.0F), DensityUtil.dp2px(activity, 14.0F)));
        labelsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        labelsRecyclerView.setAdapter(starLabelAdapter);
        // 星级标签点击事件
        starLabelAdapter.setOnStarClickListener((view, position) -> onStarLabelClicked(view, position));
    }

    /**
     * 星级标签点击事件
     */
    private void onStarLabelClicked(View view, int position) {
        // Toggles the flag on the bean held in starEvaluationList, redraws only that cell and
        // recomputes whether submit is allowed.
        OrderEvaluationConfigsResp.StarEvaluationBean item = starLabelAdapter.getEvaluation(position);
        item.setSelected(!item.isSelected());
        starLabelAdapter.notifyItemChanged(position);
        updateSubmitEnabled();
    }

    /**
     * 查询订单活动并弹框
     */
    private void showTrafficExcActDialog() {
        // The popup is shown at most once per order: the order is marked only after a dialog with
        // a picture is shown, so orders without an activity are queried again on every visit.
        if (PrefsCache.isTrafficExcActOrder(this, orderNo)) { // 已弹过活动框
            return;
        }

        // 查询订单活动
        TrafficExcActReq req = new TrafficExcActReq();
        req.setOrderNo(orderNo);
        req.setCityId(cityId);
        // Failures are ignored in _onError, so a failed query simply shows no popup.
        Network.getBNApi().queryTrafficExcAct(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object obj) {
                        TrafficExcActResp resp = (TrafficExcActResp) obj;
                        // 有活动图片
                        if (resp != null && !TextUtils.isEmpty(resp.getActiPic())) {
                            // 活动弹框
                            new OrderCommentAdsDialog(activity, resp.getActiPic()).setClickListener(view -> {
                                // 带了链接则跳转
                                if (!TextUtils.isEmpty(resp.getActiLink())) {
                                    WebviewActivity.start(activity, resp.getActiLink());
                                }
                                // 活动点击统计
                                HashMap<String, String> map = new HashMap<>();
                                // Click statistics are sent whether or not the activity carries a
                                // link.
                                map.put("_detail_id", resp.getActiId());
                                map.put("_detail_name", resp.getActiName());
                                Statistics.INSTANCE.orderEvent(activity, "traffic_exc_act_event", map);
                            }).show();

                            // 缓存已弹框
                            PrefsCache.markTrafficExcActOrder(activity, orderNo);
                        }
                    }

                    @Override
                    public void _onError(String code, String error) {
                    }
                });
    }

    /**
     * 显示勋章框
     */
    private void showAchieveDialog() {
        // Any earlier medal request is cancelled first; the new subscription is kept so onDestroy
        // can cancel it.
        SubscriptionUtils.unsubscribe(achieveSubscription);
        QueryCurrentAchieveByUmNoReq req = new QueryCurrentAchieveByUmNoReq();
        achieveSubscription = MiscUtils.getApiService().queryCurrentAchieveByUmNo(this, req, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                // 检查当前Activity是否有效
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                QueryCurrentAchieveByUmNoResp resp = (QueryCurrentAchieveByUmNoResp) response;
                if (resp != null && resp.getResultList() != null && resp.getResultList().size() > 0) {
                    // 显示勋章框
                    new MedalDialog(activity, resp.getResultList(), umNo -> {
                        Statistics.INSTANCE.userCenterEvent(activity, "userCenter_achievement_share");
                        if (ActivityRouter.getService() != null) {
                            ActivityRouter.getService().go2h5(activity, WebUrls.getSharingMedalUrl(umNo));
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(String reason, String errorCode) {
                super.onFailure(reason, errorCode);
            }
        });
    }

    /**
     * 广告加载
     */
    private void loadAdvert() {
        // Guard against stacking requests: a request still in flight blocks a new one, while a
        // finished or cancelled one allows reloading.
        if (adsSubscription != null && !adsSubscription.isUnsubscribed()) {
            return;
        }

        MyLocation location = CacheData.INSTANCE.getLastLocation();
        // Ads need a cached non-default location; the city code comes from that location, not from
        // the cityId passed in the intent.
        if (!location.notDefault()) {
            return;
        }
        AdvertReq req = new AdvertReq();
        req.setCityId(location.getCitycode());
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("6");
        // The ad request uses fixed position, type, product and picture codes set just above.
        adsSubscription = Network.getBNApi().showAdvertList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object obj) {
                        AdvertiResp advertiResp = (AdvertiResp) obj;
                        if (advertiResp != null && advertiResp.getAdvertList() != null && advertiResp.getAdvertList().size() > 0) {
                            showAdverts(advertiResp.getAdvertList());
                            // Timing starts only when at least one advert is shown, so an empty
                            // result leaves adShowStartTime at -1.
                            adShowStartTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void _onError(String code, String reason) {
                    }
                });
    }

    /**
     * 广告展示
     */
    private void showAdverts(List<AdvertiResp.AdvertListBean> adverts) {
        // One full-size ImageView per advert, with 7dp side padding so neighbouring pages show a
        // gap.
        List<View> views = new ArrayList<>(adverts.size());
        // 广告间距留出一些
        int padding = DensityUtil.dp2px(this, 7f);
        for (int i = 0; i < adverts.size(); i++) {
            final AdvertiResp.AdvertListBean bean = adverts.get(i);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setLayoutParams(params);
            views.add(imageView);
            loadImage(imageView, bean.getPicUrl());
            // bean is final per iteration, so each page's click reports and opens its own advert.
            imageView.setOnClickListener(v -> onAdClick(bean, v));
        }
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(views);
        // Keeps up to two pages on each side alive, so the prebuilt image views are not repeatedly
        // detached and reattached.
        adsViewPager.setOffscreenPageLimit(2);
        adsViewPager.setAdapter(bannerPagerAdapter);
        dotIndicator.setViewPager(adsViewPager);
        // Dots appear only for two or more adverts; a single advert shows the pager with no
        // indicator, and none hides both.
        if (adverts.size() >= 2) {
            dotIndicator.setVisibility(View.VISIBLE);
        } else {
            dotIndicator.setVisibility(View.GONE);
        }
        if (adverts.size() >= 1) {
            adsViewPager.setVisibility(View.VISIBLE);
        } else {
            adsViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 广告点击事件
     */
    private void onAdClick(AdvertiResp.AdvertListBean bean, View v) {
        // Adverts without a link ignore clicks entirely, sending neither statistics nor
        // navigation.
        if (TextUtils.isEmpty(bean.getLinkUrl())) {
            return;
        }
        // The business type code is turned into a statistics label, e.g. "4" maps to the 现在短租
        // label and any unlisted code to 未知; with an empty type no statistics are sent but
        // navigation still happens.
        if (!TextUtils.isEmpty(businessType)) {
            HashMap<String, String> map = new HashMap<>(1);
            if (TextUtils.equals(businessType, "1")) {
                map.put("businessType", "现在分时");
            } else if (TextUtils.equals(businessType, "4")) {
                map.put("businessType", "现在短租");
            } else if (TextUtils.equals(businessType, "3")) {
                map.put("businessType", "预约分时");
            } else if (TextUtils.equals(businessType, "0")) {
                map.put("businessType", "预约短租");
            } else {
                map.put("businessType", "未知");
            }
            Statistics.INSTANCE.adCollectEvent(activity, "ads_from_order_comment", map, bean.getAdvertName(), bean.getKey());
        }
        GoLdyPageProxy.getInstance().goPage(activity, bean.getLinkType(), bean.getLinkUrl(), bean.getAppId(), bean.getAppId());
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView imageView, String url) {
        // A null view is ignored and Glide errors are swallowed, so a bad URL leaves an empty page
        // instead of crashing.
        if (imageView == null) {
            return;
        }
        try {
            // Center-crop runs before corner rounding so the rounded corners fall on the cropped
            // bitmap edges.
            Glide.with(this).load(url).asBitmap()
                    .transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }


    /**
     * pagerAdapter
     */
    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Views are built once in showAdverts; the adapter only attaches and detaches these same
         * instances.
         */
        private List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the view itself, matching what instantiateItem returns.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            try {
                // addView throws if the view still has a parent; the exception is logged and the
                // view is still returned so paging continues.
                container.addView(view);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view at the same position instantiateItem added, keeping attach and
            // detach paired.
            container.removeView(views.get(position));
        }
    }

    /**
     * 加载评分/评价配置数据
     *
     * @param isFirstLoading 是否需要显示 loading
     */
    private void loadEvaluationConfigs(boolean isFirstLoading) {
        // 请求未完成则忽略
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            // Prevents overlapping configuration requests when several rating changes arrive
            // before the first answer.
            return;
        }

        // With an invalid context or no network nothing is requested and evaluationConfigs stays
        // null, so the next rating change tries again.
        if (!MiscUtils.isContextValid(activity)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable((Context) activity)) {
            return;
        }

        // 请求对象
        OrderEvaluationConfigsReq req = new OrderEvaluationConfigsReq();

        // 接口请求
        configSubscription = Network.getBNApi().queryOrderEvaluationConfigs(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, isFirstLoading) {
                    @Override
                    public void _onNext(Object obj) {
                        OrderEvaluationConfigsResp resp = (OrderEvaluationConfigsResp) obj;

                        // 记录评价配置数据
                        evaluationConfigs = resp;
                        // Applies stars the user picked while the request was pending, so the
                        // labels appear without another tap.
                        if (ratingBar.getRating() > 0) {
                            updateRatingState(ratingBar.getRating());
                        }
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // The server error text is shown; evaluationConfigs keeps its previous
                        // value.
                        ToastUtils.makeToast(activity, error);
                    }
                });
    }

    /**
     * 评分星级切换
     */
    private void updateRatingState(int stars) {
        // Each view is changed only when not already in its target state: the reference line is
        // hidden, and the rating text, input, counter and submit button are shown.
        if (referenceLineText.getVisibility() != View.GONE) {
            referenceLineText.setVisibility(View.GONE);
        }
        if (ratingTextView.getVisibility() != View.VISIBLE) {
            ratingTextView.setVisibility(View.VISIBLE);
        }
        if (commentInput.getVisibility() != View.VISIBLE) {
            commentInput.setVisibility(View.VISIBLE);
        }
        if (wordCountText.getVisibility() != View.VISIBLE) {
            wordCountText.setVisibility(View.VISIBLE);
        }
        if (submitButton.getVisibility() != View.VISIBLE) {
            submitButton.setVisibility(View.VISIBLE);
        }
        // 评分星级标签文本
        updateStarLabels(stars);
    }

    /**
     * 评分星级标签文本
     */
    private void updateStarLabels(int stars) {
        // Without configuration nothing more happens; the visibility changes made by
        // updateRatingState still stand.
        if (evaluationConfigs == null) {
            return;
        }

        // 查找标签配置
        OrderEvaluationConfigsResp.StarBean starBean = evaluationConfigs.getStarlabel(stars);

        // 设置标签文本
        if (starBean != null) {
            ratingTextView.setText(starBean.getStarName());
        }

        // 列表刷新
        List<OrderEvaluationConfigsResp.StarEvaluationBean> dataList = starBean != null ? starBean.getStarList() : null;
        // No labels for this star count hides the grid; the list and submit state are only
        // refreshed in the else branch.
        if (dataList == null || dataList.size() == 0) {
            labelsRecyclerView.setVisibility(View.GONE);
        } else {
            if (labelsRecyclerView.getVisibility() != View.VISIBLE) {
                labelsRecyclerView.setVisibility(View.VISIBLE);
            }

            // Refilled in place because the adapter holds this list instance; notifyDataSetChanged
            // then redraws every cell.
            starEvaluationList.clear();
            starEvaluationList.addAll(dataList);
            starLabelAdapter.notifyDataSetChanged();

            // 同步评价提交按钮状态
            updateSubmitEnabled();
        }
    }

    /**
     * 评价提交按钮状态
     */
    private void updateSubmitEnabled() {
        // Below five stars at least one selected label is required; five stars enables submit with
        // none. E.g. 3 stars and nothing selected disables it, and selecting one label enables it.
        if (ratingBar.getRating() != 5) { // 非五星，则需要选择标签
            boolean isSelected = false;
            for (int i = 0; i < starEvaluationList.size(); i++) {
                OrderEvaluationConfigsResp.StarEvaluationBean bean = starEvaluationList.get(i);
                if (bean.isSelected()) {
                    isSelected = true;
                    break;
                }
            }
            submitButton.setEnabled(isSelected);
        } else { // 五星，允许不选标签
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button and submit ids act; clicks from other views fall through the
        // switch.
        switch (view.getId()) {
            // 标题栏返回按钮
            case R.id.title_bar_back:
                exitPage();
                break;
            case R.id.btn_submit:
                submitComment();
                break;
        }
    }

    /**
     * 提交订单评论
     */
    private void submitComment() {
        // 成功后不再重复提交
        if (commentSuccess) {
            exitPage();
            ToastUtils.toast(activity, "订单已评价");
            return;
        }

        // 无订单编号时无法提交
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast(activity, "数据异常，无法提交");
            return;
        }

        // 星级变量校验
        int stars = ratingBar.getRating();
        // A rating of 0 means no star has been chosen yet.
        if (stars == 0) {
            ToastUtils.toast(activity, "请先选择评价星级");
            return;
        }

        String evaluationContent = commentInput.getText().toString().trim(); // 评论内容
        // Stays null when the grid has no items and is sent as null; otherwise it holds the
        // selected label ids and may be empty.
        List<String> labelDetailList = null; // 选中的标签 ID
        // 标签数据
        if (starLabelAdapter.getItemCount() > 0) {
            labelDetailList = new ArrayList<>();
            for (int i = 0; i < starLabelAdapter.getItemCount(); i++) {
                if (starLabelAdapter.getEvaluation(i).isSelected()) {
                    labelDetailList.add(starLabelAdapter.getEvaluation(i).getLabelId());
                }
            }
        }
        // Applies the same label rule as updateSubmitEnabled at submit time, e.g. 4 stars with no
        // selected label is stopped with a prompt.
        if (ratingBar.getRating() < 5 && (labelDetailList == null || labelDetailList.size() == 0)) { // 非五星，需要校验标签
            ToastUtils.toast(activity, "请选择至少一个标签");
            return;
        }

        // 提交评论
        submitOrderComment(orderNo, stars + "", evaluationContent, labelDetailList);
    }

    /**
     * 提交评论请求
     */
    private void submitOrderComment(String orderNo, String star, String evaluationContent, List<String> labelDetailList) {
        // A non-cancelable loading dialog stays up through both the save and the coupon request;
        // it is dismissed on save failure here or at the end of sendCouponAndShare.
        LoadingDialog.showLoadingCancelable(activity, false);

        OrderCommentReq req = new OrderCommentReq();
        req.setOrderNo(orderNo);
        req.setStar(star);
        req.setEvaluationContent(evaluationContent);
        req.setLabelDetailList(labelDetailList);

        Network.getBNApi().saveOrderEvaluation(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object obj) {
                        OrderCommentResp resp = (OrderCommentResp) obj;
                        // 检查当前Activity是否有效
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // 评价成功
                        commentSuccess = true;
                        // 发送评价完成事件
                        EventBus.getDefault().post(new LabelHolder(orderNo));
                        // 加载优惠券分享框
                        sendCouponAndShare(orderNo);
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // 检查当前Activity是否有效
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, error);
                    }
                });
    }

    /**
     * 加载优惠券&分享框
     */
    private void sendCouponAndShare(String orderNo) {
        CouponSendReq req = new CouponSendReq();
        // The coupon request pairs the signed-in member number with the rated order.
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setOrderNo(orderNo);

        Network.getBNApi().shareOrderToAcquireCoupon(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object obj) {
                        CouponSendResp resp = (CouponSendResp) obj;
                        // 检查当前Activity是否有效
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        LoadingDialog.dismissLoading();

                        // 有分享文案则显示分享页
                        if (!TextUtils.isEmpty(resp.getShareTitle())) {
                            Intent intent = new Intent(activity, TripShareActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("title", resp.getShareTitle());
                            intent.putExtra("content", resp.getWeChatSharingCopywriting());
                            intent.putExtra("sms_content", resp.getsMSSharingCopywriting());
                            intent.putExtra("share_url", resp.getUrl());
                            activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
                        } else { // 无分享文案直接退出页面
                            exitPage();
                        }
                        ToastUtils.toast(activity, "评价成功");
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // 检查当前Activity是否有效
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // 优惠券&分享文案加载失败也不影响评价，正常显示评价成功
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, "评价成功");
                        exitPage();
                    }
                });
    }

    /**
     * 结束当前页面
     */
    private void exitPage() {
        // Several paths can call this, such as the share result, back press and a repeated submit,
        // so a page already finishing is left alone.
        if (isFinishing()) {
            return;
        }

        // Without a successful rating no result is set, so the caller gets the platform default
        // RESULT_CANCELED.
        if (commentSuccess) {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分享页返回
        if (requestCode == SHARE_REQUEST_CODE) {
            exitPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes through exitPage instead of the default handling, so the RESULT_OK rule
        // applies here too.
        exitPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onRestoreInstanceState or the success flag is lost
        // on recreation.
        outState.putBoolean("isCommentSuccess", commentSuccess);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        commentSuccess = savedInstanceState.getBoolean("isCommentSuccess");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the held requests; the save and coupon callbacks check isActivityAlive
        // instead.
        SubscriptionUtils.unsubscribe(adsSubscription);
        SubscriptionUtils.unsubscribe(achieveSubscription);
        SubscriptionUtils.unsubscribe(configSubscription);
        if (adShowStartTime > 0) {
            // Elapsed milliseconds since the banner appeared, e.g. shown for 12.5 seconds reports
            // 12500; zero or negative values are skipped.
            int duration = (int) (System.currentTimeMillis() - adShowStartTime);
            if (duration > 0) {
                Statistics.INSTANCE.userCenterEvent(activity, "ad_order_evaluation", null, duration);
            }
        }
    }
}
