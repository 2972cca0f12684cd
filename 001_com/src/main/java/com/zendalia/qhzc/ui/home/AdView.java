/*
 * Shows a full-screen splash advert from a cached JSON entry and hides itself after a short
 * countdown or when the user skips it. The static requestAd fetches the advert list, stores the
 * first entry as JSON in shared preferences and preloads its picture, so a view built afterwards
 * can show it; a view already built does not reread the cache. Construction reads that cache and,
 * if the entry has a picture and its end time has not passed, makes the view visible and starts
 * the countdown. Every path that hides the view goes through the setVisibility override, which
 * stops the countdown and runs the close callback.
 */
package com.zendalia.qhzc.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.GoLdyPageProxy;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ShowAdReq;
import qhzc.zendalia.com.model.ShowAdResp;
import qhzc.zendalia.com.model.ShowAdResp.AdvertListBean;

import rx.Subscription;
import rx.functions.Action0;

public class AdView extends ConstraintLayout {
    private static final String TAG = "AdView";

    private static final String PREFS_NAME = "cache_ad";
    private static final String KEY_AD_CACHE = "key_frist_adonline";

    /**
     * Static guard shared by every caller of requestAd; a call made while it is true returns
     * without sending a request.
     */
    private static boolean requesting;

    /** 是否手动跳过 */
    private boolean skipped;

    /**
     * Mirrors the last value passed to setVisibility: true for anything other than GONE.
     * setCloseCallback uses it to tell the caller whether an ad is on screen.
     */
    private boolean visible;

    /**
     * Seconds left before auto-close; each countdown tick subtracts one, so the ad closes about
     * four seconds after showAd and the skip label reads 3, 2, 1.
     */
    private int countdown = 4;

    private Runnable countdownTask;

    private View contentView;
    /** 跳过按钮 */
    private TextView skipView;
    /** 广告图 */
    private ImageView adImage;
    /** 广告详情按钮 */
    private TextView detailView;

    /**
     * Run each time the view is set GONE, whether by the skip button or by the end of the
     * countdown.
     */
    private Action0 closeCallback;

    private Context context;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_ad, this);

        bindViews();
        setListeners();

        // Runs inside the constructor, so visible already reflects whether a cached ad is showing
        // by the time the host calls setCloseCallback.
        showCachedAd();
    }

    /**
     * @return true, 设置后立刻处理
     */
    public boolean setCloseCallback(Action0 closeCallback) {
        // Returns true when no ad is on screen, so the caller should go on at once; when false,
        // the callback runs once the ad is hidden.
        this.closeCallback = closeCallback;
        return !visible;
    }

    private void bindViews() {
        skipView = findViewById(R.id.tv_skip);
        adImage = findViewById(R.id.iv_ad);
        detailView = findViewById(R.id.tv_ad_detail);
    }

    private void setListeners() {
        skipView.setOnClickListener(v -> onSkipClick(v));
    }

    private void onSkipClick(View v) {
        skipped = true;
        Statistics.INSTANCE.userCenterEvent(context, "frist_page_ad_opened");
        // Hiding through the override also removes the countdown task and runs the close callback;
        // the skipped flag additionally stops a tick that is already running from doing anything.
        setVisibility(GONE);
        visible = false;
    }

    private void showCachedAd() {
        // An empty string means no ad: it is the default when nothing is cached and the value
        // requestAd writes when the server returns an empty list.
        String adCacheStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_AD_CACHE, "");
        if (TextUtils.isEmpty(adCacheStr)) {
            return;
        }
        try {
            // Malformed JSON or a failing getter lands in the catch below and simply leaves the ad
            // hidden.
            AdvertListBean bean = new Gson().fromJson(adCacheStr, AdvertListBean.class);
            if (bean == null || TextUtils.isEmpty(bean.getPicUrl())) {
                return;
            }
            long endTime = bean.getEndTimeDate();
            // The ad shows only while the current time in milliseconds is before getEndTimeDate;
            // an expired entry stays cached but is ignored.
            if (System.currentTimeMillis() < endTime) {
                showAd(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAd(AdvertListBean bean) {
        setVisibility(VISIBLE);
        Glide.with(context).load(bean.getPicUrl()).into(adImage);
        if (!TextUtils.isEmpty(bean.getLinkUrl())) {
            // Without a link URL the detail button gets no click listener.
            detailView.setOnClickListener(v -> onAdClick(bean, v));
        }
        // 倒计时
        postDelayed(countdownTask = new Runnable() {
            @Override
            public void run() {
                if (skipped) {
                    return; // 手动点了关闭，不再进行任何操作。
                }
                countdown--;
                if (context == null) {
                    return; // 页面关闭了
                }
                if (countdown == 0) {
                    setVisibility(GONE);
                } else {
                    skipView.setText((countdown) + " 跳过");
                    postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void onAdClick(AdvertListBean bean, View v) {
        // Hands link type, URL and app id to the page router, then records a statistics event
        // carrying the ad's name and key.
        GoLdyPageProxy.getInstance().goPage(context,bean.getLinkType(),
                bean.getLinkUrl(), bean.getAppId(), bean.getAppId());

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("_detail_name", bean.getAdvertName());
        hashMap.put("_detail_id", bean.getKey());
        Statistics.INSTANCE.userCenterEvent(context, "frist_page_ad_opened", hashMap);
    }

    public static void requestAd(Context context, OpenedCityBean openedCityBean,
            @Nullable List<Subscription> subscriptions) {
        if (requesting) {
            return;
        }
        ShowAdReq req = new ShowAdReq();
        req.cityId = openedCityBean.getCityId();
        req.latitude = openedCityBean.getLatitude();
        req.longitude = openedCityBean.getLongitude();
        requesting = true;
        Subscription subscription = Network.getBNApi().showSRAdvertList(new OutMessage<>(req))
                .compose(SchedulerTransformer.transformer())
                .subscribe(new LoadingSubscriber(context, false) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        handleResponse((InMessage<ShowAdResp>) o);
                    }

                    public void handleResponse(InMessage<ShowAdResp> inMessage) {
                        if (inMessage == null || inMessage.model == null
                                || inMessage.model.getAdvertList() == null) {
                            return;
                        }
                        // With a non-null list, the first entry is cached, or an empty string when
                        // the list is empty, which clears any earlier ad. A null response, model
                        // or list leaves the old cache untouched.
                        String adJson = "";
                        if (inMessage.model.getAdvertList().size() > 0) {
                            AdvertListBean advertListBean = inMessage.model.getAdvertList().get(0);
                            adJson = new Gson().toJson(advertListBean);
                            // Preloads the picture at 750 by 1333 into Glide's cache so the next
                            // splash need not wait on the network for it.
                            Glide.with(context).load(advertListBean.getPicUrl())
                                    .downloadOnly(750, 1333);
                        }
                        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(KEY_AD_CACHE, adJson);
                        // apply writes asynchronously; the cache is read only when an AdView is
                        // constructed.
                        editor.apply();
                    }

                    // Failures are ignored; the cached entry stays as it was.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
        // Adding to the caller's list lets it unsubscribe this request together with its other
        // subscriptions.
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every hide passes through here, so stopping the countdown and invoking closeCallback
        // happen on each GONE call no matter which path requested it.
        if (visibility == GONE) {
            visible = false;
            if (countdownTask != null) {
                removeCallbacks(countdownTask);
            }
            if (closeCallback != null) {
                closeCallback.call();
            }
        } else {
            visible = true;
        }
    }
}
