/*
 * Lists the fees from a return-car park notice, one row per FeeBean with its title and amount. A
 * detail icon is shown only when the fee's show flag is set. Tapping the icon opens the site
 * detail H5 page for the parking scheduling fee, which needs a non-empty parkNo. Otherwise it
 * opens the fee's own URL, or, when there is none, looks the address up remotely in openFeeDetail
 * and caches it on the bean. Each tap also logs a statistics event with the fee code, and the
 * context has to be an Activity for the H5 routes.
 */
package cn.com.gallelia.fszl.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;

import net.LoggingResultCallback;

import rx.Subscription;

public class ExpenseRemindAdapter extends BaseAdapter {

   private Context context;
   private List<ReturnCarParkNoticeResp.FeeBean> fees;
   private String parkNo;
   private LayoutInflater inflater;

   public ExpenseRemindAdapter(Context context, @NonNull List<ReturnCarParkNoticeResp.FeeBean> fees, String parkNo) {
      this.context = context;
      this.parkNo = parkNo;
      this.fees = fees;
      inflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return fees.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public Object getItem(int position) {
      return fees.get(position);
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.fs_item_expense_remind, parent, false);
         holder = new ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      final ReturnCarParkNoticeResp.FeeBean feeBean = fees.get(position);
      holder.nameView.setText(feeBean.getFeeTitle());
      holder.feeView.setText(feeBean.getFeeAmount());
      if (feeBean.isShowFlag()){
         holder.detailIconView.setVisibility(View.VISIBLE);
      } else {
         holder.detailIconView.setVisibility(View.GONE);
      }
      // The listener is set again on every bind, so it captures the FeeBean of this position and
      // not the one a recycled row showed before.
      holder.detailIconView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (feeBean.isParkingSchedulingFee()){
               // 跳网点详情
               ServiceGateway serviceGateway = ActivityRouter.getService();
               if (serviceGateway != null && !TextUtils.isEmpty(parkNo)){
                  HashMap<String, String> params = new HashMap<>();
                  // The current time as parameter r makes each generated URL differ from the
                  // previous one.
                  params.put("r", System.currentTimeMillis() + "");
                  params.put("parkNo", parkNo);
                  String url = UrlUtils.appendParams("https://m.carrental.example/app/siteDetail/siteDetail.html",params);
                  serviceGateway.go2h5((Activity) context, url);
               } else {
                  // Reached when either the service gateway or parkNo is missing.
                  ToastUtils.makeToast(context, "数据异常，请稍后重试");
               }
            } else {
               if (!TextUtils.isEmpty(feeBean.getUrl())){
                  ServiceGateway serviceGateway = ActivityRouter.getService();
                  if (serviceGateway != null){
                     serviceGateway.go2h5((Activity) context, feeBean.getUrl());
                  }
               } else {
                  // Without a stored URL, the page address has to be fetched first.
                  openFeeDetail(feeBean);
               }
            }
            // The event is logged on every tap, whichever route was taken and whether or not it
            // succeeded.
            HashMap<String,String> map = new HashMap<>(1);
            map.put("feecode",feeBean.getFeeCode());
            Statistics.INSTANCE.appExperienceEvent(context,"fee_tips_mark",map);
         }
      });
      return convertView;
   }

   private void openFeeDetail(ReturnCarParkNoticeResp.FeeBean feeBean) {
      LoadingDialog.showLoading(context);

      ReinurseInfoReq req = new ReinurseInfoReq();
      // The lookup key is the fee code prefixed with A_FEECODE_, so fee code 12 gives
      // A_FEECODE_12.
      req.dictId = "A_FEECODE_" + feeBean.getFeeCode();

      // A lookup still running from an earlier tap is cancelled, so only the latest tap's result
      // opens a page.
      if (subscription != null && !subscription.isUnsubscribed()) {
         subscription.unsubscribe();
      }
      subscription = MiscUtils.getApiService().findGlobalAttr((Activity) context, req, null, new LoggingResultCallback() {
         @Override
         public void onSuccess(Object respObj) {
            final ReinurseInfoResp resp = (ReinurseInfoResp) respObj;
            super.onSuccess(resp);
            // Results that arrive once MiscUtils.isContextValid rejects the context are dropped
            // without touching the dialog or the UI.
            if (!MiscUtils.isContextValid(context)) {
               return;
            }
            LoadingDialog.dismissLoading();
            if (resp.getList() != null && resp.getList().size() > 0 && !TextUtils.isEmpty(resp.getList().get(0).getDesc())) {
               ServiceGateway serviceGateway = ActivityRouter.getService();
               if (serviceGateway != null) {
                  String url = resp.getList().get(0).getDesc();
                  if (!url.startsWith("http")) {
                     url = (url.charAt(0) == '/' ? url.substring(1) : url);
                     url = "https://m.carrental.example/" + url;
                  }
                  url = UrlUtils.appendParam(url, "feeCode", feeBean.getFeeCode());
                  // Caching the URL on the bean sends the next tap on this fee straight to go2h5
                  // without another request.
                  feeBean.setUrl(url);
                  serviceGateway.go2h5((Activity) context, url);
               }
            } else {
               // A missing list or an empty desc takes the failure path, which dismisses the
               // loading dialog and shows this message.
               onFailure(null, "数据异常，请稍后重试");
            }
         }

         @Override
         public void onFailure(String responseCode, String msg) {
            super.onFailure(responseCode, msg);
            if (!MiscUtils.isContextValid(context)) {
               return;
            }
            LoadingDialog.dismissLoading();
            ToastHelper.showToast(context, msg);
         }
      });
   }

   /**
    * Pending fee-detail lookup, kept so that a new tap can cancel it.
    */
   private Subscription subscription;

   private static class ViewHolder {

      TextView nameView, feeView;
      ImageView detailIconView;

      public ViewHolder(View view) {
         nameView = (TextView) view.findViewById(R.id.tv_name);
         feeView = (TextView) view.findViewById(R.id.tv_fee);
         detailIconView = (ImageView) view.findViewById(R.id.iv_fee_detail);
      }
   }
}
