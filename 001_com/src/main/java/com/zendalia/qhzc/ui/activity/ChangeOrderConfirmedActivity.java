/*
 * Lets a user change an existing rental order. It reads the order from the launching intent and
 * lets the user alter car, dates, return city, pickup store, extra services, enterprise discount,
 * coupon or promotion. It shows the server's recalculated price and then submits the change. Each
 * edit works on a parcelable copy of the current ChangeOrderConfirmedReq and sends it to
 * requestCalc; only when a result arrives does the callback install the copy as the request and
 * redraw through bindCalcResult, so a failed calculation leaves the previous state on screen. The
 * latest calculation is kept in calcResult, which submission reads after a hint dialog and a
 * qualification and debt check.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.OptionalChangeOrderServiceListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.OrderDetails;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.ChangeOrderConfirmedReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.dialog.SimpleTextDialog;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.CopyPropertiesUtil;
import com.zendalia.qhzc.utils.DataHolderUtils;
import com.zendalia.qhzc.utils.SelectCarLisenHelper;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.OrderModifyCalcReq;
import qhzc.zendalia.com.model.OrderModifyCalcResp;
import qhzc.zendalia.com.model.OrderModifyReq;
import qhzc.zendalia.com.model.OrderModifyResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.Parkmodel;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.Promotion;
import qhzc.zendalia.com.model.PromotionListBean;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.DateUtils;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;

public class ChangeOrderConfirmedActivity extends BaseActivity {
    /**
     * Option code that cannot be toggled when the order was opened with it; see
     * hasExclusiveOption. Its value is used as it stands and is compared with the item keys
     * reported by the service list.
     */
    public static final String EXCLUSIVE_OPTION_CODE = "I1310";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
     * differ from the others and from the 100 used when the violation deposit screen is opened.
     */
    private static final int REQUEST_PARK = 1000;
    private static final int REQUEST_BACK_CITY = 1001;
    private static final int REQUEST_CALENDAR = 1002;
    private static final int REQUEST_COUPON = 1003;
    private static final int REQUEST_PROMOTION = 1004;

    /**
     * Views looked up once in initView; bindRequest fills the parts known before pricing and
     * bindCalcResult overwrites them after every calculation.
     */
    private TextView rentStartTimeView;
    private TextView rentEndTimeView;
    private TextView rentDayView;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView orderManageTypeView;
    private TextView carInfoView;
    private TextView pickupCityView;
    private TextView returnCityView;
    private TextView takeCarStoreView;
    private CheckBox enterpriseCheckBox;
    private TextView reinurseDescView;

    private NoScrollListView baseListView;
    private NoScrollListView serviceListView;

    private RelativeLayout enterpriseLayout;
    private TextView enterpriseView;
    private TextView companyDiscountView;
    private RelativeLayout couponLayout;
    private TextView discountInvalidView;
    private TextView discountDescView;
    private RelativeLayout promotionLayout;
    private TextView actionDescView;
    private LinearLayout reduceLayout;
    private TextView totalCostView;
    private TextView payTextView;

    private TextView needPrePayView;
    private TextView changeNumberView;
    private TextView mealTextView;
    private TextView homeNotifyView;
    private RelativeLayout homeNotifyLayout;

    /**
     * Committed state of the edited order. After initData it is replaced only inside calculation
     * callbacks and is never changed in place by an edit, so until a calculation returns, the
     * screen and any submit still reflect the previous choices.
     */
    private ChangeOrderConfirmedReq request;
    /**
     * Last server calculation for request. Submission, the coupon and promotion pickers and
     * findSelectedPromotion all read it. It is assigned only in bindCalcResult, so it stays null
     * until the first calculation succeeds, and while it is null the submit row does nothing.
     */
    private OrderModifyCalcResp calcResult;

    /**
     * These two flags keep their false defaults unless bindRequest finds an enterprise discount
     * above zero. bindCalcResult reads them to decide whether promotions and coupons stay usable
     * while orderRelationType is "1".
     */
    public boolean isEnterpriseActivity = false;//企业活动用车
    public boolean isEnterpriseCoupon = false;// 企业优惠券

    /**
     * Both adapters are created on the first bindCalcResult and only updated after that.
     */
    private CostDetailsAdapter2 costDetailAdapter;
    private OptionalChangeOrderServiceListAdapter optionalServiceAdapter;
    private EnterpriseBenefitsBean enterpriseBenefits;
    /**
     * Return cities fetched by chooseBackCity; null until the first successful fetch, then reused
     * for later taps.
     */
    private ArrayList<OpenedCityBean> openedCityList;
    private TextView carTypeView;
    /**
     * Set once in initData when the initial option codes include EXCLUSIVE_OPTION_CODE. While it
     * is set, the service listener refuses to add or remove that code and shows an alert instead.
     */
    private boolean hasExclusiveOption = false;

    /**
     * Handles toggles from the optional service list. Each toggle copies the request, adds or
     * removes one code and recalculates. Unlike the car, date, city, store and enterprise edits, a
     * toggle keeps the chosen coupon and promotion.
     */
    private OptionalChangeOrderServiceListAdapter.UpdateTotalPriceListener totalPriceListener = new OptionalChangeOrderServiceListAdapter.UpdateTotalPriceListener() {
        @Override
        public void onServiceSelected(int position, String itemKey, CheckBox v) {
            if (TextUtils.equals(itemKey, EXCLUSIVE_OPTION_CODE) && hasExclusiveOption) {
                showAlertDialog("该选项不可取消", false);
                return;
            }

            final ChangeOrderConfirmedReq copy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
            // Adding only when the code is absent keeps the list free of new duplicates; a code
            // that is already present sends no request at all.
            if (!copy.optionalCodeList.contains(itemKey)) {
                copy.optionalCodeList.add(itemKey);
                requestCalc(copy, false, new Action1() {
                    @Override
                    public void call(Object o) {
                        applyResult((OrderModifyCalcResp) o);
                    }

                    public void applyResult(OrderModifyCalcResp result) {
                        // Assigning the copy before binding makes the next toggle start from the
                        // option list the server has just priced.
                        ChangeOrderConfirmedActivity.this.request = copy;
                        bindCalcResult(copy, result);
                    }
                });
            }

        }

        @Override
        public void onServiceDeselected(int position, String itemKey, CheckBox v) {
            if (TextUtils.equals(itemKey, EXCLUSIVE_OPTION_CODE) && hasExclusiveOption) {
                showAlertDialog("该服务无法取消", false);
                return;
            }
            final ChangeOrderConfirmedReq copy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
            // When the code is absent the toggle is ignored and no calculation is sent.
            // remove(Object) drops the first matching entry.
            int index = copy.optionalCodeList.indexOf(itemKey);
            if (index >= 0) {
                copy.optionalCodeList.remove(itemKey);
                requestCalc(copy, false, new Action1() {
                    @Override
                    public void call(Object o) {
                        applyResult((OrderModifyCalcResp) o);
                    }

                    public void applyResult(OrderModifyCalcResp result) {
                        ChangeOrderConfirmedActivity.this.request = copy;
                        bindCalcResult(copy, result);
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_order_confirm;
    }

    /**
     * Looks up every view once. initData and the listeners write into these fields, so they must
     * be set before either runs.
     */
    @Override
    protected void initView() {
        rentStartTimeView = findViewById(R.id.tv_rent_start_time);
        rentEndTimeView = findViewById(R.id.tv_rent_end_time);
        rentDayView = findViewById(R.id.tv_rent_day);
        carPicView = findViewById(R.id.car_pic);
        carNameView = findViewById(R.id.car_name);
        orderManageTypeView = findViewById(R.id.tv_orderManageType);
        carInfoView = findViewById(R.id.car_info);
        pickupCityView = findViewById(R.id.tv_tack_city);
        returnCityView = findViewById(R.id.tv_back_city);
        takeCarStoreView = findViewById(R.id.take_car_store);
        enterpriseCheckBox = findViewById(R.id.check_enterprise);
        reinurseDescView = findViewById(R.id.tv_reinurse_desc);

        baseListView = findViewById(R.id.optional_base_list);
        serviceListView = findViewById(R.id.optional_service_list);
        enterpriseLayout = findViewById(R.id.rl_enterprise);
        enterpriseView = findViewById(R.id.tv_enterprise);
        companyDiscountView = findViewById(R.id.tv_companyDiscountAmount);

        couponLayout = findViewById(R.id.rl_couponList);
        discountInvalidView = findViewById(R.id.discount_invalide);
        discountDescView = findViewById(R.id.discount_desc);
        promotionLayout = findViewById(R.id.rl_promotion);
        actionDescView = findViewById(R.id.action_desc);
        reduceLayout = findViewById(R.id.ll_reduce);

        totalCostView = findViewById(R.id.total_cost_all);
        payTextView = findViewById(R.id.tv_paytext);
        needPrePayView = findViewById(R.id.tv_need_prepay);
        changeNumberView = findViewById(R.id.tv_change_number);
        mealTextView = findViewById(R.id.tv_mealtext);
        homeNotifyView = findViewById(R.id.tv_home_notify);
        homeNotifyLayout = findViewById(R.id.rl_home_nofity);
        carTypeView = findViewById(R.id.tv_car_type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order being changed arrives as the "data" extra. Without it the screen shows an
        // alert and closes before any field is touched.
        OrderDetails.OrderDTOBean orderDetailsBean = (OrderDetails.OrderDTOBean) getIntent().getSerializableExtra("data");
        if (orderDetailsBean == null) {
            showAlertDialog("服务器异常,请稍后再试。", true);
            finish();
            return;
        }
        //原始信息
        request = new ChangeOrderConfirmedReq();
        // Builds the starting request from the order. Pickup store and pickup city both take the
        // order's car-out coordinates, and the return city takes the car-in coordinates.
        Parkmodel carOutPoint = new Parkmodel();
        carOutPoint.setParkNo(orderDetailsBean.getCarOutPointId());
        carOutPoint.setParkName(orderDetailsBean.getCarOutPointTitle());
        carOutPoint.setLatitude(orderDetailsBean.getCarOutLatitude());
        carOutPoint.setLongitude(orderDetailsBean.getCarOutLongitude());
        request.outStore = carOutPoint;

        OpenedCityBean outCityBean = new OpenedCityBean();
        outCityBean.setCityId(orderDetailsBean.getCarOutCityId());
        outCityBean.setCityName(orderDetailsBean.getCarOutCityName());
        outCityBean.setLatitude(orderDetailsBean.getCarOutLatitude());
        outCityBean.setLongitude(orderDetailsBean.getCarOutLongitude());
        request.outCity = outCityBean;

        OpenedCityBean inCityBean = new OpenedCityBean();
        inCityBean.setCityId(orderDetailsBean.getCarInCityId());
        inCityBean.setCityName(orderDetailsBean.getCarInCityName());
        inCityBean.setLatitude(orderDetailsBean.getCarInLatitude());
        inCityBean.setLongitude(orderDetailsBean.getCarInLongitude());
        request.inCity = inCityBean;
        // Prefers the actual car-out and car-in times. When either is null or empty, the booked
        // time is used instead; for example, an order with no recorded car-out time starts from
        // its booked car-out time.
        String outDateTime = orderDetailsBean.getCarOutDateTime() == null || orderDetailsBean.getCarOutDateTime().equals("") ? orderDetailsBean.getCarOutDateTimeOrder() : orderDetailsBean.getCarOutDateTime();
        String inDateTime = orderDetailsBean.getCarInDateTime() == null || orderDetailsBean.getCarInDateTime().equals("") ? orderDetailsBean.getCarInDateTimeOrder() : orderDetailsBean.getCarInDateTime();
        request.outTime = outDateTime;
        request.inTime = inDateTime;
        request.rentDay = orderDetailsBean.getRentDays();


        request.carPic = orderDetailsBean.getPicUrl();
        // Display names fall back in two steps: the activity name if present, otherwise the plain
        // name, otherwise a placeholder text. The style info follows the same rule.
        if (TextUtils.isEmpty(orderDetailsBean.getCarActName())) {
            request.carName = TextUtils.isEmpty(orderDetailsBean.getCarName()) ? "暂无" : orderDetailsBean.getCarName();
        } else {
            request.carName = orderDetailsBean.getCarActName();
        }
        if (TextUtils.isEmpty(orderDetailsBean.getStyleActName())) {
            request.carInfo = TextUtils.isEmpty(orderDetailsBean.getStyleName()) ? "暂无" : orderDetailsBean.getStyleName();
        } else {
            request.carInfo = orderDetailsBean.getStyleActName();
        }
        request.carModle = orderDetailsBean.getCarModel();

        // An orderManageType that parses to 0 gives the first label and any other number gives the
        // second. A null or non-numeric value throws, the exception is swallowed, and
        // carManageType stays unset.
        try {
            boolean xingshi = Integer.parseInt(orderDetailsBean.getOrderManageType()) == 0;
            if (xingshi)
                request.carManageType = "自营";
            else
                request.carManageType = "合作";
        } catch (Exception e) {
        }
        request.orderManageType = orderDetailsBean.getOrderManageType();
        request.businessType = orderDetailsBean.getBusinessType();

        request.rentProduct = orderDetailsBean.getRentProduct();

        // The change starts with orderRelationType "0". bindCalcResult later sets the enterprise
        // checkbox from this value, whatever bindRequest ticked at first.
        request.orderRelationType = "0";
        // The package and coupon ids come from the launching intent, not from the order bean.
        request.customPackageId = getIntent().getStringExtra("customPackageId");
        request.newCouponId = getIntent().getStringExtra("newCouponId");

        // Replaces the option list with the "optionsCode" extra. These codes are sent with every
        // calculation until the user toggles one.
        request.optionalCodeList.clear();
        request.optionalCodeList.addAll(getIntent().getStringArrayListExtra("optionsCode"));

        request.energyDesc = orderDetailsBean.getCarTypeText();
        request.energy = orderDetailsBean.getCarTypeId();

        // Scans the starting option codes once; hasExclusiveOption is not changed anywhere
        // afterwards.
        if (request.optionalCodeList.size() > 0) {
            for (String key : request.optionalCodeList) {
                if (TextUtils.equals(key, EXCLUSIVE_OPTION_CODE)) {
                    hasExclusiveOption = true;
                }
            }
        }
        request.orderNo = orderDetailsBean.getOrderNo();


        //剩余修改次数
        changeNumberView.setText("剩余修改次数(" + getIntent().getStringExtra("canUpdateNum") + ")");
        //计费说明
        mealTextView.setText("计费说明： " + getIntent().getStringExtra("productDesc"));

        // Order matters here. bindRequest fills the fields and the enterprise row that need no
        // pricing, then the notice text and the first calculation load in the background. The
        // price rows stay empty until loadCalcResult returns.
        bindRequest(request);
        loadReinurseInfo();
        loadCalcResult();
    }

    /**
     * First calculation for the unchanged order. It is the only caller that passes cancelable true
     * to requestCalc; every later edit passes false. It binds without replacing request, because
     * the request has not changed.
     */
    private void loadCalcResult() {
        // 第一次加载，联网更新订单
        requestCalc(getRequest(), true, new Action1() {
            @Override
            public void call(Object o) {
                applyResult((OrderModifyCalcResp) o);
            }

            public void applyResult(OrderModifyCalcResp result) {
                bindCalcResult(getRequest(), result);
            }
        });
    }

    /**
     * Draws the parts of the screen known before any calculation. Each date shows as a large short
     * date above a weekday-with-time line, all formatted from the PATTERN_DATE_TIME strings in
     * req.
     */
    private void bindRequest(ChangeOrderConfirmedReq req) {
        String startInOutText = "<big><big><strong>" + DateUtils.formatDate(req.outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_SHORT_DATE) + "</strong></big></big><br />" + DateUtils2.getWeekdayNameWithTime(req.outTime) + " " + DateUtils.formatDate(req.outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtml(rentStartTimeView, startInOutText);
        String endInOutText = "<big><big><strong>" + DateUtils.formatDate(req.inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_SHORT_DATE) + "</strong></big></big><br />" + DateUtils2.getWeekdayNameWithTime(req.inTime) + " " + DateUtils.formatDate(req.inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtml(rentEndTimeView, endInOutText);
        rentDayView.setText(req.rentDay);
        bindCarInfo(req);

        pickupCityView.setText(req.outCity.getCityName());
        returnCityView.setText(req.inCity.getCityName());
        takeCarStoreView.setText(req.outStore.getParkName());

        // The enterprise row appears only when the "enterprise" extra carries a discount string
        // that parses to a number above zero. A null bean, an empty string or "0" hides the row,
        // and the enterprise flags then keep their defaults.
        enterpriseBenefits = (EnterpriseBenefitsBean) getIntent().getSerializableExtra("enterprise");
        if (enterpriseBenefits == null || TextUtils.isEmpty(enterpriseBenefits.getDiscountStr())
                || !(Double.parseDouble(enterpriseBenefits.getDiscountStr()) > 0)) {
            enterpriseLayout.setVisibility(View.GONE);
        } else {
            enterpriseLayout.setVisibility(View.VISIBLE);
            enterpriseView.setText(StringUtils.colorText(activity, "企业用车" + enterpriseBenefits
                    .getDiscountStr() + "折", enterpriseBenefits.getDiscountStr(), R.color
                    .color_base));

            if (req.isSelectEnterprise()) { //原单是否选择了企业折扣
                enterpriseCheckBox.setChecked(true);
            } else {
                enterpriseCheckBox.setChecked(false);
            }
            isEnterpriseActivity = enterpriseBenefits.isEnterPriseAndActivity();
            isEnterpriseCoupon = enterpriseBenefits.isEnterpriseAndConpon();
        }
    }

    /**
     * Shared by bindRequest and bindCalcResult, so a car change redraws the picture, the names and
     * the energy tag. The tag is hidden when energyDesc is empty; otherwise its selected state
     * follows isElectricCar, so its selector can give electric cars a different look.
     */
    private void bindCarInfo(ChangeOrderConfirmedReq req) {
        AppUtils2.loadImage(req.carPic, carPicView, this);
        carNameView.setText(req.carName);
        carInfoView.setText(req.carInfo);


        orderManageTypeView.setText(req.carManageType);
        if (TextUtils.isEmpty(req.energyDesc)) {
            carTypeView.setVisibility(View.GONE);
        } else {
            carTypeView.setVisibility(View.VISIBLE);
            carTypeView.setText(req.energyDesc);
            carTypeView.setSelected(req.isElectricCar());
        }
    }

    /**
     * Creates an empty request on demand so callers never get null. After initData the real
     * request is always present.
     */
    private ChangeOrderConfirmedReq getRequest() {
        if (request == null) {
            request = new ChangeOrderConfirmedReq();
        }
        return request;
    }

    /**
     * Wires taps on the rows. The handlers read the current request through getRequest, so each
     * tap acts on the last committed state.
     */
    @Override
    protected void initListener() {
        //取消规则
        findViewById(R.id.tv_cancel_rule).setOnClickListener(v -> openCancelRule(v));

        // Shows parks around the return city without waiting for a result; nothing chosen there
        // changes the order.
        findViewById(R.id.back_car_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LookParksActivity.class);
                intent.putExtra("current_city", getRequest().inCity);
                startActivity(intent);
            }
        });

        // Return city choice goes through chooseBackCity, and the result comes back under
        // REQUEST_BACK_CITY.
        findViewById(R.id.tv_back_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBackCity();
            }
        });
        findViewById(R.id.ll_tack_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTakeCarParks();
            }
        });
        findViewById(R.id.cl_rent_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the current times into date and time parts for the calendar screen. That
                // screen returns a car, package and time choice, which is handled under
                // REQUEST_CALENDAR.
                TimeReq time = new TimeReq();
                time.pick_date = DateUtils.formatDate(getRequest().outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE);
                time.pick_time = DateUtils.formatDate(getRequest().outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
                time.return_date = DateUtils.formatDate(getRequest().inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_DATE);
                time.return_time = DateUtils.formatDate(getRequest().inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
                time.rent_days = getRequest().rentDay;
                Intent intent = new Intent(activity, ChangeOrderCalendarActivity.class);
                intent.putExtra("selectTime", time);
                intent.putExtra("carOutCityId", getRequest().outCity.getCityId());
                intent.putExtra("carInCityId", getRequest().inCity.getCityId());
                intent.putExtra("carOutDeptId", getRequest().outStore.getParkNo());
                intent.putExtra("carInDeptId", getRequest().outStore.getParkNo());
                startActivityForResult(intent, REQUEST_CALENDAR);
                activity.overridePendingTransition(R.anim.fs_push_bottom_in, 0);
            }
        });

        findViewById(R.id.rl_select_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads and ranks the cars for the current cities and times. The list reaches the
                // selection screen through DataHolderUtils under "car_list", and the listener
                // registered through SelectCarLisenHelper passes the chosen car and package to
                // applyCar.
                loadCarList(getRequest(), new Action1() {
                    @Override
                    public void call(Object o) {
                        applyCarList((List<CarInfoBean>) o);
                    }

                    public void applyCarList(List<CarInfoBean> carList) {
                        DataHolderUtils.getInstance().setData("car_list", carList);
                        startActivity(new Intent(activity, SelectCarTranslucentActivity.class));
                        activity.overridePendingTransition(R.anim.fs_push_bottom_in, 0);
                        SelectCarLisenHelper.getInstance().setSelectCarLisense(new SelectCarLisenHelper.SelectCarLisense() {
                            @Override
                            public void call(CarInfoBean carInfoBean, CarList.PackageListBean packageBean) {
                                applyCar(carInfoBean, packageBean);
                            }
                        });
                    }
                });
            }
        });

        //选择企业优惠
        enterpriseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box means the discount is on, so a tap turns it off with relation "0".
                // Turning it on first asks for confirmation when there is a discount description
                // to show. Either way changeOrderRelation clears the coupon and the promotion.
                if (enterpriseCheckBox.isChecked()) {
                    changeOrderRelation("0");
                } else {
                    if (!TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(false))) {
                        DialogUtils.showTitledConfirmDialog(activity, "温馨提示", enterpriseBenefits.getDiscountDesc(false), "取消", "选择", null, new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View v) {
                                changeOrderRelation("1");
                            }
                        });
                    } else {
                        changeOrderRelation("1");
                    }
                }
            }
        });

        //优惠券
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coupon and promotion are exclusive. While a promotion is active the user must
                // confirm before the coupon list opens, and a coupon chosen there clears the
                // promotion in onActivityResult.
                if (getRequest().promotionInfo != null) {
                    showTwoButtonDialog("优惠活动和优惠券不能同时使用", "使用优惠活动", "使用优惠券", new SimpleTextDialog.EventListener() {
                        @Override
                        public void onConfirm() {
                            openCouponList();
                        }
                    });
                } else {
                    openCouponList();
                }
            }
        });

        //活动列表
        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the coupon rule: an active coupon id must be confirmed away before the
                // promotion list opens.
                if (!TextUtils.isEmpty(getRequest().newCouponId)) {
                    showTwoButtonDialog("优惠活动和优惠券不能同时使用", "使用优惠券", "使用优惠活动", new SimpleTextDialog.EventListener() {
                        @Override
                        public void onConfirm() {
                            openPromotionList();
                        }
                    });
                } else {
                    openPromotionList();
                }
            }
        });

        findViewById(R.id.ll_change_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a calculation exists. Whether the amount due is above zero
                // decides which server hint key is fetched. An empty hint skips the confirmation
                // dialog and goes straight to the debt check.
                if (calcResult != null) {
                    if (Double.parseDouble(calcResult.getNeedPrePayPrice()) > 0d) {
                        StringUtils.getStringFromServer(activity,
                                "order_modify_need_pre_pay_hint", true, new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        applyHint((String) o);
                                    }

                                    public void applyHint(String hint) {
                                        if (!TextUtils.isEmpty(hint)) {
                                            DialogUtils.showConfirmDialog(activity, hint, "放弃修改", "确认修改", null,
                                                    new CustomAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CustomAlertDialog dialog, View v) {
                                                            checkDebtAndSubmit();
                                                        }
                                                    });
                                        } else {
                                            checkDebtAndSubmit();
                                        }
                                    }
                                });
                    } else {
                        StringUtils.getStringFromServer(activity,
                                "order_modify_no_need_pre_pay_hint", true, new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        applyHint((String) o);
                                    }

                                    public void applyHint(String hint) {
                                        if (!TextUtils.isEmpty(hint)) {
                                            DialogUtils.showConfirmDialog(activity, hint, "放弃修改", "确认修改", null,
                                                    new CustomAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CustomAlertDialog dialog, View v) {
                                                            checkDebtAndSubmit();
                                                        }
                                                    });
                                        } else {
                                            checkDebtAndSubmit();
                                        }
                                    }
                                });
                    }
                }
            }
        });
        homeNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancellation rule page with the current time and the pickup city id as
                // parameters, so the page differs on each open.
                WebviewActivity.start(activity, "https://m.rental.example/modules/carSharing/pages/orderCancelRule.html?r=" + System.currentTimeMillis() + "&cityId=" + getRequest().outCity.getCityId());
            }
        });
    }

    /**
     * Adds the order's business type and manage type as query parameters to the refund rules page.
     */
    private void openCancelRule(View view) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessType", getRequest().businessType);
        params.put("orderManageType", getRequest().orderManageType);
        intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl, params));
        startActivity(intent);
    }

    /**
     * Sends the final change. Order fields come from request and prices from calcResult; each
     * calculation callback sets the two together, which keeps them in step. Does nothing while no
     * calculation has arrived.
     */
    private void submitModify() {
        if (calcResult != null) {
            OrderModifyReq req = new OrderModifyReq();
            req.setCarInCityId(getRequest().inCity.getCityId());
            req.setCarOutCityId(getRequest().outCity.getCityId());
            req.setCarInDateTimeOrder(getRequest().inTime);
            req.setCarOutDateTimeOrder(getRequest().outTime);
            req.setCarModel(getRequest().carModle);
            req.setCarOutPointId(getRequest().outStore.getParkNo());//出库门店
            req.setNewCouponId(getRequest().newCouponId);//优惠券
            req.setOrderNo(getRequest().orderNo);//订单号
            req.setOrderRelationType(getRequest().orderRelationType);//是否选择企业折扣 0不选 1选择
            req.setRentProduct(getRequest().rentProduct);//计费套餐id
            req.setPromotionInfo(getRequest().promotionInfo);//优惠信息
            req.setCustomPackageId(getRequest().customPackageId);//自定义计费套餐ID
            req.setTotalPrice(calcResult.getTotalPrice());//总支出金额
            req.setPrePayPrice(calcResult.getPrePayPriceTotal());

            // The actual fee list is the calculated fees followed by one entry per selected
            // optional service, carrying its code, count and total. For example, two simulated
            // fees plus one selected service give three entries. With no selected services the
            // simulated list is sent as it is.
            if (calcResult.getOptionalFeeList().size() > 0) {
                List<OrderModifyCalcResp.SimulaFeeListBean> list = new ArrayList<>();
                list.addAll(calcResult.getSimulaFeeList());
                for (OptionalFeeListBean b : calcResult.getOptionalFeeList()) {
                    OrderModifyCalcResp.SimulaFeeListBean c = new OrderModifyCalcResp.SimulaFeeListBean();
                    c.setCount(b.getCount());
                    c.setCode(b.getCode());
                    c.setTotalPrice(b.getTotalPrice());
                    list.add(c);
                }
                req.setActualFeeList(list);
            } else {
                req.setActualFeeList(calcResult.getSimulaFeeList());
            }

            subscriptions.add(Network.getApi().modifyOrder(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<OrderModifyResp>(this, false) {
                        @Override
                        public void _onNext(OrderModifyResp result) {
                            applyOrderModifyResp(result);
                        }

                        public void applyOrderModifyResp(OrderModifyResp result) {
                            // On success the amount due picks the next screen. A positive
                            // needPrePayPrice opens payment for this order and closes this screen.
                            // Otherwise the home screen starts with the order details for the same
                            // order number.
                            LoadingDialog.dismissLoading();

                            if (Double.parseDouble(calcResult.getNeedPrePayPrice()) > 0d) {
                                Intent intent = new Intent(activity, AsynPayRihtNowActivity.class);
                                intent.putExtra("orderInfoNumber", getRequest().orderNo);
                                intent.putExtra("orderType", "0");
                                intent.putExtra("assoAppName", "order");
                                intent.putExtra("paymentType", "0");
                                intent.putExtra("toDetail", true);
                                startActivity(intent);
                                finish();
                            } else {
                                HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", getRequest().orderNo));
                            }
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            LoadingDialog.dismissLoading();
                            showAlertDialog(msg, false);
                        }
                    }));
        }
    }

    /**
     * Shows loading before the check. Every branch dismisses it, except the one that calls
     * submitModify, which dismisses it when the modify call finishes.
     */
    private void checkDebtAndSubmit() {
        LoadingDialog.showLoading(activity);
        PreCheckUserReq req = new PreCheckUserReq();
        req.setCaroutCityId(getRequest().outCity.getCityId());
        TakeCarQualificationAuth.getInstance().checkQualification(activity, req, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp preCheckUserResp) {
                try {
                    // A violation deposit only counts when it has a positive amount, at least one
                    // violation number and a message. If parsing any amount throws, the change is
                    // not submitted.
                    if (preCheckUserResp.umDebtVO != null && Float.parseFloat(preCheckUserResp.umDebtVO.getDebtAmount()) > 0) {
                        LoadingDialog.dismissLoading();
                        showDebtDialog(preCheckUserResp.umDebtVO.getDebtAmount());
                    } else if (preCheckUserResp.illegalDebtVO != null
                            && Float.parseFloat(preCheckUserResp.illegalDebtVO.getIllegalDebtAmount())
                            > 0
                            && preCheckUserResp.illegalDebtVO.getIllegalNoList().size() > 0
                            && !TextUtils.isEmpty(preCheckUserResp.illegalDebtVO.getMsg())) {
                        LoadingDialog.dismissLoading();
                        showIllegalDebtDialog(preCheckUserResp.illegalDebtVO);
                    } else {
                        submitModify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.dismissLoading();
                    ToastUtils.makeToast(activity, "用车资格校验失败，请稍后重试");
                }
            }

            @Override
            public void checkFail(String msg) {
                LoadingDialog.dismissLoading();
                DialogUtils.showTipDialog(activity, null, msg, "确定", null);
            }
        }, false);
    }

    /**
     * Blocking prompt for unpaid debt: back and outside touches do not close it, and its only
     * button opens the order list. The message text comes from a string resource.
     */
    private void showDebtDialog(String amountStr) {
        new AlertDialog(activity).build()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> openOrderList(v))
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .show();
    }

    private void openOrderList(View view) {
        startActivity(new Intent(activity, OrderListActivity.class));
    }

    /**
     * The message comes from the server response, and the button passes the amount and the
     * violation numbers on to the deposit screen.
     */
    private void showIllegalDebtDialog(PreCheckUserResp.IllegalDebtVO illegalDebtVO) {
        DialogUtils.showSingleButtonDialog(activity, illegalDebtVO.getMsg(), "立即缴纳",
                (dialog, view) -> openViolationDeposit(illegalDebtVO, dialog, view));
    }

    private void openViolationDeposit(PreCheckUserResp.IllegalDebtVO illegalDebtVO, CustomAlertDialog dialog, View v) {
        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, illegalDebtVO.getIllegalDebtAmount());
        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) illegalDebtVO.getIllegalNoList());
        startActivityForResult(intent, 100);
    }

    /**
     * Applies a car picked on the selection screen to a copy. Times change only when the package's
     * isRecommend is "0", taking its start, end and rent days; otherwise the current times stay.
     * Coupon and promotion are cleared before pricing. Here the copy is bound before it becomes
     * the request, the reverse of most edits. bindCalcResult reads only its arguments and fields
     * other than request, so the screen looks the same either way.
     */
    private void applyCar(CarInfoBean carInfoBean, CarList.PackageListBean packageListBean) {
        final ChangeOrderConfirmedReq copy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
        copy.customPackageId = packageListBean.getCustomPackageId();
        copy.rentProduct = packageListBean.getRentProductID();
        copy.carModle = carInfoBean.getModelListBean().getCarModel();
        copy.carName = carInfoBean.getModelListBean().getModelName();
        copy.carInfo = carInfoBean.getModelListBean().getFeatureName();
        copy.carPic = carInfoBean.getModelListBean().getModelPic();
        copy.energy = carInfoBean.getCarTypeId();
        copy.energyDesc = carInfoBean.getCarTypeText();
        if (packageListBean.getIsRecommend().equals("0")) {
            copy.outTime = packageListBean.getStartDateTime();
            copy.inTime = packageListBean.getEndDateTime();
            copy.rentDay = packageListBean.getRentDay();
        }
        copy.promotionInfo = null;
        copy.newCouponId = null;
        requestCalc(copy, false, new Action1() {
            @Override
            public void call(Object o) {
                applyResult((OrderModifyCalcResp) o);
            }

            public void applyResult(OrderModifyCalcResp result) {
                bindCalcResult(copy, result);
                ChangeOrderConfirmedActivity.this.request = copy;
            }
        });
    }

    /**
     * Two-button confirmation. onConfirm is the only callback the callers in this screen supply.
     */
    private void showTwoButtonDialog(String message, String leftStr, String rightStr, SimpleTextDialog.EventListener listener) {
        new SimpleTextDialog(activity, listener).showWithButtons(message, leftStr, rightStr);
    }

    /**
     * Opens the coupon picker with the coupons from the latest calculation and preselects any
     * whose sequence equals the current newCouponId. Returns quietly when there is no calculation
     * or there are no coupons.
     */
    private void openCouponList() {


        if (calcResult == null || calcResult.getNewCouponList() == null || calcResult.getNewCouponList().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, SelectCouponNewActivity.class);
        List<RentTrialResp.CxCouponListBean> couponList = SelectCouponNewActivity.toCouponBeans(calcResult.getNewCouponList());
        List<RentTrialResp.CxCouponListBean> chosenList = new ArrayList<>();
        if (!TextUtils.isEmpty(getRequest().newCouponId)) {
            for (RentTrialResp.CxCouponListBean c : couponList) {
                if (TextUtils.equals(getRequest().newCouponId, c.getCouponSeq())) {
                    chosenList.add(c);
                }
            }
        }
        intent.putExtra("cx_coupon_list", (Serializable) couponList);
        intent.putExtra("selected_new_cx_item_list", (Serializable) chosenList);
        startActivityForResult(intent, REQUEST_COUPON);
    }

    /**
     * Passes the latest promotion list and, as the preselection, the index of the active promotion
     * or -1.
     */
    private void openPromotionList() {
        if (calcResult == null || calcResult.getPromotionList() == null || calcResult.getPromotionList().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, SelectDiscountActivity.class);
        intent.putExtra("discount_list", (Serializable) calcResult.getPromotionList());
        intent.putExtra("selected_id", findSelectedPromotion());
        startActivityForResult(intent, REQUEST_PROMOTION);
    }

    /**
     * Returns the index of the last promotion whose record id equals the active one, or -1 when
     * nothing is active or nothing matches. For example, record ids A, B, A with A active give 2.
     */
    private int findSelectedPromotion() {
        int promotionId = -1;
        if (calcResult != null && getRequest().promotionInfo != null
                && calcResult.getPromotionList().size() > 0) {
            for (int i = 0; i < calcResult.getPromotionList().size(); i++) {
                PromotionListBean p = calcResult.getPromotionList().get(i);
                if (TextUtils.equals(p.getRecordID(), getRequest().promotionInfo.getRecordID())
                        && TextUtils.equals(p.getRecordID(), getRequest().promotionInfo
                        .getRecordID())) {
                    promotionId = i;
                }
            }
        }
        return promotionId;
    }

    /**
     * Switches the enterprise discount on ("1") or off ("0") on a copy and drops the coupon and
     * the promotion, so the calculation runs without either.
     */
    private void changeOrderRelation(final String type) {
        final ChangeOrderConfirmedReq copy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
        copy.orderRelationType = type;
        copy.newCouponId = null;
        copy.promotionInfo = null;
        requestCalc(copy, false, new Action1() {
            @Override
            public void call(Object o) {
                applyResult((OrderModifyCalcResp) o);
            }

            public void applyResult(OrderModifyCalcResp result) {
                ChangeOrderConfirmedActivity.this.request = copy;
                bindCalcResult(copy, result);
            }
        });
    }

    /**
     * Converts the pickup store to a ParkBean for the park picker, which returns under
     * REQUEST_PARK. The pickup city cannot be changed there.
     */
    private void openTakeCarParks() {
        Parkmodel outStore = getRequest().outStore;
        ParkBean park = new ParkBean();
        park.setLongitude(outStore.getLongitude());
        park.setLatitude(outStore.getLatitude());
        park.setParkName(outStore.getParkName());
        park.setParkNo(outStore.getParkNo());
        TakeCarParksActivity.startWithoutCityChange(activity, getRequest().outCity, park, getRequest().outTime, getRequest().inTime, REQUEST_PARK);
    }

    /**
     * The return city list is fetched once and cached in openedCityList; later taps reuse it. An
     * empty cached list counts as missing and is fetched again.
     */
    private void chooseBackCity() {
        MyLocation location = CacheData.INSTANCE.getLastLocation();
        if (openedCityList == null
                || (openedCityList != null && openedCityList.size() == 0)) {

            PriceCommentListReq req = new PriceCommentListReq();
            req.setCarOutCityNo(getRequest().outCity.getCityId());

            subscriptions.add(Network.getApi().priceCommentList(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<PriceCommentListResp>(this, true) {
                        @Override
                        public void _onNext(PriceCommentListResp result) {
                            applyPriceCommentResp(result);
                        }

                        public void applyPriceCommentResp(PriceCommentListResp result) {
                            // The list holds the pickup city first, when the response has one,
                            // then each other return city with its total cost and plate prefix. A
                            // city is marked selected when its id equals the city code of the last
                            // known location.
                            openedCityList = new ArrayList<OpenedCityBean>();
                            PriceCommentListResp.TakeCarCityVoBean takeCarCityVoBean = result.getTakeCarCityVo();
                            if (takeCarCityVoBean != null) {
                                OpenedCityBean cityBean = new OpenedCityBean();
                                cityBean.setLatitude(takeCarCityVoBean.getOutLatitude());
                                cityBean.setLongitude(takeCarCityVoBean.getOutLongitude());
                                cityBean.setCityId(takeCarCityVoBean.getCarOutCityNo());
                                cityBean.setCityName(takeCarCityVoBean.getCarOutCityName());
                                cityBean.setHome(takeCarCityVoBean.getHome());
                                cityBean.setHumpPinyins(takeCarCityVoBean.getOutHumpPinyins());
                                cityBean.setHumpPinyinsFull(takeCarCityVoBean.getOutHumpPinyinsFull());
                                if (TextUtils.equals(location.getCitycode(), cityBean.getCityId()))
                                    cityBean.setIsSelected("1");
                                openedCityList.add(cityBean);
                            }
                            List<PriceCommentListResp.PriceElsewhereCostListBean> priceElsewhereCostList = result.getPriceElsewhereCostList();
                            if (priceElsewhereCostList != null && priceElsewhereCostList.size() > 0) {
                                OpenedCityBean cityBean;
                                PriceCommentListResp.PriceElsewhereCostListBean cityBeanTmp;
                                for (int i = 0; i < priceElsewhereCostList.size(); i++) {
                                    cityBean = new OpenedCityBean();
                                    cityBeanTmp = priceElsewhereCostList.get(i);
                                    cityBean.setLatitude(cityBeanTmp.getInLatitude());
                                    cityBean.setLongitude(cityBeanTmp.getInLongitude());
                                    cityBean.setCityId(cityBeanTmp.getCarInCityNo());
                                    cityBean.setCityName(cityBeanTmp.getCarInCityName());
                                    cityBean.setHome(cityBeanTmp.getHome());
                                    cityBean.setHumpPinyins(cityBeanTmp.getInHumpPinyins());
                                    cityBean.setHumpPinyinsFull(cityBeanTmp.getInHumpPinyinsFull());
                                    cityBean.setTotalCost(cityBeanTmp.getTotalCost());
                                    cityBean.setPlatePrefix(cityBeanTmp.getPlatePrefix());
                                    if (TextUtils.equals(location.getCitycode(), cityBean.getCityId()))
                                        cityBean.setIsSelected("1");
                                    openedCityList.add(cityBean);
                                }
                            }
                            Intent createIntent = new Intent(activity, BackCarChooseCityActivity.class);
                            createIntent.putParcelableArrayListExtra(
                                    "query_open_city_list", openedCityList);
                            createIntent.putExtra("need_history", false);
                            startActivityForResult(createIntent, REQUEST_BACK_CITY);
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            ToastUtils.makeToast(activity, msg);
                        }
                    }));
        } else {
            Intent intent = new Intent(activity, BackCarChooseCityActivity.class);
            intent.putParcelableArrayListExtra("query_open_city_list", openedCityList);
            intent.putExtra("need_history", false);
            startActivityForResult(intent, REQUEST_BACK_CITY);
        }
    }

    /**
     * Shows loading and then chains three steps: fetch the cars, fetch the discount labels, and
     * build the CarInfoBean items. Loading is dismissed at the end of the chain, on an empty
     * result, or on an error in either request.
     */
    private void loadCarList(ChangeOrderConfirmedReq request, @NonNull Action1<List<CarInfoBean>> onLoad) {
        LoadingDialog.showLoading(activity);
        CarListReq carListReq = new CarListReq();
        carListReq.carOutCityId = request.outCity.getCityId();
        carListReq.carInCityId = request.inCity.getCityId();
        carListReq.carOutDateTimeOrder = request.outTime;
        carListReq.carInDateTimeOrder = request.inTime;
        carListReq.rentDay = request.rentDay;
        carListReq.carOutFlag = "1";
        carListReq.carInFlag = "1";
        carListReq.orderType = "0";
        carListReq.carOutDeptId = request.outStore.getParkNo();
        carListReq.carInDeptId = request.outStore.getParkNo();
        carListReq.needRecommend = "0";

        subscriptions.add(Network.getApi().queryCarList(new OutMessage<>(carListReq))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<CarList>(activity, false) {
                    @Override
                    public void _onNext(CarList result) {
                        applyCarList(result);
                    }

                    public void applyCarList(final CarList result) {
                        List<CarList.ModelListBean> modelLists = result.getModelList();

                        // With no models the loading is dismissed and onLoad is never called, so
                        // the selection screen does not open.
                        if (modelLists != null && modelLists.size() > 0) {
                            //按价格排序
                            Collections.sort(modelLists, (o1, o2) -> compareModelByPrice(o1, o2));

                            for (CarList.ModelListBean modelList : modelLists) {
                                if (modelList.getPackageList() != null && modelList.getPackageList().size() > 0) {
                                    Collections.sort(modelList.getPackageList(), (o1, o2) -> comparePackageByPrice(o1, o2));
                                }
                            }

                            loadDiscounts(modelLists, new Action1<List<CarList.ModelListBean>>() {
                                @Override
                                public void call(List<CarList.ModelListBean> modelLists) {
                                    buildCarInfos(result, onLoad, modelLists);
                                }
                            });
                        } else {
                            LoadingDialog.dismissLoading();
                        }
                    }

                    private int compareModelByPrice(CarList.ModelListBean o1, CarList.ModelListBean o2) {
                        try {
                            // Prices that are not numbers compare as equal, so those models keep
                            // their relative order.
                            double p1 = Double.parseDouble(o1.getAvgLowestPrice());
                            double p2 = Double.parseDouble(o2.getAvgLowestPrice());
                            return Double.compare(p1, p2);
                        } catch (Exception e) {
                        }
                        return 0;
                    }

                    // Same rule as the model comparator: prices that cannot be parsed compare as
                    // equal.
                    private int comparePackageByPrice(CarList.PackageListBean o1, CarList.PackageListBean o2) {
                        try {
                            double p1 = Double.parseDouble(o1.getAvgPrice());
                            double p2 = Double.parseDouble(o2.getAvgPrice());
                            return Double.compare(p1, p2);
                        } catch (Exception e) {
                        }
                        return 0;
                    }

                    // Enterprise benefits are attached to each car only when the response names an
                    // enterprise id; otherwise each car gets null.
                    private void buildCarInfos(CarList result, @NonNull Action1<List<CarInfoBean>> onLoad, List<CarList.ModelListBean> modelLists) {
                        List<CarInfoBean> carInfos = new ArrayList<>();
                        EnterpriseBenefitsBean enterpriseBenefitsBean = null;
                        if (result.umEnterpriseBenefits != null && !TextUtils.isEmpty(result.umEnterpriseBenefits.getEnterpriseId())) {
                            enterpriseBenefitsBean = result.umEnterpriseBenefits;
                        }
                        for (CarList.ModelListBean model : modelLists) {
                            carInfos.add(toCarInfoBean(model, enterpriseBenefitsBean));
                        }
                        LoadingDialog.dismissLoading();
                        onLoad.call(carInfos);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        showToast(msg);
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    /**
     * Requests the largest discount label for each model, sending the model with its lowest
     * average price as the rent amount.
     */
    private void loadDiscounts(List<CarList.ModelListBean> modelLists, @NonNull Action1<List<CarList.ModelListBean>> callback) {
        DiscountListReq discountListReq = new DiscountListReq();
        discountListReq.setCityId(getRequest().outCity.getCityId());
        discountListReq.setActivityScence("11");
        discountListReq.setBizProduct("2");
        discountListReq.setRentDays(getRequest().rentDay);

        List<DiscountListReq.CarMode> list = new ArrayList<>();
        for (int i = 0; i < modelLists.size(); i++) {
            CarList.ModelListBean item = modelLists.get(i);
            DiscountListReq.CarMode carMode = new DiscountListReq.CarMode();
            carMode.setCarModel(item.getCarModel());
            carMode.setRentMoney(item.getAvgLowestPrice());
            list.add(carMode);
        }
        discountListReq.setList(list);
        subscriptions.add(Network.getApi().findMaxDiscountMopActivityLabelList(new OutMessage<DiscountListReq>(discountListReq))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<DiscountListResp>(activity, false) {
                    @Override
                    public void _onNext(DiscountListResp result) {
                        applyDiscountResp(result);
                    }

                    public void applyDiscountResp(DiscountListResp discountListResp) {
                        List<DiscountListResp.ConditionListBean> conditionList = discountListResp.getConditionList();
                        // Labels are paired with models by position, and only when both lists have
                        // the same length. For example, 4 models with 3 conditions get no labels,
                        // but the callback still runs so the cars are shown. On an error the
                        // callback is not called.
                        if (conditionList != null && conditionList.size() == modelLists.size()) {
                            for (int i = 0; i < conditionList.size(); i++) {
                                modelLists.get(i).setMaxDiscountLabel(conditionList.get(i).getMaxDiscountLabel());
                            }
                        }
                        callback.call(modelLists);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        showAlertDialog(msg, false);
                    }
                }));
    }

    /**
     * Wraps a model for the selection list. The price text is HTML showing the lowest average
     * price per day, and every car is marked proprietary with the same name text.
     */
    private CarInfoBean toCarInfoBean(CarList.ModelListBean modelList, EnterpriseBenefitsBean enterpriseBenefitsBean) {
        CarInfoBean car = new CarInfoBean();
        car.setModelListBean(modelList);
        car.setCarTypeId(modelList.getCarTypeId());
        car.setCarTypeText(modelList.getCarTypeText());
        car.setEnterpriseBenefitsBean(enterpriseBenefitsBean);

        car.setPackageList(modelList.getPackageList());
        car.setCarPic(modelList.getModelPic());
        car.setCarModel(modelList.getModelName());
        car.setCarModelDetail(modelList.getFeatureName());
        car.setReduce(modelList.getMaxDiscountLabel());
        car.setPriceHandled("<font color=#0692fe><big><big><strong>" + modelList.getAvgLowestPrice() +
                "</strong></big></big>元</font> " + "起/天");
        car.setProprietary(true);
        car.setProprietaryName("自营");
        return car;
    }


    /**
     * Loads a notice by dictionary id and shows the first entry's description as HTML; an empty
     * description hides the view. Errors are ignored, so the view stays as laid out.
     */
    private void loadReinurseInfo() {
        ReinurseInfoReq req = new ReinurseInfoReq();
        req.dictId = "self_order_confirm_text_rreservation_short";
        subscriptions.add(Network.getApi().findGlobalAttr(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp result) {
                        applyReinurseResp(result);
                    }

                    public void applyReinurseResp(ReinurseInfoResp reinurseInfoResp) {
                        if (!TextUtils.isEmpty(reinurseInfoResp.getList().get(0).getDesc())) {
                            reinurseDescView.setVisibility(View.VISIBLE);
                            reinurseDescView.setText(Html.fromHtml(reinurseInfoResp.getList().get(0).getDesc()));
                        } else {
                            reinurseDescView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                }));

    }


    /**
     * Sends the edited request to the calculation endpoint. The callback runs only for a non-null
     * result, so a failed or empty response leaves request and calcResult untouched. A non-empty
     * error message appears in a warning dialog built with cancelable; an empty message shows
     * nothing.
     */
    private void requestCalc(final ChangeOrderConfirmedReq request, final boolean cancelable, final Action1<OrderModifyCalcResp> callback) {
        OrderModifyCalcReq calcReq = new OrderModifyCalcReq();
        calcReq.setCarInCityId(request.inCity.getCityId());
        calcReq.setCarOutCityId(request.outCity.getCityId());
        calcReq.setCarInDateTimeOrder(request.inTime);
        calcReq.setCarOutDateTimeOrder(request.outTime);
        calcReq.setCarModel(request.carModle);
        calcReq.setCarOutPointId(request.outStore.getParkNo());
        calcReq.setOrderNo(request.orderNo);
        calcReq.setOrderRelationType(request.orderRelationType);
        calcReq.setNewCouponId(request.newCouponId);
        calcReq.setCustomPackageId(request.customPackageId);
        calcReq.setOptionalCodeList(request.optionalCodeList);
        calcReq.setPromotionInfo(request.promotionInfo);
        calcReq.setRentProduct(request.rentProduct);

        subscriptions.add(Network.getApi().orderModifyCalc(new OutMessage<>(calcReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<OrderModifyCalcResp>(activity, true) {
                    @Override
                    public void _onNext(OrderModifyCalcResp result) {
                        applyResult(result);
                    }

                    public void applyResult(OrderModifyCalcResp orderModifyCalcResp) {
                        if (orderModifyCalcResp != null) {
                            callback.call(orderModifyCalcResp);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            showWarningDialog(msg, cancelable);
                        }
                    }
                }));
    }

    /**
     * Redraws everything that depends on a calculation and stores response as calcResult. Each
     * caller pairs it with the request it priced, which keeps the two in step for submission and
     * the pickers.
     */
    private void bindCalcResult(final ChangeOrderConfirmedReq request, OrderModifyCalcResp response) {
        calcResult = response;//保存 用于下一步提交订单
        String startInOutText = "<big><big><strong>" + DateUtils.formatDate(request.outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_SHORT_DATE) + "</strong></big></big><br />" + DateUtils2.getWeekdayNameWithTime(request.outTime) + " " + DateUtils.formatDate(request.outTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtml(rentStartTimeView, startInOutText);
        String endInOutText = "<big><big><strong>" + DateUtils.formatDate(request.inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_SHORT_DATE) + "</strong></big></big><br />" + DateUtils2.getWeekdayNameWithTime(request.inTime) + " " + DateUtils.formatDate(request.inTime, DateUtils.PATTERN_DATE_TIME, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtml(rentEndTimeView, endInOutText);
        rentDayView.setText(request.rentDay);
        bindCarInfo(request);

        // The adapters are created on the first result and updated afterwards, so the service
        // adapter keeps the totalPriceListener it was built with.
        if (costDetailAdapter == null) {
            costDetailAdapter = new CostDetailsAdapter2(activity, buildCostDetails(response));
            baseListView.setAdapter(costDetailAdapter);
        } else {
            costDetailAdapter.updateData(buildCostDetails(response));
        }

        if(optionalServiceAdapter == null) {
            optionalServiceAdapter = new OptionalChangeOrderServiceListAdapter(this, buildOptionalFeeList(response), totalPriceListener);
            serviceListView.setAdapter(optionalServiceAdapter);
        }else {
            optionalServiceAdapter.updateFees(buildOptionalFeeList(response));
        }


        returnCityView.setText(request.inCity.getCityName());
        takeCarStoreView.setText(request.outStore.getParkName());
        // The company discount line appears only for a numeric amount above zero; an empty or
        // unparseable amount hides it.
        try {
            if (!TextUtils.isEmpty(calcResult.getCompanyDiscountAmount())
                    && Double.parseDouble(calcResult.getCompanyDiscountAmount()) > 0) {
                companyDiscountView.setVisibility(View.VISIBLE);
                companyDiscountView.setText("企业用车优惠" + calcResult.getCompanyDiscountAmount() +
                        "元");
            } else {
                companyDiscountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            companyDiscountView.setVisibility(View.GONE);
        }

        // When promotions are available, the row shows the active promotion. Otherwise, with
        // orderRelationType "1" and isEnterpriseActivity false, it shows a not-supported text and
        // stops taking taps. The first branch leaves clickability as an earlier bind set it.
        if (calcResult.getPromotionList() != null && calcResult.getPromotionList().size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            if (request.promotionInfo != null) {
                actionDescView.setText(request.promotionInfo.getDesc());
                actionDescView.setTextColor(getResources().getColor(R.color.color_base));
            } else if (TextUtils.equals(request.orderRelationType, "1") && !isEnterpriseActivity) {
                actionDescView.setText("不支持企业折扣订单");
                actionDescView.setTextColor(getResources().getColor(R.color.line));
                promotionLayout.setClickable(false);
            } else {
                actionDescView.setText("");
                promotionLayout.setClickable(true);
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }

        // The coupon row follows the same pattern. Applied reductions show as a total; an
        // enterprise order with isEnterpriseCoupon false disables the row; otherwise it shows how
        // many coupons are valid.
        if (calcResult.getNewCouponList() != null && calcResult.getNewCouponList().size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(buildReduceFeeText(response))) {
                discountDescView.setVisibility(View.VISIBLE);
                discountInvalidView.setVisibility(View.GONE);
                discountDescView.setText(buildReduceFeeText(response));
                discountDescView.setTextColor(getResources().getColor(R.color.color_base));
            } else if (TextUtils.equals(request.orderRelationType, "1") && !isEnterpriseCoupon) {
                discountInvalidView.setVisibility(View.GONE);
                discountDescView.setVisibility(View.VISIBLE);
                discountDescView.setText("不支持企业折扣订单");
                discountDescView.setTextColor(getResources().getColor(R.color.line));
                couponLayout.setClickable(false);
            } else {
                couponLayout.setClickable(true);
                discountInvalidView.setVisibility(View.VISIBLE);
                discountInvalidView.setText(countValidCoupons(response) + "张可用");
                discountDescView.setVisibility(View.GONE);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // The checkbox is set from orderRelationType, so after each calculation it shows the
        // relation that was sent.
        if (TextUtils.equals("1", request.orderRelationType)) {
            enterpriseCheckBox.setChecked(true);
        } else {
            enterpriseCheckBox.setChecked(false);
        }
        // The discount section hides only when all three are absent: no enterprise discount above
        // zero, no promotions and no coupons. For example, an enterprise discount of "0" with an
        // empty promotion list and one coupon still shows the section.
        if ((enterpriseBenefits == null || TextUtils.isEmpty(enterpriseBenefits.getDiscountStr()) || (Double.parseDouble(enterpriseBenefits.getDiscountStr()) <= 0))
                && (response.getPromotionList() == null || response.getPromotionList().size() == 0) && (response.getNewCouponList() == null || response.getNewCouponList().size() == 0)) {
            reduceLayout.setVisibility(View.GONE);
        } else {
            reduceLayout.setVisibility(View.VISIBLE);
        }

        totalCostView.setText(response.getTotalPrice());
        // Fills the amount due and the amount already paid into the payment note.
        String payContent = String.format("修改后应支付下单预付款%s元 (您已支付%s元)，若有多余款项在还车结算后原路退还", response.getNeedPrePayPrice(), response.getPayedAct());
        payTextView.setText(payContent);
        needPrePayView.setText(response.getNeedPrePayPrice());

        //活动订单取消提示
        if (!TextUtils.isEmpty(response.getActivityOrderCancelNotice())) {
            homeNotifyLayout.setVisibility(View.VISIBLE);
            homeNotifyView.setText(response.getActivityOrderCancelNotice());
            homeNotifyView.setSelected(true);
        } else {
            homeNotifyLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Sums the reduction totals and puts a minus sign in front. For example, "5" and "10" sum to
     * 15.0 and give "-15.0元", while "5" and "10.5" give "-15.5元". Any total that cannot be parsed
     * returns an empty string, which bindCalcResult treats as no reduction.
     */
    private String buildReduceFeeText(OrderModifyCalcResp source) {
        if (source != null && source.getReduceFeeList() != null && source.getReduceFeeList().size() > 0) {
            try {
                double count = 0.00d;
                List<OrderModifyCalcResp.ReduceFeeListBean> couponList = source.getReduceFeeList();
                for (OrderModifyCalcResp.ReduceFeeListBean t : couponList) {
                    double couponMoney = Double.parseDouble(t.getTotalPrice());
                    count += couponMoney;
                }
                return "-" + count + "元";
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Marks each entry of the full optional list whose code is among the selected ones, changing
     * the response objects in place. Returns the full list, which may be null. Entries are never
     * set back to false here.
     */
    private List<OptionalFeeListBean> buildOptionalFeeList(OrderModifyCalcResp source) {
        List<OptionalFeeListBean> list = source.getOptionalAllFeeList();
        List<OptionalFeeListBean> selectList = source.getOptionalFeeList();
        if (selectList != null && selectList.size() > 0 && list != null && list.size() > 0) {
            //标记已选的
            for (OptionalFeeListBean o : selectList) {
                for (OptionalFeeListBean y : list) {
                    if(TextUtils.equals(y.getCode(), o.getCode())) {
                        y.isSelect = true;
                    }
                }

            }
        }
        return list;
    }

    /**
     * Counts coupons whose valid flag is "1"; flags "1", "0", "1" give 2.
     */
    private int countValidCoupons(OrderModifyCalcResp source) {
        if (source.getNewCouponList() != null && source.getNewCouponList().size() > 0) {
            int count = 0;
            for (int i = 0; i < source.getNewCouponList().size(); i++) {
                if (TextUtils.equals(source.getNewCouponList().get(i).getValid(), "1")) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Turns the simulated fees into display rows. Codes starting with "O19" are skipped, and so
     * are codes of selected optional services, which appear in the service list instead. A fee
     * without a formula gets an empty formula and a minus sign before its amount, so a total of
     * "30" becomes "-30元"; with a formula it shows "30元".
     */
    public ArrayList<CostDetailsBean> buildCostDetails(OrderModifyCalcResp source) {
        ArrayList<CostDetailsBean> list = new ArrayList<>();
        if (source.getSimulaFeeList() != null &&
                source.getSimulaFeeList().size() > 0) {
            for (int i = 0; i < source.getSimulaFeeList().size(); i++) {
                CostDetailsBean cost;
                cost = new CostDetailsBean();
                OrderModifyCalcResp.SimulaFeeListBean costBean = source.getSimulaFeeList().get(i);
                if (costBean.getCode() != null && costBean.getCode().startsWith("O19")) {
                    continue;
                }
                if (getOptionalCodes(source.getOptionalFeeList()).size() > 0 && getOptionalCodes(source.getOptionalFeeList()).contains(costBean.getCode())) {
                    continue;
                }
                cost.setCostCode(costBean.getCode());
                cost.setCostDesc(costBean.getName());
                cost.setCostCalcFomula(TextUtils.isEmpty(costBean.getPriceCalcFomula()) ? "" : costBean.getPriceCalcFomula());
                cost.setCostTotal((TextUtils.isEmpty(costBean.getPriceCalcFomula()) ? "-" : "") + costBean.getTotalPrice() + "元");
                list.add(cost);
            }
        }
        return list;
    }

    /**
     * Collects the codes of the given fees in order; null or empty input gives an empty list.
     */
    public List<String> getOptionalCodes(List<OptionalFeeListBean> source) {
        List<String> option = new ArrayList<>();
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                option.add(source.get(i).getCode());
            }
        }
        return option;
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Handles only results with RESULT_OK and data, so cancelled pickers change nothing. Each case
     * edits a copy and recalculates, like the other edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_PARK:
                    ParkBean park = (ParkBean) data.getSerializableExtra("park_info");
                    // A park without a name is ignored. A new pickup store clears the coupon and
                    // the promotion.
                    if (park != null && !TextUtils.isEmpty(park.getParkName())) {
                        final ChangeOrderConfirmedReq parkCopy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                        parkCopy.outStore = park.changeModel();
                        parkCopy.promotionInfo = null;
                        parkCopy.newCouponId = null;
                        requestCalc(parkCopy, false, new Action1() {
                            @Override
                            public void call(Object o) {
                                applyResult((OrderModifyCalcResp) o);
                            }

                            public void applyResult(OrderModifyCalcResp result) {
                                ChangeOrderConfirmedActivity.this.request = parkCopy;
                                bindCalcResult(parkCopy, result);
                            }
                        });
                    }
                    break;
                // The calendar returns a car, package and time choice together; applySelectedCar
                // decides whether the package times or the chosen times are used.
                case REQUEST_CALENDAR:
                    SelectCarBean selpricebean = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                    CarInfoBean carinfo = (CarInfoBean) data.getSerializableExtra("carinfo");
                    CarList.PackageListBean pack = (CarList.PackageListBean) data.getSerializableExtra("packageListBean");
                    ChangeOrderConfirmedReq copy = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                    applySelectedCar(carinfo, pack, copy, selpricebean);
                    break;
                case REQUEST_BACK_CITY:
                    OpenedCityBean city = data.getParcelableExtra("OpenedCityBean");
                    try {
                        // Choosing the same return city sends nothing. A null city throws on
                        // getCityId, and the exception is only logged.
                        if (!TextUtils.equals(getRequest().inCity.getCityId(), city.getCityId())) {
                            final ChangeOrderConfirmedReq copy2 = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                            copy2.inCity = city;
                            copy2.promotionInfo = null;
                            copy2.newCouponId = null;
                            requestCalc(copy2, false, new Action1() {
                                @Override
                                public void call(Object o) {
                                    applyResult((OrderModifyCalcResp) o);
                                }

                                public void applyResult(OrderModifyCalcResp result) {
                                    ChangeOrderConfirmedActivity.this.request = copy2;
                                    bindCalcResult(copy2, result);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PROMOTION:
                    // A position of -1, which is also the default when the extra is missing,
                    // clears the promotion and keeps any coupon.
                    int idx = data.getIntExtra("position", -1);
                    if (idx < 0) {
                        final ChangeOrderConfirmedReq copy3 = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                        copy3.promotionInfo = null;
                        requestCalc(copy3, false, new Action1() {
                            @Override
                            public void call(Object o) {
                                applyResult((OrderModifyCalcResp) o);
                            }

                            public void applyResult(OrderModifyCalcResp result) {
                                ChangeOrderConfirmedActivity.this.request = copy3;
                                bindCalcResult(copy3, result);
                            }
                        });
                    } else {
                        // An index outside the latest promotion list is ignored, and return ends
                        // onActivityResult here.
                        if (calcResult == null || calcResult.getPromotionList() == null
                                || calcResult.getPromotionList().size() <= 0
                                || calcResult.getPromotionList().size() <= idx) {
                            return;
                        }
                        // Builds the promotion to send from the chosen entry's code, record id and
                        // description.
                        PromotionListBean p = calcResult.getPromotionList().get(idx);
                        final ChangeOrderConfirmedReq copy4 =
                                (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                        Promotion promotion = new Promotion();
                        promotion.setCode(p.getCode());
                        promotion.setRecordID(p.getRecordID());
                        promotion.setDesc(p.getDesc());
                        copy4.promotionInfo = promotion;
                        // Choosing a promotion clears the coupon with an empty string, which the
                        // promotion row's tap handler and openCouponList treat as no coupon
                        // through TextUtils.isEmpty.
                        copy4.newCouponId = "";
                        requestCalc(copy4, false, new Action1() {
                            @Override public void call(Object o) { applyResult((OrderModifyCalcResp) o); }

                            public void applyResult(OrderModifyCalcResp result) {
                                ChangeOrderConfirmedActivity.this.request = copy4;
                                bindCalcResult(copy4, result);
                            }
                        });
                    }
                    break;
                case REQUEST_COUPON:
                    List<RentTrialResp.CxCouponListBean> selectList =
                            (List<RentTrialResp.CxCouponListBean>) data.getSerializableExtra("select_nc_coupon");
                    // Only the first selected coupon is used, and it replaces any promotion. An
                    // empty or missing selection clears the coupon with an empty string and keeps
                    // the promotion.
                    if (selectList != null && selectList.size() > 0) {
                        final ChangeOrderConfirmedReq copy6 =
                                (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                        copy6.newCouponId = selectList.get(0).getCouponSeq();
                        copy6.promotionInfo = null;
                        requestCalc(copy6, false, new Action1() {
                            @Override public void call(Object o) { applyResult((OrderModifyCalcResp) o); }

                            public void applyResult(OrderModifyCalcResp result) {
                                ChangeOrderConfirmedActivity.this.request = copy6;
                                bindCalcResult(copy6, result);
                            }
                        });
                    } else {
                        final ChangeOrderConfirmedReq copy5 = (ChangeOrderConfirmedReq) CopyPropertiesUtil.parcelableCopy(getRequest());
                        copy5.newCouponId = "";
                        requestCalc(copy5, false, new Action1() {
                            @Override
                            public void call(Object o) {
                                applyResult((OrderModifyCalcResp) o);
                            }

                            public void applyResult(OrderModifyCalcResp result) {
                                ChangeOrderConfirmedActivity.this.request = copy5;
                                bindCalcResult(copy5, result);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Like applyCar, except that when the package's isRecommend is not "0", the times and rent
     * days come from the calendar's SelectCarBean instead of staying unchanged. Coupon and
     * promotion are cleared, and the copy is bound before it becomes the request.
     */
    private void applySelectedCar(CarInfoBean carinfo, CarList.PackageListBean pack, ChangeOrderConfirmedReq copy, SelectCarBean selpricebean) {
        copy.customPackageId = pack.getCustomPackageId();
        copy.rentProduct = pack.getRentProductID();
        copy.carModle = carinfo.getModelListBean().getCarModel();
        copy.carName = carinfo.getModelListBean().getModelName();
        copy.carInfo = carinfo.getModelListBean().getFeatureName();
        copy.carPic = carinfo.getModelListBean().getModelPic();
        if (pack.getIsRecommend().equals("0")) {
            copy.outTime = pack.getStartDateTime();
            copy.inTime = pack.getEndDateTime();
            copy.rentDay = pack.getRentDay();
        } else {
            copy.rentDay = selpricebean.rentDay;
            copy.outTime = selpricebean.fromTime;
            copy.inTime = selpricebean.toTime;
        }
        copy.promotionInfo = null;
        copy.newCouponId = null;
        requestCalc(copy, false, new Action1() {
            @Override
            public void call(Object o) {
                applyResult((OrderModifyCalcResp) o);
            }

            public void applyResult(OrderModifyCalcResp result) {
                bindCalcResult(copy, result);
                ChangeOrderConfirmedActivity.this.request = copy;
            }
        });
    }
}
