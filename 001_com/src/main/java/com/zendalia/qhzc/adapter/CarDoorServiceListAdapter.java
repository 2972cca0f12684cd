package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.umeng.Statistics;

import app.util.DialogUtils;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * Shows optional service fees, one row each with name, pricing formula, total price in yuan and a
 * checkbox. A tap on the checkbox container flips the selection and reports it through
 * UpdateTotalPriceListener. Unchecking the fee with code I1310 and a description first asks for
 * confirmation in a dialog. A tap on the name opens the fee description rendered as HTML.
 * updateFees refills the list in place.
 */
public class CarDoorServiceListAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference. updateFees clears and refills it, so the caller sees
     * every change, and it must be a mutable list.
     */
    List<OptionalFeeListBean> fees;

    UpdateTotalPriceListener listener;

    private LayoutInflater inflater;
    Context context;

    public CarDoorServiceListAdapter(Activity context, List<OptionalFeeListBean> list, UpdateTotalPriceListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.fees = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Both branches give fees.size(); for example, an empty list gives 0 rows.
        return (fees.size() == 0) ? 0 : fees.size();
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
        ViewHolder viewHolder;
        // The holder is built only when a row is inflated. Recycled rows reuse the holder from the
        // view tag instead of calling findViewById again.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_optional_service,null);
            viewHolder.serviceName = convertView.findViewById(R.id.service_name);
            viewHolder.chargeText = convertView.findViewById(R.id.service_charge);
            viewHolder.priceView = convertView.findViewById(R.id.tv_optional_price);
            viewHolder.checkBox = convertView.findViewById(R.id.check_box);
            // The tag is set only at inflation, so on a recycled row it still holds that earlier
            // position.
            viewHolder.checkBox.setTag(position);
            viewHolder.checkContainer = convertView.findViewById(R.id.rl_check);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OptionalFeeListBean bean = fees.get(position);

        viewHolder.serviceName.setText(bean.getName());
        viewHolder.chargeText.setText(bean.getPriceCalcFomula());
        viewHolder.priceView.setText(bean.getTotalPrice() + "元");
        // The click handler below never writes isSelect, so rebinding a row shows whatever the
        // bean holds at that moment.
        viewHolder.checkBox.setChecked(bean.isSelect);

        // A new listener is attached on each bind and captures this holder and the current
        // position, so a recycled row reports the fee it now shows.
        viewHolder.checkContainer.setOnClickListener(new CheckItemClickListener(viewHolder, position) {
            @Override
            public void onCheckChanged(View view, ViewHolder holder, int position) {
                OptionalFeeListBean bean = fees.get(position);
                // The click lands on the container, so this is the state before the tap, and each
                // branch sets the opposite state itself.
                boolean isChecked = holder.checkBox.isChecked();
                if (isChecked) {
                    // Example: a checked I1310 row with a description stays checked and opens a
                    // non-cancelable dialog, and only the button given the callback deselects it.
                    // A checked I1310 row with an empty description deselects at once.
                    if (TextUtils.equals(bean.getCode(), "I1310") && !TextUtils.isEmpty(bean.getDesc())) {
                        Statistics.INSTANCE.shortRentOrderEvent(context, "worry_free_service_click");
                        DialogUtils.showNonCancelableTitledDialog(context, "无忧服务费", bean.getDesc(), "确定取消", "重新考虑", (dialog, dialogView) -> {
                            onCancelConfirmed(holder, position, bean, dialog, dialogView);
                        }, null);
                    } else {
                        holder.checkBox.setChecked(false);
                        listener.onDeselected(position, bean.getCode());
                    }
                } else {
                    holder.checkBox.setChecked(true);
                    listener.onSelected(position, bean.getCode());
                }
            }

            // Logs the cancel statistic, then deselects and notifies the listener exactly as the
            // direct path does.
            private void onCancelConfirmed(ViewHolder holder, int position, OptionalFeeListBean bean, CustomAlertDialog dialog, View dialogView) {
                Statistics.INSTANCE.shortRentOrderEvent(context, "worry_free_service_cancel");
                holder.checkBox.setChecked(false);
                listener.onDeselected(position, bean.getCode());
            }
        });

        CarDoorServiceListAdapter adapter = this;
        viewHolder.serviceName.setOnClickListener(view -> adapter.showDescDialog(bean, view));
        return convertView;
    }

    /**
     * The description is rendered as HTML in a dialog with a single button that has no callback.
     */
    private void showDescDialog(OptionalFeeListBean bean, View view) {
        new CustomAlertDialog.CustomAlertDialogBuilder(context)
                .setTitle(bean.getName())
                .setMessage(bean.getDesc())
                .setMessageHtml(true)
                .setRightButton("我知道了", null).create().show();
    }

    class ViewHolder {
      private  TextView serviceName;
      private TextView chargeText;
      private TextView descriptionView;
      private  TextView priceView;
      CheckBox checkBox;
      private FrameLayout checkContainer;
      private String code;
    }

    /**
     * checkbox选中处理
     */
    abstract class CheckItemClickListener implements View.OnClickListener {
        private CarDoorServiceListAdapter.ViewHolder holder;
        private int position;

        public CheckItemClickListener(CarDoorServiceListAdapter.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        /**
         * Forwards the holder and position fixed when this listener was made on bind.
         */
        @Override
        public void onClick(View view) {
            onCheckChanged(view, holder, position);
        }

        public abstract void onCheckChanged(View view, CarDoorServiceListAdapter.ViewHolder holder, int position);
    }

    /**
     * Called with the row position and fee code after the checkbox has been set: onSelected after
     * checking, onDeselected after unchecking.
     */
    public interface UpdateTotalPriceListener {
        public void onSelected(int position, String code);

        public void onDeselected(int position, String code);
    }

    /**
     * 刷新服务费列表
     *
     * @param newFees
     */
    public void updateFees(List<OptionalFeeListBean> newFees) {
        // A null or empty list is ignored and the current rows stay, so the list cannot be emptied
        // through this method.
        if(newFees == null || newFees.size() <= 0) return;

        this.fees.clear();
        this.fees.addAll(newFees);
        notifyDataSetChanged();
    }
}
