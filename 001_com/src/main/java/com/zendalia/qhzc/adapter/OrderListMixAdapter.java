/*
 * Binds rows of mixed-business orders and starts the car pickup or car control flow from each
 * row's button. getView turns the businessType code into a type label with a now or booked suffix,
 * and the managed-type code into self-run or partner wording with matching pickup and return
 * places. It also sets the status colour and a debt label, then decides the button's visibility
 * and text from orderStatusDisplay. A click sends S03 orders to waitTakeCar and S04 orders to
 * fsControlCar (type "3") or controlCar (other types). Each of these sends a request through
 * Network.api() and, on success, opens an activity chosen by businessType. The two control paths
 * also post a UseCarEvent on EventBus before starting it.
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
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.utils.ToastUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.appointfs.FSBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowTakeCarActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity;
import com.zendalia.qhzc.ui.timerent.HourRentTakeCarActivity;
import com.zendalia.qhzc.ui.timerent.UseRentCarActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.util.OrderStateUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.TimeUtil;

public class OrderListMixAdapter extends BaseAdapter {
    private Activity mContext;
    private List<OrderList.OrderListVOBean> mDataList;


    public OrderListMixAdapter(Activity context, List<OrderList.OrderListVOBean> data) {
        mContext = context;
        mDataList = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are only asked for positions inside
        // a non-null list.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_mix_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderList.OrderListVOBean orderBean = mDataList.get(position);
        // The actual take-out time is preferred, and the planned take-out time is shown only when
        // the actual one is null or empty.
        if (!TextUtils.isEmpty(orderBean.getCarOutDateTimeAct())) {
            holder.orderNumber.setText(orderBean.getCarOutDateTimeAct());
        } else {
            holder.orderNumber.setText(orderBean.getCarOutDateTime());
        }

        // Maps codes to labels: "1" and "3" become shared use (共享用车), "0" and "4" short-term
        // rental (短租用车), "5" hourly rental (时租用车), and any other code an unknown-type label.
        if (!TextUtils.equals(orderBean.getBusinessType(), "1") &&
                !TextUtils.equals(orderBean.getBusinessType(), "3")) {
            if (TextUtils.equals(orderBean.getBusinessType(), "0") || TextUtils.equals(orderBean.getBusinessType(), "4")) {
                holder.businessType.setText("短租用车");
            } else if (TextUtils.equals(orderBean.getBusinessType(), "5")) {
                holder.businessType.setText("时租用车");
            } else {
                holder.businessType.setText("未知订单类型");
            }
        } else {
            holder.businessType.setText("共享用车");
        }
        // Adds a suffix to the label just set. "1", "4" and "5" get "(现在)" (now), "3" and "0" get
        // "(预约)" (booked), and other codes get none. For example, "4" gives 短租用车(现在).
        if (TextUtils.equals(orderBean.getBusinessType(), "1") ||
                TextUtils.equals(orderBean.getBusinessType(), "4") ||
                TextUtils.equals(orderBean.getBusinessType(), "5")) {
            holder.businessType.setText(holder.businessType.getText().toString().trim() + "(现在)");
        } else if (TextUtils.equals(orderBean.getBusinessType(), "3") ||
                TextUtils.equals(orderBean.getBusinessType(), "0")) {
            holder.businessType.setText(holder.businessType.getText().toString().trim() + "(预约)");
        }
        // Self-run orders (managed type "0") take the pickup place from carOutPointTitle. The
        // return place depends on status: the actual return point once OrderStateUtils reports the
        // car returned, a city-wide "any point with free spaces" text while the order is not
        // cancelled, and blank once it is cancelled.
        if (TextUtils.equals(orderBean.getOrderManageType(), "0")) {//自营
            holder.orderManageType.setText("自营");
            holder.takeCarStore.setText(orderBean.getCarOutPointTitle());
            if (OrderStateUtils.isOrderBackedCar(orderBean.getOrderStatusDisplay())) {
                holder.backCarStore.setText(orderBean.getCarInPointTitle());
            } else if (!OrderStateUtils.isOrderCancel(orderBean.getOrderStatusDisplay())) {
                holder.backCarStore.setText("可还至" + orderBean.getCarInCityName() + "有剩余车位的任意网点");
            } else {
                holder.backCarStore.setText("");
            }
        } else {//合作
            holder.orderManageType.setText("合作");
            // Partner orders show the same place for pickup and return. The now-types "1", "4" and
            // "5" use the point title, and the others use the short take-out address.
            if (TextUtils.equals(orderBean.getBusinessType(), "1") || TextUtils.equals(orderBean.getBusinessType(), "4") || TextUtils.equals(orderBean.getBusinessType(), "5")) {
                holder.takeCarStore.setText(orderBean.getCarOutPointTitle());
                holder.backCarStore.setText(orderBean.getCarOutPointTitle());
            } else {
                holder.takeCarStore.setText(orderBean.getCaroutAddressShort());
                holder.backCarStore.setText(orderBean.getCaroutAddressShort());
            }
        }

        holder.orderStatus.setText(orderBean.getOrderStatusDisplayText());
        // Requires debtAmount to be a numeric string, because Double.parseDouble throws on null or
        // non-numeric text. A value such as "12.5" shows 欠款12.5元, while "0" or a negative value
        // clears the label.
        if (Double.parseDouble(orderBean.getDebtAmount()) > 0) {
            holder.debtAmount.setText("欠款" + orderBean.getDebtAmount() + "元");
        } else {
            holder.debtAmount.setText("");
        }
        // Status type "1" uses the base colour and "2" uses black.
        if (TextUtils.equals(orderBean.getOrderStatusType(), "1")) {
            holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.color_base));
        } else if (TextUtils.equals(orderBean.getOrderStatusType(), "2")) {
            holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        // recycled rows may still be disabled from an earlier item
        holder.controlCarButton.setEnabled(true);
        // Only S03 and S04 can leave the button visible, and only when the managed type is "0" and
        // isSelfService is "Y". Every other status and combination hides it.
        switch (orderBean.getOrderStatusDisplay()) {
            case "S01":
                holder.controlCarButton.setVisibility(View.GONE);
                break;
            case "S02":
                holder.controlCarButton.setVisibility(View.GONE);
                break;
            case "S03":
                // S03 labels the button 去取车 (go pick up). It stays visible but disabled unless
                // isShowPickUp is "Y", and the setEnabled(true) above re-enables it for rows that
                // qualify.
                holder.controlCarButton.setText("去取车");
                if (TextUtils.equals(orderBean.getOrderManageType(), "0")) {
                    if (TextUtils.equals(orderBean.isSelfService, "Y")) {
                        holder.controlCarButton.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(orderBean.isShowPickUp, "Y")) {
                            holder.controlCarButton.setClickable(true);
                        } else {
                            holder.controlCarButton.setEnabled(false);
                        }
                    } else {
                        holder.controlCarButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.controlCarButton.setVisibility(View.GONE);
                }
                break;
            case "S04":
                if (TextUtils.equals(orderBean.getOrderManageType(), "0")) {
                    // S04 labels the button 控制车辆 (control vehicle), with the same self-service
                    // visibility rule as S03 but no pickup flag.
                    holder.controlCarButton.setText("控制车辆");
                    if (TextUtils.equals(orderBean.isSelfService, "Y")) {
                        holder.controlCarButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.controlCarButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.controlCarButton.setVisibility(View.GONE);
                }
                break;
            case "S05":
                holder.controlCarButton.setVisibility(View.GONE);
                break;
            case "S06":
                holder.controlCarButton.setVisibility(View.GONE);
                break;
            default:
                holder.controlCarButton.setVisibility(View.GONE);
                break;
        }
        // A button left visible by the switch is hidden again for businessType "1". As a result,
        // the button can only show for orders that are not of type "1".
        if (holder.controlCarButton.getVisibility() == View.VISIBLE){
            if (TextUtils.equals(orderBean.getBusinessType(), "1")){
                holder.controlCarButton.setVisibility(View.GONE);
            } else {
                holder.controlCarButton.setVisibility(View.VISIBLE);
            }
        }
        // A new listener is set on every bind, so the click always acts on this position's
        // orderBean and not on a bean from an earlier use of the recycled row.
        holder.controlCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes clicks for self-run orders: S03 goes to the pickup flow. S04 goes to the
                // shared-car control flow for businessType "3" and to the order-detail control
                // flow for the others.
                if (TextUtils.equals(orderBean.getOrderManageType(), "0")) {
                    if (TextUtils.equals(orderBean.getOrderStatusDisplay(), "S03")) {
                        waitTakeCar(orderBean);
                    } else if (TextUtils.equals(orderBean.getOrderStatusDisplay(), "S04")) {
                        if (TextUtils.equals(orderBean.getBusinessType(), "3")){
                            fsControlCar(orderBean);
                        } else {
                            controlCar(orderBean);
                        }
                    }
                } else {
                    TextUtils.equals(orderBean.getOrderStatusDisplay(), "S03");
                }
            }
        });
        return convertView;
    }

    /**
     * Checks the order's payment info by orderNo. On success it opens a take-car screen chosen by
     * businessType: "4" opens DZNowTakeCar, "0" DZBookTakeCar, "3" FSBookTakeCar and "5"
     * HourRentTakeCar. The response is passed as the "waitTakeBean" extra. Any other type returns
     * without navigating, and request errors are shown as a toast.
     */
    private void waitTakeCar(final OrderList.OrderListVOBean orderBean) {
        VerifyOrderPayInfoReq loginInfoReq = new VerifyOrderPayInfoReq();
        loginInfoReq.orderNo = orderBean.getOrderNo();
        Network.api().verifyOrderPayInfo(new OutMessage<>(loginInfoReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<VerifyOrderPayInfoRsp>(mContext, true) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp waitTakeBean) {
                        Intent intent = new Intent();
                        if (TextUtils.equals(orderBean.getBusinessType(), "4")) {
                            intent.setClass(mContext, DZNowTakeCarActivity.class);
                        } else if (TextUtils.equals(orderBean.getBusinessType(), "0")) {
                            intent.setClass(mContext, DZBookTakeCarActivity.class);
                        } else if (TextUtils.equals(orderBean.getBusinessType(), "3")) {
                            intent.setClass(mContext, FSBookTakeCarActivity.class);
                        } else if (TextUtils.equals(orderBean.getBusinessType(), "5")) {
                            intent.setClass(mContext, HourRentTakeCarActivity.class);
                        } else {
                            return;
                        }
                        intent.putExtra("waitTakeBean", waitTakeBean);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void _onError(String tr, String msg) {
                        ToastUtils.toast(mContext, msg);
                    }
                });
    }

    /**
     * Fetches the order-detail list and looks for the first entry flagged isCarKey. Only if that
     * entry's status is S04 does it go on to toControlCar. The loop returns at the first car-key
     * entry whatever its status, so later entries are never checked.
     */
    public void controlCar(final OrderList.OrderListVOBean orderBean) {
        LoginInfoReq loginInfoReq = new LoginInfoReq();
        Network.api().queryOrderDetailFuse(new OutMessage<>(loginInfoReq))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(LoginInfoResp list) {
                        if (list != null && list.list != null && list.list.size() > 0) {
                            for (LoginInfoResp.ListBean loginBean : list.list) {
                                if (loginBean != null) {
                                    if (loginBean.isCarKey) {
                                        if (TextUtils.equals(loginBean.orderStatusDisplay, "S04")) {
                                            toControlCar(loginBean, orderBean);
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            ToastUtil.toast(mContext, "本订单可能已结束，请下拉刷新本页面。若您还未取车，请在预计取车时间前2小时内再尝试。");
                        }
                    }

                    @Override
                    public void _onError(String tr, String msg) {
                        ToastUtils.toast(mContext, msg);
                    }
                });
    }

    /**
     * Chooses the use-car screen by businessType: "4" opens DZNowUseCar and "0" opens
     * DZBookUseCar. "5" opens DZBookUseCar when convertFlag is "1" or "2", and UseRentCar
     * otherwise. Any other type returns before an event is posted or an activity is started.
     */
    private void toControlCar(LoginInfoResp.ListBean bean, OrderList.OrderListVOBean orderBean) {
        Intent intent = new Intent();
        if (TextUtils.equals(orderBean.getBusinessType(), "4")) {
            intent.setClass(mContext, DZNowUseCarActivity.class);
        } else if (TextUtils.equals(orderBean.getBusinessType(), "5")) {
            if (bean.getConvertFlag() != null) {
                if (bean.getConvertFlag().equals("1") || bean.getConvertFlag().equals("2")) {
                    // Rewrites the type on the list's own bean, so the control bean and event
                    // below both receive "4". Later binds of that row also read "4".
                    orderBean.setBusinessType("4");
                    intent.setClass(mContext, DZBookUseCarActivity.class);
                } else {
                    intent.setClass(mContext, UseRentCarActivity.class);
                }
            } else {
                intent.setClass(mContext, UseRentCarActivity.class);
            }
        } else if (TextUtils.equals(orderBean.getBusinessType(), "0")) {
            intent.setClass(mContext, DZBookUseCarActivity.class);
        } else {
            return;
        }
        // The same BleControlBean is posted inside a UseCarEvent before the activity starts, and
        // is also put in the intent as the "BleControlBean" extra.
        BleControlBean controlBean = BleOrderHelper.fromLoginListBean(
                mContext,
                bean, false,
                true, orderBean.getBusinessType());
        UseCarEvent event = new UseCarEvent(controlBean);
        event.setBusinessType(orderBean.getBusinessType());
        EventBus.getDefault().post(event);
        intent.putExtra("BleControlBean", controlBean);
        mContext.startActivity(intent);
    }

    /**
     * Shows the progress dialog itself, with the subscriber's flag set to false, and requests the
     * member's current order by member number. Both callbacks return early when
     * FszlUtils.isOk4context rejects the context. This happens before the dialog is dismissed and
     * before any navigation.
     */
    private void fsControlCar(final OrderList.OrderListVOBean orderBean) {
        ShowDialogUtil.showDialog(mContext, false);
        ProgressOrderReq progressOrderReq = new ProgressOrderReq();
        progressOrderReq.setMemberNo(FszlUtils.getMemberno(mContext));
        Network.api().getNowadayOrderV1(new OutMessage<>(progressOrderReq))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<ProgressOrderResp>(mContext, false) {
                    @Override
                    public void _onNext(ProgressOrderResp content) {

                        if (!FszlUtils.isOk4context(mContext)) return;

                        ShowDialogUtil.dismiss();

                        // Navigation happens only while OrderStateUtils reports the order as
                        // waiting for return. Any other status shows a toast asking the user to
                        // refresh and retry.
                        if (OrderStateUtils.isOrderWaitBackCar(content.getOrderStatus())) {
                            long timediff;

                            long nowTime = TimeUtil.getDateFormat(content.getNowTime());
                            long openCarDoorTime = TimeUtil.getDateFormat(content.getOpenCarDoorTime());

                            // An open-door time of 0 is replaced by the current time, so timediff
                            // becomes 0 instead of the whole current timestamp. Otherwise timediff
                            // = now − open time, for example 1,000,000 − 940,000 = 60,000 in
                            // whatever unit TimeUtil.getDateFormat returns.
                            if (openCarDoorTime == 0) {
                                openCarDoorTime = nowTime;
                            }
                            timediff = nowTime - openCarDoorTime;

                            Intent intent = new Intent();
                            intent.setClass(mContext, FSBookUseCarActivity.class);
                            BleControlBean controlBean = BleOrderHelper.fromProgressOrder(
                                    mContext,
                                    content,
                                    timediff,
                                    false,
                                    true);
                            // As in toControlCar, the event is posted before the activity starts,
                            // and the same control bean is also sent as the "BleControlBean"
                            // extra.
                            UseCarEvent event = new UseCarEvent(controlBean);
                            event.setBusinessType(orderBean.getBusinessType());
                            EventBus.getDefault().post(event);
                            intent.putExtra("BleControlBean", controlBean);
                            mContext.startActivity(intent);

                        } else {
                            ToastUtils.makeToast(mContext, "订单状态异常，请刷新重试！");
                        }
                    }

                    @Override
                    public void _onError(String tr, String msg) {
                        if (!FszlUtils.isOk4context(mContext)) return;

                        ShowDialogUtil.dismiss();
                        ToastUtils.makeToast(mContext, msg);
                    }
                });
    }

    /**
     * Finds each view by id once, when the row is inflated, and getView reuses these references on
     * every later bind of that row.
     */
    public class ViewHolder {
        TextView orderNumber;
        TextView orderStatus;
        ImageView carPic;
        TextView carName;
        TextView carInfo;
        TextView rentDays;
        TextView infoTotalPrice;
        TextView takeCarDateTime;
        TextView takeCarStore;
        TextView backCarDateTime;
        TextView backCarStore;
        TextView controlCarButton;
        TextView businessType;
        TextView debtAmount;
        TextView orderManageType;

        ViewHolder(View view) {
            orderNumber = (TextView) view.findViewById(R.id.order_number);
            orderStatus = (TextView) view.findViewById(R.id.order_status);
            carPic = (ImageView) view.findViewById(R.id.car_pic);
            carName = (TextView) view.findViewById(R.id.car_name);
            carInfo = (TextView) view.findViewById(R.id.car_info);
            rentDays = (TextView) view.findViewById(R.id.rent_days);
            infoTotalPrice = (TextView) view.findViewById(R.id.info_total_price);
            takeCarDateTime = (TextView) view.findViewById(R.id.take_car_date_time);
            takeCarStore = (TextView) view.findViewById(R.id.take_car_store);
            backCarDateTime = (TextView) view.findViewById(R.id.back_car_date_time);
            backCarStore = (TextView) view.findViewById(R.id.back_car_store);
            controlCarButton = (TextView) view.findViewById(R.id.bn_control_car_orderlist);

            businessType = (TextView) view.findViewById(R.id.tv_businessType);
            debtAmount = (TextView) view.findViewById(R.id.tv_debtAmount);
            orderManageType = (TextView) view.findViewById(R.id.tv_orderManageType);

        }
    }

}
