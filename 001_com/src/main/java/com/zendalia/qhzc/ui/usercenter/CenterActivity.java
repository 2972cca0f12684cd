/*
 * Builds the user center screen: a profile header, sign-in icons, an unread-message marker, a debt
 * notice, recruit and car-owner entries and an ad banner, each filled by its own independent
 * network request, plus click routing to native screens and web pages. initView finds the views
 * and initListener wires clicks, the refresh gesture, an EventBus subscription and a
 * ListenerRegistry listener; initListener uses refreshLayout from initView, so it must run after
 * it. initData starts the first loads, and pull-to-refresh, bus events, registry messages and
 * returning activities trigger partial reloads. Profile responses fill selfMessage and authStep
 * and cache the avatar URL, which the header and the car-owner flow later read. Most requests are
 * added to compositeSubscription; the sign-in switch query is held on its own and cancelled in
 * onDestroy.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.url.WebUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.live.common.utils.GlideRoundTransform;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.bean.CustServiceInfoResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.CheckDebtReq;
import com.zendalia.qhzc.model.CheckDebtResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.IllegalListActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.usercenter.master.CarMasterActivity;
import com.zendalia.qhzc.ui.usercenter.master.EnterpriseCarMasterCertActivity;
import com.zendalia.qhzc.ui.usercenter.master.EnterpriseCarMasterCertStatusActivity;
import com.zendalia.qhzc.ui.usercenter.setting.SettingActivity;
import com.zendalia.qhzc.ui.wallet.ChargeMoneyActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SPUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.ResultEvent;
import qhzc.zendalia.com.event.ConfirmEvent;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.CheckIsSignRecordResp;
import qhzc.zendalia.com.model.CheckTpcCarOwnerByUmNoResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.QueryTpcRecruitSwitchResp;
import qhzc.zendalia.com.model.RewardRefundResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.SubscriptionUtils;
import app.util.SpUtil;
import app.util.PageRouter;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The ids in the switch in onViewClick are the views registered with this as listener in
 * initListener; the other clickable views get their own method references.
 */
public class CenterActivity extends BaseActivity {

    /**
     * Doubles as the level placeholder and as a sentinel: onActivityResult compares the level text
     * against it to decide whether the profile must be reloaded, so changing it changes both.
     */
    private static String defaultLevelText = "点击获取等级";


    private SPUtil spUtil;
    /**
     * The four request codes are distinct so onActivityResult can tell which web page returned.
     */
    private static final int REQUEST_MESSAGE = 22222;
    private final int requestSignIn = 22223;
    private final int requestIntegralMall = 22224;
    private int requestMemberCenter = 22225;

    private ImageView messageIcon;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private SwipeRefreshLayout refreshLayout;
    private TextView integralView;
    private TextView levelView;
    private ImageView signedIcon;
    private ImageView unsignedIcon;
    private TextView debtView;
    private TextView medalView;
    private TextView enterpriseView;
    private TextView otherCarInView;//车主招募视图
    private CustServiceInfoResp.ModelBean custServiceInfo;

    /**
     * Last profile received by loadUserInfo; it stays null until the first successful response.
     */
    private SelfMessageModel.ModelBean selfMessage;
    /**
     * Last non-null step from UserAuthHelper.dispatchAuthStep; while it is null, status "2" in
     * checkCarMasterStatus only shows a toast.
     */
    private UserAuthStepBean authStep;
    /**
     * Handle to the most recent profile request; each loadUserInfo call overwrites it and
     * onDestroy cancels it if still running.
     */
    public Subscription userInfoSubscription;
    /**
     * Created in initListener and unregistered in onDestroy, so the registry does not keep calling
     * into a destroyed screen.
     */
    private MainThreadListener refreshListener;
    private LinearLayout changeMasterLayout;
    private RelativeLayout otherCarInLayout;

    private Banner bannerView;
    /**
     * One list reused across banner loads; loadBanner clears it before refilling.
     */
    private ArrayList<String> bannerImages;
    /**
     * Kept outside compositeSubscription so checkSignInSwitch can cancel the previous query before
     * starting a new one.
     */
    private Subscription signSwitchSubscription;

    @Override
    protected int getContainView() {
        return R.layout.activity_center;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.user_center));
        titleView.setTitleRight(getResources().getString(R.string.user_setting));
        // The title bar reports the clicked view id; onSettingClick ignores any id except the
        // right title.
        titleView.setOnClickLisener(this::onSettingClick);

        avatarView = (CircleImageView) findViewById(R.id.iv_icon);
        // The whole header row, not just the avatar, opens the user information screen.
        findViewById(R.id.ll_usercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, UserInformationActivity.class));
            }
        });
        nameView = (TextView) findViewById(R.id.tv_center_name);
        phoneView = (TextView) findViewById(R.id.tv_center_phone);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        integralView = (TextView) findViewById(R.id.tv_center_cloud);
        levelView = (TextView) findViewById(R.id.tv_member_layout);
        signedIcon = (ImageView) findViewById(R.id.iv_signed);
        unsignedIcon = (ImageView) findViewById(R.id.svg_sign);
        debtView = (TextView) findViewById(R.id.tv_debt_text);
        medalView = (TextView) findViewById(R.id.tv_medal_cloud);
        enterpriseView = (TextView) findViewById(R.id.tv_center_enterprise);
        otherCarInView = (TextView) findViewById(R.id.tv_other_carin);
        otherCarInLayout = (RelativeLayout) findViewById(R.id.rl_tv_other_carin);
        changeMasterLayout = (LinearLayout) findViewById(R.id.ll_change_master);
        bannerView = (Banner) findViewById(R.id.center_banner);
        // Must come after bannerView is found, since initBanner configures it directly.
        initBanner();
    }

    /**
     * Only the right-hand title text opens SettingActivity; any other id from the title bar is
     * ignored.
     */
    private void onSettingClick(int id) {
        if (id == R.id.tv_title_right) {
            startActivity(new Intent(activity, SettingActivity.class));
        }
    }


    /**
     * Sets up the banner once: Glide loading through GlideImageLoader, zoom-out slide animation,
     * and auto-play every 3000 ms. The images themselves arrive later from loadBanner.
     */
    private void initBanner() {
        bannerImages = new ArrayList<>();
        bannerView.setBannerStyle(1).setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.ZoomOutSlide).isAutoPlay(true).setDelayTime(3000)
                .setIndicatorGravity(6);
    }

    @Override
    protected void initListener() {
        // EventBus throws if the same subscriber registers twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // messageIcon is looked up here rather than in initView, and loadUnreadMessage writes to
        // it, so unread responses must not arrive before this line runs.
        messageIcon = (ImageView) findViewById(R.id.iv_message);
        findViewById(R.id.rl_center_wallet).setOnClickListener(this);
        findViewById(R.id.rl_center_order).setOnClickListener(this);
        findViewById(R.id.rl_center_invoication).setOnClickListener(this);
        findViewById(R.id.rl_center_share).setOnClickListener(this);
        findViewById(R.id.rl_center_customer).setOnClickListener(this);
        findViewById(R.id.rl_center_message).setOnClickListener(this);
        findViewById(R.id.tv_center_cz).setOnClickListener(this);
        findViewById(R.id.tv_center_zg).setOnClickListener(this);
        findViewById(R.id.ll_integral_mall).setOnClickListener(this);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.text_blue_light));
        // Pull-to-refresh reloads everything in refreshData except the banner.
        refreshLayout.setOnRefreshListener(() -> refreshData());
        signedIcon.setOnClickListener(this::onSignedClick);
        unsignedIcon.setOnClickListener(this::onUnsignedClick);
        findViewById(R.id.ll_member_center).setOnClickListener(this::onMemberCenterClick);
        findViewById(R.id.rl_law_message).setOnClickListener(this::onLawRuleClick);
        findViewById(R.id.tv_enterprise).setOnClickListener(this::onLawClick);
        findViewById(R.id.rl_medal).setOnClickListener(this::onAchievementClick);
        otherCarInView.setOnClickListener(this::onOwnerRecruitClick);
        changeMasterLayout.setOnClickListener(this);
        findViewById(R.id.rl_enterprise).setOnClickListener(this::onEnterpriseClick);
        findViewById(R.id.rl_center_gasoline).setOnClickListener(this::onGasolineClick);

        // The listener ignores both the message type and the payload; any of the registered types
        // triggers the same silent profile reload.
        refreshListener = new MainThreadListener() {
            @Override
            public void handleMessage(String type, byte[] message) {
                loadUserInfo(false, false);
            }
        };

        //监听OCR状态变更，自动刷新认证状态
        ListenerRegistry.getInstance().register(refreshListener, new String[]{
                "REFRESH_UI_OCR_STATUS_CHANGE",
                "REFRESH_UI_USER_CENTER",
                "AREFRESH_UI_AUTH_BLACK_LIST",
                "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"});

    }

    /**
     * The spinner is stopped at once, before any response arrives. Each request below runs
     * independently, so one failing does not block the others.
     */
    private void refreshData() {
        refreshLayout.setRefreshing(false);
        loadUserInfo(true, false);
        loadUnreadMessage();
        // The sign status is fetched only after the switch query reports the feature open.
        checkSignInSwitch(this::reloadSignStatusOnRefresh);
        loadDebtStatus();
        loadRecruitSwitch();
        loadOwnerFlag();
    }

    /**
     * Reloads the sign icons only when the switch is open; a closed switch or a failed query
     * leaves them as they are.
     */
    private void reloadSignStatusOnRefresh(Boolean open) {
        if (open) {
            loadSignStatus(false, null);
        }
    }

    /**
     * Refreshes the sign status first and opens the sign-in page only from the success callback,
     * so a failed status request never opens the page.
     */
    private void onSignedClick(View view) {
        loadSignStatus(true, this::showSignedPage);
    }

    /**
     * Opens the sign-in page for result and logs the event with the daysign value matching the
     * icon that was tapped.
     */
    private void showSignedPage() {
        WebviewActivity.startForResult(activity, WebUrls.getSignInUrl(), requestSignIn);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("daysign", "已签到");
        Statistics.INSTANCE.userCenterEvent(activity, "integral_sign_in", map);
    }

    /**
     * Same flow as onSignedClick, but ends in showUnsignedPage.
     */
    private void onUnsignedClick(View view) {
        loadSignStatus(true, this::showUnsignedPage);
    }

    /**
     * Differs from showSignedPage only in the daysign value sent with the statistics event.
     */
    private void showUnsignedPage() {
        WebviewActivity.startForResult(activity, WebUrls.getSignInUrl(), requestSignIn);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("daysign", "未签到");
        Statistics.INSTANCE.userCenterEvent(activity, "integral_sign_in", map);
    }

    /**
     * Opened for result so onActivityResult can reload the profile if the level is still the
     * placeholder.
     */
    private void onMemberCenterClick(View view) {
        WebviewActivity.startForResult(activity, WebUrls.memberCenterUrl, requestMemberCenter);
    }

    private void onLawRuleClick(View v) {
        WebviewActivity.start(activity, WebUrls.legalProvisionsUrl);
    }

    /**
     * Bound to tv_enterprise in initListener; it logs the event and then opens
     * businessLicenseCheckUrl.
     */
    private void onLawClick(View v) {
        Statistics.INSTANCE.userCenterEvent(activity, "userCenter_lawAndRulse");
        WebviewActivity.start(activity, WebUrls.businessLicenseCheckUrl);
    }

    private void onAchievementClick(View v) {
        Statistics.INSTANCE.userCenterEvent(activity, "userCenter_ achievement");
        WebviewActivity.start(activity, WebUrls.achievementUrl);
    }

    private void onOwnerRecruitClick(View v) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "个人中心");
        Statistics.INSTANCE.userCenterEvent(activity, "owner_recurit", map);
        WebviewActivity.start(activity, WebUrls.recruitUrl);
    }

    private void onEnterpriseClick(View view) {
        WebviewActivity.start(activity, WebUrls.evmUrl);
    }

    /**
     * Shows a toast and opens no page.
     */
    private void onGasolineClick(View view) {
        showToast("加油");
    }

    /**
     * Runs on the main thread and switches the icons to the signed state without asking the
     * server, then reloads the profile quietly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvent event) {
        unsignedIcon.setVisibility(View.GONE);
        signedIcon.setVisibility(View.VISIBLE);
        loadUserInfo(false, false);
    }

    /**
     * Any ConfirmEvent causes a quiet profile reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfirmEvent event) {
        loadUserInfo(false, false);
    }

    /**
     * Initial load: only this profile request passes true as its second argument. The banner is
     * loaded only here, never on refresh.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadUnreadMessage();
        //加载用户信息和认证步骤
        loadUserInfo(false, true);
        loadDebtStatus();
        loadRecruitSwitch();
        loadOwnerFlag();
        loadBanner();
        checkSignInSwitch(this::reloadSignStatusOnStart);
    }

    /**
     * Same rule as reloadSignStatusOnRefresh: sign status is loaded only when the switch is open.
     */
    private void reloadSignStatusOnStart(Boolean open) {
        if (open) {
            loadSignStatus(false, null);
        }
    }

    /**
     * The ad position, type, product and picture type are fixed request codes.
     */
    private void loadBanner() {
        AdvertReq req = new AdvertReq();
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("101");
        MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
        // The city is sent only when a cached location exists and is not the default one;
        // otherwise the request goes out without a city.
        if (lastLocation != null && lastLocation.notDefault()) {
            req.setCityId(lastLocation.getCitycode());
        }
        compositeSubscription.add(Network.getApi().queryAdvert(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<AdvertiResp>(activity, false) {
                    @Override
                    public void _onNext(AdvertiResp resp) {
                        List<AdvertiResp.AdvertListBean> advertList = resp.getAdvertList();
                        // A null or empty advert list hides the banner entirely.
                        if (advertList != null && advertList.size() != 0) {
                            bannerView.setVisibility(View.VISIBLE);
                            // Cleared first so a repeated load replaces the images instead of
                            // appending to them.
                            bannerImages.clear();
                            for (AdvertiResp.AdvertListBean bean : advertList) {
                                bannerImages.add(bean.getPicUrl());
                            }
                            // The click position indexes advertList directly, which works because
                            // bannerImages was filled in the same order.
                            bannerView.setImages(bannerImages).start()
                                    .setOnBannerListener(position -> onAdvertClick(advertList.get(position)));
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                    }

                    // Errors are ignored, so the banner keeps whatever visibility it had before.
                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * Does nothing when the advert is null or has an empty link. Otherwise it logs the click with
     * the advert name and key, then hands the link to PageRouter.
     */
    private void onAdvertClick(AdvertiResp.AdvertListBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getLinkUrl())) {
            HashMap<String, String> map = new HashMap<>();
            Statistics.INSTANCE.adCollectEvent(activity, "gift_home_check", map, bean.getAdvertName(), bean.getKey());
            // Each override opens one destination. The login-gated ones go through LoginUtils, and
            // the rental ones open HomeActivity with a service type or a marketing action.
            new PageRouter() {
                @Override
                public void watchLiveShow() {
                    LoginUtils.go2AppointNeedLoginActivity(activity, TCAudienceActivity.class, false);
                }

                @Override
                public void go2useCenter() {
                    LoginUtils.go2AppointNeedLoginActivity(activity, CenterActivity.class, false);
                }

                @Override
                public void go2accountRecharge() {
                    LoginUtils.go2AppointNeedLoginActivity(activity, ChargeMoneyActivity.class, false);
                }

                @Override
                public void goBookRentCar() {
                    HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
                }

                @Override
                public void go2LdyWallet() {
                    LoginUtils.go2AppointNeedLoginActivity(activity, WalletActivity.class, false);
                }

                @Override
                public void goSelfServiceRentalHome() {
                    HomeActivity.startWithMarketing(activity, Constans.selfServiceRentalHomeAction);
                }

                @Override
                public void goPolymericRentalHome() {
                    HomeActivity.startWithMarketing(activity, Constans.polymericRentalHomeAction);
                }

                @Override
                public void goPolymerRentalList() {
                    HomeActivity.startWithMarketing(activity, Constans.polymerRentalListAction);
                }
            }.goPage(activity, bean.getLinkType(), bean.getLinkUrl(), bean.getAppId(), bean.getAppId());
        }
    }

    /**
     * The recruit row is shown only while the server reports the switch open; an error leaves its
     * visibility unchanged.
     */
    private void loadRecruitSwitch() {
        compositeSubscription.add(Network.getApi().queryTpcRecruitSwitch(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<QueryTpcRecruitSwitchResp>(activity, false) {
                    @Override
                    public void _onNext(QueryTpcRecruitSwitchResp resp) {
                        if (resp.isOpen()) {
                            otherCarInLayout.setVisibility(View.VISIBLE);
                        } else {
                            otherCarInLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * Called from the change-master row. ProgressSubscriber gets true here, unlike the background
     * loads, and the owner status string picks the next screen.
     */
    private void checkCarMasterStatus() {
        compositeSubscription.add(Network.getApi().queryTpcCarOwnerStatusByUmNo(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<RewardRefundResp>(activity, true) {
                    @Override
                    public void _onNext(RewardRefundResp resp) {
                        switch (resp.getCarOwnerStatus()) {
                            // Status "2" needs authStep. If it is known, CarMasterActivity opens
                            // with need_agree only when UserAuthHelper reports the auth passed for
                            // code 111. If it is unknown, the user is asked to refresh.
                            case "2":
                                if (authStep != null) {
                                    if (UserAuthHelper.isAuthPassed(activity, 111, authStep)) {
                                        Intent intent = new Intent(activity, CarMasterActivity.class);
                                        intent.putExtra("need_agree", true);
                                        startActivity(intent);
                                    }
                                    break;
                                }
                                showToast("请刷新");
                                break;
                            // Statuses "3", "4" and "5" go to the enterprise certification
                            // screens: a fresh form, the pass state and the fail state.
                            case "3":
                                startActivity(new Intent(activity, EnterpriseCarMasterCertActivity.class));
                                break;
                            case "4":
                                EnterpriseCarMasterCertStatusActivity.start(activity,
                                        EnterpriseCarMasterCertStatusActivity.PASS_STATUS);
                                break;
                            case "5":
                                EnterpriseCarMasterCertStatusActivity.start(activity,
                                        EnterpriseCarMasterCertStatusActivity.FAIL_STATUS);
                                break;
                            // These four statuses open CarMasterActivity without the need_agree
                            // extra.
                            case "1":
                            case "6":
                            case "7":
                            case "8": {
                                Intent intent = new Intent(activity, CarMasterActivity.class);
                                startActivity(intent);
                                break;
                            }
                            // Any other status string does nothing.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * A flag of exactly "0" hides the change-master row; any other value, including null, shows
     * it. Errors leave it unchanged.
     */
    private void loadOwnerFlag() {
        compositeSubscription.add(Network.getApi().checkTpcCarOwnerByUmNo(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<CheckTpcCarOwnerByUmNoResp>(activity, false) {
                    @Override
                    public void _onNext(CheckTpcCarOwnerByUmNoResp resp) {
                        if (TextUtils.equals(resp.getTpcCarOwnerFlag(), "0")) {
                            changeMasterLayout.setVisibility(View.GONE);
                        } else {
                            changeMasterLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * Queries the CHECK_IN_FUNCTION_SWITCH system parameter and passes true or false to the
     * callback. A null response or any value other than "0" gives true, and a request error gives
     * false.
     */
    private void checkSignInSwitch(Action1<Boolean> callback) {
        // Cancels any earlier switch query so at most one callback from this method is pending.
        SubscriptionUtils.unsubscribe(signSwitchSubscription);
        // When the context is invalid or there is no network, nothing is sent and the callback is
        // never called, so the sign icons keep their current state.
        if (MiscUtils.isContextValid(activity) && NetworkUtils.isNetworkAvailable((Context) activity)) {
            signSwitchSubscription = Network.getApi()
                    .querySysParam(new OutMessage<>(new SysParamReq("CHECK_IN_FUNCTION_SWITCH")))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .subscribe(new ProgressSubscriber<SysParamResp>(activity, false) {
                        @Override
                        public void _onNext(SysParamResp resp) {
                            // 参数值为 "0" 时签到功能关闭
                            if (resp != null && TextUtils.equals(resp.getParamValue(), "0")) {
                                callback.call(false);
                            } else {
                                callback.call(true);
                            }
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            // A failed query is treated as a closed switch, so no sign status is
                            // loaded.
                            callback.call(false);
                        }
                    });
        }
    }

    /**
     * Shows a notice when the user owes money. The request covers every order business type from
     * CheckDebtReq.getAllTypyList.
     */
    private void loadDebtStatus() {
        CheckDebtReq req = new CheckDebtReq();
        req.setOrderBsnsTypeList(req.getAllTypyList());
        compositeSubscription.add(Network.getApi().debtAmtQuery(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<CheckDebtResp>(activity, false) {
                    @Override
                    public void _onNext(CheckDebtResp resp) {
                        try {
                            // A debtAmount of "12.50" parses above zero and shows the notice; "0"
                            // or "0.00" clears it; a null response also clears it.
                            if (resp != null && Double.parseDouble(resp.debtAmount) > 0.0) {
                                debtView.setText("有欠款待支付");
                            } else {
                                debtView.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Unlike most loads here, a debt query error is shown to the user as a
                        // toast.
                        showToast(msg);
                    }
                }));
    }

    /**
     * Fetches today's sign record and makes exactly one of the two icons visible. showLoading is
     * passed straight to ProgressSubscriber, and the optional callback runs only after the icons
     * are updated.
     */
    private void loadSignStatus(boolean showLoading, SignCallback callback) {
        compositeSubscription.add(Network.getApi().checkIsSignRecord(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<CheckIsSignRecordResp>(this, showLoading) {
                    @Override
                    public void _onNext(CheckIsSignRecordResp resp) {
                        if (resp.isSigned()) {
                            unsignedIcon.setVisibility(View.GONE);
                            signedIcon.setVisibility(View.VISIBLE);
                        } else {
                            unsignedIcon.setVisibility(View.VISIBLE);
                            signedIcon.setVisibility(View.GONE);
                        }
                        // Callers pass null for background loads, and a page-opening method
                        // reference when the user taps an icon.
                        if (callback != null) {
                            callback.signCall();
                        }
                    }

                    // Errors are silent and the callback is skipped, so a tap that fails opens
                    // nothing.
                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * Shows or hides the message marker based on the unread flag. It is called at start, on
     * refresh and when the message center returns.
     */
    private void loadUnreadMessage() {
        compositeSubscription.add(Network.getApi().queryUnreadMessage(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<IllegalApplyRefundResp>(this, false) {
                    @Override
                    public void _onNext(IllegalApplyRefundResp resp) {
                        if (resp.haveUnreadMessage()) {
                            messageIcon.setVisibility(View.VISIBLE);
                        } else {
                            messageIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));
    }

    /**
     * The current time is appended as the r parameter so each visit requests a distinct URL.
     * Opened for result so the unread marker is rechecked on return.
     */
    private void openMessageCenter() {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(Constans.KEY_WEB_URL,
                "https://m.carrental.example/app/massageCenter/massageCenter.html?r=" + System.currentTimeMillis());
        startActivityForResult(intent, REQUEST_MESSAGE);
    }

    /**
     * fromRefresh lets the success path stop the refresh spinner; showLoading is passed straight
     * to ProgressSubscriber. The request carries the login ticket as umNo.
     */
    private void loadUserInfo(boolean fromRefresh, boolean showLoading) {
        SelfMessageReq req = new SelfMessageReq();
        req.umNo = LoginUtils.getLoginTicket(activity);
        // The assignment inside add keeps a handle to the newest request, so onDestroy can cancel
        // it.
        compositeSubscription.add(userInfoSubscription = Network.getApi().queryProfile(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(this, showLoading) {
                    @Override
                    public void _onNext(SelfMessageModel.ModelBean bean) {
                        selfMessage = bean;
                        // The spinner is stopped only for refresh-driven loads, and only if it is
                        // still spinning.
                        if (fromRefresh && refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // spUtil is created lazily here and in getCachedAvatarUrl, whichever runs
                        // first.
                        if (spUtil == null) {
                            spUtil = new SPUtil(activity);
                        }
                        // The avatar URL must be stored before showUserInfo runs, because the
                        // header reads it back from SPUtil rather than from the bean.
                        spUtil.putString("user_img_url", bean.getHeadImageUrl());
                        showUserInfo(bean);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Profile errors are always shown as a toast, including on the silent
                        // reload paths.
                        ToastUtils.makeToast(activity, msg);
                    }
                }));
    }

    /**
     * Fills the header from a profile bean, mirrors name, phone and level into SpUtil, and updates
     * authStep. A null bean changes nothing.
     */
    private void showUserInfo(SelfMessageModel.ModelBean bean) {
        if (bean != null) {
            // Loads the avatar from the cached URL, with pub_ic_user drawn when loading fails.
            Glide.with(this).load(getCachedAvatarUrl()).error(R.drawable.pub_ic_user).into(avatarView);
            nameView.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            // The phone is shown masked by StringUtils.hidePhoneNum; an empty phone shows as
            // blank.
            phoneView.setText(TextUtils.isEmpty(bean.getPhone()) ? "" : StringUtils.hidePhoneNum(bean.getPhone()));
            // Points are set as returned, with no empty check, unlike the fields around them.
            integralView.setText(bean.getIntegral());
            medalView.setText(TextUtils.isEmpty(bean.getMedalCount()) ? "" : bean.getMedalCount());
            if (!TextUtils.isEmpty(bean.getEntName())) {
                enterpriseView.setVisibility(View.VISIBLE);
                enterpriseView.setText(bean.getEntName());
            } else {
                enterpriseView.setVisibility(View.GONE);
            }
            // The level icon depends on the numeric level and the text on the level name. With
            // level "0" or "1" the vip1 icon is shown, with "2" or above vip2, and an empty level
            // name falls back to the placeholder text.
            if (!TextUtils.isEmpty(bean.getLevelName())) {
                try {
                    if (Integer.parseInt(bean.getLevel()) <= 1) {
                        setLevel(R.drawable.ldy_icon_vip1, bean.getLevelName());
                    } else if (Integer.parseInt(bean.getLevel()) > 1) {
                        setLevel(R.drawable.ldy_icon_vip2, bean.getLevelName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLevel(R.drawable.ldy_icon_vip1, defaultLevelText);
                }
            } else {
                setLevel(R.drawable.ldy_icon_vip1, defaultLevelText);
            }
            // The arguments alternate between key and value: three cache keys, each followed by
            // the value stored under it.
            SpUtil.saveCache(activity, "sp_cache_key_customer_username", bean.getName(),
                    "sp_cache_key_customer_phone", bean.getPhone(),
                    "sp_cache_key_customer_level", bean.getLevel());
            // A null step from the helper is ignored, so authStep keeps the last known value.
            UserAuthHelper.dispatchAuthStep(activity, 111, bean, new Action1<UserAuthStepBean>() {
                @Override
                public void call(UserAuthStepBean stepBean) {
                    if (stepBean != null) {
                        authStep = stepBean;
                    }
                }
            });
        }
    }

    /**
     * The drawable must get bounds before setCompoundDrawables, or the TextView would draw it with
     * empty bounds. Here the bounds use its minimum size.
     */
    private void setLevel(int drawableRes, String text) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        levelView.setCompoundDrawables(drawable, null, null, null);
        levelView.setText(text);
    }

    /**
     * Returns the avatar URL saved by the last profile load, or null if none has been stored yet.
     */
    private String getCachedAvatarUrl() {
        if (spUtil == null) {
            spUtil = new SPUtil(this);
        }
        return spUtil.getString("user_img_url", null);
    }

    /**
     * Handles the views registered with this in initListener; any other id falls to the empty
     * default.
     */
    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            // Checks the car-owner status first, which then decides the screen to open.
            case R.id.ll_change_master:
                checkCarMasterStatus();
                break;
            case R.id.ll_integral_mall:
                // Opened for result; when the mall returns, onActivityResult reloads the profile
                // so points are current.
                WebviewActivity.startForResult(activity, WebUrls.mallUrl, requestIntegralMall);
                Statistics.INSTANCE.userCenterEvent(activity, "integral_entra");
                break;
            case R.id.rl_center_customer:
                // The chat URL is built from the activity by WebUrls.getWebChatUrl.
                WebviewActivity.start(activity, WebUrls.getWebChatUrl(activity));
                break;
            case R.id.tv_center_cz: {
                // Fixed long-term rental page, opened directly and followed by a statistics event.
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra(Constans.KEY_WEB_URL,
                        "https://refinance.carrental.example/zugou-m/modules/activity/longTerm.html");
                startActivity(intent);
                Statistics.INSTANCE.appExperienceEvent(activity, "service_rentlong");
                break;
            }
            // Fixed car-buying page; the event records the user center as its source.
            case R.id.tv_center_zg: {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra(Constans.KEY_WEB_URL, "https://refinance.carrental.example/zugou-newm/index.html");
                startActivity(intent);
                HashMap<String, String> map = new HashMap<>(1);
                map.put("type", "个人中心");
                Statistics.INSTANCE.appExperienceEvent(activity, "service_buycar", map);
                break;
            }
            case R.id.rl_center_invoication:
                startActivity(new Intent(activity, IllegalListActivity.class));
                break;
            case R.id.rl_center_message:
                openMessageCenter();
                break;
            case R.id.rl_center_order:
                startActivity(new Intent(activity, OrderListActivity.class));
                break;
            // The invitation link also carries the current time as r, so each visit gets a
            // distinct URL.
            case R.id.rl_center_share: {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("type", "个人中心");
                Statistics.INSTANCE.userCenterEvent(activity, "invite_page", map);
                openPage("https://m.carrental.example/app/invitation/invitation.html?r="
                        + System.currentTimeMillis(), WebviewActivity.class);
                break;
            }
            case R.id.rl_center_wallet:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given class with the URL under Constans.KEY_WEB_URL, the extra key read by the web
     * pages opened elsewhere here.
     */
    private void openPage(String url, Class<?> pageClass) {
        Intent intent = new Intent(this, pageClass);
        intent.putExtra(Constans.KEY_WEB_URL, url);
        startActivity(intent);
    }

    /**
     * Cleans up what this screen registered: the newest profile request, the sign-in switch query
     * kept outside compositeSubscription, the EventBus subscription and the registry listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
        SubscriptionUtils.unsubscribe(signSwitchSubscription);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (refreshListener != null) {
            ListenerRegistry.getInstance().unregister(refreshListener);
        }
    }

    /**
     * Routes returns by request code: message center rechecks unread, member center reloads the
     * profile only while the level is still the placeholder, and integral mall always reloads
     * quietly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MESSAGE) {
            loadUnreadMessage();
        } else if (requestCode == requestMemberCenter) {
            // 等级尚未获取时重新加载用户信息
            if (TextUtils.equals(levelView.getText().toString().trim(), defaultLevelText)) {
                loadUserInfo(true, true);
            }
        } else if (requestCode == requestIntegralMall) {
            // Reloads after the mall so the points value reflects what was spent or earned there.
            loadUserInfo(true, false);
        }
    }

    /**
     * Success callback for loadSignStatus, run after the sign icons are updated.
     */
    interface SignCallback {
        void signCall();
    }

    /**
     * Banner image loader. It center-crops each picture and then applies GlideRoundTransform with
     * 14, in that order, so the rounding is applied to the already cropped bitmap.
     */
    private static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 14)})
                    .into(imageView);
        }
    }

}
