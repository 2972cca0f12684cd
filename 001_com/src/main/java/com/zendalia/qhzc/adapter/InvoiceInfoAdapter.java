/*
 * Shows invoice-info rows, one per ListBean. Each row has the order number, car model, out and in
 * date-times with department names, a summed amount and a business-type label. Tapping the order
 * number opens that order's details through ActivityRouter. Row views are reused through a holder
 * kept in the view's tag.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.InvoiceInfoListResp;

import java.util.List;

public class InvoiceInfoAdapter extends BaseAdapter {

    private Context context;

    private List<InvoiceInfoListResp.ModelBean.ListBean> beans;

    public InvoiceInfoAdapter(Context context, List<InvoiceInfoListResp.ModelBean.ListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // beans is read without a null check. getView is only called for positions below getCount,
        // and getCount is zero when beans is null.
        final InvoiceInfoListResp.ModelBean.ListBean bean = beans.get(position);
        InvoiceInfoViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fs_item_invoice_list2, null);
            holder = new InvoiceInfoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceInfoViewHolder) convertView.getTag();
        }
        // The selection icon is hidden for every row in this list.
        holder.selectIcon.setVisibility(View.GONE);
        holder.orderNoText.setText(bean.getOrderNo());
        // The lambda captures this row's bean, so a recycled view opens the order it now shows.
        holder.orderNoText.setOnClickListener(v -> openOrderDetail(bean, v));
        holder.carNameText.setText(bean.getCarModelAct());
        holder.endLocationText.setText(bean.getCarInDateTimeAct() + " " + bean.getCarInDeptName());
        holder.startLocationText.setText(bean.getCarOutDateTimeAct() + " " + bean.getCarOutDeptName());
        // The price is the sum of every sub-item's totalAmount. For example, "12.5" and "7.5" give
        // 20.0, which shows as "20.0元" because concatenating a double keeps the decimal part.
        double amount=0;
        List<InvoiceInfoListResp.ModelBean.ListBean.Bean> list = bean.getList();
        if (list != null){
            if (list.size()>0){
                for (InvoiceInfoListResp.ModelBean.ListBean.Bean item:list) {
                    String totalAmount = item.getTotalAmount();
                    // A null or non-numeric amount is skipped, and the other items are still summed.
                    try {
                        amount+= Double.parseDouble(totalAmount);
                    }catch (Exception e){

                    }
                }
            }
        }

        holder.priceText.setText(amount+ "元");

        // Business type "1" or "3" shows shared, and "0" shows short-term rental. Any other value
        // clears the text.
        if (TextUtils.equals(bean.getBusinessType(), "3") || TextUtils.equals(bean.getBusinessType(), "1")) {
            holder.businessTypeText.setText("共享");
        } else if (TextUtils.equals(bean.getBusinessType(), "0") || TextUtils.equals(bean.getBusinessType(), "0")) {
            holder.businessTypeText.setText("短租");
        } else {
            holder.businessTypeText.setText("");
        }
        return convertView;
    }

    private void openOrderDetail(InvoiceInfoListResp.ModelBean.ListBean bean, View view) {
        // The cast requires the adapter to have been built with an Activity context; any other
        // Context throws ClassCastException when the order number is tapped.
        ActivityRouter.getService().go2orderDetail((Activity) context, bean.getOrderNo());
    }

    /**
     * Holds the views of one row, looked up once per inflated view.
     */
    class InvoiceInfoViewHolder {
        ImageView selectIcon;
        TextView carNameText;
        TextView priceText;
        TextView startLocationText;
        TextView endLocationText;
        TextView orderNoText; //可点击 查看订单详情
        TextView businessTypeText;

        public InvoiceInfoViewHolder(View itemView) {
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_order_select);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            startLocationText = (TextView) itemView.findViewById(R.id.tv_start_location);
            endLocationText = (TextView) itemView.findViewById(R.id.tv_end_location);
            orderNoText = (TextView) itemView.findViewById(R.id.tv_order_no);
            businessTypeText = (TextView) itemView.findViewById(R.id.tv_order_businessType);
        }
    }
}
