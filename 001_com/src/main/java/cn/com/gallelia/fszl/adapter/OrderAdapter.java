/*
 * Renders the order list passed to the constructor into item_order_mix_list rows, reusing recycled
 * rows; every text goes through the text helper, and the list is kept by reference.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.MyOrderBean;
import app.util.NumberFormatUtils;

import java.util.List;

/**
 * Rows of the member's time-share orders: number, car, state, amount, and where and when the car
 * was taken and returned.
 */
public class OrderAdapter extends BaseAdapter {
    private final List<MyOrderBean> orders;
    private final Context context;

    public OrderAdapter(List<MyOrderBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list from the constructor must not be null; the count is read from it directly.
        return orders.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_mix_list, null);
        }
        MyOrderBean order = orders.get(position);
        text(convertView, R.id.order_number, order.getOrderNo());
        text(convertView, R.id.car_name, order.getCarName() + " " + order.getCarPlateNo());
        // 0-2: booked, in use, to pay (the current order); 3: ended, rated or not
        int status = order.getOrderStatus();
        // Any status outside 0 to 3 shows as cancelled; for status 3, only isCommented 1 marks the
        // order done, and any other value shows it awaiting a rating.
        text(convertView, R.id.order_status, status == 0 ? "待取车" : status == 1 ? "用车中" : status == 2 ? "待支付"
                : status == 3 ? (order.getIsCommented() == 1 ? "已完成" : "待评价") : "已取消");
        // The amount goes through NumberFormatUtils.formatTwoDecimals before the yen sign is put
        // in front.
        text(convertView, R.id.info_total_price, "¥" + NumberFormatUtils.formatTwoDecimals(order.getOrderAmount()));
        text(convertView, R.id.take_car_date_time, order.getStartBillingTime());
        text(convertView, R.id.take_car_store, order.getActualTakeLoacton());
        text(convertView, R.id.back_car_date_time, order.getFinishTime());
        text(convertView, R.id.back_car_store, order.getActualTerminalLocation());
        return convertView;
    }

    /**
     * A null value becomes empty text, so a reused row never keeps the previous order's value in
     * that field.
     */
    private static void text(View row, int id, String value) {
        ((TextView) row.findViewById(id)).setText(value == null ? "" : value);
    }
}
