/*
 * Lets the user make out an electronic invoice for the settlements passed in through the launching
 * intent, with either a company header or a personal header. On creation it shows the amount and
 * asks the API for the user's saved headers, splitting them into company and personal lists whose
 * name lists feed two wheel popups. Picking a saved header fills the form fields and the
 * extra-info fields, which the more-info dialog can also edit. Submitting checks the header name,
 * the taxpayer number and the email, then sends a create-invoice request. On success a dialog
 * leads to the invoice records screen and finishes this activity with RESULT_OK.
 */
package cn.com.gallelia.fszl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.widget.InvoiceMoreInfoDialog;
import cn.com.gallelia.fszl.widget.MakeoutInvoiceSuccessDialog;

import com.zendalia.qhzc.view.ClickWheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import qhzc.zendalia.com.model.OpenNoteModel;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;

/**
 * 开具发票
 */
public class MakeoutInvoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cached content root, set on the first popup request; only the reuse path of the company
     * popup reads it.
     */
    private View rootView;
    /**
     * Header type is held in each box's selected flag, not its checked state, and the click
     * handler keeps exactly one of the two selected.
     */
    private CheckBox cbCompany, cbOthers;
    //发票抬头
    private EditText companyNameEdit;
    //发票显示图标
    private ImageView titleListIcon;
    //纳税人识别号
    private EditText ratepayerEdit;
    //纳税人识别号星号
    private TextView ratepayerStar;
    //发票金额
    private TextView invoiceMoneyText;
    private EditText emailEdit;
    private LinearLayout moreInfoLayout;
    private Button nextButton;
    //公司发票抬头列表
    private ArrayList<NotesTitleResp.Bean> companyTitles = new ArrayList<>();
    //公司发票抬头名称
    private ArrayList<String> companyTitleNames = new ArrayList<>();
    //个人发票抬头列表
    private ArrayList<NotesTitleResp.Bean> personTitles = new ArrayList<>();
    //个人发票抬头名称
    private ArrayList<String> personTitleNames = new ArrayList<>();
    //开具发票弹框
    private MakeoutInvoiceSuccessDialog successDialog;
    //备注
    private String remark = "";
    //公司电话
    private String companyPhone = "";
    //公司地址
    private String companyAddress = "";
    //开户银行
    private String bankName = "";
    //银行账号
    private String bankNo = "";
    //发票金额
    private double price = 0;
    //更多详细信息弹框
    private InvoiceMoreInfoDialog moreInfoDialog;
    //税号正则
    public static final String TAX_ID_PATTERN = "[0-9A-Z]+";

    /**
     * Each popup is inflated once on first use and reused after that, so its wheel keeps the name
     * list it was given when it was built.
     */
    private PopupWindow companyTitlePopup;
    private PopupWindow personTitlePopup;

    /**
     * Settlements from the intent extra "fSettlementList"; they are passed unchanged as
     * fSettlements in the create request and stay null if the activity started without an intent.
     */
    private ArrayList<OpenNoteModel.FSettlement> settlements;

    /**
     * Views must be bound before loadInvoiceHeads runs, because its success callback reads
     * cbCompany and titleListIcon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_makeout_invoice);
        initViews();
        loadInvoiceHeads();
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so it is dismissed
     * and the reference dropped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        successDialog = null;
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra; a missing extra leaves settlements null, and
            // price falls back to 0 when "price" is absent.
            settlements = (ArrayList<OpenNoteModel.FSettlement>) intent.getSerializableExtra("fSettlementList");
            price = intent.getDoubleExtra("price", 0);
        }
        cbCompany = findViewById(R.id.cb_company);
        cbOthers = findViewById(R.id.cb_others);
        companyNameEdit = findViewById(R.id.et_address_notes);
        titleListIcon = findViewById(R.id.iv_show_title_list);
        ratepayerEdit = findViewById(R.id.et_ratepayer);
        ratepayerStar = findViewById(R.id.tv_ratepayer_star);
        invoiceMoneyText = findViewById(R.id.tv_invoice_money);
        emailEdit = findViewById(R.id.et_email);
        moreInfoLayout = findViewById(R.id.ll_more_info);
        nextButton = findViewById(R.id.next);

        // Company is the default header type, which matches the taxpayer star shown and the
        // company list used by the icon and popup logic.
        cbCompany.setSelected(true);
        cbOthers.setSelected(false);
        cbCompany.setOnClickListener(this);
        cbOthers.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleListIcon.setOnClickListener(this);
        moreInfoLayout.setOnClickListener(this);

        String moneyText = NumberFormatUtils.formatMinTwoDecimals(price);
        invoiceMoneyText.setText(moneyText);
    }

    /**
     * Sends an empty request for the user's saved invoice headers; the lists start empty, so until
     * this succeeds the picker icon stays in its layout state.
     */
    private void loadInvoiceHeads() {
        NotesTitleReq notesTitleReq = new NotesTitleReq();
        MiscUtils.getApiService().queryFinanceInvoiceHead(this, notesTitleReq, new ApiReqData(true), new LoggingResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                handleHeads((NotesTitleResp) bean);
            }

            // Each bean is added to a bean list and its name to the matching name list in the same
            // step, so the name at wheel index i always belongs to the bean at index i.
            public void handleHeads(NotesTitleResp notesTitleResps) {
                super.onSuccess(notesTitleResps);
                List<NotesTitleResp.Bean> notesTitles = notesTitleResps.getModel();
                // With no saved headers the lists stay empty and the icon is left untouched.
                if (notesTitles == null || notesTitles.size() == 0) {
                    return;
                }
                // Head type "1" is personal and "2" is company; a bean with any other type is
                // dropped from both lists.
                for (int i = 0; i < notesTitles.size(); i++) {
                    NotesTitleResp.Bean notesTitle = notesTitles.get(i);
                    //1：个人；2：公司；
                    if (TextUtils.equals(notesTitle.getHeadType(), "1")) {
                        personTitles.add(notesTitle);
                        personTitleNames.add(notesTitle.getName());
                    } else if (TextUtils.equals(notesTitle.getHeadType(), "2")) {
                        companyTitles.add(notesTitle);
                        companyTitleNames.add(notesTitle.getName());
                    }
                }
                // The icon is refreshed for whichever type is selected when the response arrives,
                // since the user may have switched type while the request was pending.
                updateTitleListIcon(cbCompany.isSelected());
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    /**
     * 更新列表图标显示状态
     */
    private void updateTitleListIcon(boolean isCompanyInvoiceHead) {
        // Shows the picker icon only when the selected type has saved headers; INVISIBLE rather
        // than GONE keeps the field layout from shifting.
        if (isCompanyInvoiceHead) {
            if (companyTitles != null && companyTitles.size() > 0) {
                if (titleListIcon.getVisibility() != View.VISIBLE) {
                    titleListIcon.setVisibility(View.VISIBLE);
                }
                titleListIcon.setClickable(true);
            } else {
                if (titleListIcon.getVisibility() != View.INVISIBLE) {
                    titleListIcon.setVisibility(View.INVISIBLE);
                }
                titleListIcon.setClickable(false);
            }
        } else {
            // In this personal branch clickability is only set together with a visibility change,
            // unlike the company branch above, which always sets it.
            if (personTitles != null && personTitles.size() > 0) {
                if (titleListIcon.getVisibility() != View.VISIBLE) {
                    titleListIcon.setVisibility(View.VISIBLE);
                    titleListIcon.setClickable(true);
                }
            } else {
                if (titleListIcon.getVisibility() != View.INVISIBLE) {
                    titleListIcon.setVisibility(View.INVISIBLE);
                    titleListIcon.setClickable(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click in the screen is routed through this one handler by view id.
        int id = v.getId();
        if (id == R.id.cb_company) {
            // Tapping the box that is already selected does nothing, so the form is not cleared by
            // a repeated tap.
            if (!cbCompany.isSelected()) {
                cbCompany.setSelected(true);
                cbOthers.setSelected(false);

                companyNameEdit.setHint(getResources().getString(R.string.fs_invoice_company_name));
                ratepayerEdit.setHint(getResources().getString(R.string.fs_invoice_rate_payer));
                ratepayerStar.setVisibility(View.VISIBLE);

                updateTitleListIcon(true);

                // Switching type wipes the typed fields and the five extra-info values, so a
                // header picked for one type cannot be submitted under the other.
                companyNameEdit.setText("");
                ratepayerEdit.setText("");
                emailEdit.setText("");
                remark = "";
                companyPhone = "";
                companyAddress = "";
                bankName = "";
                bankNo = "";
            }
        } else if (id == R.id.cb_others) {
            if (!cbOthers.isSelected()) {
                cbCompany.setSelected(false);
                cbOthers.setSelected(true);

                companyNameEdit.setHint(getResources().getString(R.string.fs_invoice_person_name));
                ratepayerEdit.setHint(getResources().getString(R.string.fs_invoice_rate_payer));
                // The star marks the taxpayer number as required; it is hidden for personal
                // headers because submit only requires that number for companies.
                ratepayerStar.setVisibility(View.INVISIBLE);

                updateTitleListIcon(false);

                companyNameEdit.setText("");
                ratepayerEdit.setText("");
                emailEdit.setText("");
                remark = "";
                companyPhone = "";
                companyAddress = "";
                bankName = "";
                bankNo = "";
            }
        } else if (id == R.id.iv_show_title_list) {
            //隐藏软键盘
            AppUtils2.hideKeyboard(this, v);
            // The popup that opens follows the currently selected type, so its wheel lists only
            // headers of that type.
            if (cbCompany.isSelected()) {
                showCompanyTitlePopup();
            } else {
                showPersonTitlePopup();
            }
        } else if (id == R.id.ll_more_info) {
            showMoreInfoDialog();
        } else if (id == R.id.next) {
            submit();
        }
    }

    /**
     * 展示公司抬头列表
     */
    private void showCompanyTitlePopup() {
        // On later calls the existing popup is only shown again if it is hidden; a new one is not
        // built.
        if (rootView == null) {
            rootView = findViewById(android.R.id.content);
        }
        if (companyTitlePopup != null) {
            if (!companyTitlePopup.isShowing()) {
                companyTitlePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.fs_pop_invoice_title, null);
        ClickWheelView wheel = (ClickWheelView) view;
        // A focusable popup takes input focus, and the transparent background set next lets a
        // touch outside dismiss it.
        companyTitlePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        companyTitlePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wheel.setData(companyTitleNames);
        wheel.setDefault(0);
        wheel.setOnViewClick(new ClickWheelView.onViewClick() {
            @Override
            public void onClick() {
                // The wheel index maps straight into companyTitles because the name list was
                // filled in step with it; for example, the third name selected gives
                // companyTitles.get(2).
                int selectIndex = wheel.getSelected();
                // Picking a header fills all visible fields and overwrites every extra-info value,
                // including any the user entered in the more-info dialog.
                NotesTitleResp.Bean notesTitle = companyTitles.get(selectIndex);
                if (notesTitle != null) {
                    companyNameEdit.setText(notesTitle.getName());
                    ratepayerEdit.setText(notesTitle.getTaxpayerNo());
                    emailEdit.setText(notesTitle.getEmail());
                    remark = notesTitle.getRemark();
                    companyPhone = notesTitle.getCompanyPhone();
                    companyAddress = notesTitle.getCompanyAddress();
                    bankName = notesTitle.getBankName();
                    bankNo = notesTitle.getBankNo();
                }
                companyTitlePopup.dismiss();

            }
        });
        companyTitlePopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 展示个人抬头列表
     */
    private void showPersonTitlePopup() {
        // Same flow as the company popup, but it reads personTitles and fills the same shared form
        // fields.
        if (rootView == null) {
            rootView = findViewById(android.R.id.content);
        }
        if (personTitlePopup != null) {
            if (!personTitlePopup.isShowing()) {
                personTitlePopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            }
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.fs_pop_invoice_title, null);
        ClickWheelView wheel = (ClickWheelView) view;
        personTitlePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        personTitlePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wheel.setData(personTitleNames);
        wheel.setDefault(0);
        wheel.setOnViewClick(new ClickWheelView.onViewClick() {
            @Override
            public void onClick() {
                int selectIndex = wheel.getSelected();
                NotesTitleResp.Bean notesTitle = personTitles.get(selectIndex);
                if (notesTitle != null) {
                    companyNameEdit.setText(notesTitle.getName());
                    ratepayerEdit.setText(notesTitle.getTaxpayerNo());
                    emailEdit.setText(notesTitle.getEmail());
                    remark = notesTitle.getRemark();
                    companyPhone = notesTitle.getCompanyPhone();
                    companyAddress = notesTitle.getCompanyAddress();
                    bankName = notesTitle.getBankName();
                    bankNo = notesTitle.getBankNo();
                }
                personTitlePopup.dismiss();
            }
        });
        personTitlePopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示详细信息对话框
     */
    private void showMoreInfoDialog() {
        // A dialog already on screen is kept; otherwise a new one is built each time, so it always
        // opens with the current extra-info values.
        if (moreInfoDialog != null && moreInfoDialog.isShowing()) {
            return;
        }
        // Edits in the dialog reach the activity only through commit, which copies all five values
        // back into the fields that createInvoice sends.
        moreInfoDialog = new InvoiceMoreInfoDialog.Builder(this).setDatas(remark, companyPhone, companyAddress, bankName, bankNo).setCommitListener(new InvoiceMoreInfoDialog.OnCommitListener() {
            @Override
            public void commit(InvoiceMoreInfoDialog dialog, String remark, String companyPhone, String companyAddress, String bankName, String bankNo) {
                MakeoutInvoiceActivity.this.remark = remark;
                MakeoutInvoiceActivity.this.companyPhone = companyPhone;
                MakeoutInvoiceActivity.this.companyAddress = companyAddress;
                MakeoutInvoiceActivity.this.bankName = bankName;
                MakeoutInvoiceActivity.this.bankNo = bankNo;
            }
        }).build();
        moreInfoDialog.show();
    }

    /**
     * 提交1
     */
    private void submit() {
        // Checks run in order and stop at the first failure with a toast: header name, then
        // taxpayer number, then email.
        String companyName = companyNameEdit.getText().toString().trim();
        String ratepayerNo, email;
        if (TextUtils.isEmpty(companyName)) {
            ToastHelper.showToast(this, "请输入发票抬头");
            return;
        }
        boolean isCompanyInvoiceHead = cbCompany.isSelected();
        ratepayerNo = ratepayerEdit.getText().toString().trim();
        HashMap<String, String> stringStringHashMap = new HashMap<>(1);
        // The "ttlx" analytics value records the header type as 企业 for a company and 个人 for a
        // person.
        if (isCompanyInvoiceHead) {
            if (TextUtils.isEmpty(ratepayerNo)) {
                ToastHelper.showToast(this, "请输入纳税人识别号");
                return;
            } else {
                // Pattern.matches must match the whole string, so "91ABC" passes while "91abc" or
                // "91-AB" are rejected.
                if (!Pattern.matches(TAX_ID_PATTERN, ratepayerNo)) {
                    ToastHelper.showToast(this, "纳税人识别号需为数字或大写字母");
                    return;
                }
            }
            stringStringHashMap.put("ttlx","企业");
        } else {
            // For a personal header the taxpayer number may be left empty, but if one is entered
            // it must pass the same format check.
            if (!TextUtils.isEmpty(ratepayerNo)) {
                if (!Pattern.matches(TAX_ID_PATTERN, ratepayerNo)) {
                    ToastHelper.showToast(this, "纳税人识别号需为数字或大写字母");
                    return;
                }
            }
            stringStringHashMap.put("ttlx","个人");
        }

        email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(this, "请输入用于接受电子发票的邮箱");
            return;
        } else {
            //邮箱正则
            if (!Pattern.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", email)) {
                ToastHelper.showToast(this, "请输入正确的邮箱地址");
                return;
            }
        }
        createInvoice(companyName, ratepayerNo, email);

        // The analytics event is recorded as soon as the request is issued, whatever the request's
        // outcome.
        Statistics.INSTANCE.orderEvent(mActivity, "invoice_apply_rentmin",stringStringHashMap);
    }

    /**
     * 提交2
     */
    private void createInvoice(String companyName, String ratepayerNo, String email) {
        // Builds the request from the validated form values plus the extra-info fields currently
        // held in the activity.
        OpenNoteModel openNoteModel = new OpenNoteModel();
        OpenNoteModel.HeadInfo headInfo = new OpenNoteModel.HeadInfo();
        openNoteModel.headInfo = headInfo;

        openNoteModel.receiveWay = "1";
        String headType;
        if (cbCompany.isSelected()) {
            headType = "2";
            // headId is set only when both the name and the taxpayer number equal a saved header's
            // values; the loop does not break, so the last match wins, and an edited field leaves
            // headId unset.
            for (int i = 0; i < companyTitles.size(); i++) {
                if (TextUtils.equals(companyName, companyTitles.get(i).getName())
                        && TextUtils.equals(ratepayerNo, companyTitles.get(i).getTaxpayerNo())) {
                    openNoteModel.headId = companyTitles.get(i).getId();
                }
            }
        } else {
            // Head type "1" for personal and "2" above for company use the same codes handleHeads
            // reads from the server.
            headType = "1";
            for (int i = 0; i < personTitles.size(); i++) {
                if (TextUtils.equals(companyName, personTitles.get(i).getName())
                        && TextUtils.equals(ratepayerNo, personTitles.get(i).getTaxpayerNo())) {
                    openNoteModel.headId = personTitles.get(i).getId();
                }
            }
        }
        headInfo.headType = headType;
        headInfo.name = companyName;
        headInfo.taxpayerNo = ratepayerNo;
        headInfo.type = "00";
        headInfo.email = email;
        // The settlements and the extra-info values are copied as they stand at submit time; empty
        // strings are sent when no header was picked or the dialog was never committed.
        openNoteModel.fSettlements = settlements;
        headInfo.remark = remark;
        headInfo.companyPhone = companyPhone;
        headInfo.companyAddress = companyAddress;
        headInfo.bankName = bankName;
        headInfo.bankNo = bankNo;
        // Success shows the confirmation dialog, and failure toasts the server's message so the
        // user can correct the input and submit again.
        MiscUtils.getApiService().customerCreateInvoice(this, openNoteModel, new ApiReqData(true),
                new LoggingResultCallback() {
                    @Override
                    public void onSuccess(Object bean) {
                        handleInvoiceCreated((OpenNoteBean) bean);
                    }

                    public void handleInvoiceCreated(OpenNoteBean openNoteBean) {
                        super.onSuccess(openNoteBean);
                        showSuccessDialog();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        ToastHelper.showToast(mActivity, msg);
                    }
                });
    }

    private void showSuccessDialog() {
        // A dialog left from an earlier success is shown again instead of being rebuilt.
        if (successDialog != null) {
            if (!successDialog.isShowing()) {
                successDialog.show();
            }
            return;
        }
        successDialog = new MakeoutInvoiceSuccessDialog.Builder(this).setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to invoice records depends on the router returning a service; when it
                // returns null the activity still finishes.
                successDialog.dismiss();
                ServiceGateway service = ActivityRouter.getService();
                if (service != null) {
                    service.go2invoiceRecords(mActivity);
                }
                // RESULT_OK tells the launching screen that an invoice was created before this
                // screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }).create();
        successDialog.show();
    }

}
