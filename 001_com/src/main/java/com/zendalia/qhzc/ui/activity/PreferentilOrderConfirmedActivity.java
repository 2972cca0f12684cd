/*
 * Confirms a rental order and takes it to payment. Loading is a chain: the carefree-service flag,
 * the deposit-way status and the deposit-paid check run in turn, and then a trial-price request
 * whose response fills the page through renderPage. Changes made by the user (optional services,
 * promotion or coupons, the enterprise toggle, return city, pick-up park) edit the shared request
 * lists or selectCar and call refreshTrialPrice, which re-prices and updates only the price views.
 * Paying runs submitRentOrder, then the qualification check, face detection and the deposit check,
 * and finally createOrder. The deposit steps re-enter submitRentOrder once they obtain an auth
 * number.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import cn.com.gallelia.fszl.event.EmptyModelP;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.FaceAuthHelper;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalDiscountListAdapter;
import com.zendalia.qhzc.adapter.OptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.DiscountListBean;
import com.zendalia.qhzc.bean.SelectCarBean;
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
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.DepositWayView;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;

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
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.PromotionListBean;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.CustomMadeCalcResp.SimulaFeeListBean;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.PayUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

/**
 * 优惠订单确认页
 */
public class PreferentilOrderConfirmedActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    /**
     * 传递 业务类型 的key
     */
    public static final String BUSINESS_TYPE_KEY = "businessType";
    /**
     * 是否人工取还标识 的key
     */
    public static final String IS_MAN_MADE_KEY = "isManMade";
    /**
     * 套餐说明文字 的key
     */
    public static final String MEAL_TEXT_KEY = "MealText";
    /**
     * 人工取还说明文字 的key
     */
    public static final String MAN_MADE_TEXT_KEY = "ManMadeText";
    /**
     * 人工取还联系电话 的key
     */
    public static final String MAN_MADE_PHONE_KEY = "ManMadePhone";
    /**
     * 传递 是否自营的key
     */
    public static final String ORDER_MANAGE_TYPE_KEY = "orderManageType";

    /**
     * Extras read only by submitRentOrder and copied unchanged into the submit request.
     */
    public static final String TRANS_CITY_CODE_KEY = "transCityCode";
    public static final String REDUCE_AMOUNT_KEY = "reduceAmount";
    public static final String PICK_CAR_MAX_DAYS_KEY = "pickCarMaxDays";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQUEST_FACE_DETECT is handed to FaceAuthHelper instead.
     */
    public static final int REQUEST_SELECT_COUPON = 200;
    public static final int REQUEST_VIOLATION_DEPOSIT = 500;
    public static final int REQUEST_PICK_PARK = 700;
    public static final int REQUEST_FACE_DETECT = 600;
    /**
     * Key of the EnterpriseBenefitsBean extra that renderPage reads to show the enterprise row and
     * set the two enterprise flags.
     */
    public static final String ENTERPRISE_DISCOUNT_KEY = "enterprise_discount";
    private static final int REQUEST_SELECT_DISCOUNT = 100;
    private static final int REQUEST_SELECT_CITY = 400;
    /**
     * These four lists are the selection part of every trial request. initRequestLists creates
     * them on the first load only. After that the selection handlers mutate them in place, so each
     * refresh sends the current choice.
     */
    private List<String> optionalCodeList;
    private List<RentCarReq.Promotion> rentPromotions;
    private List<RentCarReq.ReduceCode> reduceCodes;
    private List<String> newCouponIds;
    private TitleView titleView;
    private ImageView headBackView;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView plateNoView;
    private TextView carInfoView;
    private TextView rentDaysView;
    private TextView takeCarStoreView;
    private TextView takeCarDateTimeView;
    private TextView rentalContractView;
    private NoScrollListView optionalServiceList;
    private NoScrollListView optionalBaseList;
    private OptionalServiceListAdapter optionalServiceAdapter;
    private CostDetailsAdapter2 costDetailAdapter;
    private NoScrollListView optionalDiscountList;
    private LinearLayout springHintLayout;
    private OptionalDiscountListAdapter discountAdapter;
    private TextView totalCostView;
    private TextView companyDiscountView;
    private TextView goToPayView;
    /**
     * For short rent this is the carInfo extra; for instant rent it is built once from the
     * carListBean extra. submitRentOrder reads its type and carNo.
     */
    private CarList.ModelListBean carModel;
    /**
     * Holds the trip: cities, parks, coordinates and times. It is changed in place by a chosen
     * park or return city, and many handlers read it, so it must be set before renderPage or any
     * click runs.
     */
    private SelectCarBean selectCar;
    /**
     * The latest trial response. renderPage, openTakeCarParks, submitRentOrder and createOrder all
     * read it, so they need at least one successful trial.
     */
    private RentTrialResp trialResp;
    /**
     * Per-trial lists taken from trialResp on every response: displayed optional fees, simulated
     * fee lines, promotions and coupons, with new-type coupons appended to cxCouponList.
     */
    private List<OptionalFeeListBean> optionalFeeList;
    private List<SimulaFeeListBean> simulaFeeList;
    private List<PromotionListBean> promotionList;
    private List<RentTrialResp.CxCouponListBean> cxCouponList;
    private TextView noticeView;
    private TextView takeCityView;
    private TextView backCityView;
    private TextView mealTextView;
    private TextView manMadeTextView;
    private FrameLayout manMadeLayout;
    /**
     * City list for the return-city picker, fetched by chooseBackCity on first use and reused
     * afterwards.
     */
    private ArrayList<OpenedCityBean> openedCities;
    private LinearLayout backCarStoreLayout;
    private FrameLayout enterpriseLayout;
    /**
     * Set in renderPage from the intent; onEnterpriseClick reads its discount text.
     */
    private EnterpriseBenefitsBean enterpriseBenefits;
    /**
     * aliFreezeAuth
     */
    private String authRequestNo;
    /**
     * wechatFreezeAuth
     */
    private String outOrderNo;
    /**
     * 业务类型，0短租 4即租
     */
    private String businessType;
    /**
     * Both deposit results must be non-null before renderPage configures depositWayView or a paid
     * deposit can be applied in onActivityResult.
     */
    private DepositPaidCheckResp depositPaidCheck;
    private WxDepositWayStatusResp wxDepositWayStatus;
    /**
     * Refund-rule text loaded in parallel with the pricing chain; renderPage shows it only if it
     * has arrived by then.
     */
    private String reinurseDesc;
    private String needRecommend;
    /**
     * The return city from the intent or the city picker, applied to selectCar by updateReturnCity
     * on the next request build.
     */
    private OpenedCityBean returnCity;
    /**
     * The park picked from the take-car park list; buildShortRentRequest uses it as both the
     * pick-up and the return point.
     */
    private ParkBean returnPark;
    private String returnParkName;
    /**
     * Made empty in getSuccessView. submitRentOrder turns each entry into a reduce code with fee
     * code O1905.
     */
    private List<RentTrialResp.CouponListBean> couponList;
    /**
     * 担保方式
     */
    DepositWayView depositWayView;
    /**
     * 减免费用合计文本
     */
    private String reduceFeeText;

    /**
     * Subscription of the latest trial request only. Each call of requestRentTrial replaces it,
     * while the other requests go into subs.
     */
    private Subscription subscription;
    /**
     * Copied from the trial response, shown as the total and sent with the order. createOrder also
     * tests totalPriceReal to skip the pay screen.
     */
    private String totalPrice;
    private String totalPriceReal;
    /**
     * Submit request kept across the face-detection screen so that REQUEST_FACE_DETECT can resume
     * with checkDepositThenSubmit.
     */
    private RentSubmitReq pendingSubmit;
    /**
     * Positions of the promotion row and the coupon row in discountList, or -1 when that row was
     * not added; updateDiscountDesc ignores -1.
     */
    private int discountIndex = -1;
    private int couponIndex = -1;
    /**
     * 价格是否正在更新
     */
    private boolean isPriceRefreshing = false;
    /**
     * Index into promotionList returned by the promotion selector and passed back as its current
     * selection; -1 means none.
     */
    private int selectedPromotionIndex = -1;
    private PromotionListBean selectedPromotion;
    /**
     * Coupons picked in the coupon selector. A promotion and coupons are kept mutually exclusive
     * by onDiscountItemClick and the result handlers.
     */
    private ArrayList<RentTrialResp.CxCouponListBean> selectedCoupons = new ArrayList<>();
    /**
     * 优惠券金额
     */
    private int discountAmount = 0;
    private TextView reinurseView;
    private TextView orderManageTypeView;
    private ImageView takeStoreIcon;
    private LinearLayout takeStoreLayout;
    private TextView takeDescView;
    private ImageView takeCarIcon;
    private TextView reinurseDescView;
    /**
     * Set only by buildInstantRentRequest; short-rent orders leave it null.
     */
    private String plateNo;
    /**
     * 是否默认选中无忧服务
     */
    private String carefreeFlag = "Y";
    /**
     * 是否关联企业用车 0 没关联 1 关联
     */
    public String orderRelationType = "0";
    /**
     * Toggling this box switches orderRelationType through onEnterpriseSwitched, whether the user
     * taps it or onEnterpriseClick sets it.
     */
    private CheckBox enterpriseCheckBox;
    private TextView enterpriseView;
    private RelativeLayout enterpriseRow;
    /**
     * 企业用车 是否支持活动
     */
    public boolean enterpriseActivityFlag = false;
    /**
     * 企业用车 是否支持优惠券
     */
    public boolean enterpriseCouponFlag = false;
    /**
     * Rows of the discount list: type 100 is the promotion row and type 200 the coupon row, built
     * in renderPage.
     */
    private ArrayList<DiscountListBean> discountList;

    /**
     * Builds the trial request for business type 0. selectCar is read again from the dayInfo extra
     * on every call, and then a chosen park and return city are applied to it, so both survive
     * each refresh.
     */
    private RentCarReq buildShortRentRequest() {
        // Must run first so that the lists copied into the request below are non-null.
        initRequestLists();

        Intent activityIntent = getIntent();

        carModel = (CarList.ModelListBean) activityIntent.getSerializableExtra("carInfo");
        Log.d("ckp","mCarListBean:"+carModel.toString());
        selectCar = (SelectCarBean) activityIntent.getSerializableExtra("dayInfo");
        String productId = activityIntent.getStringExtra("packageId");
        String customProductId = activityIntent.getStringExtra("customPackageId");
        needRecommend = activityIntent.getStringExtra("needRecommend");
        //已选择网点
        if (this.returnPark != null && !TextUtils.isEmpty(this.returnPark.getParkNo()) &&
                !TextUtils.isEmpty(this.returnPark.getParkName())) {
            // A picked park becomes both the take and the return point, and its coordinates are
            // used for both ends.
            selectCar.fromDeptNo = this.returnPark.getParkNo();
            selectCar.fromDeptName = this.returnPark.getParkName();
            selectCar.toDeptNo = this.returnPark.getParkNo();
            selectCar.toDeptName = this.returnPark.getParkName();
            selectCar.startLating = this.returnPark.getLatitude();
            selectCar.startlongtitue = this.returnPark.getLongitude();
            selectCar.endLating = this.returnPark.getLatitude();
            selectCar.endlongtitue = this.returnPark.getLongitude();
        }
        // Runs after the park step: a return city in another city clears toDeptNo. For example,
        // with park P in city A and return city B, the request keeps carOutPointId P and sends a
        // null carInPointId.
        updateReturnCity();

        RentCarReq request = new RentCarReq();
        request.orderManageType = "0";
        if (carModel != null) {
            request.carModel = carModel.getCarModel();
            request.carOutFlag = carModel.getType();
        }
        request.rentProduct = productId;
        // Times are copied only when fromTime is non-empty; toTime is taken along without its own
        // check.
        if (selectCar != null && !TextUtils.isEmpty(selectCar.fromTime)) {
            request.carOutDateTimeOrder = this.selectCar.fromTime;
            request.carInDateTimeOrder = this.selectCar.toTime;
        }
        request.needRecommend = needRecommend;
        request.optionalCodeList = optionalCodeList;
        request.promotionList = rentPromotions;
        request.reduceCodeList = reduceCodes;
        request.customPackageId = customProductId;
        request.newCouponList = newCouponIds;
        request.orderRelationType = orderRelationType;
        request.setBusinessTypeAfterRent();
        if (selectCar != null) {
            request.carOutCityId = selectCar.fromCityId;
            request.carInCityId = selectCar.toCityId;
            request.carOutPointId = selectCar.fromDeptNo;
            request.carInPointId = selectCar.toDeptNo;
        }
        return request;
    }

    /**
     * Builds the trial request for business type 4. carModel and selectCar are created from the
     * intent only while null, so the first call builds them and later refreshes reuse them with
     * any return-city change applied. The carListBean extra must be present.
     */
    private RentCarReq buildInstantRentRequest() {
        initRequestLists();

        Intent activityIntent = getIntent();
        SearchCarByParkNoResp.CarListBean carListBean =
                (SearchCarByParkNoResp.CarListBean) activityIntent.getSerializableExtra("carListBean");
        if (carModel == null) {
            carModel = new CarList.ModelListBean();
            carModel.setModelPic(carListBean.getCarPhotoUrl1());
            carModel.setModelName(carListBean.getCarModelName());
            carModel.setFeatureName(carListBean.getFeatureName());
            // Type "0" is later sent as carOutFlag by submitRentOrder.
            carModel.setType("0");
            carModel.carNo = carListBean.getCarNo();
        }
        if (selectCar == null) {
            selectCar = new SelectCarBean();
            selectCar.setRentDay(activityIntent.getStringExtra("rentDay"));
            selectCar.setFromCityId(activityIntent.getStringExtra("adCode"));
            selectCar.setToCityId(activityIntent.getStringExtra("adCode"));
            selectCar.fromCityName = activityIntent.getStringExtra("cityName");
            selectCar.toCityName = activityIntent.getStringExtra("cityName");
            selectCar.startDetailAddressName = activityIntent.getStringExtra("startDetailAddressName");
            // The same lat/lon and adCode serve as both start and end, so an instant rent starts
            // as a same-place round trip until a return city is chosen.
            selectCar.endLating = activityIntent.getStringExtra("lat");
            selectCar.endlongtitue = activityIntent.getStringExtra("lon");
            selectCar.startLating = activityIntent.getStringExtra("lat");
            selectCar.startlongtitue = activityIntent.getStringExtra("lon");
            selectCar.fromCityId = activityIntent.getStringExtra("adCode");
            selectCar.toCityId = activityIntent.getStringExtra("adCode");
            selectCar.selectCityLat = activityIntent.getStringExtra("citylat");
            selectCar.selectCityLon = activityIntent.getStringExtra("citylon");
        }
        updateReturnCity();
        plateNo = carListBean.getCarPlateNo();

        RentCarReq request = new RentCarReq();
        request.orderManageType = "0";
        request.carModel = activityIntent.getStringExtra("carModel");
        request.plateNo = this.plateNo;
        request.carNo = this.carModel.carNo;
        String parkNo = activityIntent.getStringExtra("parkNo");

        // One parkNo fills both the out and in points; without it both stay unset.
        if (!TextUtils.isEmpty(parkNo)) {
            request.carInPointId = parkNo;
            request.carOutPointId = parkNo;
        }
        request.carOutCityId = selectCar.fromCityId;
        request.carInCityId = selectCar.toCityId;

        String customProductId = activityIntent.getStringExtra("customPackageId");
        // Product, package and rent day are set only when their extras are non-empty, leaving the
        // request defaults otherwise.
        if (!TextUtils.isEmpty(customProductId)) {
            request.customPackageId = customProductId;
        }

        String productId = activityIntent.getStringExtra("rentProductID");
        if (!TextUtils.isEmpty(productId)) {
            request.rentProduct = productId;
        }

        String rentDay = activityIntent.getStringExtra("rentDay");
        if (!TextUtils.isEmpty(rentDay)) {
            request.rentDay = rentDay;
        }
        request.orderRelationType = orderRelationType;
        request.optionalCodeList = optionalCodeList;
        request.promotionList = rentPromotions;
        request.reduceCodeList = reduceCodes;
        request.newCouponList = newCouponIds;
        request.setBusinessTypeNowRent();
        return request;
    }

    /**
     * Applies the return city only when it differs from the current toCityId. It also clears
     * toDeptNo, so a return park from the old city is not sent with the new one.
     */
    private void updateReturnCity(){
        if (this.returnCity != null
                && !TextUtils.equals(this.returnCity.getCityId(), this.selectCar.toCityId)) {
            //设置还车城市
            this.selectCar.toCityId = this.returnCity.getCityId();
            this.selectCar.toCityName = this.returnCity.getCityName();
            this.selectCar.endlongtitue = this.returnCity.getLongitude();
            this.selectCar.endLating = this.returnCity.getLatitude();
            this.selectCar.toDeptNo = null;
        }
    }

    /**
     * Creates fresh lists only while no refresh has happened; isPriceRefreshing is set true only
     * in refreshTrialPrice. When carefreeFlag is "Y" the option list starts with I1310, and
     * markOptionalSelected later shows it ticked.
     */
    private void initRequestLists() {
        if (!isPriceRefreshing) {
            optionalCodeList = new ArrayList<>();
            if (TextUtils.equals("Y", this.carefreeFlag)) {
                //默认选中无忧服务
                optionalCodeList.add("I1310");
            }
            rentPromotions = new ArrayList<>();
            reduceCodes = new ArrayList<>();
            newCouponIds = new ArrayList<>();
        }
    }

    private void refreshTrialPrice() {
        showProgressDialog("更新数据中...");
        // Set before the request so that the builders keep the edited lists and the response
        // handler updates only price views instead of the whole page.
        isPriceRefreshing = true;
        requestRentTrial();
    }

    @Override
    protected void getDataFromServer() {
        // The return-car info is read synchronously before the two server requests start. The
        // carefree request begins the chain that ends in the trial; the refund text request runs
        // on its own.
        loadReturnCarInfo();
        loadCarefreeService();
        loadReinurseDesc();
    }

    private void loadReturnCarInfo() {
        // An empty extra leaves any earlier return city in place.
        OpenedCityBean city = getIntent().getParcelableExtra("return_car_city");
        if (city != null) {
            this.returnCity = city;
        }
        ParkBean park = (ParkBean) getIntent().getSerializableExtra("return_car_park");
        if (park != null && !TextUtils.isEmpty(park.getParkName())) {
            this.returnParkName = park.getParkName();
        }
    }

    private void requestRentTrial() {
        RentCarReq request = null;
        businessType = getIntent().getStringExtra(BUSINESS_TYPE_KEY);
        // The builder is picked by business type: "0" short rent, "4" instant rent. Any other
        // value shows a toast and puts the page into the error state.
        if (TextUtils.equals("0", businessType)) {
            request = buildShortRentRequest();
            boolean isSelected = false;
            if (optionalCodeList != null && optionalCodeList.size() > 0) {
                isSelected = optionalCodeList.contains("I1310");
            }
            HashMap<String, String> properties = new HashMap<>(1);
            properties.put("status", isSelected ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_bookday");
        } else if (TextUtils.equals("4", businessType)) {
            request = buildInstantRentRequest();
            boolean isSelected = false;
            if (optionalCodeList != null && optionalCodeList.size() > 0) {
                isSelected = optionalCodeList.contains("I1310");
            }
            HashMap<String, String> properties = new HashMap<>(1);
            properties.put("status", isSelected ? "选中" : "未选中");
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "wyfw_instantday");
        } else {
            ToastUtils.makeToast(mContext, "businessType is empty");
            getStateView().setCurState(MyStateView.ResultState.ERROR);
        }
        // Replaces the stored subscription, so onDestroy can cancel the request still running.
        subscription = Network.getBNApi().rentTrial(new OutMessage<>(request))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber(this, false) {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((RentTrialResp) response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh only shows the message and keeps the page; a failed
                        // first load also switches to the error state.
                        PreferentilOrderConfirmedActivity.this.dismissProgressDialog();
                        PreferentilOrderConfirmedActivity.this.showErrordialog(e.getMessage(), false);
                        if (!isPriceRefreshing) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }

                    // Stores the response parts shared by the other methods. On the first load it
                    // only switches the state view to SUCCESS; renderPage, called from
                    // getSuccessView, reads these fields. On a refresh it updates the price views
                    // in place.
                    public void handleResponse(RentTrialResp response) {
                        trialResp = response;
                        optionalFeeList = trialResp.getOptionalAllFeeList();
                        simulaFeeList = trialResp.getSimulaFeeList();
                        reduceFeeText = formatReduceFee(trialResp);
                        promotionList = trialResp.getPromotionList();
                        cxCouponList = trialResp.getCxCouponList();
                        // New-type coupons are merged into cxCouponList before the valid-coupon
                        // count below uses it.
                        appendNewCoupons();

                        if (!isPriceRefreshing) {
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);//不需要加loading效果
                        } else {//刷新价格
                            PreferentilOrderConfirmedActivity.this.dismissProgressDialog();
                            totalPrice = trialResp.getTotalPrice();
                            totalPriceReal = trialResp.getTotalPriceReal();
                            totalCostView.setText(totalPrice);
                            //显示企业优惠
                            try {
                                // An unparsable enterprise discount amount hides the line rather
                                // than failing the refresh.
                                if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) &&
                                        Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                                    companyDiscountView.setVisibility(View.VISIBLE);
                                    companyDiscountView.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
                                } else {
                                    companyDiscountView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                companyDiscountView.setVisibility(View.GONE);
                            }
                            //设置即时租车取还车时间
                            if (TextUtils.equals("4", businessType)) {
                                // Only instant rent re-reads the times here, since its times come
                                // from the trial response.
                                takeCarDateTimeView.setText(DateUtils2.formatChineseDateTime(trialResp.getCarOutDateTimeOrder())
                                        + " - " + DateUtils2.formatChineseDateTime(trialResp.getCarInDateTimeOrder()));
                            }
                            if (costDetailAdapter != null) {
                                costDetailAdapter.updateData(buildCostDetails());//更新明细
                            }
                            // updateCouponInvalid does not notify the adapter itself; the
                            // notifyDataSetChanged below, or the one in updateDiscountDesc,
                            // redraws the row.
                            updateCouponInvalid(countValidCoupons());//更新可用优惠券数量
                            if (!TextUtils.isEmpty(reduceFeeText)) {
                                // Shows the summed reduce fee, such as "-30.0元", on the coupon
                                // row.
                                updateDiscountDesc(couponIndex, reduceFeeText);
                            }
                            if (discountAdapter != null) {
                                discountAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Copies each new-type coupon into a CxCouponListBean so that the coupon selector shows one
     * list. The coupon id becomes couponSeq, and illustrate fills both desc and remark.
     * cxCouponList must already be a list whenever new coupons arrive.
     */
    private void appendNewCoupons() {
        if (trialResp == null || trialResp.getNewCouponList() == null || trialResp.getNewCouponList().size() == 0) {
            return;
        }
        List<RentTrialResp.NewCouponListBean> newCouponList = trialResp.getNewCouponList();
        if (newCouponList != null && newCouponList.size() > 0) {
            for (int i = 0; i < newCouponList.size(); i++) {
                RentTrialResp.NewCouponListBean newCoupon = newCouponList.get(i);
                RentTrialResp.CxCouponListBean cxCouponListBean = new RentTrialResp.CxCouponListBean();
                cxCouponListBean.setCouponMoney(newCoupon.getCouponAmount());
                cxCouponListBean.setName(newCoupon.getCouponName());
                cxCouponListBean.setDesc(newCoupon.getIllustrate());
                cxCouponListBean.isShare = newCoupon.getIsShare();
                cxCouponListBean.setCouponType(newCoupon.getCouponType());
                cxCouponListBean.setCouponCode(newCoupon.getCouponCode());
                cxCouponListBean.setStaValidityDate(newCoupon.getStaValidityDate());
                cxCouponListBean.setEndValidityDate(newCoupon.getEndValidityDate());
                cxCouponListBean.setRemark(newCoupon.getIllustrate());
                cxCouponListBean.setValid(newCoupon.getValid());
                cxCouponListBean.setCouponSeq(newCoupon.getCouponId());
                cxCouponListBean.setLimitMessage(newCoupon.getLimitMessage());
                cxCouponList.add(cxCouponListBean);
            }
        }
    }

    /**
     * Adds the totalPrice of each reduce fee as a double and formats the sum as a negative yuan
     * amount. For example, "10" and "20.5" give "-30.5元", and "10" and "20" give "-30.0元" because
     * double printing keeps the ".0". A null or empty list, or any unparsable value, gives "".
     */
    private String formatReduceFee(RentTrialResp trialResp) {
        if (trialResp != null && trialResp.getReduceFeeList() != null
                && trialResp.getReduceFeeList().size() > 0) {
            try {
                double sum = 0;
                List<RentTrialResp.ReduceFeeListBean> lists = trialResp.getReduceFeeList();
                for (RentTrialResp.ReduceFeeListBean bean : lists) {
                    double value = Double.parseDouble(bean.getTotalPrice());
                    sum += value;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("-");
                sb.append(sum);
                sb.append("元");
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Reads the Global_carefree_service dictionary. Both success and failure continue to
     * loadDepositWayStatus, so this flag never blocks the chain.
     */
    private void loadCarefreeService() {
        ReinurseInfoReq request = new ReinurseInfoReq();
        request.dictId = "Global_carefree_service";
        subs.add(Network.getBNApi().findGlobalAttr(new OutMessage<>(request))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((ReinurseInfoResp) response);
                    }

                    public void handleResponse(ReinurseInfoResp response) {
                        if (response.getList() != null && response.getList().size() > 0) {
                            ReinurseInfoResp.ListBean bean = response.getList().get(0);
                            // Only the first entry counts; a value other than "Y" turns off the
                            // default carefree selection in initRequestLists.
                            carefreeFlag = bean.getDesc();
                        }
                        loadDepositWayStatus();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        loadDepositWayStatus();
                    }
                }));
    }

    /**
     * Picks the city for the Wx deposit-way query: fromCityId of the dayInfo extra for type "0",
     * the adCode extra for type "4". With no city, or when the request fails, the chain goes on
     * with wxDepositWayStatus left null, and renderPage then leaves depositWayView unconfigured.
     */
    private void loadDepositWayStatus() {
        String cityId = "";
        if (TextUtils.equals(getIntent().getStringExtra(BUSINESS_TYPE_KEY), "0")) {
            // Also sets selectCar early for short rent; buildShortRentRequest reads it again
            // anyway.
            this.selectCar = (SelectCarBean) getIntent()
                    .getSerializableExtra("dayInfo");
            if (selectCar != null && !TextUtils.isEmpty(selectCar.fromCityId)) {
                cityId = selectCar.fromCityId;
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("businessType"), "4")) {
            cityId = getIntent().getStringExtra("adCode");
        }

        if (TextUtils.isEmpty(cityId)) {
            loadDepositPaidCheck();
            return;
        }
        WxDepositWayStatusReq request = new WxDepositWayStatusReq();
        request.setCityId(cityId);
        subs.add(Network.getBNApi().checkUnneedDepsoit(new OutMessage<>(request))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((WxDepositWayStatusResp) response);
                    }

                    public void handleResponse(WxDepositWayStatusResp resp) {
                        wxDepositWayStatus = resp;
                        loadDepositPaidCheck();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        loadDepositPaidCheck();
                    }
                }));
    }

    /**
     * Only short rent loads refund text. The dictionary id depends on whether the orderManageType
     * extra is 0. Failures are ignored, which leaves the text hidden.
     */
    private void loadReinurseDesc() {
        if (TextUtils.equals(getIntent().getStringExtra(BUSINESS_TYPE_KEY), "0")) {
            ReinurseInfoReq request = new ReinurseInfoReq();
            if (getIntent().getIntExtra(ORDER_MANAGE_TYPE_KEY, 0) == 0) {
                request.dictId = "self_order_confirm_text_rreservation_short";
            } else {
                request.dictId = "CarOwner_order_calc_text";
            }

            subs.add(Network.getBNApi().findGlobalAttr(new OutMessage<>(request))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber(this, false) {
                        @Override
                        public void _onNext(Object response) {
                            handleResponse((ReinurseInfoResp) response);
                        }

                        public void handleResponse(ReinurseInfoResp response) {
                            // Takes the first entry's desc; the list must have at least one entry.
                            reinurseDesc = response.getList().get(0).getDesc();
                        }

                        @Override
                        public void _onError(String code, String msg) {

                        }
                    }));
        }
    }

    /**
     * Last step of the loading chain. Success stores the result and starts the first trial;
     * failure shows the message and the error state, and no trial is requested.
     */
    private void loadDepositPaidCheck() {
        subs.add(Network.getBNApi().checkDepositPaid(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((DepositPaidCheckResp) response);
                    }

                    public void handleResponse(DepositPaidCheckResp resp) {
                        depositPaidCheck = resp;
                        requestRentTrial();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(PreferentilOrderConfirmedActivity.this.mContext, msg);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    @Override
    protected View getSuccessView() {
        // Order matters: the views must be bound before the title, listeners and renderPage use
        // the fields.
        View view = View.inflate(this, R.layout.activity_order_preferentil_confirm, null);
        // couponList is made empty here and no shown code adds to it, so no old-coupon reduce
        // codes are sent unless something else fills it.
        couponList = new ArrayList<>();
        bindViews(view);
        setupTitle();
        bindListeners();
        renderPage();
        return view;
    }

    private void setupTitle() {
        titleView.setTitle("确认订单");
        titleView.setTitleRightGone();
    }

    private void bindViews(View view) {
        this.titleView = (TitleView) view.findViewById(R.id.title_bar);
        this.headBackView = (ImageView) view.findViewById(R.id.head_back);
        this.carPicView = (ImageView) view.findViewById(R.id.car_pic);
        this.carNameView = (TextView) view.findViewById(R.id.car_name);
        this.plateNoView = (TextView) view.findViewById(R.id.plate_no);
        this.carInfoView = (TextView) view.findViewById(R.id.car_info);
        this.rentDaysView = (TextView) view.findViewById(R.id.rent_days);
        this.takeCarDateTimeView = (TextView) view.findViewById(R.id.take_car_date_time);
        this.takeCarStoreView = (TextView) view.findViewById(R.id.take_car_store);
        this.backCarStoreLayout = (LinearLayout) view.findViewById(R.id.ll_back_car_store);
        this.optionalServiceList = (NoScrollListView) view.findViewById(R.id.optional_service_list);
        this.optionalBaseList = (NoScrollListView) view.findViewById(R.id.optional_base_list);
        this.optionalDiscountList = (NoScrollListView) view.findViewById(R.id.optional_discount_list);
        this.rentalContractView = (TextView) view.findViewById(R.id.rental_contract);
        this.totalCostView = (TextView) view.findViewById(R.id.total_cost_all);
        //企业用车优惠
        this.companyDiscountView = (TextView) view.findViewById(R.id.tv_companyDiscountAmount);
        this.goToPayView = (TextView) view.findViewById(R.id.go_to_pay);
        this.springHintLayout = (LinearLayout) view.findViewById(R.id.spring_hint);
        this.noticeView = (TextView) view.findViewById(R.id.tv_text);
        this.takeCityView = (TextView) view.findViewById(R.id.tv_tack_city);
        this.backCityView = (TextView) view.findViewById(R.id.tv_back_city);
        this.mealTextView = (TextView) view.findViewById(R.id.tv_mealtext);
        this.manMadeTextView = (TextView) view.findViewById(R.id.tv_man_made_text);
        this.manMadeLayout = (FrameLayout) view.findViewById(R.id.rl_manmade);
        this.reinurseView = (TextView) view.findViewById(R.id.tv_reinurse);
        this.enterpriseView = (TextView) view.findViewById(R.id.tv_enterprise);
        this.enterpriseRow = (RelativeLayout) view.findViewById(R.id.rl_enterprise);
        this.enterpriseCheckBox = (CheckBox) view.findViewById(R.id.check_enterprise);
        this.enterpriseLayout = (FrameLayout) view.findViewById(R.id.fl_enterprise);
        this.depositWayView = (DepositWayView) view.findViewById(R.id.depositWayView);
        this.orderManageTypeView = (TextView) view.findViewById(R.id.tv_orderManageType);
        this.takeStoreIcon = (ImageView) view.findViewById(R.id.iv_take_store);
        this.takeStoreLayout = (LinearLayout) view.findViewById(R.id.ll_tack_store);
        this.takeDescView = (TextView) view.findViewById(R.id.tv_take_desc);
        this.takeCarIcon = (ImageView) view.findViewById(R.id.iv_tack);
        this.reinurseDescView = (TextView) view.findViewById(R.id.tv_reinurse_desc);
    }

    /**
     * The back button, the contract link and the cancel-notice hint go to this activity's onClick;
     * the pay button gets its own listener, which checks the deposit choice first.
     */
    private void bindListeners() {
        this.headBackView.setOnClickListener(this);
        this.rentalContractView.setOnClickListener(this);
        this.springHintLayout.setOnClickListener(this);
        this.goToPayView.setOnClickListener(new GoToPayClickListener(this));
        // Opens the park list for the current return city, using selectCar's to-side fields. It
        // starts with startActivity, so no result comes back here.
        this.backCarStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookParksActivity.class);
                //返回城市
                OpenedCityBean currentCity = new OpenedCityBean();
                currentCity.setCityName(selectCar.toCityName);
                currentCity.setCityId(selectCar.toCityId);
                currentCity.setLongitude(selectCar.endlongtitue);
                currentCity.setLatitude(selectCar.endLating);
                intent.putExtra("current_city", currentCity);
                startActivity(intent);
            }
        });
        this.takeStoreLayout.setOnClickListener(view -> onTakeStoreClick(view));
        this.backCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferentilOrderConfirmedActivity.this.chooseBackCity();
            }
        });
        this.reinurseView.setOnClickListener(view -> onReinurseClick(view));

        // Fires for user taps and for setChecked calls alike, sending "1" when checked and "0"
        // when cleared.
        this.enterpriseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onEnterpriseSwitched("1");
                } else {
                    onEnterpriseSwitched("0");
                }
            }
        });
        this.enterpriseLayout.setOnClickListener(view -> onEnterpriseClick(view));
    }

    private void onTakeStoreClick(View view) {
        openTakeCarParks();
    }

    /**
     * Opens the refund-rule page, passing the intent's business type and a fixed orderManageType
     * of "0" as URL parameters.
     */
    private void onReinurseClick(View view) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("businessType", getIntent().getStringExtra("businessType"));
        map.put("orderManageType", "0");
        intent.putExtra(Constans.htmlUrlKey, UrlUtils.buildUrl(WebUrls.refundRulesUrl, map));
        startActivity(intent);
    }

    /**
     * Checking with a discount description first asks for confirmation, and only the "选择" button
     * ticks the box. Without a description it ticks straight away. Unchecking needs no dialog.
     * enterpriseBenefits must have been set by renderPage.
     */
    private void onEnterpriseClick(View view) {
        if (!enterpriseCheckBox.isChecked()) {
            if (!TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(false))) {
                DialogUtils.showTitledConfirmDialog(mContext, "温馨提示", enterpriseBenefits.getDiscountDesc(false), "取消", "选择",
                        null, new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog customAlertDialog, View v) {
                                enterpriseCheckBox.setChecked(true);
                            }
                        });
            } else {
                enterpriseCheckBox.setChecked(true);
            }
        } else {
            enterpriseCheckBox.setChecked(false);
        }
    }

    /**
     * Uses the selected-city coordinates for the city and the current pick-up park for the park.
     * The times come from the latest trial, and the result returns as REQUEST_PICK_PARK.
     */
    private void openTakeCarParks() {        //取车城市
        OpenedCityBean openedCityBean = new OpenedCityBean();
        openedCityBean.setCityId(selectCar.fromCityId);
        openedCityBean.setCityName(selectCar.fromCityName);
        openedCityBean.setLatitude(selectCar.selectCityLat);
        openedCityBean.setLongitude(selectCar.selectCityLon);

        //取车网点
        ParkBean mPark = new ParkBean();
        mPark.setParkNo(selectCar.fromDeptNo);
        mPark.setParkName(selectCar.fromDeptName);
        mPark.setLatitude(selectCar.startLating);
        mPark.setLongitude(selectCar.startlongtitue);

        String carOutTime = trialResp.getCarOutDateTimeOrder();
        String carInTime = trialResp.getCarInDateTimeOrder();

        TakeCarParksActivity.start(mContext, openedCityBean, mPark, carOutTime, carInTime, REQUEST_PICK_PARK);
    }

    /**
     * Promotion and new coupons are dropped first, and row clickability is updated.
     * orderRelationType is set before the refresh because the request builders copy it into the
     * trial.
     */
    private void onEnterpriseSwitched(String enterpriseType) {
        try {
            clearPromotion();
            clearNewCoupons();
            updateDiscountItems(enterpriseType);
            orderRelationType = enterpriseType;//0 没关联 1关联
            refreshTrialPrice();
        } catch (Exception e) {
            //ignore;
        }
    }

    /**
     * With enterpriseType "1" and enterpriseActivityFlag false, the promotion row reads
     * "不支持企业折扣订单" and is not clickable; the coupon row follows the same rule with
     * enterpriseCouponFlag. Type "0" re-enables both rows. The adapter is redrawn by the refresh
     * response.
     */
    private void updateDiscountItems(String enterpriseType) {
        if (discountList != null && discountList.size() > 0) {
            for (int i = 0; i < discountList.size(); i++) {
                DiscountListBean bean = discountList.get(i);
                if (bean.getType() == 100) {//参与活动
                    if (!enterpriseActivityFlag && TextUtils.equals("1", enterpriseType)) {
                        bean.setDesc("不支持企业折扣订单");
                        bean.setCanClick(false);
                    } else {
                        bean.setDesc("");
                        bean.setCanClick(true);
                    }
                }
                if (bean.getType() == 200) {//添加优惠券
                    if (!enterpriseCouponFlag && TextUtils.equals("1", enterpriseType)) {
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
     * Runs only when coupons were chosen, and then empties both coupon request lists completely.
     */
    private void clearNewCoupons() {
        if (selectedCoupons.size() > 0) {
            selectedCoupons.clear();
            reduceCodes.clear();
            newCouponIds.clear();
        }
    }

    /**
     * Also resets the selector index so that the promotion selector opens with nothing chosen.
     */
    private void clearPromotion() {
        if (selectedPromotion != null) {
            selectedPromotion = null;
            rentPromotions.clear();
            selectedPromotionIndex = -1;
        }
    }

    private AdapterView.OnItemClickListener discountItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onDiscountItemClick(position);
                }

            };

    /**
     * On success it stores authRequestNo and runs submitRentOrder again. That second pass puts the
     * number into the request and passes checkDepositThenSubmit, whose Zm branch then succeeds. On
     * failure it hides the loading dialog and shows a toast.
     */
    private void requestAliFrozenAssets() {
        AliFrozenAssetsReq aliFrozenAssetsReq = new AliFrozenAssetsReq();
        aliFrozenAssetsReq.setBusinessType(getIntent().getStringExtra(BUSINESS_TYPE_KEY));
        PayUtil.aliFreezeAuth(mContext, aliFrozenAssetsReq, true, false, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int price, String authRequestNo) {
                PreferentilOrderConfirmedActivity.this.authRequestNo = authRequestNo;
                submitRentOrder();
            }

            @Override
            public void onError(int code, String msg) {
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(mContext, "芝麻免押失败，请充值押金用车");
            }
        });
    }

    /**
     * The first call fetches the return-city list for the pick-up city and caches it in
     * openedCities; later calls open the picker with the cache. The last known location must be
     * non-null because the callback reads its city code.
     */
    private void chooseBackCity() {
        MyLocation locationInfo = CacheData.INSTANCE.getLastLocation();
        if (openedCities == null || openedCities.size() == 0) {
            PriceCommentListReq request = new PriceCommentListReq();
            request.setCarOutCityNo(selectCar.fromCityId);
            Network.getBNApi().priceCommentList(new OutMessage<>(request))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber(this, true) {
                        @Override
                        public void _onNext(Object response) {
                            handleResponse((PriceCommentListResp) response);
                        }

                        public void handleResponse(PriceCommentListResp response) {
                            // The pick-up city goes first, then each city allowed for a
                            // different-city return with its total cost and plate prefix. Any city
                            // matching the located city code is marked selected.
                            openedCities = new ArrayList<>();
                            //存储取车城市
                            PriceCommentListResp.TakeCarCityVoBean takeCarCityVo = response.getTakeCarCityVo();
                            if (takeCarCityVo != null) {
                                OpenedCityBean city = new OpenedCityBean();
                                city.setLatitude(takeCarCityVo.getOutLatitude());
                                city.setLongitude(takeCarCityVo.getOutLongitude());
                                city.setCityId(takeCarCityVo.getCarOutCityNo());
                                city.setCityName(takeCarCityVo.getCarOutCityName());
                                city.setHome(takeCarCityVo.getHome());
                                city.setHumpPinyins(takeCarCityVo.getOutHumpPinyins());
                                city.setHumpPinyinsFull(takeCarCityVo.getOutHumpPinyinsFull());
                                if (TextUtils.equals(locationInfo.getCitycode(), city.getCityId())) {
                                    city.setIsSelected("1");
                                }
                                openedCities.add(city);
                            }

                            //存储可异地还车城市
                            List<PriceCommentListResp.PriceElsewhereCostListBean> priceElsewhereCostList = response.getPriceElsewhereCostList();
                            if (priceElsewhereCostList != null && priceElsewhereCostList.size() > 0) {
                                for (int i = 0; i < priceElsewhereCostList.size(); i++) {
                                    OpenedCityBean city = new OpenedCityBean();
                                    PriceCommentListResp.PriceElsewhereCostListBean cr = priceElsewhereCostList.get(i);
                                    city.setLatitude(cr.getInLatitude());
                                    city.setLongitude(cr.getInLongitude());
                                    city.setCityId(cr.getCarInCityNo());
                                    city.setCityName(cr.getCarInCityName());
                                    city.setHome(cr.getHome());

                                    city.setHumpPinyins(cr.getInHumpPinyins());
                                    city.setHumpPinyinsFull(cr.getInHumpPinyinsFull());
                                    city.setTotalCost(cr.getTotalCost());
                                    city.setPlatePrefix(cr.getPlatePrefix());

                                    if (TextUtils.equals(locationInfo.getCitycode(), city.getCityId())) {
                                        city.setIsSelected("1");
                                    }
                                    openedCities.add(city);
                                }
                            }
                            Intent intent = new Intent(PreferentilOrderConfirmedActivity.this.mContext, BackCarChooseCityActivity.class);
                            intent.putParcelableArrayListExtra("query_open_city_list", openedCities);
                            intent.putExtra("need_history", false);
                            PreferentilOrderConfirmedActivity.this.startActivityForResult(intent, REQUEST_SELECT_CITY);
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            ToastUtils.makeToast(PreferentilOrderConfirmedActivity.this, msg);
                        }
                    });
        } else {
            Intent intent = new Intent(mContext, BackCarChooseCityActivity.class);
            intent.putParcelableArrayListExtra("query_open_city_list", this.openedCities);
            intent.putExtra("need_history", false);
            startActivityForResult(intent, REQUEST_SELECT_CITY);
        }
    }

    /**
     * Runs once after the first successful trial and needs trialResp, carModel and selectCar to be
     * set. The deposit view is configured only when both deposit checks loaded.
     */
    private void renderPage() {
        if (depositPaidCheck != null) {
            if (wxDepositWayStatus != null) {
                depositWayView.setStatusDatas(depositPaidCheck, wxDepositWayStatus.isShowWxDepositWay());
            }
        }

        this.orderManageTypeView.setText("自营");
        this.takeCarIcon.setImageDrawable(mContext.getDrawable(R.drawable.pub_icon_order_take));
        this.takeDescView.setText("取车网点");
        this.backCarStoreLayout.setVisibility(View.VISIBLE);
        this.takeStoreIcon.setVisibility(View.GONE);
        // bindListeners runs earlier and setOnClickListener makes a view clickable, so these calls
        // must come after it for both views to stay inert.
        this.takeStoreLayout.setClickable(false);
        this.backCityView.setClickable(false);

        AppUtils2.loadImage(carModel.getModelPic(), carPicView, this);
        carNameView.setText(carModel.getModelName());
        carInfoView.setText(carModel.getFeatureName());
        if (!TextUtils.isEmpty(plateNo)) {
            plateNoView.setText(plateNo);
        }

        rentDaysView.setText("租期 【共" + trialResp.getRentDay() + "天】");
        takeCityView.setText(selectCar.fromCityName);
        backCityView.setText(selectCar.toCityName);
        takeCarStoreView.setText(selectCar.startDetailAddressName);
        takeCarDateTimeView.setText(DateUtils2.formatChineseDateTime(trialResp.getCarOutDateTimeOrder())
                + " - " + DateUtils2.formatChineseDateTime(trialResp.getCarInDateTimeOrder()));

        totalPrice = trialResp.getTotalPrice();
        totalPriceReal = trialResp.getTotalPriceReal();
        totalCostView.setText(totalPrice);
        // Ticks each optional fee whose code is in optionalCodeList, for example the preset I1310.
        markOptionalSelected(optionalCodeList);

        //企业相关
        enterpriseBenefits = (EnterpriseBenefitsBean) getIntent().getSerializableExtra(ENTERPRISE_DISCOUNT_KEY);
        // Without the extra both enterprise flags stay false and the row keeps its layout
        // visibility.
        if (enterpriseBenefits != null) {
            this.enterpriseActivityFlag = enterpriseBenefits.isEnterPriseAndActivity();
            this.enterpriseCouponFlag = enterpriseBenefits.isEnterpriseAndConpon();
            String discountStr = enterpriseBenefits.getDiscountStr();
            if (!TextUtils.isEmpty(discountStr)) {
                this.enterpriseRow.setVisibility(View.VISIBLE);
                try {
                    // If coloring fails, the same text is shown plain.
                    this.enterpriseView.setText(StringUtils.colorText(mContext, "企业用车" + discountStr + "折",
                            discountStr, R.color.color_base));
                } catch (Exception e) {
                    this.enterpriseView.setText("企业用车" + discountStr + "折");
                }
            } else {
                this.enterpriseRow.setVisibility(View.GONE);
            }
        }
        //显示企业优惠
        try {
            if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) &&
                    Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                companyDiscountView.setVisibility(View.VISIBLE);
                companyDiscountView.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
            } else {
                companyDiscountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            companyDiscountView.setVisibility(View.GONE);
        }

        //展示基础费用与可选费用
        costDetailAdapter = new CostDetailsAdapter2(mContext, buildCostDetails());
        // Uses the filtered fee lines from buildCostDetails; refreshes replace them through
        // updateData.
        optionalBaseList.setAdapter(costDetailAdapter);

        // Changes to optional services come back through optionalPriceListener, which edits
        // optionalCodeList and re-prices.
        optionalServiceAdapter = new OptionalServiceListAdapter(this, optionalFeeList, optionalPriceListener);
        optionalServiceList.setAdapter(optionalServiceAdapter);

        //处理优惠，默认占位展示（两条都有则占两个位置）
        discountList = new ArrayList<>();

        // Rows are added as promotion first, then coupon. With both present discountIndex is 0 and
        // couponIndex 1; with coupons only, couponIndex is 0 and discountIndex stays -1.
        if (promotionList != null && promotionList.size() > 0) {
            DiscountListBean promotionItem = new DiscountListBean();
            promotionItem.setName("参与优惠活动");
            promotionItem.setType(100);
            discountList.add(promotionItem);
            discountIndex = discountList.indexOf(promotionItem);
        }
        if (cxCouponList != null && cxCouponList.size() > 0) {
            DiscountListBean cxCouponItems = new DiscountListBean();
            cxCouponItems.setName("优惠券");
            cxCouponItems.setType(200);
            // The coupon row shows how many coupons are valid.
            cxCouponItems.setInvalid(countValidCoupons());
            discountList.add(cxCouponItems);
            couponIndex = discountList.indexOf(cxCouponItems);
        }

        discountAdapter = new OptionalDiscountListAdapter(this, discountList);
        optionalDiscountList.setAdapter(discountAdapter);
        optionalDiscountList.setOnItemClickListener(discountItemClickListener);

        optionalDiscountList.setVisibility(discountList != null && discountList.size() > 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(trialResp.getActivityOrderCancelNotice())) {
            springHintLayout.setVisibility(View.VISIBLE);
            noticeView.setText(trialResp.getActivityOrderCancelNotice());
        } else {
            springHintLayout.setVisibility(View.GONE);
        }
        // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the bounds already set.
        if (getIntent().getBooleanExtra(IS_MAN_MADE_KEY, false)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_manmade);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            carNameView.setCompoundDrawables(null, null, drawable, null);
            carNameView.setCompoundDrawablePadding(10);
            manMadeLayout.setVisibility(View.VISIBLE);
            final String text = "人工取还: " + getIntent().getStringExtra(MAN_MADE_TEXT_KEY);
            final String phone = getIntent().getStringExtra(MAN_MADE_PHONE_KEY);
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Highlights the phone number inside the text and dials it on tap; if that
                    // fails the plain text is shown.
                    StringUtils.colorTextOnclick(manMadeTextView, mContext, text, phone, R.color.color_base,
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TelephonyUtils.callSysDial(mContext, phone);

                                }
                            });
                } catch (Exception e) {
                    manMadeTextView.setText(text);
                    e.printStackTrace();
                }
            }
        }
        //套餐说明
        String mealTextContent = getIntent().getStringExtra(MEAL_TEXT_KEY);
        if (!TextUtils.isEmpty(mealTextContent)) {
            mealTextView.setVisibility(View.VISIBLE);
            // The meal text is treated as HTML markup.
            mealTextView.setText(Html.fromHtml(mealTextContent));
        } else {
            mealTextView.setVisibility(View.GONE);
        }
        //退改规则
        if (TextUtils.equals("0", getIntent().getStringExtra(BUSINESS_TYPE_KEY))) {
            // The refund-rule link is shown only for short rent, matching loadReinurseDesc.
            reinurseView.setVisibility(View.VISIBLE);
        } else {
            reinurseView.setVisibility(View.GONE);
        }
        // The text only appears if loadReinurseDesc finished before this first render.
        if (!TextUtils.isEmpty(reinurseDesc)) {
            reinurseDescView.setVisibility(View.VISIBLE);
            reinurseDescView.setText(Html.fromHtml(reinurseDesc));
        } else {
            reinurseDescView.setVisibility(View.GONE);
        }
        rentalContractView.setText("《星途汽车租赁服务协议》");
    }

    /**
     * 优惠列表点击事件
     */
    private void onDiscountItemClick(int position) {
        // A type blocked for enterprise orders ignores the tap. If the other kind of discount is
        // already chosen, a dialog comes first; otherwise the matching selector opens.
        DiscountListBean item = discountList.get(position);
        int type = item.getType();
        switch (type) {
            case 100: {//活动
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseActivityFlag) {
                    return;//企业下单不支持活动
                }

                if (selectedCoupons.size() == 0) {
                    openDiscountSelector();
                } else {
                    showDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠券", "使用优惠活动");
                }
            }
            break;
            case 200: {//优惠券
                if (TextUtils.equals(orderRelationType, "1") && !enterpriseCouponFlag) {
                    return;//企业下单不支持优惠券
                }

                if (selectedPromotion == null) {
                    openCouponSelector();
                } else {
                    showDiscountDialog("优惠活动和优惠券不能同时使用", "使用优惠活动", "使用优惠券");
                }
            }
            break;
            default:
                break;
        }
    }

    private void openDiscountSelector() {
        Intent intent = new Intent(this, SelectDiscountActivity.class);
        intent.putExtra("discount_list", (Serializable) promotionList);
        // Passes the current index so that the selector can show the active choice.
        intent.putExtra("selected_id", selectedPromotionIndex);
        startActivityForResult(intent, REQUEST_SELECT_DISCOUNT);
    }

    private void openCouponSelector() {
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        intent.putExtra("cx_coupon_list", (Serializable) cxCouponList);
        // Passes the current coupon selection so that the selector opens with it.
        intent.putExtra("selected_new_cx_item_list", selectedCoupons);
        startActivityForResult(intent, REQUEST_SELECT_COUPON);
    }

    /**
     * Counts coupons whose valid flag is "1"; for example the flags "1", "0", "1" give 2. A null
     * or empty list gives 0.
     */
    private int countValidCoupons() {
        int result = 0;
        if (cxCouponList != null && cxCouponList.size() > 0) {
            for (int i = 0; i < cxCouponList.size(); i++) {
                String canUse = cxCouponList.get(i).getValid();
                if (TextUtils.equals(canUse, "1")) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Confirm opens the selector for the kind not in use: the coupon selector while a promotion is
     * held, otherwise the promotion selector. The result handler then clears the other kind.
     */
    private SimpleTextDialog.EventListener dialogEventListener =
            new SimpleTextDialog.EventListener() {
                @Override
                public void onConfirm() {
                    if (selectedPromotion != null) {
                        openCouponSelector();
                    } else {
                        openDiscountSelector();
                    }
                }
            };

    private void showDiscountDialog(String text, String confirm, String cancel) {
        SimpleTextDialog dialog = new SimpleTextDialog(this, dialogEventListener);
        dialog.showWithButtons(text, confirm, cancel);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back) {//返回
            // Back returns RESULT_OK, the same as the hardware back key in onKeyDown.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.rental_contract) {//租赁协议
            WebviewActivity.start(this, "https://m.carrental.example/app/agreement/rentalService.html");
        } else if (id == R.id.spring_hint) {//活动订单取消规则
            // The hint opens the cancel-rule page only when a notice exists. The current time is
            // appended as r, so every open has a distinct URL, and the pick-up city goes along.
            if (!TextUtils.isEmpty(trialResp.getActivityOrderCancelNotice())) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra(Constans.htmlUrlKey,
                        "https://m.carrental.example/modules/carSharing/pages/orderCancelRule.html" +
                                "?" + "r=" + System.currentTimeMillis() + "&cityId=" + selectCar.fromCityId);
                startActivity(intent);
            }
        }
    }

    private void showArrearsDialog(final String debtAmount) {
        // Cannot be dismissed without its button; "去支付" opens the order list.
        new AlertDialog(mContext).build()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", view -> gotoOrderList(view))
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();
    }

    private void gotoOrderList(View v) {
        Intent intent = new Intent(mContext, OrderListActivity.class);
        startActivity(intent);
        Statistics.INSTANCE.orderEvent(mContext, "order_arrears_dz");
    }

    private void showIllegalDebtDialog(final PreCheckUserResp.IllegalDebtVO illegalDebAmount) {
        // Its single button opens the violation-deposit input with the debt amount and the
        // violation numbers.
        DialogUtils.showSingleButtonDialog(mContext, illegalDebAmount.getMsg(),
                "立即缴纳", (dialog, view) -> openViolationDeposit(illegalDebAmount, dialog, view));
    }

    private void openViolationDeposit(PreCheckUserResp.IllegalDebtVO illegalDebAmount, CustomAlertDialog dialog, View v) {
        Intent intent = new Intent(mContext, ViolationDepositInputActivity.class);
        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebAmount.getIllegalDebtAmount());
        // The cast needs getIllegalNoList to return an ArrayList.
        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebAmount.getIllegalNoList());
        startActivityForResult(intent, 100);
    }

    /**
     * Each toggle edits optionalCodeList in place and re-prices. The edit persists because
     * initRequestLists keeps the lists during refreshes. remove drops only the first matching
     * code.
     */
    private OptionalServiceListAdapter.UpdateTotalPriceListener optionalPriceListener =
            new OptionalServiceListAdapter.UpdateTotalPriceListener() {

                @Override
                public void onIncreaseCost(int position, String code) {
                    optionalFeeList.get(position).isSelect = true;
                    optionalCodeList.add(code);
                    refreshTrialPrice();
                }

                @Override
                public void onReduceCost(int position, String code) {
                    optionalFeeList.get(position).isSelect = false;
                    optionalCodeList.remove(code);
                    refreshTrialPrice();
                }

            };

    /**
     * Rebuilds the whole submit request from the latest trial and the current selections, then
     * runs the qualification check. The deposit steps call this method again after getting an auth
     * number, so each retry carries the new number. The loading dialog shown here is closed in
     * checkPass or checkFail.
     */
    final void submitRentOrder() {
        LoadingDialog.showLoading(mContext);
        RentSubmitReq request = new RentSubmitReq();
        request.orderManageType = "0";
        List<SimulaFeeListBean> simuactualFeeLists = simulaFeeList;
        List<RentSubmitReq.ActualFee> actualFeeLists = new ArrayList<>();

        // An auth number is sent only when its deposit way is selected and the number has been
        // obtained.
        if (depositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo)) {//芝麻免押
            request.authRequestNo = authRequestNo;
        }
        if (depositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo)) {//微信免押
            request.outOrderNo = outOrderNo;
        }
        // Unlike the trial request, the submit request tries the free-day parameters for any
        // promotion code. If parsing fails the promotion is still sent, without paraMap.
        if (selectedPromotion != null) {
            List<RentSubmitReq.Promotion> promotionLists = new ArrayList<>();
            RentSubmitReq.Promotion promotions = new RentSubmitReq.Promotion();
            promotions.code = selectedPromotion.getCode();
            promotions.recordID = selectedPromotion.getRecordID();
            try {
                RentSubmitReq.ParaMap paraMap = new RentSubmitReq.ParaMap();
                paraMap.freeDay = Integer.parseInt(selectedPromotion.getFreeDay().trim());
                paraMap.rentDay = Integer.parseInt(selectedPromotion.getRentDay().trim());
                promotions.paraMap = paraMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            promotionLists.add(promotions);
            request.promotionList = promotionLists;
        }

        // Each simulated fee line from the last trial becomes one actual fee with the same code,
        // total and count.
        for (int i = 0; i < simuactualFeeLists.size(); i++) {
            SimulaFeeListBean simulaFeeListBean = simuactualFeeLists.get(i);
            RentSubmitReq.ActualFee actualFees = new RentSubmitReq.ActualFee();
            actualFees.code = simulaFeeListBean.getCode();
            actualFees.totalPrice = simulaFeeListBean.getTotalPrice();
            actualFees.count = simulaFeeListBean.getCount();
            actualFeeLists.add(actualFees);
        }

        request.prePayPrice = trialResp.getPrePayPrice();
        request.actualFeeList = actualFeeLists;
        request.needRecommend = needRecommend;
        if (!TextUtils.isEmpty(plateNo)) {
            request.plateNo = plateNo;
        }
        request.orderRelationType = orderRelationType;

        // Old coupons become reduce codes with fee code O1905. Chosen CX coupons use their own
        // coupon code, NC coupons are sent by couponSeq in newCouponList, and other types are
        // dropped. Amounts go through Integer.parseInt, so a value such as "20.5" throws here.
        List<RentSubmitReq.ReduceCode> rcList = new ArrayList<>();
        List<String> newCouponList = new ArrayList<>();
        if (couponList != null && couponList.size() > 0) {
            if (couponList != null && couponList.size() > 0) {//旧优惠券
                for (RentTrialResp.CouponListBean mCoupon : couponList) {
                    RentSubmitReq.ReduceCode rcListBean = new RentSubmitReq.ReduceCode();
                    rcListBean.amount = Integer.parseInt(mCoupon.getCouponMoney().trim());
                    rcListBean.feeCode = "O1905";
                    rcListBean.recordID = mCoupon.getCouponSeq();
                    rcList.add(rcListBean);
                }
            }
        }

        if (selectedCoupons.size() > 0) {
            for (RentTrialResp.CxCouponListBean coupon : selectedCoupons) {
                if (TextUtils.equals(coupon.getCouponType(), "CX")) {
                    RentSubmitReq.ReduceCode rcListBean = new RentSubmitReq.ReduceCode();
                    rcListBean.amount = Integer.parseInt(coupon.getCouponMoney().trim());
                    rcListBean.feeCode = coupon.getCouponCode();
                    rcListBean.recordID = coupon.getCouponSeq();
                    rcList.add(rcListBean);

                } else if (TextUtils.equals(coupon.getCouponType(), "NC")) {
                    newCouponList.add(coupon.getCouponSeq());
                }
            }
        }
        request.reduceCodeList = rcList;
        request.newCouponList = newCouponList;
        request.totalPrice = totalPrice;
        request.totalPriceReal = totalPriceReal;
        request.businessType = getIntent().getStringExtra(BUSINESS_TYPE_KEY);
        // When the last location is not the default, it adds a string such as
        // "cityName:A,adCode:B,longitude:C,latitude:D"; any failure just leaves extendMsg unset.
        try {
            MyLocation locationInfo = CacheData.INSTANCE.getLastLocation();
            if (locationInfo != null && locationInfo.notDefault()) {
                String cityName = locationInfo.getCity();
                String adCode = locationInfo.getCitycode();
                String longitude = locationInfo.getLon() + "";
                String latitude = locationInfo.getLat() + "";
                request.extendMsg = "cityName:" + cityName + ",adCode:" + adCode + ",longitude:" + longitude + ",latitude:" + latitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.carOutFlag = carModel.getType();
        request.carNo = carModel.carNo;
        request.transCityCode = getIntent().getStringExtra(TRANS_CITY_CODE_KEY);
        request.reduceAmount = getIntent().getStringExtra(REDUCE_AMOUNT_KEY);
        request.pickCarMaxDays = getIntent().getStringExtra(PICK_CAR_MAX_DAYS_KEY);
        final RentSubmitReq submitData = request;

        // The qualification check is scoped to the pick-up city when selectCar is set.
        PreCheckUserReq preCheckUserReq = new PreCheckUserReq();
        if (selectCar != null) {
            preCheckUserReq.setCaroutCityId(selectCar.fromCityId);
        }
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, preCheckUserReq,
                new TakeCarQualificationAuth.CheckQualificationLisense() {
                    @Override
                    public void checkPass(PreCheckUserResp preCheckUserResp) {
                        LoadingDialog.dismissLoading();
                        HashMap<String, String> properties = new HashMap<>(1);
                        try {
                            // Checks run in order: outstanding debt above 0 shows the arrears
                            // dialog. Otherwise an unpaid violation deposit with an amount above
                            // 0, some violation numbers and a message shows its dialog. Only when
                            // neither applies does the order continue to face detection.
                            if (preCheckUserResp.umDebtVO != null && Float.parseFloat(preCheckUserResp.umDebtVO.getDebtAmount()) > 0) {
                                showArrearsDialog(preCheckUserResp.umDebtVO.getDebtAmount());

                                properties.put("result", "有欠款");
                            } else {
                                //未缴纳违章押金
                                if (preCheckUserResp.illegalDebtVO != null
                                        && Float.parseFloat(preCheckUserResp.illegalDebtVO.getIllegalDebtAmount()) > 0
                                        && preCheckUserResp.illegalDebtVO.getIllegalNoList().size() > 0
                                        && !TextUtils.isEmpty(preCheckUserResp.illegalDebtVO.getMsg())) {
                                    showIllegalDebtDialog(preCheckUserResp.illegalDebtVO);
                                    properties.put("result", "未缴纳违章押金");
                                } else {//判断选择支付方式之后的操作
                                    //下一步判断是否需要人脸识别
                                    checkFaceDetect(submitData);

                                    properties.put("result", "订车通过");
                                }
                            }

                            // The statistics event name depends on business type and records which
                            // outcome was taken.
                            Statistics.INSTANCE.shortRentOrderEvent(mContext, (TextUtils.equals(businessType, "0") ? "rentday_gopay" : "instantmin_gopay"), properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast(mContext, "用车资格校验失败，请稍后重试");
                        }
                    }

                    @Override
                    public void checkFail(String msg) {
                        LoadingDialog.dismissLoading();
                        DialogUtils.showAlertDialog(mContext, null, msg, "确定", null);
                    }
                }, false);
    }

    /**
     * Creates the order once the selected deposit way is satisfied: deposit already paid, a Zm
     * auth number, or a Wx out-order number. Otherwise it starts obtaining that way. Paying the
     * deposit ends in REQUEST_VIOLATION_DEPOSIT, and the Zm and Wx flows call submitRentOrder
     * again on success. depositPaidCheck must be non-null when the deposit way is chosen.
     */
    private void checkDepositThenSubmit(RentSubmitReq request) {
        if ((depositWayView.isPayDepositSelected() && depositPaidCheck.isPaid())
                || (depositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo))
                || (depositWayView.isWxPaySelected() && !TextUtils.isEmpty(outOrderNo))) {
            createOrder(request);
        } else {
            if (depositWayView.isPayDepositSelected()) {
                // The callback result is ignored; openGuaranteeDeposit only opens the deposit
                // input screen.
                ZXregisterUtils.newInstance().citicMemberSignApply(mContext,
                        result -> openGuaranteeDeposit(result)
                );
            } else if (depositWayView.isZmPaySelected()) {
                requestAliFrozenAssets();
            } else if (depositWayView.isWxPaySelected()) {
                LoadingDialog.showLoading(mContext);
                PayUtil.getInstance().checkWechatAuth(mContext, 1,
                        new PayUtil.ResultCallback() {
                            @Override
                            public void onSuccess(int price, String bodyFreezeAuth) {
                                // An empty auth value counts as failure, so submitRentOrder is not
                                // retried.
                                if (!TextUtils.isEmpty(bodyFreezeAuth)) {
                                    outOrderNo = bodyFreezeAuth;
                                    submitRentOrder();
                                } else {
                                    LoadingDialog.dismissLoading();
                                    ToastUtils.toast(mContext, "微信免押失败");
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                LoadingDialog.dismissLoading();
                                if (!TextUtils.isEmpty(msg)) {
                                    DialogUtils.showSingleButtonDialog(mContext, msg, "我知道了", null);
                                }
                            }
                        });
            }
        }
    }

    private void openGuaranteeDeposit(Object result) {
        Intent intent = new Intent(mContext, GuaranteeDepositInputActivity.class);
        intent.putExtra(GuaranteeDepositInputActivity.THIRD_CAR_EXTRA, false);
        intent.putExtra(GuaranteeDepositInputActivity.HIGH_10W_EXTRA, false);
        // The result returns as REQUEST_VIOLATION_DEPOSIT, where the deposit is marked paid and
        // the order resubmitted.
        startActivityForResult(intent, REQUEST_VIOLATION_DEPOSIT);
    }

    private void checkFaceDetect(RentSubmitReq t) {
        // Kept so that a result from the face-detection screen can resume the same request.
        pendingSubmit = t;
        CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
        checkIsNeedFaceDetectReq.setType("0");
        checkIsNeedFaceDetectReq.setCityId(selectCar.fromCityId);
        FaceAuthHelper.getInstance().checkFaceDetect(mContext, null,
                checkIsNeedFaceDetectReq, REQUEST_FACE_DETECT, "短租", null, null, null, b1 -> onFaceDetectResult(t, b1));
    }

    /**
     * Only a true result goes on to the deposit check; false stops silently.
     */
    private void onFaceDetectResult(RentSubmitReq t, Boolean b) {
        if (b) {
            checkDepositThenSubmit(t);
        }
    }

    /**
     * Builds the cost rows from the simulated fee lines. Codes starting with O19 are skipped, and
     * so are optional-fee codes when the trial lists any. The others become rows. A line without a
     * calculation formula shows its total as a deduction: a total of "50" with an empty formula
     * shows "-50元", and with a formula "50元".
     */
    public ArrayList<CostDetailsBean> buildCostDetails() {
        ArrayList<CostDetailsBean> costData = new ArrayList<>();
        if (simulaFeeList != null && simulaFeeList.size() > 0) {
            for (int i = 0; i < simulaFeeList.size(); i++) {
                SimulaFeeListBean bean = simulaFeeList.get(i);
                if ((bean.getCode() != null && bean.getCode().startsWith("O19"))) continue;//过滤掉非基础费用的值
                if (getOptionalFeeCodes().size() > 0) {
                    if (getOptionalFeeCodes().contains(bean.getCode())) {
                        continue;//过滤掉可选费用
                    } else if (TextUtils.equals("O1905", bean.getCode())
                    ) {
                        CostDetailsBean costDetail = new CostDetailsBean();
                        costDetail.setCostCode(bean.getCode());
                        costDetail.setCostDesc(bean.getName());
                        costDetail.setCostCalcFomula("");
                        costDetail.setCostTotal("-" + discountAmount + "元");
                        costDetail.setColor("#0692fe");
                        costData.add(costDetail);
                        continue;
                    }
                }
                CostDetailsBean costDetail = new CostDetailsBean();
                costDetail.setCostCode(bean.getCode());
                costDetail.setCostDesc(bean.getName());
                costDetail.setCostCalcFomula(TextUtils.isEmpty(bean.getPriceCalcFomula()) ? "" : bean.getPriceCalcFomula());
                costDetail.setCostTotal(TextUtils.isEmpty(bean.getPriceCalcFomula()) ? "-" + bean.getTotalPrice() + "元" :
                        bean.getTotalPrice() + "元");
                costData.add(costDetail);
            }

        }
        return costData;
    }

    /**
     * Collects the codes of the trial's optional fee list in order, giving an empty list when
     * there is no trial or no list. It reads getOptionalFeeList, while the service adapter shows
     * getOptionalAllFeeList.
     */
    public List<String> getOptionalFeeCodes() {
        List<String> result = new ArrayList<>();

        if (trialResp != null && trialResp.getOptionalFeeList() != null
                && trialResp.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getOptionalFeeList().size(); i++) {
                result.add(trialResp.getOptionalFeeList().get(i).getCode());
            }
        }
        return result;
    }

    /**
     * Sets every item's isSelect to whether its code is in codes; optionalFeeList must be
     * non-null.
     */
    public void markOptionalSelected(List<String> codes) {
        for (int i = 0; i < optionalFeeList.size(); i++) {
            OptionalFeeListBean item = optionalFeeList.get(i);
            String dataKey = item.getCode();
            if (codes.contains(dataKey)) {
                item.isSelect = true;
            } else {
                item.isSelect = false;
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(RentSubmitReq request) {
        // On success it opens the deposit view's pay page and posts an EmptyModelP event. It then
        // goes either to the order detail or to the pay screen, and finally sends the need_updata
        // RxBus message.
        this.subs.add(Network.getBNApi().rentSubmit(new OutMessage<>(request))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(PreferentilOrderConfirmedActivity.this, true) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((RentSubmitResp) response);
                    }

                    public void handleResponse(RentSubmitResp response) {
                        if (response != null) {
                            depositWayView.openPayPage();
                            EventBus.getDefault().post(new EmptyModelP());

                            // The pay screen is skipped when nothing is prepaid and online pay is
                            // not enabled, or when nothing is prepaid and the real total is 0 or
                            // less. For example, a prepay of "0" with a real total of "0" opens
                            // the detail, while a prepay of "100" always opens the pay screen.
                            if ((Double.parseDouble(trialResp.getPrePayPrice()) <= 0 &&
                                    !TextUtils.equals(trialResp.onlinePay.getEnableOnlinePay(), "1"))
                                    || (Double.parseDouble(trialResp.getPrePayPrice()) <= 0 && Double.parseDouble(totalPriceReal) <= 0)
                            ) {
                                openOrderDetail(response.orderNo, true);
                            } else {
                                Intent intent = new Intent(PreferentilOrderConfirmedActivity.this, AsynPayRihtNowActivity.class);
                                intent.putExtra("orderInfoNumber", response.orderNo);
                                intent.putExtra("orderType", "0");
                                intent.putExtra("assoAppName", "order");
                                intent.putExtra("paymentType", "0");
                                intent.putExtra("toDetail", true);
                                intent.putExtra("jump", 10);
                                startActivity(intent);
                                finish();
                            }
                            RxBus.getInstance().send("need_updata", "hello RxBus!");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        DialogUtils.showAlertDialog(PreferentilOrderConfirmedActivity.this.mContext, null, msg, "确定", null);
                    }
                }));
    }

    private void openOrderDetail(String orderNumber, boolean success) {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderNumber);
        intent.putExtra("reserve_success", success);
        // The detail opens through HomeActivity, which is given the target class and this intent.
        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. The first block handles results that carry no data;
        // the switch below needs RESULT_OK and a data intent.
        if (resultCode == RESULT_CANCELED) { //取消
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VIOLATION_DEPOSIT) {
                // The paid flag is set locally before resubmitting, so checkDepositThenSubmit sees
                // the deposit as paid. This happens only when both deposit checks loaded.
                if (depositPaidCheck != null && wxDepositWayStatus != null) {
                    depositPaidCheck.setPaied();
                    depositWayView.setStatusDatas(depositPaidCheck, wxDepositWayStatus.isShowWxDepositWay());
                    submitRentOrder();
                }
            } else if (requestCode == REQUEST_FACE_DETECT) {
                if (pendingSubmit != null) {
                    checkDepositThenSubmit(pendingSubmit);
                }
            }
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_DISCOUNT:
                // An index of -1 means the selection was cleared, and a refresh happens only if a
                // promotion was held. Otherwise all discounts are cleared, the promotion is set,
                // and only code "01" gets free-day parameters in the trial request.
                selectedPromotionIndex = data.getIntExtra("position", -1);
                if (selectedPromotionIndex < 0) {
                    if (selectedPromotion != null) {
                        clearSelectedDiscounts();
                        refreshTrialPrice();
                    }
                } else {
                    clearSelectedDiscounts();
                    selectedPromotion = promotionList.get(selectedPromotionIndex);
                    RentCarReq.Promotion promotion = new RentCarReq.Promotion();
                    promotion.code = selectedPromotion.getCode();
                    promotion.recordID = selectedPromotion.getRecordID();
                    if (selectedPromotion.getCode().equals("01")) {
                        RentCarReq.ParaMap paraMap = new RentCarReq.ParaMap();
                        paraMap.freeDay = Integer.parseInt(selectedPromotion.getFreeDay().trim());
                        paraMap.rentDay = Integer.parseInt(selectedPromotion.getRentDay().trim());
                        promotion.paraMap = paraMap;
                    }
                    rentPromotions.add(promotion);
                    refreshTrialPrice();
                    updateDiscountDesc(discountIndex, selectedPromotion.getDesc());
                }
                break;
            case REQUEST_SELECT_COUPON: {
                // An empty result clears a held coupon choice and re-prices. Otherwise the
                // promotion is reset and the chosen coupons are stored. CX coupons go to
                // reduceCodes with their code and amount, where a failed amount parse leaves the
                // default. NC coupons go to newCouponIds by couponSeq.
                List<RentTrialResp.CxCouponListBean> selectedCouponList = (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                if (selectedCouponList.size() == 0) {//说明没选到优惠券
                    if (selectedCoupons.size() != 0) {
                        clearSelectedDiscounts();
                        refreshTrialPrice();
                    }
                } else {
                    selectedPromotionIndex = -1;
                    clearSelectedDiscounts();
                    selectedCoupons.clear();
                    selectedCoupons.addAll(selectedCouponList);
                    for (int i = 0; i < selectedCoupons.size(); i++) {
                        RentTrialResp.CxCouponListBean selectedCoupon = selectedCoupons.get(i);
                        if (TextUtils.equals(selectedCoupon.getCouponType(), "CX")) {
                            RentCarReq.ReduceCode couponCode = new RentCarReq.ReduceCode();
                            try {
                                couponCode.amount = Integer.parseInt(selectedCoupon.getCouponMoney().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            couponCode.feeCode = selectedCoupon.getCouponCode();
                            reduceCodes.add(couponCode);
                        } else if (TextUtils.equals(selectedCoupon.getCouponType(), "NC")) {
                            newCouponIds.add(selectedCoupon.getCouponSeq());
                        }
                    }
                    refreshTrialPrice();

                }
                break;
            }
            case REQUEST_SELECT_CITY: {
                // Re-prices only for a different city; updateReturnCity applies it to selectCar
                // when the request is built.
                returnCity = data.getParcelableExtra("OpenedCityBean");
                try {
                    if (returnCity != null &&
                            !TextUtils.equals(returnCity.getCityId(), selectCar.toCityId)) {
                        backCityView.setText(returnCity.getCityName());
                        refreshTrialPrice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case REQUEST_PICK_PARK: {
                // A park without a name is ignored; a named one replaces the pick-up text and
                // re-prices.
                returnPark = (ParkBean) data.getSerializableExtra("park_info");
                if (returnPark != null && !TextUtils.isEmpty(returnPark.getParkName())) {
                    takeCarStoreView.setText(returnPark.getParkName());
                    refreshTrialPrice();
                }
            }
            break;
            default:
        }
    }

    /**
     * Writes the description on the row at index and redraws. -1 or an empty list is ignored, and
     * any failure is only logged.
     */
    private void updateDiscountDesc(int index, String desc) {
        try {
            if (discountList != null && discountList.size() > 0 && index >= 0) {
                DiscountListBean item = discountList.get(index);
                item.setDesc(desc);
                discountList.remove(index);
                discountList.add(index, item);
                discountAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as updateDiscountDesc but without notifying; the caller redraws the adapter.
     */
    private void updateCouponInvalid(int count) {
        try {
            if (discountList != null && discountList.size() > 0 && couponIndex >= 0) {
                DiscountListBean item = discountList.get(couponIndex);
                item.setInvalid(count);
                discountList.remove(couponIndex);
                discountList.add(couponIndex, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears whichever discount is held and blanks its row description. promotion index and
     * request lists are handled here except that selectedPromotionIndex is left to the caller.
     */
    private void clearSelectedDiscounts() {
        if (selectedPromotion != null) {
            selectedPromotion = null;
            rentPromotions.clear();
            updateDiscountDesc(discountIndex, "");
        }
        if (selectedCoupons.size() > 0) {
            selectedCoupons.clear();
            // Only reduce codes with fee code O1906, O1907 or O1908 are removed; others stay in
            // the list.
            for (int i = 0; i < reduceCodes.size(); i++) {
                RentCarReq.ReduceCode code = reduceCodes.get(i);
                if (code.feeCode.equals("O1906") || code.feeCode.equals("O1907")) {
                    reduceCodes.remove(i);
                    // Stepping back after a removal makes the element that shifted into slot i be
                    // checked too. For example, [O1906, X, O1908] ends as [X].
                    i--;
                } else if (code.feeCode.equals("O1908")) {
                    reduceCodes.remove(i);
                    i--;
                }
            }
            newCouponIds.clear();
            updateDiscountDesc(couponIndex, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest trial request is cancelled here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes with RESULT_OK instead of the default cancel, the same as the title
            // back button.
            setResult(RESULT_OK);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
