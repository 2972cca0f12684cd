/*
 * Rebuilds its rows from scratch on each setSettleItemList call, adding one TextView per record in
 * list order.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import qhzc.zendalia.com.model.CarEquRentalQryResp;

/**
 * Lists the pay records of a car-machine bill, one line each: time, amount, channel and status.
 */
public class ErTransactionDetailView extends LinearLayout {

    public ErTransactionDetailView(Context context) {
        this(context, null);
    }

    public ErTransactionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSettleItemList(List<CarEquRentalQryResp.ListBean> items) {
        // Clearing first makes a repeat call replace the rows rather than append; a null list
        // leaves the view empty.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (CarEquRentalQryResp.ListBean item : items) {
            TextView row = new TextView(getContext());
            // A record with amount 12.50 reads "<time>  12.50元  <channel>  <status>"; a null field
            // prints as null.
            row.setText(item.getTransTime() + "  " + item.getOrderAmount() + "元  "
                    + item.getPayChannelDesc() + "  " + item.getTransStatusDesc());
            addView(row);
        }
    }
}
