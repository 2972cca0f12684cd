/*
 * Shows one rental order to a car owner: start passes the order number and order type as intent
 * extras, loadOrderDetail fetches the order, and showOrderDetail fills the views and shows or
 * hides sections by status. The last response is kept in orderDetail, which the appeal, call and
 * confirm-return handlers read, so none of them acts until a load has succeeded. Confirming a
 * return opens a dialog, sends a return-car request and reports the outcome as a string through an
 * Action1 callback; a "success" result reloads the order. showOrderDetail writes into the views
 * and fee adapter that initView binds, so initView has to have run before a response arrives.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MasterOrderMxAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.TelephonyUtils;

import cn.com.gallelia.fszl.util.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qhzc.zendalia.com.model.QueryOrderDetailReq;
import qhzc.zendalia.com.model.QueryOrderDetailResp;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.OrderStatus;
import app.util.SpUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

public class MasterOrderDetialActivity extends BaseActivity{

    public static final String EXTRA_ORDER_NO="order_no";  //订单编号
    public static final String EXTRA_ORDER_TYPE="order_type";    //订单类型
    private TextView orderStatusText;
    private TextView masterStatusText;
    private TextView orderNumberText;
    private TextView orderTimeText;
    private TextView userNameText;
    private TextView carNameText;
    private TextView carInfoText;
    private TextView plateNoText;
    private TextView rentDaysText;
    private TextView takeCarDateTimeText;
    private TextView takeCityText;
    private TextView takeCarStoreText;
    private TextView backCarDateTimeText;
    private TextView backCityText;
    private TextView backCarStoreText;
    private TextView incomeText;
    private ImageView carPicImage;
    private TextView umPhoneText;
    private LinearLayout masterStatusLayout;
    private RelativeLayout orderAppealLayout;
    private RelativeLayout masterSureLayout;
    private RelativeLayout incomeDetailLayout;//预计结算明细布局
    private RelativeLayout storeNameLayout;
    private TextView storeNameText;
    private CheckBox openOrCloseCheckBox;
    private RecyclerView syjsDetailRecycler;
    private TextView syjsText;//预估收益 or 预计结算
    /**
     * Backing list shared with detailAdapter from initView; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the same list object.
     */
    private List<QueryOrderDetailResp.OrderFee> feeList = new ArrayList<>();//预计结算明细 列表
    private MasterOrderMxAdapter detailAdapter;
    private TextView depositWayText;
    /**
     * Null until the first non-null response; every click handler checks it and returns early
     * while it is null.
     */
    private QueryOrderDetailResp orderDetail;//订单的详情
    /**
     * Re-read from the intent on every load; only the value "3" changes the income label in
     * showOrderDetail.
     */
    private String orderType="";

    /**
     * Builds the intent with the two extras that loadOrderDetail reads back; an empty order number
     * opens the screen without ever loading it.
     */
    public static void start(Context context, String orderNo, String orderType){
        Intent starter = new Intent(context, MasterOrderDetialActivity.class);
        starter.putExtra(EXTRA_ORDER_NO, orderNo);
        starter.putExtra(EXTRA_ORDER_TYPE, orderType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_order_details;
    }


    /**
     * Left empty; clicks are wired one by one in initListener instead.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadOrderDetail();
    }

    /**
     * Loads the order detail and redraws the screen. It is called again
     * after a confirmed return to show the new status. An empty order number means no request is
     * made, so the views keep their layout defaults.
     */
    private void loadOrderDetail() {
        // The extras are read on each call, so a reload after a confirmed return queries the same
        // order again.
        String orderNo=getIntent().getStringExtra(EXTRA_ORDER_NO);
        orderType=getIntent().getStringExtra(EXTRA_ORDER_TYPE);
        if(TextUtils.isEmpty(orderNo)){
            return;
        }

        QueryOrderDetailReq req=new QueryOrderDetailReq();
        req.setOrderNo(orderNo);
        // The subscription goes into the inherited subscriptions collection, alongside any
        // return-car request started from this screen.
        subscriptions.add(Network.getApi().queryOrderDetail(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this,true){

                    @Override
                    public void _onNext(Object o) {
                        // The cast assumes the transformer hands this call a QueryOrderDetailResp.
                        QueryOrderDetailResp resp=(QueryOrderDetailResp)o;
                        onOrderLoaded(resp);
                    }

                    // Failures change nothing: orderDetail and the views keep their previous
                    // contents.
                    @Override
                    public void _onError(String code, String message) {

                    }

                    private void onOrderLoaded(QueryOrderDetailResp resp) {
                        // A null body is ignored, so an earlier order and its views stay on
                        // screen.
                        if(resp!=null){
                        orderDetail=resp;
                        //显示订单数据
                        showOrderDetail(resp);
                    }}
                }));

    }

    private void showOrderDetail(QueryOrderDetailResp resp) {
        orderStatusText.setText(resp.getOrderStatusText());//订单状态
        masterStatusText.setText(resp.getOrderReturnStatusText());//车主确认还车情况
        // The number is appended directly to the label, e.g. order number 123 gives "订单编号123".
        orderNumberText.setText("订单编号"+resp.getOrderNo());
        userNameText.setText(HtmlTextUtils.formatName(resp.getUmName()));
        AppUtils2.loadImage(resp.getCarPicture(),carPicImage,this);//车辆图片
        carNameText.setText(resp.getCarModel());//车辆品牌
        plateNoText.setText(resp.getPlateNo());//车辆牌照
        // e.g. a total of 3 days gives "租 3 天".
        rentDaysText.setText("租 "+resp.getTotalDay()+" 天" );//所租天数
        takeCarDateTimeText.setText(resp.getCarOutDateTime());//取车时间
        takeCarStoreText.setText(resp.getCarOutAddress());//取车网点
        backCarDateTimeText.setText(resp.getCarInDateTime());
        backCarStoreText.setText(resp.getCarInAddress());//还车网点
        // e.g. an income of 120 is shown as "120元".
        incomeText.setText(resp.getIncome()+"元");//预估收益
        takeCityText.setText(resp.getCarOutCityName());//预约取车城市
        backCityText.setText(resp.getCarInCityName());//预约还车城市
        orderTimeText.setText(resp.getOrderDate());//下单时间
        carInfoText.setText(resp.getCarModelSubtitle());//车辆简介
        depositWayText.setText(resp.getCarDepositTypeDesc());//车辆押金的形式

        // The phone row is hidden first and shown again only by the branches that fill it, so
        // status "S06" leaves it hidden.
        umPhoneText.setVisibility(View.GONE);
        // Only status "S05" shows the owner-status block and the appeal entry; every branch leaves
        // the income-detail row clickable, and every branch but "S06" shows the UmMobile number.
        switch (resp.getOrderStatus()){
            case "S06":
                masterStatusLayout.setVisibility(View.GONE);
                orderAppealLayout.setVisibility(View.GONE);
                incomeDetailLayout.setClickable(true);
                break;
            case "S05":
                masterStatusLayout.setVisibility(View.VISIBLE);
                orderAppealLayout.setVisibility(View.VISIBLE);
                incomeDetailLayout.setClickable(true);
                umPhoneText.setText(resp.getUmMobile());
                umPhoneText.setVisibility(View.VISIBLE);
                break;
            default:
                masterStatusLayout.setVisibility(View.GONE);
                orderAppealLayout.setVisibility(View.GONE);
                incomeDetailLayout.setClickable(true);
                umPhoneText.setText(resp.getUmMobile());
                umPhoneText.setVisibility(View.VISIBLE);
                break;
        }
        //订单 -- 待还车
        if(OrderStatus.isAwaitingReturn(resp.getReturnCarStatus())){
            masterSureLayout.setVisibility(View.VISIBLE);
        }else{
            masterSureLayout.setVisibility(View.GONE);
        }

        // Replacing the rows in place and then notifying lets the adapter redraw from the shared
        // list.
        feeList.clear();
        feeList.addAll(resp.getFeeList());
        detailAdapter.notifyDataSetChanged();

        // A null or empty store name hides the whole row and blanks its text, so a previous
        // order's store does not linger.
        if(TextUtils.isEmpty(resp.getCarOwnerStoreName())){
            storeNameLayout.setVisibility(View.GONE);
            storeNameText.setText("");
        }else{
            storeNameLayout.setVisibility(View.VISIBLE);
            storeNameText.setText(resp.getCarOwnerStoreName());
        }

        // Only order type "3" swaps the label; other types keep the text from the layout.
        if(TextUtils.equals("3",orderType)){
            syjsText.setText("预计结算");
        }
    }


    @Override
    protected void initListener() {
        incomeDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the income row opens or closes the fee list.
                toggleDetailVisibility();
            }
        });
        orderAppealLayout.setOnClickListener(this::onAppealClick);//订单申诉
        // The confirm button sits inside masterSureLayout, which showOrderDetail hides unless the
        // order is awaiting return.
        findViewById(R.id.bn_sure).setOnClickListener(this::onConfirmReturnClick);//确认还车
        umPhoneText.setOnClickListener(this::onCallClick);//拨打电话
    }

    private void onAppealClick(View view) {
        openChatWebview();
    }

    /**
     * Needs a loaded order with a non-empty number; otherwise the tap does nothing.
     */
    private void onConfirmReturnClick(View view) {
        if(orderDetail==null) return;
        if(TextUtils.isEmpty(orderDetail.getOrderNo())) return;

        // The callback receives either "success" or the server's error message from
        // confirmReturnCar.
        showConfirmReturnDialog(activity,orderDetail.getOrderNo(),orderDetail.getBusinessType(),new Action1(){

            @Override
            public void call(Object o) {
                onConfirmResult((String)o);
            }

            private void onConfirmResult(String errMsg) {
                // Only the exact string "success" counts as success; any other text is shown as
                // the failure reason in an alert.
                if(TextUtils.equals(errMsg,"success")){
                    showToast("确认还车成功");
                    //需要更新订单的状态
                    loadOrderDetail();
                }else{//提示失败原因
                    showAlertDialog(errMsg,false);
                }
            }
        });
    }

    /**
     * Dials only once an order with a non-empty UmMobile number is loaded.
     */
    private void onCallClick(View view) {
        if(orderDetail==null) return;
        if(TextUtils.isEmpty(orderDetail.getUmMobile())) return;
        TelephonyUtils.callSysDial(activity,orderDetail.getUmMobile());
    }


    /**
     *  油费&里程明细 订单详情点击事件
     */
    private void toggleDetailVisibility() {
        // With no fee rows the tap is ignored, so the checkbox never opens an empty list.
        if(feeList.size()<=0) return;
        // The flipped checkbox state alone decides the list's visibility: unchecked becomes
        // checked and the list shows, checked becomes unchecked and it hides.
        openOrCloseCheckBox.setChecked(!openOrCloseCheckBox.isChecked());
        if(openOrCloseCheckBox.isChecked()){
            syjsDetailRecycler.setVisibility(View.VISIBLE);
        }else {
            syjsDetailRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * Static so it can run from any Context; the "确认还车" button's handler sends the request, and
     * the outcome reaches callback as a string.
     */
    public static void showConfirmReturnDialog(Context context, String orderNo,int businessType, final Action1 callback){
        DialogUtils.showConfirmDialog(context,
                "请确认车辆状况，以及是否还至指定地点",
                "取消",
                "确认还车",
                null,(dialog,view)->{
            //请求确认还车接口
                    confirmReturnCar(orderNo, context, callback, dialog, view);
                });
    }

    /**
     * Sends the return-car request for orderNo and turns its result into one callback string:
     * "success" when a response is delivered, the error message otherwise.
     */
    private static void confirmReturnCar(String orderNo, Context context, final Action1 callback, CustomAlertDialog dialog, View view) {
        ReturnCarAutoReq req=new ReturnCarAutoReq();
        req.orderNo=orderNo;
        Subscription subscription=Network.getApi().returnCarAuto(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, true) {

                    @Override
                    public void _onNext(Object o) {
                        ReturnCarAutoResp resp=(ReturnCarAutoResp)o;
                        onReturnCarResult(resp);
                    }

                    private void onReturnCarResult(ReturnCarAutoResp resp) {
                        // The response body is not inspected; any delivered response counts as
                        // success.
                        callback.call("success");
                    }

                    @Override
                    public void _onError(String code, String message) {
                        callback.call(message);
                    }
                });
        // The request is tracked only when the context is this activity; from any other context
        // nothing here keeps the subscription.
        if(context instanceof MasterOrderDetialActivity){
            ((MasterOrderDetialActivity)context).subscriptions.add(subscription);
        }
    }

    /**
     * 打开即时聊天界面
     */
    private void openChatWebview(){
        // Needs a loaded order to fill in the chat parameters.
        if(orderDetail==null) return;
        HashMap<String,String> params=new HashMap<>();
        params.put("CUS_ORDER", orderDetail.getOrderNo());
        params.put("MASTER_PHONE", orderDetail.getUmMobile());//车主手机号
        // tpcType "0" and "1" map to the two owner labels; any other value leaves MASTER_TYPE out.
        if(TextUtils.equals(orderDetail.getTpcType(), "0")){
            params.put("MASTER_TYPE", "个人车主");
        }else if(TextUtils.equals(orderDetail.getTpcType(), "1")){
            params.put("MASTER_TYPE", "企业车主");
        }
        // The customer phone comes from the SpUtil cache and is added only when non-empty.
        String customerPhone = SpUtil.getCache(activity, "sp_cache_key_customer_phone");
        if (!TextUtils.isEmpty(customerPhone)) {
            params.put("CUS_PHONE", customerPhone);//客户手机号
        }

        String path="https://chat.example/webchat_new/static/html/index.html?ht=2erdRj";
        // UrlUtils.buildUrl combines the fixed chat page address with the parameter map.
        String url= UrlUtils.buildUrl(path,params);

        Intent webviewIntent = new Intent(this, WebviewActivity.class);
        // WebviewActivity receives the built address under Constans.htmlUrlKey.
        webviewIntent.putExtra(Constans.htmlUrlKey, url);
        startActivity(webviewIntent);
    }


    @Override
    protected void initView() {
        orderStatusText = findViewById(R.id.order_status);
        masterStatusText = findViewById(R.id.tv_master_satus);
        orderNumberText = findViewById(R.id.order_number);
        orderTimeText = findViewById(R.id.order_time);
        userNameText = findViewById(R.id.user_name);
        carNameText = findViewById(R.id.car_name);
        carInfoText = findViewById(R.id.car_info);
        plateNoText = findViewById(R.id.plate_no);
        rentDaysText = findViewById(R.id.rent_days);
        takeCarDateTimeText = findViewById(R.id.take_car_date_time);
        takeCityText = findViewById(R.id.tv_tack_city);
        takeCarStoreText = findViewById(R.id.take_car_store);
        backCarDateTimeText = findViewById(R.id.back_car_date_time);
        backCityText = findViewById(R.id.tv_back_city);
        backCarStoreText = findViewById(R.id.back_car_store);
        incomeText = findViewById(R.id.tv_incom);
        carPicImage = findViewById(R.id.car_pic);
        masterStatusLayout = findViewById(R.id.ll_master_status);
        orderAppealLayout = findViewById(R.id.rl_order_appeal);
        masterSureLayout = findViewById(R.id.rl_master_sure);
        incomeDetailLayout = findViewById(R.id.rl_incom_detial);
        umPhoneText = findViewById(R.id.tv_umPhone);
        depositWayText = findViewById(R.id.tv_deposit_way);
        ((TextView)findViewById(R.id.tv)).setText("油费&里程");
        openOrCloseCheckBox = findViewById(R.id.cb_openorclose);
        syjsDetailRecycler = findViewById(R.id.rv_syjs_detail);
        // The adapter is built over feeList, so the in-place refills in showOrderDetail reach it
        // through notifyDataSetChanged.
        syjsDetailRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        detailAdapter = new MasterOrderMxAdapter(activity,feeList);
        syjsDetailRecycler.setAdapter(detailAdapter);
        storeNameLayout = findViewById(R.id.rl_storename);
        storeNameText = findViewById(R.id.tv_storename);
        syjsText = findViewById(R.id.tv_syjs);
    }
}
