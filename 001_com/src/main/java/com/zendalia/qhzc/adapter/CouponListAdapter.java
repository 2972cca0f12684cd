/*
 * Inflates item_select_cash_coupon rows showing the amount with a ¥ prefix, the coupon name and
 * its validity range. The checked row is fixed when the adapter is built, because selectedIndex is
 * final. A tap only reports the position, so a different check shows only with an adapter built
 * with another selectedIndex.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.RentTrialResp;

import java.util.ArrayList;

/**
 * The coupons SelectCouponActivity offers, one row each; the row at selectedIndex shows checked.
 * A tap on a row hands its position to the listener.
 */
public class CouponListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<RentTrialResp.CxCouponListBean> coupons;
    private final OnItemSelectListener listener;
    /**
     * -1 or any other out-of-range value leaves every row unchecked.
     */
    private final int selectedIndex;

    public CouponListAdapter(Activity activity, ArrayList<RentTrialResp.CxCouponListBean> coupons, OnItemSelectListener listener, int selectedIndex) {
        this.activity = activity;
        this.coupons = coupons;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No holder is kept: the child views are looked up again on every bind.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_select_cash_coupon, null);
        }
        // The validity line puts the start and end dates after the label with " -- " between them,
        // so start S and end E give the label followed by "S -- E".
        RentTrialResp.CxCouponListBean coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ticket_money)).setText("¥" + coupon.getCouponMoney());
        ((TextView) convertView.findViewById(R.id.tv_ticket_type)).setText(coupon.getName());
        ((TextView) convertView.findViewById(R.id.tv_ticket_time)).setText("有效期:" + coupon.getStaValidityDate() + " -- " + coupon.getEndValidityDate());
        CheckBox checkBox = convertView.findViewById(R.id.check_box);
        // Reset on every bind because rows are recycled.
        checkBox.setChecked(position == selectedIndex);
        // One listener serves both the box and the whole row, so either tap reports the same
        // position.
        View.OnClickListener select = v -> listener.onItemSelected(position);
        checkBox.setOnClickListener(select);
        convertView.setOnClickListener(select);
        return convertView;
    }

    /**
     * The caller implements this; it receives the tapped row's position.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int selectedIndex);
    }
}
