/*
 * Binds a list of InvoiceHeadModel entries to list rows that show each entry's name, with an edit
 * icon per row that opens InvoiceTitleActivity for that entry. The adapter holds the caller's list
 * by reference, so changes to it show after notifyDataSetChanged, and a null list gives zero rows.
 * Rows are recycled through a ViewHolder kept as the row view's tag.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.invoice.InvoiceTitleActivity;

import java.util.List;

import qhzc.zendalia.com.model.InvoiceHeadModel;

public class InvoiceTitleListAdapter extends BaseAdapter {

    private Context mContext;
    List<InvoiceHeadModel> invoiceHeads;


    public InvoiceTitleListAdapter(Context mContext, List<InvoiceHeadModel> invoiceHeadModels) {
        this.mContext = mContext;
        invoiceHeads = invoiceHeadModels;
    }

    @Override
    public int getCount() {
        return invoiceHeads != null ? invoiceHeads.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return invoiceHeads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the layout's params while
            // letting the ListView attach the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice_title_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InvoiceHeadModel head = invoiceHeads.get(position);
        holder.tvName.setText(head.getName());
        // A new listener is set on every bind, so a recycled row's icon always refers to the entry
        // it now shows, not the one it held before.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity because it is cast for startActivityForResult,
                // and InvoiceHeadModel must be Serializable or Parcelable to go into the extra;
                // the result returns to that activity's onActivityResult with request code 101.
                Intent intent = new Intent(mContext, InvoiceTitleActivity.class);
                intent.putExtra("noteTitleInfo", head);
                ((Activity) mContext).startActivityForResult(intent, 101);
            }
        });

        return convertView;
    }


    class ViewHolder {
        private TextView tvName;
        private ImageView ivEdit;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
            ivEdit = view.findViewById(R.id.iv_edit);
        }

    }
}
