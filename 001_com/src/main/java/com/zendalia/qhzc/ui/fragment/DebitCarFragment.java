/*
 * Runs a debit-card payment screen: it reads order fields and the user's identity from the
 * fragment arguments, shows the identity and the amount to pay, and lets the user type a card
 * number or pick an already bound card from a dialog. Sending an SMS code and paying both first
 * query the card's details and go on only when its type is "01". That is the debit type according
 * to the code's own comments and prompts. A successful SMS send stores `smsInfo`, whose order
 * number the bind-and-pay request needs, and a 60-second countdown blocks resends in the meantime.
 * A successful payment response starts polling of the order state by journal number. The results
 * come back through the listener methods this fragment implements. `initData` writes into views
 * looked up by `initView`, so the lookup has to happen first.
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
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.ui.dialog.CardSelectDialog;
import com.zendalia.qhzc.ui.usercenter.UserInformationActivity;
import com.zendalia.qhzc.utils.BindCardsUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.ReturnPayUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import java.math.BigDecimal;
import java.util.List;

import zendalia.com.qhzc.auth.SelfMessageVerifier;

import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * Acts as its own callback target for four helpers: the card-select dialog's item clicks, the
 * bound-card query, the SMS countdown ticks and the order-state polling results.
 */
public class DebitCarFragment extends BaseFragment
        implements CardListHolder.OnCardItemClickListener, BindCardsUtils.BindCardsListener, MyCountDownTimerUtils.TimerListener, SearcOrderStateUtils.OrderStateListener {

    /**
     *  身份证号码
     */
    TextView idCardText;
    /**
     * 更改个人信息
     */
    TextView changeMessageText;
    /**
     * 证件类型
     */
    TextView cardTypeLabel;
    /**
     * 支付的价格
     */
    TextView payMoneyText;
    /**
     * 订单类型
     */
    TextView orderTypeText;
    /**
     * 银行卡号
     */
    EditTextForma bankCardEdit;
    /**
     * 手机号
     */
    EditTextForma phoneEdit;
    /** * 验证码 */
    EditText smsCodeEdit;
    /** * 发送验证码 */
    TextView getCodeText;
    /** * 付款 */
    Button payButton;
    /**
     * 获取银行卡列表
     */
    TextView cardListText;
    /**
     * 发送短信验证的组件
     */
    LinearLayout smsLayout;

    /**
     * The fragment arguments are kept so later steps can read the optional mixed-payment keys
     * ("mix", "usepaytype", "balanceAmount", "feeCode") and "return_pay_tag" when they run.
     */
    Bundle arguments;
    String money;
    String payCode;
    String orderInfoNumber;
    //订单类型
    String orderType;
    String payPathNo;
    String remark;
    /**
     * `txAmount` and `txPayCode` are read from the same keys as `money` and `payCode`, so each
     * pair always holds equal values.
     */
    String txAmount;
    String txPayCode;
    String assoAppName;

    //银行列表对话框
    CardSelectDialog bankCardDialog;
    /**
     * Set only when the SMS request succeeds with a non-null body. `submitPay` refuses to continue
     * while it is null, and `buildBankBean` reads the order number from it.
     */
    private SmsBean.ModelBean smsInfo;
    /**
     * Created lazily by the first SMS send and reused afterwards. Its `isCounting` flag is kept up
     * to date by `_onTick`/`_onFinish` and decides whether a new SMS may be requested.
     */
    private MyCountDownTimerUtils countDownTimer;

    //用户个人信息Bean
    SelfMessageModel.ModelBean selfMessage;

    //查询已绑定的银行卡
    BindCardsUtils bindCardsUtils;
    //绑定的银行卡列表
    List<OpenCardModel.signListBean> signList;
    //轮询订单状态
    SearcOrderStateUtils orderStateSearcher;
    //绑定支付返回的Bean
    public BankModel.ModelBean bankModel;
    //activity的上下文
    Context context;

    /**
     * 是否是预授权
     */
    private boolean preAuth;

    /**
     * 用户选择的银行卡ID
     */
    private String selectedAccNo;
    /**
     * 用户选择的银行卡显示的id
     */
    private String hiddenCardNo;

    /**
     * Copies every order field out of the arguments before anything is validated, because the
     * validation checks these fields and the later requests reuse them.
     */
    @Override
    protected void initData() {
        context = getActivity();
        arguments = getArguments();
        selfMessage = (SelfMessageModel.ModelBean) arguments.get("userInfoMessage");
        money = arguments.getString("money");
        payCode = arguments.getString("paycode");
        orderInfoNumber = arguments.getString("orderInfoNumber");
        orderType = arguments.getString("orderType");
        payPathNo = arguments.getString("payPathNo");
        remark = arguments.getString("remark");
        txAmount = arguments.getString("money");
        txPayCode = arguments.getString("paycode");
        assoAppName = arguments.getString("assoAppName");
        preAuth = arguments.getBoolean("ispreauth",false);
        //判断是否满足支付条件
        if (selfMessage == null || TextUtils.isEmpty(money) || TextUtils.isEmpty(payCode) || TextUtils.isEmpty(orderInfoNumber)
                || TextUtils.isEmpty(orderType) || TextUtils.isEmpty(payPathNo) || TextUtils.isEmpty(remark)
                || TextUtils.isEmpty(txAmount) || TextUtils.isEmpty(txPayCode)
                || TextUtils.isEmpty(assoAppName)) {
            // Returning here leaves the identity, phone and amount views unfilled, but the click
            // listeners stay active. Later validation still guards the requests.
            ToastUtils.makeToast(getActivity(), "要素不全");
            return;
        }

        // Shows the identity number through `StringUtils.replaceIdNum`, sets the document-type
        // label and pre-fills the phone field from the user profile.
        if (selfMessage != null) {
            idCardText.setText(StringUtils.replaceIdNum(selfMessage.getCardNo()));
            setCardTypeLabel(selfMessage.getCardType());
            phoneEdit.setText(selfMessage.getPhone());

            //个人信息完整时隐藏更改入口,否则显示。
            if (SelfMessageVerifier.isComplete(selfMessage)) {
                changeMessageText.setVisibility(View.GONE);
            } else {
                changeMessageText.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(money)) {
            setPayMoney(money);
        }
        /**
         * 预授权的订单显示押金文案
         ***/
        if (TextUtils.equals(orderType, "0") && preAuth) {
            // The deposit label replaces the layout's default only when all three hold: order type
            // is "0", the order is pre-authorised, and `assoAppName` is exactly "order".
            if (assoAppName.equals("order")) {
                orderTypeText.setText("消费押金: ");
            }
        }

    }

    @Override
    protected void bindListeners() {
        changeMessageText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cardListText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        idCardText = (TextView) findView(R.id.tv_idcard);
        changeMessageText = (TextView) findView(R.id.tv_change_selfMessage);
        cardTypeLabel = (TextView) findView(R.id.tv_car_style);
        payMoneyText = (TextView) findView(R.id.tv_pay_money_debit);
        bankCardEdit = (EditTextForma) findView(R.id.et_bankCar_number);
        payButton = (Button) findView(R.id.bn_debit_pay);
        phoneEdit = (EditTextForma) findView(R.id.et_debit_phone);
        smsCodeEdit = (EditText) findView(R.id.et_postcode_debit);
        getCodeText = (TextView) findView(R.id.tv_getCode_debit);
        orderTypeText = (TextView) findView(R.id.tv_orderType_debit);
        smsLayout = (LinearLayout) findView(R.id.ll_debit_sms);
        cardListText = (TextView) findView(R.id.tv_debit_getcardlist);

        // These helpers format the fields with spaces as the user types. That is why `getPhone`
        // and `getCardNo` strip spaces before the values are used.
        StringUtils.phoneNumAddSpace(phoneEdit);
        StringUtils.bankCardNumAddSpace(bankCardEdit);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent container.
        return inflater.inflate(R.layout.fragment_debit, null);
    }

    /**
     * 个人信息补充完毕后，进行反显
     ***/
    public void updateSelfMessage(CompleteSelfMessageReq data) {
        // Updates only the cached profile bean that later screens read. It does not refresh any
        // views. Callers use `setCardNoText`/`setCardTypeLabel` for that.
        selfMessage.setCardNo(data.cardNo);
        selfMessage.setName(data.name);
        //证件类型String
        selfMessage.setCardType(data.cardType);
        selfMessage.emergencyPeople = data.emergencyPeople;
        selfMessage.emergencyPhone = data.emergencyPhone;
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            //查询绑定列表
            case R.id.tv_debit_getcardlist:
                // The helper is built once with card type "01" and reused for every later tap.
                if (bindCardsUtils == null) {
                    bindCardsUtils = new BindCardsUtils(getActivity(), "01");
                }
                // Sends the current card number along with the login ticket. On success the list
                // arrives in `bingCardSuccess`.
                bindCardsUtils.serchBindCardList(LoginUtils.getLoginTicket(getActivity()),
                        payPathNo, this, getCardNo());
                break;
            //更改个人信息
            case R.id.tv_change_selfMessage:
                // Opens the profile screen. The completed data is expected to come back through
                // `updateSelfMessage`.
                Intent intent = new Intent(context, UserInformationActivity.class);
                startActivity(intent);
                break;
            //获取验证码
            case R.id.tv_getCode_debit:
                checkCardAndSendSms();
                break;
            //付款
            case R.id.bn_debit_pay:
                submitPay();
                break;
        }
    }

    //查询绑定成功，返回查询列表
    @Override
    public void bingCardSuccess(List<OpenCardModel.signListBean> signcardrisk, String isOpenCardRisk) {
        // The list is kept so `onCardItemClick` can map the clicked position back to a real
        // account number.
        this.signList = signcardrisk;
        showBankCardDialog(signcardrisk, isOpenCardRisk);
    }

    /**
     * 显示银行卡选择弹窗
     ***/
    private void showBankCardDialog(List<OpenCardModel.signListBean> signcardrisk, String isOpenCardRisk) {
        // A new dialog is built for every query, with this fragment as its item-click listener.
        bankCardDialog = new CardSelectDialog(getActivity(), signcardrisk, this, isOpenCardRisk);
        bankCardDialog.show();
    }

    /**
     * 接口调用：选中某个已绑定的银行卡进行支付
     ***/
    @Override
    public void onCardItemClick(View view, int postion) {
        // The real number goes into `selectedAccNo` and the masked form into the edit text.
        // `getCardNo` later swaps the masked text back to the real number as long as the user has
        // not edited it.
        if (signList != null) {
            selectedAccNo = signList.get(postion).getAccNo();
            hiddenCardNo = StringUtils.hideIdBankCardNumber(selectedAccNo);
            setBankCardNumber(hiddenCardNo);
        }
        // The dialog is dismissed even if no list was stored.
        bankCardDialog.dismiss();
    }

    /**
     * 检验用户的银行卡是否为借记卡，是则调取接口开启定时器发送短信
     ***/
    private void checkCardAndSendSms() {
        // `validateInputs` returns true when something is missing, so a true result means stop.
        if(validateInputs())return;
        // This loading dialog is closed by this request's own branches on failure. On the debit
        // path it is closed by the SMS request's callbacks.
        LoadingDialogUtils.showLoading(getActivity());
        CardMessageReq mCardMessageReq = new CardMessageReq();
        mCardMessageReq.cardNo = getCardNo();
        mCardMessageReq.payPathNo = payPathNo;
        subscriptions.add(ApiService.getCardApi().cardInfoQryByCardNo(new OutMessage<>(mCardMessageReq))
        .compose(new LoadingTransformer(getActivity(), 111)
        .transformer())
        .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(getActivity(),false) {
            @Override
            public void _onNext(OpenCardModel.ModelBean data) {
                handleCardInfo(data);
            }
            public void handleCardInfo(OpenCardModel.ModelBean data){
                // Only card type "01" proceeds to the SMS step. Any other type gets the "enter a
                // debit card number" prompt.
                if (TextUtils.equals(data.getCardType(), "01")) {
                    //调用发送短信接口（将正在发送短信，显示时间）
                    sendSmsCode();
                } else {
                    //关闭加载弹窗
                    LoadingDialogUtils.dismiss();
                    ToastUtils.makeToast(getActivity(), "请输入借记卡号");
                }
            }
            @Override
            public void _onError(String code,String msg) {
                //关闭加载弹窗
                LoadingDialogUtils.dismiss();
                ToastUtils.makeToast(getActivity(), msg);
            }
        }));
    }

    /**
     * 调用短信接口，开始计时Timer
     ***/
    private void sendSmsCode() {
        // Builds the SMS request from the same order fields later used for payment. The fee code
        // defaults to empty unless mixed payment supplies one.
        SmsModel mSmsModel = new SmsModel();
        mSmsModel.accNo = getCardNo();
        //借记卡
        mSmsModel.accType = "01";
        mSmsModel.assoNo = orderInfoNumber;
        mSmsModel.orderType = orderType;
        mSmsModel.payPathNo = payPathNo;
        mSmsModel.phoneNo = getPhone();
        mSmsModel.feeCode = "";
        mSmsModel.remark = remark;
        mSmsModel.txAmount = txAmount;
        mSmsModel.payCode = txPayCode;
        mSmsModel.assoAppName = assoAppName;

        if (arguments.getBoolean("mix", false)) {
            mSmsModel.usePayType = arguments.getString("usepaytype");
            mSmsModel.balanceAmount = arguments.getString("balanceAmount");
            mSmsModel.feeCode = arguments.getString("feeCode");
        }

        //创建定时器
        if (countDownTimer == null) {
            // 60 000 ms total with 1 000 ms ticks. A tick at 59 400 ms left shows 59400/1000 =
            // "59秒后可重发".
            countDownTimer = new MyCountDownTimerUtils(60 * 1000, 1000, this);
        }
        //判断是否处于定时状态, 不是则启动
        if (!countDownTimer.isCounting) {
            // The countdown starts before the request is sent, so repeated taps during the request
            // are ignored by the `isCounting` check.
            countDownTimer.start();
            subscriptions.add(ApiService.getPayApi().sendSms(new OutMessage<>(mSmsModel))
            .compose(new LoadingTransformer(getActivity(), 111)
            .transformer())
            .subscribe(new ProgressSubscriber<SmsBean.ModelBean>(getActivity(),false) {
                @Override
                public void _onNext(SmsBean.ModelBean data) {
                    handleSmsResult(data);
                }
                public void handleSmsResult(SmsBean.ModelBean data){
                    //关闭加载弹窗
                    LoadingDialogUtils.dismiss();
                    if (data != null) {
                        // Only a non-null result is stored. A null body leaves `smsInfo` as it
                        // was, so payment stays blocked if no earlier code was obtained.
                        smsInfo = data;
                        ToastUtils.makeToast(getActivity(), "获取验证码成功，请等待接收短信");
                    }
                }
                @Override
                public void _onError(String code,String msg) {
                    //关闭加载弹窗
                    LoadingDialogUtils.dismiss();
                    // Cancelling alone would leave the button disabled. Calling `onFinish`
                    // afterwards resets the flag and the text at once so the user can retry.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    ToastUtils.makeToast(getActivity(), "获取验证码失败:" + msg);
                }
            }));
        }
    }

    /**
     * 判断用户输入的信息，决定是否支付
     ***/
    private void submitPay() {
        // Payment repeats the card and phone checks and then adds the SMS checks.
        if (validateInputs()) return;

        if (TextUtils.isEmpty(getSmsCode())) {
            ToastUtils.makeToast(getActivity(), "请填写手机验证码");
            return;
        }
        // Codes shorter than six characters are rejected. Longer ones pass this check.
        if (getSmsCode().length() < 6) {
            ToastUtils.makeToast(getActivity(), "请填写6位手机验证码");
            return;
        }
        // Even when a code has been typed, there must have been a successful SMS request, because
        // its order number is part of the payment request.
        if (smsInfo == null) {
            ToastUtils.makeToast(getActivity(), "请先获取验证码");
            return;
        }
        // The card type is queried again because the card field may have changed after the SMS was
        // sent.
        verifyCardAndBind();
    }

    /**
     * 判断用户所填银行卡卡号和手机号是否合法
     ***/
    private boolean validateInputs() {
        // The checks run in order: card number, then phone presence, then phone format. The first
        // failure shows its prompt and returns true.
        if (TextUtils.isEmpty(getCardNo())) {
            ToastUtils.makeToast(getActivity(), "请输入银行卡号");
            return true;
        }
        if (TextUtils.isEmpty(getPhone())) {
            ToastUtils.makeToast(getActivity(), "请填写绑定的手机号码");
            return true;
        }
        if (!PhoneUtils.isPhoneNumber(getPhone())) {
            ToastUtils.makeToast(getContext(), "请输入正确的手机号码格式");
            return true;
        }
        return false;
    }

    /**
     * 调用银行卡验证接口
     ***/
    private void verifyCardAndBind() {
        // On the debit path the loading dialog stays open through `requestBind`. Only the error
        // branches here and in `requestBind` close it.
        LoadingDialogUtils.showLoading(getActivity());
        CardMessageReq mCardMessageReq = new CardMessageReq();
        mCardMessageReq.cardNo = getCardNo();
        mCardMessageReq.payPathNo = payPathNo;
        subscriptions.add(ApiService.getCardApi().cardInfoQryByCardNo(new OutMessage<>(mCardMessageReq))
        .compose(new LoadingTransformer(getActivity(), 111)
        .transformer())
        .subscribe(new ProgressSubscriber<OpenCardModel.ModelBean>(getActivity(),false) {
            @Override
            public void _onNext(OpenCardModel.ModelBean data) {
                handleCardInfo(data);
            }
            public void handleCardInfo(OpenCardModel.ModelBean data){
                // As in the SMS flow, only card type "01" goes on. The bank name and number from
                // the query go into the payment request.
                if (TextUtils.equals(data.getCardType(), "01")) {
                    //调用绑卡支付
                    requestBind(buildBankBean(preAuth,data));
                } else {
                    //关闭加载弹窗,提示
                    ToastUtils.makeToast(getActivity(), "请输入借记卡号");
                    LoadingDialogUtils.dismiss();
                }
            }
            @Override
            public void _onError(String code,String msg) {
                //关闭弹窗
                LoadingDialogUtils.dismiss();
                ToastUtils.makeToast(getActivity(), msg);//不可以进行支付,然后提示msg
            }
        }));
    }

    /**
     * 组装绑定银行卡的请求参数
     ***/
    private BankBean buildBankBean(boolean isPreAuth, OpenCardModel.ModelBean data) {
        // Combines the typed card, phone and SMS code with the order fields, the bank details from
        // the card query and fixed values. `smsInfo` is non-null here because `submitPay` checked
        // it.
        BankBean mBankBean = new BankBean();
        mBankBean.accNo = getCardNo();
        mBankBean.accType = data.getCardType();
        mBankBean.assoNo = orderInfoNumber;
        mBankBean.bankName = data.getBankName();
        mBankBean.bankNo = data.getBankNo();
        mBankBean.autoSign = "1";
        mBankBean.payPathNo = payPathNo;
        mBankBean.txAmount = money;
        mBankBean.currencyCode = "CNY";
        mBankBean.payCode = txPayCode;
        mBankBean.assoAppName = assoAppName;
        mBankBean.transType = "3";
        mBankBean.remark = remark;
        mBankBean.phoneNo = getPhone();
        mBankBean.smsCode = getSmsCode();
        mBankBean.orderNo = smsInfo.getOrderNo();

        /*添加混合支付的参数*/
        if (arguments.getBoolean("mix", false)) {
            mBankBean.usePayType = arguments.getString("usepaytype");
            mBankBean.balanceAmount = arguments.getString("balanceAmount");
            mBankBean.feeCode = arguments.getString("feeCode");
        }

        return mBankBean;
    }


    /**
     * Sends the bind-and-pay request. A non-null response starts order-state polling by its
     * journal number, and the outcome arrives in `orderSucess` or `orderFail`.
     */
    private void requestBind(BankBean bankBean) {
        subscriptions.add(ApiService.getPayApi().consumeBank(new OutMessage<>(bankBean))
        .compose(new LoadingTransformer(getActivity(), 111)
                .transformer())
        .subscribe(new ProgressSubscriber<BankModel.ModelBean>(getActivity(), true) {
            @Override
            public void _onNext(BankModel.ModelBean data) {
                handleBankResult(data);
            }

            public void handleBankResult(BankModel.ModelBean data) {
                //获取返回的数据，开始轮询订单状态
                if (data != null) {
                    //通过流水号轮询查询订单状态
                    bankModel = data;
                    // The searcher is kept in a field so `onDestroyView` can stop its polling.
                    orderStateSearcher = new SearcOrderStateUtils(getActivity(), bankModel.getJnlNo(), payPathNo, DebitCarFragment.this);
                    orderStateSearcher.searchOrderState();
                }
            }

            @Override
            public void _onError(String code, String msg) {
                //加载弹窗消失，提示msg
                LoadingDialogUtils.dismiss();
                ToastUtils.makeToast(getActivity(), msg);
            }
        }));
    }

    /**
     * 关闭订单状态的轮询和倒计时
     ***/
    @Override
    public void onDestroyView() {
        // Stops pending polling callbacks and the countdown so neither touches views after they
        // are gone. `cancel` does not invoke `_onFinish`, so the flag is cleared by hand.
        super.onDestroyView();
        if (orderStateSearcher != null) {
            orderStateSearcher.removeRunable();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.isCounting = false;
        }
    }

    public void setCardNoText(String cardNo) {
        idCardText.setText(StringUtils.replaceIdNum(cardNo));
    }

    /**
     * Maps document-type codes "01"–"05" to labels. Any other code leaves the label unchanged.
     */
    public void setCardTypeLabel(String type) {
        if (type.equals("01")) {
            cardTypeLabel.setText("身份证号码:");
        } else if (type.equals("02")) {
            cardTypeLabel.setText("港澳回乡证:");
        } else if (type.equals("03")) {
            cardTypeLabel.setText("台胞证:");
        } else if (type.equals("04")) {
            cardTypeLabel.setText("国际护照:");
        } else if (type.equals("05")) {
            cardTypeLabel.setText("其他:");
        }
    }

    //设置需支付的钱
    public void setPayMoney(String money) {
        // In mixed payment the shown amount is the total minus the balance part, floored at zero.
        // For example money "100.00" and balance "30.00" give "70.0", while balance "120" gives
        // "0".
        if (arguments.getBoolean("mix", false)) {
            double min = Double.parseDouble(money);
            double minBalance = Double.parseDouble(arguments.getString("balanceAmount"));
            BigDecimal cost = BigDecimal.valueOf(min).subtract(BigDecimal.valueOf(minBalance));
            if (cost.signum() < 0) {
                payMoneyText.setText("0");
            } else {
                payMoneyText.setText(cost.toPlainString());
            }
        } else {
            payMoneyText.setText(money);
        }
    }

    /**
     * 获取EditView 里的cardNo，显示的是选中的已绑定卡时返回其真实卡号
     */
    public String getCardNo() {
        // Spaces added by the formatter are removed. If the text still equals the masked number of
        // the selected bound card, the real account number is returned instead, so editing the
        // field switches back to the typed value.
        String cardNo = bankCardEdit.getText().toString().trim().replace(" ", "");
        if (hiddenCardNo == null) {
            return cardNo;
        }
        if (hiddenCardNo != null && TextUtils.equals(hiddenCardNo, cardNo)) {
            return selectedAccNo;
        }
        return cardNo;
    }

    /**
     * 设置银行卡号，用于选中已绑定银行卡后的显示
     **/
    public void setBankCardNumber(String cardNum) {
        bankCardEdit.setText(cardNum);
    }

    public String getSmsCode() {
        // Only surrounding whitespace is trimmed. The code is not reformatted.
        return smsCodeEdit.getText().toString().trim();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void orderSucess(OrderStateModel.ModelBean data) {
        // When the "return_pay_tag" argument is set (the default is false), the return step in
        // `ReturnPayUtils` runs before `finishOrder`. Otherwise the order finishes at once.
        if (arguments.getBoolean("return_pay_tag")) {
            ReturnPayUtils.submitBackCar(context, orderInfoNumber, new ReturnPayUtils.CallBackListense() {
                @Override
                public void call() {
                    finishOrder();
                }
            });
        } else {
            finishOrder();
        }
    }

    @Override
    public void orderFail() {
        // A failed order goes straight to `finishOrder`, with no return step.
        finishOrder();
    }

    @Override
    public void _onTick(long millisUntilFinished) {
        // The flag is set on every tick, so it stays true for as long as the countdown runs.
        countDownTimer.isCounting = true;
        getCodeText.setEnabled(false);
        getCodeText.setText(millisUntilFinished / 1000 + "秒后可重发");
    }

    @Override
    public void _onFinish() {
        // Re-enables the button and restores its text. Besides the natural end of the countdown,
        // this runs after the forced `onFinish` in the SMS error path.
        countDownTimer.isCounting = false;
        getCodeText.setEnabled(true);
        getCodeText.setText("获取验证码");
    }

    private void finishOrder(){
    }

}
