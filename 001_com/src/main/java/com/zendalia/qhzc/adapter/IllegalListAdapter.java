/*
 * Lists traffic violation records, one item_illegal_list row each, with plate, processing status,
 * time, deducted points, penalty amounts, reason and related order number. Each row wires two
 * clicks: the order number area opens the order detail through OrderDetailNavigator, and the
 * deposit helper text shows an explanatory dialog. View references are cached in an IllegalHolder
 * tag. Both listeners are reassigned on every bind, so a recycled row acts on the record it
 * currently shows.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.activity.IllegalDetailActivity;
import com.zendalia.qhzc.ui.order.OrderDetailNavigator;

import java.util.List;

import app.umeng.Statistics;

import app.util.DialogUtils;

import qhzc.zendalia.com.model.IllegalBean;

public class IllegalListAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because both the order navigator and the dialog helper receive it.
     */
    private Activity activity;
    /**
     * Stored as passed; it must be non-null, since getCount reads its size directly.
     */
    private List<IllegalBean> illegals;
    private LayoutInflater inflater;

    public IllegalListAdapter(Activity activity, List<IllegalBean> illegals) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.illegals = illegals;
    }

    @Override
    public int getCount() {
        return illegals.size();
    }

    @Override
    public Object getItem(int position) {
        return illegals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IllegalHolder illegalHolder;
        View itemView;
        if (convertView == null) {
            illegalHolder = new IllegalHolder();
            itemView = inflater.inflate(R.layout.item_illegal_list, parent, false);
            illegalHolder.plateNoView = (TextView) itemView.findViewById(R.id.tv_plate_no);
            illegalHolder.processStatusView = (TextView) itemView.findViewById(R.id.tv_process_status);
            illegalHolder.illegalTimeView = (TextView) itemView.findViewById(R.id.tv_illegal_time);
            illegalHolder.deductionView = (TextView) itemView.findViewById(R.id.tv_illegal_deduction);
            illegalHolder.penalMoneyView = (TextView) itemView.findViewById(R.id.tv_penal_money);
            illegalHolder.penalSumView = (TextView) itemView.findViewById(R.id.penal_sum);
            illegalHolder.reasonView = (TextView) itemView.findViewById(R.id.tv_illegal_reason);
            illegalHolder.orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_relation_order_no);
            illegalHolder.orderNoView = (TextView) itemView.findViewById(R.id.tv_relation_order_no);
            illegalHolder.depositHelperView = (TextView) itemView.findViewById(R.id.tv_illegal_deposit_helper);
            itemView.setTag(illegalHolder);
        } else {
            itemView = convertView;
            illegalHolder = (IllegalHolder) convertView.getTag();
        }

        // Final so the click lambda captures this row's record rather than reading the list by
        // position later.
        final IllegalBean illegal = illegals.get(position);
        illegalHolder.plateNoView.setText(illegal.getPlateNo());
        // Both branches are needed: a recycled row must lose the selected state from its previous
        // record when the current one is handled.
        if (!illegal.isHandled()) {
            illegalHolder.processStatusView.setSelected(true);
        } else {
            illegalHolder.processStatusView.setSelected(false);
        }
        illegalHolder.processStatusView.setText(illegal.getProcessStatusName());
        illegalHolder.illegalTimeView.setText(illegal.getIlleagleTime());
        // Points get a unit suffix and money a currency prefix, e.g. deduction 3 gives "3分" and
        // penal money 200 gives "¥ 200".
        String deduction = illegal.getIlleagleDeduction() + "分";
        illegalHolder.deductionView.setText(deduction);
        String penalMoney = "¥ " + illegal.getPenalMoney();
        illegalHolder.penalMoneyView.setText(penalMoney);
        String penalSum = "¥ " + illegal.getPenalSum();
        illegalHolder.penalSumView.setText(penalSum);
        illegalHolder.reasonView.setText(illegal.getIlleagleReason());
        illegalHolder.orderNoView.setText(illegal.getOrderNo());
        // Setting a new listener replaces the one bound to the row's previous record.
        illegalHolder.orderLayout.setOnClickListener(v -> openOrderDetail(illegal, v));
        illegalHolder.depositHelperView.setOnClickListener(v -> showDepositHelp(v));

        return itemView;
    }

    /**
     * 打开关联订单详情
     */
    private void openOrderDetail(IllegalBean illegalBean,  View v) {
        // Navigation needs only the record's order number.
        OrderDetailNavigator.openOrderDetail(activity, illegalBean.getOrderNo());
    }

    /**
     * 查看保证金抵扣说明
     */
    private void showDepositHelp(View v) {
        // The statistics event is recorded before the dialog opens. The dialog body text comes
        // from IllegalDetailActivity.buildExtDes().
        Statistics.INSTANCE.appExperienceEvent(activity, "violation_liquidatedDamageDes");
        DialogUtils.showPositiveDialogNoCancel(activity, "温馨提示", IllegalDetailActivity.buildExtDes(), "我知道了", null);
    }

    /**
     * Fields are filled once when a row is inflated and read on every later bind.
     */
    public static class IllegalHolder {
        TextView plateNoView;
        TextView processStatusView;
        TextView illegalTimeView;
        TextView deductionView;
        TextView penalMoneyView;
        TextView penalSumView;
        TextView reasonView;
        RelativeLayout orderLayout;
        TextView orderNoView;
        TextView depositHelperView;
    }
}
