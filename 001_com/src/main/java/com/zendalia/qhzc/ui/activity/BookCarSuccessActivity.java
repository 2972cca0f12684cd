/*
 * Shows the screen after a car booking succeeds: a tip text, an optional free-insurance offer and
 * an advert carousel, then may send the user on to a car pickup page when it closes. initData
 * reads the order number, business type and other options from the intent, shows the given success
 * text or fetches a title for the business type, queries insurance for types "0" and "4", and then
 * loads adverts for the cached location. Adverts become ImageViews in a ViewPager with a dot
 * indicator, and each click logs a statistics event and opens the advert's link. The title and
 * advert requests are kept in fields so a second load is skipped while one is pending and
 * onDestroy can cancel them. advertShownTime, set when adverts appear, feeds a display-duration
 * event in onDestroy.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.event.FlagState;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.widget.DotView;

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
import com.zendalia.qhzc.ui.nowrentcar.DZNowTakeCarActivity;
import com.zendalia.qhzc.utils.GoLdyPageProxy;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.HitInsuranceReq;
import qhzc.zendalia.com.model.HitInsuranceResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

/**
 * 预约成功页
 */
public class BookCarSuccessActivity extends BaseActivity {

    private TextView tipText;
    private TextView okButton;
    private ViewPager viewPager;
    private DotView dotView;

    /**
     * Order number from the intent; finish() sends it to the pickup screens and back in the result
     * intent.
     */
    private String orderNo;
    /**
     * Read from the "isNeedHandleJump" extra (default false); finish() opens a pickup page only
     * when it is true.
     */
    private boolean needHandleJump;
    // 订单业务类型
    private String businessType;
    /**
     * Only matters for business type "0", where it picks which dictionary key loadShareTitle
     * queries.
     */
    private int orderManageType;
    /**
     * Non-null and still subscribed means a title request is in flight; loadShareTitle then
     * returns early and onDestroy cancels it.
     */
    private Subscription shareTitleSubscription;
    /**
     * Same role as shareTitleSubscription, for the advert list request.
     */
    private Subscription advertSubscription;

    /**
     * -1 means adverts were never shown; onDestroy reports a duration only when this is positive.
     */
    private long advertShownTime = -1L;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_car_success;
    }

    @Override
    protected void initView() {
        tipText = findViewById(R.id.tv_tip);
        okButton = findViewById(R.id.tv_ok);
        viewPager = findViewById(R.id.viewPager);
        dotView = findViewById(R.id.dotView);
    }

    @Override
    protected void initListener() {
        // Registers the activity itself, so the tap is handled in onClick below.
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            needHandleJump = intent.getBooleanExtra("isNeedHandleJump", false);
            businessType = intent.getStringExtra("businessType");
            String successText = intent.getStringExtra("successText");
            // Must be read before showSuccessText, because loadShareTitle reads the
            // orderManageType field when the type is "0".
            orderManageType = intent.getIntExtra("orderManageType", 0);
            showSuccessText(businessType, successText);

            // Insurance is offered only when both the type and the order number are present and
            // the type is "0" or "4".
            if (!TextUtils.isEmpty(businessType) && !TextUtils.isEmpty(orderNo)) {
                if (TextUtils.equals(businessType, "0") ||
                        TextUtils.equals(businessType, "4")) {
                    queryInsurance(orderNo);
                }
            }
        }
        // Runs even when there is no intent; it depends only on the cached location.
        loadAdverts();
    }

    /**
     * 查询保险信息
     *
     * @param orderNo
     */
    private void queryInsurance(String orderNo) {
        HitInsuranceReq req = new HitInsuranceReq();
        req.setOrderNo(orderNo);
        // Added to the inherited subscriptions holder rather than a field, so this class's
        // onDestroy does not cancel it itself; errors are ignored and no dialog appears.
        subscriptions.add(Network.getBNApi().queryHitInsurance(new OutMessage(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object data) {
                        showInsuranceDialog((HitInsuranceResp) data);
                    }

                    @Override
                    public void _onError(String serviceCode, String message) {

                    }

                    public void showInsuranceDialog(HitInsuranceResp response) {
                        // The dialog appears only when the response has both a message and an
                        // insurance number; otherwise the result is dropped.
                        if (!TextUtils.isEmpty(response.getHitedMessege())
                                && !TextUtils.isEmpty(response.getInsuranceDto().getInsuranceNo())) {
                            CustomAlertDialog.CustomAlertDialogBuilder mCustomAlertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(BookCarSuccessActivity.this.activity)
                                    .setTitle("为您保驾护航").setCancelable(false, false).setMessage(response.getHitedMessege()).setMessageCenter(true)
                                    .setLeftButton("不用了，谢谢", null)
                                    .setRightButton("免费领取", (dialog, view) -> this.openInsurancePage(response, dialog, view));
                            mCustomAlertDialogBuilder.create().show();
                        }
                    }

                    private void openInsurancePage(HitInsuranceResp response, CustomAlertDialog dialog, View view) {
                        // Builds the insurance index URL with the insuranceNo query parameter
                        // added and opens it in the in-app web view.
                        WebviewActivity.start(BookCarSuccessActivity.this.activity,
                                UrlUtils.appendParam(WebUrls.insuranceIndexUrl, "insuranceNo", response.getInsuranceDto().getInsuranceNo()));
                    }
                })
        );
    }

    private void showSuccessText(String businessType, String successText) {
        // Text passed in the intent wins; only without it is a title fetched, and with neither the
        // tip keeps the layout's default text.
        if (!TextUtils.isEmpty(successText)) {
            HtmlTextUtils.setHtmlText(tipText, successText);
        } else if (!TextUtils.isEmpty(businessType)) {
            loadShareTitle(businessType);
        }
    }

    private void loadShareTitle(String businessType) {
        // Skips a second request while one is still pending.
        if (shareTitleSubscription != null && !shareTitleSubscription.isUnsubscribed()) {
            return;
        }
        String queryKey;
        if (TextUtils.equals(businessType, "1")) {// 现在分时
            queryKey = "Global_ImmediatelyShareUseCarTitle";
        } else if (TextUtils.equals(businessType, "3")) {// 预约分时
            queryKey = "Global_ReservShareUseCarTitle";
        } else if (TextUtils.equals(businessType, "4")) {// 现在短租
            queryKey = "Global_ShortUseCarTitle";
        } else if (TextUtils.equals(businessType, "0")) {// 预约短租
            // For type "0" a zero orderManageType uses Global_YYCarOutTitle, and any other value
            // uses CarOwner_order_rent_success_text.
            if (orderManageType == 0) {
                queryKey = "Global_YYCarOutTitle";
            } else {
                queryKey = "CarOwner_order_rent_success_text";
            }
        } else {
            // Unknown types return before the loading dialog is shown, so nothing needs
            // dismissing.
            return;
        }

        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = queryKey;

        // Both callbacks below dismiss this dialog, so it closes on success and on failure.
        LoadingDialog.showLoadingCancelable(activity, false);
        shareTitleSubscription = Network.getBNApi().findGlobalAttr(new OutMessage(reinurseInfoReq))
                .compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object data) {
                        showTitle((ReinurseInfoResp) data);
                    }

                    @Override
                    public void _onError(String serviceCode, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }

                    public void showTitle(ReinurseInfoResp resp) {
                        LoadingDialog.dismissLoading();
                        // Only the first entry's desc is used; a null or empty list leaves the tip
                        // text unchanged.
                        if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                            HtmlTextUtils.setHtmlText(tipText, resp.getList().get(0).getDesc());
                        }
                    }
                });
    }

    /**
     * 加载广告
     */
    private void loadAdverts() {
        if (advertSubscription != null && !advertSubscription.isUnsubscribed()) {
            return;
        }
        MyLocation location = CacheData.INSTANCE.getLastLocation();
        // No request is made while the cached location is still the default, so no adverts are
        // shown.
        if (!location.notDefault()) {
            return;
        }

        AdvertReq req = new AdvertReq();
        req.setCityId(location.getCitycode());
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("5");
        advertSubscription = Network.getBNApi().queryAdvertList(new OutMessage(req)).
                compose(new ResponseTransformer(this, 111).transformer()).
                subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object data) {
                        AdvertiResp response = (AdvertiResp) data;
                        // The carousel and the timer start only for a non-empty list; empty
                        // results and errors leave the pager as laid out.
                        if (response != null && response.getAdvertList() != null && response.getAdvertList().size() > 0) {
                            showAdverts(response.getAdvertList());
                            // Records when adverts first appeared, as the start point for the
                            // duration sent in onDestroy.
                            advertShownTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void _onError(String serviceCode, String message) {

                    }
                });

    }

    private void showAdverts(@NonNull List<AdvertiResp.AdvertListBean> adverts) {

        // One ImageView per advert, in list order, becomes one pager page.
        List<View> views = new ArrayList<>(adverts.size());
        // 7 dp turned into pixels, used as padding on both sides so neighbouring images have a
        // gap.
        int horizontalMargin = DensityUtil.dp2px(this, 7);
        for (int i = 0; i < adverts.size(); i++) {
            AdvertiResp.AdvertListBean bean = adverts.get(i);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            imageView.setLayoutParams(layoutParams);
            views.add(imageView);
            loadImage(imageView, bean.getPicUrl());
            // The lambda captures this iteration's bean, so each page reports its own advert.
            imageView.setOnClickListener((v) -> onAdClicked(bean, v));
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(views);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        dotView.setViewPager(viewPager);
        // The indicator shows only for two or more adverts; a single advert hides it.
        if (adverts.size() >= 2) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }

        if (adverts.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    private void onAdClicked(AdvertiResp.AdvertListBean bean, View v) {
        // Adverts with no link URL do nothing when tapped, not even the statistics event.
        if (!TextUtils.isEmpty(bean.getLinkUrl())) {

            // The statistics event is sent only when a business type is known; a type outside 0,
            // 1, 3 and 4 gets a fallback label.
            if (!TextUtils.isEmpty(businessType)) {
                HashMap<String, String> extraData = new HashMap<>(1);
                if (TextUtils.equals(businessType, "1")) {
                    extraData.put("businessType", "现在分时");
                } else if (TextUtils.equals(businessType, "4")) {
                    extraData.put("businessType", "现在短租");
                } else if (TextUtils.equals(businessType, "3")) {
                    extraData.put("businessType", "预约分时");
                } else if (TextUtils.equals(businessType, "0")) {
                    extraData.put("businessType", "预约短租");
                } else {
                    extraData.put("businessType", "未知");
                }
                Statistics.INSTANCE.adCollectEvent(activity, "ads_from_book_success",
                        extraData, bean.getAdvertName(), bean.getKey());
            }
            // Navigation happens whether or not the event was logged, using the advert's link
            // type, URL and app id.
            GoLdyPageProxy.getInstance().
                    goPage(activity, bean.getLinkType(), bean.getLinkUrl(), bean.getAppId(), bean.getAppId());
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    public void loadImage(ImageView imageView, String url) {
        // A null view is ignored; exceptions from Glide are swallowed so an image load problem
        // cannot crash the page.
        if (imageView == null) {
            return;
        }
        try {
            // Loads as a bitmap, center-crops it and then rounds its corners with radius 14.
            Glide.with(BookCarSuccessActivity.this)
                    .load(url)
                    .asBitmap()
                    .transform(new CenterCrop(BookCarSuccessActivity.this), new RoundedBitmapTransformation(BookCarSuccessActivity.this, 14))
                    .into(imageView);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not touch this destroyed activity's
        // views.
        if (shareTitleSubscription != null && !shareTitleSubscription.isUnsubscribed()) {
            shareTitleSubscription.unsubscribe();
        }
        if (advertSubscription != null && !advertSubscription.isUnsubscribed()) {
            advertSubscription.unsubscribe();
        }
        if (advertShownTime > 0) {
            // Milliseconds since the adverts appeared; for example shown at 10,000 and destroyed
            // at 25,000 gives 15000, which is sent as the duration.
            int duration = (int) (System.currentTimeMillis() - advertShownTime);
            if (duration > 0) {
                Statistics.INSTANCE.userCenterEvent(activity, "ad_order_success", null, duration);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Avoids calling finish() twice, which would repeat the EventBus post and the pickup
            // jump.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        if (needHandleJump) {

            // Type "1" posts a FlagState and opens the pickup page through the router; type "4"
            // posts one tagged "4" and opens DZNowTakeCarActivity; other types skip the jump.
            if (TextUtils.equals(businessType, "1")) {
                // 跳转取车页面
                EventBus.getDefault().post(new FlagState(true, false));
                ActivityRouter.openTakeCar(this, orderNo);
            }else if (TextUtils.equals(businessType, "4")) {
                // 跳转短租取车页面
                FlagState state = new FlagState(true, false);
                state.setType("4");
                EventBus.getDefault().post(state);
                Intent intent = new Intent(activity, DZNowTakeCarActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
            }
        }
        // The result is always RESULT_OK carrying the order number, whether or not a jump was
        // made.
        Intent intent = new Intent();
        intent.putExtra("orderNo", orderNo);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Serves prebuilt views as pages; each page's key object is the view itself.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // If adding fails, the trace is printed and the view is still returned as the page
            // key.
            try {
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes by position from the same list, so the list must not change while the
            // adapter is in use.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Matches because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}
