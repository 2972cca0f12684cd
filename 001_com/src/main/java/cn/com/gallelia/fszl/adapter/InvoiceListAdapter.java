/*
 * Shows a list of orders for invoicing. Each row has a selection mark, car model, amount, pickup
 * and return time and place, order number and a business-type tag. The adapter never changes
 * selection itself. Tapping the mark passes the adapter, position and bean to the registered
 * OnInvoiceClickListener, and the row shows whatever isSelect holds when it is next bound. Tapping
 * the order number opens that order's detail page through ActivityRouter.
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

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;

import java.util.List;

import qhzc.zendalia.com.model.InvoiceListResp;

public class InvoiceListAdapter extends BaseAdapter {

   private Context context;
   private OnInvoiceClickListener listener;
   private List<InvoiceListResp.ListBean> invoices;
   private LayoutInflater inflater;

   /**
    * The adapter is passed along, so a listener that changes a bean's selection can refresh the
    * list through it.
    */
   public interface OnInvoiceClickListener {
      void onInvoiceClick(InvoiceListAdapter adapter, int position, InvoiceListResp.ListBean invoice);
   }

   public void setOnInvoiceClickListener(OnInvoiceClickListener listener) {
      this.listener = listener;
   }

   public InvoiceListAdapter(Context context, List<InvoiceListResp.ListBean> invoices) {
      this.invoices = invoices;
      this.context = context;
      inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return invoices.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public Object getItem(int position) {
      return invoices.get(position);
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View view;
      // Child views are looked up once, when the row is inflated, and kept in the ViewHolder tag
      // for reuse.
      if (convertView == null) {
         holder = new ViewHolder();
         view = inflater.inflate(R.layout.fs_item_invoice_list2, parent, false);
         holder.selectView = (ImageView) view.findViewById(R.id.iv_order_select);
         holder.carNameView = (TextView) view.findViewById(R.id.tv_car_name);
         holder.priceView = (TextView) view.findViewById(R.id.tv_price);
         holder.startLocationView = (TextView) view.findViewById(R.id.tv_start_location);
         holder.endLocationView = (TextView) view.findViewById(R.id.tv_end_location);
         holder.orderNoView = (TextView) view.findViewById(R.id.tv_order_no);
         holder.businessTypeView = (TextView) view.findViewById(R.id.tv_order_businessType);
         view.setTag(holder);
      } else {
         view = convertView;
         holder = (ViewHolder) view.getTag();
      }

      final InvoiceListResp.ListBean invoice = invoices.get(position);

      // Selection is read from the bean's isSelect on every bind, so a recycled row never keeps
      // another order's mark.
      holder.selectView.setSelected(invoice.isSelect);
      holder.selectView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (listener != null) {
               listener.onInvoiceClick(InvoiceListAdapter.this, position, invoice);
            }
         }
      });

      holder.carNameView.setText(invoice.getCarModelAct());
      // The text below is set in both cases, but it is visible only when the amount is non-empty.
      if (TextUtils.isEmpty(invoice.getAcutalAmount())) {
         holder.priceView.setVisibility(View.GONE);
      } else {
         holder.priceView.setVisibility(View.VISIBLE);
      }
      holder.priceView.setText(invoice.getAcutalAmount() + "元");
      holder.startLocationView.setText(invoice.getCarOutDateTimeAct() + " " + invoice.getCarOutDeptName());
      holder.endLocationView.setText(invoice.getCarInDateTimeAct() + " " + invoice.getCarInDeptName());

      holder.orderNoView.setText(invoice.getOrderNo());
      holder.orderNoView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The context given to the constructor has to be an Activity, because it is cast here.
            ActivityRouter.getService().go2orderDetail((Activity) context, invoice.getOrderNo());
         }
      });

      // Business type 1 or 3 is tagged 共享 and 0 or 4 is tagged 短租. Any other code, including null,
      // hides the tag.
      if (TextUtils.equals(invoice.getBusinessType(), "3") || TextUtils.equals(invoice.getBusinessType(), "1")) {
         holder.businessTypeView.setVisibility(View.VISIBLE);
         holder.businessTypeView.setText("共享");
      } else if (TextUtils.equals(invoice.getBusinessType(), "0") || TextUtils.equals(invoice.getBusinessType(), "4")) {
         holder.businessTypeView.setVisibility(View.VISIBLE);
         holder.businessTypeView.setText("短租");
      } else {
         holder.businessTypeView.setVisibility(View.GONE);
      }

      return view;
   }

   private static class ViewHolder {
      LinearLayout container;
      ImageView selectView;
      TextView carNameView, priceView, startLocationView, endLocationView, orderNoView, businessTypeView;
   }
}
