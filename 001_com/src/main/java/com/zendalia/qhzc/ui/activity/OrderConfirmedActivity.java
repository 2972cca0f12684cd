/*
 * Drives the rental order confirmation screen: it loads everything the page needs, shows the
 * priced order, re-prices it as the user changes options, and then submits it. getDataFromServer
 * starts a chain of requests: loadReinurseInfo, then loadDepositStatus, then checkDepositPaid,
 * then requestTrial. For order mode 0 the trial result alone completes loading; other modes first
 * wait for loadDepositInfo's three merged queries. getSuccessView and refreshHeaderViews then
 * build the page from trialResp. Later changes to add-ons, discounts, coupons, enterprise use,
 * park or return city call refreshPrice, which updates views in place. Paying goes through
 * submitOrder, the qualification check, face detection and handleDeposit, and ends in doSubmit.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.event.OrderCreatedEvent;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.FaceAuthHelper;

import com.google.android.flexbox.FlexboxLayout;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalDiscountListAdapter;
import com.zendalia.qhzc.adapter.OptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.DiscountListBean;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.changyouzu.CYZCarPriceGatherResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentCarReq;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.model.RentSubmitResp;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.dialog.SimpleTextDialog;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.DepositWayView;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.NonselfCarDepositReq;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.PromotionListBean;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.CustomMadeCalcResp.SimulaFeeListBean;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.PayUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * getDataFromServer and getSuccessView override the loading base class, which switches views
 * through getStateView(); this class sets the ERROR or SUCCESS state itself once its requests
 * settle.
 */
public class OrderConfirmedActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    /**
     * Intent extra keys for the manual pickup banner (IS_MAN_MADE, MAN_MADE_TEXT, MAN_MADE_PHONE),
     * the billing note (MEAL_TEXT) and the order mode (ORDER_MANAGE_TYPE); the business type
     * itself is read with the literal key "businessType".
     */
    public final static String IS_MAN_MADE = "isManMade";
    public final static String MEAL_TEXT = "MealText";
    public final static String MAN_MADE_TEXT = "ManMadeText";
    public final static String MAN_MADE_PHONE = "ManMadePhone";
    public final static String ORDER_MANAGE_TYPE = "orderManageType";
    public final static String BUSINESS_TYPE = "businessType";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, handling
     * REQUEST_DEPOSIT and REQUEST_FACE_DETECT before checking for result data and the others only
     * when data is present.
     */
    public final static int REQUEST_COUPON = 200;
    public final static int REQUEST_DEPOSIT = 500;
    public final static int REQUEST_PARK = 700;
    public final static int REQUEST_FACE_DETECT = 600;
    /**
     * Extra key under which the caller passes an EnterpriseBenefitsBean; refreshHeaderViews reads
     * it to fill the enterprise row and the two enterprise-allowed flags.
     */
    public static final String ENTERPRISE_DISCOUNT_KEY = "enterprise_discount";
    private final static int REQUEST_DISCOUNT = 100;
    private final static int REQUEST_CHOOSE_CITY = 400;
    /**
     * Static, so it is shared by every instance; refreshHeaderViews creates it on first use to
     * post the delayed cancel-notice selection, and onDestroy drops its callbacks and nulls it.
     */
    private static Handler sharedHandler;

    private TitleView titleView;
    private ImageView backIcon;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView plateNoView;
    private TextView carTypeView;
    private TextView carInfoView;
    private TextView rentDaysView;
    private TextView takeCarDateTimeView;
    private TextView takeCarStoreView;
    private LinearLayout backCarStoreLayout;
    private ImageView takeIcon;
    private TextView reinurseDescView;
    private TextView chargingDescView;
    private NoScrollListView optionalServiceListView;//增值服务列表
    private NoScrollListView optionalBaseListView;//费用列表
    private OptionalServiceListAdapter optionalServiceAdapter;
    private CostDetailsAdapter2 costDetailsAdapter;
    private NoScrollListView discountListView;//优惠活动列表
    private OptionalDiscountListAdapter discountAdapter;
    private ArrayList<DiscountListBean> discountList;//优惠活动列表的数据
    private TextView rentalContractView;//租车协议、聚合租车服务协议
    private TextView useCarRuleView;//用车规则、聚合租车用车规则
    private TextView totalCostView;
    private TextView companyDiscountView;
    private TextView goToPayView;//去支付
    private CarList.ModelListBean selectedCar;//选择的车辆Model
    /**
     * Latest trial pricing result, replaced on every successful requestTrial; until the first one
     * arrives the pay button ignores taps, and refreshHeaderViews, goToTakeCarParks and doSubmit
     * all read it without a null check.
     */
    private RentTrialResp trialResp;//试算的返回结果
    private CYZCarPriceGatherResp.StoreListBean storeInfo;
    private MyLocation chosenLocation;
    private List<OptionalFeeListBean> optionalFeeList;//增值服务
    private List<SimulaFeeListBean> simulaFeeList;//费用列表
    private RelativeLayout enterpriseLayout;
    private LinearLayout takeStoreLayout;
    private TextView cancelNoticeView;
    private TextView takeCityView;
    private TextView backCityView;
    private TextView mealTextView;
    private TextView manMadeTextView;
    private ConstraintLayout drunkWarningLayout;
    private MarqueeView drunkWarningMarquee;
    private FrameLayout manMadeLayout;
    private ArrayList<OpenedCityBean> openedCityList;
    private FrameLayout enterpriseFrame;

    private EnterpriseBenefitsBean enterpriseBenefits;//企业用车优惠相关信息
    /**
     * Set only by requestFrozenAssets on success; once non-empty, handleDeposit treats the Zhima
     * deposit-free way as satisfied and submitOrder copies it into the submit request.
     */
    private String authRequestNo;//芝麻免押返回的授权编号
    /**
     * WeChat deposit-free order number stored by handleDeposit's WeChat branch; once non-empty,
     * the next pass through handleDeposit submits directly.
     */
    private String outOrderNo;
    private String businessType;
    /**
     * Starts as "Y" and is overwritten by the first entry of the Global_carefree_service lookup;
     * while it equals "Y", initOptionalLists preselects the I1310 optional service.
     */
    private String reinurseFlag = "Y";
    /**
     * Deposit data for modes other than 0, filled by loadDepositInfo; refreshHeaderViews passes it
     * to depositWayView, and trackPayEvent reads its offline deposit.
     */
    NonselfCarDepositResp nonselfDepositResp;

    private DepositPaidCheckResp depositPaidCheck;
    private WxDepositWayStatusResp wxDepositStatus;
    /**
     * Order mode from ORDER_MANAGE_TYPE, default 0; mode 0 is labelled 自营 and any other value 合作.
     * The value changes which request fields, deposit views, texts and links are used throughout.
     */
    int orderManageMode = 0;

    /**
     * HTML note shown under the header. It is filled by requestReinurseInfo, which runs alongside
     * the trial chain, so it appears only if that reply arrived before refreshHeaderViews ran.
     */
    private String reinurseDesc;//确认订单页的说明文字
    /**
     * Return city chosen on the city page or passed in as return_car_city; syncReturnCity copies
     * it into selectCar before each trial request is built.
     */
    private OpenedCityBean backCity;
    /**
     * Park returned by TakeCarParksActivity; when it has a number and a name, buildShortRentReq
     * uses it as both the pickup and the return point.
     */
    private ParkBean backPark;
    private String returnParkName;//还车网点名称
    /**
     * Promotions offered by the last trial; openDiscountPage shows them, and the chosen position
     * is an index into this list.
     */
    private List<PromotionListBean> promotionList;//优惠活动列表
    private PromotionListBean selectedPromotion;//选择的活动信息
    private List<RentTrialResp.CxCouponListBean> cxCouponList;//优惠券列表
    private List<RentTrialResp.CouponListBean> couponList;
    /**
     * Coupons the user picked, kept across trials; the coupon page receives it as the current
     * selection, and a non-empty list blocks choosing a promotion.
     */
    private ArrayList<RentTrialResp.CxCouponListBean> selectedNewCoupons = new ArrayList<>();//选中的优惠券

    DepositWayView depositWayView;
    private String reduceFeeText;
    /**
     * Holds only the trial request, so onDestroy can cancel it; every other request is added to
     * subs.
     */
    private Subscription subscription;//用来取消请求
    /**
     * Route data: cities, points, times and coordinates. buildShortRentReq and loadDepositStatus
     * reread it from the dayInfo extra, and buildInstantRentReq builds it once from flat extras.
     */
    private SelectCarBean selectCar;//用于带入用车城市和取车网点
    private String needRecommend;
    private String totalPrice;//订单的总价格
    private String totalPriceReal;//订单实际支付的总价格
    /**
     * False during the first load. refreshPrice sets it to true and nothing sets it back, so every
     * later request keeps the user's edited lists instead of rebuilding them.
     */
    private boolean isRecalculating = false;//是否为重新计算总价
    /**
     * Request-side selections attached to every trial request; initOptionalLists creates them, and
     * the listeners and onActivityResult then edit them in place.
     */
    private List<String> optionalCodes;//选中的增值服务的code列表
    private List<RentCarReq.Promotion> promotionReqList;
    private List<RentCarReq.ReduceCode> reduceCodeReqList;
    private List<String> newCouponReqList;

    private int totalDiscount = 0;
    /**
     * Row positions in discountList, recorded when refreshHeaderViews builds the rows; -1 means
     * that row is absent, and updateDiscountDesc and updateInvalidCount then do nothing.
     */
    private int couponIndex = -1;//优惠券条目在优惠列表中的位置
    private int promotionIndex = -1;//优惠活动条目在优惠列表中的位置
    /**
     * Index into promotionList of the chosen promotion, sent back to the discount page as
     * selected_id; -1 means none is chosen.
     */
    private int selectedDiscountIndex = -1;//选择的优惠活动索引

    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);

    /**
     * "1" while the enterprise checkbox is checked, "0" otherwise; both the trial request and the
     * submit request carry it.
     */
    public String orderRelationType = "0";
    /**
     * Filled from EnterpriseBenefitsBean; when a flag is false and orderRelationType is "1", the
     * matching discount row is disabled and taps on it are ignored.
     */
    public boolean enterpriseDiscountAllowed = false;
    public boolean enterpriseCouponAllowed = false;

    private LinearLayout springHintLayout;
    private String plateNo;
    private CheckBox enterpriseCheckBox;
    private ImageView takeStoreIcon;
    private TextView reinurseView;
    private TextView orderManageTypeView;
    private TextView enterpriseView;
    private TextView takeDescView;
    private TextView backTextView;
    private String ownerInfo;
    private String businessHoursText;
    private LinearLayout carOwnerLayout;
    private TextView ownerIdView;
    private TextView ownerDriverView;
    private TextView ownerBankView;
    private TextView carOwnerNameView;
    private TextView ownerTimeView;
    private FlexboxLayout labelLayout;
    private RelativeLayout notifyLayout;
    private TextView notifyView;
    private String startAddress;
    private OpenedCityBean takeCityBean;
    private ParkBean takeParkBean;
    /**
     * Submit request saved by checkFaceDetect so that a face-detection result coming back through
     * onActivityResult can still continue into handleDeposit.
     */
    private RentSubmitReq pendingSubmitReq;

    /**
     * 构建预约租车请求
     *
     * @return
     */
    private RentCarReq buildShortRentReq() {
        // Must run first: it creates the selection lists on the first load and keeps the edited
        // ones on recalculation, before they are attached to the request below.
        initOptionalLists();
        Intent intent = getIntent();
        // Car and day data are read again from the intent on every trial, so the edits below apply
        // to whatever object this call returns.
        selectedCar = (CarList.ModelListBean) intent.getSerializableExtra("carInfo");
        selectCar = (SelectCarBean) intent.getSerializableExtra("dayInfo");
        String rentProduct = intent.getStringExtra("packageId");
        String customPackageId = intent.getStringExtra("customPackageId");
        needRecommend = intent.getStringExtra("needRecommend");
        orderManageMode = getIntent().getIntExtra(ORDER_MANAGE_TYPE, 0);
        // A chosen park overrides both ends of the trip, point ids, names and coordinates, so the
        // trial prices pickup and return at that one park.
        if (null != backPark && (!TextUtils.isEmpty(backPark.getParkNo())) && (!TextUtils.isEmpty(backPark.getParkName()))) {
            selectCar.fromDeptNo = backPark.getParkNo();
            selectCar.fromDeptName = backPark.getParkName();
            selectCar.toDeptNo = backPark.getParkNo();
            selectCar.toDeptName = backPark.getParkName();
            selectCar.startLating = backPark.getLatitude();
            selectCar.startlongtitue = backPark.getLongitude();
            selectCar.endLating = backPark.getLatitude();
            selectCar.endlongtitue = backPark.getLongitude();
        }
        // Runs after the park override, so a chosen return city still replaces the return side and
        // clears the return point id.
        syncReturnCity();
        //创建预约请求
        RentCarReq req = new RentCarReq();
        // The mode goes out as text, for example mode 1 gives "1".
        req.orderManageType = "" + orderManageMode;
        if (null != selectedCar) {
            req.carModel = selectedCar.getCarModel();
            req.carOutFlag = selectedCar.getType();
        }
        req.rentProduct = rentProduct;
        if (null != selectCar && !TextUtils.isEmpty(selectCar.fromTime)) {
            //用车开始时间
            req.carOutDateTimeOrder = selectCar.fromTime;
            //用车到期时间
            req.carInDateTimeOrder = selectCar.toTime;
        }
        req.needRecommend = needRecommend;
        req.optionalCodeList = optionalCodes;
        req.promotionList = promotionReqList;
        req.reduceCodeList = reduceCodeReqList;
        req.customPackageId = customPackageId;
        req.newCouponList = newCouponReqList;
        req.orderRelationType = orderRelationType;
        // Tags the request for this flow; the instant builder tags its request with
        // setBusinessTypeNowRent instead.
        req.setBusinessTypeAfterRent();


        // Mode 1 takes both city ids from the store's host city in the storeCarInfo extra, not
        // from selectCar.
        if (orderManageMode == 1) {
            storeInfo = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
            chosenLocation = (MyLocation) getIntent().getParcelableExtra("choseLocation");
            if (null != storeInfo || null != chosenLocation) {
                //用车出城市id
                req.carOutCityId = storeInfo.getHostCity();
                //用车入城市id
                req.carInCityId = storeInfo.getHostCity();
            }
        } else {
            if (null != selectCar) {
                //用车出城市id
                req.carOutCityId = selectCar.fromCityId;
                //用车入城市id
                req.carInCityId = selectCar.toCityId;
                // Only mode 0 sends pickup and return point ids; other modes send city ids only.
                if (orderManageMode == 0) {
                    //用车出网点
                    req.carOutPointId = selectCar.fromDeptNo;
                    //用车入网点
                    req.carInPointId = selectCar.toDeptNo;
                }
            }
        }
        // Every non-zero mode names the exact car: car number, plate and store id. The plate is
        // also kept in plateNo for the header and the submit request, and a non-numeric store id
        // throws NumberFormatException here.
        if (orderManageMode != 0) {

            req.carNo = selectedCar.carNo;
            //车牌号
            plateNo = selectedCar.getPlateNo();
            req.plateNo = plateNo;
            req.storeId = Integer.parseInt(selectedCar.getStoreId());
        }

        return req;
    }

    /**
     * 构建立即租车单
     *
     * @return
     */
    private RentCarReq buildInstantRentReq() {
        // Same list setup as the reservation builder; in both, the edited lists survive once
        // isRecalculating is true.
        initOptionalLists();
        Intent intent = getIntent();
        // Car data for this flow comes from the carListBean extra; if that extra is absent, the
        // lines below fail with a null pointer.
        SearchCarByParkNoResp.CarListBean mCarListBean = (SearchCarByParkNoResp.CarListBean) intent.getSerializableExtra("carListBean");
        orderManageMode = intent.getIntExtra(ORDER_MANAGE_TYPE, 0);
        // selectedCar is built only once from the car list bean, with type "0"; later
        // recalculations reuse that same object.
        if (null == selectedCar) {
            selectedCar = new CarList.ModelListBean();
            selectedCar.setModelPic(mCarListBean.getCarPhotoUrl1());
            selectedCar.setModelName(mCarListBean.getCarModelName());
            selectedCar.setFeatureName(mCarListBean.getFeatureName());
            selectedCar.setType("0");
            selectedCar.carNo = mCarListBean.getCarNo();
            selectedCar.setCarTypeId(mCarListBean.getCarTypeId());
            selectedCar.setCarTypeText(mCarListBean.getCarTypeText());
            selectedCar.setCarModel(mCarListBean.getCarModelId());
        }
        // Built once from flat extras: the same adCode fills both city ids and the same lat/lon
        // fills both trip ends, so a trip starts and ends in one city until syncReturnCity changes
        // the return side.
        if (null == selectCar) {
            selectCar = new SelectCarBean();
            selectCar.setRentDay(intent.getStringExtra("rentDay"));
            selectCar.setFromCityId(intent.getStringExtra("adCode"));
            selectCar.setToCityId(intent.getStringExtra("adCode"));
            selectCar.fromCityName = intent.getStringExtra("cityName");
            selectCar.toCityName = intent.getStringExtra("cityName");
            selectCar.startDetailAddressName = intent.getStringExtra("startDetailAddressName");
            selectCar.endLating = intent.getStringExtra("lat");
            selectCar.endlongtitue = intent.getStringExtra("lon");
            selectCar.startLating = intent.getStringExtra("lat");
            selectCar.startlongtitue = intent.getStringExtra("lon");
            selectCar.fromCityId = intent.getStringExtra("adCode");
            selectCar.toCityId = intent.getStringExtra("adCode");
            selectCar.selectCityLat = intent.getStringExtra("citylat");
            selectCar.selectCityLon = intent.getStringExtra("citylon");
        }
        // Applies any chosen return city before the city ids are copied into the request below.
        syncReturnCity();
        plateNo = mCarListBean.getCarPlateNo();

        //创建预约请求
        RentCarReq req = new RentCarReq();
        req.orderManageType = "" + orderManageMode;
        req.carModel = intent.getStringExtra("carModel");
        req.plateNo = plateNo;
        req.carNo = selectedCar.carNo;
        // A single park number serves as both the pickup and the return point.
        String parkNo = intent.getStringExtra("parkNo");
        if (!TextUtils.isEmpty(parkNo)) {
            req.carInPointId = parkNo;
            req.carOutPointId = parkNo;
        }
        //用车出城市id
        req.carOutCityId = selectCar.fromCityId;
        //用车入城市id
        req.carInCityId = selectCar.toCityId;
        // Package, product and rent-day fields are set only when their extras are non-empty, so
        // empty values leave the request defaults in place.
        String customPackageId = intent.getStringExtra("customPackageId");
        if (!TextUtils.isEmpty(customPackageId)) {
            req.customPackageId = customPackageId;
        }
        String rentProductID = intent.getStringExtra("rentProductID");
        if (!TextUtils.isEmpty(rentProductID)) {
            req.rentProduct = rentProductID;
        }
        String rentDays = intent.getStringExtra("rentDay");
        if (!TextUtils.isEmpty(rentDays)) {
            req.rentDay = rentDays;
        }
        req.orderRelationType = orderRelationType;
        req.optionalCodeList = optionalCodes;
        req.promotionList = promotionReqList;
        req.reduceCodeList = reduceCodeReqList;
        req.newCouponList = newCouponReqList;
        req.setBusinessTypeNowRent();

        return req;
    }

    /**
     * Copies the chosen return city onto the return side of selectCar only when its id differs,
     * and clears toDeptNo so no return point from the old city is sent; with no backCity it
     * changes nothing.
     */
    private void syncReturnCity() {
        if (null != backCity) {
            if (!TextUtils.equals(backCity.getCityId(), selectCar.toCityId)) {
                selectCar.toCityId = backCity.getCityId();
                selectCar.toCityName = backCity.getCityName();
                selectCar.endlongtitue = backCity.getLongitude();
                selectCar.endLating = backCity.getLatitude();
                selectCar.toDeptNo = null;
            }
        }
    }

    /**
     * Before the first recalculation this rebuilds all four lists, for example optionalCodes
     * becomes ["I1310"] when reinurseFlag is "Y" and [] otherwise. Afterwards the method does
     * nothing, so user edits persist.
     */
    private void initOptionalLists() {
        if (!isRecalculating) {
            optionalCodes = new ArrayList<>();
            if (TextUtils.equals("Y", reinurseFlag)) {
                optionalCodes.add("I1310");
            }
            promotionReqList = new ArrayList<>();
            reduceCodeReqList = new ArrayList<>();
            newCouponReqList = new ArrayList<>();
        }
    }

    //更新价格
    private void refreshPrice() {
        // The progress dialog is dismissed by the trial's result or error handler; the flag
        // switches that handler to in-place view updates.
        showProgressDialog("更新数据中...");
        isRecalculating = true;
        requestTrial();
    }

    @Override
    protected void getDataFromServer() {
        // readReturnInfo must come first so backCity is known before the chain reaches
        // requestTrial; loadConfirmMessage runs independently of that chain.
        readReturnInfo();
        loadReinurseInfo();
        loadConfirmMessage();
    }

    /**
     * Return choices passed in by the caller: the city is taken as a whole, while the park
     * contributes only its name, and only when that name is non-empty.
     */
    private void readReturnInfo() {
        //优先更新用户的选择
        OpenedCityBean returnCity = getIntent().getParcelableExtra("return_car_city");
        if (null != returnCity) backCity = returnCity;
        ParkBean retrunPark = (ParkBean) getIntent().getSerializableExtra("return_car_park");
        if (null != retrunPark && !TextUtils.isEmpty(retrunPark.getParkName())) {
            returnParkName = retrunPark.getParkName();
        }
    }

    /**
     * Builds the request that matches the business type, sends one analytics event recording
     * whether I1310 is selected, and sends the trial request; the result handler either finishes
     * loading or updates the visible page.
     */
    private void requestTrial() {
        RentCarReq req = null;
        businessType = getIntent().getStringExtra("businessType");
        // "0" uses the reservation builder and "4" the instant builder; the two branches differ
        // only in the builder and the analytics event name.
        if (TextUtils.equals("0", businessType)) {
            req = buildShortRentReq();
            // Analytics flag: 1 when I1310 is among the selected codes, for example ["I1310"]
            // records 选中.
            int isCheck = 0;
            List<String> optionalCodes = this.optionalCodes;
            if (optionalCodes != null && optionalCodes.size() > 0) {
                if (optionalCodes.contains("I1310")) {
                    isCheck = 1;
                }
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("status", isCheck == 1 ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_bookday", map);
        } else if (TextUtils.equals("4", businessType)) {
            req = buildInstantRentReq();
            int isCheck = 0;
            List<String> optionalCodes = this.optionalCodes;
            if (optionalCodes != null && optionalCodes.size() > 0) {
                if (optionalCodes.contains("I1310")) {
                    isCheck = 1;
                }
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("status", isCheck == 1 ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_instantday", map);
        } else {
            // Any other business type shows a toast and puts the page in the error state.
            ToastUtils.makeToast(mContext, "businessType is empty");
            getStateView().setCurState(MyStateView.ResultState.ERROR);
        }

        RentCarReq finalReq = req;
        // Kept in subscription so onDestroy can cancel a trial that is still pending.
        subscription = Network.getBNApi().rentTrial(new OutMessage<>(finalReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber(this, false) {
                    @Override
                    public void onNext(Object o) {
                        onTrialResult((RentTrialResp) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // During recalculation the page is already shown, so a failure only shows
                        // the error dialog; only the first load switches the whole page to the
                        // error state.
                        OrderConfirmedActivity.this.dismissProgressDialog();
                        OrderConfirmedActivity.this.showErrordialog(e.getMessage(), false);
                        if (!isRecalculating) {
                            OrderConfirmedActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }

                    void onTrialResult(RentTrialResp resp) {
                        // Replaces the trial result and every list derived from it before either
                        // branch below reads them.
                        trialResp = resp;
                        //更新数据
                        optionalFeeList = trialResp.getOptionalAllFeeList();
                        simulaFeeList = trialResp.getSimulaFeeList();
                        reduceFeeText = calcReduceFee(trialResp);
                        promotionList = trialResp.getPromotionList();
                        cxCouponList = trialResp.getCxCouponList();

                        // New-style coupons are merged into cxCouponList, so the coupon page and
                        // the valid count see a single list.
                        appendNewCoupons();//添加新版优惠券到优惠券列表

                        // First load: mode 0 is complete now, while other modes still need the
                        // deposit, owner and hours data from loadDepositInfo before showing
                        // success.
                        if (!isRecalculating) {
                            if (orderManageMode == 0) {
                                OrderConfirmedActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                            } else {
                                loadDepositInfo();
                            }
                        } else {
                            // Recalculation: only the prices, company discount, times, cost rows,
                            // coupon count and discount rows are refreshed; the header is not
                            // rebuilt.
                            OrderConfirmedActivity.this.dismissProgressDialog();

                            totalPrice = trialResp.getTotalPrice();
                            totalPriceReal = trialResp.getTotalPriceReal();
                            totalCostView.setText(totalPrice);

                            try {
                                // The company discount shows only when it parses to more than
                                // zero, for example "12.5" gives 企业用车优惠12.5元; "0", empty or
                                // unparsable text hides it.
                                if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) && Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                                    companyDiscountView.setVisibility(View.VISIBLE);
                                    companyDiscountView.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
                                } else {
                                    companyDiscountView.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                companyDiscountView.setVisibility(View.GONE);
                            }


                            // In the instant flow the trial decides the times, so the date range
                            // is refreshed from the trial result.
                            if (TextUtils.equals("4", businessType)) {
                                takeCarDateTimeView.setText(DateUtils2.formatChineseDateTime(trialResp.getCarOutDateTimeOrder()) + " - " + DateUtils2.formatChineseDateTime(trialResp.getCarInDateTimeOrder()));
                            }

                            //更新费用明细
                            if (null != costDetailsAdapter)
                                costDetailsAdapter.updateData(buildCostDetails());

                            //更新可用优惠券数量
                            updateInvalidCount(countValidCoupons());
                            //更新优惠券条目的优惠金额
                            if (!TextUtils.isEmpty(reduceFeeText))
                                updateDiscountDesc(couponIndex, reduceFeeText);
                            //刷新优惠列表
                            if (null != discountAdapter) discountAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //  算出优惠总金额
    private String calcReduceFee(RentTrialResp resp) {

        // Sums every reduce-fee total as a double, for example "10" and "5.5" give "-15.5元" and a
        // single "20" gives "-20.0元"; a null result, an empty list or any unparsable total gives
        // "".
        if (null != resp) {
            if (null == resp.getReduceFeeList() || resp.getReduceFeeList().size() <= 0)
                return "";
            double totalReduceFee = 0;

            try {
                List<RentTrialResp.ReduceFeeListBean> reduceFeeList = resp.getReduceFeeList();

                for (RentTrialResp.ReduceFeeListBean bean : reduceFeeList) {
                    totalReduceFee = totalReduceFee + Double.parseDouble(bean.getTotalPrice());
                }
                return "-" + totalReduceFee + "元";
            } catch (Exception ignored) {
            }
        }


        return "";
    }

    /**
     * Turns each new-style coupon into a CxCouponListBean and appends it to the current
     * cxCouponList; it returns early when the trial carries no new coupons.
     */
    private void appendNewCoupons() {
        if (null == trialResp || null == trialResp.getNewCouponList() || trialResp.getNewCouponList().size() == 0)
            return;
        List<RentTrialResp.NewCouponListBean> newCouponList = trialResp.getNewCouponList();
        if (null != newCouponList && newCouponList.size() > 0) {
            for (int i = 0; i < newCouponList.size(); i++) {

                RentTrialResp.NewCouponListBean newCoupon = newCouponList.get(i);
                // couponId is stored as the coupon sequence, which later serves as the record id
                // for CX coupons and as the list entry for NC coupons.
                RentTrialResp.CxCouponListBean cxBean = new RentTrialResp.CxCouponListBean();
                cxBean.setCouponMoney(newCoupon.getCouponAmount());//优惠券金额
                cxBean.setName(newCoupon.getCouponName());//优惠券名称
                cxBean.setDesc(newCoupon.getIllustrate());//优惠券描述
                cxBean.isShare = newCoupon.getIsShare();    //是否支持叠加
                cxBean.setCouponType(newCoupon.getCouponType());//优惠券类型
                cxBean.setCouponCode(newCoupon.getCouponCode());
                cxBean.setStaValidityDate(newCoupon.getStaValidityDate());//有效期开始
                cxBean.setEndValidityDate(newCoupon.getEndValidityDate());//有效期结束
                cxBean.setRemark(newCoupon.getIllustrate());//优惠券使用说明
                cxBean.setValid(newCoupon.getValid());//优惠券是否有效
                cxBean.setCouponSeq(newCoupon.getCouponId());//优惠券唯一编号
                cxBean.setLimitMessage(newCoupon.getLimitMessage());//使用限制

                cxCouponList.add(cxBean);
            }
        }

    }

    /**
     * First link of the loading chain; the success and error paths both continue to
     * loadDepositStatus, so this lookup can never stop the chain.
     */
    private void loadReinurseInfo() {
        ReinurseInfoReq req = new ReinurseInfoReq();
        req.dictId = "Global_carefree_service";
        subs.add(Network.getBNApi().findGlobalAttr(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(OrderConfirmedActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleReinurseInfo((ReinurseInfoResp) o);
                    }

                    void handleReinurseInfo(ReinurseInfoResp resp) {
                        // Only the first entry counts; an empty list keeps the default "Y".
                        if (null != resp.getList() && resp.getList().size() > 0) {
                            ReinurseInfoResp.ListBean listBean = resp.getList().get(0);
                            reinurseFlag = listBean.getDesc();
                        }
                        loadDepositStatus();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        loadDepositStatus();//不管请求是否失败，都需要查询免押状态
                    }
                }));
    }

    /**
     * Finds the pickup city for this flow and asks whether the WeChat deposit-free way is offered
     * there; every path ends in checkDepositPaid.
     */
    private void loadDepositStatus() {
        //按业务类型取用车城市id
        String cityId = "";
        if (TextUtils.equals(getIntent().getStringExtra("businessType"), "0")) {
            // Reassigns selectCar from the dayInfo extra; the trial builders later overwrite it
            // again.
            selectCar = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
            if (selectCar != null && !TextUtils.isEmpty(selectCar.fromCityId)) {
                cityId = selectCar.fromCityId;
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
            cityId = getIntent().getStringExtra("adCode");
        }
        // With no city the WeChat query is skipped and wxDepositStatus stays null, and
        // refreshHeaderViews then sets no mode 0 deposit data.
        if (TextUtils.isEmpty(cityId)) {
            checkDepositPaid();
            return;
        }

        WxDepositWayStatusReq req = new WxDepositWayStatusReq();
        req.setCityId(cityId);
        subs.add(Network.getBNApi().checkUnneedDepsoit(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(OrderConfirmedActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleWxDepositStatus((WxDepositWayStatusResp) o);
                    }

                    // A failed query likewise moves on to checkDepositPaid, but with
                    // wxDepositStatus still null.
                    void handleWxDepositStatus(WxDepositWayStatusResp resp) {
                        wxDepositStatus = resp;
                        checkDepositPaid();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        checkDepositPaid();
                    }
                }));
    }

    /**
     * Chooses which explanatory text to load: electric cars in either flow use
     * Global_configOrder_message; non-electric cars in flow "0" use the self or partner text by
     * order mode; non-electric cars in flow "4" load nothing.
     */
    private void loadConfirmMessage() {
        try {
            if (TextUtils.equals("0", getIntent().getStringExtra("businessType"))) {
                CarList.ModelListBean carInfo = (CarList.ModelListBean) getIntent().getSerializableExtra("carInfo");
                // A missing carInfo extra throws here; the outer catch ignores it, so no text is
                // loaded.
                if (carInfo.isElectricCar()) {
                    ReinurseInfoReq req = new ReinurseInfoReq();
                    req.dictId = "Global_configOrder_message";

                    requestReinurseInfo(req);
                    return;
                }
            } else if (TextUtils.equals("4", getIntent().getStringExtra("businessType"))) {
                SearchCarByParkNoResp.CarListBean carInfo = (SearchCarByParkNoResp.CarListBean) getIntent().getSerializableExtra("carListBean");
                if (carInfo.isElectricCar()) {
                    ReinurseInfoReq req = new ReinurseInfoReq();
                    req.dictId = "Global_configOrder_message";

                    requestReinurseInfo(req);
                    return;
                }
            }
            if (TextUtils.equals(getIntent().getStringExtra("businessType"), "0")) {
                ReinurseInfoReq req = new ReinurseInfoReq();
                // Reads the raw intent extra rather than orderManageMode, which requestTrial has
                // not set yet at this point.
                if (getIntent().getIntExtra("orderManageType", 0) == 0) {
                    req.dictId = "self_order_confirm_text_rreservation_short";//确认订单页面的说明(自营)
                } else {
                    req.dictId = "CarOwner_order_calc_text";//确认订单页面的说明(合作)
                }

                requestReinurseInfo(req);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the first entry's description in reinurseDesc; errors are ignored, and the header
     * then simply hides the note.
     */
    private void requestReinurseInfo(ReinurseInfoReq req) {
        subs.add(Network.getBNApi().findGlobalAttr(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleReinurseInfo((ReinurseInfoResp) o);
                    }

                    void handleReinurseInfo(ReinurseInfoResp resp) {
                        if (null != resp && null != resp.getList() && resp.getList().size() > 0) {
                            ReinurseInfoResp.ListBean listBean = resp.getList().get(0);
                            reinurseDesc = listBean.getDesc();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                }));
    }

    /**
     * Last prerequisite before the trial: success stores the paid state and starts requestTrial,
     * while failure shows the server message and the error state, so no trial is requested.
     */
    private void checkDepositPaid() {
        subs.add(Network.getBNApi().depositPaidCheck(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(OrderConfirmedActivity.this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleDepositPaidCheck((DepositPaidCheckResp) o);
                    }

                    void handleDepositPaidCheck(DepositPaidCheckResp resp) {
                        depositPaidCheck = resp;
                        requestTrial();//请求试算
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(OrderConfirmedActivity.this.mContext, message);
                        OrderConfirmedActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Runs only for non-zero modes after the first trial. Merged results arrive in any order, and
     * success is shown once the deposit result, the owner info result and the hours text have all
     * arrived.
     */
    private void loadDepositInfo() {
        //非自有车押金、车主信息、营业时间同时查询
        NonselfCarDepositReq req = new NonselfCarDepositReq();
        req.setCarId(selectedCar.carNo);
        Observable reqDeposit = Network.getBNApi().queryNonselfCarDeposit(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer());

        ReinurseInfoReq req2 = new ReinurseInfoReq();
        req2.dictId = "Global_carout_information";
        Observable reqOwnerInfo = Network.getBNApi().findGlobalAttr(new OutMessage<>(req2))
                .compose(new ResponseTransformer(this, 111).transformer());

        UnOperTimeListReq req3 = new UnOperTimeListReq();
        req3.setCarId(selectedCar.carNo);
        Observable reqWorkTime = Network.getBNApi().queryUnOperTimeList(new OutMessage<>(req3))
                .compose(new ResponseTransformer(this, 111).transformer());

        subs.add(Observable.merge(reqDeposit, reqOwnerInfo, reqWorkTime)
                .subscribe(new ProgressSubscriber(mContext, false) {

                    // Tracked on the subscriber so the completion check below can tell whether the
                    // owner info reply has arrived yet.
                    private ReinurseInfoResp reinurseInfo;

                    @Override
                    public void _onNext(Object result) {
                        if (result instanceof NonselfCarDepositResp) {
                            nonselfDepositResp = (NonselfCarDepositResp) result;
                        } else if (result instanceof ReinurseInfoResp) {
                            reinurseInfo = (ReinurseInfoResp) result;
                            if (reinurseInfo != null) {
                                if (reinurseInfo.getList() != null && reinurseInfo.getList().size() > 0) {
                                    ReinurseInfoResp.ListBean listBean = reinurseInfo.getList().get(0);
                                    ownerInfo = listBean.getDesc();
                                }
                            }
                        } else if (result instanceof UnOperTimeListResp) {
                            UnOperTimeListResp optTimeResp = (UnOperTimeListResp) result;
                            // Missing hours default to 00:00:00 and 23:59:00. The seconds are cut
                            // at the last colon, so "08:30:00" becomes "08:30"; text with no colon
                            // makes substring throw, and the catch then shows the raw values.
                            String startTime = optTimeResp.getStartTimeText();
                            String endTime = optTimeResp.getEndTimeText();
                            if (TextUtils.isEmpty(startTime)) startTime = "00:00:00";
                            if (TextUtils.isEmpty(endTime)) endTime = "23:59:00";
                            try {
                                businessHoursText = "营业时间 " + startTime.substring(0, startTime.lastIndexOf(":"))
                                        + "~" + endTime.substring(0, endTime.lastIndexOf(":"));
                            } catch (Exception ignored) {
                                businessHoursText = "营业时间 " + startTime + "~" + endTime;
                            }

                        }
                        // All three must be present; until the last reply arrives the page stays
                        // in its loading state.
                        if (nonselfDepositResp != null && reinurseInfo != null && !TextUtils.isEmpty(businessHoursText)) {
                            OrderConfirmedActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Merge ends on the first error, so any one failing query puts the whole
                        // page in the error state.
                        ToastUtils.toast(OrderConfirmedActivity.this.mContext, message);
                        OrderConfirmedActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    @Override
    protected View getSuccessView() {
        // Builds the page from data loaded earlier; the order matters, because listeners need the
        // bound views and the header needs both trialResp and the views.
        View view = View.inflate(OrderConfirmedActivity.this, R.layout.activity_order_confirm, null);
        // couponList starts empty here; submitOrder turns each entry into an O1905 reduce code.
        couponList = new ArrayList<>();
        bindViews(view);

        setTitleBar();
        bindListeners();
        refreshHeaderViews();
        return view;
    }

    /**
     * Fixed title with the right-hand action hidden.
     */
    private void setTitleBar() {
        titleView.setTitle("确认订单");
        titleView.setTitleRightGone();
    }

    /**
     * Looks up every view in the inflated layout; every later method assumes these fields are set.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title_bar);
        backIcon = view.findViewById(R.id.head_back);
        carPicView = view.findViewById(R.id.car_pic);
        carNameView = view.findViewById(R.id.car_name);
        plateNoView = view.findViewById(R.id.plate_no);
        carInfoView = view.findViewById(R.id.car_info);
        rentDaysView = view.findViewById(R.id.rent_days);
        takeCarDateTimeView = view.findViewById(R.id.take_car_date_time);
        takeCarStoreView = view.findViewById(R.id.take_car_store);
        backCarStoreLayout = view.findViewById(R.id.ll_back_car_store);
        optionalServiceListView = view.findViewById(R.id.optional_service_list);
        optionalBaseListView = view.findViewById(R.id.optional_base_list);
        discountListView = view.findViewById(R.id.optional_discount_list);
        rentalContractView = view.findViewById(R.id.rental_contract);
        useCarRuleView = view.findViewById(R.id.tv_use_car_rule);
        totalCostView = view.findViewById(R.id.total_cost_all);
        companyDiscountView = view.findViewById(R.id.tv_companyDiscountAmount);
        goToPayView = view.findViewById(R.id.go_to_pay);
        springHintLayout = view.findViewById(R.id.spring_hint);
        cancelNoticeView = view.findViewById(R.id.tv_text);
        drunkWarningLayout = view.findViewById(R.id.cl_warning);
        drunkWarningMarquee = view.findViewById(R.id.marquee_view);
        takeCityView = view.findViewById(R.id.tv_tack_city);
        backCityView = view.findViewById(R.id.tv_back_city);
        mealTextView = view.findViewById(R.id.tv_mealtext);
        manMadeTextView = view.findViewById(R.id.tv_man_made_text);
        manMadeLayout = view.findViewById(R.id.rl_manmade);
        reinurseView = view.findViewById(R.id.tv_reinurse);
        enterpriseView = view.findViewById(R.id.tv_enterprise);
        enterpriseLayout = view.findViewById(R.id.rl_enterprise);
        enterpriseCheckBox = view.findViewById(R.id.check_enterprise);
        enterpriseFrame = view.findViewById(R.id.fl_enterprise);
        depositWayView = view.findViewById(R.id.depositWayView);
        orderManageTypeView = view.findViewById(R.id.tv_orderManageType);
        takeStoreIcon = view.findViewById(R.id.iv_take_store);
        takeStoreLayout = view.findViewById(R.id.ll_tack_store);
        takeDescView = view.findViewById(R.id.tv_take_desc);
        takeIcon = view.findViewById(R.id.iv_tack);
        reinurseDescView = view.findViewById(R.id.tv_reinurse_desc);
        chargingDescView = view.findViewById(R.id.tv_chargin_desc);
        carTypeView = view.findViewById(R.id.tv_car_type);
        backTextView = view.findViewById(R.id.tv_back_text);

        // Html.fromHtml renders the bracketed off-site return fee note in red.
        backTextView.setText(Html.fromHtml("可还至有剩余车位的任意网点<font color=#FF0000>(异地还车会收取费用)</font>"));
        carOwnerLayout = view.findViewById(R.id.ll_tack_car_owner);
        ownerIdView = view.findViewById(R.id.tv_owner_id);
        ownerDriverView = view.findViewById(R.id.tv_owner_driver);
        ownerBankView = view.findViewById(R.id.tv_woner_bank);
        carOwnerNameView = view.findViewById(R.id.tv_car_owner_name);
        ownerTimeView = view.findViewById(R.id.tv_owner_time);
        labelLayout = view.findViewById(R.id.fb_layout);
        notifyLayout = view.findViewById(R.id.rl_nofity);
        notifyView = view.findViewById(R.id.tv_notify);

    }

    /**
     * Wires all tap handlers. They rely on selectCar, selectedCar and trialResp being set, which
     * the loading chain guarantees before the success view is built.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rentalContractView.setOnClickListener(this);
        useCarRuleView.setOnClickListener(this);
        cancelNoticeView.setOnClickListener(this);
        final OrderConfirmedActivity$ConfirmSubmitClickListener payClick = new OrderConfirmedActivity$ConfirmSubmitClickListener(this);
        goToPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay taps are ignored until a trial result exists; then
                // OrderConfirmedActivity$ConfirmSubmitClickListener checks the deposit way, submits and tracks.
                if (null != trialResp) {
                    payClick.onClick(v);
                }
            }
        });
        // Opens the park lookup for the current return city; it is started without a request code,
        // so nothing comes back from it.
        backCarStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookParksActivity.class);
                final OpenedCityBean openedCityBean = new OpenedCityBean();
                openedCityBean.setCityName(selectCar.toCityName);
                openedCityBean.setCityId(selectCar.toCityId);
                openedCityBean.setLongitude(selectCar.endlongtitue);
                openedCityBean.setLatitude(selectCar.endLating);
                intent.putExtra("current_city", openedCityBean);
                startActivity(intent);
            }
        });

        takeStoreLayout.setOnClickListener(v -> onTakeStoreClick(v));

        backCityView.setOnClickListener(v -> chooseReturnCity());

        reinurseView.setOnClickListener(v -> openRuleWebview(v));

        // Also fires when onEnterpriseClick calls setChecked, so every check change, by tap or by
        // code, re-prices the order.
        enterpriseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeEnterpriseFlag("1");
                } else {
                    changeEnterpriseFlag("0");
                }
            }
        });

        enterpriseFrame.setOnClickListener(v -> onEnterpriseClick(v));

        chargingDescView.setOnClickListener(v -> openHelpWebview(v));
        carPicView.setOnClickListener(v -> onCarPicClick(v));
        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restriction page needs the pickup city id, so the tap is ignored when it is
                // empty.
                if (TextUtils.isEmpty(selectCar.fromCityId)) return;

                String url = UrlUtils.appendParam("https://m.rental.example/app/limitDriving/index.html", "cityId", selectCar.fromCityId);
                WebviewActivity.start(mContext, url);
            }
        });

    }

    /**
     * Flow "4" and mode 0 open the park picker; any other case opens the address page with the
     * car's coordinates, picture and addresses.
     */
    private void onTakeStoreClick(View v) {
        if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
            goToTakeCarParks();
        } else {
            if (orderManageMode == 0) {
                goToTakeCarParks();
            } else {
                Log.d("mCarListBean--->>", selectedCar.toString());
                GetReturnAddressActivity.start(
                        mContext,
                        selectedCar.getLatitude(),
                        selectedCar.getLongitude(),
                        selectedCar.getModelPic(),
                        selectedCar.getAddressSimple(),
                        selectedCar.getAddressDetail(),
                        true
                );
            }
        }
    }

    /**
     * Adds the business type and order mode as URL parameters, so the rules page can show the text
     * for this order.
     */
    private void openRuleWebview(View v) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("businessType", getIntent().getStringExtra("businessType"));
        map.put("orderManageType", orderManageMode + "");
        String url = UrlUtils.appendParams(WebUrls.refundRulesUrl, map);
        intent.putExtra(Constans.htmlUrlKey, url);
        startActivity(intent);
    }

    /**
     * Unchecking happens at once; checking goes through a confirmation dialog when the enterprise
     * discount has a description, and is immediate otherwise.
     */
    private void onEnterpriseClick(View v) {
        if (enterpriseCheckBox.isChecked()) {
            enterpriseCheckBox.setChecked(false);
        } else {
            if (!TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(false))) {
                DialogUtils.showTitledConfirmDialog(mContext,
                        "温馨提示",
                        enterpriseBenefits.getDiscountDesc(false),
                        "取消",
                        "选择",
                        null,
                        new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View view) {
                                enterpriseCheckBox.setChecked(true);
                            }
                        });
            } else {
                enterpriseCheckBox.setChecked(true);
            }

        }
    }

    /**
     * Static help page; it needs no order data.
     */
    private void openHelpWebview(View v) {
        String url = WebUrls.payItemsUrl;
        WebviewActivity.start(mContext, url);
    }

    /**
     * Looks up pictures by car model; taps do nothing before selectedCar is set.
     */
    private void onCarPicClick(View v) {
        if (selectedCar != null) {
            carModelPicsHelper.queryCarModelPics(selectedCar.getCarModel(), true);
        }
    }

    /**
     * Sends the current pickup city and park plus the trial's times to the park picker; the chosen
     * park comes back as REQUEST_PARK and becomes backPark.
     */
    private void goToTakeCarParks() {
        takeCityBean = new OpenedCityBean();
        takeCityBean.setCityId(selectCar.fromCityId);
        takeCityBean.setCityName(selectCar.fromCityName);
        takeCityBean.setLatitude(selectCar.selectCityLat);
        takeCityBean.setLongitude(selectCar.selectCityLon);
        takeParkBean = new ParkBean();
        takeParkBean.setParkNo(selectCar.fromDeptNo);
        takeParkBean.setParkName(selectCar.fromDeptName);
        takeParkBean.setLatitude(selectCar.startLating);
        takeParkBean.setLongitude(selectCar.startlongtitue);

        String fromTime = trialResp.getCarOutDateTimeOrder();
        String toTime = trialResp.getCarInDateTimeOrder();
        TakeCarParksActivity.startWithoutCityChange(mContext, takeCityBean, takeParkBean, fromTime, toTime, REQUEST_PARK);
    }

    /**
     * Clears any promotion and coupons, because the discount rules differ between enterprise and
     * personal orders, then updates the discount rows. orderRelationType is set before
     * refreshPrice so the new trial carries it. Exceptions are dropped.
     */
    private void changeEnterpriseFlag(String enterpriseFlag) {
        try {
            clearPromotion();
            clearSelectedCoupons();
            updateDiscountState(enterpriseFlag);
            this.orderRelationType = enterpriseFlag;
            refreshPrice();
        }catch (Exception ignored){

        }

    }

    /**
     * Row type 100 is the promotion row and 200 the coupon row. For example, flag "1" with
     * enterpriseCouponAllowed false gives the coupon row the text 不支持企业折扣订单 and makes it
     * unclickable. The adapter is not notified here; the next trial result refreshes the list.
     */
    private void updateDiscountState(String enterpriseFlag) {
        if (null != discountList && discountList.size() > 0) {
            for (int i = 0; i < discountList.size(); i++) {
                DiscountListBean bean = discountList.get(i);

                if (bean.getType() == 100) {
                    //不支持企业折扣订单
                    if (!enterpriseDiscountAllowed && TextUtils.equals("1", enterpriseFlag)) {
                        bean.setDesc("不支持企业折扣订单");
                        bean.setCanClick(false);
                    } else {
                        bean.setDesc("");
                        bean.setCanClick(true);
                    }
                }
                if (bean.getType() == 200) {
                    //不支持企业折扣订单
                    if (!enterpriseCouponAllowed && TextUtils.equals("1", enterpriseFlag)) {
                        bean.setDesc("不支持企业折扣订单");
                        bean.setCanClick(false);
                    } else {
                        bean.setDesc("");
                        bean.setCanClick(true);
                    }
                }


            }
        }
    }

    /**
     * Empties the selection and both coupon request lists, but only when something was selected.
     */
    private void clearSelectedCoupons() {
        if (selectedNewCoupons.size() > 0) {
            selectedNewCoupons.clear();

            reduceCodeReqList.clear();
            newCouponReqList.clear();
        }
    }

    /**
     * Drops the chosen promotion, its request entry and the selected index, but only when a
     * promotion is set.
     */
    private void clearPromotion() {
        if (null != selectedPromotion) {
            selectedPromotion = null;

            promotionReqList.clear();
            selectedDiscountIndex = -1;

        }
    }

    /**
     * Sends the Zhima deposit-free authorisation, adding the car id for non-zero modes. On success
     * the number is stored and submitOrder runs again, and this time handleDeposit sees
     * authRequestNo and submits.
     */
    private void requestFrozenAssets() {
        //芝麻免押授权
        AliFrozenAssetsReq req = new AliFrozenAssetsReq();
        req.setBusinessType(getIntent().getStringExtra("businessType"));
        if (orderManageMode != 0) {
            req.setCarId(selectedCar.carNo);
        }

        PayUtil.aliFreezeAuth(mContext,
                req, true, false,
                new PayUtil.ResultCallback() {
                    @Override
                    public void onSuccess(int orderType, String orderInfoNumber) {

                        authRequestNo = orderInfoNumber;
                        submitOrder();
                    }

                    @Override
                    public void onError(int orderType, String errorMessage) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(mContext, "芝麻免押失败，请充值押金用车");
                    }
                });
    }

    /**
     * Loads the return city list once; after that, taps open the city page with the cached list.
     * The page result comes back as REQUEST_CHOOSE_CITY.
     */
    private void chooseReturnCity() {
        final MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (openedCityList == null || openedCityList.size() == 0) {
            PriceCommentListReq priceCommentListReq = new PriceCommentListReq();
            priceCommentListReq.setCarOutCityNo(selectCar.fromCityId);
            subs.add(Network.getBNApi().priceCommentList(new OutMessage<>(priceCommentListReq))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber(this, true) {
                        @Override
                        public void _onNext(Object o) {
                            handlePriceCommentList((PriceCommentListResp) o);
                        }

                        void handlePriceCommentList(PriceCommentListResp resp) {
                            openedCityList = new ArrayList<>();
                            // The pickup city goes first in the list, followed by each return city
                            // with its cost and plate prefix; the city matching the cached
                            // location is marked selected.
                            final PriceCommentListResp.TakeCarCityVoBean takeCarCityVoBean = resp.getTakeCarCityVo();
                            if (takeCarCityVoBean != null) {
                                OpenedCityBean cityBean = new OpenedCityBean();
                                cityBean.setLatitude(takeCarCityVoBean.getOutLatitude());
                                cityBean.setLongitude(takeCarCityVoBean.getOutLongitude());
                                cityBean.setCityId(takeCarCityVoBean.getCarOutCityNo());
                                cityBean.setCityName(takeCarCityVoBean.getCarOutCityName());
                                cityBean.setHome(takeCarCityVoBean.getHome());
                                cityBean.setHumpPinyins(takeCarCityVoBean.getOutHumpPinyins());
                                cityBean.setHumpPinyinsFull(takeCarCityVoBean.getOutHumpPinyinsFull());
                                if (TextUtils.equals(myLocation.getCitycode(), cityBean.getCityId())) {
                                    cityBean.setIsSelected("1");
                                }

                                openedCityList.add(cityBean);
                            }
                            List<PriceCommentListResp.PriceElsewhereCostListBean> returnCityList = resp.getPriceElsewhereCostList();
                            if (returnCityList != null && returnCityList.size() > 0) {
                                for (int i = 0; i < returnCityList.size(); i++) {
                                    OpenedCityBean cityBean = new OpenedCityBean();
                                    PriceCommentListResp.PriceElsewhereCostListBean bean = returnCityList.get(i);
                                    cityBean.setLatitude(bean.getInLatitude());
                                    cityBean.setLongitude(bean.getInLongitude());
                                    cityBean.setCityId(bean.getCarInCityNo());
                                    cityBean.setCityName(bean.getCarInCityName());
                                    cityBean.setHome(bean.getHome());
                                    cityBean.setHumpPinyins(bean.getInHumpPinyins());
                                    cityBean.setHumpPinyinsFull(bean.getInHumpPinyinsFull());
                                    cityBean.setTotalCost(bean.getTotalCost());
                                    cityBean.setPlatePrefix(bean.getPlatePrefix());
                                    if (TextUtils.equals(myLocation.getCitycode(), cityBean.getCityId())) {
                                        cityBean.setIsSelected("1");
                                    }
                                    openedCityList.add(cityBean);
                                }
                            }
                            Intent intent = new Intent(mContext, BackCarChooseCityActivity.class);
                            intent.putParcelableArrayListExtra("query_open_city_list", openedCityList);
                            intent.putExtra("need_history", false);
                            startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                        }

                        @Override
                        public void _onError(String code, String message) {
                            ToastUtils.makeToast(OrderConfirmedActivity.this, message);
                        }
                    }));
        } else {
            Intent intent = new Intent(mContext, BackCarChooseCityActivity.class);
            intent.putParcelableArrayListExtra("query_open_city_list", openedCityList);
            intent.putExtra("need_history", false);
            startActivityForResult(intent, REQUEST_CHOOSE_CITY);
        }
    }

    /**
     * Fills the success view from trialResp, selectedCar, selectCar and the deposit data, builds
     * the adapters and discount rows, and starts the ban check and the drunk-driving warnings.
     */
    private void refreshHeaderViews() {
        //车辆图片、车辆品牌型号、车型信息、所选车的车牌号
        //如果是合作车则显示车主信息

        if (orderManageMode == 0) {
            // Mode 0 needs both the paid check and the WeChat status; when either is missing, the
            // deposit view gets no self-operated data.
            if (depositPaidCheck != null && wxDepositStatus != null) {
                depositWayView.setStatusDatas(depositPaidCheck,wxDepositStatus.isShowWxDepositWay());
            }
        } else {
            if (nonselfDepositResp != null) {
                depositWayView.setNonSelfStatusDatas(nonselfDepositResp);
            }

        }

        if (orderManageMode == 0) {
            orderManageTypeView.setText("自营");
            takeIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_icon_order_take));
            takeDescView.setText("取车网点");
            backCarStoreLayout.setVisibility(View.VISIBLE);
            chargingDescView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(plateNo))
                plateNoView.setText(plateNo);
        } else {

            if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
                takeDescView.setText("取/还车网点");
            } else {
                takeDescView.setText("取/还车地址");
            }
            takeIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_ic_mark_big));
            // The margin is in pixels, as setMarginEnd takes them.
            LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(takeIcon.getLayoutParams());
            layoutParameter.setMarginEnd(14);
            takeIcon.setLayoutParams(layoutParameter);
            orderManageTypeView.setText("合作");
            backCarStoreLayout.setVisibility(View.GONE);
            chargingDescView.setVisibility(View.GONE);
            bindOwnerInfo();

        }

        // The pickup row cannot be tapped in flow "4", and its arrow icon is hidden there.
        if (TextUtils.equals(businessType, "4")) {
            takeStoreIcon.setVisibility(View.GONE);
            takeStoreLayout.setClickable(false);
        } else {
            takeStoreIcon.setVisibility(View.VISIBLE);
            takeStoreLayout.setClickable(true);
        }
        if (TextUtils.isEmpty(selectedCar.getCarTypeText())) {
            carTypeView.setVisibility(View.GONE);
        } else {
            carTypeView.setVisibility(View.VISIBLE);
            carTypeView.setText(selectedCar.getCarTypeText());
            carTypeView.setSelected(selectedCar.isElectricCar());
        }
        AppUtils2.loadImage(selectedCar.getModelPic(), carPicView, OrderConfirmedActivity.this);
        carNameView.setText(selectedCar.getModelName());
        carInfoView.setText(selectedCar.getFeatureName());
        // The rent days and the date range come from the trial result, not from the intent.
        rentDaysView.setText("租期 【共" + trialResp.getRentDay() + "天】");
        // The pickup address depends on the flow. Mode 1 also copies the store's coordinates and
        // addresses into selectedCar, and submitOrder later reads them for both ends of the trip.
        if (TextUtils.equals(businessType, "4")) {
            takeCityView.setText(selectCar.fromCityName);
            backCityView.setText(selectCar.toCityName);
            startAddress = selectCar.startDetailAddressName;
        } else {
            if (orderManageMode == 0) {
                takeCityView.setText(selectCar.fromCityName);
                backCityView.setText(selectCar.toCityName);
                startAddress = selectCar.startDetailAddressName;
            } else if (orderManageMode == 1) {

                storeInfo = (CYZCarPriceGatherResp.StoreListBean) getIntent().getSerializableExtra("storeCarInfo");
                chosenLocation = (MyLocation) getIntent().getParcelableExtra("choseLocation");
                takeCityView.setText(storeInfo.getCityName());
                selectedCar.setLatitude(storeInfo.getLatitude());
                selectedCar.setLongitude(storeInfo.getLongitude());
                selectedCar.setAddressSimple(storeInfo.getAbridgeAddress());
                selectedCar.setAddressDetail(storeInfo.getAddress());
                startAddress = storeInfo.getAbridgeAddress();
            } else {
                startAddress = selectedCar.getAddressSimple();
            }
        }
        takeCarStoreView.setText(startAddress);
        takeCarDateTimeView.setText(DateUtils2.formatChineseDateTime(trialResp.getCarOutDateTimeOrder()) + " - " + DateUtils2.formatChineseDateTime(trialResp.getCarInDateTimeOrder()));
        totalPrice = trialResp.getTotalPrice();
        totalPriceReal = trialResp.getTotalPriceReal();
        totalCostView.setText(totalPrice);
        //标记已选择的增值服务
        markOptionalSelected(optionalCodes);

        // The enterprise row appears only when a discount string exists; otherwise, or when
        // coloring throws, plain text or a hidden row is used.
        enterpriseBenefits = (EnterpriseBenefitsBean) getIntent().getSerializableExtra(ENTERPRISE_DISCOUNT_KEY);
        if (null != enterpriseBenefits) {
            enterpriseDiscountAllowed = enterpriseBenefits.isEnterPriseAndActivity();
            enterpriseCouponAllowed = enterpriseBenefits.isEnterpriseAndConpon();
            String discount = enterpriseBenefits.getDiscountStr();
            if (!TextUtils.isEmpty(discount)) {
                enterpriseLayout.setVisibility(View.VISIBLE);
                try {
                    enterpriseView.setText(
                            StringUtils.colorText(
                                    mContext,
                                    "企业用车" + discount + "折",
                                    discount,
                                    R.color.color_base));
                } catch (Exception ignored) {
                    enterpriseView.setText("企业用车" + discount + "折");
                }
            } else {
                enterpriseLayout.setVisibility(View.GONE);
            }
        }

        try {
            if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) && Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                companyDiscountView.setVisibility(View.VISIBLE);
                companyDiscountView.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
            } else {
                companyDiscountView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            companyDiscountView.setVisibility(View.GONE);
        }
        costDetailsAdapter = new CostDetailsAdapter2(mContext, buildCostDetails());

        optionalBaseListView.setAdapter(costDetailsAdapter);

        optionalServiceAdapter = new OptionalServiceListAdapter(this, optionalFeeList, updatePriceListener);
        optionalServiceListView.setAdapter(optionalServiceAdapter);

        // Rows are added promotion first, then coupons, and each index is recorded: with both
        // present promotionIndex is 0 and couponIndex 1, and with only coupons couponIndex is 0.
        discountList = new ArrayList<>();
        if (null != promotionList && promotionList.size() > 0) {
            DiscountListBean bean = new DiscountListBean();
            bean.setName("参与优惠活动");
            bean.setType(100);
            discountList.add(bean);
            promotionIndex = discountList.indexOf(bean);
        }

        if (null != cxCouponList && cxCouponList.size() > 0) {
            DiscountListBean bean = new DiscountListBean();
            bean.setName("优惠券");
            bean.setType(200);
            // The row receives the count of coupons whose valid flag is "1".
            bean.setInvalid(countValidCoupons());
            discountList.add(bean);
            couponIndex = discountList.indexOf(bean);

        }

        discountAdapter = new OptionalDiscountListAdapter(this, discountList);
        discountListView.setAdapter(discountAdapter);
        discountListView.setOnItemClickListener(itemClickListener);

        if (null != discountList && discountList.size() > 0) {
            discountListView.setVisibility(View.VISIBLE);
        } else {
            discountListView.setVisibility(View.GONE);
        }

        // The notice view is selected after a 500 ms delay through the shared handler, which lets
        // a single-line TextView scroll its text.
        if (!TextUtils.isEmpty(trialResp.getActivityOrderCancelNotice())) {
            springHintLayout.setVisibility(View.VISIBLE);
            cancelNoticeView.setText(trialResp.getActivityOrderCancelNotice());
            try {
                if (null == sharedHandler) {
                    sharedHandler = new Handler();
                }
                sharedHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelNoticeView.setSelected(true);
                    }
                }, 500);
            } catch (Exception ignored) {
            }
        } else {
            springHintLayout.setVisibility(View.GONE);
        }
        // Adds the manual pickup icon to the car name and shows the manual pickup text; the phone
        // part of that text, when tapped, opens the system dialer.
        if (getIntent().getBooleanExtra(IS_MAN_MADE, false)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_manmade);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            carNameView.setCompoundDrawables(null, null, drawable, null);
            carNameView.setCompoundDrawablePadding(10);
            manMadeLayout.setVisibility(View.VISIBLE);
            String manMadeText = "人工取还: " + getIntent().getStringExtra(MAN_MADE_TEXT);
            final String manMadePhone = getIntent().getStringExtra(MAN_MADE_PHONE);
            if (!TextUtils.isEmpty(manMadeText)) {
                try {
                    StringUtils.colorTextOnclick(
                            manMadeTextView,
                            mContext,
                            manMadeText,
                            manMadePhone,
                            R.color.color_base,
                            false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TelephonyUtils.callSysDial(mContext, manMadePhone);
                                }
                            });
                } catch (Exception ex) {
                    manMadeTextView.setText(manMadeText);
                    ex.printStackTrace();
                }
            }
        }
        String mealText = getIntent().getStringExtra(MEAL_TEXT);

        if (!TextUtils.isEmpty(mealText)) {
            mealTextView.setVisibility(View.VISIBLE);
            mealText = "计费说明: " + mealText;
            mealTextView.setText(mealText);
        } else {
            mealTextView.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", getIntent().getStringExtra("businessType"))) {
            reinurseView.setVisibility(View.VISIBLE);
        } else {
            reinurseView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reinurseDesc)) {
            reinurseDescView.setVisibility(View.VISIBLE);
            reinurseDescView.setText(Html.fromHtml(reinurseDesc));
        } else {
            reinurseDescView.setVisibility(View.GONE);
        }

        //根据运营模式更改文案
        if (orderManageMode == 0) {
            // The agreement and rule link texts follow the order mode, matching the pages that
            // onClick opens.
            rentalContractView.setText("《畅行汽车租赁服务协议》");
            useCarRuleView.setText("《畅行自营用车规则》");
        } else {
            rentalContractView.setText("《聚合租车服务协议》");
            useCarRuleView.setText("《聚合租车用车规则》");
        }


        /**  检查城市是否限行,  限行内提示注意违章 ***/

        if (TextUtils.equals(businessType, "0"))
            checkCityBan(selectCar.getFromCityId(), new Action1<String>() {
                // A non-empty tip shows the restriction banner, and an empty one hides it.
                @Override
                public void call(String tips) {
                    if (!TextUtils.isEmpty(tips)) {
                        notifyLayout.setVisibility(View.VISIBLE);
                        notifyView.setText(tips);
                    } else {
                        notifyLayout.setVisibility(View.GONE);
                    }
                }
            });

        /** 醉驾风险提示 ***/

        loadDrunkWarnings();
    }

    /**
     * Starts the marquee with the returned drunk-driving tips; an empty list or an error hides the
     * banner.
     */
    private void loadDrunkWarnings() {
        subs.add(Network.getBNApi().getConfirmPageParam(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleConfirmPageParam((GetConfirmPageParamResp) o);
                    }

                    void handleConfirmPageParam(GetConfirmPageParamResp resp) {
                        List<String> tips = resp.getDrunkDrivingTips();
                        if (tips != null && tips.size() > 0) {
                            drunkWarningLayout.setVisibility(View.VISIBLE);
                            drunkWarningMarquee.startWithList(tips);
                        } else {
                            drunkWarningLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        drunkWarningLayout.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Sends the fixed restriction tip only when the server reports a valid ban for the city, and
     * sends "" otherwise; on error the callback is not called.
     */
    private void checkCityBan(String cityId, Action1<String> callback) {
        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        subs.add(Network.getBNApi().queryCarBanDescribe(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(mContext, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCarBanDescribe((QueryCarBanDescribeResp) o);
                    }

                    void handleCarBanDescribe(QueryCarBanDescribeResp resp) {
                        if (resp.getCarBanDescribe() != null && resp.getCarBanDescribe().isValid()) {
                            callback.call("本城市有限行，请避免违章");
                        } else {
                            callback.call("");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                }));
    }

    /**
     * ownerInfo is split on "_", for example "A_B_C" fills the id, driver and bank views in that
     * order; with fewer than three parts those views are left as they are. Hours come from
     * loadDepositInfo, and exceptions are dropped.
     */
    private void bindOwnerInfo() {
        try {
            carOwnerLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ownerInfo) && ownerInfo.contains("_")) {
                String[] infoArray = ownerInfo.split("_");
                if (infoArray.length >= 3) {
                    if (!TextUtils.isEmpty(infoArray[0])) {
                        ownerIdView.setText(infoArray[0]);
                    }
                    if (!TextUtils.isEmpty(infoArray[1])) {
                        ownerDriverView.setText(infoArray[1]);
                    }
                    if (!TextUtils.isEmpty(infoArray[2])) {
                        ownerBankView.setText(infoArray[2]);
                    }
                }
            }
            carOwnerNameView.setVisibility(View.VISIBLE);
            ownerTimeView.setVisibility(View.VISIBLE);
            ownerTimeView.setText(businessHoursText);
            if (selectedCar != null) {
                carOwnerNameView.setText(selectedCar.getUmOwnerName());
            }
            if (selectedCar != null) {
                bindLabels(selectedCar.getLabelNameList());
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Adds one green 20 dp tall label view per name, with 6 dp top and end margins; an empty or
     * null list hides the container.
     */
    private void bindLabels(List<String> labels) {
        if (labels != null && labels.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            for (String s : labels) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = AndroidUtils.dip2px(mContext, 20);
                params.setMargins(0, AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
                textView.setPadding(10, 0, 10, 0);
                textView.setText(s);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(getDrawable(R.drawable.ldy_shape_rect_corner_green_4));
                textView.setLayoutParams(params);
                labelLayout.addView(textView);
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    //  item clickevent
    private void onDiscountItemClick(int position) {
        // Promotions and coupons are exclusive. Tapping one while the other is in use shows a
        // choice dialog instead of opening its page, and on enterprise orders a row that is not
        // allowed ignores taps.
        int type = discountList.get(position).getType();
        switch (type) {
            case 100:
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseDiscountAllowed) {
                    return;
                }
                if (selectedNewCoupons.size() == 0) {
                    openDiscountPage();
                } else {
                    showChoiceDialog("优惠活动和优惠券不能同时使用", "使用优惠券", "使用优惠活动");
                }
                break;
            case 200:
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseCouponAllowed) {
                    return;
                }
                if (null == selectedPromotion) {
                    openCouponPage();
                } else {
                    showChoiceDialog("优惠活动和优惠券不能同时使用", "使用优惠活动", "使用优惠券");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passes only the tapped position on; discountList defines what that position means.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onDiscountItemClick(position);
        }
    };

    /**
     * The page returns the chosen position under "position", or -1 for none, through
     * REQUEST_DISCOUNT.
     */
    private void openDiscountPage() {
        Intent intent = new Intent(this, SelectDiscountActivity.class);
        intent.putExtra("discount_list", (Serializable) promotionList);
        intent.putExtra("selected_id", selectedDiscountIndex);
        startActivityForResult(intent, REQUEST_DISCOUNT);
    }

    /**
     * The page receives all coupons and the current selection, and returns the new selection under
     * "select_nc_coupon" through REQUEST_COUPON.
     */
    private void openCouponPage() {
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        intent.putExtra("cx_coupon_list", (Serializable) cxCouponList);
        intent.putExtra("selected_new_cx_item_list", selectedNewCoupons);
        startActivityForResult(intent, REQUEST_COUPON);
    }

    /**
     * Counts coupons whose valid flag is exactly "1", for example flags "1","0","1" give 2; a null
     * or empty list gives 0.
     */
    private int countValidCoupons() {
        if (cxCouponList != null && cxCouponList.size() > 0) {
            int count = 0;
            for (int i = 0; i < cxCouponList.size(); i++) {
                if (TextUtils.equals(cxCouponList.get(i).getValid(), "1")) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * The confirm action goes to dialogEventListener, which opens the page for whichever discount
     * kind is not in use.
     */
    private void showChoiceDialog(String message, String leftName, String rightName) {
        SimpleTextDialog dialog = new SimpleTextDialog(this, dialogEventListener);
        dialog.showWithButtons(message, leftName, rightName);
    }

    @Override
    public void onClick(View v) {
        // Back from the title bar and the hardware back key both finish with RESULT_OK.
        switch (v.getId()) {
            case R.id.head_back://返回

                setResult(RESULT_OK);
                finish();

                break;
            case R.id.rental_contract://租车协议、聚合租车服务协议
                if (orderManageMode == 0) {
                    WebviewActivity.start(this, "https://m.rental.example/app/agreement/rentalService.html");
                } else {
                    WebviewActivity.start(this, WebUrls.getLegalProvisionUrl("聚合租车服务协议"));
                }
                break;
            case R.id.tv_text:
                // Opens the cancel-rule page only when the trial carries a notice; the timestamp
                // parameter changes the URL on every open, and the city id is appended.
                if (!TextUtils.isEmpty(trialResp.getActivityOrderCancelNotice())) {
                    Intent intent = new Intent(OrderConfirmedActivity.this, WebviewActivity.class);
                    intent.putExtra(Constans.htmlUrlKey,
                            "https://m.rental.example/modules/carSharing/pages/orderCancelRule.html?" + "r=" + System.currentTimeMillis() + "&cityId=" + selectCar.fromCityId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_use_car_rule://用车规则、聚合租车用车规则

                if (orderManageMode == 0) {
                    WebviewActivity.start(this, WebUrls.getLegalProvisionUrl("联动云自营用车规则"));
                } else {
                    WebviewActivity.start(this, WebUrls.getLegalProvisionUrl("聚合租车用车规则"));
                }
                break;
            default:
                break;
        }

    }


    // 欠款弹框提示
    private void showArrearsDialog(String debtAmount) {


        // The dialog cannot be cancelled, so the user either goes to pay or leaves the screen.
        new AlertDialog(mContext).build()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goArrearsOrders(v);
                    }
                })
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();


    }


    // 跳转订单列表
    private void goArrearsOrders(View v) {
        // Opens the order list, where outstanding debts are paid, and records an analytics event.
        Intent intent = new Intent(mContext, OrderListActivity.class);
        startActivity(intent);
        Statistics.INSTANCE.orderEvent(mContext, "order_arrears_dz");
    }

    /********** 违章押金 ******/
    private void showIllegalDebtDialog(final PreCheckUserResp.IllegalDebtVO illegalDebtVO) {

        // Shows the server message, with a button that opens the violation deposit page.
        DialogUtils.showNoticeDialog(
                mContext,
                illegalDebtVO.getMsg(),
                "立即缴纳",
                (dialog, view) -> openViolationDeposit(illegalDebtVO, dialog, view)
        );
    }

    /**
     * Passes the debt amount and the violation numbers to the deposit input page.
     */
    private void openViolationDeposit(PreCheckUserResp.IllegalDebtVO illegalDebtVO,
                                      CustomAlertDialog dialog, View view) {
        Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
        startActivityForResult(intent, REQUEST_DISCOUNT);
    }

    //提交订单
    final void submitOrder() {
        // Builds the submit request from the current state, then runs the qualification check. The
        // deposit steps call this method again after each authorisation, so every pass rebuilds
        // the request from scratch.
        LoadingDialog.showLoading(mContext);

        //创建提交请求
        RentSubmitReq submitReq = new RentSubmitReq();


        submitReq.orderManageType = "" + orderManageMode;
        // Non-zero modes send the car's own coordinates and addresses for both pickup and return,
        // plus its store id.
        if (orderManageMode != 0) {
            submitReq.carOutLatitude = "" + selectedCar.getLatitude();
            submitReq.carOutLongitude = "" + selectedCar.getLongitude();
            submitReq.carInLatitude = "" + selectedCar.getLatitude();
            submitReq.carInLongitude = "" + selectedCar.getLongitude();
            //详细地址
            submitReq.carOutAddress = selectedCar.getAddressDetail();
            //简要地址
            submitReq.carOutAddressShort = selectedCar.getAddressSimple();
            //详细地址
            submitReq.carInAddress = selectedCar.getAddressDetail();
            //简要地址
            submitReq.carInAddressShort = selectedCar.getAddressSimple();
            submitReq.storeId = Integer.parseInt(selectedCar.getStoreId());
        }


        Log.d("RentSubmitReq---->>", "" + submitReq.toString());
        List<RentSubmitReq.ActualFee> actualFees = new ArrayList<>();
        // Authorisation numbers are sent only together with their matching selected deposit way.
        if ((depositWayView.isZmPaySelected() || depositWayView.isZmPayNonSelfSelected()) && (!TextUtils.isEmpty(authRequestNo))) {
            submitReq.authRequestNo = authRequestNo;
        }
        if (depositWayView.isWxPaySelected() && (!TextUtils.isEmpty(outOrderNo))) {
            submitReq.outOrderNo = outOrderNo;
        }
        //选中的优惠活动信息
        if (null != selectedPromotion) {
            // If the free-day or rent-day values fail to parse, the error is printed and the
            // promotion is sent without its parameter map.
            RentSubmitReq.ParaMap paraMap;
            List<RentSubmitReq.Promotion> promotions = new ArrayList<>();
            RentSubmitReq.Promotion promotion = new RentSubmitReq.Promotion();
            promotion.code = selectedPromotion.getCode();
            promotion.recordID = selectedPromotion.getRecordID();
            try {
                paraMap = new RentSubmitReq.ParaMap();
                paraMap.freeDay = Integer.parseInt(selectedPromotion.getFreeDay().trim());
                paraMap.rentDay = Integer.parseInt(selectedPromotion.getRentDay().trim());
                promotion.paraMap = paraMap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            promotions.add(promotion);
            submitReq.promotionList = promotions;
        }


        // Every fee row from the last trial is copied as an actual fee with its code, total and
        // count.
        for (int i = 0; i < simulaFeeList.size(); i++) {
            SimulaFeeListBean simulaFeeListBean = simulaFeeList.get(i);
            RentSubmitReq.ActualFee actualFee = new RentSubmitReq.ActualFee();
            actualFee.code = simulaFeeListBean.getCode();
            actualFee.totalPrice = simulaFeeListBean.getTotalPrice();
            actualFee.count = simulaFeeListBean.getCount();
            actualFees.add(actualFee);

        }
        submitReq.prePayPrice = trialResp.getPrePayPrice();
        submitReq.actualFeeList = actualFees;
        submitReq.needRecommend = needRecommend;
        if (!TextUtils.isEmpty(this.plateNo)) {
            submitReq.plateNo = this.plateNo;
        }
        // 上送企业折扣标识
        submitReq.orderRelationType = orderRelationType;

        // Reduce codes are built from couponList entries (code O1905) and from selected CX coupons
        // (their own coupon code); NC coupons go into the new-coupon list by sequence instead.
        List<RentSubmitReq.ReduceCode> feeCodeList = new ArrayList<>();
        List<String> customFeeCodes = new ArrayList<>();
        if (null != couponList && couponList.size() > 0) {
            if (null != couponList && couponList.size() > 0) {
                for (RentTrialResp.CouponListBean couponListBean : couponList) {
                    RentSubmitReq.ReduceCode reduceCode = new RentSubmitReq.ReduceCode();
                    reduceCode.amount = Integer.parseInt(couponListBean.getCouponMoney().trim());
                    reduceCode.feeCode = "O1905";
                    reduceCode.recordID = couponListBean.getCouponSeq();
                    feeCodeList.add(reduceCode);
                }
            }

        }

        if (selectedNewCoupons.size() > 0) {
            for (RentTrialResp.CxCouponListBean couponListBean : selectedNewCoupons) {
                if (TextUtils.equals(couponListBean.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode reduceCode = new RentSubmitReq.ReduceCode();
                    reduceCode.amount = Integer.parseInt(couponListBean.getCouponMoney().trim());
                    reduceCode.feeCode = couponListBean.getCouponCode();
                    reduceCode.recordID = couponListBean.getCouponSeq();
                    feeCodeList.add(reduceCode);
                } else if (TextUtils.equals(couponListBean.getCouponType(), "NC")) {
                    customFeeCodes.add(couponListBean.getCouponSeq());
                }
            }
        }
        submitReq.reduceCodeList = feeCodeList;
        submitReq.newCouponList = customFeeCodes;
        submitReq.totalPrice = totalPrice;
        submitReq.totalPriceReal = totalPriceReal;
        submitReq.businessType = getIntent().getStringExtra("businessType");
        final RentSubmitReq finalSubmitReq = submitReq;

        // For mode 1 the qualification city is the store's host city; otherwise it is the pickup
        // city, and extendMsg carries the cached location, for example
        // cityName:X,adCode:Y,longitude:..,latitude:...
        PreCheckUserReq preCheckUserReq = new PreCheckUserReq();
        if (orderManageMode == 1) {
            if (storeInfo != null) {
                if (storeInfo.getTakeCarWay().equals("3") && storeInfo.getBeyondRange().equals("0")) {
                    finalSubmitReq.extendMsg = "cityName:" + storeInfo.getCityName() + "," +
                            "adCode:" + storeInfo.getHostCity() + "," +
                            "longitude:" + storeInfo.getLongitude() + "," +
                            "latitude:" + storeInfo.getLatitude();
                    preCheckUserReq.setCaroutCityId(storeInfo.getHostCity());
                } else {
                    finalSubmitReq.extendMsg = "cityName:" + storeInfo.getCityName() + "," +
                            "adCode:" + storeInfo.getHostCity() + "," +
                            "longitude:" + storeInfo.getLongitude() + "," +
                            "latitude:" + storeInfo.getLatitude();
                    preCheckUserReq.setCaroutCityId(storeInfo.getHostCity());
                }
            }
        } else {
            try {
                final MyLocation lastLocation = CacheData.INSTANCE.getLastLocation();
                if (lastLocation != null && lastLocation.notDefault()) {
                    String city = lastLocation.getCity();
                    String cityCode = lastLocation.getCitycode();
                    String longitude = "" + lastLocation.getLon();
                    String latitude = "" + lastLocation.getLat();
                    finalSubmitReq.extendMsg = "cityName:" + city + "," +
                            "adCode:" + cityCode + "," +
                            "longitude:" + longitude + "," +
                            "latitude:" + latitude;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (selectCar != null) {
                preCheckUserReq.setCaroutCityId(selectCar.fromCityId);
            }

        }
        finalSubmitReq.carOutFlag = selectedCar.getType();
        finalSubmitReq.carNo = selectedCar.carNo;

        // On pass, debt over zero shows the arrears dialog. Otherwise a violation debt over zero,
        // with numbers and a message, shows the deposit dialog. Only when neither applies does the
        // flow continue to face detection, and each outcome is recorded in analytics.
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, preCheckUserReq, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp resp) {
                LoadingDialog.dismissLoading();
                //如果umDebtVO不为空并且金额大于0，则代表有欠款；
                HashMap<String, String> map = new HashMap<String, String>(1);
                try {
                    if (resp.umDebtVO != null && Float.parseFloat(resp.umDebtVO.getDebtAmount()) > 0) {
                        showArrearsDialog(resp.umDebtVO.getDebtAmount());
                        map.put("result", "有欠款");

                    } else if (resp.illegalDebtVO != null && Float.parseFloat(resp.illegalDebtVO.getIllegalDebtAmount()) > 0 && resp.illegalDebtVO.getIllegalNoList().size() > 0 && (!TextUtils.isEmpty(resp.illegalDebtVO.getMsg()))) {
                        showIllegalDebtDialog(resp.illegalDebtVO);
                        map.put("result", "未缴纳违章押金");
                    } else {
                        checkFaceDetect(finalSubmitReq);
                        map.put("result", "订车通过");
                    }
                    Statistics.INSTANCE.shortRentOrderEvent(mContext, TextUtils.equals(businessType, "0") ? "rentday_gopay" : "instantmin_gopay", map);

                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparsable debt amount ends up here, and the order is not submitted.
                    ToastUtils.toast(mContext, "用车资格校验失败，请稍后重试");

                }

            }

            @Override
            public void checkFail(String msg) {
                // On failure the server's message is shown and nothing is submitted.
                LoadingDialog.dismissLoading();
                DialogUtils.showMessageDialog(mContext, null, msg, "确定", null);
            }
        }, false);
    }


    /**
     * Java binds && tighter than ||, so each line of the first condition is a selected way
     * together with its completed step, and any one of them submits at once. Otherwise the flow
     * starts the matching step, whose callback later re-enters submitOrder.
     */
    private void handleDeposit(RentSubmitReq submitReq) {
        if (depositWayView.isNonSelfDepositSelected()
                || depositWayView.isZmPayNonSelfSelected() && (!TextUtils.isEmpty(authRequestNo))
                || depositWayView.isPayDepositSelected() && (depositPaidCheck.isPaid())
                || depositWayView.isZmPaySelected() && (!TextUtils.isEmpty(authRequestNo))
                || depositWayView.isWxPaySelected() && (!TextUtils.isEmpty(outOrderNo))) {
            doSubmit(submitReq);
        } else if (depositWayView.isPayDepositSelected() || depositWayView.isNonSelfDepositSelected()) {
            // The deposit page comes back as REQUEST_DEPOSIT, where onActivityResult marks the
            // deposit paid and submits again.
            ZXregisterUtils.newInstance().citicMemberSignApply(mContext,
                    result -> openGuaranteeDeposit(result));
        } else if (depositWayView.isZmPayNonSelfSelected() || depositWayView.isZmPaySelected()) {
            requestFrozenAssets();
        } else if (depositWayView.isWxPaySelected()) {
            LoadingDialog.showLoading(mContext);
            // A non-empty order number is stored and submitOrder runs again; an empty one counts
            // as failure.
            PayUtil.getInstance().checkWechatAuth(mContext, 1, new PayUtil.ResultCallback() {
                @Override
                public void onSuccess(int orderType, String orderInfoNumber) {
                    if (!TextUtils.isEmpty(orderInfoNumber)) {
                        outOrderNo = orderInfoNumber;
                        submitOrder();
                    } else {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mContext, "微信免押失败");
                    }
                }

                @Override
                public void onError(int orderType, String errorMessage) {
                    LoadingDialog.dismissLoading();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogUtils.showNoticeDialog(mContext, errorMessage, "我知道了", null);

                    }
                }
            });
        }
    }

    /**
     * The page is told whether this is a non-zero mode order and whether the car uses the high
     * deposit tier.
     */
    private void openGuaranteeDeposit(Object result) {
        Intent intent = new Intent(mContext, GuaranteeDepositInputActivity.class);
        intent.putExtra(GuaranteeDepositInputActivity.THIRD_CAR_EXTRA, orderManageMode != 0);
        intent.putExtra(GuaranteeDepositInputActivity.HIGH_10W_EXTRA, selectedCar.isNonSelfCarOver10w());
        startActivityForResult(intent, REQUEST_DEPOSIT);
    }

    /**
     * Saves the request for the activity-result path. The check uses type "0" and the pickup city,
     * and the callback result goes to onFaceResult.
     */
    private void checkFaceDetect(RentSubmitReq submitReq) {
        pendingSubmitReq = submitReq;
        CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
        req.setType("0");
        req.setCityId(selectCar.fromCityId);
        FaceAuthHelper.getInstance().checkFaceDetect(mContext,
                null, req, REQUEST_FACE_DETECT, "短租",
                null,
                null,
                null,
                result -> onFaceResult(submitReq,result));
    }

    /**
     * Only a true result continues to the deposit step; false stops the submission without a
     * message.
     */
    private void onFaceResult(RentSubmitReq submitReq,Boolean result) {
        if(result){
            handleDeposit(submitReq);
        }
    }

    /**
     * Sends the order. A null response stops here; otherwise the deposit view is told to open its
     * pay page, OrderCreatedEvent is posted, and the user is sent to payment or to the order
     * detail.
     */
    private void doSubmit(RentSubmitReq submitReq) {
        subs.add(Network.getBNApi().rentSubmit(new OutMessage<>(submitReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(OrderConfirmedActivity.this, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleSubmitResult((RentSubmitResp) o);
                    }

                    void handleSubmitResult(RentSubmitResp rentSubmitResp) {
                        if (null == rentSubmitResp) {
                            return;
                        }
                        depositWayView.openPayPage();
                        EventBus.getDefault().post(new OrderCreatedEvent());
                        // Payment is opened when there is a prepayment, or when online pay is
                        // enabled and the real total is above zero. For example prepay "0", enable
                        // "1" and real "120" open payment, while prepay "0" with enable "0" goes
                        // to the detail page.
                        if ((Double.parseDouble(trialResp.getPrePayPrice()) > 0
                                || (TextUtils.equals(trialResp.onlinePay.getEnableOnlinePay(), "1")))
                                && (Double.parseDouble(trialResp.getPrePayPrice()) > 0
                                || Double.parseDouble(totalPriceReal) > 0)) {
                            Intent intent = new Intent(OrderConfirmedActivity.this, AsynPayRihtNowActivity.class);
                            intent.putExtra("orderInfoNumber", rentSubmitResp.orderNo);
                            intent.putExtra("orderType", "0");
                            intent.putExtra("assoAppName", "order");
                            intent.putExtra("paymentType", "0");
                            intent.putExtra("toDetail", true);
                            intent.putExtra("jump", 10);
                            startActivity(intent);
                            finish();
                        } else {
                            goOrderDetail(rentSubmitResp.orderNo, true);

                        }
                        // Sent on both branches, so listeners of need_updata refresh after any
                        // successful submit.
                        RxBus.getInstance().send("need_updata", "hello RxBus!");
                    }

                    @Override
                    public void _onError(String code, String message) {
                        DialogUtils.showMessageDialog(OrderConfirmedActivity.this.mContext, null, message, "确定", null);
                    }
                }));

    }

    /**
     * Opens the order detail through HomeActivity, flagged as a successful reservation.
     */
    private void goOrderDetail(String orderId, boolean isReserve) {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderId);
        intent.putExtra("reserve_success", isReserve);
        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class, intent);
    }

    /**
     * A cancelled result is ignored. The deposit and face-detection results continue submission
     * without needing data, and the remaining cases read their choice from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled page changes nothing here.
        if (resultCode == RESULT_CANCELED)
            return;
        if (resultCode == RESULT_OK) {

            // The deposit is marked paid only when both deposit checks have loaded; otherwise the
            // result is dropped and nothing is resubmitted.
            if (requestCode == REQUEST_DEPOSIT) {
                if (depositPaidCheck != null && wxDepositStatus != null) {
                    depositPaidCheck.setPaied();
                    depositWayView.setStatusDatas(depositPaidCheck, wxDepositStatus.isShowWxDepositWay());
                    submitOrder();
                }
            } else if (requestCode == REQUEST_FACE_DETECT) {
                if (pendingSubmitReq != null) {
                    handleDeposit(pendingSubmitReq);
                }
            }
            if (null == data) {
                return;
            }

            switch (requestCode) {
                case REQUEST_DISCOUNT:
                    // -1 means no promotion was chosen; the promotion is then cleared and the
                    // order re-priced, but only if one had been selected.
                    selectedDiscountIndex = data.getIntExtra("position", -1);
                    if (selectedDiscountIndex < 0) {//未选择活动

                        if (null != selectedPromotion) {
                            resetPromotion();

                            refreshPrice();
                        }
                    } else {
                        // resetPromotion also drops any coupons, keeping the two exclusive.
                        // Promotion code "01" additionally sends its free and rent days, and
                        // non-numeric day text throws here.
                        resetPromotion();
                        selectedPromotion = promotionList.get(selectedDiscountIndex);

                        RentCarReq.Promotion promotion = new RentCarReq.Promotion();
                        promotion.code = selectedPromotion.getCode();
                        promotion.recordID = selectedPromotion.getRecordID();
                        if (selectedPromotion.getCode().equals("01")) {
                            RentCarReq.ParaMap paraMap = new RentCarReq.ParaMap();
                            paraMap.freeDay = Integer.parseInt(selectedPromotion.getFreeDay().trim());
                            paraMap.rentDay = Integer.parseInt(selectedPromotion.getRentDay().trim());
                            promotion.paraMap = paraMap;
                        }

                        promotionReqList.add(promotion);
                        refreshPrice();
                        // The promotion row shows the chosen promotion's description right away,
                        // while the new price arrives asynchronously.
                        updateDiscountDesc(promotionIndex, selectedPromotion.getDesc());
                    }
                    break;
                case REQUEST_PARK:
                    // A park with a name becomes both the shown pickup store and the point used by
                    // the next trial.
                    backPark = (ParkBean) data.getSerializableExtra("park_info");
                    if (null != backPark && !TextUtils.isEmpty(backPark.getParkName())) {
                        takeCarStoreView.setText(backPark.getParkName());
                        refreshPrice();
                    }
                    break;
                case REQUEST_COUPON:

                    // An empty result clears the previous selection and re-prices, but only if
                    // something was selected. A non-empty one replaces the selection and rebuilds
                    // the request lists: CX coupons become reduce codes, and NC coupons their
                    // sequence.
                    List<RentTrialResp.CxCouponListBean> couponListBeans = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                    if (couponListBeans.size() == 0) {
                        if (selectedNewCoupons.size() != 0) {
                            resetPromotion();
                            refreshPrice();
                        }
                    } else {
                        selectedDiscountIndex = -1;
                        resetPromotion();

                        selectedNewCoupons.clear();
                        selectedNewCoupons.addAll(couponListBeans);
                        for (int i = 0; i < selectedNewCoupons.size(); i++) {

                            RentTrialResp.CxCouponListBean couponListBean = selectedNewCoupons.get(i);
                            if (TextUtils.equals(couponListBean.getCouponType(), "CX")) {
                                RentCarReq.ReduceCode reduceCode = new RentCarReq.ReduceCode();
                                try {
                                    // A non-numeric amount is printed and the code is still added
                                    // with the default amount.
                                    reduceCode.amount = Integer.parseInt(couponListBean.getCouponMoney().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                reduceCode.feeCode = couponListBean.getCouponCode();
                                reduceCodeReqList.add(reduceCode);

                            } else if (TextUtils.equals(couponListBean.getCouponType(), "NC")) {
                                newCouponReqList.add(couponListBean.getCouponSeq());
                            }
                        }
                        refreshPrice();
                    }
                    break;

                case REQUEST_CHOOSE_CITY:
                    // The order is re-priced only for a city different from the current return
                    // city; syncReturnCity applies it while the next request is built.
                    backCity = data.getParcelableExtra("OpenedCityBean");
                    try {
                        if (null != backCity && !TextUtils.equals(backCity.getCityId(), selectCar.toCityId)) {
                            backCityView.setText(backCity.getCityName());
                            refreshPrice();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Writes the text into the bean and puts that same bean back at its index before notifying the
     * adapter; a negative index does nothing, and an out-of-range index is caught.
     */
    private void updateDiscountDesc(int discountIndex, String desc) {
        try {
            if (null != discountList && discountList.size() > 0) {
                if (discountIndex >= 0) {
                    DiscountListBean bean = discountList.get(discountIndex);
                    bean.setDesc(desc);
                    discountList.remove(discountIndex);
                    discountList.add(discountIndex, bean);
                    discountAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the valid coupon count on the coupon row without notifying; onTrialResult notifies the
     * adapter afterwards.
     */
    private void updateInvalidCount(int num) {
        try {
            if (null != discountList && discountList.size() > 0) {
                if (couponIndex >= 0) {
                    DiscountListBean bean = discountList.get(couponIndex);
                    bean.setInvalid(num);
                    discountList.remove(couponIndex);
                    discountList.add(couponIndex, bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the promotion and its row text, then clears selected coupons, reduce codes O1906 to
     * O1908 and the NC list. The i-- keeps the scan correct: [O1906, X, O1907] becomes [X].
     */
    private void resetPromotion() {
        if (null != selectedPromotion) {
            selectedPromotion = null;

            promotionReqList.clear();
            updateDiscountDesc(promotionIndex, "");
        }

        if (selectedNewCoupons.size() > 0) {
            selectedNewCoupons.clear();
            for (int i = 0; i < reduceCodeReqList.size(); i++) {
                RentCarReq.ReduceCode reduceCode = reduceCodeReqList.get(i);
                if (reduceCode.feeCode.equals("O1906") || reduceCode.feeCode.equals("O1907") || reduceCode.feeCode.equals("O1908")) {

                    reduceCodeReqList.remove(i);
                    i--;
                }
            }

            newCouponReqList.clear();

            updateDiscountDesc(couponIndex, "");
        }
    }

    /**
     * Skips rows whose code starts with O19 and rows that are optional fees. A row without a
     * formula gets a "-" prefix: formula "" with total "30" gives "-30元", and formula "100x3" with
     * total "300" gives "300元".
     */
    public ArrayList<CostDetailsBean> buildCostDetails() {
        ArrayList<CostDetailsBean> detailsBeans = new ArrayList<>();
        if (null != simulaFeeList && simulaFeeList.size() > 0) {
            for (int i = 0; i < simulaFeeList.size(); i++) {
                SimulaFeeListBean bean = simulaFeeList.get(i);
                if ((bean.getCode() != null && bean.getCode().startsWith("O19")) || (optionalFeeCodes().size() > 0 && optionalFeeCodes().contains(bean.getCode())))
                    continue;
                CostDetailsBean detailsBean;
                if (TextUtils.equals("O1905", bean.getCode())) {
                    detailsBean = new CostDetailsBean();
                    detailsBean.setCostCode(bean.getCode());
                    detailsBean.setCostDesc(bean.getName());
                    detailsBean.setCostCalcFomula("");
                    detailsBean.setCostTotal("-" + totalDiscount + "元");
                    detailsBean.setColor("#0692fe");
                    detailsBeans.add(detailsBean);
                } else {
                    detailsBean = new CostDetailsBean();
                    detailsBean.setCostCode(bean.getCode());
                    detailsBean.setCostDesc(bean.getName());
                    detailsBean.setCostCalcFomula(TextUtils.isEmpty(bean.getPriceCalcFomula()) ? "" : bean.getPriceCalcFomula());
                    detailsBean.setCostTotal((TextUtils.isEmpty(bean.getPriceCalcFomula()) ? "-" : "") + bean.getTotalPrice() + "元");
                    detailsBeans.add(detailsBean);
                }

            }
        }
        return detailsBeans;
    }

    /**
     * Codes from the trial's optional fee list; buildCostDetails uses them to keep add-ons out of
     * the cost rows.
     */
    public List<String> optionalFeeCodes() {
        List<String> feeCodes = new ArrayList<>();
        if (null != trialResp && null != trialResp.getOptionalFeeList() && trialResp.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getOptionalFeeList().size(); i++) {
                feeCodes.add(trialResp.getOptionalFeeList().get(i).getCode());
            }
        }
        return feeCodes;
    }

    /**
     * Sets each optional fee's isSelect to whether its code is in feeCodes, so the service adapter
     * starts with the current selection.
     */
    public void markOptionalSelected(List<String> feeCodes) {
        for (int i = 0; i < optionalFeeList.size(); i++) {
            OptionalFeeListBean feeBean = optionalFeeList.get(i);
            if (feeCodes.contains(feeBean.getCode())) {
                feeBean.isSelect = true;
            } else {
                feeBean.isSelect = false;
            }
        }

    }

    /**
     * Confirm opens the page for the row the user tapped; choosing something there then clears the
     * other kind through resetPromotion.
     */
    private SimpleTextDialog.EventListener dialogEventListener = new SimpleTextDialog.EventListener() {
        @Override
        public void onConfirm() {
            if (null == selectedPromotion) {
                openDiscountPage();
            } else {
                openCouponPage();
            }
        }
    };

    /**
     * Cancels a pending trial, releases the picture helper and clears the shared handler, so no
     * delayed notice selection runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        this.carModelPicsHelper.destroy();

        if (sharedHandler != null) {
            sharedHandler.removeCallbacksAndMessages(null);
            sharedHandler = null;
        }
    }

    /**
     * The back key finishes with RESULT_OK, the same as the title bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each toggle updates the item's flag and optionalCodes, then re-prices; because
     * isRecalculating is then true, the edited list is kept. Exceptions are printed and the price
     * is left unchanged.
     */
    private OptionalServiceListAdapter.UpdateTotalPriceListener updatePriceListener = new OptionalServiceListAdapter.UpdateTotalPriceListener() {
        @Override
        public void onIncreaseCost(int position, String feeCode) {
            try {
                optionalFeeList.get(position).isSelect = true;
                optionalCodes.add(feeCode);

                refreshPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReduceCost(int position, String feeCode) {
            try {
                optionalFeeList.get(position).isSelect = false;
                optionalCodes.remove(feeCode);
                refreshPrice();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Collects analytics for the pay tap. Non-zero modes record the car, the owner and the offline
     * deposit; mode 0 records the chosen deposit way label. Any exception, such as missing deposit
     * data, is printed and no event is sent.
     */
    final void trackPayEvent() {
        try {
            HashMap<String, String> eventMaps = new HashMap<>(5);
            if (null != selectCar)
                eventMaps.put("cityName", selectCar.fromCityName);
            if (orderManageMode != 0) {
                if (null != selectedCar) {
                    eventMaps.put("carTypeName", selectedCar.getModelName());
                    eventMaps.put("ownerName", selectedCar.getUmOwnerName());
                }
                eventMaps.put("depositAmount", nonselfDepositResp.getOfflineDeposit());
                Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_cooperation_clickPayOrder", eventMaps);
            } else {
                eventMaps.put("ownership", "自营");
                if (depositWayView != null) {
                    if (depositWayView.isAnyDepositSelected()) {
                        if (depositWayView.isZmPaySelected()) {
                            eventMaps.put("deposit", "芝麻免押");
                        } else if (depositWayView.isWxPaySelected()) {
                            eventMaps.put("deposit", "微信支付分免押");
                        } else if (depositWayView.isPayDepositText()) {
                            eventMaps.put("deposit", "去缴纳押金");
                        } else {
                            eventMaps.put("deposit", "已缴纳押金");
                        }
                    }

                }
                Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_clickPayOrder", eventMaps);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
