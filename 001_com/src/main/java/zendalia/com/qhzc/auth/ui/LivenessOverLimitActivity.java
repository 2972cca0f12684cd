/*
 * Shows the over-limit result screen and lets the user restart identity authentication. start
 * builds the intent, and onCreate reads the name and ID number back from it and logs an analytics
 * event. onReAuth fills in any missing value from the user profile before submitReAuth asks
 * UserAuthHelper.isAuthPassed, and the screen closes unless that result is a cancel without a
 * pass.
 */
package zendalia.com.qhzc.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.callback.ResultCallback;

import qhzc.zendalia.com.model.SelfMessageModel;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action2;

public class LivenessOverLimitActivity extends StatisticsBaseActivity {
    private String name, idCard;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_liveness_over_limit);

        activity = this;
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setTitle("检测结果");
        titleView.setTitleRightGone();
        if (getIntent() != null) {
            name = getIntent().getStringExtra("name");
            idCard = getIntent().getStringExtra("idcard");
        }
        Statistics.INSTANCE.userCenterEvent(activity,"auth_reface_outlimit");
    }

    /**
     * Only non-empty values are added, so onCreate reads null for a missing name or ID number, and
     * onReAuth then fetches them.
     */
    public static void start(@NonNull final Context context, String name, String idCard) {
        final Intent intent = new Intent(context, LivenessOverLimitActivity.class);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            intent.putExtra("idcard", idCard);
        }
        context.startActivity(intent);
    }

    public void onReAuth(View view) {
        Statistics.INSTANCE.userCenterEvent(activity,"auth_reface_reauth");
        // If either value is missing, both are replaced from the profile query; if the query
        // fails, its message appears in a cancelable dialog and no re-auth starts.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            UserAuthHelper.getNetwork().queryUserInfoProfile(activity, 111, new ResultCallback<SelfMessageModel.ModelBean>() {
                @Override
                public void onSuccess(SelfMessageModel.ModelBean result) {
                    name = result.getName();
                    idCard = result.getCardNo();
                    submitReAuth();
                }

                @Override
                public void onFailure(String code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtils.showCancelableWarningDialog(activity, message,
                                "确认", (dialog, view) -> ignoreDialog(dialog, view));
                    }
                }

                private void ignoreDialog(CustomAlertDialog dialog, View view) {

                }
            });
        } else {
            submitReAuth();
        }


    }

    private void submitReAuth() {
                // The bean carries the IDCARD_MIS_DUE step along with the current name and ID
                // number; 119 is passed to isAuthPassed unchanged.
                final UserAuthStepBean bean = new UserAuthStepBean(UserAuthStepEnum.IDCARD_MIS_DUE);
                bean.setName(name);
                bean.setIdcardNumber(idCard);

                UserAuthHelper.isAuthPassed(activity, 119, bean, new Action2<Boolean, Boolean>() {
                    @Override
                    public void call(Boolean passed, Boolean cancelled) {
                        handleResult(passed, cancelled);
                    }

                    public void handleResult(Boolean passed, Boolean cancelled) {
                        // A cancel without a pass keeps this screen open; every other combination
                        // closes it unless it is already finishing.
                        if (!passed && cancelled) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        finish();
                    }
                });
    }

    public void closeScreen(View view) {
        finish();
    }
}
