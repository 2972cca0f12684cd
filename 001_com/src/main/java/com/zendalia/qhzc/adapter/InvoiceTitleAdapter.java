/*
 * Lists saved invoice titles by name, each row with an edit icon. Tapping the icon starts
 * InvoiceTitleActivity for a result with request code 101, passing the row's InvoiceHeadModel
 * under "noteTitleInfo", so the hosting activity gets the outcome in onActivityResult. The click
 * handler casts the context to Activity, so the adapter must be built with an Activity.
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

public class InvoiceTitleAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    List<InvoiceHeadModel> titles;

    public InvoiceTitleAdapter(Context context, List<InvoiceHeadModel> titles) {
        super();
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        if (titles != null) {
            return titles.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceHolder invoiceHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_title_list, parent, false);
            invoiceHolder = new InvoiceHolder(convertView);
            convertView.setTag(invoiceHolder);
        } else {
            invoiceHolder = (InvoiceHolder) convertView.getTag();
        }
        // Final so the anonymous listener captures this row's model; a new listener replaces the
        // old one on every bind.
        final InvoiceHeadModel head = titles.get(position);
        invoiceHolder.nameView.setText(head.getName());
        invoiceHolder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvoiceTitleActivity.class);
                // This putExtra overload needs the model to be Serializable or Parcelable.
                intent.putExtra("noteTitleInfo", head);
                ((Activity)context).startActivityForResult(intent, 101);
            }
        });
        return convertView;
    }

    class InvoiceHolder {
        private TextView nameView;
        private ImageView editView;
        public InvoiceHolder(View itemView) {
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.editView = (ImageView) itemView.findViewById(R.id.iv_edit);
        }
    }

}
