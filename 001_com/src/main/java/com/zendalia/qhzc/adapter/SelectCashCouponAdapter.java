/*
 * Lists cash coupons in a ListView, one row per coupon, with the amount, name, validity period, a
 * checkbox and an expandable instruction area. The selection list passed in is shared with the
 * caller and changed in place. Binding checks a row when a selected coupon matches it by amount
 * and sequence number, and tapping the description area toggles the checkbox and adds or removes
 * that coupon. Expanded rows are remembered by position in mExpandItems, so recycled views get the
 * right state back. Coupons whose valid flag is "0" are shown greyed out, lose their checkbox and
 * cannot be tapped.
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

/**
 * @description :选择现金券adapter
 */

public class SelectCashCouponAdapter extends BaseAdapter {
    /**
     * A null list gives a count of 0, so the ListView asks for no rows.
     */
    ArrayList<RentTrialResp.CouponListBean> mUserCouponList;
    /**
     * This is the same list object the caller passed in, so every add and remove made here is
     * visible to the caller, and getSeletCoupon returns it.
     */
    ArrayList<RentTrialResp.CouponListBean> mSelectedItems;
    /**
     * Holds the positions of expanded rows as decimal strings, such as "3". Because they are
     * strings, remove(String.valueOf(item)) removes by value; an int argument would call the
     * remove-by-index overload instead.
     */
    ArrayList<String> mExpandItems;
    Context mContext;

    public SelectCashCouponAdapter(Context context, ArrayList<RentTrialResp.CouponListBean> couponList, ArrayList<RentTrialResp.CouponListBean> selectedItems) {
        this.mContext = context;
        this.mUserCouponList = couponList;
        this.mSelectedItems = selectedItems;
        mExpandItems = new ArrayList<>();
    }

    /**
     * Returns the live shared list itself, so later taps keep changing what the caller holds.
     */
    public List<RentTrialResp.CouponListBean> getSeletCoupon() {
        return mSelectedItems;
    }

    @Override
    public int getCount() {
        int count = mUserCouponList != null ? mUserCouponList.size() : 0;
        return count;
    }

    @Override
    public Object getItem(int i) {
        return mUserCouponList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only when the ListView has no recycled view to offer;
        // otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_cash_coupon, null);
            viewHolder = new ViewHolder();
            viewHolder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discount_layout);
            viewHolder.moneyLayout = (LinearLayout) convertView.findViewById(R.id.money_layout);
            viewHolder.descLayout = (RelativeLayout) convertView.findViewById(R.id.desc_layout);
            viewHolder.instructionLayout = (RelativeLayout) convertView.findViewById(R.id.instruction_layout);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_ticket_money);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_ticket_time);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_ticket_desc);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.tvInstruction = (TextView) convertView.findViewById(R.id.tv_ticket_instruction);
            viewHolder.instruction = (TextView) convertView.findViewById(R.id.instruction_view);
            viewHolder.tvValid = (TextView) convertView.findViewById(R.id.tv_valid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RentTrialResp.CouponListBean couponListBean = mUserCouponList.get(i);
        viewHolder.tvMoney.setText("¥" + couponListBean.getCouponMoney());
        viewHolder.tvType.setText(couponListBean.getName());
        viewHolder.tvDesc.setText(couponListBean.getName());
        viewHolder.tvTime.setText("有效期:" + couponListBean.getStaValidityDate() + " -- " + couponListBean.getEndValidityDate());

        // The checkbox is cleared first because a recycled view may still carry the check from a
        // row it showed earlier.
        viewHolder.cbSelect.setChecked(false);
        // Rows match a selected coupon by equal couponMoney and couponSeq, not by object identity,
        // so every selected entry needs non-null values for both. On a match, the stored entry is
        // swapped for this row's object and the loop stops. This makes the description click later
        // add or remove that same object. For example, if the selection holds money "10" and seq
        // "A1", a row with the same two values gets checked.
        for (int j = 0; j < mSelectedItems.size(); j++) {
            RentTrialResp.CouponListBean selectCoupon = mSelectedItems.get(j);
            boolean checked = selectCoupon.getCouponMoney().equals(couponListBean.getCouponMoney()) && selectCoupon.getCouponSeq().equals(couponListBean.getCouponSeq());
            viewHolder.cbSelect.setChecked(checked);
            if (checked) {
                mSelectedItems.remove(j);
                mSelectedItems.add(couponListBean);
                break;
            }

        }

        //Set an expand status for an item in the list
        if (mExpandItems.contains(String.valueOf(i))) {
            // The state is restored from mExpandItems rather than from the holder's flag, since
            // that flag may belong to a different position after recycling.
            viewHolder.expanded = true;
            viewHolder.instruction.setVisibility(View.VISIBLE);
            viewHolder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
        } else {
            viewHolder.expanded = false;
            viewHolder.instruction.setVisibility(View.GONE);
            viewHolder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
        }

        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without bounds. The collapse icon shows when the row is expanded
        // and the expand icon when it is not.
        Drawable drawable = mContext.getResources().getDrawable(viewHolder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.tvInstruction.setCompoundDrawables(null, null, drawable, null);

        // A new listener is attached on each bind, capturing this holder and position, so a
        // recycled view always reports the position it currently shows.
        viewHolder.instructionLayout.setOnClickListener(new MyOnClickListener(viewHolder, i) {
            @Override
            public void onClick(View v, ViewHolder holder, int item) {
                //更改状态
                if (holder.expanded) {
                    holder.expanded = false;
                    holder.instruction.setVisibility(View.GONE);
                    holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
                    // Toggling the view, the flag and the stored position together keeps the row
                    // right when it is rebound later.
                    mExpandItems.remove(String.valueOf(item));
                } else {
                    holder.expanded = true;
                    holder.instruction.setVisibility(View.VISIBLE);
                    holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
                    //Save the expanded item
                    mExpandItems.add(String.valueOf(item));
                }
                // Repeats the icon update from bind time so the arrow follows the new state at
                // once.
                Drawable drawable = mContext.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvInstruction.setCompoundDrawables(null, null, drawable, null);

            }
        });

        viewHolder.descLayout.setOnClickListener(new MyOnClickListener(viewHolder, i) {
            @Override
            public void onClick(View v, ViewHolder holder, int item) {
                // The checkbox is toggled first and its new state is read back. Checked adds this
                // row's coupon object to the shared list; unchecked removes it by equals.
                holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
                if (holder.cbSelect.isChecked()) {
                    mSelectedItems.add(mUserCouponList.get(item));
                } else {
                    mSelectedItems.remove(mUserCouponList.get(item));
                }
            }
        });
        // The instruction row is set to GONE on every bind, after its state and listener have been
        // applied.
        viewHolder.instructionLayout.setVisibility(View.GONE);

        // TextUtils.equals treats null as unequal to "0", so coupons with no flag show as
        // selectable. Disabling descLayout stops taps from toggling selection on invalid coupons.
        // Both branches set every property so that recycled rows do not keep the other state's
        // colours or visibility.
        if (TextUtils.equals(couponListBean.getValid(), "0")) {
            viewHolder.cbSelect.setVisibility(View.GONE);
            viewHolder.tvValid.setVisibility(View.VISIBLE);
            viewHolder.tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_light));
            viewHolder.tvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_light));
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_light));
            viewHolder.descLayout.setEnabled(false);
        } else {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
            viewHolder.tvValid.setVisibility(View.GONE);
            viewHolder.tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.text_blue_medium));
            viewHolder.tvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_medium));
            viewHolder.descLayout.setEnabled(true);
        }
        return convertView;
    }

    /**
     * Stored in each row view's tag. The expanded flag belongs to the view, not to the position,
     * which is why bind refreshes it from mExpandItems.
     */
    static class ViewHolder {
        RelativeLayout discountLayout;
        private LinearLayout moneyLayout;
        private RelativeLayout descLayout;
        private RelativeLayout instructionLayout;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvType;
        private TextView tvDesc;
        private TextView tvValid;
        CheckBox cbSelect;
        TextView tvInstruction;
        TextView instruction;
        boolean expanded = false;
    }

    /**
     * Passes the holder and position captured at construction into the abstract three-argument
     * onClick. As a non-static inner class, its anonymous subclasses can reach the adapter's lists
     * and context.
     */
    abstract class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private int mPosition;

        public MyOnClickListener(ViewHolder viewHolder, int position) {
            this.mViewHolder = viewHolder;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder, mPosition);
        }

        public abstract void onClick(View v, ViewHolder holder, int position);
    }


}
