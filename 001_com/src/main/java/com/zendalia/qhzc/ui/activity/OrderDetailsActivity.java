/*
 * Shows one rental order's details and offers the actions that fit its current state. loadData
 * asks the server for the order whose number arrives in the "orderinfoid" extra, and also requests
 * the violation, prepay and refund sections. The success callback stores the order, its fee lines,
 * prepay records, violations, amounts, online-pay flags and refund list in fields, then marks the
 * state view successful. createContentView inflates the layout, and fillOrderInfo renders those
 * fields, so rendering depends on the load having finished first. updateOrderStatus picks which
 * buttons are visible, and onClick routes each button to a payment page, a relet check,
 * cancellation, evaluation, a map dialog or a support call.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.helper.CacheHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CarBean;
import com.zendalia.qhzc.bean.CarStore;
import com.zendalia.qhzc.bean.CheckReletStaReq;
import com.zendalia.qhzc.bean.CheckReletStaResp;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.ContinueRentCarBean;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.OrderDetails;
import com.zendalia.qhzc.bean.QueryPayMethod;
import com.zendalia.qhzc.bean.RefundBean;
import com.zendalia.qhzc.bean.ReletRentCarInfo;
import com.zendalia.qhzc.bean.RentCarPointModel;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.bean.ZhimaMatchedBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OrderDetailReq;
import com.zendalia.qhzc.model.OutMessage;
import qhzc.zendalia.com.model.PayMethodReq;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.carcheck.NewCarCheckActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.settle.ReturnCarSettleActivity;
import com.zendalia.qhzc.utils.DataUtils;
import com.zendalia.qhzc.utils.GlideUtils;
import com.zendalia.qhzc.utils.LogUtils;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.ExpandableLayout;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.common.event.EventCenter;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.util.Constants;

/**
 * The base class splits the screen into loadData, which fetches the order, and createContentView,
 * which builds the view. Implementing View.OnClickListener lets the single onClick method handle
 * every widget that bindClickListeners registers.
 */
public class OrderDetailsActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    private static final String TAG = OrderDetailsActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult. onActivityResult acts on them only for RESULT_OK:
     * the cancel and evaluate codes close this screen, and REQUEST_ZMXY_AUTH cycles the state
     * view.
     */
    private static final int REQUEST_EVALUATE = 100;//评价
    private static final int REQUEST_CANCEL_ORDER=101;
    private static final int REQUEST_ZMXY_AUTH = 102;

    private TitleView titleView;
    private ImageView headBackImage;
    private TextView orderStatusText;//订单状态
    private TextView orderNumberText;//订单号
    private TextView orderTimeText;//下单时间
    private TextView preAuthText;//预授权说明
    private TextView needPayText;//需支付提示: 立即支付 需支付
    private TextView statusTotalPriceText;//待支付金额
    private ScrollView detailsScrollView;//滚动布局
    private TextView disableOnlinePayText;//不支持在线支付提示
    private LinearLayout prePayListLayout;//预授权列表
    private Button payButton;//支付 支付尾款
    private Button preAuthPayButton;//刷预授权
    private Button depositPayButton;//刷取押金
    private Button evaluationButton;//已完成 评价
    private Button reletButton;//续租
    private Button noDepositRentButton;//开通免押
    private Button payReletButton;//续租支付
    private TextView openNoDepositServerText;//开通免押提示
    private Button takeCarButton; // 确认取车
    private ExpandableLayout refundExpandableLayout;
    //数据
    private String orderNo;//从列表页传过来
    /**
     * Kept so that onDestroy can unsubscribe the detail request if it is still running when the
     * screen goes away.
     */
    private rx.Subscription subscription;//订单详情请求
    private OrderDetails.ModelBean.OrderDTOBean orderDTO;//订单基本信息
    private List<OrderDetails.ModelBean.OrderDTOBean.OrderDTOListBean> orderDTOList;//费用明细
    private List<OrderDetails.ModelBean.OrderDTOBean.PrepayVOBean.OrderListBean> prepayList;//预授权支付
    private List<OrderDetails.ModelBean.OrderDTOBean.ViolationBean.ViolationListBean> violationList;//违章处理结果
    private OrderDetails.ModelBean.OrderDTOBean.AmountBean amountBean;//金额对象
    private OrderDetails.ModelBean.OrderDTOBean.OnlinePayBean onlinePayBean;//在线支付配置
    /**
     * Both flags start false and are set only when the order carries an onlinePay block. Each is
     * true only when its field equals "1". When online pay is off, the S19 branch shows
     * disableOnlinePayText instead of any payment button.
     */
    private boolean onlinePayEnabled;//是否允许在线支付
    private boolean pledgeEnabled;//是否允许预授权
    /**
     * Read by isAuthed, isDepositConfig and isZhimaMatched. Each of these compares one string
     * field with a literal and treats a null field as false.
     */
    private ZhimaMatchedBean zhimaMatched;

    private RelativeLayout refundLayout;//退款详情入口
    private ExpandableLayout costExpandableLayout;//订单明细
    private TextView orderDetailsItemText;//展开费用明细
    private LinearLayout costListLayout;//费用明细容器

    private TextView userNameText;//租车人
    private TextView phoneNumberText;//手机号
    private ImageView carPicImage;
    private TextView plateNoText;//车牌号
    private TextView carNameText;//车型
    private TextView carInfoText;//配置
    private TextView rentDaysText;//租用天数
    private TextView infoTotalPriceText;//合计费用
    private TextView takeCarDateTimeText;//取车时间
    private TextView takeCarStoreText;//取车网点
    private TextView backCarDateTimeText;//还车时间
    private TextView backCarStoreText;//还车网点
    private LinearLayout illegalProcessLayout;//违章处理结果
    private LinearLayout illegalLayout;//违章处理结果
    private Button contactSupportButton;//联系客服
    private Button carCheckButton;
    private Button cancelButton;
    private Button modifyOrderButton;//修改订单

    /**
     * Set in loadData and used as the Context for dialogs, statistics events and pay or relet
     * requests started later from click handlers.
     */
    private Activity activity;
    private List<RefundBean> refundList;//退款列表
    private TextView refundToggleText;//退款状态展开按钮
    private LinearLayout springHintLayout;
    private RelativeLayout takeMilLayout;
    private RelativeLayout returnMilLayout;
    private TextView takeMilText;
    private TextView returnMilText;
    private View milItemView;
    private TextView springHintText;
    private Button returnPayButton; // 支付剩余费用
    private TextView delayText;

    @Override
    protected View createContentView() {
        // The steps run in this order because bindViews must assign every widget field before
        // bindClickListeners and fillOrderInfo dereference them. fillOrderInfo also reads orderDTO
        // and amountBean, which only the loadData success callback assigns.
        View view = View.inflate(this, R.layout.activity_order_details, null);
        bindViews(view);//绑定组件
        bindClickListeners();//绑定点击事件
        initTitleBar();//初始化标题
        fillOrderInfo();//填充订单信息
        return view;
    }

    @Override
    protected void loadData() {
        this.activity = this;
        // The order number comes from the caller. If the extra is missing, orderNo is null and the
        // request carries no number.
        orderNo = getIntent().getStringExtra("orderinfoid");//从列表页得到orderNo
        // These three keys ask the server to include the optional violation, prepay and refund
        // sections. The success callback substitutes empty lists when the violation or prepay
        // section is absent.
        List<String> needArray = new ArrayList<>();
        needArray.add("violation");//查询违章详细字段
        needArray.add("prepay");//查询预授权列表字段
        needArray.add("refund");//查询退款信息字段
        OrderDetailReq reqBody = new OrderDetailReq();
        reqBody.orderNo = orderNo;
        reqBody.needArray = needArray;
        // The response arrives through ProgressSubscriber. _onNext casts it to
        // OrderDetails.ModelBean. _onError shows the server message as a toast and switches the
        // state view to ERROR, so no order fields are set on failure.
        subscription = ApiService.getInstance().orderInfo(new OutMessage<>(reqBody))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object result) {
                        onOrderLoaded((OrderDetails.ModelBean) result);
                    }

                    // Copies every part of the response into activity fields. updateOrderStatus,
                    // fillOrderInfo and the click handlers all read these fields instead of the
                    // response object.
                    public void onOrderLoaded(OrderDetails.ModelBean orderDetails) {
                        orderDTO = orderDetails.getOrderDTO();//接收订单基本信息
                        //统一支付方式
                        if (TextUtils.equals(orderDTO.paymentType, "00") || TextUtils.equals(orderDTO.paymentType, "02")) {
                            orderDTO.paymentType = "03";
                        }
                        if (TextUtils.equals(orderDTO.paymentType, "01")) {
                            orderDTO.paymentType = "04";
                        }
                        orderDTOList = orderDTO.getOrderDTOList();//接收费用明细
                        OrderDetails.ModelBean.OrderDTOBean.PrepayVOBean prepayVO = orderDTO.getPrepayVO();
                        // A missing prepay section becomes an empty list, so fillPrepayList hides
                        // the prepay layout instead of failing. The violation list two lines below
                        // gets the same treatment for fillViolations.
                        prepayList = prepayVO != null ? prepayVO.getOrderList() : new ArrayList<>();//预授权支付列表可能为空
                        OrderDetails.ModelBean.OrderDTOBean.ViolationBean violationBean = orderDTO.getViolation();
                        violationList = violationBean != null ? violationBean.getViolationList() : new ArrayList<>();
                        amountBean = orderDTO.getAmount();//金额对象
                        onlinePayBean = orderDTO.onlinePay;
                        zhimaMatched = orderDTO.getZhimaMatched();
                        // Unlike the prepay and violation lists, this one is stored as returned
                        // and may be null. updateRefundLayout checks for null before using it.
                        refundList = orderDTO.getRefundList();//退款列表可能为空
                        if (onlinePayBean != null) {
                            onlinePayEnabled = onlinePayBean.enableOnlinePay.equals("1");//是否支持在线支付
                            pledgeEnabled = onlinePayBean.enableOnlinePledge.equals("1");//是否支持预授权
                        }
                        // Runs last, so every field above is assigned before the state view
                        // reports success.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String responeMessages) {
                        ToastUtils.makeToast(OrderDetailsActivity.this, responeMessages);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
    }

    /**
     * 绑定组件
     */
    private void bindViews(View view) {
        // Looks up every widget from the inflated root. All later methods use these fields
        // directly, so a view id missing from the layout would surface there as a null
        // dereference.
        titleView = view.findViewById(R.id.title_bar);
        headBackImage = view.findViewById(R.id.head_back);
        orderStatusText = view.findViewById(R.id.order_status);
        orderNumberText = view.findViewById(R.id.order_number);
        orderTimeText = view.findViewById(R.id.order_time);
        preAuthText = view.findViewById(R.id.pre_auth_text);
        needPayText = view.findViewById(R.id.need_pay_text);
        statusTotalPriceText = view.findViewById(R.id.status_total_price);
        disableOnlinePayText = view.findViewById(R.id.disable_online_pay_text);
        prePayListLayout = view.findViewById(R.id.pre_pay_list);

        payButton = view.findViewById(R.id.pay_btn);
        payReletButton = view.findViewById(R.id.pay_relet_btn);
        preAuthPayButton = view.findViewById(R.id.pay_preauth_btn);
        depositPayButton = view.findViewById(R.id.pay_deposit_btn);
        evaluationButton = view.findViewById(R.id.evaluation_btn);
        reletButton = view.findViewById(R.id.relet_btn);
        returnPayButton = view.findViewById(R.id.return_pay);
        noDepositRentButton = view.findViewById(R.id.no_deposit_rent_btn);
        openNoDepositServerText = view.findViewById(R.id.open_no_deposit_server);
        takeCarButton = view.findViewById(R.id.take_car);

        detailsScrollView = view.findViewById(R.id.sv_order_details);

        userNameText = view.findViewById(R.id.user_name);
        phoneNumberText = view.findViewById(R.id.phone_number);
        carPicImage = view.findViewById(R.id.car_pic);
        plateNoText = view.findViewById(R.id.plate_no);
        carNameText = view.findViewById(R.id.car_name);
        carInfoText = view.findViewById(R.id.car_info);
        rentDaysText = view.findViewById(R.id.rent_days);
        infoTotalPriceText = view.findViewById(R.id.info_total_price);
        takeCarDateTimeText = view.findViewById(R.id.take_car_date_time);
        takeCarStoreText = view.findViewById(R.id.take_car_store);
        backCarDateTimeText = view.findViewById(R.id.back_car_date_time);
        backCarStoreText = view.findViewById(R.id.back_car_store);

        orderDetailsItemText = view.findViewById(R.id.order_details_item);
        costExpandableLayout = view.findViewById(R.id.expandable_layout);
        costListLayout = view.findViewById(R.id.ll_order_details);//订单费用明细可展开区域
        illegalProcessLayout = view.findViewById(R.id.illegal_process_layout);
        illegalLayout = view.findViewById(R.id.illegal_layout);

        contactSupportButton = view.findViewById(R.id.contact_support_btn);
        carCheckButton = view.findViewById(R.id.car_check_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);
        modifyOrderButton = view.findViewById(R.id.modify_order_btn);

        refundLayout = view.findViewById(R.id.refund_layout);
        refundToggleText = view.findViewById(R.id.tv_order_refund_item);
        refundExpandableLayout = view.findViewById(R.id.expandable_refund_layout);

        springHintLayout = view.findViewById(R.id.spring_hint);
        // The text view is searched only inside the spring hint container, so the generic tv_text
        // id resolves to the child of that block and not to another view with the same id.
        springHintText = springHintLayout.findViewById(R.id.tv_text);
        takeMilLayout = view.findViewById(R.id.rl_take_mil);
        takeMilText = view.findViewById(R.id.tv_take_mil);
        returnMilLayout = view.findViewById(R.id.rl_return_mil);
        returnMilText = view.findViewById(R.id.tv_return_mil);
        milItemView = view.findViewById(R.id.item_mil);
        delayText = view.findViewById(R.id.tv_delay);
    }

    private void bindClickListeners() {
        // Every listener is this activity. onClick tells the sources apart by view id, so a view
        // added here also needs a matching case there.
        headBackImage.setOnClickListener(this);
        payButton.setOnClickListener(this);//支付尾款
        payReletButton.setOnClickListener(this);//续租支付
        preAuthPayButton.setOnClickListener(this);//预授权
        depositPayButton.setOnClickListener(this);//补齐押金
        evaluationButton.setOnClickListener(this);//评价
        reletButton.setOnClickListener(this);//续租
        noDepositRentButton.setOnClickListener(this);//开通免押
        orderDetailsItemText.setOnClickListener(this);//查看费用详情
        contactSupportButton.setOnClickListener(this);
        carCheckButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        modifyOrderButton.setOnClickListener(this);
        takeCarStoreText.setOnClickListener(this);
        backCarStoreText.setOnClickListener(this);
        refundToggleText.setOnClickListener(this);
        springHintLayout.setOnClickListener(this);
        takeCarButton.setOnClickListener(this);
        returnPayButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        // Hides the right side of the title bar, so the page shows only its title and the separate
        // head_back image for navigation.
        titleView.setTitle("订单详情");
        titleView.setTitleRightGone();
    }

    /**
     * 填充订单信息
     */
    private void fillOrderInfo() {
        // Status handling runs first because it makes buttons visible from the amounts and flags.
        // The later steps then fill text fields and may also change visibility, for example the
        // take-car button and the spring hint.
        updateOrderStatus(orderDTO);//更新订单状态
        fillPrepayList();//填充预授权列表
        orderNumberText.setText("订单号" + orderDTO.getOrderNo());
        // Shows the creation time in brackets, formatted by DataUtils.formatTimeMonthDay.
        orderTimeText.setText("[" + DataUtils.formatTimeMonthDay(orderDTO.getCreatedDateTime()) + "下单]");
        GlideUtils.loadImageDefault(orderDTO.getPicUrl(), this, carPicImage, R.drawable.ic_car_defalut);
        plateNoText.setText(orderDTO.getPlateNo());
        // An order without a plate number hides the plate view instead of showing an empty label.
        plateNoText.setVisibility(TextUtils.isEmpty(orderDTO.getPlateNo()) ? View.GONE : View.VISIBLE);
        // 设置联系人名称
        userNameText.setText(orderDTO.getOrderUmName());
        // 设置联系人手机号码
        phoneNumberText.setText(StringUtils.hidePhoneNum(orderDTO.getRentStaffMobile()));
        // 设置租用天数
        String rentDays = "租 " + orderDTO.getRentDays() + " 天";
        // StringUtils.colorText picks out the day count inside the sentence "租 N 天" and colors it
        // with text_black.
        rentDaysText.setText(StringUtils.colorText(activity, rentDays, orderDTO.getRentDays(), R.color.text_black));
        // The cost list is built and shown expanded on first render. toggleCostDetails later
        // collapses it, or rebuilds it from the same fields each time it expands.
        fillCostDetails(costExpandableLayout);//填充费用明细
        costExpandableLayout.setVisibility(View.VISIBLE);
        costExpandableLayout.setExpanded(true);

        // Prefers the short car name, falls back to the full name, and shows "暂无" when both are
        // empty. The style text below follows the same rule.
        if (TextUtils.isEmpty(orderDTO.getCarActName())) {//车型简称为空时显示全称
            carNameText.setText(TextUtils.isEmpty(orderDTO.getCarName()) ? "暂无" : orderDTO.getCarName());
        } else {//车型简称非空时显示简称
            carNameText.setText(orderDTO.getCarActName());
        }
        //车型信息同理
        if (TextUtils.isEmpty(orderDTO.getStyleActName())) {//简称为空时显示全称
            carInfoText.setText(TextUtils.isEmpty(orderDTO.getStyleName()) ? "暂无" : orderDTO.getStyleName());
        } else {//显示简称
            carInfoText.setText(orderDTO.getStyleActName());
        }
        // A null or empty carOutDateTime falls back to carOutDateTimeOrder. The return time below
        // uses the same fallback with the CarIn fields.
        if (orderDTO.getCarOutDateTime() == null || (orderDTO.getCarOutDateTime().equals(""))) {//预计取车时间处理

            takeCarDateTimeText.setText(DataUtils.getDateTimeStr(orderDTO.getCarOutDateTimeOrder()));//实际取车时间为空取下单取车时间
        } else {
            takeCarDateTimeText.setText(DataUtils.getDateTimeStr(orderDTO.getCarOutDateTime()));
        }
        //预计还车时间同理
        if (orderDTO.getCarInDateTime() == null || (orderDTO.getCarInDateTime().equals(""))) {
            backCarDateTimeText.setText(DataUtils.getDateTimeStr(orderDTO.getCarInDateTimeOrder()));
        } else {
            backCarDateTimeText.setText(DataUtils.getDateTimeStr(orderDTO.getCarInDateTime()));

        }
        //还车网点
        if (orderDTO.getCarInFlag().equals("1")) {//返回数据1是代表网点
            backCarStoreText.setText(orderDTO.getCarInDeptName());
        } else {
            backCarStoreText.setText(orderDTO.getCarInAddress());
        }
        //取车网点
        if (orderDTO.getCarOutFlag().equals("1")) {//返回数据1是代表网点
            takeCarStoreText.setText(orderDTO.getCarOutDeptName());
        } else {
            takeCarStoreText.setText(orderDTO.getCarOutAddress());
        }
        // The whole mileage block is hidden only when both gas values are empty. Each row is then
        // shown or hidden on its own. For example, pickupGas "20" with an empty returnGas shows
        // "20L" in the take row and hides the return row.
        if (TextUtils.isEmpty(orderDTO.getPickupGas()) && TextUtils.isEmpty(orderDTO.getReturnGas())) {
            milItemView.setVisibility(View.GONE);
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
        //自助取车显示确认取车按钮
        if (TextUtils.equals(orderDTO.getOrderStatusDisplay(), "S19")
                && Double.parseDouble(orderDTO.needPayTotal) <= 0 && TextUtils.equals(orderDTO.isSelfService, "Y")
                && TextUtils.equals(orderDTO.isShowPickUp, "Y")
                && Double.parseDouble(orderDTO.getAmount().getPreAuthPaidAmount()) >= Double.parseDouble(orderDTO.getAmount().getPreAuthAmount())) {
            takeCarButton.setVisibility(View.VISIBLE);
        }
        // Both helpers run after the status text is set. updateSpringHint reads the display status
        // again to pick its text.
        updateRefundLayout();
        updateSpringHint();
    }

    /**
     * 显示春节特殊订单提示
     */
    private void updateSpringHint() {
        // The hint block appears only when activityFlag is "1". For the listed in-progress
        // statuses it shows fixed text and is disabled, so tapping it does nothing. For S06 and
        // S21 it is hidden again. For any other status it stays visible and clickable, and a tap
        // opens showSpringOrderHintDialog through onClick.
        if (TextUtils.equals(orderDTO.activityFlag, "1")) {
            springHintLayout.setVisibility(View.VISIBLE);
            String orderStatus = orderDTO.getOrderStatusDisplay();
            //添加提示文字
            if (TextUtils.equals(orderStatus, "S11") || TextUtils.equals(orderStatus, "S12") || TextUtils.equals(orderStatus, "S13") || TextUtils.equals(orderStatus, "S14") || TextUtils.equals(orderStatus, "S15") || TextUtils.equals(orderStatus, "S16") || TextUtils.equals(orderStatus, "S20")) {
                springHintText.setText("提示: 按天计费，提前还车不退款");
                springHintLayout.setEnabled(false);
            }
            //关闭提示
            if (TextUtils.equals(orderStatus, "S06") || TextUtils.equals(orderStatus, "S21")) {
                springHintLayout.setVisibility(View.GONE);
            }
        } else {
            springHintLayout.setVisibility(View.GONE);
        }
    }

    private void updateRefundLayout() {
        // The refund entry is shown only for a non-null, non-empty refund list. A null list from
        // the server therefore simply hides it.
        if (refundList != null && refundList.size() > 0) {
            refundLayout.setVisibility(View.VISIBLE);
        } else {
            refundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(OrderDetails.ModelBean.OrderDTOBean orderDTO) {
        // Two switches run one after the other. The first, on the display status, sets the status
        // text and payment controls. The second, on the raw status, adds cancel, modify, relet or
        // return-pay controls. One order can take effects from both, and a status that matches no
        // case keeps the visibility defined in the layout.
        switch (orderDTO.getOrderStatusDisplay()) {
            case "S18"://下单成功，待付款
                Log.i("Robin", " ---- 下单成功，待付款");
                orderStatusText.setText("下单成功，待付款");
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                needPayText.setVisibility(View.VISIBLE);
                needPayText.setText("需支付");
                // The prepay amount is parsed with Integer.parseInt, so the server must send a
                // whole-number string. For example, "1200" is shown as "￥1200".
                int prepay = Integer.parseInt(amountBean.getPrepay());
                statusTotalPriceText.setVisibility(View.VISIBLE);
                statusTotalPriceText.setText("￥" + prepay);
                payButton.setVisibility(View.VISIBLE);
                payButton.setText("支付");
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S19"://预定完成
                Log.i("Robin", " ---- 预定完成");
                orderStatusText.setText("预定成功");
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                // The amount due and its prompt appear only when the outstanding total is
                // positive. For example, "350" shows "立即支付" and "￥350".
                if (Double.parseDouble(orderDTO.needPayTotal) > 0) {//尾款是否支付
                    needPayText.setVisibility(View.VISIBLE);
                    needPayText.setText("立即支付");
                    statusTotalPriceText.setVisibility(View.VISIBLE);
                    statusTotalPriceText.setText("￥" + orderDTO.needPayTotal);
                }
                preAuthText.setVisibility(View.VISIBLE);
                // Fills the dz_order_explain resource's format argument with "2".
                preAuthText.setText(String.format(getResources().getString(R.string.dz_order_explain), "2"));
                if (onlinePayEnabled) {//支持在线支付
                    if (Double.parseDouble(orderDTO.needPayTotal) > 0) {//尾款是否支付
                        payButton.setVisibility(View.VISIBLE);
                        // The button says "去支付" when there are no prepay records and "支付尾款" once
                        // at least one exists. After loading, prepayList is non-null because a
                        // missing section becomes an empty list.
                        payButton.setText(prepayList != null && prepayList.size() <= 0 ? "去支付" : "支付尾款");
                    }
                    Double.parseDouble(amountBean.getPreAuthAmount());
                    // Deposit and pre-authorisation buttons are considered only once nothing is
                    // left to pay on the order itself.
                    if (Double.parseDouble(orderDTO.needPayTotal) <= 0) {//只有尾款支付之后，其它的支付才可以使用
                        int preAuthAmount = Integer.parseInt(amountBean.getPreAuthAmount());
                        if (pledgeEnabled) {//支持预授权
                            int preAuthPaidAmount = Integer.parseInt(amountBean.getPreAuthPaidAmount());
                            int preAuthAmount1 = Integer.parseInt(amountBean.getPreAuthAmount());
                            // When less than the required pre-authorisation has been paid, the
                            // payment type selects which buttons appear, each labelled with the
                            // full preAuthAmount. For example, amount "3000", paid "0" and type
                            // "03" show both "刷取押金3000元" and "刷取预授权3000元".
                            if (preAuthPaidAmount < preAuthAmount1) {//押金未支付完
                                if (TextUtils.equals(orderDTO.paymentType, "01") || TextUtils.equals(orderDTO.paymentType, "04")) {
                                    depositPayButton.setVisibility(View.VISIBLE);
                                    depositPayButton.setText("刷取押金" + preAuthAmount + "元");
                                }
                                if (TextUtils.equals(orderDTO.paymentType, "00")) {
                                    preAuthPayButton.setVisibility(View.VISIBLE);
                                    preAuthPayButton.setText("刷预授权（押金）" + preAuthAmount + "元");
                                }
                                if (TextUtils.equals(orderDTO.paymentType, "02") || TextUtils.equals(orderDTO.paymentType, "03")) {
                                    depositPayButton.setVisibility(View.VISIBLE);
                                    depositPayButton.setText("刷取押金" + preAuthAmount + "元");

                                    preAuthPayButton.setVisibility(View.VISIBLE);
                                    preAuthPayButton.setText("刷取预授权" + preAuthAmount + "元");
                                }
                                // When both buttons ended up visible and the type is "01" or "02",
                                // only the pre-authorisation button is kept, and its label is
                                // reset.
                                if (depositPayButton.getVisibility() == View.VISIBLE && preAuthPayButton.getVisibility() == View.VISIBLE) {
                                    if (TextUtils.equals(orderDTO.paymentType, "01") || TextUtils.equals(orderDTO.paymentType, "02")) {
                                        depositPayButton.setVisibility(View.GONE);
                                        preAuthPayButton.setText("刷取预授权" + preAuthAmount + "元");
                                    }
                                }
                            }
                        }
                        // Applies only when the user is authorised, the config type is "0" and the
                        // match flag is "1". It hides both deposit buttons. It then shows the
                        // waive-deposit notice unless the paid and required pre-authorisation
                        // amounts are equal. For example, 3000 required and 0 paid shows the
                        // notice with "￥3000" highlighted.
                        if (isAuthed() && isDepositConfig()) {//显示开通免押
                            if (isZhimaMatched()) {
                                if (Integer.parseInt(amountBean.getPreAuthAmount()) == Integer.parseInt(amountBean.getPreAuthPaidAmount())) {
                                    openNoDepositServerText.setVisibility(View.GONE);
                                } else {
                                    openNoDepositServerText.setVisibility(View.VISIBLE);
                                    String text = String.format(getResources().getString(R.string.zm_open_no_deposit_server_text), "￥" + preAuthAmount);
                                    openNoDepositServerText.setText(StringUtils.colorText(text, "￥" + preAuthAmount, null, true));

                                }
                                depositPayButton.setVisibility(View.GONE);
                                preAuthPayButton.setVisibility(View.GONE);
                            }
                        }

                    }
                } else {
                    // With online pay switched off, none of the payment buttons in the branch
                    // above are shown, only the notice.
                    disableOnlinePayText.setVisibility(View.VISIBLE);
                }

                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S20"://租赁中
                Log.i("Robin", " ---- 租赁中");
                // During the rental, a positive outstanding total shows the amount and the
                // relet-payment button. The symbol here is the "¥" character rather than the "￥"
                // used in the other branches.
                if (Double.parseDouble(orderDTO.needPayTotal) > 0) {//尾款是否支付
                    needPayText.setVisibility(View.VISIBLE);
                    needPayText.setText("立即支付");
                    statusTotalPriceText.setVisibility(View.VISIBLE);
                    statusTotalPriceText.setText("¥" + orderDTO.needPayTotal);
                    payReletButton.setVisibility(View.VISIBLE);
                }
                orderStatusText.setText("租赁中");
                fillViolations();
                carCheckButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S21"://已完成
                Log.i("Robin", " ---- 已完成");

                orderStatusText.setText("已完成");

                fillViolations();

                // The evaluate button appears only when hasEvaluate is "0". Any other value hides
                // it.
                evaluationButton.setVisibility(orderDTO.getHasEvaluate().equals("0") ? View.VISIBLE : View.GONE);
                carCheckButton.setVisibility(View.VISIBLE);

                break;
            case "S06"://已取消

                Log.i("Robin", " ---- 已取消");
                orderStatusText.setText("已取消");
                break;
        }
        // updateRentProduct runs after the buttons in each case are set, so its P06 rule overrides
        // them. For S13, a self-service order swaps the relet payment and amount views for the
        // return-pay button. The empty cases for S07 and S14 to S16 leave visibility unchanged.
        switch (orderDTO.getOrderStatus()) {
            case "S01":
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S02":
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S03":
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S04":
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S05":
                cancelButton.setVisibility(View.VISIBLE);
                modifyOrderButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S11":
                reletButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S12":

                reletButton.setVisibility(View.VISIBLE);
                updateRentProduct(orderDTO.getRentProduct());
                break;
            case "S13":
                if (TextUtils.equals(orderDTO.isSelfService, "Y")) {
                    returnPayButton.setVisibility(View.VISIBLE);
                    payReletButton.setVisibility(View.GONE);
                    needPayText.setVisibility(View.GONE);
                    statusTotalPriceText.setVisibility(View.GONE);
                }
                break;
            case "S07":

                break;
            case "S14":
                break;
            case "S15":

                break;
            case "S16":
                break;
        }
    }

    private void updateRentProduct(String prodType) {
        // Product P06 hides the relet button. It makes the modify button INVISIBLE rather than
        // GONE, so that button still takes up its space in the layout.
        if ("P06".equals(prodType)) {
            reletButton.setVisibility(View.GONE);
            modifyOrderButton.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isAuthed() {
        // Checks that the user is authorised, meaning the isAuthed field equals "1".
        // isDepositConfig and isZhimaMatched below follow the same pattern for the config type "0"
        // and the match flag "1".
        return zhimaMatched.getIsAuthed() != null && zhimaMatched.getIsAuthed().equals("1");
    }

    private boolean isDepositConfig() {//免押配置标识
        return zhimaMatched.getConfigType() != null && zhimaMatched.getConfigType().equals("0");
    }



    private boolean isCreditConfig() {
        return zhimaMatched.getConfigType() != null && zhimaMatched.getConfigType().equals("1");
    }

    private boolean isZhimaMatched() {
        return zhimaMatched.getIsMatched() != null && zhimaMatched.getIsMatched().equals("1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // The "jumpHome" extra decides whether closing this page opens HomeActivity on the
                // short-rent service first. onKeyDown repeats this rule for the back key.
                if (getIntent().getBooleanExtra("jumpHome", false)) {
                    HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.spring_hint:
                StringUtils.showSpringOrderHintDialog(this);
                break;
            case R.id.return_pay:
                // Passes the order number under "order_no_param" and closes this page, so
                // returning from the settlement screen does not come back here.
                final Intent returnPayIntent = new Intent(this, ReturnCarSettleActivity.class);
                returnPayIntent.putExtra("order_no_param", orderDTO.getOrderNo());
                startActivity(returnPayIntent);
                finish();
                break;
            case R.id.relet_btn:
                // Product P07 cannot be renewed in the app, so a call dialog is shown instead.
                // Every other product asks the server through checkReletStatus before opening the
                // relet page.
                if (orderDTO != null && TextUtils.equals(orderDTO.getRentProduct(), "P07")) {
                    SpannableStringBuilder dialogMsg = StringUtils.colorText("尊敬的客户: 订单续租请拨打客服电话 0100-0000", "0100-0000", "#028cef");
                    showCallDialog(dialogMsg);
                } else {
                    checkReletStatus();
                }
                break;
            case R.id.order_details_item:
                toggleCostDetails();
                break;
            case R.id.cancel_btn:
                // The event is recorded before the activityFlag check, so it is logged even if the
                // user then dismisses the hint dialog. The dialog's click listener is what
                // continues to openCancelOrder.
                Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_cancelorder");
                if (TextUtils.equals(orderDTO.activityFlag, "1")) {
                    StringUtils.showSpringOrderHintDialog2(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCancelOrder();
                        }
                    });
                } else {
                    openCancelOrder();
                }
                break;
            case R.id.take_car_store:
                //路线规划
                NavigationUtils.showMapDialog(this,
                        orderDTO.getCarOutLatitude(),orderDTO.getCarOutLongitude(),
                        orderDTO.getCarOutDeptName(),65536);

                break;
            case R.id.back_car_store:
                NavigationUtils.showMapDialog(this,
                        orderDTO.getCarInLatitude(),orderDTO.getCarInLongitude(),
                        orderDTO.getCarInDeptName(),65536);
                break;
            case R.id.contact_support_btn://联系客服
                showContactDialog();
                break;
            case R.id.car_check_btn://车辆检查单
                openCarCheck();
                break;
            case R.id.modify_order_btn://修改订单
                Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_modifyorder");
                SpannableStringBuilder dialogMsg = StringUtils.colorText("尊敬的客户: 修改订单请拨打客服电话 0100-0000", "0100-0000", "#028cef");
                showCallDialog(dialogMsg);
                break;
            case R.id.pay_btn://立即支付
                // Passing false starts the ordinary payment flow for the amount still due, not the
                // pre-authorisation flow.
                startRentPay(false);//立即支付尾款
                break;
            case R.id.pay_deposit_btn://押金补齐现金/预授权
                // The rewritten payment type chooses the route. "01" and "02" first check that the
                // T0120004 pay path is available, and "03" and "04" open the payment page in
                // pre-authorisation mode.
                if (TextUtils.equals(orderDTO.paymentType, "01") || TextUtils.equals(orderDTO.paymentType, "02")) {
                    checkQuickPayDeposit();
                }
                if (TextUtils.equals(orderDTO.paymentType, "03") || TextUtils.equals(orderDTO.paymentType, "04")) {
                    startRentPay(true);//是否走预授权支付通道
                }
                break;
            case R.id.pay_preauth_btn://预授权
                checkQuickPayPreAuth();
                break;
            case R.id.evaluation_btn://已完成 评价
                openEvaluate();
                break;
            case R.id.pay_relet_btn://续租支付
                startReletPay();
                break;
            case R.id.take_car:
                // Sends the order number for server verification. verifyOrderPayInfo then saves
                // the result and closes this page.
                verifyOrderPayInfo(orderDTO.getOrderNo());
                break;
            case R.id.no_deposit_rent_btn:
                openZhimaAuth();
                break;
            case R.id.tv_order_refund_item:
                toggleRefundDetails();
                break;



        }
    }


    private void verifyOrderPayInfo(String orderNo){
        VerifyOrderPayInfoReq body = new VerifyOrderPayInfoReq();
        body.orderNo = orderNo;
        // The request is added to compositeSubscription from the base class. On success the
        // returned model is stored with CacheHelper.saveBean before the page finishes. On error
        // only a toast appears and the page stays open.
        compositeSubscription.add(ApiService.getInstance().verifyOrderPayInfo(new OutMessage<>(body))
                .compose(new LoadingTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object result) {
                        onVerifyResult((VerifyOrderPayInfoRsp.ModelBean)result);
                    }

                    public void onVerifyResult(VerifyOrderPayInfoRsp.ModelBean modelBean) {
                        CacheHelper.saveBean(activity, modelBean);
                        finish();

                    }

                    @Override
                    public void _onError(String responeMessages) {
                        Toast.makeText(activity,responeMessages, Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * 填充退款信息
     */
    private void fillRefundList(LinearLayout refundLayout) {
        // Rows are built only on the first expansion. A layout that already has children is only
        // scrolled, so the refund rows are not rebuilt on later toggles.
        if (refundLayout.getChildCount() > 0) {//已经填充过，直接滚动到底部
            scrollToBottomOnDraw(refundLayout);
            return;
        }
        // One row is inflated per refund, showing its pay code title, amount, status title and
        // date in the four text views that RefundItemHolder finds.
        RefundItemHolder[] refundHolders = new RefundItemHolder[refundList.size()];
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < refundHolders.length; i++) {
            View itemView = inflater.inflate(R.layout.item_refund_layout, refundLayout, false);
            if (refundHolders[i] == null) {
                refundHolders[i] = new RefundItemHolder(itemView);
            }
            RefundBean refundBean = refundList.get(i);
            refundHolders[i].nameText.setText(refundBean.getPayCodeTitle());
            refundHolders[i].moneyText.setText(refundBean.getRefundAmount());
            refundHolders[i].stateText.setText(refundBean.getRefundStatusTitle());
            refundHolders[i].timeText.setText(refundBean.getDatePay());
            refundLayout.addView(itemView);

        }
        // 添加提示语
        View remarkRefundItem = inflater.inflate(R.layout.item_refund_layout, refundLayout, false);
        TextView nameText = remarkRefundItem.findViewById(R.id.tv_item_refund_name);
        nameText.setText("*实际到账时间以入账为准");
        nameText.setTextColor(ContextCompat.getColor(this, R.color.text_red));
        refundLayout.addView(remarkRefundItem);

        scrollToBottomOnDraw(refundLayout);
    }

    /**
     * The scroll waits for the next draw pass, because the expanding layout's final height is not
     * known until it is drawn. The listener is removed after that pass, as a draw listener may not
     * remove itself while it runs.
     */
    private void scrollToBottomOnDraw(final LinearLayout refundLayout) {
        ViewTreeObserver observer = refundLayout.getViewTreeObserver();
        observer.addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // Scrolls the whole details page, not just the refund list, to its end each time
                // this listener runs. The listener fires on every draw until the posted removal
                // takes effect.
                detailsScrollView.fullScroll(View.FOCUS_DOWN);
                final ViewTreeObserver.OnDrawListener listener = this;
                refundLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refundLayout.getViewTreeObserver().removeOnDrawListener(listener);
                    }
                });
            }
        });
    }
    /**
     * 押金补齐，先确认快钱通道可用（预授权-补押金）
     */
    private void checkQuickPayDeposit() {
        // Asks the server for the available pay paths with channelType and paymentType both "1".
        // The deposit page is opened only if the returned list contains path T0120004. A non-empty
        // list without that path shows one message, and an empty or missing list shows another.
        PayMethodReq body = new PayMethodReq();
        body.channelType = "1";
        body.paymentType = "1";


        compositeSubscription.add(ApiService.getInstance().payPathShift(new OutMessage<>(body))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
                    @Override
                    public void _onNext(Object result) {
                        onPayMethodLoaded((QueryPayMethod.ModelBean)result);
                    }

                    public void onPayMethodLoaded(QueryPayMethod.ModelBean modelBean) {
                        List<QueryPayMethod.ModelBean.PathPathListBean> pathList = modelBean.getPathPathList();
                        if (pathList != null && pathList.size() > 0) {
                            boolean quickMoneyState = false;
                            // The loop runs to the end of the list without breaking early. The
                            // result is the same, since the flag is only ever set to true.
                            for (int i = 0; i < pathList.size(); i++) {
                                if (TextUtils.equals(pathList.get(i).getPayPathNo(), "T0120004")) {
                                    quickMoneyState = true;
                                }
                            }
                            if (quickMoneyState) {//可以使用快钱支付
                                startQuickMoneyDeposit();
                            } else {//暂时不可用
                                showMessage("快钱预授权支付暂时关闭", false, null);
                            }
                        } else {
                            showMessage("支付通道暂时关闭，请线下付款", false, null);
                        }

                    }

                    @Override
                    public void _onError(String responeMessages) {
                        ToastUtils.makeToast(OrderDetailsActivity.this, responeMessages);
                    }
                }));
    }

    /**
     * 启动通过快钱补押金页面
     */
    private void startQuickMoneyDeposit() {
        // Builds the payment request for the deposit. The amount is the full preAuthAmount,
        // orderType is "-1" and the remark marks it as a deposit. The order number is added only
        // when it is non-empty. All values travel inside one Bundle under the "bundle" extra. This
        // page stays open afterwards, unlike in startQuickMoneyPreAuth.
        Intent moneyIntent = new Intent(this, QuickMoneyPayActivity.class);
        Bundle moneyBundle = new Bundle();
        if (!TextUtils.isEmpty(orderDTO.getOrderNo())) {
            moneyBundle.putString("orderInfoNumber", orderDTO.getOrderNo());
        }
        moneyBundle.putString("orderType", "-1");
        moneyBundle.putString("payPathNo", "T0120004");
        moneyBundle.putString("assoAppName", "order");
        moneyBundle.putString("money", amountBean.getPreAuthAmount());
        moneyBundle.putString("paycode", "P00301");
        moneyBundle.putString("remark", "消费押金");

        moneyIntent.putExtra("bundle", moneyBundle);
        startActivity(moneyIntent);

    }

    /**
     * 需要支付立即支付就跳转AsynPayRihtNowActivity
     */
    private void startRentPayNow() {
        // Uses orderType and paymentType "1". startRentPay, which the pay button uses, sends "0"
        // for both.
        Intent payNowIntent = new Intent(this, AsynPayRihtNowActivity.class);
        payNowIntent.putExtra("orderInfoNumber", orderDTO.getOrderNo());
        payNowIntent.putExtra("orderType", "1");
        payNowIntent.putExtra("assoAppName", "order");
        payNowIntent.putExtra("paymentType", "1");
        startActivity(payNowIntent);
    }


    /**
     * 通过快钱支付预授权
     */
    private void checkQuickPayPreAuth() {
        // Makes the same pay-path availability check as checkQuickPayDeposit, but a match opens
        // the pre-authorisation page instead of the deposit page.
        PayMethodReq body = new PayMethodReq();
        body.channelType = "1";
        body.paymentType = "1";


        compositeSubscription.add(ApiService.getInstance().payPathShift(new OutMessage<>(body))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
                    @Override
                    public void _onNext(Object result) {
                        onPayMethodLoaded((QueryPayMethod.ModelBean)result);
                    }

                    public void onPayMethodLoaded(QueryPayMethod.ModelBean modelBean) {
                        List<QueryPayMethod.ModelBean.PathPathListBean> pathList = modelBean.getPathPathList();
                        if (pathList != null && pathList.size() > 0) {
                            boolean quickMoneyState = false;
                            for (int i = 0; i < pathList.size(); i++) {
                                if (TextUtils.equals(pathList.get(i).getPayPathNo(), "T0120004")) {
                                    quickMoneyState = true;
                                }
                            }
                            if (quickMoneyState) {//可以使用快钱支付
                                startQuickMoneyPreAuth();
                            } else {//暂时不可用
                                showMessage("快钱预授权支付暂时关闭", false, null);
                            }
                        } else {
                            showMessage("支付通道暂时关闭，请线下付款", false, null);
                        }

                    }

                    @Override
                    public void _onError(String responeMessages) {
                        ToastUtils.makeToast(OrderDetailsActivity.this, responeMessages);
                    }
                }));
    }

    /**
     * 启动通过快钱页支付预授权
     */
    private void startQuickMoneyPreAuth() {
        // Differs from the deposit variant only in orderType "1" and its remark text. It also
        // finishes this page after starting the payment screen.
        Intent moneyIntent = new Intent(this, QuickMoneyPayActivity.class);
        Bundle moneyBundle = new Bundle();
        if (!TextUtils.isEmpty(orderDTO.getOrderNo())) {
            moneyBundle.putString("orderInfoNumber", orderDTO.getOrderNo());
        }
        moneyBundle.putString("orderType", "1");
        moneyBundle.putString("payPathNo", "T0120004");
        moneyBundle.putString("assoAppName", "order");
        moneyBundle.putString("money", amountBean.getPreAuthAmount());
        moneyBundle.putString("paycode", "P00301");
        moneyBundle.putString("remark", "预授权");

        moneyIntent.putExtra("bundle", moneyBundle);
        startActivity(moneyIntent);
        finish();

    }

    /**
     * 尾款支付立即支付就跳转AsynPayRihtNowActivity
     *
     * @param payDesposit 是否走预授权支付
     */
    private void startRentPay(boolean payDesposit) {
        // Both callers open the same payment page, distinguished by the "ispreauth" flag: false
        // from pay_btn, true from the deposit button for types "03" and "04". The "jump" value 12
        // is passed through unchanged.
        Intent payNowIntent = new Intent(this, AsynPayRihtNowActivity.class);
        payNowIntent.putExtra("orderInfoNumber", orderDTO.getOrderNo());
        payNowIntent.putExtra("orderType", "0");
        payNowIntent.putExtra("assoAppName", "order");
        payNowIntent.putExtra("paymentType", "0");
        payNowIntent.putExtra("ispreauth", payDesposit);
        payNowIntent.putExtra("jump", 12);
        startActivity(payNowIntent);
    }

    /**
     * 续租支付
     */
    private void startReletPay() {
        // Closes this page after launching the relet payment, so the order is not shown again from
        // here once the user returns.
        Intent payReletIntent = new Intent(this, AsynPayRihtNowReletActivity.class);
        payReletIntent.putExtra("orderInfoNumber", orderDTO.getOrderNo());
        payReletIntent.putExtra("orderType", "0");
        payReletIntent.putExtra("assoAppName", "order");
        payReletIntent.putExtra("paymentType", "0");
        startActivity(payReletIntent);
        finish();
    }

    /**
     * 打开或收起订单费用明细
     */
    private void toggleCostDetails() {
        // The arrow is picked from the state before toggling. An expanded list gets btn_expand
        // because it is about to collapse. setBounds is required because setCompoundDrawables
        // draws a drawable at its existing bounds, and without them the icon would not appear.
        Drawable nav_up;
        if (costExpandableLayout.isExpanded()) {
            nav_up = getResources().getDrawable(R.drawable.btn_expand);
        } else {
            nav_up = getResources().getDrawable(R.drawable.btn_collapse);
        }
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        orderDetailsItemText.setCompoundDrawables(null, null, nav_up, null);
        if (costExpandableLayout.isExpanded()) {
            costExpandableLayout.collapse();
        } else {
            // The rows are rebuilt from the stored fields each time the list expands.
            // fillCostDetails clears the old rows first, so toggling does not duplicate them.
            fillCostDetails(costExpandableLayout);
            costExpandableLayout.expand();
        }
    }

    private void toggleRefundDetails() {
        Drawable drawable;
        // Works the same way as toggleCostDetails. The difference is that fillRefundList builds
        // its rows only once, so later expansions just reuse them and scroll.
        if (refundExpandableLayout.isExpanded()) {
            drawable = getResources().getDrawable(R.drawable.btn_expand);
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_collapse);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        refundToggleText.setCompoundDrawables(null, null, drawable, null);
        if (refundExpandableLayout.isExpanded()) {
            refundExpandableLayout.collapse();
        } else {
            fillRefundList(refundExpandableLayout);
            refundExpandableLayout.expand();
        }
    }

    /**
     * 填充违章处理结果
     */
    private void fillViolations() {
        // Each violation becomes a white rounded card holding seven label-and-value rows. The
        // container is emptied first, so a second call replaces the cards instead of adding to
        // them.
        if (violationList != null && violationList.size() > 0) {
            contactSupportButton.setVisibility(View.VISIBLE);
            illegalProcessLayout.setVisibility(View.VISIBLE);
            illegalLayout.removeAllViews();
            String[] titles = {"违章时间", "车牌号码", "违章城市", "违章地点", "违章扣款", "扣分", "违章原因"};
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < violationList.size(); i++) {//多条违章
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout violationLayout = new LinearLayout(this);
                View itemView = inflater.inflate(R.layout.item_violation, illegalLayout, false);
                violationLayout.setOrientation(LinearLayout.VERTICAL);
                violationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_corner_rectangle));
                // setPadding takes pixels, so the 15-pixel top and bottom padding looks different
                // on screens of different density.
                violationLayout.setPadding(0, 15, 0, 15);
                violationLayout.setLayoutParams(params);
                OrderDetails.ModelBean.OrderDTOBean.ViolationBean.ViolationListBean violation = violationList.get(i);
                ArrayList<String> violationDetails = new ArrayList<>();

                String time = violation.getIlleagleTime();
                // Each detail falls back to "暂无" when empty. The order of these seven additions
                // must match the titles array, because row j pairs titles[j] with
                // violationDetails.get(j).
                violationDetails.add(TextUtils.isEmpty(time) ? "暂无" : time);
                violationDetails.add(TextUtils.isEmpty(violation.getPlateNo()) ? "暂无" : violation.getPlateNo());
                violationDetails.add(TextUtils.isEmpty(violation.getHostIlleagalCity()) ? "暂无" : violation.getHostIlleagalCity());
                violationDetails.add(TextUtils.isEmpty(violation.getIlleagalAddress()) ? "暂无" : violation.getIlleagalAddress());
                violationDetails.add(TextUtils.isEmpty(violation.getPenalSum()) ? "暂无" : violation.getPenalSum());
                violationDetails.add(TextUtils.isEmpty(violation.getIlleagleDeduction()) ? "暂无" : violation.getIlleagleDeduction());
                violationDetails.add(TextUtils.isEmpty(violation.getIlleagleReason()) ? "暂无" : violation.getIlleagleReason());

                // The holder count comes from the detail list, seven entries. If a detail is added
                // without a matching title, titles[j] throws ArrayIndexOutOfBoundsException.
                ViolationItemHolder[] holders = new ViolationItemHolder[violationDetails.size()];//单条违章
                for (int j = 0; j < holders.length; j++) {
                    itemView = inflater.inflate(R.layout.item_violation, violationLayout, false);
                    holders[j] = new ViolationItemHolder();
                    holders[j].itemLayout = itemView.findViewById(R.id.item_layout);
                    holders[j].divider = itemView.findViewById(R.id.line);
                    holders[j].nameText = itemView.findViewById(R.id.item_name);
                    holders[j].descText = itemView.findViewById(R.id.item_desc);
                    holders[j].statusText = itemView.findViewById(R.id.item_status);
                    holders[j].itemLayout.setTag(j);

                    holders[j].nameText.setText(titles[j]);
                    holders[j].descText.setText(violationDetails.get(j));
                    // Only the first row of each card hides its divider and shows the violation's
                    // processing status name on the right.
                    if (j == 0) {
                        //第一行显示处理状态
                        holders[j].divider.setVisibility(View.GONE);
                        holders[j].statusText.setVisibility(View.VISIBLE);
                        holders[j].statusText.setText(violation.getProcessStatusName());
                    }

                    violationLayout.addView(itemView);
                }
                illegalLayout.addView(violationLayout);
            }
        }
    }

    /**
     * 费用明细列表，包括减免条目和合计
     */
    public ArrayList<CostDetailsBean> buildCostDetails() {
        // Converts the server fee lines into display rows. Codes O1904, O1906, O1907 and O1908
        // become green deductions with no formula. All O1905 lines merge into a single green row.
        // Any other code shows its formula and a positive total. A final "合计" row with the order
        // total is appended when at least one row exists. A null or empty fee list returns an
        // empty list.
        ArrayList<CostDetailsBean> costDetailsBeans = new ArrayList<>();
        int couponIdx = -1;
        if (orderDTOList != null && orderDTOList.size() > 0) {
            for (int i = 0; i < orderDTOList.size(); i++) {
                OrderDetails.ModelBean.OrderDTOBean.OrderDTOListBean orderDTOBean = orderDTOList.get(i);
                if (orderDTOBean.getCode().equals("O1904")) {
                    CostDetailsBean superMembersDeductionBean = new CostDetailsBean();
                    superMembersDeductionBean.setCostCode(orderDTOBean.getCode());
                    superMembersDeductionBean.setCostDesc(orderDTOBean.getFullName() + ":");
                    superMembersDeductionBean.setCostCalcFomula("");
                    superMembersDeductionBean.setCostTotal("-￥" + orderDTOBean.getTotalPrice());
                    superMembersDeductionBean.setColor("#23ab38");
                    costDetailsBeans.add(superMembersDeductionBean);
                } else if (orderDTOBean.getCode().equals("O1905")) {
                    //同类减免合并为一条，移到末尾
                    int marketPrice = 0;
                    // couponIdx tracks where the merged O1905 row currently sits, and -1 means
                    // none has been made yet. The first O1905 line creates the row and keeps its
                    // integer amount in price, for later sums.
                    if (couponIdx < 0) {
                        CostDetailsBean superMembersDeductionBean = new CostDetailsBean();
                        superMembersDeductionBean.setCostCode(orderDTOBean.getCode());
                        superMembersDeductionBean.setCostDesc(orderDTOBean.getFullName() + ":");
                        superMembersDeductionBean.setCostCalcFomula("");
                        superMembersDeductionBean.setCostTotal("-￥" + orderDTOBean.getTotalPrice());
                        // Amounts are parsed with Integer.parseInt after trimming, so they must be
                        // whole numbers. For example, O1905 lines "30" then "20" first add "-￥30"
                        // with price "30". The second line then reads 30, adds 20, and writes
                        // "-￥50". It removes the row and appends it again, so the merged row moves
                        // to the end of the rows built so far, and couponIdx is set to that new
                        // index.
                        marketPrice = Integer.parseInt(orderDTOBean.getTotalPrice().trim());
                        superMembersDeductionBean.setPrice(String.valueOf(marketPrice));
                        superMembersDeductionBean.setColor("#23ab38");
                        costDetailsBeans.add(superMembersDeductionBean);
                        couponIdx = costDetailsBeans.indexOf(superMembersDeductionBean);
                    } else {
                        CostDetailsBean superMembersDeductionBean = costDetailsBeans.get(couponIdx);
                        marketPrice = Integer.parseInt(superMembersDeductionBean.getPrice());
                        marketPrice += Integer.parseInt(orderDTOBean.getTotalPrice().trim());
                        superMembersDeductionBean.setCostTotal("-￥" + marketPrice);
                        superMembersDeductionBean.setPrice(String.valueOf(marketPrice));
                        costDetailsBeans.remove(couponIdx);
                        costDetailsBeans.add(superMembersDeductionBean);
                        couponIdx = costDetailsBeans.indexOf(superMembersDeductionBean);
                    }
                } else if (orderDTOBean.getCode().equals("O1906") ||orderDTOBean.getCode().equals("O1907")|| orderDTOBean.getCode().equals("O1908")) {
                    CostDetailsBean superMembersDeductionBean = new CostDetailsBean();
                    superMembersDeductionBean.setCostCode(orderDTOBean.getCode());
                    superMembersDeductionBean.setCostDesc(orderDTOBean.getFullName() + ":");
                    superMembersDeductionBean.setCostCalcFomula("");
                    superMembersDeductionBean.setCostTotal("-￥" + orderDTOBean.getTotalPrice());
                    superMembersDeductionBean.setColor("#23ab38");
                    costDetailsBeans.add(superMembersDeductionBean);
                } else {
                    CostDetailsBean orderDetailsBean = new CostDetailsBean();
                    orderDetailsBean.setCostCode(orderDTOBean.getCode());
                    orderDetailsBean.setCostDesc(orderDTOBean.getFullName() + ":");
                    orderDetailsBean.setCostCalcFomula("￥" + orderDTOBean.getPriceCalcFomula());
                    orderDetailsBean.setCostTotal("￥" + orderDTOBean.getTotalPrice());
                    costDetailsBeans.add(orderDetailsBean);
                }
            }
            if (costDetailsBeans != null && costDetailsBeans.size() > 0) {
                CostDetailsBean costDetailsBean = new CostDetailsBean();
                costDetailsBean.setCostCode("");
                costDetailsBean.setCostDesc("合计");
                costDetailsBean.setCostCalcFomula("");
                // The total row shows orderDTO's own total price, not a sum of the rows above it.
                costDetailsBean.setCostTotal("￥" + orderDTO.getTotalPrice());
                costDetailsBeans.add(costDetailsBean);
            }
        }
        return costDetailsBeans;

    }

    private void fillCostDetails(LinearLayout costListLayout) {
        // buildCostDetails never returns null, so the null check always passes. The old rows are
        // removed before the new ones are added.
        ArrayList<CostDetailsBean> orderDetailsList = buildCostDetails();
        if (orderDetailsList != null) {
            costListLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            CostItemHolder[] holders = new CostItemHolder[orderDetailsList.size()];
            for (int i = 0; i < holders.length; i++) {
                View itemView = inflater.inflate(R.layout.item_order_details, costListLayout, false);
                holders[i] = new CostItemHolder();
                holders[i].itemLayout = itemView.findViewById(R.id.item_layout);
                holders[i].descText = itemView.findViewById(R.id.item_desc);
                holders[i].calcFormulaText = itemView.findViewById(R.id.item_calc_fomula);
                holders[i].totalPriceText = itemView.findViewById(R.id.item_total_price);
                holders[i].itemLayout.setTag(i);

                CostDetailsBean orderDetails = orderDetailsList.get(i);
                holders[i].descText.setText(orderDetails.getCostDesc());
                holders[i].calcFormulaText.setText(orderDetails.getCostCalcFomula());
                // The last row is treated as the total and styled larger and blue at size 18. This
                // relies on buildCostDetails appending the "合计" row last. Other rows are colored
                // only when their bean carries a color.
                if (i == orderDetailsList.size() - 1) {//最后一条
                    holders[i].totalPriceText.setText(StringUtils.colorSizeText(orderDetails.getCostTotal(), orderDetails.getCostTotal(), "#028cef", 18));
                } else {
                    holders[i].totalPriceText.setText(TextUtils.isEmpty(orderDetails.getColor()) ? orderDetails.getCostTotal() : StringUtils.colorText(orderDetails.getCostTotal(), orderDetails.getCostTotal(), orderDetails.getColor()));
                }
                costListLayout.addView(itemView);
            }
        }
    }

    /**
     * 填充预授权列表
     */
    private void fillPrepayList() {
        // Each prepay record shows its formatted transaction time and name, and its actual amount.
        // The payment status is added in parentheses when present, for example "￥3000(已支付)".
        if (prepayList != null && prepayList.size() > 0) {
            prePayListLayout.setVisibility(View.VISIBLE);
            prePayListLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            PaidDetailHolder[] holders = new PaidDetailHolder[prepayList.size()];
            for (int i = 0; i < holders.length; i++) {
                View itemView = inflater.inflate(R.layout.item_paid_detail, prePayListLayout, false);
                holders[i] = new PaidDetailHolder();
                holders[i].itemLayout = itemView.findViewById(R.id.item_layout);
                holders[i].paidText = itemView.findViewById(R.id.item_paid_text);
                holders[i].priceText = itemView.findViewById(R.id.item_paid_price);
                holders[i].itemLayout.setTag(i);
                OrderDetails.ModelBean.OrderDTOBean.PrepayVOBean.OrderListBean prepayItem = prepayList.get(i);
                holders[i].paidText.setText(DataUtils.getDateTimeStr(prepayItem.getTransTime()) + " " + prepayItem.getName());
                if (!TextUtils.isEmpty(prepayItem.getPayStatus())) {
                    holders[i].priceText.setText("￥" + prepayItem.getActualAmount() + "(" + prepayItem.getPayStatus() + ")");
                } else {
                    holders[i].priceText.setText("￥" + prepayItem.getActualAmount());
                }
                prePayListLayout.addView(itemView);

                // Any record with orderStatus "1" reveals delayText. This method only ever shows
                // that view and never hides it.
                if (TextUtils.equals(prepayItem.getOrderStatus(), "1")) {
                    delayText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            prePayListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开评价界面
     */
    private void openEvaluate() {
        // The whole order object is passed as an extra, which Android allows only for Serializable
        // or Parcelable types. A RESULT_OK reply closes this page in onActivityResult.
        Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_scoreorder");
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("orderDTOBean", orderDTO);
        startActivityForResult(intent, REQUEST_EVALUATE);
    }


    /**
     * 判断当前的短租订单是否可续租
     */
    private void checkReletStatus() {
        CheckReletStaReq body = new CheckReletStaReq();
        body.orderNo = orderNo;
        // A progress dialog is shown before the call. Both the success and error paths dismiss it,
        // so a new outcome handler must do the same.
        showProgressDialog(null);
        ApiService.getInstance().checkReletSta(new OutMessage<>(body)).compose(new LoadingTransformer(activity, 111).transformer())
                .subscribe(new BaseSubscriber(activity, false) {
                    @Override
                    public void onNext(Object result) {
                        // Reaching onNext is treated as "renewal allowed". The response content is
                        // not checked before the relet page opens.
                        onCheckReletSuccess((CheckReletStaResp)result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        AlertDialog dialog = new AlertDialog(activity).init();
                        // The alert is shown only while the activity is not finishing or
                        // destroyed. It shows the error's message when there is one, and otherwise
                        // a fixed "try again later" text. Both buttons only close the dialog.
                        if (e != null && !TextUtils.isEmpty(e.getMessage()) && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.setMessage(e.getMessage())
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            return;
                        } else if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

                            dialog.setMessage("暂不可续租，请稍候重试！")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }

                    public void onCheckReletSuccess(CheckReletStaResp modelBean) {
                        dismissProgressDialog();
                        //可续租，进入续租页
                        startReletActivity();
                    }
                });
    }

    private void startReletActivity() {
        // Without order data there is nothing to prefill the relet page with, so this screen
        // closes instead.
        if (orderDTO == null) {
            finish();
        } else {
            ReletRentCarInfo reletRentCarInfo = new ReletRentCarInfo();
            reletRentCarInfo.orderNo = orderNo;
            City takeCity = new City();
            takeCity.setHome(orderDTO.getCarOutFlag());
            takeCity.setCityName(orderDTO.getCarOutCityName());
            takeCity.setCityCode(orderDTO.getCarOutCityId());
            reletRentCarInfo.TackCity = takeCity;
            City backCity = new City();
            backCity.setHome(orderDTO.getCarInFlag());
            backCity.setCityName(orderDTO.getCarInCityName());
            backCity.setCityCode(orderDTO.getCarInCityId());
            reletRentCarInfo.BackCity = backCity;
            CarStore takeStore = new CarStore();
            takeStore.setTitle(orderDTO.getCarOutDeptName());
            takeStore.setNumble(orderDTO.getCarOutDeptId());
            reletRentCarInfo.takeStore = takeStore;
            CarStore backStore = new CarStore();
            backStore.setTitle(orderDTO.getCarInDeptName());
            backStore.setNumble(orderDTO.getCarInDeptId());
            reletRentCarInfo.backStore = backStore;

            reletRentCarInfo.takeWay = orderDTO.getCarOutFlag();
            reletRentCarInfo.bakeWay = orderDTO.getCarInFlag();

            // Pickup time prefers carOutDateTime and otherwise uses carOutDateTimeAct. The return
            // time below falls back to carInDateTimeOrder instead.
            if (TextUtils.isEmpty(orderDTO.getCarOutDateTime())) {

                reletRentCarInfo.takeTime = orderDTO.getCarOutDateTimeAct();
            } else {
                reletRentCarInfo.takeTime = orderDTO.getCarOutDateTime();
            }
            // Drops everything from the last colon onward, cutting the seconds from a time. For
            // example, a value ending in "09:30:00" becomes one ending in "09:30".
            if (!TextUtils.isEmpty(reletRentCarInfo.takeTime) && reletRentCarInfo.takeTime.length() > 3) {
                int pos = reletRentCarInfo.takeTime.lastIndexOf(":");
                reletRentCarInfo.takeTime = reletRentCarInfo.takeTime.substring(0, pos);
            }
            if (TextUtils.isEmpty(orderDTO.getCarInDateTime())) {
                reletRentCarInfo.bakeTime = orderDTO.getCarInDateTimeOrder();
            } else {

                reletRentCarInfo.bakeTime = orderDTO.getCarInDateTime();
            }
            if (!TextUtils.isEmpty(reletRentCarInfo.bakeTime) && reletRentCarInfo.bakeTime.length() > 3) {
                int pos = reletRentCarInfo.bakeTime.lastIndexOf(":");
                reletRentCarInfo.bakeTime = reletRentCarInfo.bakeTime.substring(0, pos);
            }
            reletRentCarInfo.rentDay = orderDTO.getRentDays();


            // The same stored address is used for both the short and the detailed name fields of
            // each end of the trip.
            SelectCarBean selectCarBean = new SelectCarBean();
            selectCarBean.startAddressName = orderDTO.getCarOutAddress();
            selectCarBean.startDetailAddressName = orderDTO.getCarOutAddress();
            selectCarBean.startLating = orderDTO.getCarOutLatitude();
            selectCarBean.startlongtitue = orderDTO.getCarOutLongitude();

            selectCarBean.endAddressName = orderDTO.getCarInAddress();
            selectCarBean.endDetailAddressName = orderDTO.getCarInAddress();
            selectCarBean.endLating = orderDTO.getCarInLatitude();
            selectCarBean.endlongtitue = orderDTO.getCarInLongitude();

            reletRentCarInfo.addressBean = selectCarBean;

            CarBean carBean = new CarBean();
            if (TextUtils.isEmpty(orderDTO.getCarActName())) {
                carBean.carName = orderDTO.getCarName();
            } else {
                carBean.carName = orderDTO.getCarActName();
            }

            if (TextUtils.isEmpty(orderDTO.getStyleActName())) {
                carBean.carFeatureName = orderDTO.getStyleName();
            } else {//名称简写
                carBean.carFeatureName = orderDTO.getStyleActName();
            }

            carBean.carModel = orderDTO.getCarModelAct();
            carBean.carPic = orderDTO.getPicUrl();
            reletRentCarInfo.carBean = carBean;
            reletRentCarInfo.rentProduct = orderDTO.getRentProduct();

            // The optional services and the renter's name and ID number are copied so the relet
            // page can show them without reloading the order.
            reletRentCarInfo.optionalList = orderDTO.getOptionalList();
            ReletRentCarInfo.RentUser rentUser = new ReletRentCarInfo.RentUser();
            rentUser.setName(orderDTO.getRentStaffName());
            rentUser.setIdNumber(orderDTO.getRentStaffIDNo());
            reletRentCarInfo.rentUser = rentUser;

            reletRentCarInfo.zhimaMatchedBean = orderDTO.getZhimaMatched();
            Intent intent = new Intent(activity, RentCarNowReletActivity.class);
            // The relet info travels under its class's simple name, "ReletRentCarInfo", so the
            // receiving page must read it with the same key.
            intent.putExtra(ReletRentCarInfo.class.getSimpleName(), reletRentCarInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 构建续租参数
     */
    private void startContinueRent() {
        ContinueRentCarBean continueRentCarBean = new ContinueRentCarBean();
        continueRentCarBean.setOptional(false);
        LogUtils.log("abc",orderDTO.getCarOutCityId());
        continueRentCarBean.setStartCity(new City(orderDTO.getCarOutCityName(), orderDTO.getCarOutCityId()));
        continueRentCarBean.setEndCity(new City(orderDTO.getCarInCityName(), orderDTO.getCarInCityId()));
        if (orderDTO.getCarOutFlag().equals("1")) {
            CarStore startStore = new CarStore();
            startStore.setTitle(orderDTO.getCarOutDeptName());
            startStore.setNumble(orderDTO.getCarOutDeptId());
            continueRentCarBean.setStartCarStore(startStore);
            RentCarPointModel startPoint = new RentCarPointModel();
            startPoint.lalting = orderDTO.getCarOutLatitude();
            startPoint.longtitue = orderDTO.getCarOutLongitude();
            startPoint.addressName = orderDTO.getCarOutAddress();
            continueRentCarBean.setStartAddress(startPoint);
        } else {
            RentCarPointModel startPoint = new RentCarPointModel();
            startPoint.lalting = orderDTO.getCarOutLatitude();
            startPoint.longtitue = orderDTO.getCarOutLongitude();
            startPoint.addressName = orderDTO.getCarOutAddress();
            continueRentCarBean.setStartAddress(startPoint);
            CarStore startStore = new CarStore();
            startStore.setNumble(orderDTO.getCarOutDeptId());
            startStore.setTitle(orderDTO.getCarOutDeptName());
            continueRentCarBean.setStartCarStore(startStore);
        }
        if (orderDTO.getCarInFlag().equals("1")) {
            CarStore endStore = new CarStore();
            endStore.setTitle(orderDTO.getCarInDeptName());
            endStore.setNumble(orderDTO.getCarInDeptId());
            continueRentCarBean.setEndCarStore(endStore);
            RentCarPointModel endPoint = new RentCarPointModel();
            endPoint.lalting = orderDTO.getCarOutLatitude();
            endPoint.longtitue = orderDTO.getCarOutLongitude();
            endPoint.addressName = orderDTO.getCarOutAddress();
            continueRentCarBean.setEndAddress(endPoint);
        } else {
            RentCarPointModel endPoint = new RentCarPointModel();
            endPoint.lalting = orderDTO.getCarInLatitude();
            endPoint.longtitue = orderDTO.getCarInLongitude();
            endPoint.addressName = orderDTO.getCarInAddress();
            continueRentCarBean.setEndAddress(endPoint);
            CarStore endStore = new CarStore();
            endStore.setNumble(orderDTO.getCarInDeptId());
            endStore.setTitle(orderDTO.getCarInDeptName());
            continueRentCarBean.setEndCarStore(endStore);
        }

        for (OrderDetails.ModelBean.OrderDTOBean.OrderDTOListBean orderItem : orderDTOList) {
            if (orderItem.getCode().equals(Constans.OPTIONAL_SERVICE_CODE)) {
                continueRentCarBean.setOptional(true);
                break;
            }
        }
        LogUtils.log("abcd", continueRentCarBean.isOptional() + "");
        CarBean carBean = new CarBean();
        if (TextUtils.isEmpty(orderDTO.getCarActName())) {
            carBean.carName = orderDTO.getCarName();
        } else {
            carBean.carName = orderDTO.getCarActName();
        }

        if (TextUtils.isEmpty(orderDTO.getStyleActName())) {
            carBean.carFeatureName = orderDTO.getStyleName();
        } else {//名称简写
            carBean.carFeatureName = orderDTO.getStyleActName();
        }
        carBean.carPic = orderDTO.getPicUrl();
        continueRentCarBean.setCarBean(carBean);
        if (orderDTO.getCarOutDateTime() == null || orderDTO.getCarOutDateTime().equals("")) {
            continueRentCarBean.setStartTime(orderDTO.getCarOutDateTimeOrder());
        } else {
            continueRentCarBean.setStartTime(orderDTO.getCarOutDateTime());
        }
        if (orderDTO.getCarInDateTime() == null || orderDTO.getCarInDateTime().equals("")) {
            continueRentCarBean.setEndTime(orderDTO.getCarInDateTimeOrder());
        } else {
            continueRentCarBean.setEndTime(orderDTO.getCarInDateTime());
        }
        continueRentCarBean.setRentDay(orderDTO.getRentDays());
        continueRentCarBean.setCarOutFlag(orderDTO.getCarOutFlag());
        continueRentCarBean.setCarInFlag(orderDTO.getCarInFlag());
        continueRentCarBean.setOrderNo(orderNo);
        continueRentCarBean.setPrePayAmount(orderDTO.getAmount().getPreAuthAmount());
        LogUtils.log("abcde", continueRentCarBean.getStartTime());

    }

    /**
     * 联系客服请选择
     */
    private void showContactDialog() {
        // The action sheet cannot be cancelled by a back press or an outside tap. Its single item
        // dials Constans.SERVICE_PHONE through the system dialer.
        new ActionSheetDialog(this).init().setTitle("示例租车客服竭诚为您服务").setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拨打" + Constans.SERVICE_PHONE, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                TelephonyUtils.callSysDial(OrderDetailsActivity.this, Constans.SERVICE_PHONE);
                            }
                        }).show();
    }

    /**
     * 开通芝麻免押
     */
    private void openZhimaAuth() {
        // Opens the authorisation web page with result code REQUEST_ZMXY_AUTH. On a RESULT_OK
        // reply, onActivityResult refreshes the state view.
        Intent zhimaIntent=new Intent(this,ZmxyHtmlActivity.class);
        zhimaIntent.putExtra(Constans.EXTRA_URL, "https://m.rental.example/zucheapp/los/zuche-intf-rent.zhimaAuthInfoAuthorize?channel=02&failureAuthorized=https://www.baidu.com&successAuthorized=https://www.rental.example");
        startActivityForResult(zhimaIntent, REQUEST_ZMXY_AUTH);
    }

    /**
     * 查看车辆检查单
     */
    private void openCarCheck() {
        Intent intent = new Intent(this, NewCarCheckActivity.class);
        Bundle bundle = new Bundle();
        // The car name follows the same rule as elsewhere: the short name if present, otherwise
        // the full name. It is sent with the order number, plate and display status in a Bundle
        // under "car_check".
        String carName = TextUtils.isEmpty(orderDTO.getCarActName()) ? orderDTO.getCarName() : orderDTO.getCarActName();
        bundle.putString("car_name", carName);
        bundle.putString("order_no", orderDTO.getOrderNo());
        bundle.putString("plate_no", orderDTO.getPlateNo());
        bundle.putString("order_status", orderDTO.getOrderStatusDisplay());

        intent.putExtra("car_check", bundle);
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void openCancelOrder() {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra(Constans.EXTRA_ORDER_NO, orderDTO.getOrderNo());
        // When cancellation returns RESULT_OK, onActivityResult finishes this page, since the
        // shown order is no longer current.
        startActivityForResult(intent, REQUEST_CANCEL_ORDER);
    }

    /**
     * 联系客服
     *
     * @param spannableString
     */
    private void showCallDialog(SpannableStringBuilder spannableString) {
        // The "拨打" button records a call event and dials Constans.SERVICE_PHONE. "取消" only closes
        // the dialog.
        new AlertDialog(this).init().setMessageSpannable(spannableString)
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_call");
                        TelephonyUtils.callSysDial(OrderDetailsActivity.this, Constans.SERVICE_PHONE);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK leads to an action. Any other result code leaves the page as it is.
        if (resultCode != Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CANCEL_ORDER://取消订单返回
                    finish();
                    break;
                case REQUEST_EVALUATE://评价返回
                    finish();
                    break;
                case REQUEST_ZMXY_AUTH:// 信用免押跳转结果
                    //开通信用免押成功返回刷新界面
                    getStateView().showLoading();
                    getStateView().showContent();
                    break;

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key follows the same rule as the head_back button. Returning true consumes the
        // event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("jumpHome", false)) {
                HomeActivity.startWithServiceType(activity, ServiceType.RENT_SHORT);
                finish();
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the detail request if it is still running. It also stops NavigationUtils location
        // updates and unregisters the relet listener that onCreate registered.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        NavigationUtils.stopLocation();
        if (refreshListener != null) {
            EventCenter.getInstance().unregister(refreshListener);
        }
    }

    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    private EventListener refreshListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reacts only to "REFRESH_UI_RELET_SUCCESS", the only action it is registered for. It
        // ignores the action string and the payload.
        refreshListener = new EventListener() {
            @Override
            public void onEvent(String action, byte[] data) {
                //续租成功后刷新界面
                getStateView().showLoading();
                getStateView().showContent();
            }
        };
        EventCenter.getInstance().register(refreshListener, "REFRESH_UI_RELET_SUCCESS");
    }

    /**
     * 预授权列表item
     */
    private class PaidDetailHolder {
        RelativeLayout itemLayout;
        TextView paidText;//预授权描述
        TextView priceText;//预授权价格
    }

    /**
     * 费用明细列表item
     */
    private class CostItemHolder {
        RelativeLayout itemLayout;
        TextView descText;//费用描述
        TextView calcFormulaText;
        TextView totalPriceText;//费用合计
    }

    /**
     * 违章明细item
     */
    private class ViolationItemHolder {
        RelativeLayout itemLayout;
        View divider;
        TextView nameText;
        TextView descText;
        TextView statusText;
    }

    private boolean hasFractionPart(double num) {
        // Tests only the first two decimal places. For example, 12.5 gives 1250 % 100 = 50, which
        // is true, while 12.0 and 12.001 both give 0, which is false. Negative inputs give a
        // remainder of 0 or less, so they also return false.
        int temp = (int)(num * 100) % 100;
        return temp > 0;
    }

    public class RefundItemHolder {
        TextView nameText;
        TextView moneyText;
        TextView stateText;
        TextView timeText;

        /**
         * Finds the four refund text views once per inflated row, so fillRefundList can fill them
         * without more lookups.
         */
        public RefundItemHolder(View itemView) {
            nameText = itemView.findViewById(R.id.tv_item_refund_name);
            moneyText = itemView.findViewById(R.id.tv_item_refund_money);
            stateText = itemView.findViewById(R.id.tv_item_refund_state);
            timeText = itemView.findViewById(R.id.tv_item_refund_time);
        }
    }
}
