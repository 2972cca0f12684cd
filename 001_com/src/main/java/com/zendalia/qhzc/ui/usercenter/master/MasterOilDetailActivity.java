/*
 * Shows pick-up fuel, return fuel and driven mileage for one order named by the "order_no" intent
 * extra. initView sets the header texts, and initData sends a single queryCarOilDetail request
 * whose non-null response fills three text views with unit suffixes. Errors are ignored, so the
 * views keep their layout text.
 */
package com.zendalia.qhzc.ui.usercenter.master;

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
import qhzc.zendalia.com.model.QueryCarOilDetailResp;
import qhzc.zendalia.com.widget.TitleBar;

public class MasterOilDetailActivity extends BaseActivity {

	private TextView tackOilView;
	private TextView backOilView;
	private TextView mileageView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_oil_mileage;
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void initView() {
		((TextView) this.findViewById(R.id.tv)).setText("油费&里程");
		((TitleBar) this.findViewById(R.id.titleBar)).setTitle("油费&里程数");

		tackOilView = (TextView) this.findViewById(R.id.tv_tackoil);
		backOilView = (TextView) this.findViewById(R.id.tv_backoil);
		mileageView = (TextView) this.findViewById(R.id.tv_mileage);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		requestMasterOilDetailData();
	}

	private void requestMasterOilDetailData() {
		OwnerIncomeDetailReq req = new OwnerIncomeDetailReq();
		// The income request type is reused to carry the order number, under the same extra key
		// MasterIncomDetailActivity.start writes.
		req.setOrderNo(getIntent().getStringExtra("order_no"));
		subscriptions.add(Network.getBNApi().queryCarOilDetail(new OutMessage<>(req))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<QueryCarOilDetailResp>(this, true) {
					// Request errors are swallowed without updating any view.
					@Override
					public void _onError(String code, String message) {
					}

					@Override
					public void _onNext(QueryCarOilDetailResp resp) {
						onResult(resp);
					}

					public void onResult(QueryCarOilDetailResp resp) {
						// A null response leaves all three views untouched.
						if (resp != null) {
							showOilDetail(resp);
						}
					}
				}));
	}

	private void showOilDetail(QueryCarOilDetailResp resp) {
		// Units are appended by concatenation: a value of 40 shows "40L", and a mileage of 120
		// shows "120KM".
		tackOilView.setText(resp.getPickCarGas() + "L");
		backOilView.setText(resp.getReturnCarGas() + "L");
		mileageView.setText(resp.getDriveMileage() + "KM");
	}

	@Override
	protected void initListener() {
	}
}
