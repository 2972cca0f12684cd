/*
 * Binds order summaries to list rows and drives each row's action button. getView derives labels
 * from the business type, the management type and the status code, then decides whether the button
 * is visible or enabled. For self-run orders, a click takes one of three network flows:
 * openTakeCar at status S03, openProgress for business type 3 at S04, and checkAndStartUseCar for
 * other types at S04. Each flow can end by starting a take-car or use-car screen. The use-car
 * paths first post a UseCarEvent on the default EventBus, carrying the same BleControlBean they
 * put into the intent.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.appointfs.FSBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowTakeCarActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.OrderStatus;

/**
 * 订单列表Adapter
 */

public class OrderListAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, reading colors, feeding the network subscribers and starting the
     * next screen.
     */
    private Activity activity;
    private List<OrderList.OrderListVOBean> orders;

    public OrderListAdapter(Activity activity, List<OrderList.OrderListVOBean> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_order_mix_list, null);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // Declared final so the click listener created below can capture this row's order.
        final OrderList.OrderListVOBean order = orders.get(position);

        // 取车时间
        if (!TextUtils.isEmpty(order.getCarOutDateTimeAct())) {
            // The actual take-out time wins when it is not empty; otherwise the planned time is
            // shown in orderNumberView.
            holder.orderNumberView.setText(order.getCarOutDateTimeAct());
        } else {
            holder.orderNumberView.setText(order.getCarOutDateTime());
        }
        // 业务类型
        if (TextUtils.equals(order.getBusinessType(), "1") || TextUtils.equals(order.getBusinessType(), "3")) {
            // Types 1 and 3 are labelled shared and types 0 and 4 short rental. The next block
            // appends a now or booked suffix, so type 3 ends as shared booked and type 4 as short
            // rental now. Any other type keeps the unknown label with no suffix.
            holder.businessTypeView.setText("共享用车");
        } else if (TextUtils.equals(order.getBusinessType(), "0") || TextUtils.equals(order.getBusinessType(), "4")) {
            holder.businessTypeView.setText("短租用车");
        } else {
            holder.businessTypeView.setText("未知订单类型");
        }

        // 现在/预约
        if (TextUtils.equals(order.getBusinessType(), "1") || TextUtils.equals(order.getBusinessType(), "4")) {
            // The label is reset by the block above before this read, so a recycled row never
            // collects a second suffix.
            holder.businessTypeView.setText(holder.businessTypeView.getText().toString().trim() + "(现在)");
        } else if (TextUtils.equals(order.getBusinessType(), "3") || TextUtils.equals(order.getBusinessType(), "0")) {
            holder.businessTypeView.setText(holder.businessTypeView.getText().toString().trim() + "(预约)");
        }

        // 是否有欠款
        if (Double.parseDouble(order.getDebtAmount()) > 0) {
            // Any amount above zero shows a debt line such as 12.5 yuan. Zero or less sets empty
            // text, which also clears what a recycled row showed for its previous order.
            holder.debtView.setText("欠款" + order.getDebtAmount() + "元");
        } else {
            holder.debtView.setText("");
        }

        // 经营类型
        if (TextUtils.equals(order.getOrderManageType(), "0")) {
            // In the self-run branch, the return text depends on status: a returned order shows
            // the actual return point, a cancelled one shows nothing, and any other status shows
            // that the car may go to any point with free spaces in the return city.
            holder.manageTypeView.setText("自营");
            // 取车门店
            holder.takeCarStoreView.setText(order.getCarOutPointTitle());
            // 还车门店
            if (OrderStatus.isReturned(order.getOrderStatusDisplay())) {
                holder.backCarStoreView.setText(order.getCarInPointTitle());
            } else if (OrderStatus.isCancelled(order.getOrderStatusDisplay())) {
                holder.backCarStoreView.setText("");
            } else {
                holder.backCarStoreView.setText("可还至" + order.getCarInCityName() + "有剩余车位的任意网点");
            }
        } else {
            // In the cooperative branch, the now types 1 and 4 show the pickup point title as both
            // pickup and return place. All other types show the short pickup address for both.
            holder.manageTypeView.setText("合作");
            // 取还车地址
            if (TextUtils.equals(order.getBusinessType(), "1") || TextUtils.equals(order.getBusinessType(), "4")) {
                holder.takeCarStoreView.setText(order.getCarOutPointTitle() );
                holder.backCarStoreView.setText(order.getCarOutPointTitle() );
            } else {
                holder.takeCarStoreView.setText(order.getCaroutAddressShort());
                holder.backCarStoreView.setText(order.getCaroutAddressShort());
            }
        }

        //订单状态
        holder.orderStatusView.setText(order.getOrderStatusDisplayText());

        // Only status types 1 and 2 set a color. For any other value the view keeps the color it
        // already had, which on a recycled row is the previous order's color.
        if (TextUtils.equals(order.getOrderStatusType(), "1")) {
            holder.orderStatusView.setTextColor(activity.getResources().getColor(R.color.color_base));
        } else if (TextUtils.equals(order.getOrderStatusType(), "2")) {
            holder.orderStatusView.setTextColor(activity.getResources().getColor(R.color.text_black));
        }

        // Re-enabled before the switch because the S03 case can disable the button, and a recycled
        // row would otherwise carry that state to another order.
        holder.controlButton.setEnabled(true);
        switch (order.getOrderStatusDisplay()) {
            case "S01":
                holder.controlButton.setVisibility(View.GONE);
                break;
            case "S02":
                holder.controlButton.setVisibility(View.GONE);
                break;
            case "S03":
                // At S03 the button shows only for self-run orders with isSelfService "Y". If
                // isShowPickUp is not "Y", the button stays visible but disabled.
                holder.controlButton.setText("去取车");
                if (TextUtils.equals(order.getOrderManageType(), "0")) {
                    if (TextUtils.equals(order.isSelfService, "Y")) {
                        holder.controlButton.setVisibility(View.VISIBLE);

                        if (TextUtils.equals(order.isShowPickUp, "Y")) {
                            holder.controlButton.setClickable(true);
                        } else {
                            holder.controlButton.setEnabled(false);
                        }

                    } else {
                        holder.controlButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.controlButton.setVisibility(View.GONE);
                }
                break;
            case "S04":
                // At S04 the label changes to vehicle control, and visibility follows the same
                // self-run and self-service test as S03, without the pickup flag.
                if (TextUtils.equals(order.getOrderManageType(), "0")) {
                    holder.controlButton.setText("控制车辆");
                    if (TextUtils.equals(order.isSelfService, "Y")) {
                        holder.controlButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.controlButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.controlButton.setVisibility(View.GONE);
                }
                break;
            case "S05":
                holder.controlButton.setVisibility(View.GONE);
                break;
            case "S06":
                holder.controlButton.setVisibility(View.GONE);
                break;
            default:
                holder.controlButton.setVisibility(View.GONE);
                break;
        }

        // This runs after the switch, so a button the switch showed is still hidden for business
        // type 1. For example, a self-run type 1 order at S04 with self-service "Y" ends up
        // without a button.
        if (holder.controlButton.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(order.getBusinessType(), "1")) {//如果是现在的业务，不显示 取车按钮
                holder.controlButton.setVisibility(View.GONE);
            } else {
                holder.controlButton.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind and replaces the one a recycled row held. It
        // therefore always acts on the order bound at this position.
        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自营要点取车/控制车辆
                if (TextUtils.equals(order.getOrderManageType(), "0")) {
                    // The click re-reads status and type from the captured order. Only S03 and S04
                    // lead anywhere, and only for self-run orders.
                    if (TextUtils.equals(order.getOrderStatusDisplay(), "S03")) {//去取车

                        openTakeCar(order);
                    } else if (TextUtils.equals(order.getOrderStatusDisplay(), "S04")) {//控制车辆
                        // Shared booked orders (type 3) load the current trip through
                        // openProgress. Other types check the car key list in checkAndStartUseCar.
                        if (TextUtils.equals(order.getBusinessType(), "3")){
                            openProgress(order);
                        } else {
                            checkAndStartUseCar(order);
                        }

                    }
                } else {
                    TextUtils.equals(order.getOrderStatusDisplay(), "S03");
                }
            }
        });

        return convertView;
    }

    //取车,先请求后台，订单是否符合条件可以取车
    private void openTakeCar(final OrderList.OrderListVOBean order) {
        // The verification request carries only the order number.
        VerifyOrderPayInfoReq random = new VerifyOrderPayInfoReq();
        random.orderNo = order.getOrderNo();
        // The server answer arrives in _onNext and is cast to VerifyOrderPayInfoRsp. On failure,
        // _onError toasts the message given to it.
        Network.getBNApi().verifyOrderPayInfo(new OutMessage<>(random))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {

                    @Override
                    public void _onNext(Object o) {
                        VerifyOrderPayInfoRsp verifyOrderPayInfoRsp = (VerifyOrderPayInfoRsp) o;
                        handleVerifyResult(verifyOrderPayInfoRsp);
                    }

                    public void handleVerifyResult(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        Intent intent = new Intent();
                        // Type 4 opens the now take-car screen, type 0 the booked short-rental
                        // one, and type 3 the shared booked one. Any other type returns without
                        // starting a screen. The verify response is handed over under the key
                        // "waitTakeBean".
                        if (TextUtils.equals(order.getBusinessType(), "4")) {//现在取车
                            intent.setClass(activity, DZNowTakeCarActivity.class);
                        } else if (TextUtils.equals(order.getBusinessType(), "0")) {
                            intent.setClass(activity, DZBookTakeCarActivity.class); //预约取车
                        } else if (TextUtils.equals(order.getBusinessType(), "3")) {
                            intent.setClass(activity, FSBookTakeCarActivity.class); //预约取车
                        } else {
                            return;
                        }
                        intent.putExtra("waitTakeBean", verifyOrderPayInfoRsp);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.toast(activity, msg);
                    }
                });
    }

    /**
     * 联网查询车辆订单信息,然后才可去用车
     */
    public void checkAndStartUseCar(final OrderList.OrderListVOBean order) {
        // The request is built empty, so this order's number is not sent. The match happens on the
        // returned list instead.
        LoginInfoReq req = new LoginInfoReq();

        Network.getBNApi().queryOrderDetailFuse(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        LoginInfoResp rsp = (LoginInfoResp) o;
                        handleLoginInfo(rsp);
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.toast(activity, msg);
                    }

                    public void handleLoginInfo(LoginInfoResp rsp) {
                        // 取第一个带车钥匙的订单
                        if (rsp == null || null == rsp.list || rsp.list.size() <= 0) {
                            ToastHelper.showToast(activity, "本订单可能已结束，请下拉刷新本页面。若您还未取车，请在预计取车时间前2小时内再尝试。");
                        } else {
                            // The loop stops at the first non-null entry with isCarKey set. The
                            // use-car screen opens only when that entry's status is S04; otherwise
                            // the method returns and later entries are not checked.
                            for (LoginInfoResp.ListBean listBean : rsp.list) {
                                if (listBean != null && listBean.isCarKey) {
                                    if (TextUtils.equals(listBean.orderStatusDisplay, "S04")) {
                                        startUseCar(listBean, order);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                });

    }


    private void startUseCar(LoginInfoResp.ListBean listBean, OrderList.OrderListVOBean order) {
        Intent intent = new Intent();
        // Only types 4 and 0 continue. Any other type returns before building the bean, so no
        // event is posted and no screen starts.
        if (TextUtils.equals(order.getBusinessType(), "4")) {//现在用车开车
            intent.setClass(activity, DZNowUseCarActivity.class);
        } else if (TextUtils.equals(order.getBusinessType(), "0")) {
            intent.setClass(activity, DZBookUseCarActivity.class);//预约用车开车
        } else {
            return;
        }
        // The bean is built from the matched list entry, while the business type comes from the
        // clicked order. The same object is posted in the event and put into the intent.
        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(activity, listBean, false, true, order.getBusinessType());
        UseCarEvent event= new UseCarEvent(bleControlBean);
        event.setTag(order.getBusinessType());
        // The event is posted before startActivity, tagged with the business type.
        EventBus.getDefault().post(event);
        intent.putExtra("BleControlBean", bleControlBean);
        activity.startActivity(intent);
    }


    // 共享预约订单 控制车辆
    private void openProgress(final OrderList.OrderListVOBean order) {
        // Shows a loading dialog that both result paths dismiss, as long as the activity is still
        // alive when the response or error arrives.
        LoadingDialog.showLoadingCancelable(activity, false);
        ProgressOrderReq progressOrderReq = new ProgressOrderReq();
        // The request holds only the member number read through AppUtils2, so the server replies
        // with that member's current order, not the clicked one.
        progressOrderReq.setMemberNo(AppUtils2.getMemberNo(activity));

        Network.getBNApi().getNowadayOrderV1(new OutMessage<>(progressOrderReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object t) {
                        ProgressOrderResp rsp = (ProgressOrderResp) t;
                        handleProgressOrder(rsp);
                    }

                    public void handleProgressOrder(ProgressOrderResp rsp) {
                        // If the activity is no longer alive, the method returns before touching
                        // the dialog or starting anything.
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        LoadingDialog.dismissLoading();

                        // Only an order awaiting return opens the shared use-car screen. Any other
                        // status shows the refresh-and-retry toast.
                        if (OrderStatus.isAwaitingReturn(rsp.getOrderStatus())) {
                            long nowTime = DateUtils.parseMillis(rsp.getNowTime());
                            long openTime = DateUtils.parseMillis(rsp.getOpenCarDoorTime());
                            // A parsed open-door time of 0 is replaced by the current time, so
                            // elapsed time becomes 0. Otherwise, now 10:00:00 and opened 09:30:00
                            // give 1,800,000 ms.
                            if (openTime == 0) openTime = nowTime;
                            long existTime = nowTime - openTime;

                            Intent intent = new Intent();
                            intent.setClass(activity, FSBookUseCarActivity.class);
                            BleControlBean controlBean = BleOrderHelper.fromProgressOrder(activity, rsp,
                                    existTime, false, true);
                            UseCarEvent event= new UseCarEvent(controlBean);
                            event.setTag(order.getBusinessType());
                            EventBus.getDefault().post(event);
                            intent.putExtra("BleControlBean", controlBean);
                            activity.startActivity(intent);
                        } else {
                            ToastUtils.makeToast(activity, "订单状态异常，请刷新重试！");
                        }
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        // This is the same liveness check as on success, so a finished activity
                        // gets no dismiss call and no toast.
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    /**
     * Created once per inflated row and stored in its tag. getView sets text only on some of these
     * views.
     */
    public class OrderViewHolder {
        TextView orderNumberView;//订单号
        TextView orderStatusView;//订单状态
        TextView businessTypeView;//业务类型
        ImageView carPicView;//车型图
        TextView carInfoView;//车牌信息
        TextView rentDaysView;//取车时长
        TextView totalPriceView;//全款
        TextView takeCarTimeView;//取车时间
        TextView takeCarStoreView;//取车门店
        TextView backCarTimeView;//还车时间
        TextView backCarStoreView;//还车门店
        TextView controlButton;//控制车辆
        TextView carNameView;
        TextView manageTypeView; //经营类型
        TextView debtView; //欠款信息

        OrderViewHolder(View rootView) {
            orderNumberView = (TextView) rootView.findViewById(R.id.order_number);
            orderStatusView = (TextView) rootView.findViewById(R.id.order_status);
            carPicView = (ImageView) rootView.findViewById(R.id.car_pic);
            carNameView = (TextView) rootView.findViewById(R.id.car_name);
            carInfoView = (TextView) rootView.findViewById(R.id.car_info);
            rentDaysView = (TextView) rootView.findViewById(R.id.rent_days);
            totalPriceView = (TextView) rootView.findViewById(R.id.info_total_price);
            takeCarTimeView = (TextView) rootView.findViewById(R.id.take_car_date_time);
            takeCarStoreView = (TextView) rootView.findViewById(R.id.take_car_store);
            backCarTimeView = (TextView) rootView.findViewById(R.id.back_car_date_time);
            backCarStoreView = (TextView) rootView.findViewById(R.id.back_car_store);
            controlButton = (TextView) rootView.findViewById(R.id.bn_control_car_orderlist);
            businessTypeView = (TextView) rootView.findViewById(R.id.tv_businessType);
            debtView = (TextView) rootView.findViewById(R.id.tv_debtAmount);
            manageTypeView = (TextView) rootView.findViewById(R.id.tv_orderManageType);
        }
    }

}
