/*
 * Shows the income breakdown for one order, taken from the "order_no" intent extra that start()
 * puts in. initData sends that order number in a single request, and a non-null response fills
 * three text views, each with the 元 suffix. Request errors are ignored, so the views keep whatever
 * text the layout gives them.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import qhzc.zendalia.com.model.OwnerIncomeDetailReq;
import qhzc.zendalia.com.model.OwnerIncomeDetailResp;

public class MasterIncomDetailActivity extends BaseActivity {

	private TextView incomeView;
	private TextView carIncomeView;
	private TextView ltyIncomeView;

	/**
	 * The extra key written here must match the one requestEnterpriseCarData reads.
	 */
	public static void start(Context context, String orderId) {
		Intent intent = new Intent(context, MasterIncomDetailActivity.class);
		intent.putExtra("order_no", orderId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_master_incom;
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void initView() {
		ltyIncomeView = (TextView) this.findViewById(R.id.tv_ldyincom);
		carIncomeView = (TextView) this.findViewById(R.id.tv_carincom);
		incomeView = (TextView) this.findViewById(R.id.tv_incom);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		requestEnterpriseCarData();
	}

	private void requestEnterpriseCarData() {
		OwnerIncomeDetailReq req = new OwnerIncomeDetailReq();
		// If the activity was launched without start(), this extra is null and is sent as such.
		req.setOrderNo(getIntent().getStringExtra("order_no"));
		subscriptions.add(Network.getBNApi().queryCarOwnerIncomeDetail(new OutMessage<>(req))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<OwnerIncomeDetailResp>(this, true) {
					// Errors are swallowed, leaving the three amounts unchanged.
					@Override
					public void _onError(String code, String message) {
					}

					@Override
					public void _onNext(OwnerIncomeDetailResp resp) {
						onResult(resp);
					}

					public void onResult(OwnerIncomeDetailResp resp) {
						// A null response is skipped, so no setter is called on the views.
						if (resp != null) {
							showIncome(resp);
						}
					}
				}));
	}

	private void showIncome(OwnerIncomeDetailResp resp) {
		// Plain string concatenation: an amount of 12.5 shows "12.5元", and a null getter result
		// shows "null元".
		incomeView.setText(resp.getOrderIncome() + "元");
		ltyIncomeView.setText(resp.getLdyIncome() + "元");
		carIncomeView.setText(resp.getCarOwnerIncome() + "元");
	}

	@Override
	protected void initListener() {
	}
}
