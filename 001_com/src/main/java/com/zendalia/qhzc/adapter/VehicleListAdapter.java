/*
 * Shows a single cost-detail row for a ListView. getCount is fixed at 1, so only the first
 * CostDetailsBean is ever bound, and its texts are filled only when its description is the basic
 * service fee text.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.CostDetailsBean;

import java.util.List;

public class VehicleListAdapter extends BaseAdapter {
    private List<CostDetailsBean> costDetailsList;
    private Context mContext;
    private LayoutInflater mInflater;


    /**
     * Builds the inflater once from the given Activity; the list reference is kept as given.
     */
    public VehicleListAdapter(Activity context, List<CostDetailsBean> costDetailsBeans) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.costDetailsList = costDetailsBeans;
    }

    @Override
    public int getCount() {
        // Fixed at one row whatever the list size, so costDetailsList must hold at least one entry
        // when getView runs.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return costDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the layout's root layout params are not applied.
                convertView = mInflater.inflate(R.layout.item_vehicel_service, null);
                holder.mServiceName = (TextView) convertView.findViewById(R.id.service_name);
                holder.mServiceCharge = (TextView) convertView.findViewById(R.id.service_charge);
                holder.mServicePrice = (TextView) convertView.findViewById(R.id.tv_optional_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        CostDetailsBean costDetailsBean = costDetailsList.get(position);
            // Only the basic service fee entry fills the row, with its total followed by the yuan
            // character, so a total of 80 shows 80元. Any other entry clears the three texts, so a
            // recycled view keeps no old values.
            if (costDetailsBean.getCostDesc().equals("基本服务费")) {

                holder.mServiceName.setText(costDetailsBean.getCostDesc());
                holder.mServiceCharge.setText(costDetailsBean.getCostCalcFomula());
                holder.mServicePrice.setText(costDetailsBean.getCostTotal() + "元");
            } else {
                holder.mServiceName.setText("");
                holder.mServiceCharge.setText("");
                holder.mServicePrice.setText("");
            }

        holder.mServiceName.setOnClickListener(v -> {
        });

        return convertView;
    }

    class ViewHolder {
        private TextView mServiceName;
        private TextView mServiceCharge;
        private TextView mServicePrice;

    }
}
