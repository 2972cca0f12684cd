/*
 * Shows invoice mailing addresses with name, phone and detail address, each row carrying an edit
 * icon. Tapping the icon opens the address editing screen with that row's address in the
 * "noteInfo" extra, started for result with request code 100. The hosting activity therefore has
 * to handle that request code in onActivityResult if it wants to refresh the list. The adapter
 * keeps the caller's list reference, and a null list shows no rows.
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

public class InvoiceAddressAdapter extends BaseAdapter {

    private Context context;

    List<UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean> addresses;

    public InvoiceAddressAdapter(Context context, List<UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceAddressHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_address_list, null);
            holder = new InvoiceAddressHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceAddressHolder) convertView.getTag();
        }

        UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean address = addresses.get(position);
        holder.nameView.setText(address.getName());
        holder.phoneView.setText(address.getSafePhone());
        holder.addressView.setText(address.getDetailAddress());
        // A new listener is set on every bind so the captured address is the one the row shows
        // now, not the one the recycled view was first bound to.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context given to the constructor to be an Activity; any
                // other Context throws ClassCastException when the icon is tapped.
                Intent intent = new Intent(context, AddNoteAddressActivity.class);
                // putExtra only accepts the bean if its type is Serializable or Parcelable, and
                // the editing screen reads it back under the same key.
                intent.putExtra("noteInfo", address);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }

    class InvoiceAddressHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private ImageView editView;

        /**
         * Looks up the three text views and the edit icon once per inflated row.
         */
        public InvoiceAddressHolder(View view) {
            nameView = view.findViewById(R.id.tv_name);
            phoneView = view.findViewById(R.id.tv_phone);
            addressView = view.findViewById(R.id.tv_address);
            editView = view.findViewById(R.id.iv_edit);
        }
    }
}
