/*
 * Binds a car owner's orders to RecyclerView rows showing the car, status, time range with day
 * count, stores and income. A confirm button is shown only when the return-car status is "1" and
 * the order status is "S05". Tapping it opens the confirm-return dialog from
 * MasterOrderDetialActivity, whose string result either hides the button or is shown as a toast.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.util.DateUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.usercenter.master.MasterOrderDetialActivity;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryCarOwnerOrderListResp;

import rx.functions.Action1;

public class MasterOrderListedAdapter extends RecyclerView.Adapter<MasterOrderListedAdapter.ViewHolder> {

    /**
     * Optional row-tap callback; while it is null, row taps are not reported.
     */
    private OnItemClickListener onItemClickListener;
    private List<QueryCarOwnerOrderListResp.ResultListBean> beans;
    private LayoutInflater inflater;
    /**
     * Taken from the parent in onCreateViewHolder and used by openDetail for the dialog and
     * toasts, so it is only set once a row has been created.
     */
    private Context context;


    public MasterOrderListedAdapter(Context context,List<QueryCarOwnerOrderListResp.ResultListBean> beans) {
        // Only the inflater is built from the constructor's context; the context field is filled
        // later from the parent.
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View root = inflater.inflate(R.layout.item_master_ordered_list, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captures this bind's position, which handleItemClick reports to the listener.
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, position, v));

        QueryCarOwnerOrderListResp.ResultListBean bean = beans.get(position);
        // Null entries are skipped, so the row keeps whatever content the holder already had.
        if (bean == null) {
            return;
        }
        holder.carNameBrand.setText(bean.getCarModel() + " " +bean.getPlateNo());
        holder.orderStatus.setText(bean.getOrderStatusText());
        // Unlike the time text in MasterOrderListAdapter, this appends the total day count
        // followed by 天.
        holder.time.setText(DateUtils2.formatShortDateTime(bean.getCarOutDateTime()) + " - " + DateUtils2.formatShortDateTime(bean.getCarInDateTime()) + " | " + bean.getTotalDay() + "天");
        holder.takeCarStore.setText(bean.getCarOutAddress());
        holder.backCarStore.setText(bean.getCarInAddress());
        holder.income.setText(bean.getIncome() + "元");

        // Both conditions must hold. Each branch sets visibility so a recycled row does not keep
        // the other state.
        if (TextUtils.equals(bean.getReturnCarStatus(), "1") && TextUtils.equals(bean.getOrderStatus(), "S05")) {
            holder.sureButton.setVisibility(View.VISIBLE);
        }else {
            holder.sureButton.setVisibility(View.GONE);
        }
        // Rebound on every bind so the click uses this row's current bean and holder.
        holder.sureButton.setOnClickListener(v -> openDetail(bean, holder, v));
    }


    private void handleItemClick(ViewHolder holder, int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder.itemView, position);
        }
    }

    /**
     * The callback gets a String result. "success" toasts a confirmation and hides this row's
     * button; any other value is shown as a toast.
     */
    private void openDetail(QueryCarOwnerOrderListResp.ResultListBean bean, ViewHolder holder, View v) {
        MasterOrderDetialActivity.showConfirmReturnDialog(context, bean.getOrderNo(), bean.getBusinessType(), new Action1() {
            @Override
            public void call(Object o) {
                String s = (String) o;
                if (TextUtils.equals(s, "success")) {
                    ToastHelper.showToast(context, "确认还车成功");
                    // Only the button is hidden. The bean keeps its status, so rebinding the same
                    // data, for example through setBeans, shows the button again.
                    holder.sureButton.setVisibility(View.GONE);
                }else {
                    ToastHelper.showToast(context, s);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return beans.size();
    }


    /**
     * Holds the row views looked up once at creation; the confirm control here is a Button.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView carNameBrand, orderStatus, time, takeCarStore,
                backCarStore, income;
        private Button sureButton;

        public ViewHolder(View itemView) {
            super(itemView);
            carNameBrand = (TextView) itemView.findViewById(R.id.tv_carname_brand);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            takeCarStore = (TextView) itemView.findViewById(R.id.take_car_store);
            backCarStore = (TextView) itemView.findViewById(R.id.back_car_store);
            income = (TextView) itemView.findViewById(R.id.tv_incom);
            sureButton = (Button) itemView.findViewById(R.id.bn_sure);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * Null is stored as an empty list, and every row is redrawn.
     */
    public void setBeans(List<QueryCarOwnerOrderListResp.ResultListBean> beans) {
        this.beans = beans;
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public QueryCarOwnerOrderListResp.ResultListBean getBean(int position) {
        return beans.get(position);
    }

    /**
     * Row-tap callback for this adapter, given the row view and the position captured at bind
     * time.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
