/*
 * Loads a customized order by the order number passed in its intent and renders it. The screen
 * shows pickup and return times, cities and stores, the user's name and masked phone, the
 * requested car type, and a collapsible fee list ending in a total row. getDataFromServer stores
 * the response in orderDetail and switches the state view to SUCCESS or ERROR. getSuccessView
 * inflates the layout, binds the views, fills them from orderDetail and wires the clicks. The
 * order status decides whether cancel or go-to-detail is shown and which server text describes the
 * order. A successful cancel restarts this screen for the same order.
 */
package com.zendalia.qhzc.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.event.OrderChangedEvent;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.GetReturnAddressActivity;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.ExpandableLayout;
import com.zendalia.qhzc.view.MyStateView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryCustomOrderDetailReq;
import qhzc.zendalia.com.model.QueryCustomOrderDetailResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class CustomizedOrderDetialActivity extends AsynBaseLoadDataActivity {


    /**
     * Intent key for the order number; start writes it, and both the detail query and the cancel
     * request send its value as customMadeNo.
     */
    private static final String ORDER_NO_EXTRA = "order_no";
    private TextView statusText;

    private TextView detailsText;

    private TextView userNameText;

    private TextView phoneText;

    private TextView pickupCityText;

    private TextView returnCityText;

    private TextView pickupTimeText;

    private TextView pickupStoreText;

    private TextView returnTimeText;

    private TextView returnStoreText;

    private TextView carStyleText;

    private TextView seatText;

    private TextView descText;

    private TextView carBrandText;

    private ExpandableLayout feeLayout;

    private Button cancelButton;

    private Button goDetailButton;

    /**
     * Null until a non-null detail response arrives; fillData, renderFeeList and every click
     * handler dereference it.
     */
    private QueryCustomOrderDetailResp orderDetail;

    /**
     * Launches this screen for one order; orderNo is checked only for emptiness, when data is
     * requested.
     */
    public static void start(Context context, String orderNo) {
        Intent starter = new Intent(context, CustomizedOrderDetialActivity.class)
                .putExtra(ORDER_NO_EXTRA, orderNo);
        context.startActivity(starter);
    }

    @Override
    protected void getDataFromServer() {
        String orderNo = getIntent().getStringExtra(ORDER_NO_EXTRA);
        // An empty or missing order number never reaches the server: the state view shows ERROR
        // and an error dialog reports the empty number.
        if (TextUtils.isEmpty(orderNo)) {
            getStateView().setCurState(MyStateView.ResultState.ERROR);
            showErrordialog("订单编号为空", true);
            return;
        }
        QueryCustomOrderDetailReq req = new QueryCustomOrderDetailReq();
        req.setCustomMadeNo(getIntent().getStringExtra(ORDER_NO_EXTRA));
        // The subscription is kept in subs, and _onNext casts the result to
        // QueryCustomOrderDetailResp.
        subs.add(Network.getBNApi().queryCustomOrderDetail(new OutMessage<>((req)))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {

                    @Override
                    public void _onNext(Object o) {
                        handleResponse((QueryCustomOrderDetailResp) o);
                    }

                    public void handleResponse(QueryCustomOrderDetailResp resp) {
                        if (resp == null) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        } else {
                            // orderDetail is assigned before the state turns SUCCESS, since the
                            // success view is filled from it.
                            orderDetail = resp;
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // This handler only switches the state view to ERROR; it does not show the
                        // error code or message.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }


    @Override
    protected View getSuccessView() {
        // The steps run in this order because fillData and the listeners use the fields that
        // bindViews assigns.
        View success = View.inflate(this, R.layout.activity_customizd_order_details, null);
        bindViews(success);
        fillData();
        bindClickListeners(success);
        return success;
    }

    private void bindClickListeners(View success) {
        // Tapping the details row toggles the fee list; the pickup and return rows open
        // GetReturnAddressActivity for their location.
        detailsText.setOnClickListener(v -> onDetailsClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        goDetailButton.setOnClickListener(v -> onGoDetailClick(v));
        success.findViewById(R.id.take_car_item).setOnClickListener(v -> onTakeCarClick(v));
        success.findViewById(R.id.back_car_item).setOnClickListener(v -> onBackCarClick(v));
    }

    private void onDetailsClick(View v) {
        toggleFeeList();
    }

    private void onCancelClick(View v) {
        // Only the last listener argument is set, and it calls cancelOrder; the other listener is
        // null, so that button does nothing here.
        DialogUtils.showNonCancelableWarningDialogWithButtons(mContext,
                "是否确认取消订单?", "否", "是", null, (dialog, view) -> cancelOrder(dialog, view));
    }

    private void cancelOrder(CustomAlertDialog dialog, View v) {
        // The cancel request reuses the detail request type with the same order number.
        QueryCustomOrderDetailReq req = new QueryCustomOrderDetailReq();
        req.setCustomMadeNo(getIntent().getStringExtra(ORDER_NO_EXTRA));

        subs.add(Network.getBNApi().customOrderCancel(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCancelSuccess((Empty) o);
                    }

                    public void onCancelSuccess(Empty empty) {
                        // On success an OrderChangedEvent is posted. A fresh instance of this
                        // screen is then started for the same order and this one is finished, so
                        // the new status is loaded from the server.
                        EventBus.getDefault().post(new OrderChangedEvent());
                        CustomizedOrderDetialActivity.start(mContext,
                                getIntent().getStringExtra(ORDER_NO_EXTRA));
                        CustomizedOrderDetialActivity.this.finish();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // A failed cancel keeps this screen open and shows the server message in
                        // an error dialog.
                        showErrordialog(msg, false);
                    }
                }));
    }

    private void onGoDetailClick(View v) {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        // Passes the response's order number, not the customized order number from the intent.
        intent.putExtra("orderinfoid", orderDetail.getOrderNo());
        startActivity(intent);
    }

    private void onTakeCarClick(View v) {
        // Pickup passes the carout coordinates and addresses with true as the last argument;
        // onBackCarClick passes the carin values with false.
        GetReturnAddressActivity.start(mContext,
                orderDetail.getCaroutLatitude(),
                orderDetail.getCaroutLongitude(),
                null,
                orderDetail.getCaroutAddressShort(),
                orderDetail.getCaroutAddress(),
                true);
    }

    private void onBackCarClick(View v) {
        GetReturnAddressActivity.start(mContext,
                orderDetail.getCarinLatitude(),
                orderDetail.getCarinLongitude(),
                null,
                orderDetail.getCarinAddressShort(),
                orderDetail.getCarinAddress(),
                false);
    }

    private void toggleFeeList() {
        // The list starts GONE, so the first tap also makes it visible.
        if (feeLayout.getVisibility() != View.VISIBLE) {
            feeLayout.setVisibility(View.VISIBLE);
        }
        // The icon is picked from the state before the toggle: an expanded list gets btn_expand
        // and is then collapsed, and a collapsed list gets btn_collapse and is then expanded.
        Drawable drawable = getResources().getDrawable(feeLayout.isExpanded() ? R.drawable.btn_expand : R.drawable.btn_collapse);
        // Bounds are required because setCompoundDrawables draws the drawable with its existing
        // bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        detailsText.setCompoundDrawables(null, null, drawable, null);

        if (feeLayout.isExpanded()) {
            feeLayout.collapse();
        } else {
            feeLayout.expand();
        }
    }

    private void bindViews(View success) {
        statusText = success.findViewById(R.id.order_status);
        detailsText = success.findViewById(R.id.order_details_item);
        feeLayout = success.findViewById(R.id.expandable_layout);

        // 用车人信息
        userNameText = success.findViewById(R.id.user_name);
        phoneText = success.findViewById(R.id.phone_number);

        // 租还车时间地址
        pickupTimeText = success.findViewById(R.id.take_car_date_time);
        pickupStoreText = success.findViewById(R.id.take_car_store);
        returnTimeText = success.findViewById(R.id.back_car_date_time);
        returnStoreText = success.findViewById(R.id.back_car_store);
        pickupCityText = success.findViewById(R.id.tv_tack_city);
        returnCityText = success.findViewById(R.id.tv_back_city);

        // 要车信息
        carStyleText = success.findViewById(R.id.tv_car_style);
        seatText = success.findViewById(R.id.tv_sea_ting);
        carBrandText = success.findViewById(R.id.tv_car_brand);
        descText = success.findViewById(R.id.tv_order_desc);

        cancelButton = success.findViewById(R.id.bn_cancel);
        goDetailButton = success.findViewById(R.id.bn_go_detail);

        // The fee list starts hidden and collapsed; setExpanded(true) followed by collapse()
        // forces the collapsed state, so the first toggle in toggleFeeList expands it.
        feeLayout.setVisibility(View.GONE);
        feeLayout.setExpanded(true);
        if (feeLayout.isExpanded()) {
            feeLayout.collapse();
        }
    }

    private void fillData() {
        statusText.setText(orderDetail.getCustomMadeStaText());
        // 租还车时间
        pickupTimeText.setText(orderDetail.getCaroutDatetimeOrder());
        returnTimeText.setText(orderDetail.getCarinDatetimeOrder());
        pickupCityText.setText(orderDetail.getCaroutCityName());
        returnCityText.setText(orderDetail.getCarinCityName());
        pickupStoreText.setText(orderDetail.getCaroutAddressShort());
        returnStoreText.setText(orderDetail.getCarinAddressShort());
        // 用车人信息
        userNameText.setText(orderDetail.getUmName());
        // The phone number is masked by StringUtils.hidePhoneNum before display.
        phoneText.setText(StringUtils.hidePhoneNum(orderDetail.getUmMobile()));
        // 费用列表
        renderFeeList(feeLayout);
        // 根据订单状态确定是否显示取消和去支付按钮 以及要查询的订单描述文字
        String interfaceKey = "";
        // Status "0" shows cancel and loads the unreceived text. "-1" hides both buttons and loads
        // no text. "1" shows go-to-detail and loads the unpaid text. Any other status leaves the
        // buttons as the layout declares them and loads nothing.
        if (TextUtils.equals(orderDetail.getCustomMadeSta(), "0")) {
            cancelButton.setVisibility(View.VISIBLE);
            goDetailButton.setVisibility(View.GONE);
            interfaceKey = "third_order_unreceive_txt";
        } else if (TextUtils.equals(orderDetail.getCustomMadeSta(), "-1")) {
            cancelButton.setVisibility(View.GONE);
            goDetailButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(orderDetail.getCustomMadeSta(), "1")) {
            cancelButton.setVisibility(View.GONE);
            goDetailButton.setVisibility(View.VISIBLE);
            interfaceKey = "third_order_unpay_txt";
        }
        // The description is fetched only when a status chose a key; the callback then shows or
        // hides descText.
        if (!TextUtils.isEmpty(interfaceKey)) {
            StringUtils.getStringFromServer(mContext, interfaceKey, false, s -> showOrderDesc(s));
        }
        // 要车信息
        carStyleText.setText(orderDetail.getCarModelLevelText());
        // For example, a seat count of 5 shows as "5座".
        seatText.setText(orderDetail.getSeatNum() + "座");
        // Only the first brand is shown; a null or empty list leaves the brand text as inflated.
        if (orderDetail.getCarBrandNos() != null && orderDetail.getCarBrandNos().size() > 0) {
            carBrandText.setText(orderDetail.getCarBrandNos().get(0));
        }
    }

    private void showOrderDesc(String desc) {
        // Empty text hides the description; otherwise it is rendered as HTML.
        if (!TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.VISIBLE);
            HtmlTextUtils.setHtmlText(descText, desc);
        } else {
            descText.setVisibility(View.GONE);
        }
    }

    private void renderFeeList(LinearLayout layout) {
        List<QueryCustomOrderDetailResp.FeeListBean> feeList = orderDetail.getFeeList();

        // With no fees the method returns before adding the total row, so the layout keeps
        // whatever children it already has.
        if (feeList == null || feeList.size() == 0) return;

        // A total row labeled "合计" carrying the order total is appended to the list from
        // getFeeList, so it becomes the last item.
        QueryCustomOrderDetailResp.FeeListBean last = new QueryCustomOrderDetailResp.FeeListBean();
        last.setDesc("合计");
        last.setTotalPrice(orderDetail.getOrderTotalPrice());
        feeList.add(last);

        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        // One holder per row, including the total row; for two fees the array has three entries.
        FeeItemHolder[] holders = new FeeItemHolder[feeList.size()];
        for (int i = 0; i < holders.length; i++) {
            // Inflated with the parent for layout params but not attached; addView at the end of
            // the loop adds it.
            View itemView = inflater.inflate(R.layout.item_order_details, layout, false);
            holders[i] = new FeeItemHolder();
            holders[i].itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            holders[i].descText = (TextView) itemView.findViewById(R.id.item_desc);
            holders[i].calcFormulaText = (TextView) itemView.findViewById(R.id.item_calc_fomula);
            holders[i].totalPriceText = (TextView) itemView.findViewById(R.id.item_total_price);

            // Each row's layout is tagged with its index.
            holders[i].itemLayout.setTag(i);

            QueryCustomOrderDetailResp.FeeListBean item = feeList.get(i);
            holders[i].descText.setText(item.getDesc());
            holders[i].calcFormulaText.setText(item.getPriceCalcFomula());
            // The last index is the appended total, shown in color #028cef at size 18. For two
            // fees, index 2 is styled this way, and indices 0 and 1 show the plain price followed
            // by "元".
            if (i == feeList.size() - 1) {
                // 合计
                holders[i].totalPriceText.setText(StringUtils.colorSizeText(item.getTotalPrice() + "元",
                        item.getTotalPrice() + "元", "#028cef", 18));

            } else {
                holders[i].totalPriceText.setText(item.getTotalPrice() + "元");
            }
            layout.addView(itemView);

        }
    }

    /**
     * Row views for one fee item, filled once in renderFeeList; the holders are not kept after
     * that method returns.
     */
    private class FeeItemHolder {
        RelativeLayout itemLayout;
        TextView descText;
        TextView calcFormulaText;
        TextView totalPriceText;
    }
}
