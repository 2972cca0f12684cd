/*
 * Shows orders as rows with a checkbox, the actual amount, the order number, the car model, and
 * car-out and car-in times with department names; checking one row unchecks all the others. The
 * selection is stored in each item's isSelect field rather than in the views. Every bind therefore
 * restores the checkbox from the data, and getList later collects the checked items. Tapping the
 * order number opens OrderDetailsMixActivity for that order.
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
import qhzc.zendalia.com.util.DataUtils;

public class MyNotesAdapter extends BaseAdapter {
    private Context mContext;
    private List<InvoiceListResp.ListBean> list;
    private ArrayList<InvoiceListResp.ListBean> orderList = new ArrayList<>();

    public MyNotesAdapter(Context mContext, List<InvoiceListResp.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup listGroup) {
        AllNoteHolder holder;
        final InvoiceListResp.ListBean note = list.get(position);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_my_notes, null);
            holder = new AllNoteHolder(view);
            view.setTag(holder);
        } else {
            holder = (AllNoteHolder) view.getTag();
        }
        holder.checkBox.setChecked(note.isSelect);
        // Toggles the tapped item, and when that turns it on, every other item is turned off; the
        // whole list is then redrawn so the other checkboxes update. With three items and item 1
        // checked, tapping item 2 sets item 2 true and item 1 false; tapping item 2 again sets it
        // false and leaves none checked.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.isSelect = !note.isSelect;
                if (note.isSelect) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            list.get(i).isSelect = false;
                        }
                    }
                }
                MyNotesAdapter.this.notifyDataSetChanged();
            }
        });

        holder.noteTotalText.setText("¥ " + note.getAcutalAmount());

        holder.orderNumberText.setText(StringUtils.colorText(mContext, "订单号 " + note.getOrderNo(), note.getOrderNo(), R.color.text_blue_medium));
        // The formatted car-out time, or an empty string when it is missing, becomes the start of
        // the text that the department name is added to below.
        if (note.getCarOutDateTimeAct() != null && !TextUtils.isEmpty(note.getCarOutDateTimeAct())) {
            holder.carStyleText.setText(DataUtils.getDateTimeStr(note.getCarOutDateTimeAct()));
        } else {
            holder.carStyleText.setText("");
        }
        if (note.getCarInDateTimeAct() != null && !TextUtils.isEmpty(note.getCarInDateTimeAct())) {
            holder.rentDaysText.setText(DataUtils.getDateTimeStr(note.getCarInDateTimeAct()));
        } else {
            holder.rentDaysText.setText("");
        }

        // The department name is joined to the trimmed time with a space, so when there is no time
        // the text is a space followed by the name.
        holder.carStyleText.setText(holder.carStyleText.getText().toString().trim() + " " + note.getCarOutDeptName());
        holder.rentDaysText.setText(holder.rentDaysText.getText().toString().trim() + " " + note.getCarInDeptName());
        holder.orderNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
                // The order number is passed as the "orderinfoid" extra, and startActivity is
                // used, so no result comes back here.
                intent.putExtra("orderinfoid", note.getOrderNo());
                mContext.startActivity(intent);
            }
        });
        holder.carNameText.setText(note.getCarModelAct());

        return view;
    }

    /**
     * Clears and refills the same orderList instance on each call, so a list a caller got earlier
     * changes with the next call; checked items appear in adapter order.
     */
    public ArrayList<InvoiceListResp.ListBean> getList() {
        orderList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                orderList.add(list.get(i));
            }
        }
        return orderList;
    }

    class AllNoteHolder {
        CheckBox checkBox;
        TextView orderNumberText;
        TextView carNameText;
        TextView carStyleText;
        TextView rentDaysText;
        TextView totalPriceText;
        TextView noteTotalText;

        public AllNoteHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.check_radio);
            orderNumberText = (TextView) view.findViewById(R.id.order_number);
            carNameText = (TextView) view.findViewById(R.id.main_car_name);
            carStyleText = (TextView) view.findViewById(R.id.main_car_style);
            rentDaysText = (TextView) view.findViewById(R.id.tv_rent_days);
            totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
            noteTotalText = (TextView) view.findViewById(R.id.tv_order_note_total);
        }
    }
}
