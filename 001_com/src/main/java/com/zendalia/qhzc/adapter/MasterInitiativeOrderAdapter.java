/*
 * Lists custom-made rental orders for a car owner, in one of two modes fixed by the `orderType`
 * string passed at construction. In `"Order_PlayIn"` mode a row shows the requested car model, the
 * predicted income and a grab button. Grabbing is a chain: log an analytics event, fetch the
 * owner's cars that match the order, then show either a no-car dialog or a bottom-sheet selector.
 * Confirming a car sends the vie request, whose outcome goes to `VieForOrderResultListener`. In
 * `"Order_complete"` mode a row hides the model and operate areas, shows when the order was
 * grabbed, and links to the order detail screen. Other `orderType` values fill only the shared
 * time and address fields.
 */
package com.zendalia.qhzc.adapter;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.master.MasterOrderDetialActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MasterSelectCarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;
import qhzc.zendalia.com.model.QueryOrderCustomMadeListResp;
import qhzc.zendalia.com.model.SnatchOrderCarListReq;
import qhzc.zendalia.com.model.SnatchOrderCarListResp;
import qhzc.zendalia.com.model.VieForOrderReq;
import qhzc.zendalia.com.model.VieForOrderResp;
import app.util.DateUtils2;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.MBottomSheetDialog;

public class MasterInitiativeOrderAdapter extends RecyclerView.Adapter {
    /**
     * Kept non-null by the constructor and `setOrderList`, which turn a null argument into an
     * empty list.
     */
    private List<QueryOrderCustomMadeListResp.ListBean> orderList;
    private Context context;
    /**
     * Fixed for the adapter's lifetime and compared against literal strings in `bindItem`, so
     * every row in one adapter takes the same branch.
     */
    private String orderType;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Receives the outcome of `vieForOrder` and is called without a null check, so it must be
     * non-null before a grab is confirmed.
     */
    private VieForOrderResultListener resultListener;

    public MasterInitiativeOrderAdapter(Context context, List<QueryOrderCustomMadeListResp.ListBean> orderList, String view_type, VieForOrderResultListener resultListener) {
        this.context = context;
        this.orderType = view_type;
        this.resultListener = resultListener;
        this.orderList = orderList;
        if (this.orderList == null) {
            this.orderList = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because `onCreateViewHolder` only ever creates this class's nested
        // `ViewHolder`.
        bindItem((ViewHolder) holder, position);
    }

    @NotNull
    public ViewHolder inflateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_master_initiative_order, parent, false));
    }

    public void bindItem(@NotNull final ViewHolder holder, final int position) {
        // The bean and position are captured as finals, so the click handlers act on the data this
        // row was bound with.
        final QueryOrderCustomMadeListResp.ListBean bean = orderList.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.itemView, position);
            }
        });
        // Both times go through `DateUtils2.formatChineseDateTime` and are joined with " - " to
        // show the rental period from pickup to return.
        String takeCarTime = DateUtils2.formatChineseDateTime(bean.getCaroutDatetimeOrderText());
        String backCarTime = DateUtils2.formatChineseDateTime(bean.getCarinDatetimeOrderText());
        holder.rentTimeText.setText(takeCarTime + " - " + backCarTime);
        holder.takeStoreText.setText(bean.getCaroutAddress());
        holder.backStoreText.setText(bean.getCarinAddress());

        // Grab mode: this branch builds the model line, shows the predicted income instead of the
        // grab time, and wires the grab button.
        if (TextUtils.equals("Order_PlayIn", orderType)) {
            // The model line is level text, seat count and brand. For example, level text L, 5
            // seats and first brand B give "L·5座·B"; with no usable brand it becomes
            // "L·5座·具体车型不限".
            StringBuilder modelSb = new StringBuilder();
            modelSb.append(bean.getCarModelLevelText());
            modelSb.append("·");
            modelSb.append(bean.getSeatNum());
            modelSb.append("座");
            // Only the first brand counts, and it falls back to the "model not limited" text when
            // the list is null or empty or its first brand name is empty.
            if (bean.getCarBrandList() == null || bean.getCarBrandList().size() <= 0 || TextUtils.isEmpty(bean.getCarBrandList().get(0).getCarBrand())) {
                modelSb.append("·具体车型不限");
            } else {
                modelSb.append("·");
                modelSb.append(bean.getCarBrandList().get(0).getCarBrand());
            }
            holder.carModelText.setText(modelSb.toString());

            holder.carModelText.setText(modelSb.toString());
            holder.predictIncomeLayout.setVisibility(View.VISIBLE);
            holder.vieTimeLayout.setVisibility(View.GONE);
            // Income is shown as the raw `getPredictIncome()` value followed by the yuan
            // character, with no number formatting.
            holder.revenueText.setText(bean.getPredictIncome() + "元");

            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the grab tap as a "CarOwner_scramble" analytics event before any
                    // network call, so the event is recorded even if the car lookup fails.
                    HashMap<String, String> maps = new HashMap<>(1);
                    maps.put("type","点击抢单");
                    Statistics.INSTANCE.appExperienceEvent(context, "CarOwner_scramble",  maps );
                    // The car query copies the order's first brand number (or an empty string when
                    // there are no brands), the pickup city id, the model level and the seat
                    // count, so the server can return the owner's cars that fit this order.
                    SnatchOrderCarListReq req = new SnatchOrderCarListReq();
                    if (bean.getCarBrandList() != null && bean.getCarBrandList().size() > 0) {
                        req.setBrandId(bean.getCarBrandList().get(0).getCarBrandNo());
                    } else {
                        req.setBrandId("");
                    }
                    req.setCityId(bean.getCaroutCityId());
                    req.setModelLevel(bean.getCarModelLevel());
                    req.setSeats(bean.getSeatNum());
                    snatchOrder(req, bean);
                }
            });
        } else if (TextUtils.equals("Order_complete", orderType)) {
            // Completed mode: the model text and operate area are hidden and the grab time is
            // shown instead. This is safe because `orderType` never changes, so a recycled row
            // never has to switch back.
            holder.carModelText.setVisibility(View.GONE);
            holder.operateLayout.setVisibility(View.GONE);
            holder.predictIncomeLayout.setVisibility(View.GONE);
            holder.vieTimeLayout.setVisibility(View.VISIBLE);
            holder.vieTimeText.setText(bean.getOrderDateText() + " 抢单");
            holder.revenueDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail link opens the order by order number, with an empty string as the
                    // second argument.
                    MasterOrderDetialActivity.start(context, bean.getOrderNo(), "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The null check is only defensive, since `orderList` is always replaced with an empty
        // list when null.
        return orderList == null ? 0 : orderList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the data and redraws every row; a null argument gives an empty list.
     */
    public void setOrderList(List<QueryOrderCustomMadeListResp.ListBean> orderList) {
        this.orderList = orderList;
        if (this.orderList == null) {
            this.orderList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public QueryOrderCustomMadeListResp.ListBean getOrder(int position) {
        return orderList.get(position);
    }

    /**
     * First grab step: it asks the server for the owner's cars that match the order. A null or
     * empty result leads to the no-car dialog; otherwise the matching cars go into the selector
     * together with the order bean that started the grab.
     */
    private void snatchOrder(SnatchOrderCarListReq req, QueryOrderCustomMadeListResp.ListBean listBean) {
        OutMessage<SnatchOrderCarListReq> om = new OutMessage<>(req);
        Network.getBNApi().snatchOrderCarList(om)
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<SnatchOrderCarListResp>(context, true) {

                    @Override
                    public void _onNext(SnatchOrderCarListResp resp) {
                        if (resp.getList() == null || resp.getList().size() <= 0) {
                            showNoCarDialog();
                        } else {
                            showCarSelector(MasterInitiativeOrderAdapter.this.context, resp.getList(), listBean);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // A failed car lookup only shows a toast; no dialog opens, and the vie
                        // listener is not told.
                        ToastUtils.toast(MasterInitiativeOrderAdapter.this.context, message);
                    }
                });
    }

    /**
     * Final grab step: it sends the chosen car against the order. The result reaches the caller
     * only through `resultListener`, either as success or as the server's error message.
     */
    private void vieForOrder(VieForOrderReq req) {
        OutMessage<VieForOrderReq> om = new OutMessage<>(req);
        Network.getBNApi().vieForOrder(om)
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<VieForOrderResp>(context, true) {

                    @Override
                    public void _onNext(VieForOrderResp vieForOrderResp) {
                        resultListener.onVieSuccess();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        resultListener.onVieFailed(message);
                    }
                });
    }


    /**
     * 显示车辆选择框
     */
    private void showCarSelector(final Context context, List<SnatchOrderCarListResp.SnatchOrderCarBean> carList, QueryOrderCustomMadeListResp.ListBean listBean) {
        // The bottom sheet is built fresh for each grab attempt and holds a `MasterSelectCarView`
        // filled with the matching cars. The `context` parameter shadows the adapter field of the
        // same name.
        final MBottomSheetDialog dialog = new MBottomSheetDialog(context);
        MasterSelectCarView carView = new MasterSelectCarView(context);
        carView.setDataSource(carList);
        carView.setOnCarSelectedListener(new MasterSelectCarView.OnCarSelectedListener() {
            @Override
            public void onCancel(MasterSelectCarView carView) {
                // Cancel only closes the sheet; the vie request is never sent.
                dialog.dismiss();
            }

            @Override
            public void onConfirm(MasterSelectCarView carView, SnatchOrderCarListResp.SnatchOrderCarBean carBean) {
                // A confirm without a selected car keeps the sheet open and shows a toast asking
                // the owner to pick a car.
                if (carBean != null) {
                    VieForOrderReq req = new VieForOrderReq();
                    req.setCarModel(carBean.getCarModel());
                    req.setCarNo(carBean.getCarId());
                    req.setPlateNo(carBean.getPlateNo());
                    // The custom-made number ties the chosen car to the order this row was bound
                    // with, and the car id is sent as the request's car number.
                    req.setCustomMadeNo(listBean.getCustomMadeNo());
                    vieForOrder(req);
                    // The sheet closes as soon as the request is sent, before the server replies;
                    // the outcome is reported later through `resultListener`.
                    dialog.dismiss();
                } else {
                    ToastUtils.toast(MasterInitiativeOrderAdapter.this.context, "请选择抢单车辆");
                }

            }
        });

        dialog.setContentView(carView);
        dialog.show();
    }

    /**
     * 显示无车辆对话框
     */
    private void showNoCarDialog() {
        // The no-car dialog has a single button and no cancel option; it starts no further action.
        DialogUtils.showPositiveDialogNoCancel(context, "暂无车辆", "您暂无匹配的车辆, 再看看其他的订单或者上传您的爱车吧。", "取消", null);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated; `bindItem` shows or
     * hides them according to `orderType`.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView carModelText;
        private TextView rentTimeText;
        private TextView takeStoreText;
        private TextView backStoreText;
        private TextView revenueText;
        private TextView revenueDetailText;
        private RelativeLayout operateLayout;
        private TextView operateText;
        private LinearLayout predictIncomeLayout;
        private TextView vieTimeText;
        private LinearLayout vieTimeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            carModelText = itemView.findViewById(R.id.tv_item_initiative_car_model);
            rentTimeText = itemView.findViewById(R.id.tv_item_initiative_rent_time);
            takeStoreText = itemView.findViewById(R.id.tv_item_initiative_take_car_store);
            backStoreText = itemView.findViewById(R.id.tv_item_initiative_back_car_store);
            revenueText = itemView.findViewById(R.id.tv_item_initiative_estimated_revenue);
            revenueDetailText = itemView.findViewById(R.id.tv_item_initiative_revenue_detail);
            operateLayout = itemView.findViewById(R.id.rl_item_initiative_operate);
            operateText = itemView.findViewById(R.id.tv_item_initiative_operate);
            predictIncomeLayout = itemView.findViewById(R.id.ll__predict_income);
            vieTimeText = itemView.findViewById(R.id.tv_item_initiative_vie_time);
            vieTimeLayout = itemView.findViewById(R.id.ll_vie_time);

        }
    }

    /**
     * Implemented by the adapter's owner to react to a finished grab: `onVieSuccess` runs on a
     * successful vie response, and `onVieFailed` receives the server's error message.
     */
    public interface VieForOrderResultListener {
        void onVieSuccess();

        void onVieFailed(String errorMsg);
    }

    /**
     * A row-click callback declared on this adapter; it receives the tapped row's view and the
     * position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
