/*
 * Runs a debit card payment form. It shows the payer's identity and phone from the fragment
 * arguments and lets the user type a card number or pick a bound one. Requesting an SMS code and
 * paying both first ask the card service for the card type and go on only for type "01". The SMS
 * response is stored and its order number goes into the payment, so a successful code request must
 * come first. After the payment call returns, an order-state poller reports back, which opens
 * PayFailActivity with result 400 or 800 and closes the host activity.
 */
package com.zendalia.qhzc.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.holder.CardListHolder;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.BankBean;
import com.zendalia.qhzc.bean.BankModel;
import com.zendalia.qhzc.bean.OpenCardModel;
import qhzc.zendalia.com.model.OrderStateModel;
import com.zendalia.qhzc.bean.SelfMessageModel;
import com.zendalia.qhzc.bean.SmsBean;
import com.zendalia.qhzc.bean.SmsModel;
import com.zendalia.qhzc.model.CardMessageReq;
import com.zendalia.qhzc.model.CompleteSelfMessageReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.CardListDialog;
import com.zendalia.qhzc.ui.activity.CompleteMessageActivity;
import com.zendalia.qhzc.ui.activity.PayFailActivity;
import com.zendalia.qhzc.utils.BindCardsUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import java.util.List;

public class DebitCarInputFragment extends BaseFragment implements CardListHolder.OnItemClickListener, BindCardsUtils.BindCardsListener,MyCountDownTimerUtils.TimerListener,SearcOrderStateUtils.OrderStateListener{
    TextView idCardText;
    EditTextForma phoneInput;
    EditText postcodeInput;
    EditTextForma bankCardInput;
    Button payButton;
    TextView changeSelfMessageText;
    CardListDialog cardListDialog;
    TextView cardTypeText;
    TextView payMoneyText;
    /**
     * Payer details from the arguments; its authed value decides whether the edit link shows and
     * what CompleteMessageActivity receives.
     */
    SelfMessageModel.ModelBean selfMessage;
    String money;
    String assoAppName;
    String payCode;
    /**
     * Read from the same "paycode" argument as payCode; this copy is the one sent in the SMS and
     * payment requests.
     */
    String payCodeAlt;
    String orderType;
    String payPathNo;
    String remark;

    /**
     * Null until an SMS request succeeds; validateAndPay refuses to pay while it is null, and
     * buildBankBean takes the order number from it.
     */
    private SmsBean.ModelBean smsBean;
    SearcOrderStateUtils orderStateSearcher;
    public BankModel.ModelBean bankResult;

    LinearLayout smsLayout;
    TextView getCodeText,orderTypeText,getCardListText;

    /**
     * Created once and kept across requests; its isCounting flag makes sendSmsCode skip new
     * requests during the countdown.
     */
    private MyCountDownTimerUtils countDownTimer;
    BindCardsUtils bindCardsUtils;
    Context context;
    /**
     * The list last shown in the card dialog; onItemClick looks up the picked card in it by
     * position.
     */
    List<OpenCardModel.signListBean> signList;

    @Override
    protected void initData() {
        // Every payment field is read from the arguments, and the views written below must already
        // be bound by initView.
        Bundle bd = getArguments();
        selfMessage = (SelfMessageModel.ModelBean)bd.get("userInfoMessage");
        money = bd.getString("money");
        payCode = bd.getString("paycode");
        orderType = bd.getString("orderType");
        payPathNo = bd.getString("payPathNo");
        remark = bd.getString("remark");
        payCodeAlt = bd.getString("paycode");
        assoAppName = bd.getString("assoAppName");
        // Views are filled only when every argument is present and non-empty; otherwise only a
        // toast appears, though the fields keep whatever values were read.
        if (selfMessage != null && !TextUtils.isEmpty(money) && !TextUtils.isEmpty(payCode) && !TextUtils.isEmpty(orderType)
                && !TextUtils.isEmpty(payPathNo) && !TextUtils.isEmpty(remark) && !TextUtils.isEmpty(payCodeAlt) && !TextUtils.isEmpty(assoAppName) ) {
            if (selfMessage != null) {
                idCardText.setText(StringUtils.replaceIdNum(selfMessage.getCardNo()));
                setCardTypeLabel(selfMessage.getCardType());
                phoneInput.setText(selfMessage.getPhone());
                // Authed "01" hides the link for changing personal details; any other value shows
                // it.
                if (selfMessage.getAuthed().equals("01"))  {
                    changeSelfMessageText.setVisibility(View.GONE);
                } else {
                    changeSelfMessageText.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(money))  setMoneyText(money);
        } else {
            ToastUtils.makeToast(getActivity(),"要素不全");
        }
    }

    @Override
    protected void initListener() {
        // The fragment itself is the listener for all four views; onViewClick tells them apart by
        // id.
        changeSelfMessageText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        getCardListText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        idCardText =  findView(R.id.tv_idcard);
        changeSelfMessageText = findView(R.id.tv_change_selfMessage);
        cardTypeText = findView(R.id.tv_car_style);
        payMoneyText = findView(R.id.tv_pay_money_debit);
        bankCardInput = findView(R.id.et_bankCar_number);
        payButton = findView(R.id.bn_debit_pay);
        phoneInput = findView(R.id.et_debit_phone);
        postcodeInput = findView(R.id.et_postcode_debit);
        getCodeText = findView(R.id.tv_getCode_debit);
        orderTypeText = findView(R.id.tv_orderType_debit);
        smsLayout = findView(R.id.ll_debit_sms);
        getCardListText = findView(R.id.tv_debit_getcardlist);
        orderTypeText.setText("充值金额:");
        context = getActivity();
        // Both inputs get spaces while typing; getPhone and getCardNo remove them again before the
        // values are used.
        StringUtils.phoneNumAddSpace(phoneInput);
        StringUtils.bankCardNumAddSpace(bankCardInput);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent inflates the layout unattached, so layout_* attributes on its root are not
        // applied from a container.
        return inflater.inflate(R.layout.fragment_debit,null);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_selfMessage:
                if (selfMessage != null) {
                    Intent intent = new Intent(getActivity(), CompleteMessageActivity.class);
                    // Authed "02" passes isTrue true together with the current details; other
                    // values pass false and no details.
                    if (selfMessage.getAuthed().equals("02")) {
                        intent.putExtra("isTrue", true);
                        intent.putExtra("selfmessage", selfMessage);
                    } else {
                        intent.putExtra("isTrue", false);
                    }
                    // Started from the activity with request code 120, so the result goes to the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 120);
                }
                break;
            case R.id.tv_getCode_debit:
                requestCardInfo();
                break;
            case R.id.tv_debit_getcardlist:
                if (bindCardsUtils == null) {
                    bindCardsUtils = new BindCardsUtils(getActivity(), "01");
                }
                // The current card number is passed along, and the found list comes back through
                // bingCardSuccess.
                bindCardsUtils.serchBindCardList(LoginUtils.getLoginTicket(getActivity()),payPathNo,this, getCardNo());
                break;
            case R.id.bn_debit_pay:
                validateAndPay();
                break;

        }
    }

    @Override
    public void bingCardSuccess(List<OpenCardModel.signListBean> signList,String accType) {
        this.signList = signList;
        showCardListDialog(signList,accType);
    }

    private void showCardListDialog(List<OpenCardModel.signListBean> signList, String acctype){
        cardListDialog = new CardListDialog(getActivity(),signList,this,acctype);
        cardListDialog.show();
    }

    private String selectedCardNo;
    private String maskedCardNo;
    @Override
    public void onItemClick(View v, int position) {
        // With no stored list the input is left unchanged, but the dialog still closes.
        if (signList != null) {
            selectedCardNo = signList.get(position).getAccNo();
            // The input shows the masked number while the full one is kept in selectedCardNo;
            // getCardNo swaps them back.
            maskedCardNo = StringUtils.hideIdBankCardNumber(selectedCardNo);
            setCardNoInput(maskedCardNo);
        }
        cardListDialog.dismiss();
    }

    private void requestCardInfo(){
        // validateInputs returns true on a problem and has already shown its toast, so work
        // continues only when card and phone are valid.
        if (!validateInputs()) {
            // The dialog stays up through the card query and the SMS request; handleSmsBean or one
            // of the error handlers dismisses it.
            ShowDialogUtil.showDialog(getActivity());
            CardMessageReq req = new CardMessageReq();
            req.cardNo = getCardNo();
            req.payPathNo = payPathNo;
            subscriptions.add(ApiService.getCardApi()
                    .cardInfoQryByCardNo(new OutMessage<CardMessageReq>(req))
                    .compose(new LoadingTransformer<OpenCardModel.ModelBean>(getActivity(),111).transformer())
                    .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(getActivity(),false){
                        @Override
                        public void _onNext(OpenCardModel.ModelBean result) {
                            handleCardInfo(result);
                        }

                        @Override
                        public void _onError(String message) {
                            ShowDialogUtil.dismiss();
                            ToastUtils.makeToast(getActivity(),message);
                        }
                    }
                    )
            );
        }

    }

    public void handleCardInfo(OpenCardModel.ModelBean result){
        // Only type "01" goes on to the SMS request; any other type, including null, closes the
        // dialog and asks for a debit card number.
        if (TextUtils.equals(result.getCardType(),"01")) {
            sendSmsCode();
        } else {
            ShowDialogUtil.dismiss();
            ToastUtils.makeToast(getActivity(),"请输入借记卡号");
        }
    }

    private void sendSmsCode(){
        SmsModel smsModel = new SmsModel();
        smsModel.accNo = getCardNo();
        smsModel.accType = "01";
        smsModel.orderType = orderType;
        smsModel.payPathNo = payPathNo;
        smsModel.phoneNo = getPhone();
        smsModel.feeCode = "";
        smsModel.remark = remark;
        smsModel.txAmount = money;
        smsModel.payCode = payCodeAlt;
        smsModel.assoAppName = assoAppName;

        if (countDownTimer == null) {
            // 60 000 ms in total with a 1 000 ms tick gives a 60-second wait before another code
            // can be requested.
            countDownTimer = new MyCountDownTimerUtils(60000, 1000,this);
        }

        // A tap while the countdown runs sends nothing; otherwise the timer is started before the
        // request goes out.
        if (!countDownTimer.isCounting) {
            countDownTimer.start();

            subscriptions.add(ApiService.getPayApi()
                    .sendSms(new OutMessage<SmsModel>(smsModel))
                    .compose(new LoadingTransformer<SmsBean.ModelBean>(getActivity(),111).transformer())
                    .subscribe(new ProgressSubscriber<SmsBean.ModelBean>(getActivity(),false){
                        @Override
                        public void _onNext(SmsBean.ModelBean result) {
                            handleSmsBean(result);
                        }

                        @Override
                        public void _onError(String message) {
                            ShowDialogUtil.dismiss();
                            // On failure the countdown is stopped and reset so the user can
                            // request a code again at once.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            ToastUtils.makeToast(getActivity(),"获取验证码失败:" + message);
                        }
                    }

                    ));
        }
    }

    private void handleSmsBean(SmsBean.ModelBean result){
        ShowDialogUtil.dismiss();
        // A null response only closes the dialog and leaves smsBean as it was.
        if (result != null) {
            smsBean = result;
            ToastUtils.makeToast(getActivity(),"获取验证码成功，请等待接收短信");
        }
    }

    private void validateAndPay(){
        // Checks run in order: card and phone, then a typed SMS code, then a successful code
        // request; the first failure shows a toast and stops.
        if (!validateInputs()) {
            if (TextUtils.isEmpty(getSmsCode())) {
                ToastUtils.makeToast(getActivity(),"请填写手机验证码");
            } else {
                if (smsBean == null) {
                    ToastUtils.makeToast(getActivity(),"请先获取验证码");
                } else {
                    requestCardInfoForPay();
                }
            }
        }
    }

    // returns true when an input is missing or invalid
    private boolean validateInputs() {
        if (TextUtils.isEmpty(getCardNo())) {
            ToastUtils.makeToast(getActivity(),"请输入银行卡号");
            return true;
        } else if (TextUtils.isEmpty(getPhone())) {
            ToastUtils.makeToast(getActivity(),"请填写绑定的手机号码");
            return true;
        } else if (!PhoneUtils.isPhoneNumber(getPhone())) {
            ToastUtils.makeToast(getContext(), "请输入正确的手机号码格式");
            return true;
        }
        return false;
    }

    private void requestCardInfoForPay(){
        // The card type is queried again at pay time, so a card number changed after the code was
        // sent is checked as well.
        ShowDialogUtil.showDialog(getActivity());
        CardMessageReq req = new CardMessageReq();
        req.cardNo = getCardNo();
        req.payPathNo = payPathNo;
        subscriptions.add(ApiService.getCardApi()
                .cardInfoQryByCardNo(new OutMessage<CardMessageReq>(req))
                .compose(new LoadingTransformer<OpenCardModel.ModelBean>(getActivity(),111).transformer())
                .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(getActivity(),false){
                    @Override
                    public void _onNext(OpenCardModel.ModelBean result) {
                        handleCardInfoForPay(result);
                    }

                    @Override
                    public void _onError(String message) {
                        ShowDialogUtil.dismiss();
                        ToastUtils.makeToast(getActivity(),message);
                    }
                }));
    }

    public void handleCardInfoForPay(OpenCardModel.ModelBean result){

        if (TextUtils.equals(result.getCardType(),"01")) {
            BankBean bankBean = buildBankBean(result);
            submitBankCard(bankBean);
        } else {
            ToastUtils.makeToast(getActivity(),"请输入借记卡号");
            ShowDialogUtil.dismiss();
        }

    }

    private BankBean buildBankBean(OpenCardModel.ModelBean result){
        BankBean bankBean = new BankBean();
        // getCardNo returns the full number while the masked pick from the list is still shown.
        bankBean.accNo = getCardNo();
        bankBean.accType = result.getCardType();
        bankBean.bankName = result.getBankName();
        bankBean.bankNo = result.getBankNo();
        bankBean.autoSign = "1";
        bankBean.payPathNo = payPathNo;
        bankBean.txAmount = money;
        bankBean.currencyCode = "CNY";
        bankBean.payCode = payCodeAlt;
        bankBean.assoAppName = assoAppName;
        bankBean.transType = "3";
        bankBean.remark = remark;
        bankBean.phoneNo = getPhone();
        bankBean.smsCode = getSmsCode();
        // The order number from the SMS response links this payment to the code the user received;
        // validateAndPay has already made sure smsBean is set.
        bankBean.orderNo = smsBean.getOrderNo();
        return bankBean;
    }

    private void submitBankCard(BankBean bankBean) {
        subscriptions.add(ApiService.getPayApi()
                .consumeBank(new OutMessage<BankBean>(bankBean))
                .compose(new LoadingTransformer<BankModel.ModelBean>(getActivity(),111).transformer())
                .subscribe(new ProgressSubscriber<BankModel.ModelBean>(getActivity(),true){
                    @Override
                    public void _onNext(BankModel.ModelBean result) {
                        handleBankResult(result);
                    }

                    @Override
                    public void _onError(String message) {
                        ShowDialogUtil.dismiss();
                        ToastUtils.makeToast(getActivity(), message);
                    }
                }));
    }

    private void handleBankResult(BankModel.ModelBean result){
        if (result != null) {
            // A non-null response starts polling the order state with its getJnlNo value; the
            // poller answers through orderSucess or orderFail.
            bankResult = result;
            orderStateSearcher = new SearcOrderStateUtils(context,bankResult.getJnlNo(),payPathNo,this);
            orderStateSearcher.searchOrderState();
        }
    }

    @Override
    public void onDestroyView() {
        // Polling and the countdown stop with the view. isCounting is cleared because the timer
        // object outlives the view, and a new view must be able to request a code.
        super.onDestroyView();
        if (orderStateSearcher != null) {
            orderStateSearcher.removeRunable();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.isCounting = false;
        }
    }

    public void setCardNoText(String no) {
        // Shows the ID number in the masked form from replaceIdNum.
        idCardText.setText(StringUtils.replaceIdNum(no));
    }

    public void setCardTypeLabel(String cardType) {
        // Codes "01" to "05" each pick a label; any other code leaves the previous label in place.
        if (cardType.equals("01")) {
            cardTypeText.setText("身份证号码:");
        } else if (cardType.equals("02")) {
            cardTypeText.setText("港澳回乡证:");
        } else if (cardType.equals("03")) {
            cardTypeText.setText("台胞证:");
        } else if (cardType.equals("04")) {
            cardTypeText.setText("国际护照:");
        } else if (cardType.equals("05")) {
            cardTypeText.setText("其他:");
        }
    }

    public void setMoneyText(String money) {
        // The amount is shown as given, e.g. "100.00" becomes "¥ 100.00".
        payMoneyText.setText("¥ " + money);
    }

    // a masked number picked from the bound card list stands for the full card number
    public String getCardNo(){
        // Spaces added while typing are removed first, so "1234 5678" compares as "12345678".
        String cardNo = bankCardInput.getText().toString().trim().replace(" ","");
        if(maskedCardNo != null && maskedCardNo!=null && TextUtils.equals(maskedCardNo,cardNo)){
            return selectedCardNo;
        }
        return cardNo;
    }

    public void setCardNoInput(String no) {
        bankCardInput.setText(no);
    }

    public String getSmsCode(){
        // Only trimmed; unlike the phone and card number, spaces inside the code are kept.
        return postcodeInput.getText().toString().trim();
    }

    public String getPhone(){return phoneInput.getText().toString().trim().replace(" ","");}

    @Override
    public void _onTick(long l) {
        // Each tick sets isCounting and disables the button; the seconds come from integer
        // division, e.g. l = 59500 shows 59.
        countDownTimer.isCounting = true;
        getCodeText.setEnabled(false);
        getCodeText.setText(l/1000 + "秒后可重发");
    }

    @Override
    public void _onFinish() {
        // Clearing isCounting lets the next sendSmsCode start a new countdown and send a request.
        countDownTimer.isCounting = false;
        getCodeText.setEnabled(true);
        getCodeText.setText("获取验证码");
    }

    @Override
    public void orderSucess(OrderStateModel.ModelBean  result) {
        // Success also opens PayFailActivity and passes the outcome in the "result" extra, 400
        // here and 800 in orderFail.
        Intent intent = new Intent(getActivity(), PayFailActivity.class);
        intent.putExtra("result", 400);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void orderFail() {
        Intent intent = new Intent(getActivity(), PayFailActivity.class);
        intent.putExtra("result", 800);
        startActivity(intent);
        getActivity().finish();
    }

    public void updateSelfMessage(CompleteSelfMessageReq req) {
        // Copies the edited details into the existing selfMessage, so it must not be null; authed
        // status and phone are left unchanged.
        selfMessage.setCardNo(req.cardNo);
        selfMessage.setName(req.name);
        selfMessage.setCardType(req.cardType);
        selfMessage.emergencyPeople = req.emergencyPeople;
        selfMessage.emergencyPhone = req.emergencyPhone;
    }
}
