/*
 * Shows the reasons a user can choose from before cancelling an order, and sends the cancellation.
 * onCreate binds the views, wires the listeners, then initData reads the order number and business
 * type from the intent, registers with EventBus and asks the server for the reason list and a
 * reminder about remaining cancellations. Tapping a reason keeps exactly one selected, and only
 * the "other" reason reveals the remark box. The commit button logs a statistics event chosen by
 * business type and calls submitCancelOrder. On success it posts a TakeCarEvent and routes to the
 * home screen; a ResultCode event with code 2112 closes the page.
 */
package cn.com.gallelia.fszl.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.event.ResultCode;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.callback.InputLengthWatcher;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.adapter.CancelReasonAdapter;
import qhzc.zendalia.com.itemdecoration.GridSpacingItemDecoration;
import qhzc.zendalia.com.model.CancelOrderReq;
import qhzc.zendalia.com.model.CancelOrderSumReq;
import qhzc.zendalia.com.model.CancelOrderSumResp;
import qhzc.zendalia.com.model.PostWithoutResponse;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.HtmlTextUtils;
import app.util.DensityUtil;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import net.LoggingResultCallback;

/**
 * 取消原因页面
 */
public class CancelOrderReasonActivity extends BaseActivity {

    /**
     * 传递业务类型Key
     */
    public static final String BUSINESS_TYPE_KEY = "businessType";
    /**
     * 业务类型
     */
    public static String businessType = "1";
    private RecyclerView reasonRecyclerView;
    private TextView reminderView;
    private EditText inputContent;
    private TextView wordCountView;
    private Button commitButton;

    private CancelReasonAdapter reasonAdapter;
    /**
     * List handed to the adapter in initData; each reason response clears and refills it in place.
     */
    private List<CancelOrderSumResp.ReasonListBean> reasonList = new ArrayList<>();
    /**
     * The one reason currently marked selected, or null before any tap; submit refuses to proceed
     * while it is null and reasons exist.
     */
    private CancelOrderSumResp.ReasonListBean selectedReason;
    /**
     * Read from the "orderNo" extra; stays null if the extra is absent.
     */
    private String orderNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_cancel_order_reason);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registration only happens in initData, and unregistering an unregistered
        // subscriber is avoided.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultCode event) {
        // Only code 2112 closes this page; any other ResultCode is ignored here.
        if (event.getCode() == 2112) {
            //这个用来结束当前页的
            if(!isFinishing()){
                finish();
            }
        }
    }

    private void initViews() {
        reasonRecyclerView = findViewById(R.id.rvCancelReason);
        reminderView = findViewById(R.id.tv_reminder);
        inputContent = findViewById(R.id.et_input_content);
        wordCountView = findViewById(R.id.tv_word_count);
        commitButton = findViewById(R.id.btn_commit);
    }

    private void initListeners() {
        //限制输入长度
        inputContent.addTextChangedListener(new InputLengthWatcher(inputContent, InputLengthWatcher.MAX_LENGTH));
        // Second watcher, added after the length limiter, keeps the counter label in step with the
        // text.
        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    StringBuilder sb = new StringBuilder();
                    // The denominator is fixed at 30 here, separately from
                    // InputLengthWatcher.MAX_LENGTH. Typing "abc" shows "3/30".
                    int total = 30;
                    String input = String.valueOf(inputContent.getText().toString().length());
                    sb.append(input).append("/").append(total);
                    wordCountView.setText(sb.toString());
                }catch (Exception e){

                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Business types "1" and "3" log order events, "4" and "0" log short-rent events;
                // any other value logs nothing but still submits.
                if (TextUtils.equals("1", businessType)){
                    Statistics.INSTANCE.fszlOrderEvent(mActivity,"rentmin_pickcar_cancel");
                }else if (TextUtils.equals("3", businessType)){
                    Statistics.INSTANCE.fszlOrderEvent(mActivity,"bookmin_cancelorder");

                }else if (TextUtils.equals("4", businessType)){
                    Statistics.INSTANCE.shortRentOrderEvent(mActivity,"instantday_pickcar_cancel");

                }else if (TextUtils.equals("0", businessType)){
                    Statistics.INSTANCE.shortRentOrderEvent(mActivity,"rentday_cancelorder");
                }
                submitCancelOrder();
            }
        });
    }


    private void initData() {
        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra("orderNo");
            String businessTypeStr = getIntent().getStringExtra(BUSINESS_TYPE_KEY);
            // An empty or missing extra leaves the static businessType unchanged.
            if (!TextUtils.isEmpty(businessTypeStr)) {
                businessType = businessTypeStr;
            }

        }
        // Guard against registering twice if initData runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestReasonList();
        // Reminder, remark box and counter start hidden; the reminder appears once the server
        // returns a message, and the remark box once "other" is chosen.
        reminderView.setVisibility(View.GONE);
        inputContent.setVisibility(View.GONE);
        wordCountView.setVisibility(View.GONE);
        //recyclerView嵌套滑动
        reasonRecyclerView.setNestedScrollingEnabled(false);
        reasonRecyclerView.setFocusableInTouchMode(false);
        reasonAdapter = new CancelReasonAdapter(reasonList);
        // Two-column grid with 14dp spacing both horizontally and vertically.
        reasonRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                DensityUtil.dp2px(this,14.0F),
                DensityUtil.dp2px(this,14.0F)));
        reasonRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        reasonRecyclerView.setAdapter(reasonAdapter);
        reasonAdapter.setOnReasonClickListener(new CancelReasonAdapter.OnReasonClickListener() {
            @Override
            public void onReasonClick(View view, int position) {
                CancelOrderSumResp.ReasonListBean bean = reasonAdapter.getReason(position);
                // Tapping the already selected reason is a no-op, so a selection can be changed
                // but never cleared.
                if (bean.isSelected()) {
                    return;
                }
                if (selectedReason != null) {
                    selectedReason.setSelected(false);
                    // Unmarks the previous choice and redraws its row, found by its position in
                    // reasonList.
                    reasonAdapter.notifyItemChanged(reasonList.indexOf(selectedReason));
                }
                bean.setSelected(true);
                reasonAdapter.notifyItemChanged(position);
                selectedReason = bean;
                //选择"其他原因"要输入取消说明
                if (bean.isOtherReason()) {
                    inputContent.setVisibility(View.VISIBLE);
                    wordCountView.setVisibility(View.VISIBLE);
                } else {
                    inputContent.setVisibility(View.GONE);
                    wordCountView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 获取列表
     */
    private void requestReasonList() {
        // Loading dialog cannot be dismissed by the user; both callbacks dismiss it once the
        // activity is still valid.
        LoadingDialog.showLoadingCancelable(this, false);
        CancelOrderSumReq request = new CancelOrderSumReq();
        request.setMemberNo(AppUtils2.getMemberNo(mActivity));
        request.setBusinessType(businessType+"");
        MiscUtils.getApiService().cancelOrderSum(this, request, null, new LoggingResultCallback<CancelOrderSumResp>() {
            @Override
            public void onSuccess(CancelOrderSumResp resp) {
                super.onSuccess(resp);
                if (!MiscUtils.isContextValid(mActivity)) {
                    return;
                }
                LoadingDialog.dismissLoading();

                // Reminder is only shown when the server sends a non-empty message.
                if (reminderView != null && !TextUtils.isEmpty(resp.getMsString())) {
                    String reminder = "温馨提示：" + resp.getMsString();
                    reminderView.setVisibility(View.VISIBLE);
                //取消次数
                    String times = "剩余"+resp.getCancelSum()+"次";
                    try {
                        // Finds the last occurrence of the count phrase built from cancelSum (e.g.
                        // cancelSum 2 gives the phrase for "2 remaining") and wraps it in blue,
                        // enlarged, bold HTML. If the phrase is absent, lastIndex is -1, substring
                        // throws, the catch swallows it and the plain reminder is shown.
                        int lastIndex = reminder.lastIndexOf(times);
                        int endIndex = lastIndex + times.length();
                        String startStr = reminder.substring(0, lastIndex);
                        String endStr = reminder.substring(endIndex);
                        String result = startStr + "<font color=#0692fe><big><strong>"
                                + times + "</strong></big></font>" + endStr;
                        reminder = result;

                    }catch (Exception e){

                    }

                    HtmlTextUtils.setHtmlText(reminderView, reminder);
                }

                // Clearing first keeps a retry from appending the same reasons a second time.
                if (reasonList.size() > 0) {
                    reasonList.clear();
                }
                if (resp.getReasonList() != null && resp.getReasonList().size() > 0) {
                    reasonList.addAll(resp.getReasonList());
                    reasonAdapter.notifyDataSetChanged();
                } else {
                    // An empty or null reason list is treated like a failure: a dialog offers
                    // retry, which calls this method again; the other button has no listener.
                    DialogUtils.showWarningDialogWithButtons(mActivity, "获取取消原因失败", "取消", "重试", null, new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog alertDialog, View button) {
                            requestReasonList();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // Returns before dismissing the dialog if the activity is no longer usable.
                if (!MiscUtils.isContextValid(mActivity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                DialogUtils.showWarningDialogWithButtons(mActivity, "获取取消原因失败", "取消", "重试", null, new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog alertDialog, View button) {
                        requestReasonList();
                    }
                });
            }
        });
    }


    /**
     * 提交取消订单
     */
    private void submitCancelOrder() {
        CancelOrderReq req = new CancelOrderReq();
        req.orderNo = orderNo;
        // Validation only applies when reasons were loaded; with an empty list the request goes
        // out with just the order number and no reason code.
        if (reasonList.size() > 0) {
            String otherReason = inputContent.getText().toString().trim();
            if (selectedReason == null) {
                ToastHelper.showToast(this, "请先选择取消原因");
                return;
            }
            // The "other" reason needs a non-blank remark; the text is trimmed first, so spaces
            // alone are rejected.
            if (selectedReason.isOtherReason() && TextUtils.isEmpty(otherReason)) {
                ToastHelper.showToast(this, "请输入取消说明");
                return;
            }
            req.cancelReasonCode = selectedReason.getCode();
            // The remark is sent only with the "other" reason; text typed earlier and then hidden
            // by choosing another reason is dropped.
            if (selectedReason.isOtherReason()) {
                req.cancelReasonRemark = otherReason;
            }
        }
        LoadingDialog.showLoadingCancelable(this, false);
        MiscUtils.getApiService().orderCancel(this, req, null, new LoggingResultCallback<PostWithoutResponse.ModelBean>() {
            @Override
            public void onSuccess(PostWithoutResponse.ModelBean data) {
                super.onSuccess(data);
                // The dialog is dismissed before the lifecycle check, so it does not linger when
                // the page is closing.
                LoadingDialog.dismissLoading();
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastHelper.showToast(mActivity, "取消订单成功");
                //回到首页
                if (!isFinishing() && ActivityRouter.getService() != null) {
                    // Posts a TakeCarEvent carrying the current business type for other
                    // subscribers, then navigates home; this page is not finished here itself.
                    TakeCarEvent event = new TakeCarEvent(true, false);
                    event.setBusinessType(businessType);
                    EventBus.getDefault().post(event);
                    ActivityRouter.getService().goHomeViewAndchangeServiceTypeTabTo(mActivity, null);
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Shows the server's failure message and leaves the page open so the user can try
                // again.
                ToastHelper.showToast(mActivity, msg);
            }
        });

    }


}
