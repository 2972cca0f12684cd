/*
 * Fills a ListView with traffic-violation records through BaseAdapter, reusing row views by
 * keeping a ViewHolder in each view's tag. Each row shows the plate, processing status, time,
 * points, penalty amounts, reason and related order number. Tapping the order row opens that
 * order's detail through OrderHelper, and tapping the helper text shows an explanation dialog.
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
import com.zendalia.qhzc.ui.order.OrderHelper;

import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.IllegalBean;
import qhzc.zendalia.com.util.DialogUtil;

/**
 * 违章代缴列表适配器
 */

public class IllegalListAdpter extends BaseAdapter {

    /**
     * Kept as an Activity because OrderHelper.goOrderDetail and DialogUtil both receive it.
     */
    private Activity mContext;
    private LayoutInflater mLayoutInflater;

    private List<IllegalBean> mDataList;

    public IllegalListAdpter(Activity context, List<IllegalBean> dataList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Otherwise the ViewHolder
        // stored in the tag supplies the child views without another findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_illegal_list, parent, false);
            holder.tvPlateNo = (TextView) convertView.findViewById(R.id.tv_plate_no);
            holder.tvProcessStatus = convertView.findViewById(R.id.tv_process_status);
            holder.tvIllegalTime = convertView.findViewById(R.id.tv_illegal_time);
            holder.tvIllegalDeduction = convertView.findViewById(R.id.tv_illegal_deduction);
            holder.tvPenalMoney = convertView.findViewById(R.id.tv_penal_money);
            holder.tvPenalSum = convertView.findViewById(R.id.penal_sum);
            holder.tvIllegalReason = convertView.findViewById(R.id.tv_illegal_reason);
            holder.rlRelationOrderNo = convertView.findViewById(R.id.rl_relation_order_no);
            holder.tvRelationOrderNo = convertView.findViewById(R.id.tv_relation_order_no);
            holder.tvIllegalDepositHelper = convertView.findViewById(R.id.tv_illegal_deposit_helper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final IllegalBean bean = mDataList.get(position);
        holder.tvPlateNo.setText(bean.getPlateNo());
        // Unhandled records mark the status view as selected, and handled ones clear it, so a
        // recycled view never keeps the previous record's state.
        if (!bean.isHandled()) {
            holder.tvProcessStatus.setSelected(true);
        } else {
            holder.tvProcessStatus.setSelected(false);
        }
        holder.tvProcessStatus.setText(bean.getProcessStatusName());
        holder.tvIllegalTime.setText(bean.getIlleagleTime());
        // Points get the "分" suffix and money values a "¥ " prefix. For example, a deduction of 3
        // shows "3分" and a penalty of 200 shows "¥ 200".
        holder.tvIllegalDeduction.setText(bean.getIlleagleDeduction() + "分");
        holder.tvPenalMoney.setText("¥ " + bean.getPenalMoney());
        holder.tvPenalSum.setText("¥ " + bean.getPenalSum());
        holder.tvIllegalReason.setText(bean.getIlleagleReason());


        holder.tvRelationOrderNo.setText(bean.getOrderNo());

        // Both listeners are set again on every bind and capture this position's bean, so a
        // recycled row opens the order and details of the record it now shows.
        holder.rlRelationOrderNo.setOnClickListener(v -> {
            OrderHelper.goOrderDetail(mContext, bean.getOrderNo());
        });

        holder.tvIllegalDepositHelper.setOnClickListener(v -> {

            // The statistics event is recorded before the dialog opens. The dialog uses the same
            // message as IllegalDetailActivity.buildExtDes().
            Statistics.INSTANCE.appExperienceEvent(mContext, "violation_liquidatedDamageDes");

            String title = "温馨提示";
            String tip = IllegalDetailActivity.buildExtDes();
            String btnText = "我知道了";
            DialogUtil.showSingleBtnNotCancelled(mContext, title, tip, btnText,null);
        });

        return convertView;
    }

    /**
     * Stored as each row view's tag and read back when the view is recycled.
     */
    public static class ViewHolder {
        TextView tvPlateNo;
        TextView tvProcessStatus;
        TextView tvIllegalTime;
        TextView tvIllegalDeduction;
        TextView tvPenalMoney;
        TextView tvPenalSum;
        TextView tvIllegalReason;
        RelativeLayout rlRelationOrderNo;
        TextView tvRelationOrderNo;
        TextView tvIllegalDepositHelper;
    }

}
