/*
 * Lists invoiceable orders with a check box on each row; checking one order clears every other.
 * The selection lives in each bean's isSelect flag, so it survives view recycling, and
 * getSelectedBeans later collects the flagged beans. Each row shows the amount, a colored order
 * number that opens OrderDetailsMixActivity, formatted out and in times with department names, and
 * the car model.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.InvoiceListResp;
import app.util.DateUtils2;

public class InvoiceOrderAdapter extends BaseAdapter {

    private Context context;
    private List<InvoiceListResp.ListBean> beans;
    /**
     * This result list is reused: getSelectedBeans clears and refills it on each call, so a list
     * returned earlier changes on the next call.
     */
    private ArrayList<InvoiceListResp.ListBean> selectedBeans = new ArrayList<>();

    public InvoiceOrderAdapter(Context context, List<InvoiceListResp.ListBean> orders) {
        this.context = context;
        this.beans = orders;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InvoiceListResp.ListBean bean = beans.get(position);
        InvoiceOrderViewHolder hold;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_notes, null);
            hold = new InvoiceOrderViewHolder(convertView);
            convertView.setTag(hold);
        } else {
            hold = (InvoiceOrderViewHolder) convertView.getTag();
        }
        // The checked state is set from the bean on every bind, so a recycled CheckBox does not
        // keep the previous row's state.
        hold.checkBox.setChecked(bean.isSelect);
        hold.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, and when the row becomes selected, clears every other bean so
                // only this one stays selected. Unchecking leaves all rows cleared.
                // notifyDataSetChanged then redraws the other rows so their check boxes turn off.
                bean.isSelect = !bean.isSelect;
                if (bean.isSelect) {
                    // 设置其他未选中
                    for (int i = 0; i < beans.size(); i++) {
                        if (i != position) {
                            beans.get(i).isSelect = false;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        hold.noteText.setText("¥ " + bean.getAcutalAmount());
        hold.orderNumberText.setText(StringUtils.colorText(context, "订单号 " + bean.getOrderNo(), bean.getOrderNo(), R.color.text_blue_medium));
        // A null or empty time leaves the label blank before the department name is appended
        // below.
        if (bean.getCarOutDateTimeAct() != null && !TextUtils.isEmpty(bean.getCarOutDateTimeAct())) {
            hold.carStyleText.setText(DateUtils2.formatDateMinute(bean.getCarOutDateTimeAct()));
        } else {
            hold.carStyleText.setText("");
        }
        if (bean.getCarInDateTimeAct() != null && !TextUtils.isEmpty(bean.getCarInDateTimeAct())) {
            hold.rentDaysText.setText(DateUtils2.formatDateMinute(bean.getCarInDateTimeAct()));
        } else {
            hold.rentDaysText.setText("");
        }

        // Reads back the text set just above and joins the formatted time and the department name
        // with one space. With no time, the result starts with that space.
        hold.carStyleText.setText(hold.carStyleText.getText().toString().trim() + " " + bean.getCarOutDeptName());
        hold.rentDaysText.setText(hold.rentDaysText.getText().toString().trim() + " " + bean.getCarInDeptName());

        // The listener captures this row's bean, so a recycled view opens the order it now shows.
        hold.orderNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsMixActivity.class);
                intent.putExtra("orderinfoid", bean.getOrderNo());
                context.startActivity(intent);
            }
        });
        hold.carNameText.setText(bean.getCarModelAct());
        return convertView;
    }

    /**
     * Returns the beans whose isSelect flag is set, in list order.
     */
    public ArrayList<InvoiceListResp.ListBean> getSelectedBeans() {
        selectedBeans.clear();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isSelect) {
                selectedBeans.add(beans.get(i));
            }
        }
        return selectedBeans;
    }

    class InvoiceOrderViewHolder {
        CheckBox checkBox;
        TextView orderNumberText;
        TextView totalPriceText;
        TextView rentDaysText;
        TextView carNameText;
        TextView carStyleText;
        TextView noteText;

        public InvoiceOrderViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.check_radio);
            orderNumberText = (TextView) itemView.findViewById(R.id.order_number);
            carNameText = (TextView) itemView.findViewById(R.id.main_car_name);
            carStyleText = (TextView) itemView.findViewById(R.id.main_car_style);
            rentDaysText = (TextView) itemView.findViewById(R.id.tv_rent_days);
            totalPriceText = (TextView) itemView.findViewById(R.id.tv_total_price);
            noteText = (TextView) itemView.findViewById(R.id.tv_order_note_total);
        }
    }
}
