/*
 * Fills a ListView with invoice mailing addresses, one row per bean, showing the name, the masked
 * phone and the detail address. Rows are recycled through a ViewHolder kept in the view's tag.
 * Each row's edit icon opens the address edit screen for that row's bean and expects a result
 * back. Because of that, the context passed in must be an Activity.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.invoice.AddNoteAddressActivity;

import java.util.List;

import qhzc.zendalia.com.model.UserInvoiceAddressPageListResp;

public class AddressListAdapter extends BaseAdapter {
    private Context mContext;
    List<UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean> addressList;

    /**
     * The list is stored by reference, so later changes to it show up on the next
     * notifyDataSetChanged; mContext is later cast to Activity.
     */
    public AddressListAdapter(Context mContext, List<UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean> list) {
        this.mContext = mContext;
        this.addressList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return addressList != null ? addressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_address_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled row always edits the address it
        // shows now, not the one it showed before.
        UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean address = addressList.get(position);
        viewHolder.tvName.setText(address.getName());
        //脱敏后的手机号
        viewHolder.tvPhone.setText(address.getSafePhone());
        // 地址
        viewHolder.tvAddress.setText(address.getDetailAddress());
        //跳转修改地址页
        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean travels as the "noteInfo" extra, and request code 100 is the code the
                // calling Activity sees in onActivityResult.
                Intent intent = new Intent(mContext, AddNoteAddressActivity.class);
                intent.putExtra("noteInfo", address);
                ((Activity) mContext).startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAddress;
        private ImageView ivEdit;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
        }
    }
}
