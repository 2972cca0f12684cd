/*
 * Collects an enterprise's bank card number, bank name and branch, plus an opening-bank province
 * and city chosen from a bottom popup picker, then submits them to the server. initData starts
 * loading address data into the picker in the background and fills the account-owner name from the
 * launching intent. Tapping the city row opens the popup only once the address helper reports its
 * data ready. Confirming the picker stores province and city in fields that both the validator and
 * the request read. A successful submit returns RESULT_OK and closes the screen.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.view.AddrPickerView;

import java.util.List;

import qhzc.zendalia.com.model.BankCardReq;
import qhzc.zendalia.com.model.Empty;

import rx.functions.Action1;

public class MasterEnterpriseBankUploadActivity extends BaseActivity {

	/**
	 * Intent extra key read by showOwnerName; the launching screen must supply a non-empty owner
	 * name or this screen closes.
	 */
	public static final String OWNER_NAME_EXTRA = "owner_name";

	private TextView enterpriseNameView;
	private EditText bankNumberInput;
	private EditText bankNameInput;
	private EditText bankBranchInput;
	private TextView openBankCityView;

	private PopupWindow addrPopup;
	private AddrPickerView addrPicker;
	private View rootView;
	private LoadAddrHelper addrHelper;

	/**
	 * Set only by the picker's confirm callback, so both stay null until the user confirms;
	 * isInputValid treats null as not chosen.
	 */
	private String province;
	private String city;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_master_enterprise_upload_bank;
	}

	@Override
	protected void initView() {
		enterpriseNameView = (TextView) this.findViewById(R.id.tv_enterprice_name);
		bankNumberInput = (EditText) this.findViewById(R.id.et_bank_number);
		bankNameInput = (EditText) this.findViewById(R.id.et_bank_name);
		bankBranchInput = (EditText) this.findViewById(R.id.et_bank_branch_name);
		openBankCityView = (TextView) this.findViewById(R.id.tv_openbank_city);

		rootView = this.findViewById(R.id.root);
		addrPicker = new AddrPickerView(this);
		addrPicker.setCountyGone();
		// The final true makes the popup focusable, so it takes key input such as Back while it is
		// showing.
		addrPopup = new PopupWindow(addrPicker,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Runs on every dismissal, whether by cancel, confirm, Back or onDestroy, undoing the 0.8
		// dimming applied when the popup opens.
		addrPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.ll_openbank_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The keyboard is hidden first so it does not stay open above the
					// bottom-anchored picker.
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					// The popup opens only if the helper exists and reports its address download
					// ready; otherwise the tap shows nothing, and any exception here is printed
					// and swallowed.
					if (addrHelper != null && addrHelper.checkAddrDownloadState()) {
						MasterEnterpriseBankUploadActivity.this.setWindowAlpha(0.8f);
						addrPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addrPicker.setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
			@Override
			public void onCancel(AddrPickerView picker) {
				addrPopup.dismiss();
			}

			@Override
			public void onConfirm(AddrPickerView picker, AddressBean.ModelBean.FullAddressListBean pro, AddressBean.ModelBean.FullAddressListBean.CityListsBean cityBean, AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean coun) {
				addrPopup.dismiss();
				// The county argument is ignored because the county column was hidden in initView.
				province = pro.getProvince();
				city = cityBean.getCity();
				// Province and city are joined with no separator, so province "A" and city "B"
				// show as "AB".
				openBankCityView.setText(province + city);
			}
		});
		findViewById(R.id.btn_commit).setOnClickListener(v -> onCommitClick(v));
	}

	private void onCommitClick(View view) {
		if (isInputValid()) {
			submitBankCard();
		}
	}

	private void submitBankCard() {
		BankCardReq req = new BankCardReq();
		req.setCustName(enterpriseNameView.getText().toString().trim());
		req.setCardBankName(bankNameInput.getText().toString());
		req.setCardBankCity(city);
		req.setCardBankProvince(province);
		// Spaces are stripped after trimming, so " 6222 0200 1234 " is sent as "622202001234".
		req.setCardNo(bankNumberInput.getText().toString().trim().replace(" ", ""));
		req.setCardBankBranch(bankBranchInput.getText().toString().trim());
		// The subscription goes into the subscriptions collection inherited from BaseActivity,
		// alongside any others this screen starts.
		subscriptions.add(Network.getBNApi()
				.bankCardSubmit(new OutMessage<BankCardReq>(req))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<Empty>(activity, true) {

					@Override
					public void _onNext(Empty empty) {
						onSuccess(empty);
					}

					// RESULT_OK lets the screen that launched this one learn the card was
					// submitted before this one finishes.
					public void onSuccess(Empty empty) {
						ToastHelper.showToast(MasterEnterpriseBankUploadActivity.this.activity, "提交银行卡成功");
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void _onError(String code, String message) {
						// The server's message is shown as-is and the form stays open so the user
						// can correct it and retry.
						showToast(message);
					}
				}));
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: bank name, card number, branch,
	 * then province and city, so only one toast appears per tap.
	 */
	private boolean isInputValid() {
		if (TextUtils.isEmpty(bankNameInput.getText().toString())) {
			showToast("请输入银行名称");
			return false;
		}
		if (TextUtils.isEmpty(bankNumberInput.getText().toString())) {
			showToast("请输入银行卡号");
			return false;
		}
		if (TextUtils.isEmpty(bankBranchInput.getText().toString())) {
			showToast("请输入开户支行");
			return false;
		}
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
			showToast("请选择开户省市");
			return false;
		}
		return true;
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The address load is started here so the picker can be filled before the user first taps
		// the city row.
		loadAddrData();
		showOwnerName();
	}

	private void showOwnerName() {
		String ownerName = getIntent().getStringExtra(OWNER_NAME_EXTRA);
		// finish() only asks the activity to close, so the remaining lines of this method still
		// run afterward.
		if (TextUtils.isEmpty(ownerName)) {
			showToast("账户姓名为空");
			finish();
		}
		enterpriseNameView.setText(ownerName);
	}

	private void loadAddrData() {
		addrHelper = new LoadAddrHelper(this);
		addrHelper.loadAddr(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
			@Override
			public void call(List<AddressBean.ModelBean.FullAddressListBean> addr) {
				onAddrLoaded(addr);
			}

			public void onAddrLoaded(List<AddressBean.ModelBean.FullAddressListBean> addrData) {
				// If the helper delivers null, the picker is left without data.
				if (addrData != null && addrPicker != null) {
					addrPicker.setData(addrData);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (addrPopup != null && addrPopup.isShowing()) {
			addrPopup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The alpha applies to the whole activity window: 0.8 dims the form behind the picker and 1
	 * restores it.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
}
