/*
 * Shows the lease-extension confirmation screen and submits the extension. getDataFromServer reads
 * a ReletConcirBean from the intent, turns it into a trial-calculation request through
 * buildTrialReq, and stores the fee lists and totals from the response in fields. getSuccessView
 * then binds the views and fills them from those fields, and also starts two side queries: the
 * city driving-restriction notice and the scrolling tips. The pay button's listener calls
 * checkQualification, which either shows a debt dialog or runs submitRelet and then postSubmit.
 * Depending on the response's pay sign, that ends in a success dialog or the payment screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.ReletOptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CarBean;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.PromotionBean;
import com.zendalia.qhzc.bean.ReletConcirBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReletCarSubmitReq;
import com.zendalia.qhzc.model.ReletCarSubmitResp;
import com.zendalia.qhzc.model.ReletCarTrialReq;
import com.zendalia.qhzc.model.ReletCarTrialResp;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.RentFeeBean;
import app.util.DateUtils2;
import app.util.LoadingDialog;
import app.util.UrlUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 确认续租
 */
public class OrderConfirmedReletActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    /**
     * Tag for the log line written when submitRelet runs before a trial result exists.
     */
    private static final String logTag = OrderConfirmedReletActivity.class.getSimpleName();
    /**
     * 标题栏
     **/
    private TitleView titleBar;
    /**
     * 标题栏返回
     **/
    private ImageView backImage;
    /**
     * 车辆照片
     **/
    private ImageView carImage;
    /**
     * 车辆品牌型号
     **/
    private TextView carNameText;
    /**
     * 车辆其他信息
     **/
    private TextView carInfoText;
    /**
     * 租期
     **/
    private TextView rentDaysText;
    /**
     * 取车时间
     **/
    private TextView takeDateText;
    /**
     * 取车地点
     **/
    private TextView takeStoreText;
    /**
     * 还车地点
     **/
    private TextView backStoreText;
    /**
     * 取车城市
     **/
    private TextView takeCityText;
    /**
     * 还车城市
     **/
    private TextView backCityText;
    /**
     * 费用详情列表
     **/
    private NoScrollListView baseListView;
    /**
     * 可选服务列表
     **/
    private NoScrollListView serviceListView;
    /**
     * 可选服务列表
     **/
    private ReletOptionalServiceListAdapter serviceAdapter;
    /**
     * 费用详情列表
     **/
    private CostDetailsAdapter2 costDetailsAdapter;
    /**
     * 租赁合同
     **/
    private TextView rentalContractText;
    /**
     * 汽车详情信息
     **/
    private CarBean carBean;
    /**
     * 续租试算结果
     */
    private ReletCarTrialResp trialResp;
    /**
     * 可选费用列表
     */
    private List<RentFeeBean> optionalFees;
    /**
     * 模拟费用列表
     */
    private List<RentFeeBean> simulaFees;
    /***
     * 预授权费用列表
     */
    private List<RentFeeBean> preAuthFees;
    /***
     * 用户信息
     */
    private ReletConcirBean.RentUser rentUser;
    /**
     * 选中的的可选费用列表
     */
    private List<String> optionalCodes = new ArrayList<>();
    /**
     * Holds the trial-calculation request so onDestroy can cancel it if it is still running.
     */
    private Subscription requestSubscription;
    /**
     * 有礼活动
     */
    private List<PromotionBean> promotions;
    /**
     * Like promotions, replaced by the trial response's list only while it is null or empty, so
     * the first non-empty list kept is the one that stays.
     */
    private List<ReletCarTrialResp.Coupon> coupons;
    /**
     * 本次消费总计
     */
    private String totalPrice;
    /**
     * 本次消费总计优惠后金额
     */
    private String totalPriceReal;
    /**
     * Amount already paid, taken from the trial response and shown with a yuan suffix when not
     * empty.
     */
    private String payedAct;
    /**
     * 续租确认页待支付
     */
    private String calcNeedPay;

    /**
     * 参数
     */
    private ReletConcirBean reletConfirm;
    /**
     * 已支付
     */
    private TextView payedText;
    /**
     * Shows calcNeedPay exactly as received, without a unit suffix.
     */
    private TextView waitingPayText;
    /**
     * 前往支付
     */
    private TextView goToPayText;
    /**
     * Container for the extension notice, visible only when the trial response carries notice
     * text.
     */
    private LinearLayout springHintLayout;
    /**
     * 计费说明
     */
    private TextView mealText;
    private int discount = 0;
    /**
     * 优惠
     */
    private LinearLayout discountLayout;
    /**
     * Promotion and coupon rows inside discountLayout; fillData shows or hides each one on its
     * own.
     */
    private RelativeLayout activityLayout;
    private RelativeLayout couponLayout;
    private TextView activityText;
    private TextView couponText;
    /**
     * 企业用车优惠金额
     */
    private TextView companyDiscountText;
    /**
     * Filled only when the car has a non-empty plate number; otherwise it keeps its layout text.
     */
    private TextView plateNoText;
    /**
     * 管理类型
     */
    private TextView orderManageText;
    /**
     * 取车网点
     */
    private LinearLayout takeStoreLayout;
    /**
     * Return-store row, visible only when orderManageType is "0"; tapping it opens the park list
     * for the return city.
     */
    private LinearLayout backStoreLayout;
    /**
     * Row for the city driving-restriction notice; queryCarBan's callback hides it when there is
     * no text. Tapping the text opens the restriction page for the pickup city.
     */
    private RelativeLayout notifyLayout;
    private TextView notifyText;
    /**
     * Car-type label; its selected state follows isElectricCar, so the layout can style electric
     * cars differently.
     */
    private TextView carTypeText;
    /**
     * Icon and caption of the pickup row; both change with orderManageType in fillData.
     */
    private ImageView takeIcon;
    private TextView takeDescText;
    /**
     * 酒驾提示的滚动条
     */
    private ConstraintLayout warningLayout;
    /**
     * Scrolls the tips list returned by getConfirmPageParam inside warningLayout.
     */
    private MarqueeView marqueeView;
    /**
     * Set first in getSuccessView and used by the network callbacks and dialogs, so anything that
     * uses it must run after the success view is built.
     */
    private Activity hostActivity;


    /**
     * 服务内容可选监听
     */
    private ReletOptionalServiceListAdapter.UpdateTotalPriceListener priceListener = new ReletOptionalServiceListAdapter.UpdateTotalPriceListener() {

        @Override
        public void onServiceSelected(int pos, String optionalCode) {
        }

        @Override
        public void onServiceDeselected(int pos, String optionalCode) {
        }
    };
    private Subscription secondSubscription;

    /**
     * Resolves the callback with either an empty string, meaning hide the notice, or the formatted
     * notice text. On a request error the callback is never called, so the notice row keeps its
     * current visibility.
     */
    private void queryCarBan(String cityId, final Action1<String> call) {
        final QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        // Added to subs together with the submit request, instead of being kept in a field of its
        // own.
        subs.add(Network.getBNApi().queryCarBanDescribe(new OutMessage<QueryCarBanDescribeReq>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(hostActivity, false) {
                    @Override
                    public void _onNext(Object obj) {
                        handleCarBanDescribe((QueryCarBanDescribeResp) obj);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                    }

                    private void handleCarBanDescribe(QueryCarBanDescribeResp resp) {
                        // A missing describe object, or one that reports itself not valid, yields
                        // an empty string, and fillData's callback then hides notifyLayout.
                        if (resp.getCarBanDescribe() == null || !resp.getCarBanDescribe().isValid()) {
                            call.call("");
                        } else {
                            String cityName = resp.getCarBanDescribe().getCityName();
                            if (TextUtils.isEmpty(cityName)) {
                                // Fallback label used when the response has no city name, so the
                                // formatted text never contains an empty name.
                                cityName = "当前取车城市";
                            }
                            // Puts the city name into the fs_city_limit_line format string
                            // resource.
                            call.call(String.format(hostActivity.getResources().getString(R.string.fs_city_limit_line), cityName));
                        }
                    }
                }));
    }

    /**
     * 查询酒驾提示数据
     */
    private void loadDrunkTips() {
        // Not added to subs or to a field; its result only toggles warningLayout and fills the
        // marquee.
        Network.getBNApi().getConfirmPageParam(new OutMessage<Empty>(new Empty()))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object obj) {
                        handleDrunkTips((GetConfirmPageParamResp) obj);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        // 该接口报错也不需要提示，直接隐藏即可
                        warningLayout.setVisibility(View.GONE);
                    }

                    private void handleDrunkTips(GetConfirmPageParamResp resp) {
                        List<String> data = resp.getDrunkDrivingTips();
                        // A null or empty tips list hides the banner, the same outcome as a
                        // request error.
                        if (data != null && data.size() > 0) {
                            warningLayout.setVisibility(View.VISIBLE);
                            marqueeView.startWithList(data);
                        } else {
                            warningLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void getDataFromServer() {
        // The screen needs a serialized ReletConcirBean under the "ReletConcirBean" key. If the
        // bean or its addressBean is missing, the activity finishes before any request, since
        // later code dereferences addressBean without checks.
        reletConfirm = (ReletConcirBean) getIntent().getSerializableExtra("ReletConcirBean");
        try {
            if (reletConfirm == null || reletConfirm.addressBean == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // buildTrialReq also fills optionalCodes, rentUser and carBean as side effects, so it must
        // run before the view is built.
        OutMessage<ReletCarTrialReq> msg = new OutMessage<>(buildTrialReq());
        requestSubscription = Network.getBNApi().orderModifyRentTrial(msg)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber(this, false) {
                    @Override
                    public void onNext(Object obj) {
                        handleTrialResp((ReletCarTrialResp) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the state view switches to the error state and the
                        // throwable's message is toasted.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        Toast.makeText(OrderConfirmedReletActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    private void handleTrialResp(ReletCarTrialResp resp) {
                        // handleTrialResp overwrites optionalFees, which buildTrialReq had set
                        // from the intent, with the response's optional list; the service adapter
                        // and getOptionalCodes use this response list.
                        trialResp = resp;
                        //可选费用列表
                        optionalFees = trialResp.getOptionalFeeList();
                        //模拟费用列表
                        simulaFees = trialResp.getSimulaFeeList();
                        preAuthFees = trialResp.getPreAuthFeeList();
                        // Promotions already held are kept; only a null or empty field takes the
                        // response's list.
                        if (promotions == null || (promotions != null && promotions.size() <= 0)) {
                            promotions = trialResp.getPromotionList();
                        }
                        if (coupons == null || (coupons != null && coupons.size() <= 0)) {
                            coupons = trialResp.getCouponList();
                        }
                        // Totals are kept as strings and copied unchanged into the submit request
                        // by submitRelet.
                        totalPrice = trialResp.getTotalPrice();
                        totalPriceReal = trialResp.getTotalPriceReal();
                        payedAct = trialResp.getPayedAct();
                        calcNeedPay = trialResp.getCalcNeedPay();

                        // Switches to the success state only after every field fillData reads has
                        // been set; fillData dereferences trialResp without a null check.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }
                });
    }

    /**
     * Maps the confirmation bean to the trial request. The date and time parts are joined with a
     * space, so a 10-character date plus a 5-character time gives 16 characters, and ":00" is
     * appended to reach seconds precision (19 characters). Strings of any other length are sent as
     * they are.
     */
    private ReletCarTrialReq buildTrialReq() {
        ReletCarTrialReq trialReq = new ReletCarTrialReq();
        trialReq.orderNo = reletConfirm.orderNo;
        trialReq.carInAddress = reletConfirm.addressBean.endAddressName;
        trialReq.carInDateTimeOrder = reletConfirm.return_date + " " + reletConfirm.return_time;
        if (!TextUtils.isEmpty(trialReq.carInDateTimeOrder) && trialReq.carInDateTimeOrder.length() == 16) {
            trialReq.carInDateTimeOrder += ":00";
        }
        // City and store objects are optional here: when one is null its request fields are left
        // unset instead of failing.
        if (reletConfirm.BackCity != null) {
            trialReq.carInCityId = reletConfirm.BackCity.getCityCode();
            trialReq.carInFlag = reletConfirm.BackCity.getHome();
        }
        if (reletConfirm.backStore != null) {
            trialReq.carInDeptId = reletConfirm.backStore.getNumble();
            trialReq.carInLatitude = reletConfirm.backStore.getLatitue();
            trialReq.carInLongitude = reletConfirm.backStore.getLongtitue();
        }
        // addressBean was checked non-null in getDataFromServer. carBean on the next line has no
        // such check and must be present.
        trialReq.carInRangeId = reletConfirm.addressBean.endscopeId;
        trialReq.carModel = reletConfirm.carBean.carModel;
        trialReq.carOutAddress = reletConfirm.addressBean.endAddressName;
        if (reletConfirm.TackCity != null) {
            trialReq.carOutCityId = reletConfirm.TackCity.getCityCode();
            trialReq.carOutFlag = reletConfirm.TackCity.getHome();
        }
        trialReq.carOutDateTimeOrder = reletConfirm.pick_date + " " + reletConfirm.pick_time;
        if (!TextUtils.isEmpty(trialReq.carOutDateTimeOrder) && trialReq.carOutDateTimeOrder.length() == 16) {
            trialReq.carOutDateTimeOrder += ":00";
        }

        if (reletConfirm.takeStore != null) {
            trialReq.carOutDeptId = reletConfirm.takeStore.getNumble();
            trialReq.carOutLatitude = reletConfirm.takeStore.getLatitue();
            trialReq.carOutLongitude = reletConfirm.takeStore.getLongtitue();
        }
        trialReq.carOutRangeId = reletConfirm.addressBean.getEndscopeId();
        trialReq.rentProduct = reletConfirm.rentProduct;
        if (reletConfirm.customPackageId != null) {
            trialReq.customPackageId = reletConfirm.customPackageId;
        }
        // 收集可选费用的编码，并将其标记为选中
        optionalFees = reletConfirm.optionalList;
        if (optionalFees != null) {
            for (RentFeeBean bean : optionalFees) {
                optionalCodes.add(bean.getCode());
                //选中默认为true
                bean.setSelect(true);
            }
        }
        trialReq.optionalCodeList = optionalCodes;

        // Kept for fillData: carBean supplies the picture, name, features and plate shown in the
        // car header.
        rentUser = reletConfirm.rentUser;
        //车辆信息
        carBean = reletConfirm.carBean;
        return trialReq;
    }

    @Override
    protected View getSuccessView() {
        // Assigned before anything else so the callbacks registered below and in fillData have a
        // non-null context.
        hostActivity = this;
        View successView = View.inflate(this, R.layout.activity_order_confirm_relet, null);
        // Order matters: bindViews must set the view fields before initTitle, bindListeners and
        // fillData dereference them.
        bindViews(successView);
        initTitle();
        bindListeners();
        fillData();
        return successView;
    }

    private void initTitle() {
        titleBar.setTitle("确认续租");
        titleBar.setTitleRightGone();
    }

    private void bindViews(View view) {
        // Some lookups cast explicitly and later ones rely on the generic findViewById; both
        // assign the same view types.
        titleBar = (TitleView) view.findViewById(R.id.title_bar);
        backImage = (ImageView) view.findViewById(R.id.head_back);
        carImage = (ImageView) view.findViewById(R.id.car_pic);
        carNameText = (TextView) view.findViewById(R.id.car_name);
        carInfoText = (TextView) view.findViewById(R.id.car_info);
        rentDaysText = (TextView) view.findViewById(R.id.rent_days);
        takeDateText = (TextView) view.findViewById(R.id.take_car_date_time);
        takeStoreText = (TextView) view.findViewById(R.id.take_car_store);
        backStoreText = (TextView) view.findViewById(R.id.back_car_store);
        takeCityText = (TextView) view.findViewById(R.id.tv_tack_city);
        backCityText = (TextView) view.findViewById(R.id.tv_back_city);
        serviceListView = (NoScrollListView) view.findViewById(R.id.optional_service_list);
        baseListView = (NoScrollListView) view.findViewById(R.id.optional_base_list);
        rentalContractText = (TextView) view.findViewById(R.id.rental_contract);
        totalCostText = (TextView) view.findViewById(R.id.total_cost_all);
        payedText = (TextView) view.findViewById(R.id.tv_payed);
        waitingPayText = (TextView) view.findViewById(R.id.tv_waiting_pay);
        goToPayText = (TextView) view.findViewById(R.id.go_to_pay);
        springHintLayout = (LinearLayout) view.findViewById(R.id.spring_hint);
        noticeText = (TextView) view.findViewById(R.id.tv_text);
        mealText = (TextView) view.findViewById(R.id.tv_mealtext);
        discountLayout = (LinearLayout) view.findViewById(R.id.ll_discount);
        activityLayout = (RelativeLayout) view.findViewById(R.id.rl_activity);
        couponLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        activityText = (TextView) view.findViewById(R.id.tv_activity);
        couponText = (TextView) view.findViewById(R.id.tv_coupon);
        companyDiscountText = view.findViewById(R.id.tv_companyDiscountAmount_relet);
        plateNoText = view.findViewById(R.id.plate_no);

        orderManageText = view.findViewById(R.id.tv_orderManageType);
        takeIcon = view.findViewById(R.id.iv_tack);
        takeDescText = view.findViewById(R.id.tv_take_desc);
        backStoreLayout = view.findViewById(R.id.ll_back_car_store);
        takeStoreLayout = view.findViewById(R.id.ll_tack_store);
        notifyLayout = view.findViewById(R.id.rl_nofity);
        notifyText = view.findViewById(R.id.tv_notify);
        carTypeText = view.findViewById(R.id.tv_car_type);

        warningLayout = (ConstraintLayout) view.findViewById(R.id.cl_warning);
        marqueeView = view.findViewById(R.id.marquee_view);
    }

    private void bindListeners() {
        // Back image and contract text share this activity's onClick switch; the pay button has a
        // dedicated listener.
        backImage.setOnClickListener(this);
        rentalContractText.setOnClickListener(this);
        // Pay clicks pass through OrderConfirmedReletGoToPayListener's single-click handling
        // before reaching checkQualification.
        goToPayText.setOnClickListener(new OrderConfirmedReletGoToPayListener(this));
        takeStoreLayout.setOnClickListener(view -> onTakeStoreClick(view));
        backStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //还车网点
                openParkList();
            }
        });
        notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //道路限行
                if (TextUtils.isEmpty(reletConfirm.TackCity.getCityCode())) {
                    return;
                }
                // Adds the pickup city code as the cityId query parameter before opening the page
                // in WebviewActivity.
                String url = UrlUtils.addParam("https://m.carhire.example/app/limitDriving/index.html", "cityId",
                        reletConfirm.TackCity.getCityCode());
                WebviewActivity.start(hostActivity, url);
            }
        });
    }

    private void onTakeStoreClick(View view) {
        // The map screen with the car owner's coordinates opens only when businessType is "0" and
        // orderManageType is anything but "0". Every other case opens the store detail page and
        // needs takeStore to be non-null.
        if (TextUtils.equals(reletConfirm.businessType, "0")
                && !TextUtils.equals(reletConfirm.orderManageType, "0")) {
            //可跳转地图
            GetReturnAddressActivity.start(hostActivity, reletConfirm.addressBean.carOwnerCaroutLatitude,
                    reletConfirm.addressBean.carOwnerCaroutLongitude, reletConfirm.carBean.carPic,
                    reletConfirm.addressBean.caroutAddressShort, reletConfirm.addressBean.carOwnerAddress, true);
        } else {
            //网点定位
            openSiteDetail(reletConfirm.takeStore.getNumble());
        }
    }

    //打开网点定位
    private void openSiteDetail(String numble) {
        Intent intent = new Intent(hostActivity, WebviewActivity.class);
        HashMap<String, String> params = new HashMap<>();
        // The current time in milliseconds as the "r" parameter makes each generated URL distinct.
        params.put("r", System.currentTimeMillis() + "");
        //预约网点
        params.put("parkNo", numble);
        params.put("naviType", "2");
        intent.putExtra(Constans.htmlUrlKey,
                UrlUtils.addParams(
                        "https://m.carhire.example/app/siteDetail/siteDetail.html",
                        params));
        startActivity(intent);
    }

    private void openParkList() {
        Intent intent = new Intent(hostActivity, LookParksActivity.class);
        OpenedCityBean cityBean = new OpenedCityBean();
        // Copies the return city into an OpenedCityBean passed as "current_city"; BackCity must be
        // non-null here.
        cityBean.setCityName(reletConfirm.BackCity.getCityName());
        cityBean.setCityId(reletConfirm.BackCity.getCityCode());
        cityBean.setLongitude(reletConfirm.BackCity.getLongitude());
        cityBean.setLatitude(reletConfirm.BackCity.getLatitude());
        intent.putExtra("current_city", cityBean);
        startActivity(intent);
    }

    /**
     * Package-private so the click listener in this package can call it. The loading dialog shown
     * here is closed in checkFail, in the debt branch, or by postSubmit's success and error
     * handlers.
     */
    final void checkQualification() {
        LoadingDialog.showLoading(hostActivity);
        final PreCheckUserReq request = new PreCheckUserReq();
        request.setOrderNo(reletConfirm.orderNo);
        TakeCarQualificationAuth.getInstance().checkQualification(hostActivity, request,
                new TakeCarQualificationAuth.CheckQualificationLisense() {
                    @Override
                    public void checkPass(PreCheckUserResp data) {
                        // A debt value above zero stops the extension and shows the debt dialog
                        // instead. With no debt object, or an amount of zero or less, submission
                        // goes ahead.
                        if (data.umDebtVO != null && Float.parseFloat(data.umDebtVO.getDebtAmount()) > 0) {
                            LoadingDialog.dismissLoading();
                            showDebtDialog(data.getUmDebtVO().getDebtAmount());
                        } else {
                            submitRelet();
                        }

                    }

                    @Override
                    public void checkFail(String errorMsg) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(hostActivity, errorMsg);
                    }

                }, false);
    }

    /**
     * 欠款弹窗
     */
    private void showDebtDialog(String debtAmount) {
        // The dialog cannot be dismissed by back or outside taps; its only button leads to the
        // order list.
        new AlertDialog(hostActivity).build().setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> goOrderList(v))
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();
    }

    private void goOrderList(View view) {
        Intent intent = new Intent(hostActivity, OrderListActivity.class);
        startActivity(intent);
        // Records a statistics event after the order list has been started.
        Statistics.INSTANCE.orderEvent(hostActivity, "order_arrears_dz_relet");
    }

    private void fillData() {
        // carBean and trialResp come from buildTrialReq and handleTrialResp, which have already
        // run by the time the view is built.
        AppUtils2.loadImage(carBean.carPic, carImage, this);
        carNameText.setText(carBean.carName == null ? "" : carBean.carName);
        carInfoText.setText(carBean.carFeatureName == null ? "" : carBean.carFeatureName);

        // Re-reads both totals from the stored trial response; these are the values submitRelet
        // later sends.
        totalPrice = trialResp.getTotalPrice();
        totalPriceReal = trialResp.getTotalPriceReal();
        if (!TextUtils.isEmpty(carBean.plateNo)) {
            plateNoText.setText(carBean.plateNo);
        }
        if (!TextUtils.isEmpty(totalPrice)) {
            totalCostText.setText(totalPrice + "元");
        }
        if (!TextUtils.isEmpty(payedAct)) {
            payedText.setText(payedAct + "元");
        }
        if (!TextUtils.isEmpty(calcNeedPay)) {
            // Unlike the total and paid amounts, the pending amount is shown without a yuan
            // suffix.
            waitingPayText.setText(calcNeedPay);
        }

        rentDaysText.setText("租期 【共" + reletConfirm.rentDay + "天】");
        // Dates go through DateUtils2.formatChineseDate while the times are appended raw, giving
        // the pickup and return moments joined by a dash.
        takeDateText.setText(DateUtils2.formatChineseDate(reletConfirm.pick_date) + " " + reletConfirm.pick_time + " - "
                + DateUtils2.formatChineseDate(reletConfirm.return_date) + " " + reletConfirm.return_time);

        // Both cities are dereferenced without the null checks that buildTrialReq uses.
        takeCityText.setText(reletConfirm.TackCity.getCityName());
        backCityText.setText(reletConfirm.BackCity.getCityName());
        backStoreText.setText("可还至有剩余车位的任意网点");

        //服务列表
        serviceAdapter = new ReletOptionalServiceListAdapter(this, optionalFees, priceListener);
        serviceListView.setAdapter(serviceAdapter);

        //费用详情列表
        costDetailsAdapter = new CostDetailsAdapter2(hostActivity, buildCostDetails());
        baseListView.setAdapter(costDetailsAdapter);

        // Pay sign "1" labels the button as a payment step; any other value, null included, labels
        // it as an order confirmation.
        if ("1".equals(trialResp.getPaySign())) {
            goToPayText.setText("去支付");
        } else {
            goToPayText.setText("确认订单");
        }
        if (!TextUtils.isEmpty(trialResp.getAgreementOrderReletnotice())) {
            springHintLayout.setVisibility(View.VISIBLE);
            noticeText.setText(trialResp.getAgreementOrderReletnotice());
        } else {
            springHintLayout.setVisibility(View.GONE);
        }
        // The billing note is only made visible here, never hidden, so without a description it
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(trialResp.getPackegeDesc())) {
            mealText.setVisibility(View.VISIBLE);
            mealText.setText("计费说明：" + trialResp.getPackegeDesc());
        }

        // The discount block is hidden when both texts are empty. Otherwise each row is shown or
        // hidden on its own: a coupon text of "-20元" with no promotion name shows only the coupon
        // row.
        String couponStr = reduceFeeText(trialResp);
        String activityStr = trialResp.getPromotionName();
        if (TextUtils.isEmpty(couponStr) && TextUtils.isEmpty(activityStr)) {
            discountLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(couponStr)) {
                couponLayout.setVisibility(View.VISIBLE);
                couponText.setText(couponStr);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityStr)) {
                activityLayout.setVisibility(View.VISIBLE);
                activityText.setText(activityStr);
            } else {
                activityLayout.setVisibility(View.GONE);
            }
        }

        // A non-numeric amount makes parseDouble throw, and the catch hides the label. For example
        // "12.5" shows the label, while "0", "" or "abc" hide it.
        try {
            if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) &&
                    Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                companyDiscountText.setVisibility(View.VISIBLE);
                companyDiscountText.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
            } else {
                companyDiscountText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            companyDiscountText.setVisibility(View.GONE);
        }

        // The car-type label is hidden when the bean supplies no text.
        if (TextUtils.isEmpty(reletConfirm.getCarTypeText())) {
            carTypeText.setVisibility(View.GONE);
        } else {
            carTypeText.setVisibility(View.VISIBLE);
            carTypeText.setText(reletConfirm.getCarTypeText());
            carTypeText.setSelected(reletConfirm.isElectricCar());
        }
        // orderManageType "0" shows the self-operated layout with a separate return-store row.
        // Every other value shows a combined pickup/return row, captioned as a store for
        // businessType "4" and as an address otherwise.
        if (TextUtils.equals("0", reletConfirm.orderManageType)) {
            orderManageText.setText("自营");
            takeIcon.setImageDrawable(hostActivity.getDrawable(R.drawable.pub_icon_order_take));
            takeDescText.setText("取车网点");
            backStoreLayout.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals(reletConfirm.businessType, "4")) {
                takeDescText.setText("取/还车网点");
            } else {
                takeDescText.setText("取/还车地址");
            }
            takeIcon.setImageDrawable(hostActivity.getDrawable(R.drawable.pub_ic_mark_big));
            // Copies the icon's current params into LinearLayout params so an end margin of 14
            // pixels can be set.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(takeIcon.getLayoutParams());
            params.setMarginEnd(14);
            takeIcon.setLayoutParams(params);
            orderManageText.setText("合作");
            backStoreLayout.setVisibility(View.GONE);
        }
        // The pickup row always shows the start address, whichever branch ran above.
        takeStoreText.setText(reletConfirm.addressBean.startAddressName);
        // The contract label uses the same orderManageType test as onClick, so the label and the
        // page it opens stay matched.
        if (TextUtils.equals(reletConfirm.orderManageType, "0")) {
            rentalContractText.setText("《畅行汽车租赁服务协议》");
        } else {
            rentalContractText.setText("《聚合租车服务协议》");
        }

        // Action1 is raw here, so the callback value is cast back to String; an empty string hides
        // the notice row.
        queryCarBan(reletConfirm.TackCity.getCityCode(), new Action1() {
            @Override
            public void call(Object text) {
                handleCityLimit((String) text);
            }

            private void handleCityLimit(String text) {
                if (!TextUtils.isEmpty(text)) {
                    notifyLayout.setVisibility(View.VISIBLE);
                    notifyText.setText(text);
                } else {
                    notifyLayout.setVisibility(View.GONE);
                }
            }
        });
        loadDrunkTips();
    }

    /**
     * Uses only the first entry of the reduce-fee list: a first entry totalling "20" gives "-20元".
     * A null response, a null list or an empty list gives "".
     */
    private String reduceFeeText(ReletCarTrialResp trialRespBean) {
        if (trialRespBean != null && trialRespBean.getReduceFeeList() != null && trialRespBean.getReduceFeeList().size() > 0) {
            return "-" + trialRespBean.getReduceFeeList().get(0).getTotalPrice() + "元";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Returns RESULT_OK even though nothing was submitted; the hardware back key in
                // onKeyDown does the same.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.rental_contract:
                //租赁合同
                if (TextUtils.equals(reletConfirm.orderManageType, "0")) {
                    // Picks the agreement page with the same orderManageType test that chose the
                    // contract label.
                    WebviewActivity.start(this, "https://m.carhire.example/app/agreement/rentalService.html");
                } else {
                    WebviewActivity.start(this,
                            WebUrls.getLegalProvisionUrl("聚合租车服务协议"));
                }
                break;
        }
    }

    /**
     * Builds the submit request from the same bean fields as buildTrialReq, plus the fee lists and
     * totals from the trial. Unlike the trial request, the date strings here always get ":00"
     * appended, whatever their length.
     */
    private void submitRelet() {
        if (trialResp == null) {
            Log.e(logTag, "mCostInfoModel is null");
            return;
        }

        final ReletCarSubmitReq submitReq = new ReletCarSubmitReq();
        submitReq.orderNo = reletConfirm.orderNo;
        // actualFeeList is simulaFees followed by preAuthFees; a null list is skipped, so it is
        // empty when both are null.
        List<RentFeeBean> totalFees = new ArrayList<>();
        if (simulaFees != null) {
            totalFees.addAll(simulaFees);
        }
        if (preAuthFees != null) {
            totalFees.addAll(preAuthFees);
        }
        submitReq.actualFeeList = totalFees;
        submitReq.carInAddress = reletConfirm.addressBean.endAddressName;
        submitReq.carInDateTimeOrder = reletConfirm.return_date + " " + reletConfirm.return_time + ":00";
        if (reletConfirm.BackCity != null) {
            submitReq.carInCityId = reletConfirm.BackCity.getCityCode();
            submitReq.carInFlag = reletConfirm.BackCity.getHome();
        }
        if (reletConfirm.backStore != null) {
            submitReq.carInDeptId = reletConfirm.backStore.getNumble();
            submitReq.carInLatitude = reletConfirm.backStore.getLatitue();
            submitReq.carInLongitude = reletConfirm.backStore.getLongtitue();
        }
        submitReq.carInRangeId = reletConfirm.addressBean.endscopeId;
        submitReq.carModel = reletConfirm.carBean.carModel;
        submitReq.carOutAddress = reletConfirm.addressBean.startAddressName;
        if (reletConfirm.TackCity != null) {
            submitReq.carOutCityId = reletConfirm.TackCity.getCityCode();
            submitReq.carOutFlag = reletConfirm.TackCity.getHome();
        }
        submitReq.carOutDateTimeOrder = reletConfirm.pick_date + " " + reletConfirm.pick_time + ":00";
        if (reletConfirm.takeStore != null) {
            submitReq.carOutDeptId = reletConfirm.takeStore.getNumble();
            submitReq.carOutLatitude = reletConfirm.takeStore.getLatitue();
            submitReq.carOutLongitude = reletConfirm.takeStore.getLongtitue();
        }
        submitReq.carOutRangeId = reletConfirm.addressBean.getEndscopeId();
        submitReq.rentProduct = reletConfirm.rentProduct;
        // Totals are sent exactly as the trial response returned them.
        submitReq.totalPrice = totalPrice;
        submitReq.totalPriceReal = totalPriceReal;
        if (reletConfirm.customPackageId != null) {
            submitReq.customPackageId = reletConfirm.customPackageId;
        }
        postSubmit(submitReq);
    }

    /**
     * Both the success and error handlers dismiss the loading dialog opened by checkQualification.
     */
    private void postSubmit(final ReletCarSubmitReq submitReq) {
        subs.add(
                Network.getBNApi()
                        .reletCarSubmit(new OutMessage<ReletCarSubmitReq>(submitReq))
                        .compose(
                                new ResponseTransformer(this,
                                        111).transformer())
                        .subscribe(new ProgressSubscriber(this, false) {

                            @Override
                            public void _onNext(Object obj) {
                                handleSubmitResp((ReletCarSubmitResp) obj);
                            }

                            @Override
                            public void _onError(String errorCode, String errorMsg) {
                                LoadingDialog.dismissLoading();
                                // The server's error message is shown in a dialog.
                                showErrordialog(errorMsg, false);
                            }

                            private void handleSubmitResp(ReletCarSubmitResp data) {
                                LoadingDialog.dismissLoading();
                                if (data != null) {
                                    // Pay sign "0" means no payment is due: a success dialog,
                                    // which cannot be cancelled, leads back to order details. Pay
                                    // sign "1" goes straight to payment. Any other value, or a
                                    // null response, only closes the loading dialog.
                                    if ("0".equals(data.getPaySign())) {
                                        new AlertDialog(hostActivity).build()
                                                .setMessage("续租成功！")
                                                .setPositiveButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //续租成功返回订单详情（还车时间）
                                                        //发送续租状态通知
                                                        ListenerRegistry.getInstance()
                                                                .dispatch("REFRESH_UI_RELET_SUCCESS", "".getBytes());
                                                        // Passes the new return time, already carrying
                                                        // seconds, to BleOrderHelper before navigating to
                                                        // order details for this order number.
                                                        BleOrderHelper.updateReturnTime(hostActivity, submitReq.carInDateTimeOrder);
                                                        HomeActivity.startWithActivityName(hostActivity,
                                                                OrderDetailsMixActivity.class,
                                                                new Intent().putExtra("orderinfoid", submitReq.orderNo));
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    } else if ("1".equals(data.getPaySign())) {
                                        ListenerRegistry.getInstance()
                                                .dispatch("REFRESH_UI_RELET_SUCCESS", "".getBytes());
                                        openPayRightNow(submitReq.carInDateTimeOrder);
                                        // Closes this screen once the payment screen has been
                                        // started.
                                        OrderConfirmedReletActivity.this.finish();
                                    }
                                }
                            }
                        }));
    }

    private void openPayRightNow(String newRentTime) {
        // Passes the order number and the new return time along with the fixed type extras the
        // payment screen reads.
        Intent intent = new Intent(this, AsynPayRihtNowReletActivity.class);
        intent.putExtra("orderInfoNumber", reletConfirm.orderNo);
        intent.putExtra("orderType", "0");
        intent.putExtra("assoAppName", "order");
        intent.putExtra("paymentType", "0");
        intent.putExtra("new_rent_time", newRentTime);
        startActivity(intent);
    }

    /**
     * Builds a new list on every call from the trial response's optional fees; it is empty when
     * there is no response or the list is null or empty.
     */
    public List<String> getOptionalCodes() {
        List<String> optionals = new ArrayList<>();
        if (trialResp != null && trialResp.getOptionalFeeList() != null
                && trialResp.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getOptionalFeeList().size(); i++) {
                optionals.add(trialResp.getOptionalFeeList().get(i).getCode());
            }
        }
        return optionals;
    }

    /**
     * Builds the fee-detail rows from simulaFees, skipping codes that start with "O19" and codes
     * listed in getOptionalCodes. A fee with an empty formula gets a minus sign, so a total of
     * "30" shows as "-30元"; with a formula it shows as "30元".
     */
    public ArrayList<CostDetailsBean> buildCostDetails() {
        ArrayList<CostDetailsBean> data = new ArrayList<>();
        if (simulaFees != null && simulaFees.size() > 0) {
            for (int i = 0; i < simulaFees.size(); i++) {
                // A null code is not skipped by this prefix test and goes on to the next checks.
                if (simulaFees.get(i).getCode() == null ? false : simulaFees.get(i).getCode().startsWith("O19")) {
                    continue;
                }
                // getOptionalCodes rebuilds its list from trialResp on every check, so each fee is
                // compared with the response's current optional codes.
                if (getOptionalCodes().size() > 0 && getOptionalCodes().contains(simulaFees.get(i).getCode())) {
                    continue;
                }
                if (TextUtils.equals("O1905", simulaFees.get(i).getCode())) {
                    CostDetailsBean model = new CostDetailsBean();
                    model.setCostCode(simulaFees.get(i).getCode());
                    model.setCostDesc(simulaFees.get(i).getName());
                    model.setCostCalcFomula("");
                    model.setCostTotal("-" + this.discount + "元");
                    model.setColor("#0692fe");
                    data.add(model);
                } else {
                    CostDetailsBean model = new CostDetailsBean();
                    model.setCostCode(simulaFees.get(i).getCode());
                    model.setCostDesc(simulaFees.get(i).getName());
                    model.setCostCalcFomula(TextUtils.isEmpty(simulaFees.get(i).getPriceCalcFomula()) ?
                            "" : simulaFees.get(i).getPriceCalcFomula());
                    model.setCostTotal((TextUtils.isEmpty(simulaFees.get(i).getPriceCalcFomula()) ? (
                            "-" + simulaFees.get(i).getTotalPrice()) : (simulaFees.get(i).getTotalPrice())) + "元");
                    data.add(model);
                }
            }
        }
        return data;
    }

    /**
     * Assigned in bindViews and used by fillData for the total amount and the extension notice.
     */
    private TextView totalCostText;
    private TextView noticeText;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the trial request if the screen is destroyed before it completes.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        if (secondSubscription != null && !secondSubscription.isUnsubscribed()) {
            secondSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK, finishes and consumes the event; every other key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
