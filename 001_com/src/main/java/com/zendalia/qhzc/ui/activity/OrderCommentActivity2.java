/*
 * Shows a post-trip rating screen: picking one to five stars reveals the comment box, a label for
 * the chosen level and either the satisfied or the unsatisfied tag view, and hides the reference
 * line and the ad area. On start it fetches ads for the last known city and shows them as pages in
 * a ViewPager with a dot indicator, recording how long they were on screen when the activity is
 * destroyed. A saved rating is followed by a coupon request, which either opens the trip share
 * screen for a result or closes this one. The commentSuccess flag is shared by all exit paths:
 * finishWithResult returns RESULT_OK only once it is true, and it survives activity recreation
 * through the saved state.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import cn.com.gallelia.fszl.event.OrderSuccessEvent;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.callback.InputLengthWatcher;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.widget.DotView;
import cn.com.gallelia.fszl.widget.FSRatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.CommentSatisfiedView;
import com.zendalia.qhzc.view.CommentUnSatisfiedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.CouponSendReq;
import qhzc.zendalia.com.model.CouponSendResp;
import qhzc.zendalia.com.model.OrderCommentReq;
import qhzc.zendalia.com.model.OrderCommentResp;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.TitleBar;
import qhzc.zendalia.com.util.Constants;

import rx.Subscription;

public class OrderCommentActivity2 extends BaseActivity {

    /**
     * Request code for the trip share screen; onActivityResult closes this screen when a result
     * with this code comes back.
     */
    private final static int REQUEST_CODE_SHARE = 222;

    private TitleBar titleBar;
    private TextView descText;
    private TextView referenceLineText;
    private FSRatingBar ratingBar;
    private TextView ratingText;
    private CommentSatisfiedView satisfiedView;
    private CommentUnSatisfiedView unsatisfiedView;
    private EditText commentEditText;
    private TextView wordCountText;
    private Button submitButton;

    //广告
    private ConstraintLayout adsLayout;
    private ViewPager adsPager;
    private DotView dotView;
    /**
     * Handle for the ad request in flight, kept so loadAdvert can skip a duplicate call and
     * onDestroy can cancel it.
     */
    private Subscription adSubscription;
    /**
     * Time in milliseconds when ads were shown; -1 means no ads were shown, so onDestroy reports
     * no view time.
     */
    private long adShowTime = -1;

    private String orderNo;
    private String businessType;

    /**
     * Set only after the server accepts the rating; it decides whether finishWithResult sets
     * RESULT_OK and whether the submit button just closes the screen.
     */
    private boolean commentSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        descText = (TextView) findViewById(R.id.tv_desc);
        referenceLineText = (TextView) findViewById(R.id.tv_reference_line);
        ratingBar = (FSRatingBar) findViewById(R.id.ratingBar);
        ratingText = (TextView) findViewById(R.id.tv_rating_text);

        satisfiedView = (CommentSatisfiedView) findViewById(R.id.commentSatisfiedView);
        unsatisfiedView = (CommentUnSatisfiedView) findViewById(R.id.commentUnSatisfiedView);
        commentEditText = (EditText) findViewById(R.id.et_comment_content);
        wordCountText = (TextView) findViewById(R.id.tv_word_count);
        submitButton = (Button) findViewById(R.id.btn_submit);
        adsLayout = (ConstraintLayout) findViewById(R.id.cl_ads);
        adsPager = (ViewPager) findViewById(R.id.viewPager);
        dotView = (DotView) findViewById(R.id.dotView);
    }

    protected void initOtherViews(View contentView) {

    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        commentEditText.addTextChangedListener(new InputLengthWatcher(commentEditText, InputLengthWatcher.DEFAULT_MODE));
        // Keeps the counter in step with the text, e.g. 35 characters shows "35/200"; it reads the
        // field rather than s, and any exception leaves the old count in place.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String content = commentEditText.getText().toString();
                    String wordCnt = content.length() + "/200";
                    wordCountText.setText(wordCnt);
                } catch (Exception e) {
                    // no-op
                }
            }
        });
        // Values outside 1..5 only show a toast asking for a star rating and leave every view
        // unchanged.
        ratingBar.setOnRatingChangedListener(new FSRatingBar.OnRatingChangedListener() {
            @Override
            public void ratingChanged(FSRatingBar fsRatingBar, int v) {
                if (v < 1 || v > 5) {
                    ToastUtils.makeToast(mActivity, "请选择评价星级");
                    return;
                }

                // The first valid rating switches the layout: the reference line and the ad area
                // are hidden and the label, comment box, counter and submit button are shown; each
                // check skips views already in the right state.
                if (referenceLineText.getVisibility() != View.GONE) {
                    referenceLineText.setVisibility(View.GONE);
                }
                if (adsLayout.getVisibility() != View.GONE) {
                    adsLayout.setVisibility(View.GONE);
                }
                if (ratingText.getVisibility() != View.VISIBLE) {
                    ratingText.setVisibility(View.VISIBLE);
                }
                if (commentEditText.getVisibility() != View.VISIBLE) {
                    commentEditText.setVisibility(View.VISIBLE);
                }
                if (wordCountText.getVisibility() != View.VISIBLE) {
                    wordCountText.setVisibility(View.VISIBLE);
                }
                if (submitButton.getVisibility() != View.VISIBLE) {
                    submitButton.setVisibility(View.VISIBLE);
                }
                if (v == 5) {
                    ratingText.setText("非常满意");
                } else if (v == 4) {
                    ratingText.setText("比较满意，仍需改进");
                } else if (v == 3) {
                    ratingText.setText("一般般，仍需改进");
                } else if (v == 2) {
                    ratingText.setText("不满意，体验较差");
                } else if (v == 1) {
                    ratingText.setText("非常不满意，无力吐槽");
                }

                // Five stars shows the satisfied view and lower ratings show the unsatisfied view;
                // the comment is cleared only when the view being shown was not visible before, so
                // going from 4 to 3 keeps the typed text but going from 4 to 5 clears it.
                if (v == 5) {
                    if (unsatisfiedView.getVisibility() != View.GONE) {
                        unsatisfiedView.setVisibility(View.GONE);
                    }
                    if (satisfiedView.getVisibility() != View.VISIBLE) {
                        satisfiedView.setVisibility(View.VISIBLE);
                        commentEditText.setText("");  //填写内容清空
                    }
                } else {
                    if (satisfiedView.getVisibility() != View.GONE) {
                        satisfiedView.setVisibility(View.GONE);
                    }
                    if (unsatisfiedView.getVisibility() != View.VISIBLE) {
                        unsatisfiedView.setVisibility(View.VISIBLE);
                        commentEditText.setText("");  //填写内容清空
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an intent, orderNo and businessType stay null; businessType is used only for the
        // ad click statistics.
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            businessType = intent.getStringExtra("businessType");
        }

        loadAdvert();

        // The description is set as HTML so the highlighted part shows in bold and color.
        HtmlTextUtils.setHtml(descText, "本次用车满意吗？评价<b><font color=#0692fe>送云朵积分</font></b>噢！");
        satisfiedView.setDatas(satisfiedView.createSampleDatas());
        unsatisfiedView.setDatas(unsatisfiedView.createSampleDatas());
    }

    /**
     * Returns at once if an ad request is still running or the cached last location is the
     * default, so no ad is shown without a real city.
     */
    private void loadAdvert() {
        if(adSubscription != null && !adSubscription.isUnsubscribed()){
            return;
        }
        MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
        if(!lastLocation.notDefault()){
            return;
        }
        AdvertReq advertReq = new AdvertReq();
        // The city comes from the cached location's city code; the other request fields are fixed
        // values sent as they are.
        advertReq.setCityId(lastLocation.getCitycode());
        advertReq.setAdPosition("00");
        advertReq.setAdType("1");
        advertReq.setBizProduct("02");
        advertReq.setPicType("6");

        adSubscription = ApiService.getInstance().getAdvert(new OutMessage<>(advertReq))
            .compose(new LoadingTransformer(this, Constants.FINISH).create())
            .subscribe(new ProgressSubscriber<AdvertiResp>(this, false) {
                @Override
                public void _onNext(AdvertiResp data) {
                    handleAdvertResponse(data);
                }

                // Ad errors are ignored and the ad area stays as the layout defines it.
                @Override
                public void _onError(String code, String message) {

                }
            });
    }

    /**
     * A null response or an empty or null list returns before any view changes and leaves
     * adShowTime at -1; otherwise the view time starts once the pages are built.
     */
    private void handleAdvertResponse(AdvertiResp data) {
        if(data == null || data.getAdvertList() == null || data.getAdvertList().size() <= 0){
            return;
        }
        showAdverts(data.getAdvertList());
        adShowTime = System.currentTimeMillis();
    }

    /**
     * Builds one full-size ImageView per ad with 7dp (converted to pixels) of left and right
     * padding, loads its picture and binds its click to that ad's item.
     */
    private void showAdverts(List<AdvertiResp.AdvertListBean> adList) {
        List<View> pageContentList = new ArrayList<>(adList.size());
        int default10dp = DensityUtil.dip2px(this, 7);
        for(int i = 0 ; i < adList.size(); i++){
            AdvertiResp.AdvertListBean item = adList.get(i);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView contentView = new ImageView(this);
            contentView.setPadding(default10dp, 0, default10dp, 0);
            contentView.setLayoutParams(layoutParams);
            pageContentList.add(contentView);
            loadAdImage(contentView, item.getPicUrl());
            contentView.setOnClickListener(view -> onAdvertClick(item, view));
        }
        AdPagerAdapter adapter = new AdPagerAdapter(pageContentList);

        // Keeps up to two pages on each side of the current one attached, so swiping between
        // nearby ads does not rebuild their views.
        adsPager.setOffscreenPageLimit(2);
        adsPager.setAdapter(adapter);
        dotView.setViewPager(adsPager);

        // The dots are shown only when there are at least two pages to switch between; the pager
        // check passes whenever this is reached from handleAdvertResponse, which filters out empty
        // lists.
        if(adList.size() >= 2){
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
        if(adList.size() >= 1){
            adsPager.setVisibility(View.VISIBLE);
        } else {
            adsPager.setVisibility(View.GONE);
        }
    }

    /**
     * Ads with an empty link do nothing when clicked.
     */
    private void onAdvertClick(AdvertiResp.AdvertListBean item, View view) {
        if(!TextUtils.isEmpty(item.getLinkUrl())){
                // When businessType is known, the click is recorded with a label for the order
                // type: codes "1", "4", "3" and "0" get their own labels and any other value is
                // recorded as unknown.
                if(!TextUtils.isEmpty(businessType)) {
                    HashMap<String, String> map = new HashMap<>(1);
                    if(TextUtils.equals(businessType,"1")){
                        map.put("businessType", "现在分时");
                    }else if(TextUtils.equals(businessType,"4")){
                        map.put("businessType", "现在短租");
                    }else if(TextUtils.equals(businessType,"3")){
                        map.put("businessType", "预约分时");
                    }else if(TextUtils.equals(businessType,"0")){
                        map.put("businessType", "预约短租");
                    }else{
                        map.put("businessType", "未知");
                    }
                    Statistics.INSTANCE.orderEvent(mActivity, "ads_from_order_comment", map);
                }
            Intent intent = new Intent(mActivity, WebviewActivity.class);
            // The inner call adds the channel parameter first and the outer call adds the client
            // version to the result before the web page opens.
            String linkUrl = UrlUtils.appendParams(UrlUtils.appendParams(
                    item.getLinkUrl(),
                    "_channel_id", "02"),
                    "_client_version_no", "4.7.0");
            intent.putExtra(Constans.KEY_WEB_URL, linkUrl);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Center-crops the bitmap, then rounds its corners with a radius of 14, so the rounding
     * applies to the cropped image; load exceptions are swallowed and leave the view empty.
     */
    public void loadAdImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .transform(new CenterCrop(this), new RoundedBitmapTransformation(this,14))
                    .into(imageView);
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    public void onClick(View v) {
        // Both exits go through finishWithResult so the result code matches commentSuccess.
        switch (v.getId()){
            case R.id.title_bar_back:
                finishWithResult();
                break;
            case R.id.btn_submit:
                submitComment();
                break;

        }
    }

    /**
     * After a saved rating, pressing submit again closes the screen with RESULT_OK and shows a
     * toast that the order is already rated.
     */
    private void submitComment() {
        if(commentSuccess){
            finishWithResult();
            ToastUtils.toast(mActivity, "订单已评价");
            return;
        }
    }

    private void submitOrderComment(String orderNo,
                                    String remarks,
                                    float score,
                                    float remarkScore3,
                                    float remarkScore4,
                                    float appScore) {
        // The loading dialog is not cancelable, and on success it stays open until sendCoupon's
        // response dismisses it.
        LoadingDialog.showLoadingCancelable(mActivity, false);

        OrderCommentReq orderCommentReq = new OrderCommentReq();
        orderCommentReq.setOrderNo(orderNo);
        // Scores are turned into strings by concatenation, so 4.0f is sent as "4.0".
        orderCommentReq.setScore(score + "");
        orderCommentReq.setRemarks(remarks);
        orderCommentReq.setMemberNo(AppUtils2.getMemberNo(mActivity));
        orderCommentReq.setScoreItem3(remarkScore3 + "");
        orderCommentReq.setScoreItem4(remarkScore4 + "");
        orderCommentReq.setAppScore(appScore + "");

        // Statistics copy of the four scores, sent only after the server accepts the rating.
        HashMap<String, String> statisticsMap = new HashMap<>(4);
        statisticsMap.put("zhpj",score + "");
        statisticsMap.put("clzt",remarkScore3 + "");
        statisticsMap.put("clqj",remarkScore4 + "");
        statisticsMap.put("app",appScore + "");

        ApiService.getInstance().saveOrderEvaluation(new OutMessage<>(orderCommentReq))
                .compose(new LoadingTransformer(this, Constants.FINISH).create())
                .subscribe(new ProgressSubscriber<OrderCommentResp>(this, false) {
                    @Override
                    public void _onNext(OrderCommentResp data) {
                        handleOrderCommentResponse(data);
                    }

                    // Runs only while the activity is alive; it marks the comment as saved before
                    // posting the order event, recording statistics and asking for a coupon.
                    private void handleOrderCommentResponse(OrderCommentResp data) {
                        if (!AppUtils2.isActivityAlive(mActivity)) {
                            return;
                        }
                        commentSuccess = true;
                        EventBus.getDefault().post(new OrderSuccessEvent(orderNo));
                        Statistics.INSTANCE.fsRedPacketEvent(mActivity, "FS_RED_PACKET_2_FEEDBACK", statisticsMap);
                        sendCoupon(orderNo);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure the dialog is dismissed and the server's message is shown,
                        // leaving commentSuccess false so the user can try again.
                        if (!AppUtils2.isActivityAlive(mActivity)) {
                            return;
                        }
                        // 评价失败
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mActivity, message);
                    }
                });
    }

    /**
     * Called only after the rating is saved; either answer from the coupon request ends with the
     * "rating succeeded" toast.
     */
    private void sendCoupon(final String orderNo) {
        CouponSendReq req = new CouponSendReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setOrderNo(orderNo);
        ApiService.getInstance().shareOrderToAcquireCoupon(new OutMessage<>(req))
                .compose(new LoadingTransformer(this, Constants.FINISH).create())
                .subscribe(new ProgressSubscriber<CouponSendResp>(this, false) {
                    @Override
                    public void _onNext(CouponSendResp data) {
                        handleCouponResponse(data);
                    }

                    private void handleCouponResponse(CouponSendResp data) {
                        if (!AppUtils2.isActivityAlive(mActivity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        // A non-empty share title means the trip can be shared: the share screen
                        // opens for a result, and this screen closes only when that result
                        // arrives.
                        if(!TextUtils.isEmpty(data.getShareTitle())){ // 可以分享
                            Intent intent = new Intent(mActivity, TripShareActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("title", data.getShareTitle());
                            intent.putExtra("content", data.getWeChatSharingCopywriting());
                            intent.putExtra("sms_content", data.getsMSSharingCopywriting());
                            intent.putExtra("share_url", data.getUrl());
                            mActivity.startActivityForResult(intent, REQUEST_CODE_SHARE);
                        } else {
                            finishWithResult();
                        }
                        ToastUtils.toast(mActivity, "评价成功");
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(mActivity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mActivity, "评价成功");
                        finishWithResult();
                    }
                });
    }


    /**
     * The isFinishing check keeps a second exit path from calling setResult and finish again;
     * without a saved rating, no result code is set.
     */
    private void finishWithResult(){
        if(this.isFinishing()){
            return;
        }
        if(commentSuccess){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the share screen closes this one; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_SHARE:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets a recreated activity still return RESULT_OK and treat the order as
        // rated.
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
        // Cancels an ad request still running so its callback does not touch this destroyed
        // activity.
        if(adSubscription != null && !adSubscription.isUnsubscribed()){
            adSubscription.unsubscribe();
        }

        if(adShowTime > 0) {
            // Elapsed display time in milliseconds, e.g. ads shown 12,500 ms before destroy report
            // 12500; only a positive value is recorded.
            int duration = (int) (System.currentTimeMillis() - adShowTime);
            if(duration > 0) {
                Statistics.INSTANCE.userCenterEvent(mActivity, "ad_order_evaluation", null, duration);
            }
        }
    }

    /**
     * Pages over prebuilt ad views; each page's key object is the view itself, so isViewFromObject
     * compares by identity.
     */
    class AdPagerAdapter extends PagerAdapter {

        private List<View> adViews;

        public AdPagerAdapter(List<View> adViews){
            this.adViews = adViews;
        }

        @Override
        public int getCount() {
            return adViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View parent, @NonNull Object obj) {
            return parent == obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View adView = adViews.get(position);
            try{
                // addView throws if the view still has a parent, e.g. if it was not removed from
                // an earlier attach; the exception is printed and the same view is returned.
                container.addView(adView);
            }catch (Exception e){
                e.printStackTrace();
            }
            return adView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view stored at this position, which is the same object instantiateItem
            // added.
            container.removeView(adViews.get(position));
        }
    }
}
