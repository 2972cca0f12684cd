/*
 * Shows a dimmed overlay with a swipeable carousel of advert images fetched from the network as
 * soon as the view is built. The constructor inflates the layout, finds the pager, the indicator
 * row and the close button, then sends the advert request. The response either hides the overlay
 * or fills the shared pageViews and indicationViews lists with one page and one dot per advert,
 * and the pager adapter and page listener both read those lists. Tapping an image records a
 * statistics event and opens the advert's link. Every visibility change also recolours the host
 * activity's status bar.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.gallelia.fszl.data.CacheData;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.GoLdyPageProxy;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import app.util.StatusBarUtils;

public class GiftShowView extends RelativeLayout {

    private Context context;
    private View rootView;
    private ImageView closeView;
    private ViewPager viewPager;
    /**
     * The advert list from the latest response, which addItemViews iterates; it is null until
     * setData runs.
     */
    private List<AdvertiResp.AdvertListBean> adverts;
    /**
     * Pages in advert order; the adapter holds this same list, so index i is both pager position i
     * and adverts index i.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Indicator dots parallel to pageViews; the page listener highlights the one whose index
     * equals the selected page.
     */
    private List<ImageView> indicationViews = new ArrayList<>();
    private LinearLayout indicationLayout;

    public GiftShowView(Context context) {
        this(context, null);
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }

    private void initView(Context context) {
        this.context = context;

        // Passing this as root attaches the inflated layout as a child of this view, so the
        // findViewById calls below search it.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_gift_show, this);

        setBackgroundColor(Color.parseColor("#30000000"));

        findViews();

        bindListeners();

        // The fetch starts during construction, so the overlay's content and later visibility
        // follow the response rather than the caller.
        loadAd();
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpage_moregift);
        indicationLayout = (LinearLayout) findViewById(R.id.ll_moregift_indication);
        closeView = (ImageView) findViewById(R.id.iv_moregift_close);
    }

    private void bindListeners() {
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        this.setVisibility(View.GONE);
    }

    private void loadAd() {

        AdvertReq advertReq = new AdvertReq();
        // These request fields are fixed; only the city id below varies between calls.
        advertReq.setAdPosition("00");
        advertReq.setAdType("1");
        advertReq.setBizProduct("02");
        advertReq.setPicType("1");

        // The city id is sent only when a cached location exists and notDefault() is true;
        // otherwise that field stays unset.
        MyLocation ll = CacheData.INSTANCE.getLastLocation();
        if (ll != null) {
            if (ll.notDefault()) {
                String citycode = ll.getCitycode();
                advertReq.setCityId(citycode);
            }
        }

        // The request is wrapped in OutMessage and passed through the response transformer, and
        // the subscriber's _onNext receives the parsed AdvertiResp.
        Network.getBNApi().showAdvertList(new OutMessage<AdvertReq>(advertReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<AdvertiResp>(context, false) {

                    @Override
                    public void _onNext(AdvertiResp advertiResp) {
                        showAdverts(advertiResp);
                    }

                    // Errors are ignored, so a failed fetch leaves the overlay at whatever
                    // visibility it already had.
                    @Override
                    public void _onError(String status, String message) {

                    }

                    // An absent or empty advert list hides the overlay; otherwise the overlay is
                    // shown and the pages are built.
                    public void showAdverts(AdvertiResp advertiResp) {
                        List<AdvertiResp.AdvertListBean> advertListBeans = advertiResp.getAdvertList();
                        if (advertListBeans == null || advertListBeans.size() == 0) {
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                            setData(advertListBeans);
                        }
                    }
                });
    }

    private void setData(@NonNull List<AdvertiResp.AdvertListBean> adverts) {
        this.adverts = adverts;

        if (adverts == null || adverts.size() == 0) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            // Pages and dots must exist before the adapter is set, so that getCount sees the full
            // list.
            addItemViews();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: with three adverts, selecting page 1 gives dot 1 the checked image
                    // and dots 0 and 2 the normal image.
                    for (int i = 0; i < indicationViews.size(); i++) {
                        ImageView view = indicationViews.get(i);
                        if (i == position) {
                            view.setImageResource(R.drawable.ic_indication_point_check);
                        } else {
                            view.setImageResource(R.drawable.ic_indication_point_nor);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            GiftPagerAdapter adapter = new GiftPagerAdapter(pageViews);
            viewPager.setAdapter(adapter);
        }
    }

    private void addItemViews() {
        for (int i = 0; i < adverts.size(); ++i) {
            final AdvertiResp.AdvertListBean advert = adverts.get(i);

            // Each advert gets a freshly inflated page; when picUrl is empty its image keeps the
            // layout default, otherwise Glide loads it with a placeholder.
            View itemView = getItemView();
            RoundedImageView imageView = (RoundedImageView) itemView.findViewById(R.id.iv_moregift_show);
            if (!TextUtils.isEmpty(advert.getPicUrl())) {
                Glide.with(context).load(advert.getPicUrl()).placeholder(R.drawable.ic_default_pic).into(imageView);
            }
            // The zero-based index as a string, such as "2" for the third advert, which the click
            // lambda captures.
            String position = "" + i;
            imageView.setOnClickListener(v -> onItemClick(advert, position, v));
            pageViews.add(itemView);

            // 每个page 加一个indication
            final ImageView indicationView = getIndicationView();
            // The dot is added to indicationViews before the layout, so even if addView fails and
            // is only logged, the dot indices stay aligned with the pages.
            try {
                indicationViews.add(indicationView);
                indicationLayout.addView(indicationView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first dot is checked here, matching the pager's initial page 0; the others
            // keep the layout's image until a page is selected.
            if (i == 0) {
                indicationView.setImageResource(R.drawable.ic_indication_point_check);
            }
        }
    }

    private void onItemClick(AdvertiResp.AdvertListBean advert, String position, View v) {
        openAdLink(advert, position);
    }

    private void openAdLink(AdvertiResp.AdvertListBean advert, String position) {
        // A tap on an advert with no link URL does nothing. Otherwise it logs a statistics event
        // with an empty parameter map, the advert name and the key, and then the proxy opens the
        // target by link type and URL.
        if (advert != null && !TextUtils.isEmpty(advert.getLinkUrl())) {

            HashMap<String, String> paramsMap = new HashMap<>();
            Statistics.INSTANCE.adCollectEvent(context, "gift_home_check", paramsMap, advert.getAdvertName(),advert.getKey());
            GoLdyPageProxy.getInstance()
                    .goPage(context, advert.getLinkType(),
                            advert.getLinkUrl(), advert.getAppId(), advert.getAppId());
        }
    }

    private View getItemView() {
        // Inflated with no parent, so nothing is attached here; the adapter adds the page to the
        // pager when it is needed.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_more_gift_show, null);
        return itemView;
    }

    private ImageView getIndicationView() {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_indication, null);
        return imageView;
    }

    /**
     * Overridden so that every show or hide, including those from showAdverts and the close
     * button, also updates the status bar; the colour changes only when the context is an
     * Activity.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (visibility == VISIBLE) {
                StatusBarUtils.setStatusBarColor(activity, Color.parseColor("#CCCCCC"));
                StatusBarUtils.setStatusBarDarkMode(activity, false);
            } else {
                StatusBarUtils.setStatusBarColor(activity, Color.WHITE);
                StatusBarUtils.setStatusBarDarkMode(activity, false);
            }
        }
    }

    /**
     * Serves the prebuilt page views; it never creates views and only attaches and detaches the
     * shared instances.
     */
    class GiftPagerAdapter extends PagerAdapter {
        private List<View> views;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // ViewGroup.addView throws when the child still has a parent; the catch logs that
            // case, and the same view is still returned as the page key.
            try {
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position rather than through object; the two are the same view,
            // because instantiateItem returns it.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
