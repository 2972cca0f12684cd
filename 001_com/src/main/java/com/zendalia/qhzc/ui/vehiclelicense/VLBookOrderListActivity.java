/*
 * Shows the user's own vehicle orders in a paged pull-to-refresh list and, when an order is
 * tapped, asks the server whether a license appointment already exists for it. Refresh and
 * load-more both go through loadOrders, which keeps the next page number in pageNo and replaces or
 * extends the shared orders list that the adapter displays. A tap calls enterLicenseOrder, which
 * opens VLAppointingActivity or VLAppointmentActivity depending on the answer. Both request
 * subscriptions are dropped in onDestroy.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.VLBookOrderListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.itemdecoration.VerticalItemDecoration;
import qhzc.zendalia.com.model.LicenseOrderEnterByOrderReq;
import qhzc.zendalia.com.model.LicenseOrderEnterByOrderResp;
import qhzc.zendalia.com.model.OrderDrivingReq;
import qhzc.zendalia.com.model.OrderDrivingResp;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 *   用车订单列表，点击进入行驶证预约.
 */
public class VLBookOrderListActivity extends BaseActivity {

  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;

  private VLBookOrderListAdapter orderAdapter;
  private List<OrderDrivingResp.OrderDrivingBean> orders = new ArrayList<>();
  /**
   * Next page to request on load-more; a refresh response resets it to 1, and each non-empty page
   * raises it by one.
   */
  private int pageNo = 1;
  private Subscription listSubscription;
  private Subscription bookSubscription;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SubscriptionUtils.unsubscribe(listSubscription);
    SubscriptionUtils.unsubscribe(bookSubscription);
  }

  @Override
  protected void initView() {

    refreshLayout = findViewById(R.id.srlOrderList);
    recyclerView = findViewById(R.id.rvOrderList);
  }

  @Override
  protected void initListener() {
    refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
      loadOrders(true);
    }).setOnLoadMoreListener((RefreshLayout refreshLayout) -> {
      loadOrders(false);
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    recyclerView.addItemDecoration(new VerticalItemDecoration(DensityUtil.dp2px(this, 14f)));
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    orderAdapter = new VLBookOrderListAdapter(orders);
    recyclerView.setAdapter(orderAdapter);
    // Any exception from looking up the order or starting the request is swallowed, so a bad
    // position simply does nothing.
    orderAdapter.setOnItemClickListener((view, positon) -> {
      try {
        OrderDrivingResp.OrderDrivingBean bean = orderAdapter.getOrder(positon);
        enterLicenseOrder(bean);
      } catch (Exception e) {
        //  do nothing here
      }
    });

    // Fires the refresh listener, so the first page loads through loadOrders(true) without a
    // separate call.
    refreshLayout.autoRefresh();
  }

  private void enterLicenseOrder(OrderDrivingResp.OrderDrivingBean bean){
    // Cancels an earlier lookup so a quick second tap does not start two navigations.
    SubscriptionUtils.unsubscribe(bookSubscription);
    LicenseOrderEnterByOrderReq req = new LicenseOrderEnterByOrderReq();
    req.setOrderNo(bean.getOrderNo());
    req.setPlateNo(bean.getPlateNo());
    bookSubscription = Network.getBNApi().queryLicenseOrderEnterByOrder(new OutMessage<>(req))
        .compose(new ResponseTransformer(this, 111).transformer())
        .subscribe(new ProgressSubscriber<LicenseOrderEnterByOrderResp>(VLBookOrderListActivity.this, true) {
          @Override
          public void _onNext(LicenseOrderEnterByOrderResp result) {
            // When isBook() is true, VLAppointingActivity gets only the license number; otherwise
            // VLAppointmentActivity also gets the order and plate numbers.
            if(result.isBook()){
              VLAppointingActivity.start(activity, result.getLicenseNo());
            }else{
              VLAppointmentActivity.startWithOrder(activity, bean.getOrderNo(), result.getLicenseNo(), bean.getPlateNo());
            }
          }

          @Override
          public void _onError(String code, String msg) {

            DialogUtils.showCancelableWarningDialog(activity,msg,"我知道了", null);
          }
        });
  }

  /**
   * 分页加载订单列表
   */
  private void loadOrders(boolean isPullDown) {

    // A refresh always asks for page 1, and load-more asks for pageNo. Example: after a refresh
    // returns 10 orders pageNo is 2, so the next load-more requests page 2 and, if that returns
    // rows, leaves pageNo at 3.
    int index = isPullDown ? 1 : pageNo;
    OrderDrivingReq req = new OrderDrivingReq();
    req.pageNo = index + "";
    req.pageSize = "10";
    req.setSelfOrder();
    listSubscription = Network.getBNApi().orderDrivingPageList(new OutMessage<>(req))
        .compose(new ResponseTransformer(activity, 111).transformer())
        .subscribe(new ProgressSubscriber<OrderDrivingResp>(activity, false) {
          @Override
          public void _onNext(OrderDrivingResp result) {
            // The list is cleared only when the refresh response arrives, so the old rows stay
            // visible while the request runs.
            if (isPullDown) {
              orders.clear();
              pageNo = 1;
            }
            if (result.getOrderListVO() != null && result.getOrderListVO().size() > 0) {
              pageNo++;
              // Taken before addAll so the insert range is right: with 10 rows shown and 10 new
              // ones, items 10 to 19 are reported as inserted.
              int insertBegin = orders.size();
              orders.addAll(result.getOrderListVO());
              if (isPullDown) {
                orderAdapter.notifyDataSetChanged();
              } else {
                orderAdapter.notifyItemRangeInserted(insertBegin, result.getOrderListVO().size());
              }
              finishRefreshLoad(true, false);
            } else {

              // An empty or null page ends the refresh or load in the no-more-data state; after a
              // refresh the cleared list still needs a full redraw.
              if (isPullDown) {
                orderAdapter.notifyDataSetChanged();
              }
              finishRefreshLoad(true, true);
            }


          }

          @Override
          public void _onError(String code, String msg) {
            ToastUtils.toast(activity, msg);
            // pageNo is left unchanged on error, so the next load-more retries the same page.
            finishRefreshLoad(false, false);
          }
        });
  }


  private void finishRefreshLoad(boolean success, boolean noMoreData) {
    // The layout's current state picks the matching finish call, so one helper serves both refresh
    // and load-more; in any other state nothing is finished.
    if (refreshLayout.getState() == RefreshState.Refreshing) {
      if (noMoreData) {
        refreshLayout.finishRefreshWithNoMoreData();
      } else {
        refreshLayout.finishRefresh(0);
      }
    } else if (refreshLayout.getState() == RefreshState.Loading) {
      if (noMoreData) {
        refreshLayout.finishLoadMoreWithNoMoreData();
      } else {
        refreshLayout.finishLoadMore(0);
      }
    }
  }
  @Override
  protected int getLayoutId() {
    return R.layout.activity_vl_book_order_list;
  }

  @Override
  protected void onViewClick(View v) {

  }
}
