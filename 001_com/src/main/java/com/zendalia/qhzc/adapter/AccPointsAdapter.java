/*
 * Shows a list of points transactions, one row per item in the list passed to the constructor.
 * getView reuses a recycled row's holder from its tag, or inflates a new row and attaches a holder
 * to it. It then fills in the name, the time and a signed amount. Only the amount's styling
 * depends on the transaction type.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AccPointsResp;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.List;

/**
 * 积分
 */

public class AccPointsAdapter extends BaseAdapter {
    private Context context;
    /**
     * These are scratch strings rewritten on every getView call, so they only ever hold the values
     * of the row bound last.
     */
    private String incomeText;
    private String expenseText;
    private List<AccPointsResp.IntegralOrderListBean> items;

    public AccPointsAdapter(Context context, List<AccPointsResp.IntegralOrderListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccPointsAdapter.AccPointsHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_accumulate_point, null);
            holder = new AccPointsAdapter.AccPointsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccPointsAdapter.AccPointsHolder) convertView.getTag();
        }

        // getCount reports 0 for a null list, so getView runs only when items holds at least
        // position + 1 entries.
        AccPointsResp.IntegralOrderListBean item = items.get(position);
        holder.nameView.setText(item.transActionText);
        holder.dateView.setText(item.transTime);
        incomeText = "+ " + item.transCount;
        expenseText = "- " + item.transCount;

        // A transType of "01" shows the plain "+ " text. Any other value shows the "- " text run
        // through StringUtils.colorText with the grey resource. For example, transCount 20 with
        // type "02" gives a grey "- 20".
        holder.valueView.setText(item.transType.equals("01") ? incomeText :
                StringUtils.colorText(context, expenseText, expenseText, R.color.text_grey_medium));

        return convertView;
    }

    /**
     * Looks up the three row views once per inflated row and is kept in the row's tag for reuse.
     */
    private static class AccPointsHolder {
        TextView nameView; // 积分名称
        TextView dateView; // 日期
        TextView valueView; // 积分

        public AccPointsHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.acc_points_name);
            dateView = (TextView) convertView.findViewById(R.id.acc_points_date_time);
            valueView = (TextView) convertView.findViewById(R.id.acc_points_value);
        }
    }

}
