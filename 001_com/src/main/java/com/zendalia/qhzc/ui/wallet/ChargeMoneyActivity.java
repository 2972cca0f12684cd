/*
 * Lets the user top up a wallet balance. It fetches the pay channels, then the cashback and
 * recommended amounts plus one advert, draws a three-column grid of amount buttons, checks the
 * amount, and hands a recharge request for the selected channel to RechargeHelper. Loading runs as
 * a chain: loadPayChannels, then loadCashbackAndChannels, then loadAdvert, then onCashbackReady,
 * which fills PayChannelsView and calls refreshAmountViews. isActivityChannel reads the channel
 * selection and the shared cashbackResp, and decides whether the activity grid with bonus text or
 * the default grid is shown. Pay results arrive through onResult, an EventBus event or
 * onActivityResult, after which queryOrderState polls the order and finishes with RESULT_OK.
 */
package com.zendalia.qhzc.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.event.FlagTextHolder;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.GoLdyPageProxy;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.CashbackListQueryReq;
import qhzc.zendalia.com.model.CashbackListQueryResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.QueryPayMethod;
import app.util.HtmlTextUtils;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.PayHelper;
import app.util.RechargeHelper;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 钱包充值
 */

public class ChargeMoneyActivity extends BaseActivity implements PayHelper.PayCallback<PayDataBean> {

    /**
     * Request code passed to the isCmbSelected recharge call; onActivityResult polls the order
     * only when this code comes back.
     */
    private static final int PAY_REQUEST_CODE = 0x65;

    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;
    private ImageView activityPic;
    private TextView activityDesc;
    private ConstraintLayout activityChargeLayout;
    private ConstraintLayout chargeLayout;
    private EditText moneyInput;
    private PayChannelsView payChannelsView;
    private TextView chargeButton;
    private TextView walletProtocolView;//钱包协议
    /**
     * Held so that a newer loadPayChannels call or onDestroy can cancel the in-flight request.
     * checkInput also reads it to tell a load that is still running apart from one that has
     * failed.
     */
    private Subscription payMethodSubscription;
    /**
     * Held so that a repeat loadCashbackAndChannels call or onDestroy can cancel the pending
     * cashback query.
     */
    private Subscription cashbackSubscription;

    /**
     * Result of the last recharge request, set in onResult. Its pay order number drives
     * queryOrderState, and it is saved to the instance state as JSON so that a recreated screen
     * can still poll.
     */
    private PayDataBean payData;
    /**
     * Latest cashback response, with both amount lists sorted ascending. It stays null until the
     * first query finishes, and isActivityChannel, refreshAmountViews and onClick all read it.
     */
    private CashbackListQueryResp cashbackResp;

    /**
     * Kept so that onDestroy can remove the polling runnable this object schedules.
     */
    private SearcOrderStateUtils orderStateUtils;

    /**
     * Whether the last advert query returned at least one advert. refreshAmountViews shows the
     * advert picture only when this is true and an activity channel is selected.
     */
    private boolean hasAdvert;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_money;
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are cancelled so that no response handler touches views after
        // destruction. The order poller's runnable and the EventBus registration are released for
        // the same reason.
        super.onDestroy();
        if (payMethodSubscription != null && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }

        if (cashbackSubscription != null && !cashbackSubscription.isUnsubscribed()) {
            cashbackSubscription.unsubscribe();
        }
        if (orderStateUtils != null) {
            orderStateUtils.removeOrderCenterRunable();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        scrollView = findViewById(R.id.scrollView);
        activityPic = findViewById(R.id.iv_activity_pic);
        activityDesc = findViewById(R.id.tv_activity_desc);
        activityChargeLayout = findViewById(R.id.cl_activity_charge_text);
        chargeLayout = findViewById(R.id.cl_charge_text);
        payChannelsView = findViewById(R.id.payChannelsView);
        moneyInput = findViewById(R.id.et_money);
        chargeButton = findViewById(R.id.tv_charge_money);
        walletProtocolView = findViewById(R.id.tv_wallet_protocol);
    }

    @Override
    protected void initListener() {
        chargeButton.setOnClickListener(this);
        walletProtocolView.setOnClickListener(this);

        // Every channel switch re-renders the amount area, because the grid on show depends on
        // whether the newly selected channel has activity capability. The account-pay callback
        // does nothing here.
        payChannelsView.setOnPayChannelClickListener(new PayChannelsView.PayChannelListener() {
            @Override
            public void onWeChatPaySelected(PayChannelsView view, boolean isOpen) {
                refreshAmountViews();
            }

            @Override
            public void onAliPaySelected(PayChannelsView view, boolean isOpen) {
                refreshAmountViews();
            }

            @Override
            public void onCmbPaySelected(PayChannelsView view, boolean isOpen) {
                refreshAmountViews();
            }

            @Override
            public void onAccountPaySelected(PayChannelsView view, boolean isOpen, boolean isDanger, double money, double limitMoney) { }
        });

        // Pull-to-refresh restarts the whole loading chain from the pay channels.
        swipeRefreshLayout.setOnRefreshListener(this::loadPayChannels);

        activityDesc.setOnClickListener(this);

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On a default channel, typing highlights the preset button equal to the typed
                // amount. On an activity channel, any edit clears the activity grid's selection,
                // because getInputAmount prefers typed text over a selected button.
                boolean activityChannel = isActivityChannel();
                if (!activityChannel) {
                    String trim = moneyInput.getText().toString().trim();
                    updateSelectedAmount(trim);
                } else {
                    clearSelection(activityChargeLayout);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Restores the payData saved by onSaveInstanceState. A missing or malformed string leaves
        // payData null, and queryOrderState then reports success without polling.
        if (savedInstanceState != null) {
            try {
                String payDataJson = savedInstanceState.getString("payDataBean");
                if (!TextUtils.isEmpty(payDataJson)) {
                    payData = new Gson().fromJson(payDataJson, PayDataBean.class);
                }
            } catch (Exception ignore) {

            }
        }

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.color_base));

        // The content stays hidden until the cashback step finishes, so half-built amount grids
        // are never shown.
        scrollView.setVisibility(View.INVISIBLE);
        activityPic.setVisibility(View.GONE);

        loadPayChannels();
        // The isRegistered check stops a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialisation errors are swallowed, so saving state never throws out of this method.
        try {
            if (payData != null) {
                outState.putString("payDataBean", new Gson().toJson(payData));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Queries a single advert. With a callback, the method only reports true or false and the
     * caller stores hasAdvert. Without a callback, hasAdvert and the picture's visibility are set
     * here. In both cases the first advert's picture is loaded into activityPic.
     */
    private void loadAdvert(Action1<Boolean> callback) {
        AdvertReq req = new AdvertReq();


        MyLocation location = CacheData.INSTANCE.getLastLocation();
        // The city id is sent only when the cached location is not the default one.
        if (location.notDefault()) {
            req.setCityId(location.getCitycode());
        }
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("8");

        Network.getBNApi().queryAdvert(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber<AdvertiResp>(this, false) {
                    @Override
                    public void _onNext(AdvertiResp advertiResp) {
                        handleAdvert(advertiResp);
                    }

                    public void handleAdvert(AdvertiResp advertiResp) {
                        // A null response, a null list and an empty list all count as no advert.
                        // _onError sends failures through this same branch by passing null.
                        if (advertiResp != null
                                && advertiResp.getAdvertList() != null
                                && advertiResp.getAdvertList().size() > 0) {

                            if (callback != null) {
                                callback.call(true);
                            } else {
                                hasAdvert = true;
                                if (isActivityChannel()) {
                                    activityPic.setVisibility(View.VISIBLE);
                                } else {
                                    activityPic.setVisibility(View.GONE);
                                }
                            }

                            // 单个广告
                            AdvertiResp.AdvertListBean advertListBean = advertiResp.getAdvertList().get(0);
                            // A null first entry keeps the result already reported above, but no
                            // picture and no click handler are set.
                            if (advertListBean == null) {
                                return;
                            }

                            // Center-crops the image and rounds its corners with a radius argument
                            // of 14.
                            Glide.with(activity)
                                    .load(advertListBean.getPicUrl())
                                    .transform(
                                            new CenterCrop(activity),
                                            new RoundedBitmapTransformation(activity, 14)
                                    )
                                    .into(activityPic);

                            // Tapping the picture records a statistics event with the advert's
                            // name and key, then opens the advert's link target.
                            activityPic.setOnClickListener(v -> openAdvert(advertListBean, v));

                        } else {
                            if (callback != null) {
                                callback.call(false);
                            } else {
                                hasAdvert = false;
                                activityPic.setVisibility(View.GONE);
                            }
                        }
                    }

                    private void openAdvert(AdvertiResp.AdvertListBean advertListBean, View v) {
                        HashMap<String, String> adAttrs = new HashMap<>();
                        Statistics.INSTANCE.adCollectEvent(activity, "balanceRecharge_ad_tap", adAttrs, advertListBean.getAdvertName(), advertListBean.getKey());
                        GoLdyPageProxy.getInstance().goPage(activity, advertListBean.getLinkType(), advertListBean.getLinkUrl(), advertListBean.getAppId(), advertListBean.getAppId());
                    }

                    @Override
                    public void _onError(String errorCode, String message) {
                        handleAdvert(null);
                    }
                });
    }


    public void loadPayChannels() {
        // Any earlier channel request is cancelled so that only the latest response reaches
        // handlePayMethod.
        if (payMethodSubscription != null
                && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }
        // The spinner is turned on here and stays on through the cashback and advert steps; only
        // the ending branches of the chain turn it off.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";
        req.paymentType = "2";
        payMethodSubscription = Network.getBNApi().payPathShift(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 119).transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(this, false) {


                    @Override
                    public void _onNext(QueryPayMethod queryPayMethod) {
                        handlePayMethod(queryPayMethod);
                    }

                    public void handlePayMethod(QueryPayMethod queryPayMethod) {
                        // Responses that arrive after the activity is gone are dropped.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // If both channel lists are null or empty, nothing can be paid. The chain
                        // therefore stops here with a toast and the spinner off, and the cashback
                        // step is skipped.
                        if ((queryPayMethod.getPathPathList() == null || queryPayMethod.getPathPathList().size() == 0)
                                && (queryPayMethod.getFoldingPathList() == null || queryPayMethod.getFoldingPathList().size() == 0)) {
                            ToastHelper.showToast(activity, "支付通道暂时关闭，请线下付款");
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        loadCashbackAndChannels(queryPayMethod.getPathPathList(), queryPayMethod.getFoldingPathList());

                    }

                    @Override
                    public void _onError(String errorCode, String error) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        ToastUtils.toast(activity, error);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Second step of the loading chain. It queries the cashback data and sorts it. Only when the
     * data differs from the previous response does it fetch the advert and rebuild the channels
     * and grids.
     */
    private void loadCashbackAndChannels(List<QueryPayMethod.PathPathListBean> pathPathList, List<QueryPayMethod.PathPathListBean> foldingPathList) {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (cashbackSubscription != null && !cashbackSubscription.isUnsubscribed()) {
            cashbackSubscription.unsubscribe();
        }

        CashbackListQueryReq cashbackListQueryReq = new CashbackListQueryReq();
        cashbackSubscription = Network.getBNApi().cashbackListQuery(new OutMessage<>(cashbackListQueryReq))
                .compose(new ResponseTransformer(this, 119).transformer())
                .subscribe(new ProgressSubscriber<CashbackListQueryResp>(this, false) {
                    @Override
                    public void _onNext(CashbackListQueryResp cashbackListQueryResp) {
                        handleCashbackResp(cashbackListQueryResp);
                    }

                    public void handleCashbackResp(CashbackListQueryResp cashbackListQueryResp) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        if (cashbackListQueryResp == null) {
                            return;
                        }

                        if (cashbackListQueryResp.getCashbackList() != null
                                && cashbackListQueryResp.getCashbackList().size() > 0) {
                            // Sorts ascending by numeric amount, so "50" comes before "100", which
                            // a text sort would reverse. If either amount fails to parse, the
                            // comparator returns -1 and places the first argument first.
                            Collections.sort(cashbackListQueryResp.getCashbackList(), (o1, o2) -> {
                                try {
                                    BigDecimal rechargeAmt1 = new BigDecimal(o1.getRechargeAmt());
                                    BigDecimal rechargeAmt2 = new BigDecimal(o2.getRechargeAmt());
                                    return rechargeAmt1.compareTo(rechargeAmt2);
                                } catch (Exception e) {
                                    return -1;
                                }
                            });
                        }

                        if (cashbackListQueryResp.getDefaultRecList() != null
                                && cashbackListQueryResp.getDefaultRecList().size() > 0) {
                            Collections.sort(cashbackListQueryResp.getDefaultRecList(), (o1, o2) -> {
                                try {
                                    return new BigDecimal(o1.getRechargeAmt()).compareTo(new BigDecimal(o2.getRechargeAmt()));
                                } catch (Exception e) {
                                    return -1;
                                }
                            });
                        }

                        // Responses are compared by their toString text. On the first load, or
                        // whenever the text changes, the advert is fetched and onCashbackReady
                        // rebuilds the screen. When the text is identical, only the spinner and
                        // content visibility are restored, and the existing grids and channel data
                        // stay as they were.
                        CashbackListQueryResp oldResp = cashbackResp;
                        cashbackResp = cashbackListQueryResp;
                        if (oldResp == null
                                || !TextUtils.equals(oldResp.toString(), cashbackResp.toString())) {
                            loadAdvert(hasAdvert -> {
                                onCashbackReady(pathPathList, foldingPathList, hasAdvert);
                            });
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            scrollView.setVisibility(View.VISIBLE);
                        }

                    }

                    // Both grids are emptied before refreshAmountViews runs, because
                    // refreshAmountViews only fills a grid that has no children.
                    private void onCashbackReady(List<QueryPayMethod.PathPathListBean> pathPathList, List<QueryPayMethod.PathPathListBean> foldingPathList, Boolean hasAdvert) {
                        swipeRefreshLayout.setRefreshing(false);
                        scrollView.setVisibility(View.VISIBLE);
                        ChargeMoneyActivity.this.hasAdvert = hasAdvert;
                        activityChargeLayout.removeAllViews();
                        chargeLayout.removeAllViews();
                        payChannelsView.setData(
                                new PayChannelData.Builder()
                                        .addPayChannelList(pathPathList, foldingPathList)
                                        .build()
                        );
                        refreshAmountViews();

                    }

                    @Override
                    public void _onError(String errorCode, String error) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        ToastUtils.toast(activity, error);
                        // A failed query still finishes the chain. It uses an empty response, so
                        // the screen is shown without amount presets.
                        handleCashbackResp(new CashbackListQueryResp());
                    }
                });
    }

    /**
     * Rebuilds one grid from a list, three buttons per row. Each button is tagged with its
     * CashbackBean so that clicks and selection matching can read the amount. A null or empty list
     * hides the grid.
     */
    private void fillAmountButtons(ConstraintLayout constraintLayout, List<CashbackListQueryResp.CashbackBean> cashbackList) {
        constraintLayout.removeAllViews();

        if (cashbackList == null || cashbackList.size() == 0) {
            constraintLayout.setVisibility(View.GONE);
            return;
        }

        constraintLayout.setVisibility(View.VISIBLE);

        int layoutWidth = constraintLayout.getWidth();
        // Before the first layout pass the width is still 0, so the layout is measured against
        // its parent's content width to get a usable width.
        if (layoutWidth == 0) {
            View parent = (View) constraintLayout.getParent();
            int availableWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = constraintLayout.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                availableWidth -= ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            }
            // A negative computed width is clamped to 0 before measuring.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(availableWidth, 0), View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            constraintLayout.measure(widthMeasureSpec, heightMeasureSpec);
            layoutWidth = constraintLayout.getMeasuredWidth();
        }

        int horizontalSpace = DensityUtil.dp2px(this, 8);
        int verticalSpace = DensityUtil.dp2px(this, 14);
        int itemHeight = DensityUtil.dp2px(this, 48);
        // Three columns share the width left after two gaps. At a density of 3, 8dp is 24px, so a
        // width of 1000px gives itemWidth = (1000 - 48) / 3 = 317.
        int itemWidth = (layoutWidth - 2 * horizontalSpace) / 3;

        ConstraintSet constraintSet = new ConstraintSet();
        for (int i = 0; i < cashbackList.size(); i++) {
            CashbackListQueryResp.CashbackBean cashbackBean = cashbackList.get(i);
            // The row is i / 3 and the column is i % 3. With itemWidth 317, a 24px gap, a height
            // of 144px and a 42px vertical gap, i = 4 lands in row 1, column 1, at x = 341 and y =
            // 186.
            int y = (i / 3) * (itemHeight + verticalSpace);
            int x = (i % 3) * (itemWidth + horizontalSpace);

            TextView textView = new TextView(this);
            // A generated id is needed because ConstraintSet addresses views by id.
            textView.setId(View.generateViewId());
            textView.setBackgroundResource(R.drawable.ldy_selector_bg_gray_border_blue);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);

            String valueText = NumberFormatUtils.formatAtMostSixDecimalsOrSelf(cashbackBean.getRechargeAmt()) + "元";
            HtmlTextUtils.setHtmlText(textView, valueText);

            constraintLayout.addView(textView);
            textView.setTag(cashbackBean);

            constraintSet.constrainWidth(textView.getId(), itemWidth);
            constraintSet.constrainHeight(textView.getId(), itemHeight);
            constraintSet.connect(textView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, x);
            constraintSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, y);

            textView.setOnClickListener(v -> selectAmount(cashbackBean, v));
        }
        // All positions are applied in one pass, after every button has been added.
        constraintSet.applyTo(constraintLayout);
    }

    private void selectAmount(CashbackListQueryResp.CashbackBean cashbackBean, View v) {
        // On a default channel, the chosen amount is written into the input, and the text watcher
        // then highlights the matching button. On an activity channel the input is cleared
        // instead, so getInputAmount falls back to the selected button and doRecharge sends the
        // activity id.
        if (!isActivityChannel()) {
            String value = NumberFormatUtils.formatAtMostSixDecimalsOrSelf(cashbackBean.getRechargeAmt());
            moneyInput.setText(value);
            moneyInput.setSelection(moneyInput.getText().length());

            HashMap<String, String> walletAttrs = new HashMap<>(1);
            walletAttrs.put("amount", cashbackBean.getRechargeAmt());
            Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_base_select", walletAttrs);
        } else {
            moneyInput.setText("");
            moneyInput.setSelection(moneyInput.getText().length());

            HashMap<String, String> walletAttrs = new HashMap<>(1);
            walletAttrs.put("amount", cashbackBean.getRechargeAmt());
            Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_activity_select", walletAttrs);
        }

        // Focus is cleared so that the input is no longer being edited after a button is picked.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }

        // In the activity grid, clearing the input above fires the text watcher, which deselects
        // every activity button. This call must therefore come last, so that the tapped button is
        // left selected.
        v.setSelected(true);
    }

    /**
     * Selects each default-grid button whose amount equals the input numerically. "100" matches
     * "100.00" because BigDecimal.compareTo ignores scale. Empty input, a non-numeric value or a
     * bad tag leaves the button unselected.
     */
    private void updateSelectedAmount(String inputAmount) {
        for (int i = 0; i < chargeLayout.getChildCount(); i++) {
            TextView textView = (TextView) chargeLayout.getChildAt(i);
            try {
                CashbackListQueryResp.CashbackBean cashbackBean1 = (CashbackListQueryResp.CashbackBean) textView.getTag();
                if (!TextUtils.isEmpty(inputAmount)
                        && new BigDecimal(inputAmount).compareTo(new BigDecimal(String.valueOf(cashbackBean1.getRechargeAmt()))) == 0) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            } catch (Exception e) {
                textView.setSelected(false);
            }
        }
    }

    private void refreshAmountViews() {
        // A grid is rebuilt only when it is empty. That happens after onCashbackReady, or after a
        // switch between an activity channel and a default channel. A switch between two channels
        // of the same kind only updates the selection. The text rewrite and the visibility updates
        // below run only after a rebuild.
        boolean activityChannel = isActivityChannel();

        ConstraintLayout layout = null;
        if (activityChannel) {
            if (activityChargeLayout.getChildCount() == 0) {
                chargeLayout.removeAllViews();
                layout = activityChargeLayout;
                fillAmountButtons(layout, cashbackResp.getCashbackList());
                // The first activity amount is preselected; since the list is sorted, this is the
                // lowest one.
                if (activityChargeLayout.getChildCount() > 0) {
                    activityChargeLayout.getChildAt(0).setSelected(true);
                }

                // Typed text is cleared so that the selected activity button, not the input,
                // supplies the amount.
                if (!TextUtils.isEmpty(moneyInput.getText().toString().trim())) {
                    moneyInput.setText("");
                    moneyInput.setSelection(moneyInput.getText().length());
                }
            }
        } else {
            if (chargeLayout.getChildCount() == 0) {
                activityChargeLayout.removeAllViews();
                layout = chargeLayout;
                fillAmountButtons(layout, cashbackResp.getDefaultRecList());

                // An empty input is filled with the server's default amount, and the text watcher
                // then highlights the matching button.
                if (TextUtils.isEmpty(moneyInput.getText().toString().trim())) {
                    moneyInput.setText(cashbackResp.getDefaultMoney());
                    moneyInput.setSelection(moneyInput.getText().length());
                }
            }

            // Runs on every default-channel refresh, including refreshes that rebuild nothing, to
            // keep the highlight in step with the input.
            String inputAmount = moneyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(inputAmount)) {
                updateSelectedAmount(inputAmount);
            }
        }

        if (layout != null) {
            // 更新UI
            for (int i = 0; i < layout.getChildCount(); i++) {
                TextView textView = (TextView) layout.getChildAt(i);
                CashbackListQueryResp.CashbackBean cashbackBean = (CashbackListQueryResp.CashbackBean) textView.getTag();
                String valueText = NumberFormatUtils.formatAtMostSixDecimalsOrSelf(cashbackBean.getRechargeAmt()) + "元";
                // Activity buttons whose bonus is not empty get a second line, smaller and blue,
                // with the formatted bonus amount. Default buttons keep only the amount line.
                if (activityChannel && !TextUtils.isEmpty(cashbackBean.getBonusAmt())) {
                    String presentText = "<br/><font color=#0692fe><small><small>送" + NumberFormatUtils.formatAtMostSixDecimalsOrSelf(cashbackBean.getBonusAmt()) + "元</small></small></font>";
                    valueText += presentText;
                }
                HtmlTextUtils.setHtmlText(textView, valueText);
            }

            updateLayoutVisibility();

            // The advert picture is shown only for activity channels, and only when the last query
            // found an advert.
            if (activityChannel && hasAdvert) {
                activityPic.setVisibility(View.VISIBLE);
            } else {
                activityPic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新活动文字的显示/隐藏
     */
    private void updateLayoutVisibility() {
        // On an activity channel, the description is shown, the activity grid is shown only if it
        // has buttons, and the default grid is always hidden. On a default channel, both activity
        // views are hidden and the default grid is shown only when it is filled. An empty default
        // grid keeps whatever visibility fillAmountButtons left it with.
        if (isActivityChannel()) {
            activityDesc.setVisibility(View.VISIBLE);
            if (activityChargeLayout.getChildCount() > 0) {
                activityChargeLayout.setVisibility(View.VISIBLE);
            } else {
                activityChargeLayout.setVisibility(View.GONE);
            }
            chargeLayout.setVisibility(View.GONE);
        } else {
            activityDesc.setVisibility(View.GONE);
            activityChargeLayout.setVisibility(View.GONE);
            if (chargeLayout.getChildCount() > 0) {
                chargeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 清除选中状态
     */
    private void clearSelection(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            view.setSelected(false);
        }
    }

    private boolean checkInput() {
        // The gate before a recharge. It blocks while data is loading, restarts the channel load
        // if no channels arrived, and requires either typed text or, on an activity channel, a
        // selected activity button.
        if (swipeRefreshLayout.isRefreshing()) {
            ToastUtils.toast(this, "正在请求数据，请稍等");
            return false;
        }

        // Without channel data, a request that is still running means the user should wait.
        // Otherwise the earlier load failed, so it is restarted and this tap is dropped.
        if (!payChannelsView.hasData()) {
            if (payMethodSubscription != null && !payMethodSubscription.isUnsubscribed()) {
                ToastHelper.showToast(activity, "正在获取支付渠道，请稍等");
                return false;
            } else {
                ToastUtils.toast(this, "支付渠道获取失败，正在重新拉取");
                loadPayChannels();
                return false;
            }
        }

        // 充值金额
        String moneyStr = moneyInput.getText().toString().trim();

        boolean activityChannel = isActivityChannel();
        if (activityChannel) {
            if (!TextUtils.isEmpty(moneyStr)) {
                return true;
            } else {
                // With empty input on an activity channel, the selected button's amount is used.
                // If no button is selected, moneyStr stays empty and the toast below fires.
                for (int i = 0; i < activityChargeLayout.getChildCount(); i++) {
                    TextView textView = (TextView) activityChargeLayout.getChildAt(i);
                    if (textView.isSelected()) {
                        moneyStr = ((CashbackListQueryResp.CashbackBean) textView.getTag()).getRechargeAmt();
                        break;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(moneyStr)) {
                return true;
            }
        }

        if (TextUtils.isEmpty(moneyStr)) {
            ToastUtils.toast(this, activityChannel ? "请选择或者输入充值金额" : "请输入充值金额");
            return false;
        }

        return true;
    }

    private String getInputAmount() {
        // Typed text wins. The selected activity button supplies the amount only when the input is
        // empty on an activity channel. In every other case the empty string is returned, which
        // doRecharge fails to parse and reports as an invalid amount.
        String moneyStr = moneyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(moneyStr)) {
            return moneyStr;
        }


        boolean activityChannel = isActivityChannel();
        if (activityChannel) {
            for (int i = 0; i < activityChargeLayout.getChildCount(); i++) {
                TextView textView = (TextView) activityChargeLayout.getChildAt(i);
                if (textView.isSelected()) {
                    return ((CashbackListQueryResp.CashbackBean) textView.getTag()).getRechargeAmt();
                }
            }
        }
        return moneyStr;
    }

    private boolean isActivityChannel() {
        // The selected channel must also have activity capability according to cashbackResp, so
        // this reads cashbackResp and relies on a cashback response having been stored first.
        return (payChannelsView.isWeChatSelected() && cashbackResp.isHaveWeChatCapChannel())
                || (payChannelsView.isAliSelected() && cashbackResp.isHaveAlipayCapChannel())
                || (payChannelsView.isCmbSelected() && cashbackResp.isHaveCMBAllInOneCapChannel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_desc:
                // Shows the activity tip from the latest cashback response in a dismissible
                // dialog.
                DialogUtils.showCancelableWarningDialog(this, cashbackResp.getActivityTip(), "我知道了", null);
                break;
            case R.id.tv_charge_money:
                onRechargeClick();
                break;
            case R.id.tv_wallet_protocol:
                WebviewActivity.start(this, WebUrls.walletServicesUrl);
                break;
            default:
                break;
        }
    }

    private void onRechargeClick() {
        if (!checkInput()) {
            return;
        }
        doRecharge();
    }

    private void doRecharge() {
        // Parses the amount, builds the request, records statistics and dispatches by channel. Any
        // exception, including one from an empty or non-numeric amount, ends in the invalid-amount
        // toast.
        Statistics.INSTANCE.walletEvent(activity, "wallet_recharge");

        try {

            double inputValue = Double.parseDouble(getInputAmount());
            // Written as !(x > 0) so that NaN, which parseDouble accepts from "NaN", is rejected
            // along with zero and negative amounts.
            if (!(inputValue > 0)) {
                ToastHelper.showToast(this, "充值金额必须大于0");
                return;
            }

            ApprechargeReq req = new ApprechargeReq();
            // The activity id is sent only when the amount came from a selected activity button,
            // that is, on an activity channel with empty input.
            if (isActivityChannel() && TextUtils.isEmpty(moneyInput.getText().toString().trim())) {
                req.activityId = cashbackResp.getActivityId();
            }
            req.assoNo = "";
            // Double concatenation gives decimal form; for example, an input of "50" is sent as
            // "50.0".
            req.txAmount = inputValue + "";
            req.payCode = "P01200";

            trackRechargeAmount(req.activityId, inputValue);

            // The channel check comes after the amount checks and the tracking call, so a missing
            // channel is reported only for a valid amount.
            if (!payChannelsView.isAnyChannelSelected()) {
                ToastHelper.showToast(this, "请先选择支付渠道");
                return;
            }

            // Each branch sets its own pay path code and uses a different RechargeHelper entry
            // point. Every branch passes this activity as the PayHelper.PayCallback.
            if (payChannelsView.isWeChatSelected()) {
                HashMap<String, String> wxAttrs = new HashMap<>(1);
                wxAttrs.put("path", "微信");
                Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_payPath", wxAttrs);

                req.payPathNo = "T0020001";
                RechargeHelper.getInstance().apprecharge2(this, req, this);
            } else if (payChannelsView.isAliSelected()) {
                HashMap<String, String> payPathAttrs = new HashMap<>(1);
                payPathAttrs.put("path", "支付宝");
                Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_payPath", payPathAttrs);

                req.payPathNo = "T0030001";
                RechargeHelper.getInstance().apprechargeWithBodyCheck(this, req, this);
            } else if (payChannelsView.isCmbSelected()) {
                HashMap<String, String> cmbAttrs = new HashMap<>(1);
                cmbAttrs.put("path", "一网通");
                Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_payPath", cmbAttrs);

                // This branch also passes PAY_REQUEST_CODE, so onActivityResult can poll the order
                // when the returned screen reports back.
                req.payPathNo = "T0150001";
                RechargeHelper.getInstance().apprechargeWithReturnUrl(this, req,
                        "example://pay.example/zhaohang/chargeMoneyActivity", PAY_REQUEST_CODE, this);
            }

        } catch (Exception e) {
            ToastHelper.showToast(this, "请输入正确的充值金额");
        }
    }

    /**
     * Records one of three commit events. Activity selection is recorded when an activity id is
     * set. Base selection is recorded when a default button is highlighted. Otherwise the typed
     * amount is recorded as a range bucket. Failures are swallowed, so tracking never stops the
     * recharge.
     */
    private void trackRechargeAmount(String activityId, double inputValue) {
        try {
            if (TextUtils.isEmpty(activityId)) {
                boolean isSelected = false;
                for (int i = 0; i < chargeLayout.getChildCount(); i++) {
                    View child = chargeLayout.getChildAt(i);
                    if (child.isSelected()) {
                        isSelected = true;
                        break;
                    }
                }

                if (isSelected) {
                    HashMap<String, String> walletAttr = new HashMap<>(1);
                    walletAttr.put("amount", inputValue + "");
                    Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_commit_base_select", walletAttr);
                } else {
                    HashMap<String, String> walletAttr = new HashMap<>(1);

                    // Upper bounds are inclusive. For example, 100 falls in the first bucket, 250
                    // in "200 < 金额 <= 300", and 1500 in "1000 < 金额 <= 2000".
                    if (inputValue <= 100) {
                        walletAttr.put("range", "0 < 金额 <= 100");
                    } else if (inputValue <= 200) {
                        walletAttr.put("range", "100 < 金额 <= 200");
                    } else if (inputValue <= 300) {
                        walletAttr.put("range", "200 < 金额 <= 300");
                    } else if (inputValue <= 400) {
                        walletAttr.put("range", "300 < 金额 <= 400");
                    } else if (inputValue <= 500) {
                        walletAttr.put("range", "400 < 金额 <= 500");
                    } else if (inputValue <= 600) {
                        walletAttr.put("range", "500 < 金额 <= 600");
                    } else if (inputValue <= 700) {
                        walletAttr.put("range", "600 < 金额 <= 700");
                    } else if (inputValue <= 800) {
                        walletAttr.put("range", "700 < 金额 <= 800");
                    } else if (inputValue <= 900) {
                        walletAttr.put("range", "800 < 金额 <= 900");
                    } else if (inputValue <= 1000) {
                        walletAttr.put("range", "900 < 金额 <= 1000");
                    } else if (inputValue <= 2000) {
                        walletAttr.put("range", "1000 < 金额 <= 2000");
                    } else if (inputValue <= 3000) {
                        walletAttr.put("range", "2000 < 金额 <= 3000");
                    } else if (inputValue <= 5000) {
                        walletAttr.put("range", "3000 < 金额 <= 5000");
                    } else if (inputValue <= 10000) {
                        walletAttr.put("range", "5000 < 金额 <= 10000");
                    } else {
                        walletAttr.put("range", "10000 < 金额");
                    }
                    Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_commit_input", walletAttr);
                }
            } else {
                HashMap<String, String> walletAttr = new HashMap<>(1);
                walletAttr.put("amount", inputValue + "");
                Statistics.INSTANCE.walletEvent(activity, "balanceRecharge_commit_Activity_select", walletAttr);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResult(PayDataBean payDataBean) {
        // A null result is ignored and leaves payData unchanged.
        if (payDataBean == null) {
            return;
        }

        this.payData = payDataBean;
        // For "T0020001" and "T0150001", polling waits for a later trigger: the FlagTextHolder
        // event, or onActivityResult with PAY_REQUEST_CODE, which the "T0150001" branch requests.
        // Every other path is polled at once.
        if (!TextUtils.equals(payDataBean.getPayPathNo(), "T0020001")
                && !TextUtils.equals(payDataBean.getPayPathNo(), "T0150001")) {
            queryOrderState();
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // An error code containing "552025" shows a dialog that can only be confirmed, and
        // confirming reloads the pay channels. Any other failure shows the message, or a default
        // text when the message is empty.
        if (!TextUtils.isEmpty(errorCode) && errorCode.contains("552025")) {
            DialogUtils.showNonCancelableWarningDialog(this, errorMessage, "确定", this::onPayDialogConfirm);
        } else {
            ToastUtils.toast(this, TextUtils.isEmpty(errorMessage) ? "充值失败" : errorMessage);
        }
    }

    private void onPayDialogConfirm(CustomAlertDialog dialog, View which) {
        loadPayChannels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; queryOrderState works out the outcome from the order
        // query.
        if (requestCode == PAY_REQUEST_CODE) {
            queryOrderState();
        }
    }

    private void queryOrderState() {
        //查询支付订单结果
        if (payData != null
                && !TextUtils.isEmpty(payData.getPayOrderNo())) {
            // Polls the saved order. Success finishes the screen, while failure only shows a toast
            // and leaves the screen open.
            PaycloudOrderTransQryReq paycloudOrderTransQryReq = new PaycloudOrderTransQryReq();
            paycloudOrderTransQryReq.setPayOrderNo(payData.getPayOrderNo());
            orderStateUtils = new SearcOrderStateUtils(
                    this, paycloudOrderTransQryReq,
                    new SearcOrderStateUtils.PaycloudOrderStateListener() {

                        @Override
                        public void orderSucess(PaycloudOrderTransQryResp data) {
                            finishWithSuccess();
                        }

                        @Override
                        public void orderFail() {
                            ToastHelper.showToast(activity, "充值失败");
                        }
                    });
            orderStateUtils.paycloudOrderTransQry();
        } else {
            // Without a pay order number there is nothing to poll, so the recharge is treated as
            // successful.
            finishWithSuccess();
        }
    }

    //充值成功调用
    private void finishWithSuccess() {
        // The isFinishing guard means repeated success reports, for example from both the event
        // and onActivityResult, show the toast and finish only once.
        if (!isFinishing()) {
            ToastHelper.showToast(activity, "充值成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 微信充值回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagTextHolder flagTextHolder) {
        // Null events and events that arrive while the activity is not alive are ignored.
        if (flagTextHolder == null
                || !AppUtils2.isActivityAlive(ChargeMoneyActivity.this)) {
            return;
        }
        // isEnabled true starts the order poll; false shows a failure toast.
        if (flagTextHolder.isEnabled()) {
            queryOrderState();
        } else {
            ToastUtils.toast(ChargeMoneyActivity.this, "微信充值失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        // Only event type 1 reloads the pay channels; other types are ignored.
        if (1 == loginEvent.getEventType()) {
            loadPayChannels();
        }

    }
}
