/*
 * Shows a list of coupons with a checkbox each and keeps the user's picks in a selectedCoupons
 * list that the caller supplies and reads back through getSelectedCoupons. Each bind fills the
 * texts from the coupon and checks the box by matching against selectedCoupons on money and
 * sequence. It then restores the expanded look from expandedPositions and attaches fresh click
 * listeners tied to that row's holder and position. Coupons whose valid flag is "0" are greyed out
 * and cannot be toggled.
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

import java.util.ArrayList;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {

    Context context;
    ArrayList<RentTrialResp.CouponListBean> coupons;
    ArrayList<RentTrialResp.CouponListBean> selectedCoupons;
    /**
     * Positions of rows whose instructions are expanded, stored as strings; this outlives view
     * recycling, while the holder's expanded flag only describes the current bind.
     */
    ArrayList<String> expandedPositions;

    /**
     * Both lists are stored by reference, so selection changes made here show up in the caller's
     * own list.
     */
    public CouponSelectAdapter(Context context, ArrayList<RentTrialResp.CouponListBean> coupons, ArrayList<RentTrialResp.CouponListBean> selectedCoupons) {
        this.context = context;
        this.coupons = coupons;
        this.selectedCoupons = selectedCoupons;
        expandedPositions = new ArrayList<>();
    }

    public List<RentTrialResp.CouponListBean> getSelectedCoupons() {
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
        CouponViewHolder holder;
        // A recycled view already carries its holder in the tag, so the child lookups happen once
        // per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_cash_coupon, null);
            holder = new CouponViewHolder();
            holder.discountLayout = (RelativeLayout)convertView.findViewById(R.id.discount_layout);
            holder.moneyLayout = (LinearLayout)convertView.findViewById(R.id.money_layout);
            holder.descLayout = (RelativeLayout)convertView.findViewById(R.id.desc_layout);
            holder.instructionLayout = (RelativeLayout)convertView.findViewById(R.id.instruction_layout);
            holder.moneyText = (TextView)convertView.findViewById(R.id.tv_ticket_money);
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_ticket_time);
            holder.typeText = (TextView)convertView.findViewById(R.id.tv_ticket_type);
            holder.descText = (TextView)convertView.findViewById(R.id.tv_ticket_desc);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.instructionText = (TextView)convertView.findViewById(R.id.tv_ticket_instruction);
            holder.instructionView = (TextView)convertView.findViewById(R.id.instruction_view);
            holder.validText = (TextView)convertView.findViewById(R.id.tv_valid);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder)convertView.getTag();
        }
        RentTrialResp.CouponListBean coupon = coupons.get(position);
        holder.moneyText.setText("¥" + coupon.getCouponMoney());
        holder.typeText.setText(coupon.getName());
        holder.descText.setText(coupon.getName());
        holder.timeText.setText("有效期:" + coupon.getStaValidityDate() + " -- " + coupon.getEndValidityDate());

        // Unchecked first so a recycled row never keeps a previous coupon's check. The loop then
        // checks it on the first selected entry whose money and sequence both equal this coupon's;
        // it uses equals, so both getters must be non-null on selected entries.
        holder.checkBox.setChecked(false);
        for (int i = 0;i < selectedCoupons.size();i ++) {
            RentTrialResp.CouponListBean _coupon = selectedCoupons.get(i);
            if (_coupon.getCouponMoney().equals(coupon.getCouponMoney())
                    && _coupon.getCouponSeq().equals(coupon.getCouponSeq())) {
                holder.checkBox.setChecked(true);
                // The matched entry is swapped for this list's own object and moved to the end, so
                // the uncheck handler's remove of coupons.get(pos) finds the very instance stored;
                // for example, [X, Y] where Y matches this row becomes [X, row object].
                selectedCoupons.remove(i);
                selectedCoupons.add(coupon);
                break;
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        // Restores the expanded look from expandedPositions, because the holder may have been
        // showing a different row before.
        if (expandedPositions.contains(String.valueOf(position))) {
            holder.expanded = true;
            holder.instructionView.setVisibility(View.VISIBLE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
        } else {
            holder.expanded = false;
            holder.instructionView.setVisibility(View.GONE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow has zero size.
        Drawable drawable = context.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand );
        // Set the bounds of the drawable object
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Apply compound drawables
        holder.instructionText.setCompoundDrawables(null, null, drawable, null);

        // Each bind installs a new listener holding this holder and position, so a recycled view
        // always acts on the row it currently shows.
        holder.instructionLayout.setOnClickListener(new CouponClickListener(holder, position) {
            @Override
            public void handleClick(View v, CouponViewHolder holder, int pos) {
                // Flipping updates the view at once and records or drops the position, so later
                // binds reapply the same state.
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

                Drawable drawable = context.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand );
                // Set the bounds of the drawable object
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Apply compound drawables
                holder.instructionText.setCompoundDrawables(null, null, drawable, null);
            }
        });

        holder.descLayout.setOnClickListener(new CouponClickListener(holder, position) {
            @Override
            public void handleClick(View v, CouponViewHolder holder, int pos) {
                // Tapping the description area flips the checkbox, and the new state decides
                // whether the coupon is appended to selectedCoupons or removed from it. The remove
                // relies on equals, which the swap during binding lines up with the listed object.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    selectedCoupons.add(coupons.get(pos));
                } else {
                    selectedCoupons.remove(coupons.get(pos));
                }
            }
        });
        holder.instructionLayout.setVisibility(View.GONE);

        // Only the exact string "0" marks a coupon unusable; null or any other value leaves it
        // enabled. Disabling descLayout also blocks the selection toggle, and the checkbox gives
        // way to the validity text.
        if (TextUtils.equals(coupon.getValid(),"0")) {
            holder.checkBox.setVisibility(View.GONE);
            holder.validText.setVisibility(View.VISIBLE);
            holder.moneyText.setTextColor(ContextCompat.getColor(context,R.color.text_grey_light));
            holder.descText.setTextColor(ContextCompat.getColor(context,R.color.text_grey_light));
            holder.timeText.setTextColor(ContextCompat.getColor(context,R.color.text_grey_light));
            holder.descLayout.setEnabled(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.validText.setVisibility(View.GONE);
            holder.moneyText.setTextColor(ContextCompat.getColor(context,R.color.text_blue_medium));
            holder.descText.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            holder.timeText.setTextColor(ContextCompat.getColor(context,R.color.text_grey_medium));
            holder.descLayout.setEnabled(true);
        }
        return convertView;
    }

    /**
     * Lets each row's handler receive the holder and position captured when the listener was made,
     * instead of reading them from the clicked view.
     */
    abstract class CouponClickListener implements View.OnClickListener {

        private CouponViewHolder holder;
        private int position;

        public CouponClickListener(CouponViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleClick(v, holder, position);
        }

        public abstract void handleClick(View view, CouponViewHolder holder, int position);
    }

    /**
     * Cached child views of one row, plus the expanded flag for the coupon it currently shows.
     */
    static class CouponViewHolder {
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
        boolean expanded = false;
    }
}
