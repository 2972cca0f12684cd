/*
 * Lets the user add a new invoice header, or edit or delete an existing one passed in the
 * "noteTitleInfo" intent extra. initData picks add or edit mode from that extra, fills the fields
 * and sets up headModel. The two checkboxes switch headModel's head type and show or hide the
 * company-only fields. Each text edit and each type switch calls refreshSaveButton, which enables
 * saving only when the fields required for the current type are non-empty. Save runs stricter
 * checks, copies the fields into headModel and sends it to the add or update endpoint, while
 * delete asks for confirmation first; each success returns RESULT_OK and closes the screen.
 */
package com.zendalia.qhzc.ui.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.io.Serializable;

import qhzc.zendalia.com.model.FinanceInvoiceHeadResp;
import qhzc.zendalia.com.model.InvoiceHeadModel;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class InvoiceTitleActivity extends BaseActivity implements TextWatcher {

    private TitleView titleView;
    private LinearLayout companyLayout;
    private CheckBox companyCheck;
    private CheckBox othersCheck;
    private EditText nameEdit;
    private EditText ratepayerEdit;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText bankEdit;
    private EditText bankAccountEdit;
    private Button saveButton;

    /**
     * The one model this screen edits. In edit mode it is the object read from the intent extra,
     * so saving changes that object in place before it is sent.
     */
    private InvoiceHeadModel headModel;
    /**
     * True when no extra was passed. On save it chooses addHead over updateHead.
     */
    private boolean isAdding;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        companyLayout = findViewById(R.id.ll_company_self);
        companyCheck = findViewById(R.id.cb_company);
        othersCheck = findViewById(R.id.cb_others);
        nameEdit = findViewById(R.id.et_head);
        ratepayerEdit = findViewById(R.id.et_ratepayer);
        addressEdit = findViewById(R.id.et_address);
        phoneEdit = findViewById(R.id.et_phone);
        bankEdit = findViewById(R.id.et_bank);
        bankAccountEdit = findViewById(R.id.et_bank_amount);
        saveButton = findViewById(R.id.bn_add_save);
    }

    @Override
    protected void initListener() {
        // Back closes the screen. The right title button exists only in edit mode (labelled "删除")
        // and deletes only after the user confirms in the dialog; the cancel button has no
        // listener.
        titleView.setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int resId) {
                if (resId == R.id.head_back) {
                    finish();
                } else if (resId == R.id.tv_title_right) {
                    DialogUtils.showWarningDialogWithButtons(activity, "您确定要删除当前抬头信息？",
                            "取消", "确定", null, new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View button) {
                                    deleteHead();
                                }
                            });
                }
            }
        });

        // These clicks go to onClick below, which tells the views apart by id.
        companyCheck.setOnClickListener(this);
        othersCheck.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Every field reports to afterTextChanged, so the save button's enabled state follows the
        // typing.
        nameEdit.addTextChangedListener(this);
        ratepayerEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        bankEdit.addTextChangedListener(this);
        bankAccountEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Serializable head = getIntent().getSerializableExtra("noteTitleInfo");
        isAdding = head == null;
        if (head != null) {
            InvoiceHeadModel model = (InvoiceHeadModel) head;
            // A company header fills all six fields and shows the company block. Any other type
            // fills only the name and taxpayer number, hides the block and clears the hint,
            // because the number is optional there.
            if (model.isCompanyType()) {
                companyCheck.setSelected(true);
                othersCheck.setSelected(false);

                companyLayout.setVisibility(View.VISIBLE);
                nameEdit.setText(model.getName());
                ratepayerEdit.setText(model.getTaxpayerNo());
                addressEdit.setText(model.getCompanyAddress());
                phoneEdit.setText(model.getCompanyPhone());
                bankEdit.setText(model.getBankName());
                bankAccountEdit.setText(model.getBankNo());
                ratepayerEdit.setHint(getResources().getString(R.string.fs_rate_payer));
            } else {
                companyCheck.setSelected(false);
                othersCheck.setSelected(true);

                companyLayout.setVisibility(View.GONE);
                ratepayerEdit.setHint("");
                nameEdit.setText(model.getName());
                ratepayerEdit.setText(model.getTaxpayerNo());
            }
            headModel = model;
            saveButton.setText("保存");
            titleView.setTitle("编辑抬头");
            titleView.setTitleRight("删除");
        } else {
            companyCheck.setSelected(true);
            othersCheck.setSelected(false);
            // A new header starts with head type "2", the same value the company checkbox sets,
            // because that box is selected by default.
            headModel = new InvoiceHeadModel();
            headModel.setHeadType("2");
            titleView.setTitle("添加抬头");
            titleView.setTitleRightGone();
            ratepayerEdit.setHint(getResources().getString(R.string.fs_rate_payer));
        }

        // Runs once after setup so the button matches the starting type. For example, in add mode
        // with every field empty it starts disabled.
        refreshSaveButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back) {
            finish();
        } else if (id == R.id.tv_title_right) {
            DialogUtils.showWarningDialogWithButtons(activity, "您确定要删除当前抬头信息？",
                    "取消", "确定", null, new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View button) {
                            deleteHead();
                        }
                    });
        } else if (id == R.id.cb_company) {
            // Because of the guard, clicking a box that is already selected does nothing.
            // Selection is kept with setSelected rather than the checkbox's checked state.
            if (!companyCheck.isSelected()) {
                companyLayout.setVisibility(View.VISIBLE);
                headModel.setHeadType("2");
                companyCheck.setSelected(true);
                othersCheck.setSelected(false);
                ratepayerEdit.setHint(getResources().getString(R.string.fs_rate_payer));
                refreshSaveButton();
            }
        } else if (id == R.id.cb_others) {
            if (!othersCheck.isSelected()) {
                companyLayout.setVisibility(View.GONE);
                headModel.setHeadType("1");
                companyCheck.setSelected(false);
                othersCheck.setSelected(true);
                ratepayerEdit.setHint("");
                refreshSaveButton();
            }
        } else if (id == R.id.bn_add_save) {
            // Checks run in screen order. The first field that fails shows a toast and returns, so
            // nothing is written to headModel and no request is sent.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastHelper.showToast(this, "请填写抬头名称");
                return;
            }

            String ratepayer = ratepayerEdit.getText().toString().trim();
            if (headModel.isCompanyType()) {
                if (TextUtils.isEmpty(ratepayer)) {
                    ToastHelper.showToast(this, "请填写纳税识别号");
                    return;
                }

                // Only lengths 15, 18 or 20 pass. An 18-character number is accepted and a
                // 16-character one is rejected.
                int len = ratepayer.length();
                if (len != 15 && len != 18 && len != 20) {//公司的话纳税识别号是必填
                    ToastHelper.showToast(this, "请输入正确位数的纳税人识别号");
                    return;
                }

                String address = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastHelper.showToast(this, "请填写公司地址");
                    return;
                }

                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showToast(this, "请填写公司电话");
                    return;
                }

                // The trimmed phone must be 11 or 12 characters long, so a 10-digit number is
                // rejected.
                if (phone.length() != 11 && phone.length() != 12) {
                    ToastHelper.showToast(this, "请输入正确位数的电话号码");
                    return;
                }

                String bank = bankEdit.getText().toString().trim();
                if (TextUtils.isEmpty(bank)) {
                    ToastHelper.showToast(this, "请填写开户行");
                    return;
                }

                String bankAccount = bankAccountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(bankAccount)) {
                    ToastHelper.showToast(this, "请填写银行账户");
                    return;
                }

                // These are copied only after every company check has passed.
                headModel.setCompanyAddress(address);
                headModel.setBankName(bank);
                headModel.setCompanyPhone(phone);
                headModel.setBankNo(bankAccount);
            } else {
                if (!TextUtils.isEmpty(ratepayer)) {//非公司的话纳税识别号可以不填，但是要是填了，位数还是要按照正确的位数来
                    int len = ratepayer.length();
                    if (len != 15 && len != 18 && len != 20) {
                        ToastHelper.showToast(this, "请输入正确位数的纳税人识别号");
                        return;
                    }
                }
                // Clears the company fields so values left from the loaded model, or from an
                // earlier company selection, are not sent with a non-company header.
                headModel.setCompanyAddress(null);
                headModel.setBankName(null);
                headModel.setCompanyPhone(null);
                headModel.setBankNo(null);
            }
            headModel.setName(name);
            // For a non-company header this can be an empty string, which is stored as is.
            headModel.setTaxpayerNo(ratepayer);

            if (isAdding) {
                addHead();
            } else {
                updateHead();
            }
        }

    }

    /**
     * Sends the edited headModel to the update endpoint. On success it shows a toast, sets
     * RESULT_OK so the caller can reload, and closes. On error it shows the server's description
     * and keeps the screen open so the user can retry.
     */
    private void updateHead() {
        subscriptions.add(Network.getBNApi()
                .updateFinanceInvoiceHead(new OutMessage<>(headModel))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<FinanceInvoiceHeadResp>(this, true) {
                    @Override
                    public void _onNext(FinanceInvoiceHeadResp financeInvoiceHeadResp) {
                        handleResult(financeInvoiceHeadResp);
                    }

                    public void handleResult(FinanceInvoiceHeadResp model) {
                        ToastUtils.toast(activity, "更新成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String desc) {
                        ToastUtils.toast(activity, desc);
                    }
                }));
    }

    /**
     * Same flow as updateHead, but for the add endpoint. It is used only when the screen was
     * opened without an existing header.
     */
    private void addHead() {
        subscriptions.add(Network.getBNApi()
                .addFinanceInvoiceHead(new OutMessage<>(headModel))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<FinanceInvoiceHeadResp>(this, true) {
                    @Override
                    public void _onNext(FinanceInvoiceHeadResp financeInvoiceHeadResp) {
                        handleResult(financeInvoiceHeadResp);
                    }

                    public void handleResult(FinanceInvoiceHeadResp model) {
                        ToastUtils.toast(activity, "添加成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String desc) {
                        ToastUtils.toast(activity, desc);
                    }
                }));
    }

    /**
     * Only reachable from the title's right button, which is hidden in add mode, so headModel here
     * is always the header passed in.
     */
    private void deleteHead() {
        subscriptions.add(Network.getBNApi()
                .delFinanceInvoiceHead(new OutMessage<>(headModel))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<FinanceInvoiceHeadResp>(this, true) {
                    @Override
                    public void _onNext(FinanceInvoiceHeadResp financeInvoiceHeadResp) {
                        handleResult(financeInvoiceHeadResp);
                    }

                    public void handleResult(FinanceInvoiceHeadResp model) {
                        ToastUtils.toast(activity, "删除成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String desc) {
                        ToastUtils.toast(activity, desc);
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshSaveButton();
    }

    /**
     * A company header needs all six trimmed fields non-empty; any other type needs only the name.
     * Lengths are not checked here, so an enabled button can still fail the save checks. Any
     * exception leaves the button state unchanged.
     */
    private void refreshSaveButton() {
        try {
            String name = nameEdit.getText().toString().trim();
            String ratepayer = ratepayerEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String bank = bankEdit.getText().toString().trim();
            String bankAccount = bankAccountEdit.getText().toString().trim();
            if (headModel.isCompanyType()) {
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ratepayer) || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(phone) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(bankAccount)) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            } else {
                if (TextUtils.isEmpty(name)) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_title;
    }

    @Override
    protected void onViewClick(View v) {

    }
}
