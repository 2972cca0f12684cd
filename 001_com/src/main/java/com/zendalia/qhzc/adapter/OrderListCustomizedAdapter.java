/*
 * Shows rows of customised orders from a list of ResultListBean. Each row shows a time range from
 * take-out to return, a status text, and short pickup and return addresses. getView inflates
 * item_order_custom_list only when no recycled row is given, and keeps its four text views in a
 * ViewHolder attached through setTag. Later binds reuse the holder and only overwrite the text.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.QueryCustomOrderPageListResp;
import qhzc.zendalia.com.util.DataUtils;

public class OrderListCustomizedAdapter extends BaseAdapter {
    private Activity mContext;
    private List<QueryCustomOrderPageListResp.ResultListBean> mDataList;

    public OrderListCustomizedAdapter(Activity context, List<QueryCustomOrderPageListResp.ResultListBean> data) {
        mContext = context;
        mDataList = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view asks for no rows.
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
            convertView = View.inflate(mContext, R.layout.item_order_custom_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QueryCustomOrderPageListResp.ResultListBean orderBean = mDataList.get(position);

        // Both times are formatted through DataUtils.getDateTimeStr2. If either call throws, the
        // row falls back to the two raw strings joined by " - ", so a badly formed time still
        // shows instead of breaking the bind.
        try {
            holder.orderTime.setText(DataUtils.getDateTimeStr2(orderBean.getCaroutDatetimeOrder())
                    + " - " + DataUtils.getDateTimeStr2(orderBean.getCarinDatetimeOrder()));
        } catch (Exception e) {
            holder.orderTime.setText(orderBean.getCaroutDatetimeOrder() + " - " + orderBean.getCarinDatetimeOrder());
        }


        // The status text comes ready-made from the bean, so no status codes are mapped here.
        holder.orderStatus.setText(orderBean.getCustomMadeStaText());

        holder.takeCarStore.setText(orderBean.getCaroutAddressShort());
        holder.backCarStore.setText(orderBean.getCarinAddressShort());

        return convertView;
    }

    /**
     * Finds the four text views once, when the row is inflated, so each later bind of a recycled
     * row skips the findViewById calls.
     */
    public class ViewHolder {
        TextView orderTime;//用车时间段
        TextView orderStatus;//订单状态
        TextView takeCarStore;//取车网点
        TextView backCarStore;//还车网点

        ViewHolder(View view) {
            orderTime = (TextView) view.findViewById(R.id.order_time);
            orderStatus = (TextView) view.findViewById(R.id.order_status);
            takeCarStore = (TextView) view.findViewById(R.id.take_car_store);
            backCarStore = (TextView) view.findViewById(R.id.back_car_store);
        }
    }
}
