/*
 * Collects the invoice head for the orders passed in from MyNotesActivity and submits the invoice
 * request. loadData fetches the customer's saved heads and sorts them into personal (headType "1")
 * and company (headType "2") lists. The radio group chooses which list the chooser row and wheel
 * popup use, and picking a name copies that head's details into the form. Extra head fields can
 * also be edited in a more-info dialog. Next validates the form and builds an OpenNoteModel from
 * it and the selected orders. After success it opens the record list, sets RESULT_OK and finishes.
 */
package com.zendalia.qhzc.ui.invoice;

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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.InvoiceMoreInfoDialog;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.SimpleNotificationDialog;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.ClickWheelView;
import com.zendalia.qhzc.view.MyStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.InvoiceListResp;
import qhzc.zendalia.com.model.NotesTitleReq;
import qhzc.zendalia.com.model.NotesTitleResp;
import qhzc.zendalia.com.model.OpenNoteBean;
import qhzc.zendalia.com.model.OpenNoteModel;

/**
 * 开发票的显示。
 */

public class OpenNoteActivity extends AsynBaseLoadDataActivity implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener
{

    /**
     * Company or personal choice. Its checked id drives the hints, which saved list is offered,
     * the head type sent, and whether a taxpayer number is required.
     */
    private RadioGroup companyTypeGroup;

    private EditText titleInput;

    private EditText taxpayerInput;
    private EditText emailInput;

    private RelativeLayout titleLayout;

    private Button nextButton;
    private TextView moreInfoView;
    private RelativeLayout rootLayout;

    /**
     * Saved heads with headType "2". loadData fills it, and the default fill, the wheel popup and
     * the headId lookup read it.
     */
    private List<NotesTitleResp.Bean> companyTitles = new ArrayList<>();

    /**
     * Saved heads with headType "1", used the same way as companyTitles for the personal choice.
     */
    private List<NotesTitleResp.Bean> personalTitles = new ArrayList<>();

    /**
     * Both popup setups share this field, so when both lists are non-empty it ends up holding the
     * personal popup's layout.
     */
    private View dialogView;

    /**
     * Each popup stays null unless setupTitleWheels found saved heads of that type, which is why
     * the show methods check for null.
     */
    private PopupWindow companyPopup;
    private PopupWindow personalPopup;
    /**
     * Orders passed in under the "orderList" extra; each becomes one settlement entry in the
     * request.
     */
    private ArrayList<InvoiceListResp.ListBean> selectedInvoices;
    private SimpleNotificationDialog loadingDialog;
    private InvoiceMoreInfoDialog moreInfoDialog;

    /**
     * Extra head details, empty by default. They are set from a picked saved head that has an
     * email or from the more-info dialog, cleared when the head type changes, and copied into the
     * request's headInfo.
     */
    private String remark = "";
    private String companyPhone = "";
    private String companyAddress = "";
    private String bankName = "";
    private String bankNo = "";


    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_open_notes, null);
        bindViews(view);
        bindListeners();
        initDefaultValues();
        readIntentData();
        setupTitleWheels();
        return view;
    }

    /**
     * For each non-empty list, builds a wheel of head names preselected at index 0 inside a
     * focusable, full-width popup with a background drawable. The wheel's view-click callback
     * passes the wheel to the matching handler, which reads its selected text.
     */
    private void setupTitleWheels()
    {
        if (companyTitles.size()>0){

            ArrayList<String> label = new ArrayList<>();
            for (int i = 0; i < companyTitles.size(); i++)
            {
                label.add(companyTitles.get(i).getName());
            }
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notes_title, null);
            ClickWheelView clickWheelView = (ClickWheelView) dialogView.findViewById(R.id.wv_notes_title);
            clickWheelView.setData(label);
            clickWheelView.setDefault(0);
            companyPopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            companyPopup.setBackgroundDrawable(new BitmapDrawable());
            clickWheelView.setOnClickListener(v -> {
            });
            clickWheelView.setOnViewClick(() -> onCompanyTitleSelected(clickWheelView));
        }
        if (personalTitles.size()>0){
            ArrayList<String> label = new ArrayList<>();
            for (int i = 0; i < personalTitles.size(); i++)
            {
                label.add(personalTitles.get(i).getName());
            }
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notes_title, null);
            ClickWheelView clickWheelView = (ClickWheelView) dialogView.findViewById(R.id.wv_notes_title);
            clickWheelView.setData(label);
            clickWheelView.setDefault(0);
            personalPopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            personalPopup.setBackgroundDrawable(new BitmapDrawable());
            clickWheelView.setOnClickListener(v -> dismissClick(v));
            clickWheelView.setOnViewClick(() -> onPersonalTitleSelected(clickWheelView));
        }
    }

    /**
     * Puts the chosen name into the title field with the cursor at its end, then copies the
     * taxpayer number from the first head with exactly that name. Email and the five extra fields
     * are copied, and the search stops, only when that head has an email. Otherwise they keep
     * their previous values, and a later head with the same name may overwrite the taxpayer
     * number. Example: heads "A" without email then "A" with email leave the second one's taxpayer
     * number, email and extras.
     */
    private void onCompanyTitleSelected(ClickWheelView clickWheelView)
    {
        String selectedText = clickWheelView.getSelectedText();
        titleInput.setText(selectedText);
        titleInput.setSelection(selectedText.length());
        if (companyTitles.size()>0){
            for (int i = 0; i < companyTitles.size(); i++)
            {
                NotesTitleResp.Bean bean = companyTitles.get(i);
                if (TextUtils.equals(selectedText, bean.getName()))
                {
                    taxpayerInput.setText(bean.getTaxpayerNo());
                    if (!TextUtils.isEmpty(bean.getEmail())) {
                        emailInput.setText(bean.getEmail());
                        remark = bean.getRemark();
                        companyPhone = bean.getCompanyPhone();
                        companyAddress = bean.getCompanyAddress();
                        bankName = bean.getBankName();
                        bankNo = bean.getBankNo();
                        break;
                    }
                }
            }
        }
        companyPopup.dismiss();
    }

    /**
     * Same lookup as onCompanyTitleSelected over the personal list, ending by dismissing the
     * personal popup.
     */
    private void onPersonalTitleSelected(ClickWheelView clickWheelView)
    {
        String selectedText = clickWheelView.getSelectedText();
        titleInput.setText(selectedText);
        titleInput.setSelection(selectedText.length());
        if (personalTitles.size()>0){
            for (int i = 0; i < personalTitles.size(); i++)
            {
                NotesTitleResp.Bean bean = personalTitles.get(i);
                if (TextUtils.equals(selectedText, bean.getName()))
                {
                    taxpayerInput.setText(bean.getTaxpayerNo());
                    if (!TextUtils.isEmpty(bean.getEmail())) {
                        emailInput.setText(bean.getEmail());
                        remark = bean.getRemark();
                        companyPhone = bean.getCompanyPhone();
                        companyAddress = bean.getCompanyAddress();
                        bankName = bean.getBankName();
                        bankNo = bean.getBankNo();
                        break;
                    }
                }
            }
        }

        personalPopup.dismiss();
    }

    private void initDefaultValues() {
        fillDefaultTitle();
    }

    private void bindListeners() {
        companyTypeGroup.setOnCheckedChangeListener(this);
        titleLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        moreInfoView.setOnClickListener(this);
    }

    private void bindViews(View view) {
        companyTypeGroup = (RadioGroup) view.findViewById(R.id.rg_company_stype);
        taxpayerInput = (EditText) view.findViewById(R.id.et_ratepayer);
        titleInput = (EditText) view.findViewById(R.id.tv_address_notes);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_show_title);
        moreInfoView = (TextView) view.findViewById(R.id.tv_more);
        nextButton = (Button) view.findViewById(R.id.next);
        taxpayerInput = (EditText) view.findViewById(R.id.et_ratepayer);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        emailInput = (EditText) view.findViewById(R.id.et_opennote_mail);
    }

    /**
     * Prefills the form from the first company head, copying email and extras only when it has an
     * email. With no company heads the chooser row is hidden.
     */
    private void fillDefaultTitle() {
        if (companyTitles.size()>0){
            NotesTitleResp.Bean bean = companyTitles.get(0);
            titleInput.setText(bean.getName());
            taxpayerInput.setText(bean.getTaxpayerNo());
            if (!TextUtils.isEmpty(bean.getEmail())){
                emailInput.setText(bean.getEmail());
                remark = bean.getRemark();
                companyPhone = bean.getCompanyPhone();
                companyAddress = bean.getCompanyAddress();
                bankName = bean.getBankName();
                bankNo = bean.getBankNo();
            }
        }
        else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The list arrives as a Serializable extra. A missing extra leaves null, which
     * buildOpenNoteModel treats as no orders.
     */
    private void readIntentData() {
        selectedInvoices = (ArrayList<InvoiceListResp.ListBean>) getIntent().getSerializableExtra("orderList");

    }

    /**
     * Fetches the saved heads with an empty request and appends them to the two lists by headType;
     * heads of any other type are dropped. The screen is set to success whether or not any heads
     * came back, and a failure shows the message and the error state.
     */
    @Override
    protected void loadData() {
        subscriptions.add(ApiService.getApi().queryInvoiceOrder(new OutMessage<>(new NotesTitleReq()))
                .compose(new LoadingTransformer<NotesTitleResp>(this,111).transformer())
                .subscribe(new ProgressSubscriber<NotesTitleResp>(this,false)
                {
                    @Override
                    public void _onNext(NotesTitleResp result) {
                        handleTitles(result);
                    }

                    public void handleTitles(NotesTitleResp result)
                    {
                        List<NotesTitleResp.Bean> titles = result.getModel();
                        if (titles.size()>0){
                            for (int i = 0; i < titles.size(); i++)
                            {
                                NotesTitleResp.Bean bean = titles.get(i);
                                if (TextUtils.equals(bean.getHeadType(), "1")){
                                    personalTitles.add(bean);
                                }
                                else if (TextUtils.equals(bean.getHeadType(), "2")) {
                                    companyTitles.add(bean);
                                }
                            }
                        }
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(OpenNoteActivity.this,message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                })
        );
    }

    /**
     * Switching head type clears the title, taxpayer number, email and the five extra fields, so
     * details picked for one type are not carried into the other. It also sets that type's hints
     * and shows the chooser row only if saved heads of that type exist.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        switch (checkedId)
        {
            case R.id.rb_company:
                taxpayerInput.setHint("请输入纳税人识别号");
                titleInput.setHint("请准确输入开票的公司全称");
                taxpayerInput.setText("");
                titleInput.setText("");
                emailInput.setText("");
                if (companyTitles.size()>0){
                    titleLayout.setVisibility(View.VISIBLE);
                }
                else {
                    titleLayout.setVisibility(View.GONE);
                }
                remark = "";
                companyPhone = "";
                companyAddress = "";
                bankName = "";
                bankNo = "";
                break;
            case R.id.rb_self:
                taxpayerInput.setHint("");
                titleInput.setHint("请输入发票抬头");
                taxpayerInput.setText("");
                titleInput.setText("");
                emailInput.setText("");
                if (personalTitles.size()>0){
                    titleLayout.setVisibility(View.VISIBLE);
                }
                else {
                    titleLayout.setVisibility(View.GONE);
                }
                remark = "";
                companyPhone = "";
                companyAddress = "";
                bankName = "";
                bankNo = "";
                break;
        }
    }

    //公司抬头
    public void showCompanyPopup()
    {
        // A null popup means no saved company heads existed when setupTitleWheels ran.
        if (companyPopup != null)
        {
            companyPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else
        {
            ToastUtils.makeToast(this,"为空");
        }
    }

    //个人抬头
    public void showPersonalPopup(){
        if (personalPopup != null)
        {
            personalPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else
        {
            ToastUtils.makeToast(this,"为空");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The title is always required, but the taxpayer number only when company is checked.
            // The email is checked later in submitOpenNote.
            case R.id.next:
                if (TextUtils.isEmpty(titleInput.getText().toString().trim())){
                    ToastUtils.makeToast(this,"请输入公司抬头");
                    return;
                }
                if (companyTypeGroup.getCheckedRadioButtonId()==R.id.rb_company&&
                        TextUtils.isEmpty(taxpayerInput.getText().toString().trim())){
                    ToastUtils.makeToast(this,"请输入纳税人识别号");
                    return;
                }
                submitOpenNote();
                break;
            case R.id.rl_show_title:
                // The popup opened follows the checked head type; with neither button checked
                // nothing opens.
                int checkedRadioButtonId = companyTypeGroup.getCheckedRadioButtonId();
                switch (checkedRadioButtonId)
                {
                    case R.id.rb_company:
                        showCompanyPopup();
                        break;
                    case R.id.rb_self:
                        showPersonalPopup();
                        break;
                }
                break;
            case R.id.tv_more:
                showMoreInfoDialog();
                break;
        }
    }

    /**
     * Does nothing while a more-info dialog is already showing. Otherwise a new dialog opens
     * prefilled with the current extra fields, and its commit callback writes the edited values
     * back through saveMoreInfo.
     */
    private void showMoreInfoDialog()
    {
        if (moreInfoDialog != null && moreInfoDialog.isShowing())
        {
            return;
        }
        moreInfoDialog = new InvoiceMoreInfoDialog.Builder(this)
                .setDatas(remark, companyPhone,
                        companyAddress, bankName, bankNo)
                .setCommitListener((dialog, remark, companyPhone,
                                    companyAddress, bankName, bankNo) -> saveMoreInfo(dialog, remark, companyPhone, companyAddress, bankName, bankNo))
                .build();
        moreInfoDialog.show();
    }

    private void saveMoreInfo(InvoiceMoreInfoDialog dialog, String remark, String companyPhone, String companyAddress, String bankName, String bankNo)
    {
        // this is needed because the parameters shadow the fields that buildOpenNoteModel reads.
        this.remark = remark;
        this.companyPhone = companyPhone;
        this.companyAddress = companyAddress;
        this.bankName = bankName;
        this.bankNo = bankNo;
    }

    /**
     * The dialog and its confirm listener are created only on the first call, so confirm always
     * runs the callback passed then. Later calls only update the message, button text and icon.
     * Because it is not cancelable, the back key does not dismiss it.
     */
    private void showSuccessDialog(String successInfo, String closeText, int imgId, boolean outside, SuccessCallback successCallback)
    {
        if (loadingDialog == null)
        {
            loadingDialog = new SimpleNotificationDialog(this);
            loadingDialog.setConfirmListener(new SimpleNotificationDialog.OnConfirmListener()
            {
                @Override
                public void onConfirm()
                {
                    successCallback.onSuccess();
                }
            });
        }
        loadingDialog.setConfirmText(closeText).setMessage(successInfo);
        loadingDialog.setIconResource(imgId);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * The email must be non-empty and match the pattern before anything is sent. The trimmed email
     * is then set on the built head.
     */
    private void submitOpenNote()
    {
        String mail = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(mail)){
            ToastHelper.showToast(this,"请输入用于接受电子发票的邮箱");
            return;
        }
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        if(!p.matcher(mail).matches()) {
            ToastHelper.showToast(this,"请输入正确的邮箱地址");
            return;
        }
        OpenNoteModel openNoteModel = buildOpenNoteModel();
        openNoteModel.headInfo.email = mail;
        openNoteModel.receiveWay = "1";
        subscriptions.add(ApiService.getApi().openNote(new OutMessage<>(openNoteModel))
                .compose(new LoadingTransformer<OpenNoteBean.ModelBean>(this,111).transformer())
                .subscribe(new ProgressSubscriber<OpenNoteBean.ModelBean>(this,true)
                {
                    @Override
                    public void _onNext(OpenNoteBean.ModelBean result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(OpenNoteBean.ModelBean result)
                    {
                        // On confirm the record list opens, and RESULT_OK makes MyNotesActivity
                        // reload from page 1. This screen then finishes.
                        showSuccessDialog("开票成功", "确定", R.drawable.pub_ic_ldy_success, false, new SuccessCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                Intent intent = new Intent(OpenNoteActivity.this, NotesRecordActivity.class);
                                intent.putExtra("note_record_stype", 0);
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(OpenNoteActivity.this,message);
                    }
                })
        );
    }

    /**
     * Builds the request from the form. The head type ("2" company, "1" personal) matches the
     * values loadData sorts by. headId is set only when a saved head of that type has both the
     * same name and the same taxpayer number as the form, and the last such head wins. Editing
     * either field after picking a saved head therefore leaves headId unset.
     */
    @NonNull
    private OpenNoteModel buildOpenNoteModel()
    {
        OpenNoteModel openNoteModel = new OpenNoteModel();
        OpenNoteModel.HeadInfo headInfo = new OpenNoteModel.HeadInfo();
        // Holds the single "ttlx" attribute sent with the analytics event; it stays empty if no
        // radio button is checked.
        HashMap<String, String> hashMap = new HashMap<>(1);
        String titleName = getTitleName();
        String taxpayerNo = getTaxpayerNo2();
        switch (companyTypeGroup.getCheckedRadioButtonId())
        {
            case R.id.rb_company:
                headInfo.headType = "2";
                hashMap.put("ttlx", "企业");
                if (companyTitles.size() > 0)
                {
                    for (int i = 0; i < companyTitles.size(); i++)
                    {
                        if (TextUtils.equals(titleName, companyTitles.get(i).getName()) && TextUtils.equals(taxpayerNo, companyTitles.get(i).getTaxpayerNo()))
                        {
                            openNoteModel.headId = companyTitles.get(i).getId();
                        }
                    }
                }
                break;
            case R.id.rb_self:
                headInfo.headType = "1";
                hashMap.put("ttlx", "个人");
                if (personalTitles.size() > 0)
                {
                    for (int i = 0; i < personalTitles.size(); i++)
                    {
                        if (TextUtils.equals(titleName, personalTitles.get(i).getName()) && TextUtils.equals(taxpayerNo, personalTitles.get(i).getTaxpayerNo()))
                        {
                            openNoteModel.headId = personalTitles.get(i).getId();
                        }
                    }
                }
                break;
        }
        Statistics.INSTANCE.orderEvent(context, "invoice_apply_rentday", hashMap);
        headInfo.name = getTitleName();
        headInfo.taxpayerNo = getTaxpayerNo2();
        //发票类型
        headInfo.type = "00";
        openNoteModel.headInfo = headInfo;
        List<OpenNoteModel.FSettlement> fSettlementsList = new ArrayList<>();
        // Each selected order adds one settlement with its settleNo and ppCompanyCode. With no
        // orders passed in, an empty list is sent rather than null.
        if (selectedInvoices != null && selectedInvoices.size() > 0)
        {
            for (int i = 0; i < selectedInvoices.size(); i++)
            {
                OpenNoteModel.FSettlement fSettlement = new OpenNoteModel.FSettlement();
                fSettlement.settleNo = selectedInvoices.get(i).settleNo;
                fSettlement.ppCompanyCode = selectedInvoices.get(i).getPpCompanyCode();
                fSettlementsList.add(fSettlement);
            }
        }
        openNoteModel.fSettlements = fSettlementsList;

        headInfo.remark = remark;
        headInfo.companyPhone = companyPhone;
        headInfo.companyAddress = companyAddress;
        headInfo.bankName = bankName;
        headInfo.bankNo = bankNo;
        return openNoteModel;
    }

    /**
     * Both getters trim, so the same values are validated, matched against saved heads and sent.
     */
    private String getTaxpayerNo2()
    {
        return taxpayerInput.getText().toString().trim();
    }

    public String getTitleName(){
        return titleInput.getText().toString().trim();
    }

    private static void dismissClick(View v) { }

    /**
     * Run when the success dialog's confirm button is pressed.
     */
    interface SuccessCallback
    {
        void onSuccess();
    }
}
