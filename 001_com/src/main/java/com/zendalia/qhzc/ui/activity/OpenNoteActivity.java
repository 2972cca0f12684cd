/*
 * Collects what is needed to request an invoice for the settled orders passed in the intent. The
 * orders decide which of the electronic and paper options are offered, and the total price from
 * the intent is shown. loadData fetches saved invoice titles and sorts them into personal and
 * company lists. These lists fill the title field in advance and drive the wheel popups that copy
 * a saved name and taxpayer number into the form. On "next" the form is checked, an OpenNoteModel
 * is built from the radio groups, text fields and order settlement numbers, and it is submitted.
 * After a success dialog, the user is sent to the electronic records screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import qhzc.zendalia.com.model.InvoiceListResp;
import com.zendalia.qhzc.bean.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import com.zendalia.qhzc.bean.OpenNoteModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.SimpleNotificationDialog;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.ClickWheelView;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class OpenNoteActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TitleView.OnclickListener {
	private TitleView titleBar;
	private RadioGroup takeModeGroup;
	private RadioGroup companyTypeGroup;
	private RadioGroup noteTypeGroup;
	private RadioButton netNoteButton;
	private RadioButton paperButton;
	private EditText addressEdit;
	private RelativeLayout showTitleLayout;
	private RelativeLayout showTitleSpecialLayout;
	private LinearLayout selectNoteLayout;
	private Button nextButton;
	private EditText ratepayerEdit;
	private RelativeLayout rootLayout;

	/**
	 * Total amount read from the intent; it is only displayed here and is not sent.
	 */
	private double totalPrice;
	private TextView totalText;
	/**
	 * Orders from the intent; the first one decides which invoice media are offered, and all of
	 * them supply settlement numbers.
	 */
	private ArrayList<InvoiceListResp.ListBean> orderList;
	private View dialogView;
	/**
	 * Stays null unless company titles exist when setupTitlePopups runs; showCompanyPopup checks
	 * for this.
	 */
	private PopupWindow companyPopup;
	private PopupWindow selfPopup;
	/**
	 * Saved titles of type "00" with head type "2" (company); selfTitles holds those with head
	 * type "1" (personal).
	 */
	private List<NotesTitleResp.ModelBean.Bean> companyTitles = new ArrayList<>();
	private List<NotesTitleResp.ModelBean.Bean> selfTitles = new ArrayList<>();

	private SimpleNotificationDialog loadingDialog;

	@Override
	protected View onCreateContentView() {
		// The order matters: views must be bound before listeners are attached and before
		// readIntentData and the title prefill use them.
		View contentView = View.inflate(this, R.layout.activity_open_notes, null);
		bindViews(contentView);
		bindListeners();
		initTitleSelection();
		readIntentData();
		setupTitlePopups();
		return contentView;
	}

	private void setupTitlePopups() {
		// A wheel popup is built only for a non-empty list, and it starts on the first entry;
		// dialogView ends up holding the last popup built.
		if (companyTitles.size() > 0) {
			final ArrayList<String> companyList = new ArrayList<String>();
			for (int i = 0; i < companyTitles.size(); i++) {
				companyList.add(companyTitles.get(i).getName());
			}
			dialogView = LayoutInflater.from(OpenNoteActivity.this).inflate(R.layout.dialog_notes_title, null);
			final ClickWheelView wheelView = (ClickWheelView) dialogView.findViewById(R.id.wv_notes_title);
			wheelView.setData(companyList);
			wheelView.setDefault(0);
			companyPopup = new PopupWindow(dialogView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			companyPopup.setBackgroundDrawable(new BitmapDrawable());
			wheelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			wheelView.setOnViewClick(new ClickWheelView.onViewClick() {
				@Override
				public void onClick() {
					// Puts the chosen name into the title field with the cursor at its end, then
					// copies the taxpayer number of the saved title with the same name; if several
					// share the name, the last one wins.
					String selectedText = wheelView.getSelectedText();
					addressEdit.setText(selectedText);
					addressEdit.setSelection(selectedText.length());

					if (companyTitles.size() > 0) {
						for (int i = 0; i < companyTitles.size(); i++) {
							if (TextUtils.equals(selectedText, companyTitles.get(i).getName()))
								ratepayerEdit.setText(companyTitles.get(i).getTaxpayerNo());
						}
					}
					companyPopup.dismiss();
				}
			});
		}
		if (selfTitles.size() > 0) {
			final ArrayList<String> selfList = new ArrayList<String>();
			for (int i = 0; i < selfTitles.size(); i++) {
				selfList.add(selfTitles.get(i).getName());
			}
			dialogView = LayoutInflater.from(OpenNoteActivity.this).inflate(R.layout.dialog_notes_title, null);
			final ClickWheelView wheelView = (ClickWheelView) dialogView.findViewById(R.id.wv_notes_title);
			wheelView.setData(selfList);
			wheelView.setDefault(0);
			selfPopup = new PopupWindow(dialogView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			selfPopup.setBackgroundDrawable(new BitmapDrawable());
			wheelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			wheelView.setOnViewClick(new ClickWheelView.onViewClick() {
				@Override
				public void onClick() {
					String selectedText = wheelView.getSelectedText();
					addressEdit.setText(selectedText);
					addressEdit.setSelection(selectedText.length());

					if (selfTitles.size() > 0) {
						for (int i = 0; i < selfTitles.size(); i++) {
							if (TextUtils.equals(selectedText, selfTitles.get(i).getName()))
								ratepayerEdit.setText(selfTitles.get(i).getTaxpayerNo());
						}
					}
					selfPopup.dismiss();
				}
			});
		}
	}

	private void initTitleSelection() {
		fillDefaultTitle();
	}

	private void bindListeners() {
		takeModeGroup.setOnCheckedChangeListener(this);
		companyTypeGroup.setOnCheckedChangeListener(this);
		noteTypeGroup.setOnCheckedChangeListener(this);
		showTitleLayout.setOnClickListener(this);
		showTitleSpecialLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void bindViews(View contentView) {
		titleBar = (TitleView) contentView.findViewById(R.id.title_bar);
		// The title bar is set up as soon as it is found, before the other views are bound.
		setupTitleBar();
		takeModeGroup = (RadioGroup) contentView.findViewById(R.id.rg_take_mode);
		companyTypeGroup = (RadioGroup) contentView.findViewById(R.id.rg_company_stype);
		noteTypeGroup = (RadioGroup) contentView.findViewById(R.id.rg_note_stype);
		netNoteButton = (RadioButton) contentView.findViewById(R.id.rb_net_note);
		paperButton = (RadioButton) contentView.findViewById(R.id.rb_pager);
		ratepayerEdit = (EditText) contentView.findViewById(R.id.et_ratepayer);
		addressEdit = (EditText) contentView.findViewById(R.id.tv_address_notes);
		totalText = (TextView) contentView.findViewById(R.id.tv_total_notes);
		showTitleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_show_title);
		showTitleSpecialLayout = (RelativeLayout) contentView.findViewById(R.id.rl_show_title_special);
		selectNoteLayout = (LinearLayout) contentView.findViewById(R.id.ll_select_note);
		// This section starts hidden, and nothing here shows it again.
		selectNoteLayout.setVisibility(View.GONE);
		nextButton = (Button) contentView.findViewById(R.id.next);
		ratepayerEdit = (EditText) contentView.findViewById(R.id.et_ratepayer);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root);
	}

	private void fillDefaultTitle() {
		// Fills in the first saved company title in advance; with none, the row that opens the
		// title picker is hidden.
		if (companyTitles.size() > 0) {
			addressEdit.setText(companyTitles.get(0).getName());
			ratepayerEdit.setText(companyTitles.get(0).getTaxpayerNo());
		} else {
			showTitleLayout.setVisibility(View.GONE);
		}
	}

	private void readIntentData() {
		Intent intent = getIntent();
		// A missing total defaults to 0.0.
		totalPrice = intent.getDoubleExtra("totalPrice", 0.00);
		orderList = (ArrayList<InvoiceListResp.ListBean>) intent.getSerializableExtra("orderList");
		// Joining a double with "" always gives a non-empty string, so the text becomes "¥ " plus
		// the value, e.g. 12.5 shows "¥ 12.5".
		totalText.setText("" + (TextUtils.isEmpty("" + totalPrice) ? "0" : "¥ " + totalPrice));
		// Requires orderList to be present and non-empty; only the first order's flags are read.
		InvoiceListResp.ListBean bean = orderList.get(0);
		String allowEInvoice = bean.getAllowEInvoice();
		String allowPInvoice = bean.getAllowPInvoice();
		// A flag of "0" hides that medium and checks the other one; if both are "0", both are
		// hidden and electronic stays checked, because the paper block runs last.
		if (TextUtils.equals(allowEInvoice, "0")) {
			netNoteButton.setVisibility(View.GONE);
			netNoteButton.setChecked(false);
			paperButton.setChecked(true);
		}
		if (TextUtils.equals(allowPInvoice, "0")) {
			paperButton.setVisibility(View.GONE);
			paperButton.setChecked(false);
			netNoteButton.setChecked(true);
		}
	}


	private void setupTitleBar() {
		titleBar.setTitle("申请发票");
		titleBar.setTitleRightGone();
		titleBar.setOnClickLisener(this);
	}

	@Override
	protected void loadData() {
		// Fetches the user's saved invoice titles and appends them to the two lists; the lists are
		// not cleared first.
		subscriptions.add(ApiService.getApi().getInvoiceTitles(new OutMessage(new NotesTitleReq())).compose(new LoadingTransformer(OpenNoteActivity.this, 111).create())
				.subscribe(new ProgressSubscriber(this, false) {
					@Override
					public void _onNext(Object o) {
						NotesTitleResp.ModelBean model = (NotesTitleResp.ModelBean) o;
						handleModel(model);
					}

					public void handleModel(NotesTitleResp.ModelBean model) {
						List<NotesTitleResp.ModelBean.Bean> list = model.getModel();
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								NotesTitleResp.ModelBean.Bean bean = list.get(i);
								// Only titles of type "00" are kept; a head type of "1" means
								// personal, "2" means company, and any other value, including
								// null, is skipped.
								if (bean.getType().equals("00")) {
									if (bean.getHeadType() != null && bean.getHeadType().equals("1")) {
										selfTitles.add(bean);
									} else if (bean.getHeadType() != null && bean.getHeadType().equals("2")) {
										companyTitles.add(bean);
									}
								}
							}
						}
						// Success is shown even when no titles are returned, so the form is still
						// usable.
						getStateView().setCurState(MyStateView.ResultState.SUCCESS);
					}

					@Override
					public void _onError(String message) {
						ToastUtils.makeToast(OpenNoteActivity.this, message);
						getStateView().setCurState(MyStateView.ResultState.ERROR);
					}
				}));
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
		switch (id) {
			case R.id.rb_company:
				ratepayerEdit.setHint("请输入纳税人识别号");
				addressEdit.setHint("请准确输入开票的公司全称");
				if (companyTitles.size() > 0) {
					showTitleLayout.setVisibility(View.VISIBLE);
				} else {
					showTitleLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_self:
				ratepayerEdit.setHint("");
				addressEdit.setHint("请输入发票抬头");
				if (selfTitles.size() > 0) {
					showTitleLayout.setVisibility(View.VISIBLE);
				} else {
					showTitleLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onTitleClick(int viewId) {
		finish();
	}

	/**
	 * A null popup means no company titles existed at setup, so a toast is shown in its place.
	 */
	public void showCompanyPopup() {
		if (companyPopup != null) {
			companyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		} else {
			ToastUtils.makeToast(this, "为空");
		}
	}

	public void showSelfPopup() {
		if (selfPopup != null) {
			selfPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		} else {
			ToastUtils.makeToast(this, "为空");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opens the picker for whichever head type is currently checked.
			case R.id.rl_show_title:  //显示抬头
				switch (companyTypeGroup.getCheckedRadioButtonId()) {
					case R.id.rb_company:
						showCompanyPopup();
						break;
					case R.id.rb_self:
						showSelfPopup();
						break;
				}
				break;
			case R.id.next:
				// Checks run in this order: a non-empty title, then a taxpayer number for company
				// heads only, and a request is sent only when the electronic option is checked.
				switch (takeModeGroup.getCheckedRadioButtonId()) {
					case R.id.rb_normal:// 普通发票
						//抬头
						if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
							ToastUtils.makeToast(this, "请输入公司抬头");
							break;
						}
						//纳税人识别号
						switch (companyTypeGroup.getCheckedRadioButtonId()) {
							case R.id.rb_company:
								if (TextUtils.isEmpty(ratepayerEdit.getText().toString().trim())) {
									ToastUtils.makeToast(this, "请输入纳税人识别号");
									return;
								}
								break;
						}
						//是否支持电子或纸质发票,单选按钮的显示隐藏在readIntentData()中已经处理
						switch (noteTypeGroup.getCheckedRadioButtonId()) {
							case R.id.rb_net_note:// 电子发票
								submitInvoice();
								break;
						}
						break;
				}
				break;
		}
	}

	private void showResultDialog(final String str, String buttonStr, int resId, boolean cancelable, final DialogConfirmListener listener) {
		// The dialog is created on first use and reused after that; later calls only change its
		// message, button text and icon.
		if (loadingDialog == null) {
			loadingDialog = new SimpleNotificationDialog(this);
			loadingDialog.setConfirmListener(new SimpleNotificationDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					listener.onConfirm();
				}
			});
		}
		loadingDialog.setConfirmText(buttonStr).setMessage(str);
		loadingDialog.setIconResource(resId);

		loadingDialog.setCancelable(false);
		loadingDialog.show();

	}

	interface DialogConfirmListener {
		void onConfirm();
	}

	private void submitInvoice() {
		OpenNoteModel model = buildOpenNoteModel();
		// receiveWay is fixed to "1" before sending.
		model.receiveWay = "1";
		subscriptions.add(ApiService.getApi().openInvoice(new OutMessage(model))
				.compose(new LoadingTransformer(OpenNoteActivity.this, 111).create())
				.subscribe(new ProgressSubscriber(OpenNoteActivity.this, true) {
					@Override
					public void _onNext(Object o) {
						OpenNoteBean.ModelBean bean = (OpenNoteBean.ModelBean) o;
						handleResult(bean);
					}

					public void handleResult(OpenNoteBean.ModelBean bean) {
						// After confirming, the electronic records list opens, RESULT_OK is
						// returned to the caller, and this screen closes.
						showResultDialog("开票成功", "立即查看", R.drawable.ic_status_successful, false, new DialogConfirmListener() {
							@Override
							public void onConfirm() {
								Intent intent = new Intent(OpenNoteActivity.this, NotesRecordActivity.class);
								intent.putExtra(NotesRecordActivity.EXTRA_NOTE_RECORD_STYPE, NotesRecordActivity.TYPE_ELECTRONIC);
								startActivity(intent);
								setResult(RESULT_OK);
								finish();
							}
						});
					}

					@Override
					public void _onError(String message) {
						ToastUtils.makeToast(OpenNoteActivity.this, message);
					}
				}));
	}

	@NonNull
	private OpenNoteModel buildOpenNoteModel() {
		OpenNoteModel model = new OpenNoteModel();
		OpenNoteModel.HeadInfo headInfo = new OpenNoteModel.HeadInfo();
		switch (companyTypeGroup.getCheckedRadioButtonId()) {
			case R.id.rb_company:// 公司
				headInfo.headType = "2";
				break;
			case R.id.rb_self:// 个人
				headInfo.headType = "1";
				break;
		}
		headInfo.name = getTitleName();
		headInfo.taxpayerNo = getRatepayerNo();
		headInfo.type = "00";
		model.headInfo = headInfo;

		// headId is set only when both the name and the taxpayer number exactly match a saved
		// company title; with several matches, the last one wins, and with none, headId is left
		// unset.
		if (companyTypeGroup.getCheckedRadioButtonId() == R.id.rb_company) {
			String addressNotes = getTitleName();
			String ratepayeeText = getRatepayerNo();
			if (companyTitles.size() > 0) {
				for (int i = 0; i < companyTitles.size(); i++) {
					if (TextUtils.equals(addressNotes, companyTitles.get(i).getName())
							&& TextUtils.equals(ratepayeeText, companyTitles.get(i).getTaxpayerNo())) {
						model.headId = companyTitles.get(i).getId();
					}
				}
			}
		}

		// One settlement entry per order, holding only its settleNo; with a null or empty
		// orderList, an empty list is sent.
		List<OpenNoteModel.FSettlement> fSettlements = new ArrayList<>();
		if (orderList != null && orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				OpenNoteModel.FSettlement fSettlement = new OpenNoteModel.FSettlement();
				fSettlement.settleNo = orderList.get(i).settleNo;
				fSettlements.add(fSettlement);
			}
		}
		model.fSettlements = fSettlements;
		return model;
	}

	/**
	 * Trimmed text, so a field holding only spaces counts as empty in the checks on "next".
	 */
	private String getRatepayerNo() {
		return ratepayerEdit.getText().toString().trim();
	}

	public String getTitleName() {
		return addressEdit.getText().toString().trim();
	}
}
