/*
 * Shows selectable coupons whose row layout depends on the coupon type: "CX" and "BC" show an
 * amount formatted by coupon code, "NC" shows a fixed label, and any other type switches to a
 * second money layout filled from the parsed amount and condition. Selection lives in the caller's
 * selectedCoupons list and follows share rules: picking a coupon whose isShare is "0" clears all
 * others, and picking a shareable one drops a trailing non-shareable pick. Expanded panels are
 * tracked by position in expandedPositions. mode, set through setMode, picks the label in the
 * other-type branch, and only coupons with valid "1" can be picked.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CxCouponAdapter extends BaseAdapter {

    Context context;
    ArrayList<RentTrialResp.CxCouponListBean> coupons;
    ArrayList<RentTrialResp.CxCouponListBean> selectedCoupons;
    ArrayList<String> expandedPositions;
    /**
     * Read only while binding the other-type branch; setMode does not refresh the list, so call it
     * before rows are bound or follow it with notifyDataSetChanged.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Lists are held by reference, so selection changes here reach the caller's list directly.
     */
    public CxCouponAdapter(Context context, ArrayList<RentTrialResp.CxCouponListBean> coupons, ArrayList<RentTrialResp.CxCouponListBean> selectedCoupons) {
        this.context = context;
        this.coupons = coupons;
        this.selectedCoupons = selectedCoupons;
        expandedPositions = new ArrayList<>();
    }

    public List<RentTrialResp.CxCouponListBean> getSelectedCoupons() {
        return selectedCoupons;
    }

    @Override
    public int getCount() {
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CxCouponViewHolder holder;
        // Child lookups run once per inflated view; recycled views bring their holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_cash_coupon, null);
            holder = new CxCouponViewHolder();
            holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discount_layout);
            holder.moneyLayout = (LinearLayout) convertView.findViewById(R.id.money_layout);
            holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.desc_layout);
            holder.instructionLayout = (RelativeLayout) convertView.findViewById(R.id.instruction_layout);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_ticket_money);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_ticket_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_ticket_desc);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.instructionText = (TextView) convertView.findViewById(R.id.tv_ticket_instruction);
            holder.instructionView = (TextView) convertView.findViewById(R.id.instruction_view);
            holder.validText = (TextView) convertView.findViewById(R.id.tv_valid);
            holder.limitText = (TextView) convertView.findViewById(R.id.tv_limitMessage);


            holder.moneyLayoutNew = (LinearLayout) convertView.findViewById(R.id.money_layoutnew);
            holder.manMoneyText = (TextView) convertView.findViewById(R.id.tv_man_money);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.tv_ctype);
            holder.moneyValueText = (TextView) convertView.findViewById(R.id.tv_money222);
            holder.ms1Text = (TextView) convertView.findViewById(R.id.tv_ms1);
            holder.ms2Text = (TextView) convertView.findViewById(R.id.tv_ms2);
            holder.storeNameText = (TextView) convertView.findViewById(R.id.tv_shname);

            convertView.setTag(holder);
        } else {
            holder = (CxCouponViewHolder) convertView.getTag();
        }
        RentTrialResp.CxCouponListBean coupon = coupons.get(position);


        String couponCode = coupon.getCouponCode();
        String typeStr = coupon.getCouponType();

        //默认需要展示的View
        holder.moneyLayout.setVisibility(View.VISIBLE);
        // Every bind first restores the default layout, because a recycled view may still show the
        // second money layout, a store name or a hidden instruction label from an earlier coupon.
        holder.moneyText.setVisibility(View.VISIBLE);
        holder.moneyLayoutNew.setVisibility(View.GONE);
        holder.storeNameText.setVisibility(View.GONE);
        holder.instructionText.setVisibility(View.VISIBLE);
        // Cleared so types that never set it do not keep a previous coupon's name.
        holder.typeText.setText("");
        // TextUtils.equals accepts a null type, and such a coupon falls through to the last
        // branch.
        if (TextUtils.equals(typeStr, "CX") || TextUtils.equals(typeStr, "BC")) {
            //金额处理
            if (couponCode.equals("O1907")) {
                // In this branch couponCode must be non-null, since equals is called on it. Code
                // O1907 shows the money with a percent sign, O1908 wraps it in fixed text, and any
                // other code gets a currency prefix, so money 20 reads ¥20.
                String moneyStr = coupon.getCouponMoney() + "%";
                holder.moneyText.setText(moneyStr);
            } else if (couponCode.equals("O1908")) {
                String moneyStr = "减免" + coupon.getCouponMoney() + "天";
                holder.moneyText.setText(moneyStr);
            } else {
                String moneyStr = "¥" + coupon.getCouponMoney();
                holder.moneyText.setText(moneyStr);
            }

            holder.typeText.setText(coupon.getName());
            holder.descText.setText(coupon.getName());
            // BC coupons hide the instruction label; getCouponType is non-null here because the
            // branch matched.
            holder.instructionText.setVisibility(coupon.getCouponType().equals("BC") ? View.GONE : View.VISIBLE);

        } else if (TextUtils.equals(typeStr, "NC")) {
            // Only a fixed label replaces the amount, and typeText stays empty from the reset
            // above.
            holder.moneyText.setText("优惠劵");
            holder.descText.setText(coupon.getName());
        } else {
            // If money or condition is null or not numeric, parseDouble throws and the catch skips
            // every later step. The row then keeps the default layout with only the name set, plus
            // the parsed money if only the condition failed.
            try {
                holder.descText.setText(coupon.getName());
                holder.moneyValueText.setText(StringUtils.delMoreZero(Double.parseDouble(coupon.getCouponMoney())));
                holder.manMoneyText.setText("满" + StringUtils.delMoreZero(Double.parseDouble(coupon.getCouponCondition())));
                // With mode 201, the store name is shown when present and one fixed label is used;
                // any other mode gets the other label.
                if (mode == 201) {
                    if (!TextUtils.isEmpty(coupon.getStoreName())) {
                        holder.storeNameText.setVisibility(View.VISIBLE);
                        holder.storeNameText.setText(coupon.getStoreName());
                    }
                    holder.typeLabel.setText("商户券");
                } else {
                    holder.typeLabel.setText("平台券");

                }
                // Reached only when both values parsed, so the second money layout replaces the
                // first.
                holder.moneyLayout.setVisibility(View.GONE);
                holder.moneyText.setVisibility(View.GONE);
                holder.moneyLayoutNew.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }


        }

        holder.timeText.setText("有效期:" + coupon.getStaValidityDate() + " -- " + coupon.getEndValidityDate());

        //使用条件文案
        if (!TextUtils.isEmpty(coupon.getLimitMessage())) {
            holder.limitText.setText(coupon.getLimitMessage());
        } else {
            // Cleared when empty so a recycled row never keeps an earlier coupon's condition text.
            holder.limitText.setText("");
        }

        //使用规则
        if (!TextUtils.isEmpty(coupon.getRemark())) {
            // The remark is shown under a fixed heading followed by a blank line; an empty remark
            // leaves the panel text empty.
            holder.instructionView.setText("使用规则:\n\n" + coupon.getRemark());
        } else {
            holder.instructionView.setText("");
        }

        // Expanded state comes from expandedPositions, not from the recycled holder. A BC coupon
        // keeps its panel hidden even when its position is recorded, and collapsed rows hide it
        // for every type.
        if (expandedPositions.contains(String.valueOf(position))) {
            holder.expanded = true;
            holder.instructionView.setVisibility(coupon.getCouponType().equals("BC") ? View.GONE : View.VISIBLE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
        } else {
            holder.expanded = false;
            holder.instructionView.setVisibility(coupon.getCouponType().equals("BC") ? View.GONE : View.GONE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
        }

        // setCompoundDrawables uses the drawable's current bounds, so they are set from its
        // minimum size first; without them the arrow would draw at no size.
        Drawable drawable = context.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
        // Set the bounds of the drawable object
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Apply compound drawables
        holder.instructionText.setCompoundDrawables(null, null, drawable, null);

        // Tapping the header toggles the panel for any type except BC; the new listener made on
        // each bind carries this row's holder and position.
        holder.discountLayout.setOnClickListener(new CxCouponClickListener(holder, position) {
            @Override
            public void handleClick(View v, CxCouponViewHolder holder, int pos) {

                if (!coupons.get(pos).getCouponType().equals("BC")) {
                    if (holder.expanded) {
                        holder.expanded = false;
                        holder.instructionView.setVisibility(View.GONE);
                        holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
                        expandedPositions.remove(String.valueOf(pos));
                    } else {
                        holder.expanded = true;
                        holder.instructionView.setVisibility(View.VISIBLE);
                        holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
                        expandedPositions.add(String.valueOf(pos));
                    }

                    Drawable drawable = context.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
                    // Set the bounds of the drawable object
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Apply compound drawables
                    holder.instructionText.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });

        // The checkbox starts unchecked and is checked on the first selected entry whose money and
        // sequence equal this coupon's. That entry is swapped for this list's object and moved to
        // the end. The swap lets the uncheck path's remove find it and also changes which entry
        // counts as last in the share check below.
        holder.checkBox.setChecked(false);
        for (int i = 0; i < selectedCoupons.size(); i++) {
            RentTrialResp.CxCouponListBean _coupon = selectedCoupons.get(i);
            if (_coupon.getCouponMoney().equals(coupon.getCouponMoney())
                    && _coupon.getCouponSeq().equals(coupon.getCouponSeq())) {
                holder.checkBox.setChecked(true);
                selectedCoupons.remove(i);
                selectedCoupons.add(coupon);
                break;
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        holder.descLayout.setOnClickListener(new CxCouponClickListener(holder, position) {
            @Override
            public void handleClick(View v, CxCouponViewHolder holder, int pos) {
                // The box is flipped first, and its new state chooses between adding under the
                // share rules and removing.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {

                    RentTrialResp.CxCouponListBean coupon = coupons.get(pos);
                    // Example: with selection [A] where A.isShare is "0", tapping B with "1"
                    // clears A and leaves [B]; tapping C with "1" then gives [B, C]; tapping D
                    // with "0" gives [D]. notifyDataSetChanged redraws the other rows so their
                    // checkboxes drop any cleared coupons.
                    if (TextUtils.equals(coupon.isShare, "0")) {
                        // A non-shareable coupon replaces the whole selection
                        selectedCoupons.clear();
                        selectedCoupons.add(coupon);
                        notifyDataSetChanged();

                    } else {
                        // Drop a previously selected non-shareable coupon before adding
                        if (selectedCoupons.size() > 0 && TextUtils.equals(selectedCoupons.get(selectedCoupons.size() - 1).isShare, "0")) {
                            selectedCoupons.clear();
                        }
                        selectedCoupons.add(coupon);
                        notifyDataSetChanged();
                    }
                } else {
                    // Unchecking needs no redraw, since only this row's box changes; remove relies
                    // on the stored instance matching coupons.get(pos).
                    selectedCoupons.remove(coupons.get(pos));
                }
            }
        });

        // Only the exact string "1" enables a coupon. Null, "0" or any other value greys every
        // amount and text view, swaps the checkbox for the validity label and disables descLayout
        // so the coupon cannot be picked.
        if (TextUtils.equals(coupon.getValid(), "1")) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.validText.setVisibility(View.GONE);
            holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_base));
            holder.moneyValueText.setTextColor(ContextCompat.getColor(context, R.color.color_base));
            holder.manMoneyText.setTextColor(ContextCompat.getColor(context, R.color.color_base));
            holder.ms1Text.setTextColor(ContextCompat.getColor(context, R.color.color_base));
            holder.ms2Text.setTextColor(ContextCompat.getColor(context, R.color.color_base));

            holder.descText.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            holder.limitText.setTextColor(ContextCompat.getColor(context, R.color.color_black));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.color_grey));
            holder.instructionText.setTextColor(ContextCompat.getColor(context, R.color.color_grey));
            holder.descLayout.setEnabled(true);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.validText.setVisibility(View.VISIBLE);
            holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.moneyValueText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.manMoneyText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.ms1Text.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.ms2Text.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));

            holder.descText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.limitText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.instructionText.setTextColor(ContextCompat.getColor(context, R.color.color_grey_light));
            holder.descLayout.setEnabled(false);
        }
        return convertView;
    }

    /**
     * Hands the holder and position captured at bind time to handleClick, so each handler acts on
     * the row the view showed when it was bound.
     */
    abstract class CxCouponClickListener implements View.OnClickListener {

        private CxCouponViewHolder holder;
        private int position;

        public CxCouponClickListener(CxCouponViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(v, holder, position);
        }

        public abstract void handleClick(View view, CxCouponAdapter.CxCouponViewHolder holder, int position);
    }

    /**
     * Child views of one row: the first money layout used by CX, BC and NC coupons, the second one
     * with amount, condition, label and store name for other types, and the expanded flag of the
     * current bind.
     */
    static class CxCouponViewHolder {
        RelativeLayout discountLayout;
        private LinearLayout moneyLayout;
        private RelativeLayout descLayout;
        private RelativeLayout instructionLayout;
        private TextView moneyText;
        private TextView timeText;
        private TextView typeText;
        private TextView descText;
        CheckBox checkBox;
        TextView instructionView;
        TextView instructionText;
        private TextView validText;
        private TextView limitText;

        private LinearLayout moneyLayoutNew;
        private TextView manMoneyText;
        private TextView typeLabel;

        private TextView moneyValueText;
        private TextView ms1Text;
        private TextView ms2Text;

        private TextView storeNameText;

        boolean expanded = false;
    }
}
