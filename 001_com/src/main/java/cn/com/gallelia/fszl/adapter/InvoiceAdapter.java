/*
 * Binds a caller-owned list of invoice order entries to list rows, reusing row views through a
 * ViewHolder kept in each view's tag. Each row's select icon mirrors the entry's isSelect flag,
 * but the adapter never changes that flag itself. Tapping the icon hands the adapter, position and
 * entry to the listener set by setOnSelectedClickListener. Tapping the order number opens that
 * order's details through InteractiveUtils. Business type codes choose a label, or hide the label
 * for unknown codes.
 */
package cn.com.gallelia.fszl.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.globle.InteractiveUtils;

import java.util.List;

import qhzc.zendalia.com.model.InvoiceListResp;

public class InvoiceAdapter extends BaseAdapter {
    /**
     * Kept by reference and never null-checked, so it must be non-null before getCount runs.
     */
    private List<InvoiceListResp.ListBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setOnSelectedClickListener is called; taps on the icon do nothing while it
     * is null.
     */
    private OnSelectedClickListener listener;

    public InvoiceAdapter(Context context, List<InvoiceListResp.ListBean>list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and have their children looked up; recycled rows take their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fs_item_invoice_list2, parent, false);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_order_select);
            holder.carName = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.startLocation = (TextView) convertView.findViewById(R.id.tv_start_location);
            holder.endLocation = (TextView) convertView.findViewById(R.id.tv_end_location);
            holder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.businessType = (TextView) convertView.findViewById(R.id.tv_order_businessType);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final InvoiceListResp.ListBean listBean = list.get(position);

        // Set on every bind because a recycled view still carries the previous row's selection
        // state.
        holder.selectIcon.setSelected(listBean.isSelect);

        // A fresh listener is made per bind so that it captures this row's position and entry,
        // replacing the one left by a recycled row.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectedClick(InvoiceAdapter.this,position,listBean);
                }
            }
        });

        holder.carName.setText(listBean.getCarModelAct());

        // An empty or null amount hides the price, but the text is still set below, for example
        // "null元" for a null amount.
        if (TextUtils.isEmpty(listBean.getAcutalAmount())) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
        }
        holder.price.setText(listBean.getAcutalAmount() + "元");

        // Date and department are joined by a space; a null part prints as "null".
        holder.startLocation.setText(listBean.getCarOutDateTimeAct() + " " + listBean.getCarOutDeptName());

        holder.endLocation.setText(listBean.getCarInDateTimeAct() + " " + listBean.getCarInDeptName());

        holder.orderNo.setText(listBean.getOrderNo());
        holder.orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the constructor's context to Activity, so the adapter must be built with
                // an Activity for this tap to work.
                InteractiveUtils.getListener().go2orderDetail((Activity) context, listBean.getOrderNo());
            }
        });

        // Codes "3" and "1" show "共享" (shared), "0" and "4" show "短租" (short-term), "5" shows "时租"
        // (hourly), and any other code, null included, hides the label. Visibility is set in every
        // branch so a recycled row hidden earlier shows again.
        if (TextUtils.equals(listBean.getBusinessType(), "3") || TextUtils.equals(listBean.getBusinessType(), "1")) {
            //共享
            holder.businessType.setVisibility(View.VISIBLE);
            holder.businessType.setText("共享");
        } else if (TextUtils.equals(listBean.getBusinessType(), "0") || TextUtils.equals(listBean.getBusinessType(), "4")) {
            //短租
            holder.businessType.setVisibility(View.VISIBLE);
            holder.businessType.setText("短租");
        } else if (TextUtils.equals(listBean.getBusinessType(), "5")) {
            //时租
            holder.businessType.setVisibility(View.VISIBLE);
            holder.businessType.setText("时租");
        } else {
            //其他类型不展示
            holder.businessType.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnSelectedClickListener(OnSelectedClickListener listener){
        this.listener=listener;
    }

    private static class ViewHolder {
        ImageView selectIcon;
        TextView carName, price, startLocation, endLocation, orderNo,businessType;
        LinearLayout container;
    }

    public interface OnSelectedClickListener{
        void onSelectedClick(InvoiceAdapter adapter, int position, InvoiceListResp.ListBean
                mInvoiceListBean);
    }

}
