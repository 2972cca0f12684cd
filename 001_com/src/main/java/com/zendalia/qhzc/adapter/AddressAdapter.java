/*
 * Binds address beans to item_note_address rows through a ViewHolder kept in the view's tag,
 * joining province, city, zone and street into one line. Selection lives in each bean's ischeck
 * field, not in the adapter. The box's checked state is reset from ischeck on every bind. A tap
 * only reports the position to NOpenNoteActivity's listener, so a change shows only once ischeck
 * is updated and the list rebinds.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AddressList;
import com.zendalia.qhzc.ui.activity.NOpenNoteActivity;

import java.util.List;

/**
 * Mailing addresses of the invoice form. Each row shows the address with a check box that reflects
 * the bean's ischeck; tapping the box hands the row's position to the form's ItemCheckListener.
 */
public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressList.ModelBean.Bean> addressList;
    private NOpenNoteActivity.ItemCheckListener checkListener;

    public AddressAdapter(Context mContext, List<AddressList.ModelBean.Bean> list, NOpenNoteActivity.ItemCheckListener listener) {
        this.mContext = mContext;
        this.addressList = list;
        this.checkListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled row; the holder is stored as the tag so later
        // binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_note_address, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AddressList.ModelBean.Bean address = addressList.get(position);
        viewHolder.tvName.setText(address.getName());
        viewHolder.tvPhone.setText(address.getPhone());
        // Joined with no separators: province "A", city "B", zone "C" and address "D" give "ABCD",
        // and a null part appears as the text "null".
        viewHolder.tvAddress.setText(address.getProvince() + address.getCity() + address.getZone() + address.getAddress());
        // Set on every bind because rows are recycled; a reused row would otherwise keep the
        // previous address's check.
        viewHolder.cbAddress.setChecked(address.ischeck);
        // Replaced on every bind so the listener reports this row's position, not the position the
        // recycled view was first made for.
        viewHolder.cbAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkListener.onItemCheck(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views, looked up once per inflated row.
     */
    class ViewHolder {
        private CheckBox cbAddress;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAddress;

        public ViewHolder(View convertView) {
            cbAddress = (CheckBox) convertView.findViewById(R.id.cb_address);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        }
    }
}
