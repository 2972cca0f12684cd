/*
 * Shows one rental order in detail, for self-operated orders (orderManageType 0) and cooperation
 * orders, and sends the user on to payment, renewal, cancellation, modification, vehicle check,
 * arrears and pickup screens. getDataFromServer loads the order named by the "orderinfoid" extra,
 * and handleDetails normalises it into the shared fields orderDTO, amount and the fee, violation,
 * payment and refund lists. Self-operated orders then resolve return-city coordinates; cooperation
 * orders merge four extra queries. Only then is the state view set to SUCCESS. getSuccessView
 * inflates the layout, and fillViews renders every section from those fields. Timers, EventBus,
 * the registry listener, dialogs and subscriptions are released in onDestroy.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.event.ContentHolder;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.OrderCommentDialog;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.PrefsCache;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CarBean;
import com.zendalia.qhzc.bean.CarStore;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.OrderDetails;
import com.zendalia.qhzc.bean.ReletConcirBean;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OrderDetailReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.AddCoseDetailActivity;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowReletActivity;
import com.zendalia.qhzc.ui.activity.BookCarSuccessActivity;
import com.zendalia.qhzc.ui.activity.CalendarReletActivity;
import com.zendalia.qhzc.ui.activity.ChangeOrderConfirmedActivity;
import com.zendalia.qhzc.ui.activity.GetReturnAddressActivity;
import com.zendalia.qhzc.ui.activity.LookParksActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookTakeCarActivity;
import com.zendalia.qhzc.ui.carcheck.NewCarCheckActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowTakeCarActivity;
import com.zendalia.qhzc.ui.wallet.ReimburseProgressActivity;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.TimeOutUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.ExpandableLayout;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.widget.OrderCommentAdsDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.CheckOrderUpdateReq;
import qhzc.zendalia.com.model.CheckOrderUpdateResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.FindUmEnterpriseBenefitsReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoReq;
import qhzc.zendalia.com.model.QueryCurrentAchieveByUmNoResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QuerySettleExceptionInfoReq;
import qhzc.zendalia.com.model.QuerySettleExceptionInfoResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ThirdOrderDepositInfoReq;
import qhzc.zendalia.com.model.ThirdOrderDepositInfoResp;
import qhzc.zendalia.com.model.TrafficExcActReq;
import qhzc.zendalia.com.model.TrafficExcActResp;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SpUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.MedalDialog;
import qhzc.zendalia.com.widget.TitleBar;

import app.util.OrderStatus;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 自营和合作订单详情
 */

public class OrderDetailsMixActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    /**
     * Intent extra key read in fillViews. When the boolean is true and OrderStatus.isDispatchable
     * accepts the display status, jumpBookSuccess opens BookCarSuccessActivity over this page.
     */
    public static final String RESERVE_SUCCESS = "reserve_success";
    /**
     * Intent extra key for an int route. A missing extra reads as -1. Only ROUTE_ACHIEVEMENT makes
     * showAchievementDialog query the user's medals.
     */
    public static final String ROUTE = "route";
    public static final int ROUTE_ACHIEVEMENT = 104;

    private static final String TAG = "OrderDetailsMixActivity";

    /**
     * Request codes checked in onActivityResult, and only when the result is RESULT_OK.
     * REQUEST_FINISH and REQUEST_FINISH_SECOND close the page. REQUEST_PAY_DETAIL posts a
     * LabelHolder event and then closes. REQUEST_REFRESH reloads without cache. Of these, only
     * REQUEST_PAY_DETAIL is handed out in this class, to the arrears screen.
     */
    private static final int REQUEST_FINISH = 100, REQUEST_FINISH_SECOND = 101, REQUEST_REFRESH = 102,
            REQUEST_PAY_DETAIL = 103;

    private TitleBar titleBar;
    private TextView orderStatusText, orderNumberText, orderTimeText, preAuthText, needPayText, statusTotalPriceText;
    private LinearLayout prePayList;
    private Button payBtn, evaluationBtn, reletBtn, payReletBtn, takeCarBtn;
    private TextView userNameText, phoneNumberText, plateNoText, carNameText, carInfoText, rentDaysText,
            takeCarDateTimeText, takeCarStoreText, backCarDateTimeText, backCarStoreText;
    private ImageView carPicView;
    private TextView orderDetailsItem;
    private ExpandableLayout expandableLayout;
    private LinearLayout illegalProcessLayout, illegalLayout;
    private Button carCheckBtn, payDetAmountBtn;
    private Button cancelBtn;// 取消订单
    private Button modifyOrderBtn;// 修改订单
    /**
     * Built together with the activity and destroyed in onDestroy. A tap on the car picture asks
     * it for the pictures of orderDTO's car model.
     */
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);
    private String orderNo;
    /**
     * Holds only the main order-detail request, so onDestroy can cancel it explicitly. Most other
     * requests here go into the inherited subs collection.
     */
    private Subscription mSubscription;
    /**
     * The order being shown, assigned in handleDetails. Nearly every method and click handler
     * dereferences it, so they assume a load has completed. handleDetails rewrites its paymentType
     * in place. The modify flow writes pickup coordinates into it before passing it on.
     */
    private OrderDetails.OrderDTOBean orderDTO;
    /**
     * Taken from the detail response; true until one arrives. It is combined with orderManageType
     * == 0 into a flag passed to the arrears payment screen.
     */
    private boolean supportGivenRule = true;
    /**
     * Non-operating-time result, loaded only for cooperation orders. It supplies the business
     * hours, the owner name and the maximum rent limit. A non-null value is one of the conditions
     * for marking the page loaded.
     */
    private UnOperTimeListResp unOperTimeResp = null;
    /**
     * Set only when loadCooperationData actually sent the city query. The merged subscriber waits
     * for it only in that case.
     */
    private OpenedCityBean openedCity = null;
    /**
     * True when the order's rent days have reached the car's maximum rent limit; both values are
     * parsed as doubles, so 7 days against a limit of 7 gives true. For status S04 it hides the
     * renewal button, but for cooperation orders the renewal flag checked afterwards decides
     * instead.
     */
    private boolean rentLimitExceeded = false; // 是否超过最大续租限制
    /**
     * Raw fee lines of the order, turned into display rows by getCostDetails. A null or empty list
     * gives no rows and no total.
     */
    private List<OrderDetails.OrderDTOBean.OrderDTOListBean> orderDTOList;
    /**
     * Never null once handleDetails has run, because a missing violation block becomes an empty
     * list, which showViolations skips.
     */
    private List<OrderDetails.OrderDTOBean.ViolationBean.ViolationListBean> violationList;
    /**
     * Amount block of the order; only the S01 branch of showOrderStatus reads it, for the prepay
     * figure.
     */
    private OrderDetails.OrderDTOBean.AmountBean amount;
    /**
     * Refers to this activity for use inside anonymous classes. It is assigned at the start of
     * getDataFromServer, so it stays null until the first load begins.
     */
    private Activity activity;
    private RelativeLayout takeMilLayout;
    private RelativeLayout returnMilLayout;
    private TextView takeMilText;//提车耗油
    private TextView returnMilText;//还车耗油
    private View milItem;
    /**
     * Parsed with Integer.parseInt from the order. Value 0 takes the self-operated path in every
     * branch and any other value the cooperation path; a non-numeric value throws inside
     * handleDetails.
     */
    private int orderManageType;//0 表示自营，其他为合作
    private LinearLayout cancelLayout;//订单取消
    private LinearLayout modifyLayout;//订单修改
    private ImageView backArrowView;//箭头
    private TextView cancelRuleText;//取消规则
    private TextView carTypeText;//车型---是否新能源车

    private RelativeLayout depositTypeLayout;//押金缴纳方式
    private RelativeLayout masterPhoneLayout;//车主电话
    private LinearLayout carOwnerLayout;//车主信息
    /**
     * Shown by showSpecialHint when the order carries a deposit notice or a renewal notice.
     */
    private LinearLayout oldHintLayout;//特殊时期

    private TextView costDoubtText;//费用有疑问
    private TextView takeCityText, backCityText;//取还城市
    private TextView preDetailText;//支付明细
    private TextView evaluationLookText;//评价查看
    private TextView orderManageTypeText;//自营和合作标签
    private TextView depositTypeText;//押金缴纳方式
    private TextView masterPhoneText;//车主电话
    private TextView masterStatusText;
    private TextView ownerIdText;//车主信息-车主id
    private TextView ownerDriverText;//车主信息-车主驾驶证
    private TextView ownerBankText;//车主信息-车主银行卡
    private LinearLayout masterInfoLayout;
    private LinearLayout prepayGroupLayout;
    private LinearLayout masterStatusLayout;//车主状态
    /**
     * Cooperation deposit info. While it is null, showMasterInfo hides the owner and deposit
     * block, and a tap on the deposit row does nothing.
     */
    private ThirdOrderDepositInfoResp depositInfo;
    private TextView carOwnerNameText;//车主名称
    private TextView ownerTimeText;//营业信息
    /**
     * Description text of the global attribute "Global_carout_information". showCarOwnerInfo
     * splits it on underscores into owner id, licence and bank card texts.
     */
    private String carOwnerInfo;//车主信息
    /**
     * Built when the non-operating-time response arrives, for example "营业时间 08:30~20:00"; shown
     * only by showCarOwnerInfo.
     */
    private String businessHours;//营业时间
    private String carOwnerName;//车主名称
    private ConstraintLayout settleAbnormalLayout;//结算异常
    private TextView settleAbnormalTypeText;//——收取异常费用原因
    private TextView settleAbnormalDateText;//——异常收费时间
    private TextView settleAbnormalProgressText;//——处理进度
    private TextView settleAbnormalSolutionTitleText;//——处理方案标题
    private TextView settleAbnormalSolutionText;//——处理方案
    /**
     * At most one timer exists per activity instance. showOrderStatus creates it for S01 or S04,
     * and onDestroy cancels it.
     */
    private MyCountDownTimerUtils countDownTimer;
    private OrderCommentDialog orderCommentDialog;
    /**
     * Registered in onCreate under "REFRESH_UI_RELET_SUCCESS" and unregistered in onDestroy. Any
     * message on it reloads the page without cache.
     */
    private MainThreadListener refreshListener;

    @Override
    protected View getSuccessView() {
        View successView = View.inflate(this, R.layout.activity_order_details, null);
        initViews(successView);
        initListeners();
        initTitleBar();
        fillViews();
        return successView;
    }

    @Override
    protected void getDataFromServer() {
        // Set first, because the request callbacks and the methods they call pass activity to the
        // network layer, dialogs and navigation.
        activity = this;
        // The order number is kept in a field. Settlement exceptions, traffic activities, the
        // update check, renewal and the comment dialog all use it later.
        orderNo = getIntent().getStringExtra("orderinfoid");
        // Asks the server to include the violation, prepay and refund sections, which feed
        // violationList, payDetails and refundDetails.
        List<String> needArray = new ArrayList<>();
        needArray.add("violation");
        needArray.add("prepay");
        needArray.add("refund");
        OrderDetailReq orderDetail = new OrderDetailReq();
        orderDetail.orderNo = orderNo;
        orderDetail.needArray = needArray;
        // Stored in mSubscription rather than subs, so onDestroy cancels this request itself.
        mSubscription = Network.getBNApi().orderInfo(new OutMessage<>(orderDetail))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<OrderDetails>(this, false) {

                    @Override
                    public void _onNext(OrderDetails t) {
                        handleDetails(t);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(OrderDetailsMixActivity.this, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    private void handleDetails(OrderDetails orderDetails) {
                        orderDTO = orderDetails.getOrderDTO();
                        supportGivenRule = orderDetails.isSupportGivenRule();
                        // Payment type codes are rewritten in place: "00" and "02" become "03",
                        // then "01" becomes "04", and other values pass through unchanged. The
                        // checks run in sequence, and "03" can't match the second one, so no value
                        // is rewritten twice.
                        if (TextUtils.equals(orderDTO.paymentType, "00") || TextUtils.equals(orderDTO.paymentType, "02")) {
                            orderDTO.paymentType = "03";
                        }
                        if (TextUtils.equals(orderDTO.paymentType, "01")) {
                            orderDTO.paymentType = "04";
                        }
                        orderManageType = Integer.parseInt(orderDTO.getOrderManageType());
                        orderDTOList = orderDTO.getOrderDTOList();
                        OrderDetails.OrderDTOBean.ViolationBean violationBean = orderDTO.getViolation();
                        // A missing violation block becomes an empty list, so later code can call
                        // size() without a null check.
                        violationList = violationBean != null ? violationBean.getViolationList() : new ArrayList<OrderDetails.OrderDTOBean.ViolationBean.ViolationListBean>();
                        amount = orderDTO.getAmount();

                        // Both detail lists default to empty lists. fillPayDetails and the S02/S03
                        // pay button text test their sizes.
                        payDetails = orderDetails.getOrderDTO().getOrderPayDetails() != null ? orderDetails.getOrderDTO().getOrderPayDetails() :
                                new ArrayList<OrderDetails.OrderDTOBean.OrderPayDetailBean>();
                        refundDetails = orderDetails.getOrderDTO().getRefundDetails() != null ? orderDetails.getOrderDTO().getRefundDetails() :
                                new ArrayList<OrderDetails.OrderDTOBean.RefundDetailBean>();

                        // Runs alongside the rest of the load through its own request in subs, so
                        // the medal dialog may appear before or after the page content.
                        showAchievementDialog();//是否需要显示成就勋章弹窗

                        // Self-operated orders need only the return-city coordinates before the
                        // page is shown. Cooperation orders wait for the four extra queries in
                        // loadCooperationData.
                        if (orderManageType == 0) {
                            queryCityLocation(orderDTO, new Action1<OpenedCityBean>() {
                                @Override
                                public void call(OpenedCityBean openedCity) {
                                    // A null city, meaning coordinates were already present or the
                                    // lookup failed, leaves orderDTO's return coordinates
                                    // untouched.
                                    if (openedCity != null) {
                                        orderDTO.setCarInLatitude(openedCity.getLatitude());
                                        orderDTO.setCarInLongitude(openedCity.getLongitude());
                                    }

                                    // querySettleException writes into views looked up in
                                    // initViews, so it starts only after the state has been set to
                                    // SUCCESS. The cooperation path does not start it.
                                    getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                                    querySettleException();//查询结算异常
                                }
                            });
                        } else {
                            loadCooperationData();
                        }
                    }
                });
    }

    /**
     * Starts up to four requests for a cooperation order and merges them into one subscriber. Each
     * emitted object is stored in a field according to its type. The page is marked SUCCESS on the
     * emission that completes the set: unOperTimeResp, depositInfo and the attribute response
     * always, and openedCity only when the city was queried. An error from any merged request
     * shows a toast and sets the state to ERROR.
     */
    private void loadCooperationData() {
        /*
         * 是否限制续租
         */
        UnOperTimeListReq req = new UnOperTimeListReq();
        req.setCarId(orderDTO.getCarId());
        Observable unoperTime = Network.getBNApi().queryUnOperTimeList(new OutMessage<>(req)).compose(new ResponseTransformer(activity, 111).transformer());
        Observable city;
        // The city lookup is skipped when the order already has a non-empty, non-zero return
        // latitude. "" or "0" triggers the query; "31.2" does not.
        if (!TextUtils.isEmpty(orderDTO.getCarInLatitude()) && Double.parseDouble(orderDTO.getCarInLatitude()) != 0) {
            city = null;
        } else {
            QueryOpenCityReq cityReq = new QueryOpenCityReq();
            cityReq.setAllService();
            cityReq.adcode = orderDTO.getCarInCityId();
            city = Network.getBNApi().queryOpenCity(new OutMessage<>(cityReq)).compose(new ResponseTransformer(activity, -1).transformer());
        }

        ThirdOrderDepositInfoReq infoReq = new ThirdOrderDepositInfoReq();
        infoReq.setOrderNo(orderDTO.getOrderNo());
        Observable depositObservable = Network.getBNApi().thirdOrderDepositInfo(new OutMessage<>(infoReq)).compose(new ResponseTransformer(activity, 111).transformer());

        ReinurseInfoReq infoReq2 = new ReinurseInfoReq();
        // The dictionary id selects the global attribute whose first entry carries the owner info
        // text.
        infoReq2.dictId = "Global_carout_information";
        Observable carInfo = Network.getBNApi().findGlobalAttr(new OutMessage<>(infoReq2)).compose(new ResponseTransformer(activity, 111).transformer());

        // Effectively final copy of city, read by the anonymous subscriber to know whether an
        // OpenedCityBean must arrive before the page is complete.
        Observable finalCity = city;
        subs.add(Observable.merge(unoperTime, city, depositObservable, carInfo)
                .subscribe(new ProgressSubscriber(activity, false) {
                    // Kept inside the subscriber so the completion check can tell whether the
                    // attribute response has arrived.
                    ReinurseInfoResp reinurseInfoResp;

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    @Override
                    public void _onNext(Object o) {
                        if (o instanceof UnOperTimeListResp) {
                            unOperTimeResp = (UnOperTimeListResp) o;

                            String startTime = unOperTimeResp.getStartTimeText();
                            String endTime = unOperTimeResp.getEndTimeText();
                            // A missing start or end time falls back to a whole day, 00:00:00 to
                            // 23:59:00, so the hours text always has two ends.
                            if (TextUtils.isEmpty(startTime))
                                startTime = "00:00:00";
                            if (TextUtils.isEmpty(endTime))
                                endTime = "23:59:00";

                            // Drops the seconds by cutting at the last colon: "08:30:00" becomes
                            // "08:30", so with a missing end time the text reads "营业时间
                            // 08:30~23:59". A value with no colon makes substring(0, -1) throw,
                            // and the catch then uses the raw values.
                            try {
                                businessHours = "营业时间 " + startTime.substring(0, startTime.lastIndexOf(":")) + "~" + endTime.substring(0, endTime.lastIndexOf(":"));
                            } catch (Exception ex) {
                                businessHours = "营业时间 " + startTime + "~" + endTime;
                            }

                            // Stored for showCarOwnerInfo, which shows the name only when it is
                            // non-empty.
                            carOwnerName = unOperTimeResp.getUmOwnerName();

                            // Parses rent days and limit as doubles. If either parse fails, the
                            // stack trace is printed and rentLimitExceeded keeps its previous
                            // value, false on first load.
                            try {
                                //是否超过最大续租限制
                                if (Double.parseDouble(orderDTO.getRentDays()) >= Double.parseDouble(unOperTimeResp.getOrderMaxRentLimit())) {
                                    rentLimitExceeded = true;
                                } else {
                                    rentLimitExceeded = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (o instanceof OpenedCityBean) {
                            // Copies the resolved coordinates onto the order; the park list and
                            // the renewal screens read them later.
                            openedCity = (OpenedCityBean) o;
                            orderDTO.setCarInLatitude(openedCity.getLatitude());
                            orderDTO.setCarInLongitude(openedCity.getLongitude());
                        } else if (o instanceof ThirdOrderDepositInfoResp) {
                            depositInfo = (ThirdOrderDepositInfoResp) o;
                        } else if (o instanceof ReinurseInfoResp) {
                            reinurseInfoResp = (ReinurseInfoResp) o;

                            // Only the first entry's description is used. A missing or empty list
                            // leaves carOwnerInfo null, so showCarOwnerInfo leaves the three owner
                            // fields as laid out.
                            if (reinurseInfoResp != null && reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) {
                                ReinurseInfoResp.ListBean listBean = (ReinurseInfoResp.ListBean) reinurseInfoResp.getList().get(0);
                                carOwnerInfo = listBean.getDesc();
                            }
                        }

                        // Checked after every emission, so it fires on whichever required result
                        // arrives last, in any order. When the city query was skipped, finalCity
                        // is null and openedCity is not needed.
                        if (unOperTimeResp != null && (finalCity == null || openedCity != null) && depositInfo != null && reinurseInfoResp != null) {
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        }
                    }
                }));
    }

    /**
     * 是否限制续租
     */
    private void checkRentLimit(String carId, String rentDays, Action0 next) {
        if (TextUtils.isEmpty(carId)) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }

        UnOperTimeListReq req = new UnOperTimeListReq();
        req.setCarId(carId);
        Network.getBNApi().queryUnOperTimeList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<UnOperTimeListResp>(activity, false) {
                    @Override
                    public void _onError(String code, String message) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        ToastUtils.makeToast(activity, message);
                    }

                    @Override
                    public void _onNext(UnOperTimeListResp unOperTimeListResp) {
                        if (unOperTimeListResp != null) {
                            try {
                                //是否超过最大续租限制
                                if (Double.parseDouble(rentDays) >= Double.parseDouble(unOperTimeListResp.getOrderMaxRentLimit())) {
                                    rentLimitExceeded = true;
                                } else {
                                    rentLimitExceeded = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        next.call();
                    }
                });
    }

    /**
     * 没有还车城市经纬度时查询城市信息
     */
    private void queryCityLocation(OrderDetails.OrderDTOBean orderDTO, Action1<OpenedCityBean> next) {
        if (!TextUtils.isEmpty(orderDTO.getCarInLatitude()) && Double.parseDouble(orderDTO.getCarInLatitude()) != 0) {
            next.call(null);
        } else {
            QueryOpenCityReq req = new QueryOpenCityReq();
            req.setAllService();
            req.adcode = orderDTO.getCarInCityId();
            subs.add(Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, false) {
                        @Override
                        public void _onError(String code, String message) {
                            showErrordialog(message, false);
                            next.call(null);
                        }

                        @Override
                        public void _onNext(OpenedCityBean openedCityBean) {
                            next.call(openedCityBean);
                        }
                    }));
        }
    }

    /**
     * 查询结算异常
     */
    private void querySettleException() {
        if (!NetworkUtils.isNetworkAvailable(this))
            return;

        QuerySettleExceptionInfoReq req = new QuerySettleExceptionInfoReq();
        req.setOrderNo(orderNo);
        Network.getBNApi().querySettleExceptionInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QuerySettleExceptionInfoResp>(this, false) {
                    @Override
                    public void _onError(String code, String message) {

                    }

                    @Override
                    public void _onNext(QuerySettleExceptionInfoResp data) {
                        QuerySettleExceptionInfoResp.ResultListDTO orderInfoResp = data.getData();
                        if (orderInfoResp != null) {
                            settleAbnormalLayout.setVisibility(View.VISIBLE);
                            String detailText = orderInfoResp.getDetailText();//处理方案
                            settleAbnormalTypeText.setText(orderInfoResp.getExceptionReasonText());//——收取异常费用原因
                            settleAbnormalDateText.setText(orderInfoResp.getTime());//——异常收费时间
                            settleAbnormalProgressText.setText(orderInfoResp.getProcessStatusText());//——处理进度

                            settleAbnormalSolutionText.setText(detailText);
                            if (!TextUtils.isEmpty(detailText)) {//处理方案
                                settleAbnormalSolutionText.setVisibility(View.VISIBLE);
                                settleAbnormalSolutionTitleText.setVisibility(View.VISIBLE);
                            } else {
                                settleAbnormalSolutionText.setVisibility(View.GONE);
                                settleAbnormalSolutionTitleText.setVisibility(View.GONE);
                            }

                        } else {
                            settleAbnormalLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 是否需要显示成就勋章弹窗
     */
    private void showAchievementDialog() {
        int route = getIntent().getIntExtra(ROUTE, -1);
        if (route == ROUTE_ACHIEVEMENT) {
            subs.add(Network.getBNApi()
                    .queryCurrentAchieveByUmNo(new OutMessage<>(new QueryCurrentAchieveByUmNoReq()))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<QueryCurrentAchieveByUmNoResp>(this, false) {
                        @Override
                        public void _onNext(QueryCurrentAchieveByUmNoResp resp) {
                            if (resp != null && resp.getResultList() != null
                                    && resp.getResultList().size() > 0) {
                                new MedalDialog(activity, resp.getResultList(), this::shareAchievement).show();
                            }
                        }

                        private void shareAchievement(String enCode) {
                            Statistics.INSTANCE.userCenterEvent(activity, "userCenter_achievement_share");
                            WebviewActivity.start(activity, WebUrls.getSharingMedalUrl(enCode));
                        }

                        @Override
                        public void _onError(String code, String message) {
                            ToastUtils.makeToast(OrderDetailsMixActivity.this, message);
                        }
                    }));
        }
    }

    /**
     * Looks up every view of the success view once. The three click listeners at the end use their
     * own handlers instead of the shared onClick switch.
     */
    private void initViews(View v) {
        /*
         * 顶部订单详情
         */
        titleBar = v.findViewById(R.id.title_bar);
        orderStatusText = v.findViewById(R.id.order_status);
        orderNumberText = v.findViewById(R.id.order_number);
        orderTimeText = v.findViewById(R.id.order_time);

        preAuthText = v.findViewById(R.id.pre_auth_text);
        needPayText = v.findViewById(R.id.need_pay_text);
        statusTotalPriceText = v.findViewById(R.id.status_total_price);
        prePayList = v.findViewById(R.id.pre_pay_list);
        payBtn = v.findViewById(R.id.pay_btn);
        payReletBtn = v.findViewById(R.id.pay_relet_btn);
        evaluationBtn = v.findViewById(R.id.evaluation_btn);
        reletBtn = v.findViewById(R.id.relet_btn);
        takeCarBtn = v.findViewById(R.id.take_car);//到车

        /*
         * 中间用户姓名手机号
         */
        userNameText = v.findViewById(R.id.user_name);
        phoneNumberText = v.findViewById(R.id.phone_number);

        /*
         * 车辆信息
         */
        carPicView = v.findViewById(R.id.car_pic);
        plateNoText = v.findViewById(R.id.plate_no);
        carNameText = v.findViewById(R.id.car_name);
        carInfoText = v.findViewById(R.id.car_info);
        rentDaysText = v.findViewById(R.id.rent_days);
        takeCarDateTimeText = v.findViewById(R.id.take_car_date_time);//取车时间
        takeCarStoreText = v.findViewById(R.id.take_car_store);//取车网点
        backCarDateTimeText = v.findViewById(R.id.back_car_date_time);//还车时间
        backCarStoreText = v.findViewById(R.id.back_car_store);//还车网点

        orderDetailsItem = v.findViewById(R.id.order_details_item);
        expandableLayout = v.findViewById(R.id.expandable_layout);
        illegalProcessLayout = v.findViewById(R.id.illegal_process_layout);
        illegalLayout = v.findViewById(R.id.illegal_layout);

        carCheckBtn = v.findViewById(R.id.car_check_btn);
        cancelBtn = v.findViewById(R.id.cancel_btn);
        modifyOrderBtn = v.findViewById(R.id.modify_order_btn);


        takeMilLayout = v.findViewById(R.id.rl_take_mil);
        takeMilText = v.findViewById(R.id.tv_take_mil);//提车耗油

        returnMilLayout = v.findViewById(R.id.rl_return_mil);
        returnMilText = v.findViewById(R.id.tv_return_mil);

        milItem = v.findViewById(R.id.item_mil);

        oldHintLayout = v.findViewById(R.id.old_hint);

        costDoubtText = v.findViewById(R.id.tv_cost_doubt);

        evaluationLookText = v.findViewById(R.id.tv_evaluation_look);

        takeCityText = v.findViewById(R.id.tv_tack_city);
        backCityText = v.findViewById(R.id.tv_back_city);

        orderManageTypeText = v.findViewById(R.id.tv_orderManageType);
        payDetAmountBtn = v.findViewById(R.id.pay_detAmount);
        prepayGroupLayout = v.findViewById(R.id.ll_prepay_group);
        preDetailText = v.findViewById(R.id.tv_pre_detail);
        masterStatusLayout = v.findViewById(R.id.ll_master_status);
        masterStatusText = v.findViewById(R.id.tv_master_satus);
        masterInfoLayout = v.findViewById(R.id.ll_masterinfo);
        depositTypeText = v.findViewById(R.id.tv_deposit_type);
        masterPhoneText = v.findViewById(R.id.tv_master_phone);
        cancelLayout = v.findViewById(R.id.ll_cancle);
        modifyLayout = v.findViewById(R.id.ll_motify);
        backArrowView = v.findViewById(R.id.iv_back_arrow);
        cancelRuleText = v.findViewById(R.id.tv_cancel_rule);
        carTypeText = v.findViewById(R.id.tv_car_type);
        depositTypeLayout = v.findViewById(R.id.rl_deposit_type);
        masterPhoneLayout = v.findViewById(R.id.rl_master_phone);

        carOwnerLayout = v.findViewById(R.id.ll_tack_car_owner);
        ownerIdText = v.findViewById(R.id.tv_owner_id);
        ownerDriverText = v.findViewById(R.id.tv_owner_driver);
        ownerBankText = v.findViewById(R.id.tv_woner_bank);
        carOwnerNameText = v.findViewById(R.id.tv_car_owner_name);
        ownerTimeText = v.findViewById(R.id.tv_owner_time);

        //——收取异常费用原因
        settleAbnormalLayout = v.findViewById(R.id.order_settle_abnormal_layout);
        settleAbnormalTypeText = v.findViewById(R.id.tv_settle_abnormal_type);
        settleAbnormalDateText = v.findViewById(R.id.tv_settle_abnormal_date);
        settleAbnormalProgressText = v.findViewById(R.id.tv_settle_abnormal_progress);
        settleAbnormalSolutionTitleText = v.findViewById(R.id.tv_settle_abnormal_solution_title);
        settleAbnormalSolutionText = v.findViewById(R.id.tv_settle_abnormal_solution);

        // Uses dedicated handlers; masterPhoneText and the take-car row are not in onClick's id
        // switch.
        masterPhoneText.setOnClickListener(this::onOwnerPhoneClick);
        v.findViewById(R.id.take_car_item).setOnClickListener(this::onTakeCarItemClick);
        // Return-point tap does nothing when the order has no return city name. Self-operated
        // orders in S05 open the actual return site's detail page, and other self-operated
        // statuses open the park list for the return city. Cooperation orders with business type
        // "4" open the return site detail. All other cooperation orders open
        // GetReturnAddressActivity with the owner's pickup location, passing false for the return
        // view.
        v.findViewById(R.id.back_car_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(orderDTO.getCarInCityName())) {
                    return;
                }
                if (orderManageType == 0) {//自营
                    if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S05")) {//已完成
                        openSiteDetail(orderDTO.getCarInPointId());
                    } else {
                        openLookParks();//网点
                    }
                } else {//合作
                    if (TextUtils.equals(orderDTO.getBusinessType(), "4")) {
                        openSiteDetail(orderDTO.getCarInPointId());
                    } else {
                        GetReturnAddressActivity.start(activity,
                                orderDTO.getCarOwnerCaroutLatitude(),
                                orderDTO.getCarOwnerCaroutLongitude(),
                                orderDTO.getPicUrl(),
                                orderDTO.getCaroutAddressShort(),
                                orderDTO.getCarOwnerAddress(), false);
                    }
                }
            }
        });
        depositTypeLayout.setOnClickListener(this::onDepositTypeClick);
    }

    /**
     * Dials only when the order has an owner phone, so the "暂无" placeholder that showMasterInfo
     * may display is never dialled.
     */
    private void onOwnerPhoneClick(View v) {
        //联系车主
        if (!TextUtils.isEmpty(orderDTO.getCarOwnerPhone())) {
            TelephonyUtils.callSysDial(activity, orderDTO.getCarOwnerPhone());
        }
    }

    /**
     * Mirrors the return-point tap for pickup, without the S05 and missing-city checks.
     * Self-operated orders and business type "4" open the pickup site detail. Other cooperation
     * orders open the owner's pickup address with true for the pickup view.
     */
    private void onTakeCarItemClick(View v) {
        if (orderManageType == 0) {//自营
            //提车网点
            openSiteDetail(orderDTO.getCarOutPointId());
        } else {//合作
            if (TextUtils.equals(orderDTO.getBusinessType(), "4")) {
                openSiteDetail(orderDTO.getCarOutPointId());
            } else {
                //提车地址
                GetReturnAddressActivity.start(activity,
                        orderDTO.getCarOwnerCaroutLatitude(),
                        orderDTO.getCarOwnerCaroutLongitude(),
                        orderDTO.getPicUrl(),
                        orderDTO.getCaroutAddressShort(),
                        orderDTO.getCarOwnerAddress(), true);//true:显示提车,false:显示还车
            }
        }
    }

    /**
     * Shows the deposit description dialog only after loadCooperationData has stored the deposit
     * info.
     */
    private void onDepositTypeClick(View v) {
        if (depositInfo != null) {
            DialogUtils.showPositiveDialog(activity, "押金缴纳方式", depositInfo.getCarDepositdesc(), "知道了",
                    null);
        }
    }

    /**
     * Builds an OpenedCityBean from the order's return city and passes it as "current_city" to the
     * park list. Its coordinates may be ones the city lookup filled in.
     */
    private void openLookParks() {
        Intent intent = new Intent(activity, LookParksActivity.class);
        OpenedCityBean bean = new OpenedCityBean();
        bean.setCityName(orderDTO.getCarInCityName());
        bean.setCityId(orderDTO.getCarInCityId());
        bean.setLongitude(orderDTO.getCarInLongitude());
        bean.setLatitude(orderDTO.getCarInLatitude());
        intent.putExtra("current_city", bean);
        startActivity(intent);
    }

    //网点详情
    private void openSiteDetail(String pointId) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("r", "" + System.currentTimeMillis());
        params.put("parkNo", pointId);
        params.put("naviType", "2");
        intent.putExtra(Constans.htmlUrlKey,
                UrlUtils.appendParams("https://m.rentcar.example/app/siteDetail/siteDetail.html", params));
        startActivity(intent);
    }

    /**
     * Sends these views to the shared onClick switch, which dispatches by view id. The car picture
     * gets a method reference instead.
     */
    private void initListeners() {
        payBtn.setOnClickListener(this);
        payReletBtn.setOnClickListener(this);
        evaluationBtn.setOnClickListener(this);
        reletBtn.setOnClickListener(this);

        orderDetailsItem.setOnClickListener(this);
        carCheckBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        modifyOrderBtn.setOnClickListener(this);

        takeCarBtn.setOnClickListener(this);
        costDoubtText.setOnClickListener(this);
        evaluationLookText.setOnClickListener(this);
        payDetAmountBtn.setOnClickListener(this);
        prepayGroupLayout.setOnClickListener(this);
        cancelRuleText.setOnClickListener(this);
        carPicView.setOnClickListener(this::onCarPicClick);
    }

    private void onCarPicClick(View v) {
        // Skipped while no order has loaded, since the model comes from orderDTO.
        if (orderDTO != null)
            carModelPicsHelper.queryCarModelPics(orderDTO.getCarModelAct(), true);
    }

    /**
     * The title bar gets the shared listener; onClick handles the ids title_bar_right_pic (help
     * centre) and title_bar_back.
     */
    private void initTitleBar() {
        titleBar.setOnClickListener(this);
    }

    /**
     * 页面主体内容赋值
     */
    private void fillViews() {
        showOrderStatus(orderDTO);

        // Only returned orders look for a traffic activity, and showTrafficActivity also skips
        // orders already marked in PrefsCache.
        if (OrderStatus.isReturned(orderDTO.getOrderStatusDisplay())) {
            showTrafficActivity();//活动弹窗
        }

        fillPayDetails();//支付退款明细

        orderNumberText.setText("订单号" + orderDTO.getOrderNo());
        orderTimeText.setText("[" + DateUtils2.formatShortDateTime(orderDTO.getCreatedDateTime()) + "下单]");

        AppUtils2.loadImage(orderDTO.getPicUrl(), carPicView, this);

        userNameText.setText(orderDTO.getOrderUmName());
        phoneNumberText.setText(StringUtils.hidePhoneNum(orderDTO.getRentStaffMobile()));

        // Colours the day count inside the text, so "租 3 天" shows the "3" in text_black.
        rentDaysText.setText(
                StringUtils.colorText(activity, "租 " + orderDTO.getRentDays() + " 天", orderDTO.getRentDays(),
                        R.color.text_black));

        //初始化费用明细列表状态
        expandableLayout.setVisibility(View.GONE);
        expandableLayout.setExpanded(true);
        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
        }
        fillCostDetails(expandableLayout);

        // Prefers the act names, falls back to the base names, and shows "暂无" when both are empty;
        // reletSelf and reletCooperation choose names the same way.
        if (TextUtils.isEmpty(orderDTO.getCarActName())) {
            carNameText.setText(TextUtils.isEmpty(orderDTO.getCarName()) ? "暂无" : orderDTO.getCarName());
        } else {
            carNameText.setText(orderDTO.getCarActName());
        }

        if (TextUtils.isEmpty(orderDTO.getStyleActName())) {
            carInfoText.setText(TextUtils.isEmpty(orderDTO.getStyleName()) ? "暂无" : orderDTO.getStyleName());
        } else {
            carInfoText.setText(orderDTO.getStyleActName());
        }

        // Shows the actual pickup time when present and otherwise the ordered time; return time
        // follows the same rule. reletSelf, reletCooperation and payRelet read these texts back,
        // so their format matters.
        if (orderDTO.getCarOutDateTime() != null && !orderDTO.getCarOutDateTime().equals("")) {
            takeCarDateTimeText.setText(DateUtils2.formatDateMinute(orderDTO.getCarOutDateTime()));
        } else {
            takeCarDateTimeText.setText(DateUtils2.formatDateMinute(orderDTO.getCarOutDateTimeOrder()));
        }

        if (orderDTO.getCarInDateTime() != null && !orderDTO.getCarInDateTime().equals("")) {
            backCarDateTimeText.setText(DateUtils2.formatDateMinute(orderDTO.getCarInDateTime()));
        } else {
            backCarDateTimeText.setText(DateUtils2.formatDateMinute(orderDTO.getCarInDateTimeOrder()));
        }
        //取还城市
        takeCityText.setText(orderDTO.getCarOutCityName());
        // Without a return city name the arrow is hidden and backCityText is not written.
        if (TextUtils.isEmpty(orderDTO.getCarInCityName())) {
            backArrowView.setVisibility(View.GONE);
        } else {
            backArrowView.setVisibility(View.VISIBLE);
            backCityText.setText(orderDTO.getCarInCityName());//还车城市
        }

        // Self-operated orders show the actual return point only in S05; before that they show a
        // grey hint that any point with free spaces will do. Cooperation orders with business type
        // "4" show both point titles, and others show the owner's short address for both ends.
        if (orderManageType == 0) {//自营
            takeCarStoreText.setText(orderDTO.getCarOutPointTitle());
            if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S05")) {//已经完成
                backCarStoreText.setText(orderDTO.getCarInPointTitle());
                backCarStoreText.setTextColor(activity.getResources().getColor(R.color.text_black));
            } else {
                backCarStoreText.setText("可还至有剩余车位的任意网点");
                backCarStoreText.setTextColor(activity.getResources().getColor(R.color.bg_grey_light2));
            }

        } else {
            if (TextUtils.equals(orderDTO.getBusinessType(), "4")) {
                takeCarStoreText.setText(orderDTO.getCarOutPointTitle());
                backCarStoreText.setText(orderDTO.getCarInPointTitle());
                backCarStoreText.setTextColor(activity.getResources().getColor(R.color.text_black));
            } else {
                takeCarStoreText.setText(orderDTO.getCaroutAddressShort());
                backCarStoreText.setText(orderDTO.getCaroutAddressShort());
                backCarStoreText.setTextColor(activity.getResources().getColor(R.color.text_black));
            }
        }

        //车型——是否新能源车
        if (TextUtils.isEmpty(orderDTO.getCarTypeText())) {
            carTypeText.setVisibility(View.GONE);
        } else {
            carTypeText.setVisibility(View.VISIBLE);
            carTypeText.setText(orderDTO.getCarTypeText());
            carTypeText.setSelected(orderDTO.isElectricCar());
        }

        //电车或没有油量信息时不显示油量
        if (orderDTO.isElectricCar() || (TextUtils.isEmpty(orderDTO.getPickupGas()) && TextUtils.isEmpty(orderDTO.getReturnGas()))) {
            milItem.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDTO.getPickupGas())) {
            takeMilLayout.setVisibility(View.VISIBLE);
            takeMilText.setText(orderDTO.getPickupGas() + "L");
        } else {
            takeMilLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDTO.getReturnGas())) {
            returnMilLayout.setVisibility(View.VISIBLE);
            returnMilText.setText(orderDTO.getReturnGas() + "L");
        } else {
            returnMilLayout.setVisibility(View.GONE);
        }

        // The label reads "自营" or "合作". The plate shows only for self-operated orders that have
        // one, and cooperation orders get the owner block from showCarOwnerInfo instead.
        if (orderManageType == 0) {//自营
            orderManageTypeText.setText("自营");
            plateNoText.setText(orderDTO.getPlateNo());
            plateNoText.setVisibility(TextUtils.isEmpty(orderDTO.getPlateNo()) ? View.GONE : View.VISIBLE);
        } else {
            orderManageTypeText.setText("合作");
            plateNoText.setVisibility(View.GONE);//合作的车牌号不显示
            showCarOwnerInfo();//车主信息
        }

        //到车按钮
        if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S03")) {
            if (Double.parseDouble(orderDTO.needPayTotal) <= 0
                    && TextUtils.equals(orderDTO.isShowPickUp, "Y")//是否显示到车
                    && Double.parseDouble(orderDTO.getAmount().getPreAuthPaidAmount()) >= Double.parseDouble(
                    orderDTO.getAmount().getPreAuthAmount())) {
                if (orderManageType == 0) {//自营
                    if (TextUtils.equals(orderDTO.isSelfService, "Y")) {
                        takeCarBtn.setVisibility(View.VISIBLE);//自营到车按钮
                    } else {
                        takeCarBtn.setVisibility(View.GONE);
                    }
                } else {
                    //合作
                    takeCarBtn.setVisibility(View.GONE);
                }
            }
        }

        showSpecialHint();//特殊时期提示

        // Reads the RESERVE_SUCCESS extra each time fillViews runs.
        jumpBookSuccess(getIntent().getBooleanExtra(RESERVE_SUCCESS, false));

        // Guarded so a repeated fillViews on the same instance registers only once. Registration
        // lets onEvent receive ContentHolder; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Fills the owner block from fields set by loadCooperationData. carOwnerInfo needs an
     * underscore and at least three parts: "A_B_C" writes A as owner id, B as licence and C as
     * bank card. Fewer parts, or empty parts, leave those fields as laid out. Hours and name
     * appear only when non-empty. Any exception is printed and swallowed.
     */
    private void showCarOwnerInfo() {
        try {
            carOwnerLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carOwnerInfo) && carOwnerInfo.contains("_")) {
                String[] split = carOwnerInfo.split("_");
                if (split.length >= 3) {
                    if (!TextUtils.isEmpty(split[0])) {//车主编码
                        ownerIdText.setText(split[0]);
                    }
                    if (!TextUtils.isEmpty(split[1])) {//车主驾驶证
                        ownerDriverText.setText(split[1]);
                    }
                    if (!TextUtils.isEmpty(split[2])) {//车主银行卡
                        ownerBankText.setText(split[2]);
                    }
                }
            }

            if (!TextUtils.isEmpty(businessHours)) {
                ownerTimeText.setVisibility(View.VISIBLE);
                ownerTimeText.setText(businessHours);
            }

            if (!TextUtils.isEmpty(carOwnerName)) {
                carOwnerNameText.setVisibility(View.VISIBLE);
                carOwnerNameText.setText(carOwnerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询活动并弹窗显示活动图片
     */
    private void showTrafficActivity() {
        if (PrefsCache.isTrafficExcActOrder(this, orderNo)) {
            return;
        }
        TrafficExcActReq req = new TrafficExcActReq();
        req.setOrderNo(orderNo);
        req.setCityId(orderDTO.getCarInCityId());
        Network.getBNApi().queryTrafficExcAct(new OutMessage<>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<TrafficExcActResp>(activity, false) {
                    @Override
                    public void _onError(String code, String message) {

                    }

                    @Override
                    public void _onNext(TrafficExcActResp trafficExcActResp) {
                        // The dialog opens only when the response has a picture; its click handler
                        // opens the link if there is one and always records the activity id and
                        // name.
                        if (trafficExcActResp != null && !TextUtils.isEmpty(trafficExcActResp.getActiPic())) {
                            new OrderCommentAdsDialog(activity, trafficExcActResp.getActiPic()).setClickListener(v -> {
                                onAdClick(trafficExcActResp, v);
                            }).show();
                            PrefsCache.markTrafficExcActOrder(activity, orderNo);
                        }
                    }

                    private void onAdClick(TrafficExcActResp trafficExcActResp, View v) {
                        if (!TextUtils.isEmpty(trafficExcActResp.getActiLink())) {
                            WebviewActivity.start(activity, trafficExcActResp.getActiLink());
                        }
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("_detail_id", trafficExcActResp.getActiId());
                        maps.put("_detail_name", trafficExcActResp.getActiName());
                        Statistics.INSTANCE.orderEvent(activity, "traffic_exc_act_event", maps);
                    }
                });
    }

    /**
     * 预定成功进入且订单状态符合时跳转预定成功页
     */
    private void jumpBookSuccess(boolean bookCarRes) {
        if (bookCarRes && OrderStatus.isDispatchable(orderDTO.getOrderStatusDisplay())) {
            Intent intent = new Intent(this, BookCarSuccessActivity.class);
            intent.putExtra("orderNo", orderDTO.getOrderNo());
            intent.putExtra("isNeedHandleJump", false);
            intent.putExtra("businessType", "0");
            intent.putExtra("orderManageType", orderManageType);
            startActivity(intent);
        }
    }

    /**
     * 特殊时期提示
     */
    private void showSpecialHint() {
        if (TextUtils.equals(orderDTO.getIsOldOrder(), "1")
                && !TextUtils.isEmpty(orderDTO.getDepositChargeNotice())) {
            oldHintLayout.setVisibility(View.VISIBLE);
            TextView specialHint = oldHintLayout.findViewById(R.id.tv_text);
            specialHint.setCompoundDrawables(null, null, null, null);
            specialHint.setText(orderDTO.getDepositChargeNotice());

        } else {
            if (!TextUtils.isEmpty(orderDTO.getAgreementOrderReletnotice())) {
                oldHintLayout.setVisibility(View.VISIBLE);
                TextView specialHint = oldHintLayout.findViewById(R.id.tv_text);
                specialHint.setCompoundDrawables(null, null, null, null);
                specialHint.setText(orderDTO.getAgreementOrderReletnotice());

            }
        }
    }

    /**
     * 根据订单状态显示状态信息和按钮
     */
    private void showOrderStatus(OrderDetails.OrderDTOBean orderDTO) {
        // A single-entry map holding the status label sent with the "order_rentday" event.
        HashMap<String, String> status = new HashMap<>(1);

        // The remind message is rendered as HTML, with FROM_HTML_MODE_COMPACT on API 24 and later.
        // The S01 and S04 branches may overwrite this text with a countdown hint.
        if (!TextUtils.isEmpty(orderDTO.getRemindMessage())) {
            preAuthText.setVisibility(View.VISIBLE);
            String remindMessage = orderDTO.getRemindMessage();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                preAuthText.setText(Html.fromHtml(remindMessage, Html.FROM_HTML_MODE_COMPACT));
            } else {
                preAuthText.setText(Html.fromHtml(remindMessage));
            }
        }
        // Switching on a String throws NullPointerException for null, so the display status must
        // be present.
        switch (orderDTO.getOrderStatusDisplay()) {
            case "S01":
                status.put("orderstatus", "待付款");
                Log.i("Rowan", " ---- 下单成功，待付款");

                orderStatusText.setText(orderDTO.getDisplayStatusText());
                cancelLayout.setVisibility(View.VISIBLE);
                needPayText.setVisibility(View.VISIBLE);//状态描述
                needPayText.setText("需支付");
                cancelRuleText.setVisibility(View.VISIBLE);

                preAuthText.setVisibility(View.VISIBLE);
                // Shows a zero countdown until the first tick arrives, so the hint never appears
                // without a time.
                String defaultHint = String.format(getResources().getString(R.string.dz_order_explain_need_pay_text), "00:00:00");
                preAuthText.setText(StringUtils.colorText(activity, defaultHint, "00:00:00", R.color.text_blue_light));
                String surPayTime = orderDTO.getSurPayTime();
                // The countdown starts only when surPayTime parses to more than zero, and only if
                // no timer exists yet. Each one-second tick divides the remaining milliseconds by
                // 1000 before formatting, so 90000 gives about 89 seconds on an early tick. On
                // finish the hint shows zeros and the page reloads without cache, picking up the
                // new status.
                if (!TextUtils.isEmpty(surPayTime) && Long.parseLong(surPayTime) > 0) {
                    if (countDownTimer == null) {
                        countDownTimer = new MyCountDownTimerUtils(Long.parseLong(surPayTime), 1000L,
                                new MyCountDownTimerUtils.TimerListener() {
                                    @Override
                                    public void _onTick(long millisUntilFinished) {
                                        String times = TimeOutUtils.formatLongToTimeStr(millisUntilFinished / 1000);
                                        String hint = String.format(getResources().getString(
                                                R.string.dz_order_explain_need_pay_text),
                                                times);
                                        preAuthText.setText(StringUtils.colorText(activity, hint, times,
                                                R.color.text_blue_light));
                                    }

                                    @Override
                                    public void _onFinish() {
                                        String hint = String.format(getResources().getString(
                                                R.string.dz_order_explain_need_pay_text), "00:00:00");
                                        preAuthText.setText(StringUtils.colorText(activity, hint, "00:00:00",
                                                R.color.text_blue_light));
                                        getStateView().disableCache();
                                        getStateView().retry();
                                    }
                                });
                        countDownTimer.start();
                    }
                }

                // Goes through a double, so "88" shows as "￥88.0"; a non-numeric prepay throws
                // here.
                double prepay = Double.parseDouble(amount.getPrepay());
                statusTotalPriceText.setVisibility(View.VISIBLE);
                statusTotalPriceText.setText("￥" + prepay);

                payBtn.setVisibility(View.VISIBLE);
                payBtn.setText("支付");

                hideForProduct(orderDTO.getRentProduct());
                showMasterInfo(orderDTO);
                break;
            case "S02":
            case "S03":
                status.put("orderstatus", "预定完成");
                Log.i("Rowan", " ---- 预定完成");
                orderStatusText.setText(orderDTO.getDisplayStatusText());
                cancelLayout.setVisibility(View.VISIBLE);
                // For S02 and S03 the price and pay button appear only when needPayTotal exceeds
                // zero, and the amount is shown as the raw string. The button reads "去支付" when
                // there are no payment records and "支付尾款" once at least one exists.
                if (Double.parseDouble(orderDTO.needPayTotal) > 0) {
                    needPayText.setVisibility(View.VISIBLE);
                    needPayText.setText("立即支付");
                    statusTotalPriceText.setVisibility(View.VISIBLE);
                    statusTotalPriceText.setText("￥" + orderDTO.needPayTotal);
                }

                cancelRuleText.setVisibility(View.VISIBLE);

                if (Double.parseDouble(orderDTO.needPayTotal) > 0) {
                    payBtn.setVisibility(View.VISIBLE);
                    payBtn.setText(payDetails != null && payDetails.size() <= 0 ? "去支付" : "支付尾款");
                }

                showMasterInfo(orderDTO);
                hideForProduct(orderDTO.getRentProduct());
                break;
            case "S04":
                status.put("orderstatus", "租赁中");
                Log.i("Rowan", " ---- 租赁中");

                // The renewal payment block appears for self-operated orders, or for cooperation
                // orders whose renewal status is "1", when needPayTotal exceeds zero. Its
                // countdown runs only when isPaySignTrue holds and a countdown value exists.
                // Unlike S01, it does not require the value to be above zero.
                if ((orderManageType == 0 || TextUtils.equals("1", orderDTO.getOrderThirdReletStatus()))
                        && Double.parseDouble(orderDTO.needPayTotal) > 0) {//续租待支付
                    needPayText.setVisibility(View.VISIBLE);
                    needPayText.setText("立即支付");
                    statusTotalPriceText.setVisibility(View.VISIBLE);
                    statusTotalPriceText.setText("¥" + orderDTO.needPayTotal);
                    payReletBtn.setVisibility(View.VISIBLE);

                    if (orderDTO.isPaySignTrue()) {
                        preAuthText.setVisibility(View.VISIBLE);
                        String reletHint = String.format(getResources().getString(R.string.dz_order_explain_relet_need_pay_text), "00:00:00");
                        preAuthText.setText(StringUtils.colorText(activity, reletHint, "00:00:00", R.color.text_blue_light));
                        String reletPayCountdown = orderDTO.getReletPayCountdown();
                        if (!TextUtils.isEmpty(reletPayCountdown)) {
                            if (countDownTimer == null) {
                                countDownTimer = new MyCountDownTimerUtils(Long.parseLong(reletPayCountdown), 1000L, new MyCountDownTimerUtils.TimerListener() {
                                    @Override
                                    public void _onTick(long millisUntilFinished) {
                                        String times = TimeOutUtils.formatLongToTimeStr(millisUntilFinished / 1000);
                                        String hint = String.format(getResources().getString(R.string.dz_order_explain_relet_need_pay_text), times);
                                        preAuthText.setText(StringUtils.colorText(activity, hint, times, R.color.text_blue_light));
                                    }

                                    @Override
                                    public void _onFinish() {
                                        String hint = String.format(getResources().getString(R.string.dz_order_explain_relet_need_pay_text), "00:00:00");
                                        preAuthText.setText(StringUtils.colorText(activity, hint, "00:00:00", R.color.text_blue_light));
                                        getStateView().disableCache();
                                        getStateView().retry();
                                    }
                                });
                                countDownTimer.start();
                            }
                        }
                    }
                }

                showMasterInfo(orderDTO);
                orderStatusText.setText(orderDTO.getDisplayStatusText());
                cancelRuleText.setVisibility(View.GONE);
                //违章记录
                showViolations();
                carCheckBtn.setVisibility(View.VISIBLE);

                hideForProduct(orderDTO.getRentProduct());
                break;
            case "S05":
                status.put("orderstatus", "已完成");
                Log.i("Rowan", " ---- 已完成");
                //是否显示评价按钮
                orderStatusText.setText(orderDTO.getDisplayStatusText());
                showViolations();
                // Evaluation flag "0" shows the evaluate button; any other value shows the link
                // for viewing the existing comment.
                evaluationBtn.setVisibility(TextUtils.equals("0", orderDTO.getHasEvaluate()) ? View.VISIBLE : View.GONE);
                evaluationLookText.setVisibility(TextUtils.equals("0", orderDTO.getHasEvaluate()) ? View.GONE : View.VISIBLE);
                carCheckBtn.setVisibility(View.VISIBLE);
                costDoubtText.setVisibility(View.VISIBLE);
                cancelRuleText.setVisibility(View.GONE);

                showMasterInfo(orderDTO);

                // An outstanding debt above zero shows the arrears button and the amount; an empty
                // or zero debt leaves them untouched.
                if (!TextUtils.isEmpty(orderDTO.debtAmountTotal) && Double.parseDouble(orderDTO.debtAmountTotal) > 0) {
                    payDetAmountBtn.setVisibility(View.VISIBLE);
                    //待支付
                    needPayText.setVisibility(View.VISIBLE);
                    needPayText.setText("待支付金额:");
                    statusTotalPriceText.setVisibility(View.VISIBLE);
                    statusTotalPriceText.setText("￥" + orderDTO.debtAmountTotal);
                }

                // Cooperation orders show the owner's return confirmation text when present.
                // Confirm status "1" or "2" colours it color_base, and any other status colours it
                // text_black.
                if (orderManageType == 0) {//自营
                    masterStatusLayout.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(orderDTO.getReturnCarConfirmStatusText())) {
                        masterStatusLayout.setVisibility(View.VISIBLE);
                        masterStatusText.setText(orderDTO.getReturnCarConfirmStatusText());
                        if (TextUtils.equals(orderDTO.getReturnCarConfirmStatus(),"1") || TextUtils.equals(orderDTO.getReturnCarConfirmStatus(),"2")){
                            masterStatusText.setTextColor(activity.getResources().getColor(R.color.color_base));
                        }else {
                            masterStatusText.setTextColor(activity.getResources().getColor(R.color.text_black));
                        }
                    } else {
                        masterStatusLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case "S06":
                status.put("orderstatus", "已取消");
                Log.i("Rowan", " ---- 已取消");

                orderStatusText.setText(orderDTO.getDisplayStatusText());
                cancelRuleText.setVisibility(View.GONE);
                showMasterInfo(orderDTO);

                break;
            // An unrecognised display status hides the rule, cost question and evaluation links
            // and shows a fixed unknown-status text.
            default:
                cancelRuleText.setVisibility(View.GONE);
                costDoubtText.setVisibility(View.GONE);
                evaluationLookText.setVisibility(View.GONE);

                orderStatusText.setText("未知订单状态");

                status.put("orderstatus", "未知订单状态");
                break;
        }
        Statistics.INSTANCE.orderEvent(activity, "order_rentday", status);

        // Labelled block: break judge leaves it early, and statuses without a case fall through
        // with nothing changed.
        judge:
        {
            switch (orderDTO.getOrderStatus()) {
                case "S01":
                    cancelLayout.setVisibility(View.VISIBLE);
                    hideForProduct(orderDTO.getRentProduct());
                    break judge;
                case "S02":
                case "S03":
                    cancelLayout.setVisibility(View.VISIBLE);
                    hideForProduct(orderDTO.getRentProduct());
                    break judge;
                case "S04":
                    // The rent limit decides renewal first. For cooperation orders the flag
                    // isOrderThirdRelet "0" then decides instead, and hideForProduct has the last
                    // word for "P06".
                    if (rentLimitExceeded) {
                        reletBtn.setVisibility(View.GONE);
                    } else {
                        reletBtn.setVisibility(View.VISIBLE);//续租
                    }

                    if (orderManageType != 0) {
                        //合作是否可以续租
                        if (TextUtils.equals("0", orderDTO.getIsOrderThirdRelet())) {
                            reletBtn.setVisibility(View.VISIBLE);//续租
                        } else {
                            reletBtn.setVisibility(View.GONE);//续租
                        }

                        //续租状态
                        if (!TextUtils.isEmpty(orderDTO.getOrderThirdReletStatus()))
                            switch (orderDTO.getOrderThirdReletStatus()) {
                                case "0":
                                    orderStatusText.setText("续租申请中");
                                    break;
                                case "1":
                                    orderStatusText.setText("续租待支付");
                                    break;
                            }
                    }

                    hideForProduct(orderDTO.getRentProduct());
                    break judge;
                case "S05":
                    // For raw status S05, self-service orders hide the renewal pay button.
                    if (TextUtils.equals(orderDTO.isSelfService, "Y")) {
                        payReletBtn.setVisibility(View.GONE);
                    }
                    break judge;
            }
        }

        // The modify entry is visible only for display status S02, then hidden again for
        // cooperation orders or business type "4".
        if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S02")) {
            modifyLayout.setVisibility(View.VISIBLE);
        } else {
            modifyLayout.setVisibility(View.GONE);
        }
        //判断--合作不显示
        if (orderManageType != 0 || TextUtils.equals(orderDTO.getBusinessType(), "4")) {
            modifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 车主信息
     */
    private void showMasterInfo(OrderDetails.OrderDTOBean orderDTO) {
        try {
            if (orderManageType == 0 || depositInfo == null) {//自营
                masterInfoLayout.setVisibility(View.GONE);
            } else {
                masterInfoLayout.setVisibility(View.VISIBLE);
                depositTypeText.setText(depositInfo.getCarDepositTypeDesc());
                //车主电话
                if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S01")
                        || TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S06")) {
                    masterPhoneLayout.setVisibility(View.GONE);
                } else {
                    masterPhoneLayout.setVisibility(View.VISIBLE);
                    masterPhoneText.setText(TextUtils.isEmpty(orderDTO.getCarOwnerPhone()) ? "暂无" : orderDTO.getCarOwnerPhone());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rent product "P06" hides renewal and modification. Each status branch calls it after setting
     * its own visibilities, so within that branch it takes precedence.
     */
    private void hideForProduct(String rentProduct) {
        if ("P06".equals(rentProduct)) {
            reletBtn.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_car:
                //自营才可以到车
                if (orderManageType == 0) {
                    verifyTakeCar(orderDTO.getOrderNo());
                }
                break;
            case R.id.order_details_item:
                //订单明细(费用详情)
                toggleCostDetails();
                break;
            case R.id.pay_btn://支付
                payNow();
                break;

            case R.id.relet_btn://续租
                // Self-operated and cooperation orders build their renewal data differently, and
                // both open the renewal calendar.
                if (orderManageType == 0) {//自营
                    reletSelf();
                } else {
                    reletCooperation();
                }
                break;
            case R.id.pay_relet_btn://续租-支付
                payRelet();
                break;
            case R.id.evaluation_btn://评价
                // The dialog is created lazily. orderComment receives the order number, return
                // city id and business type.
                initCommentDialog();
                orderCommentDialog.orderComment(orderNo, orderDTO.getCarInCityId(), orderDTO != null ? orderDTO.getBusinessType() : null);

                break;
            case R.id.title_bar_right_pic://帮助中心
                WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
                break;
            case R.id.title_bar_back:
                // With the "jumpHome" extra, back opens the home screen on the short-rent service
                // before finishing; onKeyDown repeats this for the hardware back key.
                if (getIntent().getBooleanExtra("jumpHome", false)) {
                    HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.cancel_btn:
                // When the order carries an activity notice, cancellation proceeds only from that
                // notice dialog's button; otherwise it proceeds at once.
                if (!TextUtils.isEmpty(orderDTO.getActivityOrderNoticeDetail())) {//活动订单提示
                    StringUtils.showSpringOrderHintDialog2(this, orderDTO.getActivityOrderNoticeDetail(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                        }
                    });
                } else {
                    cancelOrder();
                }
                break;
            case R.id.car_check_btn://查看车检
                openCarCheck();
                break;
            case R.id.modify_order_btn://修改订单
                Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_modifyorder");

                // Modify-order chain. A loading dialog shows, then enterprise benefits, the pickup
                // park and the update check are fetched in turn; each step runs only on a non-null
                // result. Success opens ChangeOrderConfirmedActivity with the check's fields, the
                // order carrying the park's coordinates, and the benefits. Each null result
                // dismisses the loading dialog.
                LoadingDialog.showLoading(activity);
                queryEnterpriseBenefits(new Action1<EnterpriseBenefitsBean>() {
                    @Override
                    public void call(EnterpriseBenefitsBean enterpriseBenefitsBean) {
                        if (enterpriseBenefitsBean != null) {
                            queryPark(orderDTO.getCarOutPointId(), new Action1<ParkBean>() {
                                @Override
                                public void call(ParkBean parkBean) {
                                    if (parkBean != null) {
                                        checkOrderUpdate(new Action1<CheckOrderUpdateResp>() {
                                            @Override
                                            public void call(CheckOrderUpdateResp resp) {
                                                if (resp != null && resp.canChange() && orderDTO != null) {//验证是否可修改
                                                    LoadingDialog.dismissLoading();
                                                    Intent orderIntent = new Intent(activity, ChangeOrderConfirmedActivity.class);
                                                    orderIntent.putExtra("orderRelationType", resp.getOrderRelationType());
                                                    orderIntent.putExtra("customPackageId", resp.getCustomPackageId());
                                                    orderIntent.putExtra("newCouponId", resp.getNewCouponId());
                                                    orderIntent.putExtra("promotion", resp.getPromotion());
                                                    orderIntent.putStringArrayListExtra("optionsCode", resp.getOptionsCode());

                                                    orderDTO.setCarOutLatitude(parkBean.getLatitude());
                                                    orderDTO.setCarOutLongitude(parkBean.getLongitude());

                                                    orderIntent.putExtra("data", orderDTO);

                                                    orderIntent.putExtra("enterprise", enterpriseBenefitsBean);
                                                    orderIntent.putExtra("canUpdateNum", resp.getCanUpdateNum());//修改次数
                                                    orderIntent.putExtra("productDesc", resp.getProductDesc());//产品描述

                                                    startActivity(orderIntent);
                                                } else {
                                                    // A refused change with canUpdateNum parsed to zero
                                                    // or less shows the no-change dialog; other refusals
                                                    // just close the loading dialog. A non-numeric
                                                    // canUpdateNum throws.
                                                    LoadingDialog.dismissLoading();
                                                    //修改次数不足
                                                    if (resp != null && Integer.parseInt(resp.getCanUpdateNum()) <= 0)
                                                        showErrordialog("该订单不可修改, 具体参考本页面的退改规则。", false);
                                                }
                                            }
                                        });

                                    } else {
                                        LoadingDialog.dismissLoading();
                                    }
                                }
                            });

                        } else {
                            LoadingDialog.dismissLoading();
                        }
                    }
                });

                break;
            case R.id.pay_detAmount://支付欠款明细
                // Acts only when debt details exist. A debt total that fails to parse is sent as
                // 0.
                if (orderDTO.debtDetails != null && orderDTO.debtDetails.size() > 0) {
                    //埋点
                    HashMap<String, String> status = new HashMap<>(1);
                    status.put("from", "短租订单详情");
                    Statistics.INSTANCE.appExperienceEvent(activity, "order_arrears_pay",
                            status);
                    double debtAt = 0;
                    try {
                        debtAt = Double.parseDouble(orderDTO.debtAmountTotal);
                    } catch (Exception e) {
                    }

                    // When no router service is available, the tap does nothing beyond the
                    // statistics event above. The last flag passed combines self-operated with
                    // supportGivenRule.
                    ServiceGateway navigator = ActivityRouter.getService();

                    if (navigator != null) {
                        navigator.go2arrearsMoney(
                                activity,
                                orderDTO.getOrderNo(),
                                orderDTO.getLimitAmount(),
                                debtAt,
                                (ArrayList) orderDTO.debtDetails,
                                true,
                                orderManageType == 0 && supportGivenRule,
                                orderDTO.getFreeDepositType(),
                                orderDTO.getOrderManageType(),
                                REQUEST_PAY_DETAIL);
                    }
                }
                break;
            case R.id.tv_cancel_rule:
                //跳转H5取消规则

                Intent intent = new Intent(activity, WebviewActivity.class);
                HashMap<String, String> params = new HashMap<>();
                params.put("businessType", orderDTO.getBusinessType());
                params.put("orderManageType", "" + orderManageType);
                intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl,
                        params));
                startActivity(intent);
                break;
            case R.id.tv_cost_doubt:
                openCostDoubt();
                break;
            case R.id.tv_evaluation_look://评价查看
                initCommentDialog();
                orderCommentDialog.showOrderComment(orderNo);

                break;
            case R.id.ll_prepay_group:
                // The arrow is chosen from the list's state before toggling: a visible list, about
                // to hide, gets btn_expand, and a hidden one gets btn_collapse. setBounds is
                // required for setCompoundDrawables to draw it.
                Drawable preImg = getResources().getDrawable(prePayList.getVisibility() == View.VISIBLE ? R.drawable.btn_expand : R.drawable.btn_collapse);
                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                preImg.setBounds(0, 0, preImg.getMinimumWidth(), preImg.getMinimumHeight());

                preDetailText.setCompoundDrawables(null, null, preImg, null);

                if (prePayList.getVisibility() == View.VISIBLE) {
                    prePayList.setVisibility(View.GONE);
                } else {
                    prePayList.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the pickup park by point id. call receives the park on success, and null after an
     * error dialog when the request fails.
     */
    private void queryPark(String carOutPointId, Action1<ParkBean> call) {
        QueryParkReq req = new QueryParkReq();
        req.setParkNo(carOutPointId);

        subs.add(Network.getBNApi()
                .queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ParkBean>(activity, false) {
                    @Override
                    public void _onError(String s, String s1) {
                        showErrordialog(s1, false);
                        call.call(null);
                    }

                    @Override
                    public void _onNext(ParkBean parkBean) {
                        if (parkBean != null) {
                            call.call(parkBean);
                        }
                    }
                }));
    }

    /**
     * Creates one dialog per activity, reused for commenting and viewing. A successful comment
     * closes the page. onActivityResult forwards results to it, and onDestroy dismisses it.
     */
    private void initCommentDialog() {
        if (orderCommentDialog == null) {
            orderCommentDialog = new OrderCommentDialog(this, new OrderCommentDialog.CommentResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 到车前校验订单支付信息
     */

    private void verifyTakeCar(String orderNo) {
        VerifyOrderPayInfoReq req = new VerifyOrderPayInfoReq();
        req.orderNo = orderNo;
        subs.add(Network.getBNApi().verifyOrderPayInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<VerifyOrderPayInfoRsp>(activity, true) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        Intent takeCarIntent = new Intent();
                        if (TextUtils.equals(orderDTO.getBusinessType(), "4")) {
                            takeCarIntent.setClass(activity, DZNowTakeCarActivity.class);
                        } else if (TextUtils.equals(orderDTO.getBusinessType(), "0")) {
                            takeCarIntent.setClass(activity, DZBookTakeCarActivity.class);
                        } else if (TextUtils.equals(orderDTO.getBusinessType(), "3")) {
                            takeCarIntent.setClass(activity, FSBookTakeCarActivity.class);
                        } else {
                            return;
                        }
                        takeCarIntent.putExtra("waitTakeBean", verifyOrderPayInfoRsp);
                        startActivity(takeCarIntent);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 立即支付
     */

    private void payNow() {
        Intent payRightNow = new Intent(this, AsynPayRihtNowActivity.class);
        payRightNow.putExtra("orderInfoNumber", orderDTO.getOrderNo()); // 订单id
        payRightNow.putExtra("orderType", "0");

        payRightNow.putExtra("assoAppName", "order");
        payRightNow.putExtra("paymentType", "0");
        payRightNow.putExtra("jump", 12);

        startActivity(payRightNow);
    }

    /**
     * 检查订单是否可修改
     */
    private void checkOrderUpdate(Action1<CheckOrderUpdateResp> call) {
        CheckOrderUpdateReq req = new CheckOrderUpdateReq();
        req.setOrderNo(orderNo);
        subs.add(Network.getBNApi().checkOrderUpdate(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<CheckOrderUpdateResp>(this, false) {
                    @Override
                    public void _onError(String s, String s1) {
                        call.call(null);
                        showErrordialog(s1, false);
                    }

                    @Override
                    public void _onNext(CheckOrderUpdateResp resp) {
                        call.call(resp);
                    }
                }));
    }

    /**
     * 查询企业权益
     */
    private void queryEnterpriseBenefits(@NonNull Action1<EnterpriseBenefitsBean> call) {
        FindUmEnterpriseBenefitsReq req = new FindUmEnterpriseBenefitsReq();
        req.setBusinessType(0);
        subs.add(Network.getBNApi().findUmEnterpriseBenefits(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<EnterpriseBenefitsBean>(activity, false) {
                    @Override
                    public void _onError(String s, String s1) {
                        call.call(null);
                        showErrordialog(s1, false);
                    }

                    @Override
                    public void _onNext(EnterpriseBenefitsBean enterpriseBenefitsBean) {
                        if (enterpriseBenefitsBean != null) {
                            call.call(enterpriseBenefitsBean);
                        }
                    }
                }));
    }

    /**
     * 跳转续租支付页面
     */
    private void payRelet() {
        Intent payRightNow = new Intent(this, AsynPayRihtNowReletActivity.class);
        payRightNow.putExtra("orderInfoNumber", orderDTO.getOrderNo()); // 订单id
        payRightNow.putExtra("orderType", "0");
        payRightNow.putExtra("assoAppName", "order");
        payRightNow.putExtra("paymentType", "0");
        payRightNow.putExtra("new_rent_time", backCarDateTimeText.getText().toString().trim() + ":00");

        startActivity(payRightNow);
        finish();
    }

    /**
     * 展开费用明细列表布局或隐藏
     */
    private void toggleCostDetails() {
        if (expandableLayout.getVisibility() != View.VISIBLE) {
            //设置显示
            expandableLayout.setVisibility(View.VISIBLE);
        }
        Drawable img = getResources().getDrawable(
                expandableLayout.isExpanded() ? R.drawable.btn_expand : R.drawable.btn_collapse);
        // 这一步必须要做,否则不会显示.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // 设置图片到右边
        orderDetailsItem.setCompoundDrawables(null, null, img, null);

        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
        } else {
            fillCostDetails(expandableLayout);
            expandableLayout.expand();
        }
    }

    /**
     * 填充违章
     */
    private void showViolations() {
        if (violationList == null || violationList.size() <= 0) {
            return;
        }
        illegalProcessLayout.setVisibility(View.VISIBLE);

        illegalLayout.removeAllViews();

        // Labels pair by index with illArray; both hold seven entries, so illegalFour[i] is valid
        // for every row.
        String illegalFour[] = {"违章时间", "车牌号码", "违章城市", "违章地点", "违章扣款", "扣分", "违章原因"};
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int j = 0; j < violationList.size(); j++) {
            LinearLayout violationLayout = new LinearLayout(this);

            inflater.inflate(R.layout.item_violation, illegalLayout, false);
            violationLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams violationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Padding is in pixels, 15 above and 15 below each violation.
            violationLayout.setPadding(0, 15, 0, 15);
            violationLayout.setLayoutParams(violationParams);

            final OrderDetails.OrderDTOBean.ViolationBean.ViolationListBean illegal = violationList.get(j);

            ArrayList<String> illArray = new ArrayList<>();
            illArray.add(TextUtils.isEmpty(illegal.getIlleagleTime()) ? "暂无" : illegal.getIlleagleTime());
            illArray.add(TextUtils.isEmpty(illegal.getPlateNo()) ? "暂无" : illegal.getPlateNo());
            illArray.add(TextUtils.isEmpty(illegal.getHostIlleagalCity()) ? "暂无" : illegal.getHostIlleagalCity());
            illArray.add(TextUtils.isEmpty(illegal.getIlleagalAddress()) ? "暂无" : illegal.getIlleagalAddress());
            illArray.add(TextUtils.isEmpty(illegal.getPenalSum()) ? "暂无" : illegal.getPenalSum());
            illArray.add(TextUtils.isEmpty(illegal.getIlleagleDeduction()) ? "暂无" : illegal.getIlleagleDeduction());
            illArray.add(TextUtils.isEmpty(illegal.getIlleagleReason()) ? "暂无" : illegal.getIlleagleReason());

            ViolationItemHolder[] illegalViews = new ViolationItemHolder[illArray.size()];
            for (int i = 0; i < illegalViews.length; i++) {
                View row = inflater.inflate(R.layout.item_violation, violationLayout, false);
                illegalViews[i] = new ViolationItemHolder();
                illegalViews[i].itemLayout = row.findViewById(R.id.item_layout);
                illegalViews[i].divider = row.findViewById(R.id.line);
                illegalViews[i].nameText = row.findViewById(R.id.item_name);
                illegalViews[i].descText = row.findViewById(R.id.item_desc);
                illegalViews[i].statusText = row.findViewById(R.id.item_status);
                illegalViews[i].itemLayout.setTag(i);
                illegalViews[i].nameText.setText(illegalFour[i]);
                illegalViews[i].descText.setText(illArray.get(i));

                if (i == 0) {
                    illegalViews[i].divider.setVisibility(View.GONE);
                    illegalViews[i].statusText.setVisibility(View.VISIBLE);
                    illegalViews[i].statusText.setText(illegal.getProcessStatusName());
                }
                violationLayout.addView(row);
            }
            illegalLayout.addView(violationLayout);
        }
    }


    /**
     * 订单费用明细
     *
     * @return
     */
    public ArrayList<CostDetailsBean> getCostDetails() {
        ArrayList<CostDetailsBean> array = new ArrayList<>();
        if (orderDTOList != null && orderDTOList.size() > 0) {
            //合并项的下标
            int index = -1;
            for (int i = 0; i < orderDTOList.size(); i++) {
                OrderDetails.OrderDTOBean.OrderDTOListBean price = orderDTOList.get(i);
                String special = "";//减免费用需要加负号
                if (TextUtils.equals(price.getFeeType(), "1")) {
                    special = "-";
                }
                if (price.getCode().equals("O1904") || price.getCode().equals("O1909")) {
                    CostDetailsBean item = new CostDetailsBean();
                    item.setCostCode(price.getCode());
                    item.setCostDesc(price.getFullName() + ":");
                    item.setCostCalcFomula("");
                    item.setCostTotal(special + price.getTotalPrice() + "元");
                    item.setColor("#23ab38");
                    array.add(item);
                    //合并计算
                } else if (price.getCode().equals("O1905")) {
                    if (index < 0) {//初次增加
                        CostDetailsBean special2 = new CostDetailsBean();
                        special2.setCostCode(price.getCode());
                        special2.setCostDesc(price.getFullName() + ":");
                        special2.setCostCalcFomula("");
                        special2.setCostTotal(special + price.getTotalPrice() + "元");
                        // The numeric value is stored as a string so later O1905 lines can add to
                        // it.
                        special2.setPrice("" + Double.parseDouble(price.getTotalPrice().trim()));
                        special2.setColor("#23ab38");
                        array.add(special2);
                        //获取下标
                        index = array.indexOf(special2);
                    } else {//累加赋值
                        // Merging example: O1905 lines "10.5" and "4.5" first create a row priced
                        // 10.5. The second sums through BigDecimal.valueOf to 15.0 and writes
                        // "15.0元". The merged row then moves to the end of the list and index is
                        // updated. The sign prefix comes from the current line's fee type only.
                        CostDetailsBean getSpecial = array.get(index);
                        double sum = BigDecimal.valueOf(Double.parseDouble(getSpecial.getPrice()))
                                .add(BigDecimal.valueOf(Double.parseDouble(price.getTotalPrice().trim()))).doubleValue();
                        getSpecial.setCostTotal(special + sum + "元");
                        getSpecial.setPrice("" + sum);
                        array.remove(index);
                        array.add(getSpecial);
                        index = array.indexOf(getSpecial);//重置下标
                    }
                } else if (price.getCode().equals("O1906") || price.getCode().equals("O1907") || price.getCode().equals("O1908") || price.getCode().equals("O1900")) {
                    CostDetailsBean item = new CostDetailsBean();
                    item.setCostCode(price.getCode());
                    item.setCostDesc(price.getFullName() + ":");
                    item.setCostCalcFomula(price.getPriceCalcFomula() + "元");
                    item.setCostTotal(special + price.getTotalPrice() + "元");
                    item.setColor("#23ab38");
                    array.add(item);
                } else {
                    CostDetailsBean item = new CostDetailsBean();
                    item.setCostCode(price.getCode());
                    item.setCostDesc(price.getFullName() + ":");
                    item.setCostCalcFomula(price.getPriceCalcFomula() + "元");
                    item.setCostTotal(special + price.getTotalPrice() + "元");
                    item.setIsShowFeeList(price.getIsShowFeeList());
                    array.add(item);
                }
            }
            // The total row uses the order's own total price, not a sum of the rows.
            // fillCostDetails styles the last row as the total.
            if (array.size() > 0) {//总合计
                CostDetailsBean all = new CostDetailsBean();
                all.setCostCode("");
                all.setCostDesc("合计");
                all.setCostCalcFomula("");
                all.setCostTotal(orderDTO.getTotalPrice() + "元");
                array.add(all);
            }
        }
        return array;
    }

    /**
     * 填充费用明细列表
     */
    private void fillCostDetails(LinearLayout linearLayout) {
        ArrayList<CostDetailsBean> array = getCostDetails();
        if (array == null) {
            return;
        }
        linearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        CostItemHolder[] itemHolder = new CostItemHolder[array.size()];
        for (int i = 0; i < itemHolder.length; i++) {
            View view = inflater.inflate(R.layout.item_order_details, linearLayout, false);
            itemHolder[i] = new CostItemHolder();
            itemHolder[i].itemLayout = view.findViewById(R.id.item_layout);
            itemHolder[i].descText = view.findViewById(R.id.item_desc);
            itemHolder[i].calcFormulaText = view.findViewById(R.id.item_calc_fomula);
            itemHolder[i].totalPriceText = view.findViewById(R.id.item_total_price);
            itemHolder[i].itemLayout.setTag(i);

            final CostDetailsBean cost = array.get(i);
            itemHolder[i].descText.setText(cost.getCostDesc());
            itemHolder[i].calcFormulaText.setText(cost.getCostCalcFomula());

            if (i == array.size() - 1) {
                itemHolder[i].totalPriceText.setText(StringUtils.colorSizeText(cost.getCostTotal(),
                        cost.getCostTotal(), "#028cef", 18));
            } else {
                itemHolder[i].totalPriceText.setText(TextUtils.isEmpty(cost.getColor())
                        ? cost.getCostTotal()
                        : StringUtils.colorText(cost.getCostTotal(), cost.getCostTotal(), cost.getColor()));
            }

            if (cost.isShowFeeListImg()) {
                Drawable drawable = getDrawable(R.drawable.ldy_icon_gray_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder[i].totalPriceText.setCompoundDrawables(null, null, drawable, null);
                itemHolder[i].totalPriceText.setCompoundDrawablePadding(10);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppOrderFeeDetaiReq req = new AppOrderFeeDetaiReq();
                        req.setOrderNo(orderNo);
                        req.setFeeCode(cost.getCostCode());
                        startActivity(new Intent(activity, AddCoseDetailActivity.class).putExtra("cose_req", req));
                    }
                });
            }
            linearLayout.addView(view);
        }
    }

    /**
     * 填充支付退款明细列表
     */
    private void fillPayDetails() {
        List<OrderDetails.OrderDTOBean.OrderPayDetailBean> payDetails = this.payDetails;
        List<OrderDetails.OrderDTOBean.RefundDetailBean> refundDetails = this.refundDetails;
        //没有明细
        if ((payDetails == null || payDetails.size() <= 0)
                && (refundDetails == null || refundDetails.size() <= 0)) {
            prepayGroupLayout.setVisibility(View.GONE);
            return;
        }
        prepayGroupLayout.setVisibility(View.VISIBLE);

        prePayList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        PaidDetailHolder[] paidViews;
        if (payDetails != null && payDetails.size() > 0) {
            paidViews = new PaidDetailHolder[payDetails.size()];
            for (int i = 0; i < paidViews.length; i++) {
                //添加进view
                View row = inflater.inflate(R.layout.item_paid_detail, prePayList, false);
                paidViews[i] = new PaidDetailHolder();
                paidViews[i].itemLayout =  row.findViewById(R.id.item_layout);
                paidViews[i].paidText = row.findViewById(R.id.item_paid_text);
                paidViews[i].paidPriceText = row.findViewById(R.id.item_paid_price);
                paidViews[i].refundAgainText = row.findViewById(R.id.tv_refund_again);
                paidViews[i].itemLayout.setTag(i);

                final OrderDetails.OrderDTOBean.OrderPayDetailBean item = payDetails.get(i);
                // Trims the time and follows it with two spaces and the channel name.
                paidViews[i].paidText.setText(item.getTransTime().trim() + "  " + item.getPayChannelName());
                paidViews[i].paidPriceText.setText(item.getOrderAmount() + "元");

                prePayList.addView(row);
            }
        }

        //退款明细
        if (refundDetails != null && refundDetails.size() > 0) {
            paidViews = new PaidDetailHolder[refundDetails.size()];
            for (int i = 0; i < paidViews.length; i++) {
                //添加进view
                View row = inflater.inflate(R.layout.item_paid_detail, prePayList, false);
                paidViews[i] = new PaidDetailHolder();
                paidViews[i].itemLayout =  row.findViewById(R.id.item_layout);
                paidViews[i].paidText = row.findViewById(R.id.item_paid_text);
                paidViews[i].paidPriceText = row.findViewById(R.id.item_paid_price);
                paidViews[i].refundAgainText = row.findViewById(R.id.tv_refund_again);
                paidViews[i].itemLayout.setTag(i);

                final OrderDetails.OrderDTOBean.RefundDetailBean item = refundDetails.get(i);
                paidViews[i].paidText.setText(item.getRefundTime().trim() + "  " + item.getRefundDesc());
                paidViews[i].paidPriceText.setText(item.getRefundAmount() + "元");

                //状态为03时可重新申请退款
                if (TextUtils.equals(item.getRefundStatus(), "03")) {
                    paidViews[i].refundAgainText.setVisibility(View.VISIBLE);
                    paidViews[i].refundAgainText.setOnClickListener(v -> {
                        onRefundAgainClick(item, v);
                    });
                } else {
                    paidViews[i].refundAgainText.setVisibility(View.GONE);
                }

                prePayList.addView(row);
            }
        }
    }

    /**
     * Records a statistics event, then opens the refund progress screen for the refund number.
     */
    private void onRefundAgainClick(OrderDetails.OrderDTOBean.RefundDetailBean item, View v1) {
        HashMap<String, String> status = new HashMap<>(1);
        status.put("from", "短租订单详情");
        Statistics.INSTANCE.appExperienceEvent(activity, "order_refund_reapply",
                status);
        Intent intent = new Intent(activity, ReimburseProgressActivity.class);
        intent.putExtra("refuse_no", item.getRefundNo());
        startActivity(intent);
    }

    /**
     * 跳转自营续租页面
     */
    private void reletSelf() {
        if (orderDTO == null) {
            finish();
            return;
        }
        City TackCity = new City();
        TackCity.setHome(orderDTO.getCarOutFlag());
        TackCity.setCityName(orderDTO.getCarOutCityName());
        TackCity.setCityCode(orderDTO.getCarOutCityId());
        TackCity.setLongitude(orderDTO.getCarOutLongitude());
        TackCity.setLatitude(orderDTO.getCarOutLatitude());

        City BackCity = new City();
        BackCity.setHome(orderDTO.getCarInFlag());
        BackCity.setCityName(orderDTO.getCarInCityName());
        BackCity.setCityCode(orderDTO.getCarInCityId());
        BackCity.setLatitude(orderDTO.getCarInLatitude());
        BackCity.setLongitude(orderDTO.getCarInLongitude());

        CarStore takeCar = new CarStore();
        takeCar.setTitle(orderDTO.getCarOutPointTitle());
        takeCar.setNumble(orderDTO.getCarOutPointId());

        CarStore backCar = new CarStore();
        backCar.setTitle(orderDTO.getCarInPointTitle());
        backCar.setNumble(orderDTO.getCarInPointId());

        SelectCarBean selectCarBean = new SelectCarBean();
        selectCarBean.startAddressName = orderDTO.getCarOutPointTitle();
        selectCarBean.startDetailAddressName = orderDTO.getCarOutPointAddress();
        selectCarBean.startLating = orderDTO.getCarOutLatitude();
        selectCarBean.startlongtitue = orderDTO.getCarOutLongitude();

        selectCarBean.endAddressName = orderDTO.getCarInPointTitle();
        selectCarBean.endDetailAddressName = orderDTO.getCarInPointAddress();
        selectCarBean.endLating = orderDTO.getCarInLatitude();
        selectCarBean.endlongtitue = orderDTO.getCarInLongitude();

        CarBean carBean = new CarBean();
        if (TextUtils.isEmpty(orderDTO.getCarActName())) {
            carBean.carName = orderDTO.getCarName();
        } else {
            carBean.carName = orderDTO.getCarActName();
        }

        if (TextUtils.isEmpty(orderDTO.getStyleActName())) {
            carBean.carFeatureName = orderDTO.getStyleName();
        } else {
            carBean.carFeatureName = orderDTO.getStyleActName();
        }

        carBean.carModel = orderDTO.getCarModelAct();
        carBean.carPic = orderDTO.getPicUrl();
        carBean.plateNo = orderDTO.getPlateNo();

        ReletConcirBean.RentUser rentUser = new ReletConcirBean.RentUser();
        rentUser.setName(orderDTO.getRentStaffName());
        rentUser.setIdNumber(orderDTO.getRentStaffIDNo());
        rentUser.setRentStaffMobile(orderDTO.getRentStaffMobile());

        ReletConcirBean reletConcirBean = new ReletConcirBean();
        reletConcirBean.pickDeptNo = orderDTO.getCarOutPointId();

        //切分取还车日期和时间
        String startDate = takeCarDateTimeText.getText().toString().trim();
        String endDate = backCarDateTimeText.getText().toString().trim();

        // indexOf returns -1 when there is no space, so these substrings need the formatted text
        // shown by fillViews.
        reletConcirBean.pick_date = startDate.substring(0, startDate.indexOf(" "));
        reletConcirBean.pick_time = startDate.substring(startDate.indexOf(" ") + 1,
                startDate.length());

        reletConcirBean.return_date = endDate.substring(0, endDate.indexOf(" "));
        reletConcirBean.return_time = endDate.substring(endDate.indexOf(" ") + 1, endDate.length());

        Intent midIntent = new Intent(activity, CalendarReletActivity.class);
        midIntent.putExtra("ReletConcirBean", reletConcirBean);
        reletConcirBean.addressBean = selectCarBean;
        reletConcirBean.rentUser = rentUser;
        reletConcirBean.carBean = carBean;

        reletConcirBean.optionalList = orderDTO.getOptionalList();
        reletConcirBean.customPackageId = orderDTO.getCustomPackageId();
        reletConcirBean.rentProduct = orderDTO.getRentProduct();

        reletConcirBean.takeStore = takeCar;
        reletConcirBean.backStore = backCar;
        reletConcirBean.TackCity = TackCity;
        reletConcirBean.BackCity = BackCity;

        reletConcirBean.orderNo = orderNo;
        reletConcirBean.rentDay = orderDTO.getRentDays();
        reletConcirBean.businessType = orderDTO.getBusinessType();

        reletConcirBean.orderManageType = orderDTO.getOrderManageType();

        reletConcirBean.carTypeId = orderDTO.getCarTypeId();
        reletConcirBean.carTypeText = orderDTO.getCarTypeText();

        activity.startActivity(midIntent);
    }

    /**
     * 跳转合作续租页面
     */
    private void reletCooperation() {
        if (orderDTO == null) {
            finish();
            return;
        }
        City TackCity = new City();
        TackCity.setHome(orderDTO.getCarOutFlag());
        TackCity.setCityName(orderDTO.getCarOutCityName());
        TackCity.setCityCode(orderDTO.getCarOutCityId());
        TackCity.setLongitude(orderDTO.getCarOutLongitude());
        TackCity.setLatitude(orderDTO.getCarOutLatitude());

        City BackCity = new City();
        BackCity.setHome(orderDTO.getCarInFlag());
        BackCity.setCityName(orderDTO.getCarInCityName());
        BackCity.setCityCode(orderDTO.getCarInCityId());
        BackCity.setLatitude(orderDTO.getCarInLatitude());
        BackCity.setLongitude(orderDTO.getCarInLongitude());

        CarStore takeCar = new CarStore();
        takeCar.setTitle(orderDTO.getCarOutPointTitle());
        takeCar.setNumble(orderDTO.getCarOutPointId());

        CarStore backCar = new CarStore();
        backCar.setTitle(orderDTO.getCarInPointTitle());
        backCar.setNumble(orderDTO.getCarInPointId());

        SelectCarBean selectCarBean = new SelectCarBean();
        if (TextUtils.equals(orderDTO.getBusinessType(), "0")) {
            selectCarBean.caroutAddressShort = orderDTO.getCaroutAddressShort();
            selectCarBean.carOwnerAddress = orderDTO.getCarOwnerAddress();
            selectCarBean.carOwnerCaroutLongitude = orderDTO.getCarOwnerCaroutLongitude();
            selectCarBean.carOwnerCaroutLatitude = orderDTO.getCarOwnerCaroutLatitude();

        } else {
            selectCarBean.startAddressName = orderDTO.getCarOutPointTitle();
            selectCarBean.startDetailAddressName = orderDTO.getCarOutPointAddress();
            selectCarBean.startLating = orderDTO.getCarOutLatitude();
            selectCarBean.startlongtitue = orderDTO.getCarOutLongitude();

            selectCarBean.endAddressName = orderDTO.getCarInPointTitle();
            selectCarBean.endDetailAddressName = orderDTO.getCarInPointAddress();
            selectCarBean.endLating = orderDTO.getCarInLatitude();
            selectCarBean.endlongtitue = orderDTO.getCarInLongitude();
        }

        CarBean carBean = new CarBean();
        if (TextUtils.isEmpty(orderDTO.getCarActName())) {
            carBean.carName = orderDTO.getCarName();
        } else {
            carBean.carName = orderDTO.getCarActName();
        }

        if (TextUtils.isEmpty(orderDTO.getStyleActName())) {
            carBean.carFeatureName = orderDTO.getStyleName();
        } else {
            carBean.carFeatureName = orderDTO.getStyleActName();
        }

        carBean.carModel = orderDTO.getCarModelAct();
        carBean.carPic = orderDTO.getPicUrl();
        carBean.plateNo = orderDTO.getPlateNo();

        ReletConcirBean.RentUser rentUser = new ReletConcirBean.RentUser();
        rentUser.setName(orderDTO.getRentStaffName());
        rentUser.setIdNumber(orderDTO.getRentStaffIDNo());
        rentUser.setRentStaffMobile(orderDTO.getRentStaffMobile());

        ReletConcirBean reletConcirBean = new ReletConcirBean();
        reletConcirBean.pickDeptNo = orderDTO.getCarOutPointId();

        //切分取还车日期和时间
        String startDate = takeCarDateTimeText.getText().toString().trim();
        String endDate = backCarDateTimeText.getText().toString().trim();

        reletConcirBean.pick_date = startDate.substring(0, startDate.indexOf(" "));
        reletConcirBean.pick_time = startDate.substring(startDate.indexOf(" ") + 1, startDate.length());

        reletConcirBean.return_date = endDate.substring(0, endDate.indexOf(" "));
        reletConcirBean.return_time = endDate.substring(endDate.indexOf(" ") + 1, endDate.length());

        Intent midIntent = new Intent(activity, CalendarReletActivity.class);
        midIntent.putExtra("ReletConcirBean", reletConcirBean);
        reletConcirBean.addressBean = selectCarBean;
        reletConcirBean.rentUser = rentUser;
        reletConcirBean.carBean = carBean;

        reletConcirBean.optionalList = orderDTO.getOptionalList();
        reletConcirBean.customPackageId = orderDTO.getCustomPackageId();
        reletConcirBean.rentProduct = orderDTO.getRentProduct();

        reletConcirBean.takeStore = takeCar;
        reletConcirBean.backStore = backCar;
        reletConcirBean.TackCity = TackCity;
        reletConcirBean.BackCity = BackCity;

        reletConcirBean.orderNo = orderNo;
        reletConcirBean.rentDay = orderDTO.getRentDays();
        reletConcirBean.businessType = orderDTO.getBusinessType();
        reletConcirBean.orderManageType = orderDTO.getOrderManageType();
        reletConcirBean.carId = orderDTO.getCarId();

        activity.startActivity(midIntent);
    }

    /**
     * 查看车检
     */

    private void openCarCheck() {
        Intent intent = new Intent(this, NewCarCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("car_name", TextUtils.isEmpty(orderDTO.getCarActName()) ? orderDTO.getCarName() : orderDTO.getCarActName());
        bundle.putString("order_no", orderDTO.getOrderNo());
        bundle.putString("plate_no", orderDTO.getPlateNo());
        bundle.putString("order_status", orderDTO.getOrderStatusDisplay());
        intent.putExtra("car_check", bundle);
        startActivity(intent);
    }

    /**
     * 跳转取消订单
     */
    private void cancelOrder() {
        ActivityRouter.openCancelReason(this, orderDTO.getOrderNo(), orderDTO.getBusinessType());
    }

    /**
     * 拨打客服电话弹窗
     */
    private void showCallDialog(SpannableStringBuilder message) {
        new AlertDialog(this).build().setMessageSpannable(message)
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_call");
                        TelephonyUtils.callSysDial(OrderDetailsMixActivity.this, Constans.channelCode10101100);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (orderCommentDialog != null)
            orderCommentDialog.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FINISH:
                    finish();
                    break;
                case REQUEST_FINISH_SECOND:
                    finish();
                    break;
                case REQUEST_PAY_DETAIL:
                    EventBus.getDefault().post(new LabelHolder());
                    finish();
                    break;
                case REQUEST_REFRESH:
                    getStateView().disableCache();
                    getStateView().retry();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("jumpHome", false)) {
                HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新费用反馈标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentHolder holder) {
        if (orderDTO == null)
            return;

        orderDTO.setFeedbackSign(holder.getContent());
    }

    /**
     * 费用有疑问,跳转H5
     */
    private void openCostDoubt() {
        HashMap<String, String> status = new HashMap<>();
        status.put("orderNo", orderDTO.getOrderNo());
        status.put("feedbackSign", orderDTO.getFeedbackSign());
        status.put("businessType", orderDTO.getBusinessType());
        status.put("from", "app");
        String mobile = SpUtil.getCache(activity, "sp_cache_key_customer_phone");
        if (!TextUtils.isEmpty(mobile)) {
            status.put("phone", mobile);
        }
        String site = UrlUtils.appendParams("https://m.rentcar.example/app/costStatement/index.html", status);

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(Constans.htmlUrlKey, site);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        carModelPicsHelper.destroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (refreshListener != null) {
            ListenerRegistry.getInstance().unregister(refreshListener);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (orderCommentDialog != null) {
            orderCommentDialog.dismissDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshListener = new MainThreadListener() {
            @Override
            public void handleMessage(String messageid, byte[] data) {
                getStateView().disableCache();
                getStateView().retry();
            }
        };
        ListenerRegistry.getInstance().register(refreshListener, "REFRESH_UI_RELET_SUCCESS");
    }

    /**
     * Views of one violation row, filled by showViolations.
     */
    private class ViolationItemHolder {
        RelativeLayout itemLayout;
        View divider;
        TextView nameText;
        TextView descText;
        TextView statusText;
    }

    /**
     * Views of one cost row, filled by fillCostDetails.
     */
    private class CostItemHolder {
        public RelativeLayout itemLayout;
        public TextView descText, calcFormulaText, totalPriceText;
    }

    /**
     * Set in handleDetails and never null after it; read by fillPayDetails and by the pay button
     * text in showOrderStatus.
     */
    List<OrderDetails.OrderDTOBean.OrderPayDetailBean> payDetails;
    List<OrderDetails.OrderDTOBean.RefundDetailBean> refundDetails;

    /**
     * Views of one payment or refund row, shared by both kinds in fillPayDetails.
     */
    private class PaidDetailHolder {
        public RelativeLayout itemLayout;
        public TextView paidText, paidPriceText;
        public TextView refundAgainText;
    }
}
