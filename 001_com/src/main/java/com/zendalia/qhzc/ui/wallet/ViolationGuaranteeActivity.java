/*
 * Shows the user's violation debt and frozen deposit, loaded with queryUserBalance at start, on
 * pull-to-refresh and after a successful deposit. Each response goes through showBalance, which
 * stores it in balanceResp and decides whether the pay button appears. Tapping the button first
 * runs a sign-up step through ZXregisterUtils. The deposit input screen opens from its callback,
 * using the debt amount and violation numbers from the stored response.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.QueryUserBalanceResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ZXregisterUtils;

import java.util.ArrayList;

import app.umeng.Statistics;

import app.util.DialogUtils;

public class ViolationGuaranteeActivity extends BaseActivity {
	/**
	 * Request code for the deposit input screen; onActivityResult matches on it to decide whether
	 * to reload.
	 */
	public static final int REQUEST_CODE_DEPOSIT = 100;

	SwipeRefreshLayout refreshLayout;
	TextView arrearsView;
	TextView frozenView;
	Button inputButton;

	/**
	 * Last response shown; openDepositInput reads the violation number list from it, so it is null
	 * until a load succeeds.
	 */
	QueryUserBalanceResp balanceResp;
	String illegalDebtAmount;

	@Override
	protected void onViewClick(View view) {

	}

	@Override
	protected void initView() {
		arrearsView = (TextView) findViewById(R.id.tv_illegalDebtAmount);
		frozenView = (TextView) findViewById(R.id.tv_illegalHoldAmount);
		inputButton = (Button) findViewById(R.id.bn_violation_input);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.text_blue_light));
		// Pulling down reruns the same request as the first load, and both the success and error
		// callbacks stop the spinner.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadBalance();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		loadBalance();
	}

	private void loadBalance() {
		refreshLayout.setRefreshing(true);
		subscriptions.add(Network.getApi().queryUserBalance(new OutMessage<>())
				.compose(new ResponseTransformer(activity, 111).transformer())
				.subscribe(new ProgressSubscriber(activity, false) {
					@Override
					public void _onNext(Object o) {
						onBalanceLoaded((QueryUserBalanceResp) o);
					}

					public void onBalanceLoaded(QueryUserBalanceResp response) {
						showBalance(response);
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void _onError(String code, String message) {
						ToastHelper.showToast(activity, message);
						refreshLayout.setRefreshing(false);
					}
				}));
	}

	private void showBalance(QueryUserBalanceResp balanceResp) {
		this.balanceResp = balanceResp;
		// The pay button appears only for a non-empty debt that parses above zero: "25.5" shows
		// it, while "0.00" or an empty string hides it.
		if (!TextUtils.isEmpty(balanceResp.getIllegalDebtAmount()) &&
				Double.parseDouble(balanceResp.getIllegalDebtAmount()) > 0) {
			inputButton.setVisibility(View.VISIBLE);
		} else {
			inputButton.setVisibility(View.GONE);
		}

		illegalDebtAmount = balanceResp.getIllegalDebtAmount();
		// An empty value leaves the previous text in place rather than clearing it.
		if (!TextUtils.isEmpty(illegalDebtAmount)) {
			arrearsView.setText(illegalDebtAmount);
		}
		if (!TextUtils.isEmpty(balanceResp.getIllegalHoldAmount())) {
			// Only the frozen amount gets the yuan suffix; the debt is shown as returned.
			frozenView.setText(balanceResp.getIllegalHoldAmount()+"元");
		}

	}

	@Override
	protected void initListener() {
		findViewById(R.id.iv_arrears_what).setOnClickListener(view -> onArrearsHelpClick(view));
		findViewById(R.id.iv_frozen_what).setOnClickListener(view -> onFrozenHelpClick(view));
		inputButton.setOnClickListener(view -> onInputButtonClick(view));
	}

	/** 欠款描述 */
	private void onArrearsHelpClick(View view) {
		DialogUtils.showPositiveDialogNoCancel(activity, "欠款金额", "产生违章后，客户需缴纳的违章押金金额",
				"我知道了", null);
	}

	/** 冻结描述 */
	private void onFrozenHelpClick(View view) {
		DialogUtils.showPositiveDialog(activity, "冻结金额", "客户未处理并且已经缴纳的违章押金金额",
				"我知道了", null);
	}

	/** 缴纳保证金 */
	private void onInputButtonClick(View view) {
		// The deposit screen is opened from the callback passed here, not directly, so the sign-up
		// step runs first.
		ZXregisterUtils.newInstance().citicMemberSignApply(activity, o -> onSignApplied(o));
	}

	private void onSignApplied(Object o) {
		openDepositInput();
	}

	private void openDepositInput() {
		try {
			Statistics.INSTANCE.walletEvent(activity, "violation_deposit_go");
			// Rechecks the stored response before navigating: the debt must parse above zero and
			// at least one violation number must exist, otherwise a data error toast is shown.
			if (balanceResp.getIllegalDebtAmount() != null && Double.parseDouble(balanceResp.getIllegalDebtAmount()) > 0
					&& balanceResp.getIllegalNoList() != null && balanceResp.getIllegalNoList().size() > 0) {
				Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
				intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY,
						illegalDebtAmount);
				intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST,
						(ArrayList) balanceResp.getIllegalNoList());
				startActivityForResult(intent, REQUEST_CODE_DEPOSIT);
			} else {
				showToast("数据异常");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the deposit screen reloads; cancelling leaves the shown
		// amounts as they were.
		if (requestCode == REQUEST_CODE_DEPOSIT && resultCode == RESULT_OK) {
			loadBalance();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_violation_gua;
	}
}
