/*
 * Turns each coupon from the list given to setData into a row of the shared item_deposit_list
 * layout, reusing recycled rows; the list is held by reference and setData does not refresh the
 * view.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.MyCouponBean;

import java.util.List;

/**
 * Rows of the time-share coupons: the value, the name with its terms, and the last day.
 */
public class CouponAdapter extends BaseAdapter {
    private final Context context;
    private List<MyCouponBean> coupons;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyCouponBean> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A list that was never set, or was set to null, gives zero rows.
        return coupons == null ? 0 : coupons.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deposit_list, null);
        }
        // Fields are joined as text: couponMoney "10" shows "¥10", and the name and remark are
        // separated by one space; the date follows a fixed "valid until" label.
        MyCouponBean coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_money)).setText("¥" + coupon.getCouponMoney());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_state)).setText(coupon.getCouponName() + " " + coupon.getRemark());
        ((TextView) convertView.findViewById(R.id.tv_deposit_action_time)).setText("有效期至" + coupon.getEndValidityDate());
        return convertView;
    }
}
