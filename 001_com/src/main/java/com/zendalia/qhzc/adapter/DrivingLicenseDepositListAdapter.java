/*
 * Lists deposit income and expense entries for a ListView, each row showing a labelled business
 * number, a transaction description, a signed amount and a date. Data is held by reference, not
 * copied, and no method replaces it. Callers therefore change the list itself and then call
 * notifyDataSetChanged.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.BalanceListResp;

import java.util.List;

/**
 * 保证金收支明细列表适配器
 */
public class DrivingLicenseDepositListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; getCount then returns zero, so getView is not asked for any row.
     */
    private List<BalanceListResp.ModelListBean> mDataList;

    public DrivingLicenseDepositListAdapter(Context context, List<BalanceListResp.ModelListBean> modelListBeans){
        this.mContext = context;
        this.mDataList =modelListBeans;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; with a list present, an out-of-range position still throws from
        // the list.
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflating against parent without attaching keeps the root's layout parameters; the
            // ListView adds the row itself.
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_driving_license_deposit_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BalanceListResp.ModelListBean modelListBean = mDataList.get(position);
        // The fixed Chinese label is joined directly to the business number, e.g. bizNo "A1" gives
        // "预约单号：A1".
        viewHolder.illegalNoText.setText("预约单号：" + modelListBean.getBizNo());
        viewHolder.typeText.setText(modelListBean.getTransCodeDesc());
        // Same order as the plain deposit list: expense first with a minus sign, then income, then
        // the original amount, each followed by 元; e.g. expense empty and income "100" gives
        // "100元".
        if (!TextUtils.isEmpty(modelListBean.getExpendAmount())) {
            viewHolder.moneyText.setText("-" + modelListBean.getExpendAmount() + "元");
        } else if(!TextUtils.isEmpty(modelListBean.getIncomeAmount())) {
            viewHolder.moneyText.setText(modelListBean.getIncomeAmount() + "元");
        } else {
            viewHolder.moneyText.setText(modelListBean.getOriginalAmount() + "元");
        }
        viewHolder.timeText.setText(modelListBean.getTransDateDesc());
        return convertView;
    }

    /**
     * Static holder, so it keeps no reference to the adapter; it caches the row's four text views
     * so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView illegalNoText, typeText, moneyText, timeText;
        public ViewHolder(View v) {
            illegalNoText = v.findViewById(R.id.tv_illegal_no);
            typeText = v.findViewById(R.id.tv_type);
            moneyText = v.findViewById(R.id.tv_money);
            timeText = v.findViewById(R.id.tv_time);
        }
    }
}
