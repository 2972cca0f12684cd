/*
 * Shows the user's guarantee deposit and runs the refund and sign-up flows around it. On start it
 * chains two requests. First the deposit detail is fetched and kept in depositDetail. Then the
 * deposit record list is fetched, and only when both have arrived does updateDepositView fill in
 * the amount, the record hint and the take-car button. The popup opened from the title bar and the
 * sign-up callback both read depositDetail, so they act only after the first request has
 * succeeded. A successful refund, or the input screen returning without a refresh request, ends
 * with RESULT_OK and finish, which passes the outcome back to whoever started this screen.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.PopWinGuarantee;

import qhzc.zendalia.com.model.DepositRefundDifferApplyReq;
import qhzc.zendalia.com.model.DepositRefundDifferApplyResp;
import qhzc.zendalia.com.model.MyDepositDetailReq;
import qhzc.zendalia.com.model.MyDepositDetailResp;
import qhzc.zendalia.com.model.MyDepositRefundApplyReq;
import qhzc.zendalia.com.model.MyDepositRefundApplyResp;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.functions.Action1;

public class GuaranteeDepositActivity extends BaseActivity {

    private static final String TAG = "GuaranteeDepositActivity";

    /**
     * Request code that onActivityResult uses to match the deposit input screen started from
     * onSignApplyResult. The value only needs to be distinct among this activity's requests.
     */
    private static final int REQUEST_CODE_DEPOSIT_INPUT = 1212;
    private TitleBar titleBar;
    private TextView residueMoney;
    private LinearLayout violationHint;
    private TextView residueText;
    /**
     * Deposit detail from the last successful detail request. It is null until then, and both the
     * popup handler and onSignApplyResult do nothing while it is null.
     */
    private MyDepositDetailResp depositDetail;
    /**
     * Created on the first showPopWin call and reused afterwards.
     */
    private PopWinGuarantee popWin;
    private Button takeCarButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_deposit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadMyDepositDetail();
    }

    /**
     * 更新押金信息
     */
    private void loadMyDepositDetail() {
        // The loading dialog stays up across both chained requests. It is dismissed on this
        // request's error, or on either outcome of loadDepositList.
        LoadingDialog.showLoading(activity);
        MyDepositDetailReq req = new MyDepositDetailReq();
        subscriptions.add(Network.getBNApi().queryMyDepositDetail(
                new OutMessage<MyDepositDetailReq>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<MyDepositDetailResp>(activity, false) {
                    @Override
                    public void _onNext(MyDepositDetailResp depositDetailResp) {
                        // Stored before the second request starts, so the popup and sign-up
                        // handlers can use it even if the record list request fails.
                        depositDetail = depositDetailResp;

                        // The detail is handed on instead of updating the view now, because
                        // updateDepositView needs both responses.
                        loadDepositList(depositDetailResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(activity, msg);
                    }
                }));
    }

    private void loadDepositList(final MyDepositDetailResp detailResp) {

        // Asks for the first page of up to 100 records under a fixed merchant id. No other page is
        // requested, so the hint row depends only on these records.
        DepositDetailsReq req = new DepositDetailsReq();
        req.setMerchantId("10000001");
        req.setPageNo(1);
        req.setPageSize(100);

        subscriptions.add(Network.getBNApi().queryDepositDetails(
                new OutMessage<DepositDetailsReq>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<DepositDetailsResp>(this, false) {
                    @Override
                    public void _onNext(DepositDetailsResp detailsResp) {

                        LoadingDialog.dismissLoading();

                        // detailResp is the detail captured by the first request; both responses
                        // reach updateDepositView together.
                        updateDepositView(detailResp, detailsResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On failure the view keeps its layout defaults, but depositDetail has
                        // already been set.
                        LoadingDialog.dismissLoading();

                        ToastUtils.makeToast(activity, msg);
                    }
                }));

    }


    @Override
    protected void initListener() {
        violationHint.setOnClickListener(this);
        takeCarButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        residueMoney = findViewById(R.id.tv_residue_money);
        violationHint = findViewById(R.id.violation_hint);
        // The hint row is an included layout, so the hint string goes into its own tv_text child.
        TextView hintTextView = (TextView) violationHint.findViewById(R.id.tv_text);
        hintTextView.setText(getResources().getString(R.string.violation_guarantee_deposit_hint));
        residueText = findViewById(R.id.tv_residue_text);

        //点击问号查看退款规则
        findViewById(R.id.iv_gua_what).setOnClickListener(v -> openDepositGuide(v));

        //点击攻略查看攻略
        findViewById(R.id.tv_gua_lue).setOnClickListener(v -> openRefundRule(v));

        takeCarButton = (Button) findViewById(R.id.btn_takecar);

        // The reminder text is looked up under this key. The callback receives it as an Object and
        // casts it to String.
        StringUtils.getStringFromServer(activity, "Global_RefundTimeDesc_Msg", false, new Action1() {
            @Override
            public void call(Object o) {
                showRefundDesc((String) o);
            }

            public void showRefundDesc(String value) {
                TextView tipText = findViewById(R.id.tv_deposit_text);
                // A null or empty value hides the tip view entirely instead of showing the bare
                // "温馨提示： " prefix.
                if (!TextUtils.isEmpty(value)) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("温馨提示： " + value);
                } else {
                    tipText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 进入押金退款攻略。
     */
    private void openDepositGuide(View view) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // Opens the web view by putting the guide page under Constans.htmlUrlKey, whereas
        // openRefundRule goes through WebviewActivity.start.
        intent.putExtra(Constans.htmlUrlKey, "https://m.rental.example/app/carGuide/deposit.html");
        startActivity(intent);
    }

    /**
     * 免押
     */
    private void openRefundRule(View view) {
        // 免押
        WebviewActivity.start(activity, WebUrls.depositFreeGuideUrl);
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches clicks by view ID; any ID without a case is ignored.
        switch (v.getId()) {
            case R.id.violation_hint:
                startActivity(new Intent(activity, GuaranteeDepositHistoryActivity.class));
                break;
            case R.id.btn_takecar:
                //签约
                ZXregisterUtils.newInstance().citicMemberSignApply(activity, result -> {
                    onSignApplyResult(result);
                });
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic://右上角的图标，点击显示弹窗
                showPopWin();
                break;
        }
    }

    private void onSignApplyResult(Object result) {
        // Uses the same rentCarAuth values, 00 or 02, for which updateDepositView shows the
        // button. With no detail loaded, nothing opens; with rentCarAuth 01 the button is hidden
        // and this check also refuses.
        if (depositDetail != null && (TextUtils.equals(depositDetail.getRentCarAuth(), "00") || TextUtils.equals(depositDetail.getRentCarAuth(), "02"))) {
            startActivityForResult(new Intent(activity, GuaranteeDepositInputActivity.class), REQUEST_CODE_DEPOSIT_INPUT);
        }
    }

    class PopWinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup closes on any item click, even when depositDetail is missing and nothing
            // else happens.
            if (popWin != null) {
                popWin.dismiss();
            }
            switch (v.getId()) {
                case R.id.tv_gua_yajin_back:

                    if (depositDetail == null) {
                        return;
                    }

                    // refundFlag 00 only shows the server's refundDesc with a confirm button that
                    // does nothing. Flag 01 leads to a refund choice. Any other flag does nothing
                    // beyond closing the popup.
                    if (TextUtils.equals(depositDetail.getRefundFlag(), "00")) {
                        new AlertDialog(activity).build()
                                .setTitle("提示")
                                .setMessage(depositDetail.getRefundDesc())
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else if (TextUtils.equals(depositDetail.getRefundFlag(), "01")) {
                        // Users marked by isDifferUser choose between refunding only the amount
                        // above 999 and refunding the whole deposit. The positive button runs
                        // applyDifferRefund and the negative one runs applyFullRefund.
                        if (depositDetail.isDifferUser()) {
                            new AlertDialog(activity).build()
                                    .setTitle("退押金说明")
                                    .setMessage("退差额押金是指当前押金账户中高于999元的部分。退款过程中会优先抵扣欠款。")
                                    .setPositiveButton("退差额押金", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            applyDifferRefund();
                                        }
                                    })
                                    .setNegativeButton("退全额押金", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            applyFullRefund();
                                        }
                                    })
                                    .show();
                        } else {
                            // Other users get a single confirmation, and only confirming starts
                            // the full refund.
                            new AlertDialog(activity).build()
                                    .setTitle("提示")
                                    .setMessage("是否确认提现？")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            applyFullRefund();
                                        }
                                    })
                                    .setNegativeButton("取消", v1 -> {

                                    })
                                    .show();
                        }


                    }


                    break;
            }
        }
    }

    private void showPopWin() {
        // Built once with a PopWinClickListener whose switch acts only on the tv_gua_yajin_back
        // item.
        if (popWin == null) {
            PopWinClickListener clickListener = new PopWinClickListener();
            popWin = new PopWinGuarantee(activity, clickListener
                    , 0
                    , 0
                    , R.layout.popwin_layout_gua
                    , R.id.tv_gua_yajin_back);
            // When the popup content loses focus, the popup is dismissed.
            popWin.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focus) {
                    if (!focus) {
                        popWin.dismiss();
                    }
                }
            });

        }

        // Set on every show; the update() call after showAsDropDown applies the current settings
        // to the window that is already showing.
        popWin.setFocusable(true);
        // Moves the popup right, relative to the title bar's left edge, by the bar width minus 102
        // dp. For example, a 1080 px bar at density 3 gives 1080 - 282 - 24 = 774 px, and offsetY
        // of -16 dp (-48 px) moves it up over the bar.
        int offsetX = titleBar.getWidth() - DensityUtil.dp2px(this, 94) - DensityUtil.dp2px(this, 8.0f);
        int offsetY = DensityUtil.dp2px(this, -16.0f);
        popWin.showAsDropDown(titleBar, offsetX, offsetY);
        popWin.update();
    }

    /**
     * 申请全额退款
     */
    private void applyFullRefund() {
        MyDepositRefundApplyReq req = new MyDepositRefundApplyReq();
        // The login ticket is sent as the member number.
        req.setMemberNo(LoginUtils.getLoginTicket(activity));
        subscriptions.add(Network.getBNApi().myDepositRefundApply(
                new OutMessage<MyDepositRefundApplyReq>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<MyDepositRefundApplyResp>(activity, true) {
                    @Override
                    public void _onNext(MyDepositRefundApplyResp refundApplyResp) {
                        onRefundApplied(refundApplyResp);

                    }

                    private void onRefundApplied(MyDepositRefundApplyResp refundApplyResp) {
                        new AlertDialog(activity).build()
                                .setTitle("提示")
                                .setMessage("申请成功，可以在退款明细中查看退款进度。")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The caller gets RESULT_OK and this screen finishes only
                                        // when the user confirms. setCancelable(false) is applied
                                        // to this dialog.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // An empty error message shows no dialog at all.
                        if(!TextUtils.isEmpty(msg)){
                            DialogUtils.showPositiveDialog(activity, "温馨提示", msg, "确认", null);
                        }
                    }
                }));
    }

    private void applyDifferRefund() {
        DepositRefundDifferApplyReq req = new DepositRefundDifferApplyReq();
        req.setMemberNo(LoginUtils.getLoginTicket(activity));
        subscriptions.add(Network.getBNApi().depositRefundDifferApply(
                new OutMessage<DepositRefundDifferApplyReq>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<DepositRefundDifferApplyResp>(activity, true) {
                    @Override
                    public void _onNext(DepositRefundDifferApplyResp refundDifferApplyResp) {

                        onDifferRefundApplied(refundDifferApplyResp);

                    }

                    private void onDifferRefundApplied(DepositRefundDifferApplyResp refundDifferApplyResp) {
                        // A successful response can still report a refusal. isRefundDifferSuccess
                        // chooses between the success dialog and showing the server's msg, and
                        // only the success path sets RESULT_OK and finishes.
                        if (refundDifferApplyResp.isRefundDifferSuccess()) {
                            new AlertDialog(activity).build()
                                    .setTitle("提示")
                                    .setMessage("申请成功，可以在退款明细中查看退款进度。")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            new AlertDialog(activity).build()
                                    .setTitle("提示")
                                    .setMessage(refundDifferApplyResp.getMsg())
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }


                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Errors here are toasted, unlike applyFullRefund, which shows a dialog
                        // and skips empty messages.
                        ToastHelper.showToast(activity, msg);
                    }
                }));
    }

    /**
     * 更新押金信息
     */
    private void updateDepositView(final MyDepositDetailResp detailResp, DepositDetailsResp detailsResp) {
        // If either response is missing, the whole view is left untouched.
        if (detailResp == null || detailsResp == null) {
            return;
        }

        // getDataList() is read without a null check, so the response must carry a list. The hint
        // row leading to the history screen appears only when that list has at least one record.
        if (detailsResp.getDataList().size() > 0) {
            violationHint.setVisibility(View.VISIBLE);
        } else {
            violationHint.setVisibility(View.GONE);
        }

        try {
            // The amount text is shown exactly as received, and only if it parses to a number
            // above zero. Zero, negative, null or unparsable text leaves the current text; a parse
            // failure is caught and printed. For example, "0.00" keeps the layout default, while
            // "1500" is shown as 1500.
            double amount = Double.parseDouble(detailResp.getDepositAmount());
            if (amount > 0) {
                residueMoney.setText(detailResp.getDepositAmount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // rentCarAuth 01 hides the take-car button, and 00 or 02 shows it. Any other value leaves
        // its visibility as it was.
        if (TextUtils.equals(detailResp.getRentCarAuth(), "01")) {
            takeCarButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(detailResp.getRentCarAuth(), "02") || TextUtils.equals(detailResp.getRentCarAuth(), "00")) {
            takeCarButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the deposit input screen is handled. An isRefresh extra of true
        // reloads the detail here; otherwise RESULT_OK is passed back and this screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEPOSIT_INPUT) {
            if (data != null && data.getBooleanExtra("isRefresh", false)) {
                loadMyDepositDetail();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
