/*
 * Shows an order's fees as an expandable list through the ExpandableAdapter base, with separate
 * title and content layouts. Each FeeItemBean is a group row and its FeeBean sub-fees are its
 * child rows. updateFees rebuilds the units, copying each group's flag onto its children, and
 * hands them to the base. Discounts get a minus prefix and a selected fee view. When the list is
 * not foldable, the folding switch is hidden and children with fee detail show an arrow. A tap on
 * such a child opens the cost detail page for this order and fee code.
 */
package cn.com.gallelia.fszl.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.adapter.ExpandableAdapter;
import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.bean.ExpandableUnit;
import qhzc.zendalia.com.model.GetOrderDetailResp;

public class OrderFeesAdapter extends ExpandableAdapter<GetOrderDetailResp.FeeItemBean, GetOrderDetailResp.FeeBean> {

   List<ExpandableUnit<GetOrderDetailResp.FeeItemBean, GetOrderDetailResp.FeeBean>> feeUnits = new ArrayList<>();
   private final String orderNo;
   private final boolean foldable;

   public OrderFeesAdapter(String orderNo, boolean foldable) {
      // The base gets no units here; rows appear once updateFees supplies them.
      super(null, R.layout.fs_item_order_fee_title, R.layout.fs_item_order_fee_content, foldable);
      this.orderNo = orderNo;
      this.foldable = foldable;
   }

   public void updateFees(List<GetOrderDetailResp.FeeItemBean> fees, boolean folded) {
      // The same list instance is cleared, refilled and handed to the base on each call.
      this.feeUnits.clear();
      if (fees != null && fees.size() > 0) {
         for (GetOrderDetailResp.FeeItemBean feeItem : fees) {
            List<GetOrderDetailResp.FeeBean> subFees = feeItem.getFeeItems();
            if (subFees != null && subFees.size() > 0) {
               for (GetOrderDetailResp.FeeBean fee : subFees) {
                  // Each child's flag is overwritten with its group's flag.
                  fee.setFlag(feeItem.getFlag());
               }
            }
            // A group whose sub-fee list is null or empty is still added as a unit, and every
            // group takes the same folded state passed in.
            ExpandableUnit<GetOrderDetailResp.FeeItemBean, GetOrderDetailResp.FeeBean> unit = new ExpandableUnit<>(feeItem, subFees).setFolded(folded);
            feeUnits.add(unit);
         }
      }
      super.setUnits(feeUnits);
   }

   @SuppressLint("SetTextI18n")
   @Override
   public void bindItem(FoldableViewHolder holder, int position) {
      // The holder type tells group rows from child rows, and getItem is cast to the matching
      // bean.
      if (holder instanceof GroupViewHolder) {
         final GetOrderDetailResp.FeeItemBean feeItem = (GetOrderDetailResp.FeeItemBean) getItem(position);
         ((TextView) holder.findView(R.id.tv_fee_name)).setText(feeItem.getItemName());
         ((TextView) holder.findView(R.id.tv_fee)).setText((feeItem.isDiscount() ? "-" : "") + feeItem.getItemFeeAmount());
         holder.findView(R.id.tv_fee).setSelected(feeItem.isDiscount());
         holder.findView(R.id.iv_folding_switch).setVisibility(foldable ? View.VISIBLE : View.GONE);
         ExpandableUnit<GetOrderDetailResp.FeeItemBean, GetOrderDetailResp.FeeBean> unit = getUnit(position);
         if (unit != null) {
            // The switch shows as selected while its group is expanded.
            holder.findView(R.id.iv_folding_switch).setSelected(!unit.folded);
         }
      } else {
         final GetOrderDetailResp.FeeBean fee = (GetOrderDetailResp.FeeBean) getItem(position);
         ((TextView) holder.findView(R.id.tv_fee_name)).setText(fee.getFeeName());
         ((TextView) holder.findView(R.id.tv_fee)).setText((fee.isDiscount() ? "-" : "") + fee.getFee());
         holder.findView(R.id.tv_fee).setSelected(fee.isDiscount());
         // The arrow shows only in non-foldable mode, but the tap below opens the detail page in
         // both modes.
         holder.findView(R.id.iv_right).setVisibility((fee.isShowFeeDetail() && !foldable) ? View.VISIBLE : View.GONE);
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Any exception while opening the page, such as a context that is not an Activity,
               // is swallowed and the tap has no effect.
               try {
                  if (fee.isShowFeeDetail()) {
                     ServiceGateway service = ActivityRouter.getService();
                     if (service != null) {
                        AppOrderFeeDetaiReq req = new AppOrderFeeDetaiReq();
                        req.setOrderNo(orderNo);
                        req.setFeeCode(fee.getFeeCode());
                        service.go2addCostDetail((Activity) holder.itemView.getContext(), req);
                     }
                  }
               } catch (Exception ignored) {
               }
            }
         });
      }
   }
}
