/*
 * Lists driving orders in a RecyclerView, showing a business-type label, a formatted out time, a
 * fixed management label, the pickup point and a return-point line. The return-point line depends
 * on the order's display status. A null list is replaced by an empty one at construction. Taps
 * report the row view and its position to an optional listener, and callers fetch the order with
 * getOrder.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.model.OrderDrivingResp;
import app.util.DateUtils;
import app.util.OrderStatus;

/**
 * VL预约订单列表
 */
public class VLBookOrderListAdapter extends RecyclerView.Adapter<VLBookOrderListAdapter.ViewHolder> {
    private List<OrderDrivingResp.OrderDrivingBean> orders;

    private OnItemClickListener clickListener;

    public VLBookOrderListAdapter(List<OrderDrivingResp.OrderDrivingBean> orders) {
        // Null becomes an empty list here, so the null checks in getItemCount and getOrder never
        // fire.
        this.orders = orders == null ? new ArrayList<>() : orders;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vl_book_order_list, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderDrivingResp.OrderDrivingBean bean = orders.get(position);

        // The listener is read at tap time. The business-type codes below give labels: "1" and "3"
        // are shared use now and booked, "4" and "0" are short rental now and booked. Anything
        // else, null included, shows the unknown label, since TextUtils.equals is null-tolerant.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onItemClick(holder.itemView, position);
        });

        //业务类型
        if (TextUtils.equals(bean.getBusinessType(), "1"))
            holder.businessTypeView.setText("共享用车（现在）");
        else if (TextUtils.equals(bean.getBusinessType(), "3"))
            holder.businessTypeView.setText("共享用车（预约）");
        else if (TextUtils.equals(bean.getBusinessType(), "4"))
            holder.businessTypeView.setText("短租用车（现在）");
        else if (TextUtils.equals(bean.getBusinessType(), "0"))
            holder.businessTypeView.setText("短租用车（预约）");
        else
            holder.businessTypeView.setText("未知订单类型");

        //时间
        String time = !TextUtils.isEmpty(bean.getCarOutDateTimeAct()) ? bean.getCarOutDateTimeAct() : bean.getCarOutDateTime();
        // The actual out time is used when it has text, otherwise the scheduled one. It is
        // reformatted from the server pattern to the display pattern. If conversion throws, for
        // example on an unparseable value, the raw string is shown instead.
        try {
            holder.timeView.setText(DateUtils.convertFormat(time, DateUtils.SERVER_PATTERN, DateUtils.DISPLAY_PATTERN));
        } catch (Exception e) {
            holder.timeView.setText(time);
        }

        //订单管理类型
        holder.orderManageTypeView.setText("自营");

        //取车网点
        holder.startAddrView.setText(bean.getCarOutPointTitle());

        // A returned order shows the actual return point. A cancelled one shows nothing. Any other
        // status with a return city, say X, shows "可还至X有剩余车位的任意网点", and with no city it shows
        // nothing. The text is set in every branch so recycled rows never keep an old value.
        if (OrderStatus.isReturned(bean.getOrderStatusDisplay())) {//已还车
            holder.endAddrView.setText(bean.getCarInPointTitle());
        } else if (OrderStatus.isCancelled(bean.getOrderStatusDisplay())) {
            holder.endAddrView.setText("");
        } else {
            if (!TextUtils.isEmpty(bean.getCarInCityName())) {
                String value = "可还至" + bean.getCarInCityName() + "有剩余车位的任意网点";
                holder.endAddrView.setText(value);
            } else {
                holder.endAddrView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // orders is never null after construction, so this is effectively orders.size().
        return orders != null ? orders.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, as List.get does.
     */
    public OrderDrivingResp.OrderDrivingBean getOrder(int position) {
        return orders != null ? this.orders.get(position) : null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //用车类型
        private TextView businessTypeView;
        //订单管理类型
        private TextView orderManageTypeView;
        //时间
        private TextView timeView;
        //取车地
        private TextView startAddrView;
        //还车地
        private TextView endAddrView;

        /**
         * All five text views are looked up once when the row is inflated.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            businessTypeView = itemView.findViewById(R.id.tv_businessType);
            orderManageTypeView = itemView.findViewById(R.id.tv_orderManageType);
            timeView = itemView.findViewById(R.id.tv_time);
            startAddrView = itemView.findViewById(R.id.tv_start_addr);
            endAddrView = itemView.findViewById(R.id.tv_end_addr);
        }
    }
}
