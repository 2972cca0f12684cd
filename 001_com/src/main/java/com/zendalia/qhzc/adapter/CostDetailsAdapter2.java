/*
 * Binds CostDetailsBean entries to item_cost_details rows through a holder kept in the tag,
 * setting the description, formula and total text. updateData swaps in a new list and refreshes,
 * and a null list gives zero rows. The total's colour is set again on every bind, either from the
 * bean or from the colour the view had when it was first inflated.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.CostDetailsBean;

import java.util.List;

/**
 * Shows every line of a cost breakdown (description, formula, total), one row each.
 */
public class CostDetailsAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;

    private List<CostDetailsBean> costDetails;

    public CostDetailsAdapter2(Context context, List<CostDetailsBean> costDetails) {
        this.inflater = LayoutInflater.from(context);
        this.costDetails = costDetails;
    }

    /**
     * Keeps the reference instead of copying, so later changes the caller makes to this list show
     * after the next notifyDataSetChanged.
     */
    public void updateData(List<CostDetailsBean> costDetails) {
        this.costDetails = costDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return costDetails == null ? 0 : costDetails.size();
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
        CostDetailsHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cost_details, parent, false);
            holder = new CostDetailsHolder();
            holder.descText = (TextView) convertView.findViewById(R.id.cost_desc);
            holder.formulaText = (TextView) convertView.findViewById(R.id.cost_calc_fomula);
            holder.totalText = (TextView) convertView.findViewById(R.id.cost_total);
            // Captured once per inflated row, before any bean colour is applied, so it holds the
            // layout's own colour and can restore it on a row that earlier showed a bean colour.
            holder.defaultColor = holder.totalText.getCurrentTextColor();
            convertView.setTag(holder);
        } else {
            holder = (CostDetailsHolder) convertView.getTag();
        }
        CostDetailsBean bean = costDetails.get(position);
        holder.descText.setText(bean.getCostDesc());
        holder.formulaText.setText(bean.getCostCalcFomula());
        // The colour set next goes through Color.parseColor, which takes strings such as
        // "#FF0000"; a non-empty value it cannot parse throws IllegalArgumentException while the
        // row binds.
        holder.totalText.setText(bean.getCostTotal());
        // The total takes the bean's colour when it has one; a recycled row keeps the default.
        holder.totalText.setTextColor(TextUtils.isEmpty(bean.getColor())
                ? holder.defaultColor : Color.parseColor(bean.getColor()));
        return convertView;
    }

    /**
     * Travels with its row view as the tag; defaultColor belongs to that one view.
     */
    class CostDetailsHolder {

        private TextView descText;
        private TextView formulaText;
        private TextView totalText;
        private int defaultColor;

    }
}
