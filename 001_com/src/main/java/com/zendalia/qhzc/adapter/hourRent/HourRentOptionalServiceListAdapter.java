/*
 * Lists the optional paid services for an hourly rental in a ListView, each row with a name, price
 * formula, total price and checkbox. Tapping the check area toggles the box and reports it through
 * UpdateTotalPriceListener with the list, position and service code, so the host can recompute the
 * total. One service code asks for confirmation before removal. The adapter works on the list
 * object it was given, and changeDate refills that same list in place.
 */
package com.zendalia.qhzc.adapter.hourRent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.data.CacheData;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.UrlUtil;

/**
 * <p>
 * 可选服务
 */

public class HourRentOptionalServiceListAdapter extends BaseAdapter {
    Context mContext;
    List<OptionalFeeListBean> mOptionalFeeList;
    private LayoutInflater mInflater;
    /**
     * Gets every check and uncheck; the adapter never writes isSelect itself, and each bind resets
     * the box from isSelect.
     */
    UpdateTotalPriceListener mUpdateTotalPriceListener;

    /**
     * Captures the holder and position at bind time so a click acts on the row it was bound for;
     * getView installs a fresh one on every bind, replacing the one a recycled view carried.
     */
    abstract class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mHolder;
        private int mPosition;

        public MyOnClickListener(ViewHolder holder, int position) {
            this.mHolder = holder;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mHolder, mPosition);
        }

        public abstract void onClick(View v, ViewHolder holder, int position);
    }

    public HourRentOptionalServiceListAdapter(Activity context, List<OptionalFeeListBean> optionalFeeList,
                                              UpdateTotalPriceListener updateTotalPriceListener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The reference is kept, not copied, so changeDate and the caller act on the same list
        // object.
        mOptionalFeeList = optionalFeeList;
        mUpdateTotalPriceListener = updateTotalPriceListener;
    }

    @Override
    public int getCount() {
        if (mOptionalFeeList == null) {
            return 0;
        }
        return mOptionalFeeList.size() == 0 ? 0 : mOptionalFeeList.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned as the item.
        return mOptionalFeeList == null ? position : mOptionalFeeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CheckBox mCheckBox;
        private TextView mServiceName;//服务名
        private TextView mServiceDesc;//描述
        private TextView mServicePrice;//价格
        private FrameLayout mRlCheck;//勾选区域
        private TextView mServiceCharge;//服务收费
        private String mPriceCalcFormula;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hour_rent_optional_service, null);
            holder.mServiceName = (TextView) convertView.findViewById(R.id.service_name);
            holder.mServiceCharge = (TextView) convertView.findViewById(R.id.service_charge);
            holder.mServicePrice = convertView.findViewById(R.id.tv_optional_price);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mCheckBox.setTag(position);
            holder.mRlCheck = convertView.findViewById(R.id.rl_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OptionalFeeListBean data = mOptionalFeeList.get(position);
        holder.mServiceName.setText(data.getName());
        holder.mServiceCharge.setText(data.getPriceCalcFomula());
        holder.mServicePrice.setText(data.getTotalPrice() + "元");
        // Set from the bean on every bind, which clears any state left from the row this view
        // showed before.
        holder.mCheckBox.setChecked(data.isSelect);
        holder.mRlCheck.setOnClickListener(new MyOnClickListener(holder, position) {
            @Override
            public void onClick(View v, ViewHolder holder, int position) {
                final OptionalFeeListBean data = mOptionalFeeList.get(position);
                // The box's current state sets the direction: checked means the service is being
                // removed, unchecked means it is being added.
                if (holder.mCheckBox.isChecked()) {
                    // For code "S8003" with a non-empty description, removal waits for the dialog;
                    // the box stays checked and no cost change is reported unless the confirm
                    // callback runs, which also logs an event with the last location's city.
                    if (TextUtils.equals(data.getCode(), "S8003") &&
                            !TextUtils.isEmpty(data.getDesc())) {
                        Statistics.INSTANCE.shortRentOrderEvent(mContext, "hour_worry_free_service_click");
                        DialogUtil.showDoubleBtnNotCancelled(mContext, "无忧服务费", data.getDesc(),
                                "确定取消", "重新考虑", (dialog1, dialogView) -> {
                                    HashMap<String, String> map = new HashMap<>(1);
                                    map.put("cityName",CacheData.INSTANCE.getLastLocation().getCity());
                                    Statistics.INSTANCE.shortRentOrderEvent(mContext,"Hour_Daily_NoWorry_serve_cancel", map);
                                    holder.mCheckBox.setChecked(false);
                                    mUpdateTotalPriceListener.onReduceCost(mOptionalFeeList, position, data.getCode());
                                }, null);
                    } else {
                        holder.mCheckBox.setChecked(false);
                        mUpdateTotalPriceListener.onReduceCost(mOptionalFeeList, position, data.getCode());
                    }
                } else {
                    holder.mCheckBox.setChecked(true);
                    mUpdateTotalPriceListener.onIncreaseCost(mOptionalFeeList, position, data.getCode());
                }
            }
        });
        // Tapping the name opens the web details page, whose URL is built from an empty parameter
        // map.
        holder.mServiceName.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            HashMap<String, String> _map = new HashMap<>();


            intent.putExtra(Constans.HTMLURL, UrlUtil.urlAppendParams(HttpConstant.alldetails, _map));
            mContext.startActivity(intent);
        });
        return convertView;
    }


    public void changeDate(List<OptionalFeeListBean> optionalFeeList) {
        // Null or empty input is ignored and the old rows stay; otherwise the held list is cleared
        // and refilled in place.
        if (optionalFeeList != null && optionalFeeList.size() > 0) {
            mOptionalFeeList.clear();
            mOptionalFeeList.addAll(optionalFeeList);
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks get the whole list rather than just the changed bean, plus the row position and
     * service code.
     */
    public interface UpdateTotalPriceListener {
        void onIncreaseCost(List<OptionalFeeListBean> optionalFeeList, int position, String serviceId);

        void onReduceCost(List<OptionalFeeListBean> optionalFeeList, int position, String serviceId);
    }
}
