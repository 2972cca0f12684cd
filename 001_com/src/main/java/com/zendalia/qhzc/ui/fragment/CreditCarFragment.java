/*
 * Runs the credit card payment screen for one order whose details arrive as fragment arguments.
 * The user fills in the card, validity, CVV2 and phone, and requests an SMS code, which stores
 * smsInfo and starts a 60-second resend countdown. Pressing pay validates the inputs, queries the
 * card by number, and, only for card type "02", submits a deposit payment (order types "0" and
 * "-1") or a pre-authorization (type "1"). Each successful submission hands the returned journal
 * number to SearcOrderStateUtils, which reports back through orderSucess or orderFail. initData
 * writes into views found by initView, so it relies on initView having run first.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zendalia.qhzc.bean.SmsBean;
import com.zendalia.qhzc.bean.SmsModel;
import com.zendalia.qhzc.model.CardMessageReq;
import com.zendalia.qhzc.model.CompleteSelfMessageReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.CardSelectDialog;
import com.zendalia.qhzc.ui.dialog.Cvv2Dialog;
import com.zendalia.qhzc.ui.usercenter.UserInformationActivity;
import com.zendalia.qhzc.utils.BindCardsUtils;
import com.zendalia.qhzc.utils.DatePickerUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ReturnPayUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.IntercepLinearLayout;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import zendalia.com.qhzc.auth.SelfMessageVerifier;

import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * 信用卡支付页面
 */
public class CreditCarFragment extends BaseFragment implements TextWatcher, CardListHolder.OnCardItemClickListener, BindCardsUtils.BindCardsListener, DatePickerUtils.DatePickerResult, MyCountDownTimerUtils.TimerListener, SearcOrderStateUtils.OrderStateListener, EditTextForma.Listener {

    /**
     * Read from the "userInfoMessage" argument; updateUserInfo changes this object in place.
     */
    SelfMessageModel.ModelBean userInfo;
    TextView changeInfoText;
    TextView carStyleText;
    TextView orderTypeText;
    TextView idCardText;
    TextView creditMoneyText;
    EditTextForma cardNoInput;
    EditText monthInput;
    EditText yearInput;
    EditText cvv2Input;
    EditText postcodeInput;
    EditTextForma phoneInput;
    TextView getCodeButton;
    Button payButton;
    TextView getCardListText;
    IntercepLinearLayout validityLayout;
    LinearLayout cvv2Layout;
    LinearLayout smsLayout;
    CardSelectDialog bindCardsDialog;
    /**
     * Latest bound-card list from bingCardSuccess; onCardItemClick indexes it with the position
     * the dialog reports.
     */
    List<OpenCardModel.signListBean> signList;
    /**
     * Masked form of selectedAccNo that is shown in the card field. getCardNo compares the field
     * text against it to decide whether to send the real account number.
     */
    private String maskedCardNo;
    String selectedAccNo;
    private Context context;
    BindCardsUtils bindCardsUtils;
    /**
     * Created lazily in requestSmsCode. Its isCounting flag is set by _onTick and _onFinish and
     * decides whether another SMS request may be sent.
     */
    MyCountDownTimerUtils countDownTimer;
    /**
     * Set only by a successful SMS response. submitPay refuses to continue while it is null, and
     * its order number is copied into the payment requests.
     */
    private SmsBean.ModelBean smsInfo;
    String money;
    String payCode;
    String orderNumber;
    String orderType;
    String payPathNo;
    String remark;
    /**
     * Read from the same "money" key as money. The SMS request sends this field, while the payment
     * requests send money.
     */
    String txAmount;
    String assoAppName;
    /**
     * From "ispreauth", defaulting to false; it only matters when orderType is "0", where it
     * selects the label and reveals the SMS section.
     */
    private boolean preAuth;
    /**
     * Kept because setMoney, buildSmsModel and the payment methods read the mix-payment keys long
     * after initData.
     */
    Bundle bundle;
    /**
     * Poller for the most recent payment result; it is replaced on each result and stopped in
     * onDestroyView.
     */
    SearcOrderStateUtils orderLisetnUtils;
    private ImageView cvv2HelpIcon;
    private LinearLayout phoneLayout;

    /**
     * Loads the order arguments and fills the header views. Every required value is checked before
     * anything is displayed.
     */
    @Override
    protected void initData() {
        bundle = getArguments();
        userInfo = (SelfMessageModel.ModelBean) bundle.get("userInfoMessage");
        money = bundle.getString("money");
        payCode = bundle.getString("paycode");
        orderNumber = bundle.getString("orderInfoNumber");
        orderType = bundle.getString("orderType");
        payPathNo = bundle.getString("payPathNo");
        remark = bundle.getString("remark");
        txAmount = bundle.getString("money");
        assoAppName = bundle.getString("assoAppName");
        preAuth = bundle.getBoolean("ispreauth", false);
        // 任一必要参数为空时提示要素不全
        if (userInfo == null
                || TextUtils.isEmpty(money)
                || TextUtils.isEmpty(payCode)
                || TextUtils.isEmpty(orderNumber)
                || TextUtils.isEmpty(orderType)
                || TextUtils.isEmpty(payPathNo)
                || TextUtils.isEmpty(remark)
                || TextUtils.isEmpty(txAmount)
                || TextUtils.isEmpty(assoAppName)) {
            // Returning here leaves the identity, label and amount views as the layout defines
            // them.
            ToastUtils.makeToast(getActivity(), "要素不全");
            return;
        }
        if (userInfo != null) {
            // The identity number is shown through StringUtils.replaceIdNum, and the label comes
            // from the document type code.
            setCardNo(userInfo.getCardNo());
            setCardTypeLabel(userInfo.getCardType());
            phoneInput.setText(userInfo.getPhone());
            // The link to UserInformationActivity is shown only when SelfMessageVerifier reports
            // that the profile is not complete.
            if (SelfMessageVerifier.isComplete(userInfo)) {
                changeInfoText.setVisibility(View.GONE);
            } else {
                changeInfoText.setVisibility(View.VISIBLE);
            }
        }
        // Must come after bundle is assigned, because setMoney reads the mix flag and
        // balanceAmount from it.
        setMoney(money);

        // Type "1" changes only the label. Type "0" with preAuth and type "-1" also show the SMS
        // section. Any other combination leaves both the label and the SMS section as the layout
        // defines them.
        if (TextUtils.equals(orderType, "1")) {
            orderTypeText.setText("预授权金额: ");
        } else if (TextUtils.equals(orderType, "0") && preAuth) {
            orderTypeText.setText("消费押金: ");
            smsLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(orderType, "-1")) {
            orderTypeText.setText("消费押金金额: ");
            smsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // Cached here because onViewClick casts it to Activity for the date picker, and
        // orderSucess passes it to the loading dialog and ReturnPayUtils.
        context = getActivity();
        idCardText = findView(R.id.tv_idcard);
        changeInfoText = findView(R.id.tv_change_selfMessage);
        carStyleText = findView(R.id.tv_car_style);
        creditMoneyText = findView(R.id.tv_money_credit);
        cardNoInput = findView(R.id.et_province_credit);
        monthInput = findView(R.id.et_validaty_month);
        yearInput = findView(R.id.et_validaty_year);
        cvv2Input = findView(R.id.et_cvv2);
        postcodeInput = findView(R.id.et_postcode_credit);
        phoneInput = findView(R.id.et_phone_credit);
        payButton = findView(R.id.bn_credit_pay);
        getCodeButton = findView(R.id.tv_getCode_credit);
        orderTypeText = findView(R.id.tv_orderType);
        smsLayout = findView(R.id.ll_sms);
        getCardListText = findView(R.id.tv_credit_getcardlist);
        validityLayout = findView(R.id.ll_validity);
        // A click on this layout opens the month picker in onViewClick, and getPickerResult then
        // fills the month and year fields.
        validityLayout.setInterCep(true);
        cvv2Layout = findView(R.id.ll_cvv2);
        phoneLayout = findView(R.id.ll_phone);
        cvv2HelpIcon = findView(R.id.iv_about_cvv2);

        // getPhone and getCardNo remove spaces, so any spacing these helpers put into the fields
        // never reaches a request.
        StringUtils.phoneNumAddSpace(phoneInput);
        StringUtils.bankCardNumAddSpace(cardNoInput);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated without a parent, so the layout root's layout attributes are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_credit, null);
    }

    @Override
    protected void initListener() {
        // Each view registered for clicks here has its own id case in onViewClick.
        changeInfoText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        getCardListText.setOnClickListener(this);
        cardNoInput.setClearLisner(this);
        cardNoInput.addTextChangedListener(this);
        cvv2HelpIcon.setOnClickListener(this);
        validityLayout.setOnClickListener(this);
    }

    /**
     * Copies the identity fields into the cached userInfo only. The displayed identity text and
     * label do not change until setCardNo and setCardTypeLabel are called again.
     */
    public void updateUserInfo(CompleteSelfMessageReq message) {
        userInfo.setCardNo(message.cardNo);
        userInfo.setName(message.name);
        userInfo.setCardType(message.cardType);
        userInfo.emergencyPeople = message.emergencyPeople;
        userInfo.emergencyPhone = message.emergencyPhone;
    }

    /**
     * Maps document codes "01" to "05" to their label text; any other code leaves the previous
     * label. cardType must not be null, because equals is called on it.
     */
    public void setCardTypeLabel(String cardType) {
        if (cardType.equals("01")) {
            carStyleText.setText("身份证号码:");
        } else if (cardType.equals("02")) {
            carStyleText.setText("港澳回乡证:");
        } else if (cardType.equals("03")) {
            carStyleText.setText("台胞证:");
        } else if (cardType.equals("04")) {
            carStyleText.setText("国际护照:");
        } else if (cardType.equals("05")) {
            carStyleText.setText("其他:");
        }
    }

    public void setCardNo(String idCard) {
        idCardText.setText(StringUtils.replaceIdNum(idCard));
    }

    /**
     * In mixed payment the card pays the order amount minus balanceAmount, with both values parsed
     * as doubles. For example, "100" and "30.5" give 69.5, shown as "69.5"; a balance of "120"
     * gives -20, which is shown as "0". Without the mix flag the money string is shown unchanged.
     * Both values must be numeric, or parseDouble throws.
     */
    public void setMoney(String money) {
        if (bundle.getBoolean("mix", false)) {
            BigDecimal payMoney = BigDecimal.valueOf(Double.parseDouble(money)).subtract(BigDecimal.valueOf(Double.parseDouble(bundle.getString("balanceAmount"))));
            creditMoneyText.setText(payMoney.signum() < 0 ? "0" : payMoney.toPlainString());
        } else {
            creditMoneyText.setText(money);
        }
    }

    /**
     * Returns the card field with spaces removed. When that text still equals the masked number of
     * the card picked from the bound list, the full selectedAccNo is returned instead. Any edit to
     * the field makes the typed digits win.
     */
    public String getCardNo() {
        String cardNo = cardNoInput.getText().toString().trim().replace(" ", "");
        // 输入框内容为选中卡的掩码卡号时，返回选中的实际银行卡号
        if (maskedCardNo == null) {
            return cardNo;
        } else if (maskedCardNo != null && TextUtils.equals(maskedCardNo, cardNo)) {
            return selectedAccNo;
        } else {
            return cardNo;
        }
    }

    /**
     * Used by onCardItemClick to show the masked number of the chosen bound card.
     */
    public void setCardNoText(String cardNo) {
        cardNoInput.setText(cardNo);
    }

    public String getExpireMonth() {
        return monthInput.getText().toString().trim();
    }

    /**
     * Holds the last two digits of the year chosen in the picker; see getPickerResult.
     */
    public String getExpireYear() {
        return yearInput.getText().toString().trim();
    }

    public String getCvv2() {
        return cvv2Input.getText().toString().trim();
    }

    /**
     * The SMS verification code is entered in the field named postcodeInput.
     */
    public String getSmsCode() {
        return postcodeInput.getText().toString().trim();
    }

    public String getPhone() {
        return phoneInput.getText().toString().trim().replace(" ", "");
    }

    public void setCodeButtonText(String text) {
        getCodeButton.setText(text);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bn_credit_pay:
                submitPay();
                break;
            case R.id.iv_about_cvv2:
                showCvv2Help();
                break;
            case R.id.ll_validity:
                // Offers validity years from the current year through 30 years ahead, in month
                // mode. The choice comes back through getPickerResult.
                DatePickerUtils.initDatePickerUtils((Activity) context,
                        "有效期", Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.YEAR) + 30,
                        DatePickerUtils.PickerStype.month, this);
                break;
            case R.id.tv_change_selfMessage:
                startActivity(new Intent(context, UserInformationActivity.class));
                break;
            case R.id.tv_credit_getcardlist:
                // Created once with type "02" and then reused. The query sends the login ticket,
                // payPathNo and the current card number, and the list arrives in bingCardSuccess.
                if (bindCardsUtils == null) {
                    bindCardsUtils = new BindCardsUtils(getActivity(), "02");
                }
                bindCardsUtils.serchBindCardList(LoginUtils.getLoginTicket(getActivity()), payPathNo, this, getCardNo());
                break;
            case R.id.tv_getCode_credit:
                requestSmsCode();
            default:
                break;
        }
    }

    // 显示cvv2帮助说明
    private void showCvv2Help() {
        new Cvv2Dialog(getActivity()).show();
    }

    @Override
    public void bingCardSuccess(List<OpenCardModel.signListBean> bindCards, String token) {
        this.signList = bindCards;
        showBindCardsDialog(bindCards, token);
    }

    private void showBindCardsDialog(List<OpenCardModel.signListBean> bindCards, String filterToken) {
        // A new dialog is built on every query. The field keeps the latest one so that
        // onCardItemClick can dismiss it.
        bindCardsDialog = new CardSelectDialog(getActivity(), bindCards, this, filterToken);
        bindCardsDialog.show();
    }

    @Override
    public void onCardItemClick(View v, int position) {
        // If no list has arrived yet, a click only closes the dialog.
        if (signList != null) {
            selectedAccNo = signList.get(position).getAccNo();
            maskedCardNo = StringUtils.hideIdBankCardNumber(selectedAccNo);
            setCardNoText(maskedCardNo);
        }
        bindCardsDialog.dismiss();
    }

    /**
     * 请求验证码
     */
    private void requestSmsCode() {
        // checkInput returns true when a check fails and has already shown its message, so true
        // means stop.
        if (checkInput()) {
            return;
        }
        if (countDownTimer == null) {
            // A 60000 ms run with 1000 ms ticks gives the 60-second resend window.
            countDownTimer = new MyCountDownTimerUtils(60000L, 1000L, this);
        }
        // While the countdown runs, a further tap sends nothing. The timer starts before the
        // request, so the button is disabled even while the request is pending.
        if (!countDownTimer.isCounting) {
            countDownTimer.start();
            compositeSubscription.add(ApiService.getPayService()
                    .sendSms(new OutMessage<>(buildSmsModel()))
                    .compose(new LoadingTransformer<SmsBean.ModelBean>(getActivity(), 111).transformer())
                    .subscribe(new ProgressSubscriber<SmsBean.ModelBean>(getActivity(), true) {
                        @Override
                        public void _onNext(SmsBean.ModelBean t) {
                            handleSmsBean(t);
                        }

                        public void handleSmsBean(SmsBean.ModelBean smsInfo) {
                            // A null body leaves any earlier smsInfo in place, so submitPay can
                            // still proceed with it.
                            if (smsInfo != null) {
                                CreditCarFragment.this.smsInfo = smsInfo;
                                ToastUtils.makeToast(CreditCarFragment.this.getActivity(), "获取验证码成功，请等待接收短信");
                            }
                        }

                        @Override
                        public void _onError(String code, String message) {
                            // After cancel, onFinish is called explicitly so the same finish
                            // handling as a natural run-out takes place and the user can request
                            // again.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            ToastUtils.makeToast(CreditCarFragment.this.getActivity(), "获取验证码失败:" + message);
                        }
                    }));
        }
    }

    /**
     * Checks run in a fixed order: card number, then validity and CVV2 (only when their sections
     * are visible), then an empty phone, then the phone format. Only the first failure is shown.
     */
    private boolean checkInput() {
        // 必填项检查判空
        if (TextUtils.isEmpty(getCardNo())) {
            ToastUtils.makeToast(getActivity(), "请输入信用卡号");
            return true;
        }
        // 判断有效期和cvv2是否为空
        if (validityLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(getExpireMonth()) || TextUtils.isEmpty(getExpireYear())) {
                ToastUtils.makeToast(getContext(), "请输入有效期");
                return true;
            }
        }
        if (cvv2Layout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(getCvv2())) {
                ToastUtils.makeToast(getContext(), "请输入CVV2码");
                return true;
            }
        }
        if (TextUtils.isEmpty(getPhone())) {
            ToastUtils.makeToast(getContext(), "手机号不能空");
            return true;
        }
        if (!PhoneUtils.isPhoneNumber(getPhone())) {
            ToastUtils.makeToast(getContext(), "请输入正确的手机号码格式");
            return true;
        }
        return false;
    }

    @NonNull
    private SmsModel buildSmsModel() {
        SmsModel smsModel = new SmsModel();
        smsModel.accNo = getCardNo();
        smsModel.accType = "02"; //信用卡对应传02
        smsModel.assoNo = orderNumber;
        // Type "-1" is sent as "0" in the SMS request; every other type is sent unchanged.
        if (TextUtils.equals(orderType, "-1")) {
            smsModel.orderType = "0";
        } else {
            smsModel.orderType = orderType;
        }
        smsModel.payPathNo = payPathNo;
        smsModel.phoneNo = getPhone();
        // Stays blank unless the mix flag below overwrites it with the argument value.
        smsModel.feeCode = "";
        smsModel.remark = remark;
        smsModel.txAmount = txAmount;
        smsModel.payCode = payCode;
        smsModel.assoAppName = assoAppName;
        //  首先还是判断是否是混合支付，在混合支付中，获取额外字段信息
        if (bundle.getBoolean("mix", false)) {
            smsModel.usePayType = bundle.getString("usepaytype");
            smsModel.balanceAmount = bundle.getString("balanceAmount");
            smsModel.feeCode = bundle.getString("feeCode");
        }
        // 当信用卡有有效期时，添加有效期字段
        if (validityLayout.getVisibility() == View.VISIBLE) {
            // The month is zero-padded to two digits. Month "3" with year "31" gives "0331", month
            // "03" also gives "0331", and "12" gives "1231". An empty month skips the parse and
            // sends only the year. A non-numeric month makes parseInt throw.
            if (!TextUtils.isEmpty(getExpireMonth()) && Integer.parseInt(getExpireMonth()) < 10) {
                smsModel.expireDate = "0" + Integer.parseInt(getExpireMonth()) + getExpireYear();
            } else {
                smsModel.expireDate = getExpireMonth() + getExpireYear();
            }
        }
        // 当信用卡有cvv2时，添加cvv2字段
        if (cvv2Layout.getVisibility() == View.VISIBLE) {
            smsModel.cvv2 = getCvv2();
        }
        return smsModel;
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        // Same validation as the SMS request, followed by the payment-specific checks.
        if (checkInput()) {
            return;
        }
        if (smsInfo == null) {
            ToastUtils.makeToast(getActivity(), "请先获取验证码");
            return;
        }
        // Only rejects codes shorter than 6 characters; longer input passes to the card query.
        if (getSmsCode().length() < 6) {
            ToastUtils.makeToast(getActivity(), "请填写6位手机验证码");
            return;
        }
        queryCardInfo();
    }

    /**
     * 在提交支付的时候，获取卡信息
     */
    private void queryCardInfo() {
        // The loading dialog opened here is dismissed on the null, non-credit-card and error
        // paths, or by the submit method that takes over.
        LoadingDialogUtils.showLoading(getActivity());
        CardMessageReq cardMessageReq = new CardMessageReq();
        cardMessageReq.cardNo = getCardNo();
        cardMessageReq.payPathNo = payPathNo;
        compositeSubscription.add(ApiService.getCardService()
                .cardInfoQryByCardNo(new OutMessage<>(cardMessageReq))
                .compose(new LoadingTransformer<OpenCardModel.ModelBean>(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(getActivity(), false) {
                    @Override
                    public void _onNext(OpenCardModel.ModelBean t) {
                        handleCardInfo(t);
                    }

                    public void handleCardInfo(OpenCardModel.ModelBean cardInfo) {
                        if (cardInfo == null) {
                            LoadingDialogUtils.dismissLoading();
                            return;
                        }
                        // 判断是否是信用卡
                        if (TextUtils.equals(cardInfo.getCardType(), "02")) {
                            if (TextUtils.equals(orderType, "0")) {
                                submitDepositPay(cardInfo);
                            } else if (TextUtils.equals(orderType, "1")) {
                                submitPreAuth(cardInfo);
                            } else if (TextUtils.equals(orderType, "-1")) {
                                submitDepositPay(cardInfo);
                            }
                        } else {
                            ToastUtils.makeToast(CreditCarFragment.this.getActivity(), "请确认信用卡号");
                            LoadingDialogUtils.dismissLoading();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.makeToast(CreditCarFragment.this.getActivity(), message);
                    }
                }));
    }

    /**
     * Sends a pledgeDeposit request without the phone, SMS code or smsInfo order number. CVV2 and
     * the expiry date are included whatever the visibility of their sections. The month is parsed
     * directly, so it must already hold a number.
     */
    private void submitPreAuth(OpenCardModel.ModelBean cardInfo) {
        LoadingDialogUtils.showLoading(getActivity());
        BankBean bankBean = new BankBean();
        bankBean.accNo = getCardNo();
        bankBean.accType = cardInfo.getCardType();
        bankBean.assoNo = orderNumber;
        bankBean.autoSign = "1";
        bankBean.currencyCode = "CNY";
        bankBean.cvv2 = getCvv2();
        bankBean.feeCode = "";
        bankBean.payCode = payCode;
        bankBean.payPathNo = payPathNo;
        bankBean.remark = remark;
        bankBean.txAmount = money;
        if (Integer.parseInt(getExpireMonth()) < 10) {
            bankBean.expireDate = "0" + Integer.parseInt(getExpireMonth()) + getExpireYear();
        } else {
            bankBean.expireDate = getExpireMonth() + getExpireYear();
        }
        compositeSubscription.add(ApiService.getPayService()
                .pledgeDeposit(new OutMessage<>(bankBean))
                .compose(new LoadingTransformer<BankModel.ModelBean>(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<BankModel.ModelBean>(getActivity(), false) {
                    @Override
                    public void _onNext(BankModel.ModelBean t) {
                        handleBankResult(t);
                    }

                    public void handleBankResult(BankModel.ModelBean bankResult) {
                        LoadingDialogUtils.dismissLoading();
                        if (bankResult != null) {
                            // The journal number in the result is what SearcOrderStateUtils polls.
                            // Replacing the field means onDestroyView stops only this newest
                            // poller.
                            orderLisetnUtils = new SearcOrderStateUtils(CreditCarFragment.this.getActivity(), bankResult.getJnlNo(), payPathNo, CreditCarFragment.this);
                            orderLisetnUtils.searchOrderState();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.makeToast(CreditCarFragment.this.getActivity(), message);
                    }
                }));
    }

    /**
     * 获取卡信息后，提交带短信验证码的支付信息
     */
    private void submitSmsPay(OpenCardModel.ModelBean cardInfo) {
        LoadingDialogUtils.showLoading(getActivity());
        BankBean bankBean = new BankBean();
        bankBean.accNo = getCardNo();
        bankBean.accType = cardInfo.getCardType();
        bankBean.assoNo = orderNumber;
        bankBean.autoSign = "1";
        bankBean.currencyCode = "CNY";
        bankBean.cvv2 = getCvv2();
        bankBean.feeCode = "";
        bankBean.payCode = payCode;
        bankBean.payPathNo = payPathNo;
        bankBean.remark = remark;
        bankBean.smsCode = getSmsCode();
        bankBean.txAmount = money;
        bankBean.orderNo = smsInfo.getOrderNo();
        // 当是混合支付时，修改补充数据
        if (bundle.getBoolean("mix", false)) {
            bankBean.usePayType = bundle.getString("usepaytype");
            bankBean.balanceAmount = bundle.getString("balanceAmount");
            // feeCode is overwritten only when the argument is non-empty; otherwise the blank
            // default is sent.
            if (!TextUtils.isEmpty(bundle.getString("feeCode"))) {
                bankBean.feeCode = bundle.getString("feeCode");
            }
        }
        if (Integer.parseInt(getExpireMonth()) < 10) {
            bankBean.expireDate = "0" + Integer.parseInt(getExpireMonth()) + getExpireYear();
        } else {
            bankBean.expireDate = getExpireMonth() + getExpireYear();
        }
        compositeSubscription.add(ApiService.getPayService()
                .pledgeDeposit(new OutMessage<>(bankBean))
                .compose(new LoadingTransformer<BankModel.ModelBean>(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<BankModel.ModelBean>(getActivity(), false) {
                    @Override
                    public void _onNext(BankModel.ModelBean t) {
                        handleBankResult(t);
                    }

                    public void handleBankResult(BankModel.ModelBean bankResult) {
                        LoadingDialogUtils.dismissLoading();
                        if (bankResult != null) {
                            orderLisetnUtils = new SearcOrderStateUtils(CreditCarFragment.this.getActivity(), bankResult.getJnlNo(), payPathNo, CreditCarFragment.this);
                            orderLisetnUtils.searchOrderState();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.makeToast(CreditCarFragment.this.getActivity(), message);
                    }
                }));
    }

    /**
     * 提交押金消费支付（订单类型0或-1）
     */
    private void submitDepositPay(OpenCardModel.ModelBean cardInfo) {
        LoadingDialogUtils.showLoading(getActivity());
        BankBean bankBean = new BankBean();
        bankBean.accNo = getCardNo();
        bankBean.accType = cardInfo.getCardType();
        bankBean.bankName = cardInfo.getBankName();
        bankBean.bankNo = cardInfo.getBankNo();
        bankBean.autoSign = "1";
        bankBean.payPathNo = payPathNo;
        bankBean.txAmount = money;
        bankBean.currencyCode = "CNY";
        bankBean.payCode = payCode;
        bankBean.assoAppName = assoAppName;
        bankBean.transType = "3";
        bankBean.remark = remark;
        bankBean.assoNo = orderNumber;
        bankBean.phoneNo = getPhone();
        bankBean.smsCode = getSmsCode();
        bankBean.orderNo = smsInfo.getOrderNo();
        if (bundle.getBoolean("mix", false)) {
            bankBean.usePayType = bundle.getString("usepaytype");
            bankBean.balanceAmount = bundle.getString("balanceAmount");
            // Unlike submitSmsPay, feeCode is copied even when the argument is empty or absent.
            bankBean.feeCode = bundle.getString("feeCode");
        }
        // CVV2 and expiry follow the same visibility rules as buildSmsModel, so the payment
        // carries the same card data as the SMS request.
        if (cvv2Layout.getVisibility() == View.VISIBLE) {
            bankBean.cvv2 = getCvv2();
        }
        if (validityLayout.getVisibility() == View.VISIBLE) {
            if (Integer.parseInt(getExpireMonth()) < 10) {
                bankBean.expireDate = "0" + Integer.parseInt(getExpireMonth()) + getExpireYear();
            } else {
                bankBean.expireDate = getExpireMonth() + getExpireYear();
            }
        }
        compositeSubscription.add(ApiService.getPayService()
                .consumeBank(new OutMessage<>(bankBean))
                .compose(new LoadingTransformer<BankModel.ModelBean>(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<BankModel.ModelBean>(getActivity(), false) {
                    @Override
                    public void _onNext(BankModel.ModelBean t) {
                        handleBankResult(t);
                    }

                    public void handleBankResult(BankModel.ModelBean bankResult) {
                        LoadingDialogUtils.dismissLoading();
                        if (bankResult != null) {
                            orderLisetnUtils = new SearcOrderStateUtils(CreditCarFragment.this.getActivity(), bankResult.getJnlNo(), payPathNo, CreditCarFragment.this);
                            orderLisetnUtils.searchOrderState();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogUtils.dismissLoading();
                        ToastUtils.makeToast(CreditCarFragment.this.getActivity(), message);
                    }
                }));
    }

    @Override
    public void _onTick(long millisUntilFinished) {
        countDownTimer.isCounting = true;
        getCodeButton.setEnabled(false);
        setCodeButtonText(millisUntilFinished / 1000L + "秒后可重发");
    }

    @Override
    public void _onFinish() {
        countDownTimer.isCounting = false;
        getCodeButton.setEnabled(true);
        setCodeButtonText("获取验证码");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.isCounting = false;
        }
        if (orderLisetnUtils != null) {
            orderLisetnUtils.removeRunable();
        }
    }

    @Override
    public void orderSucess(OrderStateModel.ModelBean info) {
        if (bundle.getBoolean("return_pay_tag")) {
            LoadingDialogUtils.showLoading(context, false);
            ReturnPayUtils.submitBackCar(context, orderNumber, new ReturnPayUtils.CallBackListense() {

                @Override
                public void call() {
                    finishOrder();
                    LoadingDialogUtils.dismissLoading();
                }
            });
        } else {
            finishOrder();
        }
    }

    @Override
    public void orderFail() {
        finishOrder();
    }

    /**
     * 订单完成后的方法
     */
    private void finishOrder() {
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void getPickerResult(String result) {
        String year = result.substring(0, result.indexOf(":"));
        String month = result.substring(result.indexOf(":") + 1, result.length());
        monthInput.setText(month);
        yearInput.setText(year.substring(year.length() - 2, year.length()));
    }

    @Override
    public void onClear() {

    }
}
