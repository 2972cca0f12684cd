/*
 * Drives an identity verification flow: an ID card step and a driver licence step shown as
 * fragments in one container, with the emergency contact step in EmergencyActivity between them.
 * The starting step comes from a UserAuthStepBean parcelled into the launching intent, and
 * dispatchStep picks the title, step indicators and fragment for it. Progress between steps
 * arrives as keyed events on the main thread. An ID card success event may replace the stored
 * bean, an emergency success event swaps in the driver card fragment built from that bean, and the
 * back and finish keys close the screen. initViews must run before loadIntentData, because the
 * dispatch writes to the views it looks up.
 */
package zendalia.com.qhzc.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.ui.drivercard.DrivercardEditFragment;
import zendalia.com.qhzc.auth.ui.drivercard.DrivercardEditPresenter;
import zendalia.com.qhzc.auth.ui.idcard.IdcardEditFragment;
import zendalia.com.qhzc.auth.ui.idcard.IdcardPresenter;
import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class AuthInfoActivity extends StatisticsBaseActivity {
    private static final String TAG = "AuthInfoActivity";
    /**
     * Alias of this, used as the Context inside anonymous classes and lambdas.
     */
    private Activity activity;

    private ImageView idcardIndicator;
    private ImageView driverIndicator;
    private TextView titleView;
    private ConstraintLayout stepLayout;
    private ImageView backButton;
    private TextView headRightText;


    private RelativeLayout hintLayout;
    private TextView hintText;
    /**
     * Step currently driving the screen. It is set from the intent, then overwritten whenever an
     * ID card success event carries a bean that parses to non-null; the emergency success branch
     * reads it.
     */
    private UserAuthStepBean authStepBean;

    /**
     * Both presenters are rebuilt each time their fragment is shown, and these fields keep only
     * the latest one.
     */
    private IdcardPresenter idcardPresenter;
    private DrivercardEditPresenter drivercardPresenter;

    private MainThreadListener eventListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        activity = this;
        eventListener = new MainThreadListener() {
            @Override
            public void handleMessage(String eventKey, byte[] eventData) {
                if ("AREFRESH_UI_AUTH_EMERGENCY_BACK".equals(eventKey) ||
                        "REFRESH_UI_FINISH".equals(eventKey)) {
                    finish();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(eventKey)) {
                    try {
                        // The payload is JSON for a UserAuthStepBean, decoded with the platform
                        // default charset. A null payload throws here and, like malformed JSON, is
                        // swallowed by the catch below, which leaves authStepBean unchanged.
                        String json = new String(eventData);
                        UserAuthStepBean stepBean = new Gson().fromJson(json, UserAuthStepBean.class);
                        if (stepBean != null) {
                            authStepBean = stepBean;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(eventKey)) {
                    // The event's data is not read here; the driver card step uses the bean stored
                    // from the intent or from the last ID card success event.
                    showDrivercardFragment(authStepBean);
                }
            }
        };
        // Registered before loadIntentData, which may open EmergencyActivity, and that screen
        // sends the back and success keys listed here.
        ListenerRegistry.getInstance().register(eventListener, new String[]{
                "AREFRESH_UI_AUTH_EMERGENCY_BACK",
                "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS",
                "REFRESH_UI_FINISH"});
        initViews();
        loadIntentData();
        // Face detection is set up with no callback, after the first step has already been
        // dispatched.
        UserAuthHelper.initFaceDetect(activity, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventListener != null) {
            // Undoes the registration made in onCreate, so the listener lives only as long as this
            // activity.
            ListenerRegistry.getInstance().unregister(eventListener);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.auth_manager));
        backButton = findViewById(R.id.iv_head_back);
        backButton.setOnClickListener(v -> onBackClick(v));
        headRightText = findViewById(R.id.tv_head_right);
        headRightText.setOnClickListener(v -> showOverseasAuthDialog(v));

        idcardIndicator = findViewById(R.id.auth_iv_idcard_indicator);
        driverIndicator = findViewById(R.id.auth_iv_driver_indicator);
        stepLayout = findViewById(R.id.auth_cl_step);
        hintLayout = findViewById(R.id.rl_hint);
        hintText = findViewById(R.id.tv_hint);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void showOverseasAuthDialog(View v) {
        // The right-hand button opens the Hong Kong, Macao, Taiwan and international verification
        // screen on top of this one. The left button has no listener, and this screen stays open
        // in both cases.
        DialogUtils.showWarningDialogWithButtons(activity, getString(R.string.pub_auth_internation_hint), "取消", "港澳台及国际认证", null, new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog dialog, View view) {
                Intent intent = new Intent(activity, OtherIdAuthenticationActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing intent and a missing bean both lead to the exit prompt instead of a step.
        if (intent == null) {
            showExitPrompt();
        } else {
            authStepBean = intent.getParcelableExtra(UserAuthStepBean.class.getSimpleName());
            if (authStepBean == null) {
                showExitPrompt();
                // 空数据
            } else {
                dispatchStep(authStepBean);
            }
        }

        // Runs on every load, including after onNewIntent and when the bean was missing.
        loadInsuranceText();
    }

    // 获取保险提示文案
    private void loadInsuranceText() {
        UserAuthHelper.getNetwork().getInsuranceText(activity, new ResultCallback<ConfigurableTextResp>() {
            @Override
            public void onSuccess(ConfigurableTextResp resp) {
                // An empty text hides the banner. setSelected(true) lets the text scroll as a
                // marquee when its layout asks for one.
                if (!TextUtils.isEmpty(resp.getValue())) {
                    hintLayout.setVisibility(View.VISIBLE);
                    hintText.setText(resp.getValue());
                    hintText.setSelected(true);
                } else {
                    hintLayout.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the banner at whatever visibility it already had.
            @Override
            public void onFailure(String code, String message) {
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so the dispatch and hint load run for its step.
        setIntent(intent);
        loadIntentData();
    }

    public static void start(@NonNull Context context, @NonNull UserAuthStepBean stepBean) {
        Intent intent = new Intent(context, AuthInfoActivity.class);
        // The key is the bean's simple class name, the same key loadIntentData reads back.
        intent.putExtra(UserAuthStepBean.class.getSimpleName(), stepBean);
        context.startActivity(intent);
    }

    private void showExitPrompt() {
        // The code 111 and the moment the runnable runs are left to UserAuthHelper; the runnable
        // itself only closes this screen.
        UserAuthHelper.checkAuthRunnable(activity, 111, () -> {
            exitActivity();
        });
    }

    private void exitActivity() {
        finish();
    }


    private void dispatchStep(UserAuthStepBean stepBean) {
        // Step values not listed here leave the title set in initViews and show no fragment.
        switch (stepBean.getStepWithEnum()) {
            case UNAUTHORIZED:
            case FAILURE:
                titleView.setText(getString(R.string.auth_title_idcard));
                // First-time or failed verification shows both indicators with the ID card step
                // current, and keeps the overseas option in the header.
                stepLayout.setVisibility(View.VISIBLE);
                idcardIndicator.setImageResource(R.drawable.auth_indicator_current);
                driverIndicator.setImageResource(R.drawable.auth_indicator_current_not);
                showIdcardFragment(stepBean);
                break;
            case IDCARD_WILL_EXPIRE:// 身份证即将过期
            case IDCARD_MIS_DUE:    //身份证已过期
                // Expiry renewals redo only the ID card, so the step bar and the overseas option
                // are hidden.
                stepLayout.setVisibility(View.GONE);
                titleView.setText(getString(R.string.auth_title_idcard));
                headRightText.setVisibility(View.GONE);
                showIdcardFragment(stepBean);
                break;
            case EMERGENCY://紧急联系人
                titleView.setText(getString(R.string.auth_title_drivercard));
                // Existing contact data is passed only when both name and phone are present; if
                // either is missing, the form opens blank. Both launches ask for the next-step
                // label, and no fragment is shown until the emergency success event arrives.
                if (TextUtils.isEmpty(stepBean.getEmergencyPeople()) || TextUtils.isEmpty(stepBean.getEmergencyPhone())) {
                    EmergencyActivity.startWithNext(activity, true);
                } else {
                    EmergencyActivity.startWithInfo(activity, stepBean.getEmergencyPeople(), stepBean.getEmergencyPhone(), true);
                }
                headRightText.setVisibility(View.GONE);
                break;
            case DRIVER_WILL_EXPIRE:       // 驾驶证即将过期
            case DRIVER_CARD:              // 填写驾驶证
            case DRIVER_MIS_DUE:           // 驾驶证已过期
            case FAILURE_AUTONYM:
                titleView.setText(getString(R.string.auth_title_drivercard));
                headRightText.setVisibility(View.GONE);
                // All four driver licence cases share one layout: ID card step marked done, driver
                // step current.
                showDrivercardFragment(stepBean);
                break;

        }
    }


    private void showIdcardFragment(@NonNull UserAuthStepBean stepBean) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction == null) {
            return;
        }
        // A fragment already attached under this tag, for example after recreation, is reused
        // instead of being added twice. A new one takes the service-review flag from the bean.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(IdcardEditFragment.class.getSimpleName());
        IdcardEditFragment idcard1EditFragment;
        if (fragment == null) {
            idcard1EditFragment = IdcardEditFragment.newInstance(stepBean.isServiceReview());
        } else {
            idcard1EditFragment = (IdcardEditFragment) fragment;
        }

        transaction.replace(R.id.auth_fl, idcard1EditFragment, IdcardEditFragment.class.getSimpleName());
        // commitAllowingStateLoss lets this run from onNewIntent or an event callback after state
        // has been saved, at the cost of losing the change if the activity is then restored.
        transaction.commitAllowingStateLoss();
        // The presenter is bound after the commit, to the same fragment instance that was placed
        // in the container.
        idcardPresenter = new IdcardPresenter(idcard1EditFragment, activity, stepBean);
    }


    private void showDrivercardFragment(@NonNull UserAuthStepBean stepBean) {
        stepLayout.setVisibility(View.VISIBLE);
        // Reaching this step marks the ID card step as done in the indicator bar.
        idcardIndicator.setImageResource(R.drawable.auth_indicator_success);
        driverIndicator.setImageResource(R.drawable.auth_indicator_current);
        titleView.setText(getString(R.string.auth_title_drivercard));
        headRightText.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction == null) {
            return;
        }
        // Uses the same reuse-by-tag as the ID card fragment; here the new-instance path takes no
        // arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DrivercardEditFragment.class.getSimpleName());
        DrivercardEditFragment drivercardFragment;
        if (fragment == null) {
            drivercardFragment = DrivercardEditFragment.newInstance();
        } else {
            drivercardFragment = (DrivercardEditFragment) fragment;
        }
        transaction.replace(R.id.auth_fl, drivercardFragment, DrivercardEditFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
        // On the emergency path, the bean here is authStepBean, so the name and ID number come
        // from the ID card step's success event, or from the launching intent when the flow starts
        // at the emergency step.
        drivercardPresenter = new DrivercardEditPresenter(activity, drivercardFragment, stepBean.getName(), stepBean.getIdcardNumber());
    }

}
