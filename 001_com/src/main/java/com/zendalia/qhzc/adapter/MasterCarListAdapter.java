/*
 * Shows the owner's cars in a RecyclerView and lets the owner list or delist each
 * non-self-operated car from its row. Binding reads each car bean to choose between the main
 * layout and the supplement-info text, and to label the action button. Tapping the action area
 * sends either the car-up or the car-down request, chosen by the bean's current listed state.
 * Neither request edits `carList`: on success each posts `FlagHolder(true)` on the default
 * EventBus, so a subscriber must reload the data and push it back through `setCarList`. A loading
 * dialog wraps each request and is dismissed in both the success and the error callback.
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
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.master.MasterCarIncomeActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.CarInfoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cn.com.gallelia.fszl.event.FlagHolder;
import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.NonSelfCarReq;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.DialogUtils;
import app.util.LoadingDialog;

public class MasterCarListAdapter extends RecyclerView.Adapter {

    /**
     * Never null: both the constructor and `setCarList` swap a null argument for an empty list, so
     * `getItemCount` and `get(position)` never see null.
     */
    private List<OwneredCarExtendListResp.OwneredCarBean> carList;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;


    /**
     * `ownerInfo` is only stored here; a null `carList` becomes an empty list, so the adapter
     * starts with 0 rows.
     */
    public MasterCarListAdapter(Context context, List<OwneredCarExtendListResp.OwneredCarBean> carList, QueryTpcCarOwnerInfoByUmNoResp ownerInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.carList = carList;
        this.ownerInfo = ownerInfo;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because `onCreateViewHolder` always builds this adapter's own
        // `ViewHolder`, with a single row layout for every view type.
        bindItem((ViewHolder) holder, position);
    }

    @NotNull
    public ViewHolder inflateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_master_car_list, parent, false));
    }

    public void bindItem(@NotNull final ViewHolder holder, final int position) {

        // The bean and position are captured when the row is bound, so the click handlers below
        // act on this row's data even after the holder is reused for another row.
        final OwneredCarExtendListResp.OwneredCarBean bean = carList.get(position);
        // Forwards the row click with its bound position, and does nothing until
        // `setItemClickListener` has been called.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.itemView, position);
            }
        });
        // The income area opens the income screen for this row's car id.
        holder.ljsyLayout.setOnClickListener(v -> MasterCarIncomeActivity.start(v.getContext(), bean.getCarId()));

        // Both branches set both visibilities, because a recycled holder may still carry the state
        // of an expired or unexpired car it showed before.
        if (bean.isExpired()) {
            holder.mainLayout.setVisibility(View.GONE);
            holder.supplementInfoText.setVisibility(View.VISIBLE);
        } else {
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.supplementInfoText.setVisibility(View.GONE);
        }
        // The label names the action the button will take: a listed car shows the delist text, any
        // other car shows the list text.
        if (bean.isNonSelfCarUp()) {//是非自营车上架
            holder.carInfoText.setText("下架");
        } else {
            holder.carInfoText.setText("上架");
        }
        holder.carInfoView.setCarInfoBean(bean.getCarInfoBean());
        // The action is chosen from the bean when the tap happens, using the same flag as the
        // label, so the request always matches the text shown.
        holder.czLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isNonSelfCarUp()) {//是非自营车上架
                    delistCar(bean);
                } else {
                    listCar(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return carList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the whole backing list and redraws every row; this is the path a list reloaded
     * after an up or down request comes back through.
     */
    public void setCarList(List<OwneredCarExtendListResp.OwneredCarBean> carList) {
        this.carList = carList;
        if (this.carList == null) {
            this.carList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside `0..getItemCount()-1` throws from `List.get`.
     */
    public OwneredCarExtendListResp.OwneredCarBean getCarBean(int position) {
        return carList.get(position);
    }

    /**
     * Requests listing for one car: a missing bean or empty car id only shows an error toast.
     * Otherwise it opens the loading dialog and sends a `NonSelfCarReq` that carries only the car
     * id.
     */
    private void listCar(OwneredCarExtendListResp.OwneredCarBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getCarId())) {
            ToastUtils.makeToast(context, "数据异常");
            return;
        }

        LoadingDialog.showLoadingCancelable(context, false);
        NonSelfCarReq req = new NonSelfCarReq();
        req.setCarId(bean.getCarId());
        OutMessage<NonSelfCarReq> om = new OutMessage<>(req);
        Network.getBNApi()
                .cyzCarUp(om)
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(context, false) {

                    @Override
                    public void _onNext(Empty empty) {
                        // The dialog opened above is closed first; the EventBus post then asks a
                        // subscriber to refresh the car list, because the adapter's own data does
                        // not change here.
                        LoadingDialog.dismissLoading();
                        // 更新车辆列表
                        EventBus.getDefault().post(new FlagHolder(true));

                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure the server message is shown and the dialog is closed, leaving
                        // the row and its label as they were.
                        ToastUtils.makeToast(MasterCarListAdapter.this.context, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Requests delisting for one car, with the same validation, dialog and result handling as
     * `listCar`, plus a leased-car check before any request is sent.
     */
    private void delistCar(OwneredCarExtendListResp.OwneredCarBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getCarId())) {
            ToastUtils.makeToast(context, "数据异常");
            return;
        }

        // A leased car cannot be delisted: the method shows an informational dialog and returns
        // without calling the network.
        if (bean.isCarLeased()) {
            DialogUtils.showPositiveDialogNoCancel(context, "温馨提示", "车辆为已租状态，无法下架", "我知道了", null);
            return;
        }

        LoadingDialog.showLoadingCancelable(context, false);
        NonSelfCarReq req = new NonSelfCarReq();
        req.setCarId(bean.getCarId());
        OutMessage<NonSelfCarReq> om = new OutMessage<>(req);
        Network.getBNApi()
                .cyzCarDown(om)
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(context, false) {

                    @Override
                    public void _onNext(Empty empty) {
                        LoadingDialog.dismissLoading();
                        // 更新车辆列表
                        EventBus.getDefault().post(new FlagHolder(true));
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(MasterCarListAdapter.this.context, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Caches the row's child views once per inflated row, so binding never has to look them up
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CarInfoView carInfoView;
        private TextView supplementInfoText;
        private LinearLayout mainLayout;
        private TextView carInfoText;
        private LinearLayout czLayout;
        private LinearLayout ljsyLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            carInfoView = itemView.findViewById(R.id.carInfoView);
            supplementInfoText = itemView.findViewById(R.id.tv_supplement_info);
            mainLayout = itemView.findViewById(R.id.layout_main);
            carInfoText = itemView.findViewById(R.id.tv_car_info);
            czLayout = itemView.findViewById(R.id.layout_cz);
            ljsyLayout = itemView.findViewById(R.id.layout_ljsy);
        }
    }
}
