/*
 * Top-up screen: the user enters an amount or receives one, chooses WeChat Pay or Alipay, and pays
 * through PaymentHelper, which reports back to onPaySuccess or onPayFailed. When a "pay_fee" extra
 * is given, the amount is fixed, the field is disabled, and success returns RESULT_OK.
 * AmountWatcher keeps the field to positive integers by reverting invalid edits, and shows the tip
 * only while the field is empty. A touch outside the focused EditText hides the keyboard.
 */
package cn.com.gallelia.fszl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.event.DepositChangedEvent;
import cn.com.gallelia.fszl.event.PayRefreshEvent;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.utils.LogUtil;
import cn.com.gallelia.fszl.utils.PaymentHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener, PaymentHelper.PaymentCallback {

    /**
     * Values for payType; the field starts at 0, so WeChat is the chosen method until the Alipay
     * row is tapped.
     */
    private static final int PAY_TYPE_WECHAT = 0;
    private static final int PAY_TYPE_ALIPAY = 1;

    private TextView payTipView;
    private EditText amountInput;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private Button payButton;
    private ImageView wechatIcon;
    private ImageView alipayIcon;

    private int payType;
    /**
     * Amount from the intent, or -1 when absent; onPaySuccess also uses it to decide whether to
     * return RESULT_OK.
     */
    private int payFee;
    private ImageView backButton;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_pay_money);
        initViews();
        bindListeners();
        payFee = getIntent().getIntExtra("pay_fee", -1);
        // The watcher is already attached here, so setting a given amount such as 50 runs
        // afterTextChanged, which accepts "50" and hides the tip.
        if(payFee != -1){
            amountInput.setText(payFee+"");
            amountInput.setEnabled(false);
        }
        Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_wechatpay");

    }


    private void bindListeners() {
        payButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        amountInput.addTextChangedListener(new AmountWatcher());

    }


    private void initViews() {
        payTipView = (TextView) findViewById(R.id.tv_money_tip);
        amountInput = (EditText) findViewById(R.id.et_money);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wxpay);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        payButton = (Button) findViewById(R.id.btn_pay_money);
        wechatIcon = (ImageView) findViewById(R.id.iv_wxpay);
        alipayIcon = (ImageView) findViewById(R.id.iv_alipay);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("充值");
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i == R.id.iv_back){
            finish();
        }
        else if (i == R.id.rl_wxpay) {
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_wechatpay");
            // Each method row swaps the two radio icons, records the type and re-enables the pay
            // button.
            wechatIcon.setImageResource(R.drawable.fs_icon_rb_bg_selected);
            alipayIcon.setImageResource(R.drawable.fs_icon_rb_bg_normal);
            payType = PAY_TYPE_WECHAT;
            LogUtil.d("微信支付被点击" + wechatIcon.toString());

            payButton.setEnabled(true);

        } else if (i == R.id.rl_alipay) {
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_payment");
            wechatIcon.setImageResource(R.drawable.fs_icon_rb_bg_normal);
            alipayIcon.setImageResource(R.drawable.fs_icon_rb_bg_selected);
            payType = PAY_TYPE_ALIPAY;
            LogUtil.d("支付宝支付被点击" + alipayIcon.toString());
            payButton.setEnabled(true);

        } else if (i == R.id.btn_pay_money) {
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_paybtn");
            // This local shadows the payFee field, and the trimmed text is passed to PaymentHelper
            // as a string.
            String payFee = amountInput.getText().toString().trim();
            LogUtil.d("支付金额：" + payFee);
            if (!TextUtils.isEmpty(payFee)) {
                // Disabled to block repeat taps until onPaySuccess or onPayFailed enables it
                // again.
                payButton.setEnabled(false); // 支付回调中重新启用
                switch (payType) {
                    case PAY_TYPE_WECHAT:
                        LogUtil.d("支付类型(0：微信，1：支付宝)" + payType);
                        PaymentHelper.getInstance().wechatPay(this, AppUtils2.getMemberNo(this), payFee, this);
                        break;
                    case PAY_TYPE_ALIPAY:
                        LogUtil.d("支付类型(0：微信，1：支付宝)" + payType);
                        PaymentHelper.getInstance().aliPay(this, AppUtils2.getMemberNo(this), payFee, this);
                        break;
                }
            } else {
                ToastHelper.showToast(this, "请输入充值金额");
            }
        }
    }

    @Override
    public void onPaySuccess(int payType) {
        ToastHelper.showToast(this, "支付成功");
        payButton.setEnabled(true);
        // Clearing the field runs the watcher, which resets lastValidText and shows the tip.
        amountInput.setText("");
        payTipView.setVisibility(View.VISIBLE);
        // Listeners are told the deposit changed and payment views need refreshing before the
        // screen closes.
        EventBus.getDefault().post(new DepositChangedEvent());
        EventBus.getDefault().post(new PayRefreshEvent());
        if (!isFinishing()) {
            // RESULT_OK is set only when the amount came from the intent.
            if(PayMoneyActivity.this.payFee != -1){
                PayMoneyActivity.this.setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onPayFailed(int payType) {
        String message;
        // The int received here is compared as a result code: 102 gives the Alipay failure text,
        // 101 the WeChat one, and any other value the unknown-status text.
        if (payType == 102) {
            message = "支付宝支付失败";
        } else if (payType == 101) {
            message = "微信支付失败";
        } else {
            message = "支付未知状态";
        }
        ToastHelper.showToast(this, message);
        payButton.setEnabled(true);
        // A deposit-changed event is still posted after a failure so listeners can refresh.
        EventBus.getDefault().post(new DepositChangedEvent());

    }

    /**
     * 正整数验证
     */
    public static boolean isPositiveInteger(String number) {
        // Matches digits with a non-zero first digit: "120" passes, while "0", "012", "1.5" and
        // "-3" fail.
        Pattern p = Pattern.compile("^[1-9]\\d*$");
        Matcher m = p.matcher(number);
        return m.matches();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when the focused view is an EditText and the
        // touch lands outside it; the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // left, top, right, bottom are correct in view's window
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // Without a window token there is nothing to hide the keyboard from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    class AmountWatcher implements TextWatcher {

        /**
         * Last accepted text, restored when an edit makes the content invalid.
         */
        private String lastValidText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = amountInput.getText().toString();
            if(TextUtils.isEmpty(text)){
                lastValidText = "";
                if(payTipView.getVisibility() != View.VISIBLE){
                    payTipView.setVisibility(View.VISIBLE);
                }
            }else{
                if(payTipView.getVisibility() != View.GONE){
                    payTipView.setVisibility(View.GONE);
                }
            }
            boolean isValid = false;
            if (!TextUtils.isEmpty(text)) {
                isValid = isPositiveInteger(text.toString());
                if (!isValid) {
                    // Reverts an invalid edit: typing "0" after "12" gives "120", which is kept,
                    // but typing "." gives "12.", which reverts to "12". A leading "0" reverts to
                    // "". The replace runs this method again, and it then sees valid text.
                    editable.replace(0, editable.length(), lastValidText);
                }
            }
            if (isValid) {
                lastValidText = text;
            }
        }
    }
}
