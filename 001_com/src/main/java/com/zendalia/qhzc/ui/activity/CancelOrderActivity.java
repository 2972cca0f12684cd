/*
 * Lets the user pick a cancellation reason and submit an order cancellation, reading the order
 * number from the Intent extra Constans.ORDER_NO. getDataFromServer fetches the reason list from
 * the config dictionary, stores it in reasonList and switches the state view to SUCCESS or ERROR.
 * When the submit button is clicked, the reason chosen in CancelReasonAdapter is sent by
 * submitCancelOrder, and on success the user is sent to HomeActivity with the order details page.
 * Both requests keep their Subscription so onDestroy can drop any that are still pending.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.CancelReasonAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import qhzc.zendalia.com.bean.CancelReasonModel;
import com.zendalia.qhzc.constant.Constans;
import qhzc.zendalia.com.bean.CancleReasonListReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.CancelOrderReq;
import qhzc.zendalia.com.model.PostWithoutResponse;
import qhzc.zendalia.com.util.Constants;

import rx.Subscription;

/**
 * 申请取消订单页面
 */
public class CancelOrderActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

	private TitleView titleView;

	private ImageView backButton;

	private NoScrollListView reasonListView;

	private Button submitButton;

	private CancelReasonAdapter reasonAdapter;

	private List<CancelReasonModel.ModelBean.ConfigDictBean> reasonList;

	private Subscription cancelSubscription;

	private Subscription reasonSubscription;

	@Override
	protected View createContentView() {

		View view = View.inflate(this, R.layout.activity_cancel_order, null);
		titleView = view.findViewById(R.id.title_bar);
		backButton = view.findViewById(R.id.head_back);
		reasonListView = view.findViewById(R.id.reason_list_view);
		submitButton = view.findViewById(R.id.submit_btn);

		// The adapter is the source of the selected reason; onClick later reads it back through
		// getCancelReason().
		reasonAdapter = new CancelReasonAdapter(this, reasonList);
		reasonListView.setAdapter(reasonAdapter);

		initTitle();

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		return view;
	}

	/**
	 * Sets the fixed title and hides the title bar's right-hand part.
	 */
	private void initTitle() {
		titleView.setTitle("取消订单");
		titleView.setTitleRightGone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops a late response from running its callbacks, which toast and
		// navigate, on an activity that is already destroyed.
		if (cancelSubscription != null && !cancelSubscription.isUnsubscribed()) {
			cancelSubscription.unsubscribe();
		}
		if (reasonSubscription != null && !reasonSubscription.isUnsubscribed()) {
			reasonSubscription.unsubscribe();
		}
	}

	private void submitCancelOrder(String code) {
		// Without an order number nothing is sent and the click has no visible effect.
		String orderNo = getIntent().getStringExtra(Constans.ORDER_NO);

		if (TextUtils.isEmpty(orderNo)) {
			return;
		}
		CancelOrderReq req = new CancelOrderReq();
		req.orderNo = orderNo;
		req.cancelReasonCode = code;
		// The remark is always the fixed value "01"; only the reason code comes from the user's
		// choice.
		req.cancelReasonRemark = "01";
		cancelSubscription = ApiService.getApi()
				.orderCancel(new OutMessage<CancelOrderReq>(req))
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber<PostWithoutResponse.ModelBean> (this, true) {
					// The order number is read again from this activity's Intent and passed on
					// under the key "orderinfoid" for the details screen.
					@Override
					public void _onNext(PostWithoutResponse.ModelBean modelBean) {
						// 返回首页并打开订单详情
						HomeActivity.startWithActivityName(CancelOrderActivity.this.mContext, OrderDetailsMixActivity.class, new Intent().putExtra(
								"orderinfoid",CancelOrderActivity.this.getIntent().getStringExtra(Constans.ORDER_NO)));
					}

					// On failure the server message is shown and the page stays open, so the user
					// can submit again.
					@Override
					public void _onError(String code, String msg) {
						ToastUtils.makeToast(CancelOrderActivity.this, msg);
					}
				});
	}

	/**
	 * The dictionary id selects the customer-side cancellation reasons; the resulting list
	 * replaces reasonList.
	 */
	@Override
	protected void getDataFromServer() {
		CancleReasonListReq req = new CancleReasonListReq();
		// dictId=cancel_reason_customer
		req.dictId = "cancel_reason_customer";

		reasonSubscription =
				ApiService.getApi().getConfigDict(
						new OutMessage<CancleReasonListReq>(req))
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber<CancelReasonModel.ModelBean>(this, false) {
					@Override
					public void _onNext(CancelReasonModel.ModelBean modelBean) {
						reasonList = modelBean.getConfigDict();
						CancelOrderActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);


					}

					@Override
					public void _onError(String code, String msg) {
						ToastUtils.makeToast(CancelOrderActivity.this, msg);
						// Switching to ERROR lets the base class show its error state instead of
						// the reason list.
						CancelOrderActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.submit_btn:
				HashMap<String, String> map = new HashMap<String, String>();
				// An empty reason blocks submission with a prompt, and no statistics event is
				// sent.
				if (TextUtils.isEmpty(reasonAdapter.getCancelReason())) {
					ToastUtils.makeToast(this, "请选择拒绝原因");
					map.put("reson", "");
				} else {
					// The statistics event is logged right after the request is started, so it is
					// recorded whether or not the cancellation succeeds.
					submitCancelOrder(reasonAdapter.getCancelReason());
					map.put("reson", reasonAdapter.getCancelReason());
					Statistics.INSTANCE.shortRentOrderEvent(this.mContext, "rentday_cancelbtn", map);
				}


				break;

		}
	}
}
