/*
 * Shows a list of optional fee rows, each with a name, a price formula, a price in yuan and a
 * check box taken from the row's isSelect flag. Tapping the check area does not toggle the box
 * itself: it asks the listener to select or deselect the row's fee code and hands over the row's
 * CheckBox, so the listener decides what changes. Tapping the name opens a dialog with the fee
 * description rendered as HTML. The adapter keeps the caller's list by reference, and updateFees
 * refills that same list in place.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class OptionalChangeOrderServiceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    UpdateTotalPriceListener listener;
    List<OptionalFeeListBean> fees;

    public OptionalChangeOrderServiceListAdapter(Activity context, List<OptionalFeeListBean> fees, UpdateTotalPriceListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fees = fees;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Gives the list size, so an empty list shows no rows; a null list passed to the
        // constructor throws here.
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
            // The tag is set only when the row is first inflated, so a reused row keeps the
            // position it was created for.
            holder.checkBox.setTag(position);
            holder.checkContainer = (FrameLayout) convertView.findViewById(R.id.rl_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OptionalFeeListBean bean = fees.get(position);
        holder.nameView.setText(bean.getName());
        holder.chargeView.setText(bean.getPriceCalcFomula());
        holder.priceView.setText(bean.getTotalPrice() + "元");
        // The box is reset from the bean on every bind, so a recycled row shows the state of the
        // item it now holds.
        holder.checkBox.setChecked(bean.isSelect);
        // A new handler is made on each bind and captures the current holder and position, so a
        // reused row's tap refers to the item it now shows.
        holder.checkContainer.setOnClickListener(new ClickHandler(holder, position) {
            @Override
            public void handleClick(View view, ViewHolder holder, int position) {
                OptionalFeeListBean bean = fees.get(position);
                // The branch reads the box's current state, not bean.isSelect; the adapter never
                // changes the box here, so it stays as it is unless the listener changes it.
                if (holder.checkBox.isChecked()) {
                    listener.onServiceDeselected(position, bean.getCode(), holder.checkBox);
                } else {
                    listener.onServiceSelected(position, bean.getCode(), holder.checkBox);
                }
            }
        });
        // The bean captured at bind time supplies the dialog's title and description.
        holder.nameView.setOnClickListener(v -> showDetailDialog(bean, v));
        return convertView;
    }

    private void showDetailDialog(OptionalFeeListBean bean, View v) {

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
     * Carries the holder and position from bind time to handleClick, so the subclass gets the
     * row's context without reading it from the clicked view.
     */
    abstract class ClickHandler implements View.OnClickListener {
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
     * 刷新列表
     */
    public void updateFees(List<OptionalFeeListBean> fees) {
        // A null or empty argument is ignored and the current rows stay, so this method cannot
        // clear the list. Otherwise the list given to the constructor is cleared and refilled, so
        // the caller's list changes too.
        if (fees != null && fees.size() > 0) {
            this.fees.clear();
            this.fees.addAll(fees);
            this.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        private TextView nameView;
        private TextView chargeView;
        private TextView priceView;
        CheckBox checkBox;
        private TextView extraView;
        private FrameLayout checkContainer;
        private String label;
    }

    /**
     * Receives the position, the fee code and the row's CheckBox; the adapter never writes the
     * check state or isSelect for these calls.
     */
    public interface UpdateTotalPriceListener {
        void onServiceSelected(int position, String code, CheckBox checkBox);

        void onServiceDeselected(int position, String code, CheckBox checkBox);
    }
}
