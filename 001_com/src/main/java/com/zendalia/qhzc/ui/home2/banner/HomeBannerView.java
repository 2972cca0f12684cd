/*
 * Shows a carousel of adverts that loads itself. Construction inflates the layout and requests the
 * advert list, retrying on failure or on an empty result. A non-empty result builds one page and
 * one indicator dot per advert into a ViewPager. An auto-scroll runnable, posted through the
 * shared handler, moves to the next page every three seconds and wraps back to the first; a touch
 * pauses it and lifting the finger restarts it. The runnable and the page change listener share
 * the current index, so a manual swipe becomes the point auto-scroll continues from. Tapping a
 * page opens its link in a web view activity.
 */
package com.zendalia.qhzc.ui.home2.banner;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import app.util.UrlUtils;

/**
 * Builds its content from the network as soon as it is constructed, so placing it in a layout is
 * enough to start loading.
 */
public class HomeBannerView extends RelativeLayout {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * The last list passed to setData; buildPageViews reads it to create the pages.
     */
    private List<AdvertiResp.AdvertListBean> advertBeans;
    /**
     * Carries both the auto-scroll runnable and the delayed retry runnables.
     */
    private BannerHandler handler = new BannerHandler();

    /**
     * Number of adverts; auto-scroll does nothing unless this is above one.
     */
    private int itemCount = 0;
    // 当前页
    private int currentPosition = 0;
    // 最大请求失败次数
    private static final int MAX_REQUEST_COUNT = 5;
    /**
     * Milliseconds between automatic page changes, also reused as the delay before a retried
     * request.
     */
    private static final int AUTO_SCROLL_INTERVAL = 3*1000;
    /**
     * Counts every load attempt, the first one included, so loading runs at most MAX_REQUEST_COUNT
     * times in all.
     */
    private int requestCount = 0;
    // 轮播的runnable
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With a single page there is nothing to rotate, and the task is not reposted, so the
            // loop ends until startAutoScroll is called again.
            if(itemCount > 1){
                // Steps through 0..itemCount-1 and then wraps. With 3 items: 0 gives 0%2+1 = 1, 1
                // gives 1%2+1 = 2, and 2 is non-zero with 2%2 == 0, so it resets to 0.
                if(currentPosition != 0 && currentPosition % (itemCount -1) == 0){
                    currentPosition = 0;
                }else{
                    currentPosition = currentPosition%(itemCount - 1) + 1;
                }
                viewPager.setCurrentItem(currentPosition);
                // Reposts itself, so one call to startAutoScroll keeps the rotation running.
                handler.postTaskDelayed(autoScrollTask,AUTO_SCROLL_INTERVAL);
            }
        }
    };

    private List<View> pageViews;
    private List<ImageView> indicatorViews;
    private Context context;

    public HomeBannerView(Context context) {
        this(context,null);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_home_banner,this);
        initViews();
        loadAdverts();
    }

    private void initViews(){
        viewPager = (ViewPager) this.findViewById(R.id.vp_home_banner);
        indicatorLayout = (LinearLayout) this.findViewById(R.id.ll_home_banner_indication);
    }

    /**
     * Removing any pending task first keeps only one rotation in the queue; otherwise repeated
     * calls would stack tasks and speed up paging.
     */
    public void startAutoScroll() {
        stopAutoScroll();
        handler.postTaskDelayed(autoScrollTask,AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeTask(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down pauses paging so the pager doesn't jump while the user drags. Up, cancel or outside
        // restarts a full interval from the release.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
        }
        // Always hands the event on, so the pager and pages still receive the touches.
        return super.dispatchTouchEvent(ev);
    }

    private void loadAdverts() {
        requestCount++;
        AdvertReq req = new AdvertReq();
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("2");
        // The city id is sent only when a cached location exists and is not the default one;
        // otherwise the request goes out without a city.
        MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
        if(lastLocation != null && lastLocation.notDefault()) {
            req.setCityId(lastLocation.getCitycode());
        }
        // The loading transformer and the subscriber both take the view's context, which is
        // assumed to be the hosting activity.
        ApiService.getInstance().showAdvertList(new OutMessage<>(req))
                .compose(new LoadingTransformer(context, -1).create())
                .subscribe(new ProgressSubscriber<AdvertiResp>(context,false) {
                    @Override
                    public void _onNext(AdvertiResp response) {
                        handleAdverts(response);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        retryLoadAdverts();
                    }
                });
    }

    private void retryLoadAdverts() {
        // Because requestCount was already incremented in loadAdverts, retries stop after the
        // fifth attempt.
        if(requestCount < MAX_REQUEST_COUNT){
            handler.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdverts();
                }
            },AUTO_SCROLL_INTERVAL);
        }
    }

    private void handleAdverts(AdvertiResp data) {
        List<AdvertiResp.AdvertListBean> advertList = data.getAdvertList();
        // A null or empty list hides the whole banner and counts as a failure for retry purposes.
        if(advertList != null && advertList.size() != 0){
            setVisibility(VISIBLE);
            setData(advertList);
        }else{
            setVisibility(GONE);
            retryLoadAdverts();
        }
    }

    private void setData(@NonNull  List<AdvertiResp.AdvertListBean> advertBeans) {
        this.advertBeans = advertBeans;

        if(advertBeans == null || advertBeans.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // itemCount must be set before auto-scroll starts, because the runnable's wrap arithmetic
        // uses it.
        itemCount = advertBeans.size();
        buildPageViews();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncing currentPosition here lets auto-scroll continue from a page the user
                // swiped to, not from its own last step.
                currentPosition = position;
                for(int i=0;i<indicatorViews.size();i++){
                    ImageView imageView= indicatorViews.get(i);
                    if(i==position){
                        imageView.setImageResource(R.drawable.ic_indication_point_check);
                    }else{
                        imageView.setImageResource(R.drawable.ic_indication_point_nor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        BannerPagerAdapter adapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Restores the stored index, which is 0 on the first load.
        viewPager.setCurrentItem(currentPosition);

        startAutoScroll();
    }

    private void buildPageViews() {
        for(int i = 0; i< advertBeans.size(); i++){
            AdvertiResp.AdvertListBean bean = advertBeans.get(i);
            // Each advert gets its own freshly inflated page, and the image click listener
            // captures that advert's bean.
            View view = getItemView();
            RoundedImageView ivBanner = (RoundedImageView) view.findViewById(R.id.iv_moregift_show);
            // Without a picture URL the image view keeps whatever its layout shows and no Glide
            // request is made.
            if(!TextUtils.isEmpty(bean.getPicUrl())){
                Glide.with(context).load(bean.getPicUrl())
                        .transform(new CenterCrop(context), new RoundedBitmapTransformation(context, 14))
                        .placeholder(R.drawable.ic_default_pic).into(ivBanner);
            }
            ivBanner.setOnClickListener(v -> openBannerLink(bean, v));

            pageViews.add(view);
            ImageView indicationView = getIndicationView();
            try {
                indicatorViews.add(indicationView);
                indicatorLayout.addView(indicationView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first dot is marked selected at build time, matching the pager's starting
            // page. Later changes come from onPageSelected.
            if(i==0){
                indicationView.setImageResource(R.drawable.ic_indication_point_check);
            }
        }
    }

    private void openBannerLink(AdvertiResp.AdvertListBean bean, View v) {
        // An empty link makes the tap do nothing, with no statistics event and no navigation.
        if (!TextUtils.isEmpty(bean.getLinkUrl())) {
            Statistics.INSTANCE.appExperienceEvent(context,"homePage_clickPageAd");
            Intent intent = new Intent(context,WebviewActivity.class);
            // Appends the channel id and then the client version as query parameters before
            // handing the URL to the web view.
            String url = UrlUtils.appendParams(UrlUtils.appendParams(bean.getLinkUrl(), "_channel_id", "02"), "_client_version_no", "5.1.0");

            intent.putExtra(Constans.WEBVIEW_URL,url);
            context.startActivity(intent);
        }
    }

    private View getItemView(){
        return LayoutInflater.from(context).inflate(R.layout.item_more_gift_show,null);
    }
    private ImageView getIndicationView(){
        return (ImageView) LayoutInflater.from(context).inflate(R.layout.item_indication,null);
    }

    /**
     * Serves the prebuilt page list directly; pages are never recycled, only attached and
     * detached.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = views.get(position);
            try {
                // ViewGroup.addView throws if the view already has a parent; the catch logs that
                // instead of letting it crash the pager.
                container.addView(pageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Looks the page up by position, which is the same object instantiateItem returned for
            // that position.
            container.removeView(views.get(position));
        }
    }
}
