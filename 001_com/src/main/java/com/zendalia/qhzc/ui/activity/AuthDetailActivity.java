/*
 * Shows one authorization passed in through the intent (app name, authorization time and the
 * authorized fields) and lets the user revoke it. The revoke button only opens a confirm dialog,
 * and revokeAuth runs from the dialog's confirm callback. revokeAuth sends a release request with
 * the entry's id. On success it returns RESULT_OK and closes, which lets the calling list drop the
 * entry without reloading. A missing intent extra closes the screen at once.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryUmSsoAppListResp;
import qhzc.zendalia.com.model.ReleaseAuthReq;
import app.util.DialogUtils;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class AuthDetailActivity extends BaseActivity {

    /**
     * (intent) 授权信息
     */
    public static final String EXTRA_AUTH_DETAIL = "auth_detail";

    /**
     * 授权实体
     */
    private QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean authBean;

    /**
     * 解除授权网络请求
     */
    private Subscription subscription;

    private TextView nameView;

    private TextView timeView;

    private TextView infoView;

    @Override
    protected void initView() {

        // Tapping the button sends nothing yet; it only opens the confirmation dialog.
        findViewById(R.id.bn_auth_out).setOnClickListener(v -> onRevokeClick(v));

        nameView = findViewById(R.id.tv_auth_name);
        timeView = findViewById(R.id.tv_auth_time);
        infoView = findViewById(R.id.tv_authinfo);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取intent中的授权信息
        authBean = (QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean)
                getIntent().getSerializableExtra(EXTRA_AUTH_DETAIL);
        // 当授权信息为null时，关闭当前界面
        if (authBean == null) {
            // The return is needed: without it the lines below would dereference the null authBean
            // while the activity is finishing.
            finish();
            return;
        }
        // 商家名称
        if (!TextUtils.isEmpty(authBean.getAppName())) {
            nameView.setText(authBean.getAppName());
        }
        // 授权时间
        if (!TextUtils.isEmpty(authBean.getAuthTimeText())) {
            timeView.setText(authBean.getAuthTimeText());
        }
        // 授权字段
        if (authBean.getFieldList() != null && authBean.getFieldList().size() > 0) {
            // Each field becomes its own line prefixed with "-", so ["phone","name"] is shown as
            // "-phone\n-name\n", trailing newline included.
            StringBuffer stringBuffer = new StringBuffer();
            for (String field : authBean.getFieldList()) {
                stringBuffer.append("-" + field + "\n");
            }
            infoView.setText(stringBuffer.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_detail;
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * 确认解除授权(对话框)
     */
    private void onRevokeConfirmed(CustomAlertDialog dialog, View view) {
        // revokeAuth runs only after the user confirms "解除" in the dialog.
        revokeAuth();
    }

    /**
     * 解除授权
     */
    private void onRevokeClick(View v) {
        DialogUtils.showWarningDialogWithButtons(activity, "解除后将取消所有授权内容", "取消",
                "解除", null, (dialog, views) -> onRevokeConfirmed(dialog, views)).show();
    }

    /**
     * 解除授权
     */
    private void revokeAuth() {
        // Without an id there is nothing to release, so no request is sent and the screen stays
        // open.
        if (TextUtils.isEmpty(authBean.getId())) {
            showToast("授权ID为空,暂时无法取消授权");
            return;
        }
        // Drops any earlier release request still held in subscription before the field is
        // replaced, so only the newest request can deliver a result.
        SubscriptionUtils.unsubscribe(subscription);
        ReleaseAuthReq req = new ReleaseAuthReq();
        req.setId(authBean.getId());
        subscription = Network.getBNApi().releaseAuth(new OutMessage(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        // The release response carries no payload; reaching _onNext is itself the
                        // success signal.
                        onRevokeSucceeded((Empty) o);
                    }

                    public void onRevokeSucceeded(Empty empty) {
                        // AuthManagerActivity.onActivityResult checks for RESULT_OK and then
                        // removes the tapped entry from its list.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // Only the second error argument is shown to the user, as the toast text.
                        showToast(s1);
                    }
                });
    }
}
