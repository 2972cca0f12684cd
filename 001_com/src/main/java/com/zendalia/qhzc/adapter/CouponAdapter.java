/*
 * Renders the user's coupons as rows whose usage-rule text can be expanded and collapsed by
 * tapping the row. How the amount label is formatted depends on the coupon type and code, and the
 * row colors depend on status. Expanded rows are remembered in expandedPositions as position
 * strings, so getView can restore each row's state when views are recycled. The click listener
 * updates both the visible row and that list. A "BC" coupon's rule text is never shown.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.MyTicket;

public class CouponAdapter extends BaseAdapter {

    Context context;
    List<MyTicket.ModelBean.UserCouponListBean> coupons;
    /**
     * Holds the positions of expanded rows as strings. The entries refer to list positions, not to
     * coupons, so they follow the position if the list changes.
     */
    ArrayList<String> expandedPositions;

    public CouponAdapter(Context context, List<MyTicket.ModelBean.UserCouponListBean> coupons) {
        this.context = context;
        this.coupons = coupons;
        expandedPositions = new ArrayList<>();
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
    public View getView(final int position, View itemView, ViewGroup parent) {
        CouponViewHolder holder;
        if (itemView == null) {
            itemView = View.inflate(context, R.layout.view_discount, null);
            holder = new CouponViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (CouponViewHolder) itemView.getTag();
        }
        MyTicket.ModelBean.UserCouponListBean coupon = coupons.get(position);
        String couponCode = coupon.getCouponCode();
        String couponType = coupon.getCouponType();
        // Types "CX" and "BC" format the amount by code. "O1907" appends a percent sign, so 20
        // gives "20%". "O1908" wraps the amount in a day-count label. Any other code prefixes a
        // yuan sign, so 20 gives "¥20".
        if (TextUtils.equals(couponType, "CX") || TextUtils.equals(couponType, "BC")) {
            if (couponCode.equals("O1907")) {
                holder.moneyText.setText(coupon.getCouponMoney() + "%");
            } else if (couponCode.equals("O1908")) {
                holder.moneyText.setText("减免" + coupon.getCouponMoney() + "天");
            } else {
                holder.moneyText.setText("¥" + coupon.getCouponMoney());
            }
            holder.typeText.setText(coupon.getName());
            holder.descText.setText(coupon.getName());
            boolean isBCCoupon = coupon.getCouponType().equals("BC");
            // BC coupons hide the expand arrow, which matches the click handler ignoring them.
            holder.expandArrow.setVisibility(isBCCoupon ? View.GONE : View.VISIBLE);
        } else if (TextUtils.equals(couponType, "NC")) {
            holder.moneyText.setText("优惠劵");
            holder.typeText.setText("");
            holder.descText.setText(coupon.couponName);
            holder.expandArrow.setVisibility(View.VISIBLE);
        }

        holder.validityText.setText(coupon.getStaValidityDate() + " -- " + coupon.getEndValidityDate());

        // The rule text is cleared when there is no remark, so a recycled row does not show
        // another coupon's rules.
        if (!TextUtils.isEmpty(coupon.getRemark())) {
            holder.instructionView.setText("使用规则:\n\n" + coupon.getRemark());
        } else {
            holder.instructionView.setText("");
        }

        // Expansion is restored from expandedPositions rather than from the holder, because the
        // holder belongs to a recycled view and may describe another row.
        if (expandedPositions.contains(String.valueOf(position))) {
            holder.expanded = true;
            holder.instructionView.setVisibility(!coupon.getCouponType().equals("BC") ?
                    View.VISIBLE : View.GONE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);

        } else {
            holder.expanded = false;
            holder.instructionView.setVisibility(coupon.getCouponType().equals("BC") ?
                    View.GONE : View.GONE);
            holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
        }

        // The bounds are set explicitly because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws nothing for a drawable whose bounds are empty.
        Drawable drawable = context.getResources().getDrawable(
                holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.expandArrow.setCompoundDrawables(null, null, drawable, null);
        // A new listener is attached on every bind and captures this holder and position, so a
        // recycled view always toggles the coupon it currently shows.
        holder.discountLayout.setOnClickListener(new ExpandClickListener(holder, position) {
            @Override
            public void onToggle(View view, CouponViewHolder holder, int position) {
                // The toggle changes the row's views directly and updates expandedPositions
                // without calling notifyDataSetChanged. The next getView for this position then
                // reproduces the same state.
                if (!coupons.get(position).getCouponType().equals("BC")) {
                    if (holder.expanded) {
                        holder.expanded = false;
                        holder.instructionView.setVisibility(View.GONE);
                        holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
                        // Passing a String calls remove(Object), so the matching entry is deleted
                        // rather than the element at that index.
                        expandedPositions.remove(String.valueOf(position));
                    } else {
                        holder.expanded = true;
                        holder.instructionView.setVisibility(View.VISIBLE);
                        holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
                        expandedPositions.add(String.valueOf(position));
                    }
                    Drawable drawable = context.getResources().getDrawable(
                            holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.expandArrow.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });

        // Status "03" greys out the texts and shows the status label. Status "00" restores the
        // normal colors and hides the label with INVISIBLE, which keeps its space in the layout.
        if (TextUtils.equals(coupon.getStatus(), "03")) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_light));
            holder.expandArrow.setTextColor(ContextCompat.getColor(context, R.color.text_grey_light));
            holder.validityText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_light));
            holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_light));
        }
        if (TextUtils.equals(coupon.getStatus(), "00")) {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.descText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.expandArrow.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
            holder.validityText.setTextColor(ContextCompat.getColor(context, R.color.text_grey_medium));
            holder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.text_blue_medium));
        }
        return itemView;
    }

    /**
     * Holds the holder and position bound when the listener was created and passes them to
     * onToggle, so the anonymous subclass in getView acts on exactly that row.
     */
    abstract class ExpandClickListener implements View.OnClickListener {

        private CouponViewHolder holder;

        private int position;

        public ExpandClickListener(CouponViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        public abstract void onToggle(View view, CouponViewHolder holder, int position);

        @Override
        public void onClick(View v) {
            onToggle(v, holder, position);
        }
    }

    /**
     * Caches the views of one row together with its expanded flag. The flag is reset on every bind
     * from expandedPositions.
     */
    static class CouponViewHolder {
        boolean expanded = false;
        TextView moneyText;
        TextView validityText;
        TextView typeText;
        TextView descText;
        TextView instructionView;
        TextView expandArrow;
        TextView statusText;
        RelativeLayout discountLayout;

        public CouponViewHolder(View itemView) {
            moneyText = (TextView) itemView.findViewById(R.id.tv_ticket_money);
            validityText = (TextView) itemView.findViewById(R.id.tv_ticket_time);
            typeText = (TextView) itemView.findViewById(R.id.tv_ticket_type);
            discountLayout = (RelativeLayout) itemView.findViewById(R.id.discount_layout);
            descText = (TextView) itemView.findViewById(R.id.tv_ticket_desc);
            instructionView = (TextView) itemView.findViewById(R.id.instruction_view);
            expandArrow = (TextView) itemView.findViewById(R.id.tv_ticket_instruction);
            statusText = (TextView) itemView.findViewById(R.id.tv_ticket_status);
        }
    }
}
