/*
 * Shows the result of an identity review, using a response passed through start or, if none was
 * passed, one fetched from the network. showReviewResult picks a success, in-review or failure
 * state from the identify method and the status. While a method "1" review is still in AUDIT,
 * scheduleCountdownRefresh queries the status again 30 seconds after each response. A Timer posts
 * a countdown to the handler every second. The action button's text decides whether a tap goes
 * home or restarts authentication. onDestroy removes pending handler callbacks and cancels the
 * timer.
 */
package zendalia.com.qhzc.auth.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.util.IdCardHints;

import qhzc.zendalia.com.bean.AuthenticationStatusEnum;
import qhzc.zendalia.com.broadcast.BroadcastSender;
import qhzc.zendalia.com.model.HitInsuranceForCertResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;

/**
 * 认证结果页面
 */
public class ResultActivity extends StatisticsBaseActivity implements TitleView.OnclickListener {

    private static final String TAG = "ResultActivity";
    /**
     * Created in initViews and shared by showLoadingMessage and hideLoading; both methods only act
     * while the activity is not finishing.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set in onCreate and used as the context in every callback; the null checks elsewhere guard
     * against use before onCreate has run.
     */
    private Activity activity;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity; runnables posted to it can update views there.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the most recently scheduled re-query; each schedule overwrites it, and earlier
     * instances have already run by then.
     */
    private Runnable refreshRunnable;
    /**
     * Reassigned on every countdown tick, so onDestroy can only remove the most recently posted
     * tick.
     */
    private Runnable countdownRunnable;
    /**
     * The button text doubles as a mode flag: the click listener compares it with this label to
     * choose between going home and retrying.
     */
    private static final String homeLabel = "返回首页";
    private static final String retryLabel = "重新认证";
    private static final String reviewingText = "身份信息审核中";
    private static final String passText = "审核通过，认证成功";
    private static final String failText = "审核不通过";

    private ImageView resultIcon;//标记有无通过的小图标
    private TextView resultText;//标记有无通过的文字
    private TextView notifyText;//提示信息
    private TextView countdownText;//倒计时
    private Button actionButton;//认证按钮
    private LinearLayout countdownLayout;
    /**
     * The sentinel -10 lets the countdown start only once; when the countdown finishes the value
     * drops to -1, not back to -10, so later audit results do not restart it.
     */
    private int remainingSeconds = -10;//默认-10，表示未开始倒计时
    /**
     * Scheduled at most once because of the remainingSeconds sentinel; it is cancelled when the
     * countdown ends and in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * The latest review response; scheduleCountdownRefresh reads it to decide whether polling
     * continues.
     */
    private ServiceReviewResp reviewResp;


    /**
     * A null context is ignored. The response is optional and is stored under the class's simple
     * name; without it, onCreate fetches the status over the network.
     */
    public static void start(Context context, @Nullable ServiceReviewResp serviceReviewResp) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ResultActivity.class);
        if (serviceReviewResp != null) {
            intent.putExtra(ResultActivity.class.getSimpleName(), serviceReviewResp);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_result);
        activity = ResultActivity.this;
        initViews();
        bindListeners();
        if (getIntent() != null) {
            // The key must match the one used in start.
            reviewResp = getIntent().getParcelableExtra(ResultActivity.class.getSimpleName());

            // A passed response is shown at once; otherwise the status is queried with the loading
            // dialog visible.
            if (reviewResp != null) {
                showReviewResult(reviewResp);
                scheduleCountdownRefresh();
            } else {
                loadReviewStatus(true);
            }
        }
    }

    private void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        initTitle(titleView);
        resultIcon = (ImageView) findViewById(R.id.iv_ocr_check_result);
        resultText = (TextView) findViewById(R.id.tv_ocr_check_result);
        notifyText = (TextView) findViewById(R.id.tv_ocr_check_notify);
        countdownText = (TextView) findViewById(R.id.tv_ocr_check_countdown);
        actionButton = (Button) findViewById(R.id.btn_idacutentication_result);
        countdownLayout = (LinearLayout) findViewById(R.id.ll_ocr_check_countdown);
        progressDialog = new ProgressDialog(this);

    }

    private void bindListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit and success states set homeLabel, and failure sets retryLabel.
                if (homeLabel.equals(actionButton.getText())) {
                    // Implicit action intent with CLEAR_TOP; the catch keeps a missing handler
                    // activity from crashing the screen.
                    Intent intent = new Intent();
                    intent.setAction("zendalia.com.zc.homeview");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Retry path: the spinner stays up until the helper calls back, then
                    // authAfterO handles the returned step with the same code 111.
                    showLoading();
                    UserAuthHelper.checkAuthAsync(activity, 111,
                            new Action1<UserAuthStepBean>() {
                                @Override
                                public void call(UserAuthStepBean userAuthStepBean) {
                                    hideLoading();
                                    authAfterO(userAuthStepBean);
                                }
                            });
                }
            }
        });

        notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself. The listener is set here, but showAuditState, showSuccessState and
                // showFailState decide whether the view is clickable.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:12345678"));
                activity.startActivity(callIntent);
                Statistics.INSTANCE.appExperienceEvent(activity, "contact_customer");
            }
        });
    }

    /**
     * Lets the helper act on the step with request code 111, and closes this screen only when the
     * helper reports true.
     */
    private void authAfterO(UserAuthStepBean userAuthStepBean) {
        UserAuthHelper.handleAuthStep(activity, 111, userAuthStepBean, new Action1<Boolean>() {
            @Override
            public void call(Boolean ret) {
                if (ret) {
                    finish();
                }
            }
        });
    }


    /**
     * 查询审核结果
     */
    private void loadReviewStatus(boolean showLoading) {
        // With no network object nothing happens: no spinner, and no further polling is scheduled.
        if (UserAuthHelper.getNetwork() == null) {
            return;
        }
        // Periodic refreshes pass false so that background polls do not flash the dialog.
        if (showLoading) {
            showLoading();
        }
        ResultCallback<ServiceReviewResp> callback = new ResultCallback<ServiceReviewResp>() {
            @Override
            public void onSuccess(ServiceReviewResp response) {
                hideLoading();
                if (response == null) {
                    // A null response keeps the current display and schedules nothing, so polling
                    // stops here.
                    return;
                }
                reviewResp = response;
                showReviewResult(reviewResp);
                scheduleCountdownRefresh();
            }

            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                // A failed query still reschedules, so polling continues while the last known
                // response is a method "1" audit.
                scheduleCountdownRefresh();
            }
        };
        UserAuthHelper.getNetwork().queryUserCertificationStatus(activity, callback);
    }

    /**
     * 审核中时，30秒后重新查询审核结果
     */
    private void scheduleCountdownRefresh() {
        // Polling runs only for identify method "1" in AUDIT state while the activity is alive.
        // Because the next query is scheduled only after a response or failure, the interval is 30
        // seconds plus the request time.
        if (reviewResp == null || !"1".equals(reviewResp.getIdentifyMethod())
                || reviewResp.getStatusEnum() != AuthenticationStatusEnum.AUDIT
                || activity == null || activity.isFinishing() || handler == null) {
            return;
        }

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // Passes false so the repeated query runs without the loading dialog.
                    loadReviewStatus(false);
                }
            }
        };
        //重复刷新
        handler.postDelayed(refreshRunnable, 30 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending runnables so that no refresh or countdown tick touches views after the
        // activity is destroyed.
        if (handler != null) {
            if (refreshRunnable != null) {
                handler.removeCallbacks(refreshRunnable);
            }

            if (countdownRunnable != null) {
                handler.removeCallbacks(countdownRunnable);
            }
        }
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void showReviewResult(ServiceReviewResp resp) {

        // The top root view is made visible for every kind of result.
        this.findViewById(R.id.ll_face_check_top_root).setVisibility(View.VISIBLE);
        // Identify method "0" is shown as success whatever its status, and it also sends the
        // refresh broadcast.
        if ("0".equals(resp.getIdentifyMethod())) {
            showSuccessState();

            BroadcastSender.getInstance().send("REFRESH_UI_OCR_STATUS_CHANGE");
            return;
        }

        AuthenticationStatusEnum statusEnum = resp.getStatusEnum();
        // SUCCESS and AUDIT have their own branches; every other status falls through to the
        // failure state.
        switch (statusEnum) {
            case SUCCESS: {
                showSuccessState();
                BroadcastSender.getInstance().send("REFRESH_UI_OCR_STATUS_CHANGE");
                break;
            }
            case AUDIT: {
                String appTimeOut = resp.getAppTimeOut();
                // Defaults to 180 when appTimeOut is null or not an integer, since parseInt throws
                // in that case. For example, "abc" gives 180, while "0" gives 0 and no countdown
                // starts.
                int seconds = 180;
                try {
                    seconds = Integer.parseInt(appTimeOut);
                } catch (Exception ex) {

                }
                //异步启动倒计时
                if (remainingSeconds == -10 && seconds > 0) {
                    remainingSeconds = seconds;
                    // Delay 0 and period 1000 make the first tick run at once. The task runs on
                    // the Timer's own thread, so each tick posts its view work to the handler. For
                    // example, with 180 seconds the first display is 00:02:59.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                timer.cancel();
                            }
                            handler.post(countdownRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The value is decremented before it is displayed, so the
                                    // first value shown is one second below the starting value.
                                    remainingSeconds--;

                                    // 0 is shown as 00:00:00; the next tick makes the value
                                    // negative, hides the layout and stops the timer.
                                    if (remainingSeconds < 0) {
                                        countdownLayout.setVisibility(View.GONE);
                                        timer.cancel();
                                        return;
                                    }

                                    if (remainingSeconds >= 8 * 3600) {
                                        remainingSeconds -= 8 * 3600;
                                    }

                                    //加16小时，按东八区格式化后显示剩余的时分秒
                                    int millis = (remainingSeconds + 16 * 3600) * 1000;
                                    // Formatting uses UTC+8, where epoch plus 16 hours is
                                    // midnight, so 179 remaining seconds shows as 00:02:59.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                                    String s = simpleDateFormat.format(new Date(millis));
                                    countdownText.setText(s);
                                }
                            });


                        }
                    }, 0, 1000);
                    // Shown only when a countdown starts, so it stays hidden if the timeout is
                    // zero or negative.
                    countdownLayout.setVisibility(View.VISIBLE);
                }

                // Runs on every audit response, including refreshes while the countdown is already
                // running.
                showAuditState(resp.getDesc());
                break;
            }
            default: {
                showFailState(resp.getDesc());
                BroadcastSender.getInstance().send("REFRESH_UI_OCR_STATUS_CHANGE");
                break;
            }
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Only the back control is handled; other title clicks are ignored.
        if (id == R.id.head_back) {
            finish();
        }
    }

    private void initTitle(TitleView titleView) {
        titleView.setTitle("认证结果");
        titleView.setOnClickLisener(this);
        // The title bar is shown without its right-hand part.
        titleView.setTitleRightGone();
    }

    /**
     * 显示审核信息
     */
    private void showAuditState(String descText) {
        resultIcon.setImageResource(R.drawable.pub_ic_checking);

        // The in-review state points the button home instead of offering a retry.
        actionButton.setText(homeLabel);
        resultText.setText(reviewingText);

        // A null description becomes empty, so the contains check below finds nothing and no
        // highlight is applied.
        if (descText == null) {
            descText = "";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(descText);

        String mark = "1234-5678";
        // indexOf highlights only the first occurrence of the mark. Unlike the failure state, the
        // notify text is made clickable here even when the mark is absent.
        if (descText.contains(mark)) {
            int startIndex = descText.indexOf(mark);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_base)),
                    startIndex, startIndex + mark.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        notifyText.setText(spannableStringBuilder);
        notifyText.setClickable(true);
    }

    /**
     * 显示成功信息，并检测是否有保险
     */
    private void showSuccessState() {
        resultIcon.setImageResource(R.drawable.pub_ic_ldy_success);
        actionButton.setText(homeLabel);//返回首页
        resultText.setText(passText);
        // Clears the notify text and turns off its dial action, and hides the countdown.
        notifyText.setText("");
        notifyText.setClickable(false);
        countdownLayout.setVisibility(View.GONE);
        // The insurance lookup runs every time the success state is shown.
        checkInsurance();
    }

    private void checkInsurance() {

        // A dialog appears only when both the message and the insurance number are non-empty. The
        // message is rendered as HTML, and the left button has no listener. The right button opens
        // the page stored under "insurance_url" with insuranceNo as a parameter. Failures are
        // ignored.
        ResultCallback callback = new ResultCallback<HitInsuranceForCertResp>() {
            @Override
            public void onSuccess(HitInsuranceForCertResp resp) {

                if (!TextUtils.isEmpty(resp.getHitedMessege())
                        && !TextUtils.isEmpty(resp.getInsuranceNo())) {
                    new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                            .setTitle("为您保驾护航")
                            .setCancelable(false, false)
                            .setMessage(resp.getHitedMessege())
                            .setMessageHtml(true)
                            .setLeftButton("不用了，谢谢", null)
                            .setRightButton("免费领取", (dialog, view) -> {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("insuranceNo", resp.getInsuranceNo());
                                UserAuthHelper.getNetwork().goWebView(activity,
                                        UserAuthHelper.getNetwork().getUrl(activity, "insurance_url"), map);
                            }).create().show();
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        };
        UserAuthHelper.getNetwork().authInsurance(activity, callback);
    }

    /**
     * 显示失败信息
     */
    private void showFailState(String hints) {
        resultIcon.setImageResource(R.drawable.pub_ic_ldy_fail);
        // The button is made visible explicitly here; the other states only change its text.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(retryLabel);

        resultText.setText(failText);
        countdownLayout.setVisibility(View.GONE);

        // With no hints there is nothing to dial from, so the notify text is cleared and made
        // unclickable.
        if (TextUtils.isEmpty(hints)) {
            notifyText.setText("");
            notifyText.setClickable(false);
            return;
        }

        String mark = "1234-5678";

        // Without the mark, the hint is shown as plain, unclickable text.
        if (!hints.contains(mark)) {
            notifyText.setText(hints);
            notifyText.setClickable(false);
            return;
        }

        // Highlighting goes through IdCardHints. If it throws, the plain hint is shown, but the
        // text still becomes clickable below.
        try {
            notifyText.setText(IdCardHints.highlightText(activity, hints, mark, R.color.text_blue_light));
        } catch (Exception ex) {
            notifyText.setText(hints);
        }

        notifyText.setClickable(true);
    }


    public void showLoading() {
        showLoadingMessage("努力加载中。。");
    }

    /**
     * Does nothing when the activity is finishing, the message is empty or the dialog is already
     * showing. Back dismisses the dialog, touching outside does not, and any exception from show
     * is caught.
     */
    public void showLoadingMessage(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        if ((progressDialog != null) && (!progressDialog.isShowing()) && !this.isFinishing()) {
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            try {
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Dismisses the dialog only while it is showing and the activity is not finishing.
     */
    public void hideLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && (!this.isFinishing())) {
            progressDialog.dismiss();
        }
    }

}
