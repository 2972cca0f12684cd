/*
 * Binds invoice-history beans to item_note_record rows through a static Holder kept in the tag:
 * the amount with a "¥ " prefix, an order-count line and the status name. The PDF link shows only
 * when the record has a non-empty pdfUrl. Tapping it opens WebviewActivity on the viewer URL that
 * WebUrls builds from that URL and a title chosen by type. getItem returns the bean type, so
 * getView uses it without a cast.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.InvoiceHistroyListResp;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.List;

import cn.com.gallelia.fszl.url.WebUrls;

/**
 * Invoice history rows: amount, number of orders, status, and the link to the invoice PDF when
 * the invoice has one. The caller's list is kept (not copied), so its load-more additions show
 * after notifyDataSetChanged.
 */
public class NoteRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<InvoiceHistroyListResp.ModelBean.ListBean> records;
    /** The callers' record kind: 0 electronic invoices, 1 the other kind (paper or special). */
    private final int type;

    public NoteRecordAdapter(Context context, List<InvoiceHistroyListResp.ModelBean.ListBean> records, int type) {
        this.context = context;
        this.records = records;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public InvoiceHistroyListResp.ModelBean.ListBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_note_record, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final InvoiceHistroyListResp.ModelBean.ListBean record = getItem(position);
        holder.amountText.setText("¥ " + record.getTotalAmount());
        // For example, orderCount 3 gives "共3个订单".
        holder.ordersText.setText("共" + record.getOrderCount() + "个订单");
        holder.statusText.setText(record.getStatusName());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the link.
        if (!TextUtils.isEmpty(record.getPdfUrl())) {
            holder.pdfText.setVisibility(View.VISIBLE);
            // The viewer title is "电子发票" when type is 0 and "发票" for any other value, such as 1;
            // record is final so the lambda can capture it.
            holder.pdfText.setOnClickListener(v -> WebviewActivity.start(context,
                    WebUrls.getPdfViewUrl(record.getPdfUrl(), type == 0 ? "电子发票" : "发票")));
        } else {
            // Hidden on purpose, because a recycled row may have shown a link for an earlier
            // record; its old listener stays, but a GONE view takes no clicks.
            holder.pdfText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; its final fields are set once per inflated
     * row.
     */
    private static class Holder {
        final TextView amountText;
        final TextView ordersText;
        final TextView statusText;
        final TextView pdfText;

        Holder(View view) {
            amountText = view.findViewById(R.id.tv_note_amount);
            ordersText = view.findViewById(R.id.tv_note_orders);
            statusText = view.findViewById(R.id.tv_note_status);
            pdfText = view.findViewById(R.id.tv_note_pdf);
        }
    }
}
