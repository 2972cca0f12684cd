/*
 * Shows rented fee rows as a read-only list: each row has a name, a price formula and a price in
 * yuan, and its check box is always checked and not clickable. Tapping a name opens a dialog with
 * the fee description rendered as HTML. A null list becomes an empty one, so the row count is 0.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.RentFeeBean;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class ReletOptionalServiceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private UpdateTotalPriceListener listener;
    private List<RentFeeBean> fees;

    public ReletOptionalServiceListAdapter(Activity context, List<RentFeeBean> fees, UpdateTotalPriceListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.fees = fees;
        // Replacing null with an empty list lets getCount and getItem run without a null check.
        if (this.fees == null) {
            this.fees = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fees.size() == 0 ? 0 : fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_optional_service, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.service_name);
            holder.chargeView = (TextView) convertView.findViewById(R.id.service_charge);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_optional_price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            // Set only when the row is first inflated, so a reused row keeps the position it was
            // created for.
            holder.checkBox.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RentFeeBean bean = fees.get(position);
        holder.nameView.setText(bean.getName());
        holder.chargeView.setText(bean.getPriceCalcFomula());
        holder.priceView.setText(bean.getTotalPrice() + "元");
        // Always checked, whatever the bean holds, so every listed fee shows as included.
        holder.checkBox.setChecked(true);
        // With clicks off, tapping the box does not toggle it.
        holder.checkBox.setClickable(false);
        // The bean captured at bind time gives the dialog's title and description.
        holder.nameView.setOnClickListener(v -> showDetailDialog(bean, v));
        return convertView;
    }

    private void showDetailDialog(RentFeeBean bean, View v) {
        // The description is rendered as HTML, and the right button has no click handler.
        CustomAlertDialog alertDialog = new CustomAlertDialog.CustomAlertDialogBuilder(context)
                .setTitle(bean.getName())
                .setMessage(bean.getDesc())
                .setMessageHtml(true)
                .setRightButton("我知道了", null)
                .create();
        alertDialog.show();
    }


    /**
     * Carries the holder and position from bind time to handleClick.
     */
    private abstract class ClickHandler implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public ClickHandler(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(v, holder, position);
        }

        public abstract void handleClick(View v, ViewHolder holder, int position);
    }


    /**
     * Cached in the row's tag so a reused row skips findViewById.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView chargeView;
        private TextView priceView;
        private CheckBox checkBox;
        private TextView extraView;
        private String label;
    }

    public interface UpdateTotalPriceListener {
        void onServiceSelected(int position, String code);

        void onServiceDeselected(int position, String code);
    }
}
