/*
 * Shows a list of optional fee rows with a name, a price formula, a price in yuan and a check box
 * taken from isSelect. Tapping the check area toggles the box right away and reports the change to
 * the listener as a cost increase or a cost reduction for the row's fee code. Unchecking code
 * "I1310" is the exception when it has a description: it records statistics events and asks for
 * confirmation first. Tapping a name opens a fixed fee-detail web page. The caller's list is kept
 * by reference, and updateFees refills it in place.
 */
package com.zendalia.qhzc.adapter;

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

import app.umeng.Statistics;
import cn.com.gallelia.fszl.url.WebUrls;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.HashMap;
import java.util.List;

import qhzc.zendalia.com.model.OptionalFeeListBean;
import app.util.DialogUtils;
import app.util.UrlUtils;

public class OptionalServiceListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    UpdateTotalPriceListener listener;
    List<OptionalFeeListBean> fees;

    public OptionalServiceListAdapter(Activity context, List<OptionalFeeListBean> fees, UpdateTotalPriceListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fees = fees;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Gives the list size, so an empty list shows no rows; a null list from the constructor
        // throws here.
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
            // Set only when the row is first inflated; a reused row keeps the position it was
            // created for.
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
        // The box is reset from isSelect on every bind. The click handler flips the box but never
        // writes isSelect, so unless the listener updates the bean, the next bind shows the old
        // state again.
        holder.checkBox.setChecked(bean.isSelect);
        // Made anew on each bind, so the captured holder and position match the item now shown.
        holder.checkContainer.setOnClickListener(new ClickHandler(holder, position) {
            @Override
            public void handleClick(View view, ViewHolder holder, int position) {
                OptionalFeeListBean bean = fees.get(position);
                if (holder.checkBox.isChecked()) {
                    // The confirmation applies only when the code equals "I1310" and the
                    // description is non-empty. With code "I1310" and an empty description, the
                    // else branch deselects at once.
                    if (TextUtils.equals(bean.getCode(), "I1310") && !TextUtils.isEmpty(bean.getDesc())) {
                        // 取消无忧服务前弹窗确认
                        Statistics.INSTANCE.shortRentOrderEvent(context, "worry_free_service_click");
                        // The box is unchecked and onReduceCost fires only inside this callback,
                        // so the box stays checked while the dialog is open and if the callback
                        // never runs. The cancel statistics event is also recorded only there.
                        DialogUtils.showNonCancelableTitledDialog(context, "无忧服务费", bean.getDesc(), "确定取消", "重新考虑", (dialog, v) -> {
                            Statistics.INSTANCE.shortRentOrderEvent(context, "worry_free_service_cancel");
                            holder.checkBox.setChecked(false);
                            listener.onReduceCost(position, bean.getCode());
                        }, null);
                    } else {
                        holder.checkBox.setChecked(false);
                        listener.onReduceCost(position, bean.getCode());
                    }
                } else {
                    // Selecting needs no confirmation: the box is checked first and the listener
                    // is told afterwards.
                    holder.checkBox.setChecked(true);
                    listener.onIncreaseCost(position, bean.getCode());
                }
            }
        });
        // Every row opens the same page; the tapped row and its bean are not used.
        holder.nameView.setOnClickListener(v -> openWebPage(v));
        return convertView;
    }

    private void openWebPage(View v) {
        Intent intent = new Intent(context, WebviewActivity.class);
        // The map stays empty, so appendParams gets no extra parameters for the fee-detail URL.
        HashMap<String, String> params = new HashMap<>();
        String reqUrl = UrlUtils.appendParams(WebUrls.carefreeFeeDetailUrl, params);
        // The built URL is passed to WebviewActivity under HTML_URL_KEY.
        intent.putExtra(Constans.HTML_URL_KEY, reqUrl);
        context.startActivity(intent);
    }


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
        // A null or empty argument leaves the rows unchanged. Otherwise the list given to the
        // constructor is cleared and refilled, so the caller's list changes too.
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
     * Called after the adapter has already changed the row's check box, with the position and the
     * fee code.
     */
    public interface UpdateTotalPriceListener {
        void onIncreaseCost(int position, String code);

        void onReduceCost(int position, String code);
    }
}
