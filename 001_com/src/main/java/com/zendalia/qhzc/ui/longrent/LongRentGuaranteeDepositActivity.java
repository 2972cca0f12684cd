/*
 * Shows the user's long-rent guarantee deposit and offers ways to add to it or ask for it back. On
 * start it requests the deposit detail for the car model, city and dates passed in the intent. It
 * then chains a second request for the deposit record list, and only when both have returned does
 * setData fill in the balance, the record link and the take-car button. The detail response is
 * kept in a field that the take-car button and the title bar popup read later; both do nothing
 * until it has arrived. A successful refund, or a result from the deposit input screen that asks
 * for no refresh, closes this screen with RESULT_OK.
 */
package com.zendalia.qhzc.ui.longrent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.utils.ToastUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositHistoryActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.PopWinGuarantee;

import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.DepositRefundDifferApplyReq;
import qhzc.zendalia.com.model.DepositRefundDifferApplyResp;
import qhzc.zendalia.com.model.MyDepositDetailResp;
import qhzc.zendalia.com.model.MyDepositRefundApplyReq;
import qhzc.zendalia.com.model.MyDepositRefundApplyResp;
import qhzc.zendalia.com.model.MyLongRentDepositDetailReq;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.widget.TitleBar;

import rx.functions.Action1;

public class LongRentGuaranteeDepositActivity extends BaseActivity{

    private static final String TAG = LongRentGuaranteeDepositActivity.class.getSimpleName();
    private Button mBtnTakeCar;
    private TextView mTvResidueMoney, mTvResidueText;
    private PopWinGuarantee popWinShare;
    private LinearLayout mllViolationHint;
    /**
     * Stays null until the first detail request succeeds. It is set before the record request
     * starts, so the click handlers can use it even if that second request fails.
     */
    private MyDepositDetailResp myDepositDetailResp;
    private TitleBar titleBar;
    /**
     * Identifies the deposit input screen's result in onActivityResult; a result with any other
     * request code is ignored there.
     */
    private static final int REQUEST_CODE_MONEY_CHANGED = 1212;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_deposit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same chain is run again from onActivityResult when the input screen asks for a
        // refresh.
        getDzData();
    }

    /**
     * Opens the loading dialog, which this request's success path leaves open. It is closed either
     * by this request's error or by either outcome of getHistoryData. If either extra is missing,
     * the request is still sent with its date, city and model fields unset.
     */
    private void getDzData() {
        ShowDialogUtil.showDialog(mContext);
        MyLongRentDepositDetailReq myLongRentDepositDetailReq = new MyLongRentDepositDetailReq();
        CarList.ModelListBean modelListBean = (CarList.ModelListBean) getIntent().getSerializableExtra("carInfo");
        SelectCarBean selectCarBean = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
        if (modelListBean != null && selectCarBean != null) {
            myLongRentDepositDetailReq.rentFromDate = selectCarBean.getFromTime();
            myLongRentDepositDetailReq.rentToDate = selectCarBean.getToTime();
            myLongRentDepositDetailReq.cityNo = selectCarBean.getFromCityId();
            myLongRentDepositDetailReq.carModelNo = modelListBean.getCarModel();
        }

        subs.add(Network.api().myLongRentDepositDetail(new OutMessage<MyLongRentDepositDetailReq>(myLongRentDepositDetailReq))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<MyDepositDetailResp>(mContext, false) {
                    @Override
                    public void _onNext(MyDepositDetailResp myDepositDetailResp) {
                        // The outer field is written explicitly because the parameter shadows it.
                        LongRentGuaranteeDepositActivity.this.myDepositDetailResp = myDepositDetailResp;
                        getHistoryData(myDepositDetailResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ShowDialogUtil.dismiss();
                        ToastUtil.toast(mContext, msg);
                    }
                })
        );
    }

    /**
     * Loads the first page of up to 100 deposit records. The records are only used to decide
     * whether the record link is shown. The detail response is passed through so that setData
     * receives both results together.
     */
    private void getHistoryData(final MyDepositDetailResp depositDetailResp) {
        DepositDetailsReq req = new DepositDetailsReq();
        req.setMerchantId("10000001");//固定字段
        req.setPageNo(1);
        req.setPageSize(100);
        subs.add(Network.api().depositDetails(new OutMessage<DepositDetailsReq>(req))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<DepositDetailsResp>(this, false) {
                    @Override
                    public void _onNext(DepositDetailsResp depositDetailsResp) {
                        // Closes the dialog that getDzData opened, since this is the last step of
                        // the chain.
                        ShowDialogUtil.dismiss();
                        setData(depositDetailResp, depositDetailsResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ShowDialogUtil.dismiss();
                        ToastUtils.makeToast(mContext, msg);
                    }
                })
        );
    }

    @Override
    protected void setListeners() {
        // onViewClick matches the title bar's back and right-picture ids, so those clicks are
        // expected to arrive through this listener.
        mllViolationHint.setOnClickListener(this);
        mBtnTakeCar.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvResidueMoney = (TextView) findViewById(R.id.tv_residue_money);
        mllViolationHint = (LinearLayout) findViewById(R.id.violation_hint);
        // The hint row reuses a layout whose inner text view is looked up inside the row rather
        // than in the whole screen.
        TextView tv = (TextView) mllViolationHint.findViewById(R.id.tv_text);
        tv.setText(getResources().getString(R.string.violation_guarantee_deposit_hint));
        mTvResidueText = (TextView) findViewById(R.id.tv_residue_text);
        mBtnTakeCar = (Button) findViewById(R.id.btn_takecar);
        findViewById(R.id.iv_gua_what).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra(Constans.HTMLURL, "https://m.rental.example/app/carGuide/deposit.html");
            startActivity(intent);
        });
        findViewById(R.id.tv_gua_lue).setOnClickListener(v -> {
            WebviewActivity.startWebView(mContext, HttpConstant.depositFree);
        });
        //退款时间说明提示
        StringUtils.getStringFromServer(mContext, "Global_RefundTimeDesc_Msg", false, new Action1<String>() {
            @Override
            public void call(String s) {
                TextView tv = (TextView) findViewById(R.id.tv_deposit_text);
                if (!TextUtils.isEmpty(s)) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("温馨提示： " + s);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.violation_hint:
                startActivity(new Intent(mContext, GuaranteeDepositHistoryActivity.class));
                break;
            case R.id.btn_takecar:
                // Runs the sign-up step first, and the callback then checks the stored detail. If
                // the detail has not loaded, the click does nothing. Otherwise the input screen
                // opens only for rent-car codes "00" and "02", the same codes that make this
                // button visible in setData.
                ZXregisterUtils.newInstance().citicMemberSignApply(mContext, is_sign -> {
                    MyDepositDetailResp myDepositDetailResp = this.myDepositDetailResp;
                    if (myDepositDetailResp == null) {
                        return;
                    }
                    if (TextUtils.equals(myDepositDetailResp.getRentCarAuth(), "00") || TextUtils.equals(this.myDepositDetailResp.getRentCarAuth(), "02")) {
                        startActivityForResult(new Intent(mContext, GuaranteeDepositInputActivity.class), REQUEST_CODE_MONEY_CHANGED);
                    }
                });
                break;
            case R.id.title_bar_right_pic:
                showPopWin();
                break;
            case R.id.title_bar_back:
                finish();
                break;
        }

    }

    /**
     * Builds the popup once on first use and reuses it afterwards. Its content hides the popup
     * when it loses focus, and setFocusable runs before every show so that this focus listener can
     * fire.
     */
    private void showPopWin() {
        if (popWinShare == null) {
            OnClickLintener lintener = new OnClickLintener();
            popWinShare = new PopWinGuarantee(mContext, lintener, 0, 0, R.layout.popwin_layout_gua, R.id.tv_gua_yajin_back);
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasfocus) {
                    if (!hasfocus) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        popWinShare.setFocusable(true);
        // Right-aligns the popup under the title bar, leaving a 94dp width and an 8dp margin. For
        // example, a 1080 px wide bar at a density of 3 gives 1080 - 282 - 24 = 774 px. The
        // negative y offset (-48 px at that density) pulls the popup up over the bar's bottom
        // edge.
        int xOffset = titleBar.getWidth() - DensityUtils.dip2px(this, 94.0f) - DensityUtils.dip2px(this, 8.0f);
        int yOffset = DensityUtils.dip2px(this, -16.0f);
        popWinShare.showAsDropDown(titleBar, xOffset, yOffset);
        popWinShare.update();
    }

    /**
     * Handles clicks inside the popup. Any click closes the popup first, and only the deposit-back
     * item goes on to act. That item also does nothing until the deposit detail has loaded.
     */
    class OnClickLintener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popWinShare != null) {
                popWinShare.dismiss();
            }
            if (v.getId() == R.id.tv_gua_yajin_back) {
                if (myDepositDetailResp == null) {
                    return;
                }
                // A refund flag of "00" only shows the server's refund description. A flag of "01"
                // offers a refund. Any other value closes the popup and does nothing more.
                if (TextUtils.equals(myDepositDetailResp.getRefundFlag(), "00")) {
                    new AlertDialog(mContext).builder().setTitle("提示")
                            .setMsg(myDepositDetailResp.getRefundDesc())
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else if (TextUtils.equals(myDepositDetailResp.getRefundFlag(), "01")) {
                    // Users marked as "differ" choose between refunding only the amount above the
                    // threshold named in the dialog (applyLitle) and refunding the whole deposit
                    // (apply). Other users just confirm a full refund.
                    if (myDepositDetailResp.isDifferUser()) {
                        new AlertDialog(mContext).builder().setTitle("退押金说明")
                                .setMsg("退差额押金是指当前押金账户中高于999元的部分。退款过程中会优先抵扣欠款。")
                                .setPositiveButton("退差额押金", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyLitle();
                                    }
                                })
                                .setNegativeButton("退全额押金", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        apply();
                                    }
                                }).show();
                    } else {
                        new AlertDialog(mContext).builder().setTitle("提示")
                                .setMsg("是否确认提现？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        apply();
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Sends a full refund request, using the login ticket as the member number. The success dialog
     * cannot be cancelled, so the user must press confirm, which reports RESULT_OK and closes the
     * screen. An error with an empty message shows nothing.
     */
    private void apply() {
        MyDepositRefundApplyReq req = new MyDepositRefundApplyReq();
        req.setMemberNo(LoginUtils.getLoginTicket(mContext));
        subs.add(Network.api().myDepositRefundApply(new OutMessage<MyDepositRefundApplyReq>(req))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<MyDepositRefundApplyResp>(mContext, true) {
                    @Override
                    public void _onNext(MyDepositRefundApplyResp applyResp) {
                        new AlertDialog(mContext).builder().setTitle("提示")
                                .setMsg("申请成功，可以在退款明细中查看退款进度。")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            DialogUtil.showSingleBtnCancelable(mContext, "温馨提示", msg, "确认", null);
                        }
                    }
                })
        );
    }
    /**
     * Sends a request to refund only the deposit above the threshold. A reply can succeed at the
     * network level but still report failure through isRefundDifferSuccess. In that case the
     * server's message is shown and the screen stays open.
     */
    private void applyLitle() {
        DepositRefundDifferApplyReq req = new DepositRefundDifferApplyReq();
        req.setMemberNo(LoginUtils.getLoginTicket(mContext));
        subs.add(Network.api().depositRefundDifferApply(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<DepositRefundDifferApplyResp>(mContext, true) {
                    @Override
                    public void _onNext(DepositRefundDifferApplyResp applyResp) {
                        if (applyResp.isRefundDifferSuccess()) {
                            new AlertDialog(mContext).builder().setTitle("提示")
                                    .setMsg("申请成功，可以在退款明细中查看退款进度。")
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
                            new AlertDialog(mContext).builder().setTitle("提示")
                                    .setMsg(applyResp.getMsg())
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
                        // Unlike apply, errors here are shown as a toast rather than as a dialog.
                        ToastUtil.toast(mContext, msg);
                    }
                })
        );
    }

    /**
     * Does nothing if either response is missing. The record link is shown only when the record
     * list has at least one entry.
     */
    private void setData(MyDepositDetailResp myDepositDetailResp, DepositDetailsResp depositDetailsResp) {
        if (myDepositDetailResp == null || depositDetailsResp == null){
            return;
        }
        if (depositDetailsResp.getDataList().size() > 0) {
            mllViolationHint.setVisibility(View.VISIBLE);
        } else {
            mllViolationHint.setVisibility(View.GONE);
        }

        try {
            // The balance is written only when it parses to more than zero; otherwise the layout's
            // default text stays. For example, "1500" is shown as given, while "0.00" parses to 0
            // and is skipped. A value that cannot be parsed is caught, so the button logic below
            // still runs.
            if (Double.parseDouble(myDepositDetailResp.getDepositAmount()) > 0) {
                mTvResidueMoney.setText(myDepositDetailResp.getDepositAmount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rent-car code "01" hides the take-car button, and "00" or "02" shows it. Any other code
        // leaves the button as the layout set it.
        if (TextUtils.equals(myDepositDetailResp.getRentCarAuth(), "01")) {
            mBtnTakeCar.setVisibility(View.GONE);
        } else if (TextUtils.equals(myDepositDetailResp.getRentCarAuth(), "02")
                || TextUtils.equals(myDepositDetailResp.getRentCarAuth(), "00")) {
            mBtnTakeCar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only an OK result from the deposit input screen is handled. If the extra isRefresh is true,
     * both requests run again and the screen stays open. Otherwise the OK result is passed on to
     * this screen's caller and the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MONEY_CHANGED) {
                if (data != null && data.getBooleanExtra("isRefresh", false)) {
                    getDzData();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}
