/*
 * Binds a car owner's order list to RecyclerView rows and drives the pick-up and return actions
 * from each row. onBindViewHolder fills the texts and shows the take-car button and hint only for
 * orders awaiting pickup, and the confirm-return button only for orders awaiting return, and wires
 * both buttons. A take-car tap runs a chain of requests. A user pre-check comes first, then the
 * order pay info and a configured dialog text are fetched together, and only when the pay status
 * is "4" does a confirmation dialog lead to the car-out request. A return tap asks for
 * confirmation and then calls the automatic return request, and both successful actions post a
 * StringListEvent on the default EventBus.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.Event.StringListEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import cn.com.gallelia.fszl.util.ToastHelper;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarOwnerOrderListResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.OrderStatus;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Observable;

public class MasterOrderListAdapter extends RecyclerView.Adapter<MasterOrderListAdapter.ViewHolder> {

    /**
     * Optional row-tap callback; while it is null, taps on a row are not reported anywhere.
     */
    private OnItemClickListener itemClickListener;
    /**
     * The constructor and setBeans both replace null with an empty list, so getItemCount and
     * onBindViewHolder never see a null list.
     */
    private List<QueryCarOwnerOrderListResp.ResultListBean> beans;

    public MasterOrderListAdapter(List<QueryCarOwnerOrderListResp.ResultListBean> beans) {
        this.beans = beans;
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_order_list, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is set again on each bind and captures this bind's position, which is the
        // value handleItemClick later reports.
        holder.itemView.setOnClickListener(view -> handleItemClick(holder, position, view));
        QueryCarOwnerOrderListResp.ResultListBean bean = beans.get(position);
        // A null entry still occupies a row. Every text is blanked, both buttons are hidden and
        // their listeners removed, because a recycled holder would otherwise keep the previous
        // order's texts and clickable buttons.
        if (bean == null) {
            holder.carNameBrand.setText("");
            holder.orderStatus.setText("");
            holder.time.setText("");
            holder.takeCarStore.setText("");
            holder.backCarStore.setText("");
            holder.income.setText("");
            holder.depositWay.setText("");
            holder.hint.setVisibility(View.GONE);
            holder.takeCarButton.setVisibility(View.GONE);
            holder.sureBackButton.setVisibility(View.GONE);
            holder.takeCarButton.setOnClickListener(null);
            holder.sureBackButton.setOnClickListener(null);
            return;
        }
        holder.carNameBrand.setText(bean.getCarModel() + " " +bean.getPlateNo());
        holder.orderStatus.setText(bean.getOrderStatusText());
        // Shows the pick-up and return times as short date-times joined by " - ", followed by a
        // trailing " | " with nothing after it.
        holder.time.setText(DateUtils2.formatShortDateTime(bean.getCarOutDateTime()) + " - " + DateUtils2.formatShortDateTime(bean.getCarInDateTime()) + " | ");
        holder.takeCarStore.setText(bean.getCarOutAddress());
        holder.backCarStore.setText(bean.getCarInAddress());
        holder.income.setText(bean.getIncome() + "元");

        // The hint and the take-car button share one visibility rule. Each branch sets visibility
        // explicitly so a recycled row does not keep the state of the order it showed before.
        if (OrderStatus.isAwaitingPickup(bean.getOrderStatus())) {
            holder.hint.setVisibility(View.VISIBLE);
            holder.takeCarButton.setVisibility(View.VISIBLE);
        } else {
            holder.hint.setVisibility(View.GONE);
            holder.takeCarButton.setVisibility(View.GONE);
        }

        // Uses a separate status check from the pick-up rule above, so the two buttons are decided
        // independently.
        if (OrderStatus.isAwaitingReturn(bean.getOrderStatus())) {
            holder.sureBackButton.setVisibility(View.VISIBLE);
        } else {
            holder.sureBackButton.setVisibility(View.GONE);
        }
        holder.depositWay.setText(bean.getCarDepositTypeText());
        // Both button listeners are rebound on every bind so they capture the current bean and
        // holder, not ones from an earlier bind of this holder.
        holder.takeCarButton.setOnClickListener(view -> handleTakeCar(bean, holder, view));
        holder.sureBackButton.setOnClickListener(view -> handleReturnCar(holder, bean, view));
    }

    /**
     * Passes the holder's row view and the position captured at bind time to the registered
     * listener, if there is one.
     */
    private void handleItemClick(ViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    /**
     * When the bean says pick-up is not enabled, only its takeCarTips text appears in a cancelable
     * dialog. Otherwise the request chain in startTakeCar starts for this order number.
     */
    private void handleTakeCar(QueryCarOwnerOrderListResp.ResultListBean bean, ViewHolder holder, View view) {
        if (!bean.isEnableTakeCar()) {
            DialogUtils.showCancelableWarningDialog(holder.itemView.getContext(), bean.getTakeCarTips(), "我知道了", null);
        } else {
            startTakeCar(holder.itemView.getContext(), bean.getOrderNo());
        }
    }

    /**
     * Opens a non-cancelable dialog asking the owner to confirm the in-person inspection,
     * hand-over and offline fuel settlement. The cancel button has no listener; only the confirm
     * button continues to confirmReturnCar.
     */
    private void handleReturnCar(ViewHolder holder, QueryCarOwnerOrderListResp.ResultListBean bean, View view) {
        DialogUtils.showNonCancelableWarningDialogWithButtons(holder.itemView.getContext(), "请您确认已与用户完成了当面验车完成车辆交付，完成油费线下结算。",
                "取消",
                "确认结束",
                null,
                (dialog, dialogView) -> confirmReturnCar(holder, bean, dialog, dialogView));
    }

    /**
     * Matches the dialog's confirm-callback shape; only the row's order number is forwarded to
     * autoReturnCar.
     */
    private void confirmReturnCar(ViewHolder holder, QueryCarOwnerOrderListResp.ResultListBean bean, CustomAlertDialog dialog, View view) {
        autoReturnCar(holder.itemView.getContext(), bean.getOrderNo());
    }

    private void startTakeCar(Context context, String orderNo) {
        // Shows a non-cancelable loading dialog. It stays up until _onNext has both results or
        // _onError runs.
        LoadingDialog.showLoadingCancelable(context, false);
        // These two holders collect the results of the parallel requests made in fetchPayInfo.
        // They are AtomicReferences because a lambda can only capture effectively final locals,
        // and each holder has to be filled after creation.
        AtomicReference<VerifyOrderPayInfoRsp> payInfoRef = new AtomicReference<>();
        AtomicReference<ReinurseInfoResp> resultRef = new AtomicReference<>();
        PreCheckUserReq payInfoReq = new PreCheckUserReq();
        payInfoReq.setOrderNo(orderNo);
        OutMessage<PreCheckUserReq> out = new OutMessage<>(payInfoReq);
        // The pre-check runs first. flatMap issues the follow-up requests only after it emits, so
        // a failed pre-check skips them and goes straight to the subscriber's error path.
        Observable<PreCheckUserResp> payInfoObservable = Network.getBNApi().preCheckUser(out).compose(new ResponseTransformer(context, 111).transformer());
        // The merged stream emits once per follow-up response, so _onNext can run twice; only the
        // call that finds both references filled goes on.
        payInfoObservable.flatMap(resp -> fetchPayInfo(orderNo, context, payInfoRef, resultRef, resp)).subscribe(new ProgressSubscriber<Object>(context, false) {
            @Override
            public void _onNext(Object o) {
                VerifyOrderPayInfoRsp payInfoRsp = payInfoRef.get();
                ReinurseInfoResp resp = resultRef.get();
                // Only continue once both requests have delivered a result
                if (payInfoRsp == null || resp == null) {
                    return;
                }
                LoadingDialog.dismissLoading();
                // Pick-up is offered only when the pay status equals "4". Any other value,
                // including null, shows the unpaid-amount reminder instead.
                if (TextUtils.equals(payInfoRsp.getPayStatus(), "4")) {
                    String hint = "";
                    // The dialog text is the desc of the first configured entry, or an empty
                    // string when that list is null or empty.
                    if (resp.getList() != null && resp.getList().size() > 0) {
                        hint = resp.getList().get(0).getDesc();
                    }
                    DialogUtils.showWarningDialogWithButtons(context, hint, "取消", "确定已取车", null, (dialog1, v) -> pickUpCar(context, orderNo, dialog1, v));
                } else {
                    DialogUtils.showCancelableWarningDialog(context, "本订单还有款项未支付，请提醒用户在客户app中完成支付", "我知道了", null);
                }
            }

            // This method has the same name as the outer method, so the call has to be qualified
            // with MasterOrderListAdapter.this. An unqualified call would be looked up only in
            // this anonymous class and would not match the two-argument outer method.
            private void pickUpCar(Context context, String orderNo, CustomAlertDialog dialog, View v) {
                MasterOrderListAdapter.this.pickUpCar(context, orderNo);
            }

            @Override
            public void _onError(String code, String msg) {
                // Dismisses the loading dialog that _onNext left open while waiting, then shows
                // the error text.
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(context, msg);
            }
        });

    }

    /**
     * Builds the pay-info and dialog-text requests and returns them merged. doOnNext stores each
     * response in its holder before the item reaches the subscriber, and mergeDelayError runs both
     * at once, delivering an error only after the other request has finished too.
     */
    private static Observable<?> fetchPayInfo(String orderNo, Context context, AtomicReference<VerifyOrderPayInfoRsp> payInfoRef, AtomicReference<ReinurseInfoResp> resultRef, PreCheckUserResp resp) {
        // 获取订单款项信息
        VerifyOrderPayInfoReq payInfoReq = new VerifyOrderPayInfoReq();
        payInfoReq.orderNo = orderNo;
        OutMessage<VerifyOrderPayInfoReq> payInfoOut = new OutMessage<>(payInfoReq);

        // 提示框文案由参数配置
        ReinurseInfoReq param = new ReinurseInfoReq();
        // Key that selects which configured text the findGlobalAttr request returns for the
        // pick-up dialog.
        param.dictId = "carOutDescThirdToOwner";
        OutMessage<ReinurseInfoReq> infoOut = new OutMessage<>(param);
        Observable<VerifyOrderPayInfoRsp> payInfoObservable = Network.getBNApi().verifyOrderPayInfo(payInfoOut).compose(new ResponseTransformer(context, 111).transformer()).doOnNext(payInfoRef::set);
        Observable<ReinurseInfoResp> reinurseInfoObservable = Network.getBNApi().findGlobalAttr(infoOut).compose(new ResponseTransformer(context, 111).transformer()).doOnNext(resultRef::set);
        return Observable.mergeDelayError(payInfoObservable, reinurseInfoObservable);
    }

    /**
     * Called only from the confirm button of the pick-up dialog; it shows its own loading dialog,
     * which both subscriber callbacks dismiss.
     */
    private void pickUpCar(Context context, String orderNo) {
        LoadingDialog.showLoadingCancelable(context, false);
        CarOutReq req = new CarOutReq();
        req.orderNo = orderNo;
        OutMessage<CarOutReq> out = new OutMessage<>(req);
        Network.getBNApi().carOutThirdToOwner(out)
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(context, false) {
                    @Override
                    public void _onNext(Empty empty) {
                        onPickUpSuccess(empty);
                    }

                    // After the toast, posts a StringListEvent carrying "2", "3" and "-1" to
                    // subscribers on the default EventBus.
                    public void onPickUpSuccess(Empty empty) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(context, "取车成功");
                        ArrayList<String> list = new ArrayList<>();
                        list.add("2");
                        list.add("3");
                        list.add("-1");
                        StringListEvent event = new StringListEvent(list);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(context, msg);
                    }
                });
    }


    /**
     * Sends the automatic return request for the order. No loading dialog is shown here, unlike
     * startTakeCar and pickUpCar.
     */
    private void autoReturnCar(Context context, String orderNo) {
        ReturnCarAutoReq req = new ReturnCarAutoReq();
        req.orderNo = orderNo;
        OutMessage<ReturnCarAutoReq> out = new OutMessage<>(req);
        Network.getBNApi().returnCarAuto(out)
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarAutoResp>(context, true) {
                    @Override
                    public void _onNext(ReturnCarAutoResp returnCarAutoResp) {
                        onAutoReturnSuccess(returnCarAutoResp);
                    }

                    // Posts a StringListEvent carrying "3" and "-1" first, then shows a
                    // non-cancelable notice that the order has ended and any outstanding amount is
                    // to be paid in the customer app.
                    public void onAutoReturnSuccess(ReturnCarAutoResp returnCarAutoResp) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add("3");
                        list.add("-1");
                        StringListEvent event = new StringListEvent(list);
                        EventBus.getDefault().post(event);
                        // 还车成功后展示弹框提示
                        DialogUtils.showNonCancelableWarningDialog(context, "订单已结束，请提示用户在客户app完成订单支付。（若订单无欠款请忽略）",
                                "确认", null);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // An error with an empty message produces no feedback at all.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastHelper.showToast(context, msg);
                        }
                    }
                });
    }



    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Looks each row view up once at creation so binding only sets values. The take-car and
     * confirm-return controls are plain TextViews in this layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView carNameBrand, orderStatus, time, takeCarStore,
                backCarStore, income, hint, sureBackButton, takeCarButton, depositWay;

        public ViewHolder(View itemView) {
            super(itemView);
            carNameBrand=(TextView)itemView.findViewById(R.id.tv_carname_brand);
            orderStatus=(TextView)itemView.findViewById(R.id.order_status);
            time=(TextView)itemView.findViewById(R.id.tv_time);
            takeCarStore=(TextView)itemView.findViewById(R.id.take_car_store);
            backCarStore=(TextView)itemView.findViewById(R.id.back_car_store);
            income=(TextView)itemView.findViewById(R.id.tv_incom);
            hint=(TextView)itemView.findViewById(R.id.tv_hint);
            sureBackButton=(TextView)itemView.findViewById(R.id.bn_sure_back);
            takeCarButton=(TextView)itemView.findViewById(R.id.btn_take_car);
            depositWay=(TextView)itemView.findViewById(R.id.tv_deposit_way);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the whole data set, with null meaning empty, and redraws every row.
     */
    public void setBeans(List<QueryCarOwnerOrderListResp.ResultListBean> beans) {
        this.beans = beans;
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads straight from the list, so a position outside 0..size-1 throws as List.get does.
     */
    public QueryCarOwnerOrderListResp.ResultListBean getBean(int position){
        return beans.get(position);
    }



}
