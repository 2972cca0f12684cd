/*
 * Binds cost detail entries into a service charge row. getCount always reports one row, so only
 * the first entry of the list is bound and the list must hold at least one element. That row shows
 * description, formula and total only when the description equals the fixed label 基础服务费; otherwise
 * the three fields are blanked.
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

public class CostDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<CostDetailsBean> costDetails;

    public CostDetailsAdapter(Activity context, List<CostDetailsBean> costDetails) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.costDetails = costDetails;
    }

    @Override
    public int getCount() {
        // Fixed at one regardless of list size, so a longer list still shows a single row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return costDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CostDetailsHolder holder = null;
        if (convertView == null) {
            holder = new CostDetailsHolder();
            convertView = inflater.inflate(R.layout.item_vehicel_service, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.service_name);
            holder.chargeView = (TextView) convertView.findViewById(R.id.service_charge);
            holder.priceView =  convertView.findViewById(R.id.tv_optional_price);
            convertView.setTag(holder);
        } else {
            holder = (CostDetailsHolder) convertView.getTag();
        }
        // The local name shadows the field; this.costDetails is the list, the local is the entry
        // at this position.
        CostDetailsBean costDetails =  this.costDetails.get(position);
        // getCostDesc must be non-null or equals throws. The else branch clears all three views so
        // a recycled row does not keep earlier values.
        if(costDetails.getCostDesc().equals("基础服务费")){
            holder.nameView.setText(costDetails.getCostDesc());
            holder.chargeView.setText(costDetails.getCostCalcFomula());
            holder.priceView.setText(costDetails.getCostTotal()+"元");
        }else{
            holder.nameView.setText("");
            holder.chargeView.setText("");
            holder.priceView.setText("");
        }

        holder.nameView.setOnClickListener(v -> {
            onServiceClick(v);
        });
        return convertView;

    }

    private static void onServiceClick(View view) {
    }

    class CostDetailsHolder {

        private TextView nameView;
        private TextView chargeView;
        private TextView priceView;

    }
}
