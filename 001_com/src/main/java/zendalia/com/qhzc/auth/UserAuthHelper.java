/*
 * Works out which certification step a user is at and acts on it, by showing a dialog, opening the
 * result or info screen, or running identity certification. checkAuthAsync fetches the profile and
 * dispatchAuthStep maps it to a UserAuthStepEnum. For some statuses that mapping makes a second
 * request, for overdue documents or risk control. The resulting step bean then goes to
 * handleAuthStep, isAuthPassed or handleStepPrompt. Certification always runs certifyIdentity and
 * then isServiceReview, in that order. Three pieces of static state are shared by every caller:
 * the authState flag, the driverCardOnly switch, and the lazily created AuthService that carries
 * every request.
 */
package zendalia.com.qhzc.auth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.view.AlertDialog;

import ldy.com.baidu.LivenessHelper;

import zendalia.com.qhzc.auth.bean.CertificationStatusEnum;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.service.AuthService;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;
import zendalia.com.qhzc.auth.ui.ResultActivity;

import qhzc.zendalia.com.bean.IdcardTypeEnum;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 用户认证控制帮助类
 */

public class UserAuthHelper {

    private static final String TAG = "b";
    public static final float dimHalf = 0.5f;
    public static final float dimAlmost = 0.8f;

    public static String flagEnabled = "1";
    public static String flagDisabled = "0";

    // 为 true 时直接进入完善司机证步骤
    public static boolean driverCardOnly = false;

    // 认证状态标志，取值 "0" 或 "1"
    private static String authState = "0";

    /**
     * Values other than "0" or "1", null included, are ignored, so authState only ever holds one
     * of the two. For example, passing "2" keeps whatever value was there before.
     */
    public static void setAuthState(String authState) {
        if (TextUtils.equals(authState, "0") || TextUtils.equals(authState, "1")) {
            UserAuthHelper.authState = authState;
        }
    }

    /**
     * Because authState is limited to "0" or "1", exactly one of isStateOff and isStateOn is true
     * at any time.
     */
    public static boolean isStateOff() {
        return TextUtils.equals(authState, "0");
    }

    public static boolean isStateOn() {
        return TextUtils.equals(authState, "1");
    }

    public static void resetAuthState() {
        authState = "0";
    }

    public static void markStateOn() {
        authState = "1";
    }

    /**
     * Service instance shared by every request in this class. It stays null until setNetwork runs
     * or getNetwork first creates it.
     */
    private static AuthService network;

    public static void setNetwork(AuthService authService) {
        network = authService;
    }

    /**
     * Creates the service on first use through reflection and its no-argument constructor. If
     * loading or instantiating fails, the stack trace is printed and null is returned, and the
     * next call tries reflection again. Calling setNetwork beforehand skips the reflection
     * entirely.
     */
    public static AuthService getNetwork() {
        if (network == null) {
            try {
                network = (AuthService) Class.forName("com.zendalia.qhzc.network.UserAuthNetworkImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return network;
    }

    /**
     * Fetches the profile and passes it to dispatchAuthStep. On failure the server message is
     * shown as a long toast and action receives null, so callers must treat null as "unknown
     * step", not as a step.
     */
    public static void checkAuthAsync(@NonNull Activity activity, int requestCode, @NonNull Action1<UserAuthStepBean> action) {
        // 调用查询方法，将服务器上的进度转换为枚举所代表的认证进度
        getNetwork().queryUserInfoProfile(activity, requestCode, new ResultCallback<SelfMessageModel.ModelBean>() {
            @Override
            public void onSuccess(SelfMessageModel.ModelBean response) {
                dispatchAuthStep(activity, requestCode, response, action);
            }

            @Override
            public void onFailure(String errCode, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                action.call(null);
            }
        });
    }

    /**
     * Decision order: driverCardOnly overrides everything; then an authenticated non-CN card; then
     * authenticated; then unauthorized or authenticating; then failure; anything else is REVIEW.
     * Only the authenticated-CN case and the risk-flagged unauthorized or authenticating cases
     * make a further request, so action may run later and from a network callback. Example: authed
     * parsing to AUTHENTICATED with a CN card goes to checkOverdueInfo; the same status with any
     * other card type yields AUTHENTICATED at once.
     */
    public static void dispatchAuthStep(@NonNull Activity activity, int requestCode, @NonNull SelfMessageModel.ModelBean response, @NonNull Action1<UserAuthStepBean> action) {
        if (response == null) {
            action.call(null);
            return;
        }

        // The license counts as present only when the info object exists and its status equals
        // "01". A missing object or any other status makes this false, which later forces
        // DRIVER_MIS_DUE in checkOverdueInfo.
        boolean drivingLicenseExist = response.getDrivingLicenseInfo() != null && "01".equals(response.getDrivingLicenseInfo().getLicenseStatus());
        // Both the contact name and the phone must be non-empty for this to be true.
        boolean emergencyExist = !TextUtils.isEmpty(response.emergencyPeople) && !TextUtils.isEmpty(response.emergencyPhone);
        boolean riskExist = "01".equals(response.getFaceDetachStatus());
        CertificationStatusEnum status = CertificationStatusEnum.parseOf(response.getAuthed());
        IdcardTypeEnum cardType = IdcardTypeEnum.parseOf(response.getCardType());
        // The bean carries the identity and contact fields; whichever branch runs below sets its
        // step before handing it to action.
        UserAuthStepBean stepBean = new UserAuthStepBean(response.getName(),response.getCardNo(), response.emergencyPeople, response.emergencyPhone);
        if (UserAuthHelper.driverCardOnly) {
            // 直接进入完善司机证步骤
            stepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
            action.call(stepBean);
        } else {
            // Authenticated users whose card type is not CN skip the document expiry check
            // entirely, so they never receive the will-expire or missing-document steps.
            if (!(cardType == IdcardTypeEnum.CN) && status == CertificationStatusEnum.AUTHENTICATED) {
                // 非大陆居民已通过认证
                stepBean.setStepWithEnum(UserAuthStepEnum.AUTHENTICATED);
                action.call(stepBean);
            } else if (status == CertificationStatusEnum.AUTHENTICATED) { // 已通过认证
                checkOverdueInfo(activity, requestCode, stepBean, drivingLicenseExist, action);
            } else if (status == CertificationStatusEnum.UNAUTHORIZED || status == CertificationStatusEnum.AUTHENTICATING) { // 未认证或认证中
                // An authenticating CN card does not stop at REVIEW. It falls through to the same
                // risk check as an unauthorized user.
                if (status == CertificationStatusEnum.AUTHENTICATING && !(cardType == IdcardTypeEnum.CN)) {
                    stepBean.setStepWithEnum(UserAuthStepEnum.REVIEW);
                    action.call(stepBean);
                } else {
                    if (!riskExist) {
                        stepBean.setStepWithEnum(UserAuthStepEnum.UNAUTHORIZED);
                        action.call(stepBean);
                    } else {
                        // With the face-detach status set, the server decides between BLACK_LIST
                        // and DRIVER_CARD.
                        checkRiskControl(activity, requestCode, stepBean, emergencyExist, action);
                    }
                }
            } else if (status == CertificationStatusEnum.FAILURE) { // 未通过
                // A failed user with the face-detach status set gets FAILURE_AUTONYM instead of
                // FAILURE. No further request is made in either case.
                if (!riskExist) {
                    stepBean.setStepWithEnum(UserAuthStepEnum.FAILURE);
                    action.call(stepBean);
                } else {
                    stepBean.setStepWithEnum(UserAuthStepEnum.FAILURE_AUTONYM);
                    action.call(stepBean);
                }
            } else {
                // Every status not matched above ends up here, so it is treated as under review.
                stepBean.setStepWithEnum(UserAuthStepEnum.REVIEW);
                action.call(stepBean);
            }
        }
    }

    /**
     * 查询是否有过期要重新拍摄的认证资料
     */
    private static void checkOverdueInfo(@NonNull Activity activity, int requestCode, @NonNull UserAuthStepBean stepBean, boolean drivingLicenseExist, @NonNull Action1<UserAuthStepBean> action) {
        // Each document check returns early, so action is called once. A driver card that needs
        // completion takes precedence over one that will expire soon.
        getNetwork().missingOrOverdue(activity, requestCode, new ResultCallback<CheckIdentityInfoFullResp>() {
            @Override
            public void onSuccess(CheckIdentityInfoFullResp response) {
                // 证件齐全,直接跳转到已认证页面
                if (response.drivercardFull() && response.idcardFull() && drivingLicenseExist) {
                    stepBean.setStepWithEnum(UserAuthStepEnum.AUTHENTICATED);
                    action.call(stepBean);
                } else { // 证件不完整,过期,即将过期
                    // ID card problems are checked first, so an ID that needs completion hides any
                    // driver card problem until it is resolved.
                    if (response.completeIdcard()) { // 身份证需补全
                        stepBean.setStepWithEnum(UserAuthStepEnum.IDCARD_MIS_DUE);
                        action.call(stepBean);
                        return;
                    } else if (response.idcardWillExpire()) {  // 身份证即将过期
                        stepBean.setStepWithEnum(UserAuthStepEnum.IDCARD_WILL_EXPIRE);
                        action.call(stepBean);
                        return;
                    } else if (response.completeDriverCard() || !drivingLicenseExist) {  // 驾驶证需补全
                        stepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_MIS_DUE);
                        action.call(stepBean);
                        return;
                    }
                    if (response.driverWillExpire()) { // 驾驶证即将过期
                        stepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_WILL_EXPIRE);
                        action.call(stepBean);
                    }
                }
            }

            @Override
            public void onFailure(String errCode, String message) {
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                // A failed lookup reaches action as null, just like a failed profile query.
                action.call(null);
            }
        });
    }

    /**
     * The server reply true maps to BLACK_LIST. Any other reply sends the user to the driver card
     * step.
     */
    private static void checkRiskControl(@NonNull Activity activity, int requestCode, @NonNull UserAuthStepBean stepBean, boolean emergencyExist, @NonNull Action1<UserAuthStepBean> action) {
        getNetwork().riskControl(activity, requestCode, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) { // 在黑名单中
                    stepBean.setStepWithEnum(UserAuthStepEnum.BLACK_LIST);
                    action.call(stepBean);
                } else {
                    stepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    action.call(stepBean);
                }
            }

            @Override
            public void onFailure(String errCode, String message) {
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                action.call(null);
            }
        });
    }

    /**
     * 身份证件真实性校验
     */
    private static void certifyIdentity(@NonNull Context context, int requestCode, @NonNull UserAuthStepBean stepBean, @NonNull Action1<UserAuthStepBean> action) {
        // The loading dialog opened here is closed on every outcome: here on failure, or inside
        // isServiceReview after the second request, whether that request succeeds or fails. On
        // success the dialog stays visible across both requests.
        LoadingDialog.showLoading(context);
        getNetwork().certifyIdentityControl(context, requestCode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (stepBean != null) {
                    // The restriction flag is cleared on success, so a bean reused after an
                    // earlier limited attempt does not keep reporting the limit.
                    stepBean.setRestrictions(false);
                }
                isServiceReview(context, stepBean, action);
            }

            @Override
            public void onFailure(String errCode, String message) {
                LoadingDialog.dismissLoading();
                // This single error code returns the bean marked as restricted instead of null, so
                // callers can show the attempt-limit dialog. With a null bean, or any other code,
                // the message is toasted and action receives null.
                if ("UM|554019".equals(errCode)) {
                    if (stepBean != null) {
                        stepBean.setRestrictions(true);
                        action.call(stepBean);
                        return;
                    }
                }
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                action.call(null);
            }
        });
    }

    /**
     * 查询认证方式并写入认证进度
     */
    private static void isServiceReview(Context context, UserAuthStepBean stepBean, @NonNull Action1<UserAuthStepBean> action) {
        // Second step of certification. On success the verification-method reply is stored on the
        // same bean, which is then passed on. On failure action receives null before the toast is
        // shown.
        getNetwork().isServiceReview(context, new ResultCallback<QueryIdentifyMethodResp>() {
            @Override
            public void onSuccess(QueryIdentifyMethodResp response) {
                LoadingDialog.dismissLoading();
                if (stepBean != null) {
                    stepBean.setLivenessMethod(response);
                }
                action.call(stepBean);
            }

            @Override
            public void onFailure(String errCode, String message) {
                LoadingDialog.dismissLoading();
                action.call(null);
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 认证方法,如果已经在认证中或者已认证则不再弹窗认证
     */
    public static void handleAuthStep(@NonNull Activity activity, int requestCode, @NonNull UserAuthStepBean stepBean, @NonNull Action1<Boolean> action) {
        // A null bean returns without calling action, so the caller gets no answer at all.
        if (stepBean == null) {
            return;
        }
        UserAuthStepEnum stepEnum = stepBean.getStepWithEnum();
        // The two will-expire steps count as authenticated here. All three steps show the
        // AUTHENTICATED message and report false, meaning no certification was started.
        if (stepEnum == UserAuthStepEnum.AUTHENTICATED || stepEnum == UserAuthStepEnum.IDCARD_WILL_EXPIRE || stepEnum == UserAuthStepEnum.DRIVER_WILL_EXPIRE) {
            new AlertDialog(activity).buildRight()
                    .setMessage(UserAuthStepEnum.AUTHENTICATED.getInfo())
                    .setPositiveButton("确认", (View.OnClickListener) null)
                    .show();
            action.call(false);
        } else if (stepEnum == UserAuthStepEnum.BLACK_LIST) {
            // action is called before the null-activity check, so the caller still gets false even
            // when no dialog can be shown.
            action.call(false);
            if (activity == null) {
                return;
            }
            new AlertDialog(activity).buildRight()
                    .setMessage(UserAuthStepEnum.BLACK_LIST.getInfo())
                    .setPositiveButton("确认", (View.OnClickListener) null)
                    .show();
        } else if (stepEnum == UserAuthStepEnum.REVIEW) {
            action.call(false);
            ResultActivity.start(activity, null);
        } else {
            // Every remaining step, including UNAUTHORIZED, FAILURE and the missing-document
            // steps, starts certification without asking first. The outcome arrives later through
            // notifyAuthResult.
            certifyIdentity(activity, requestCode, stepBean, stepBean1 -> notifyAuthResult(action, activity, stepBean1));
        }
    }

    /**
     * Maps the certification outcome to a boolean. A null result or a restricted bean gives false;
     * the restricted case also shows the attempt-limit dialog. Otherwise the result is true, and
     * for some steps the info page opens.
     */
    private static void notifyAuthResult(@NonNull Action1<Boolean> action, Activity activity, @NonNull UserAuthStepBean stepBean1) {
        if (stepBean1 == null) {
            action.call(false);
        } else {
            if (stepBean1.isRestrictions()) {
                action.call(false);
                if (activity == null) {
                    return;
                }
                new AlertDialog(activity).build()
                        .setMessage(activity.getString(R.string.auth_hint_count_limit))
                        .setPositiveButton("确认", (View.OnClickListener) null)
                        .show();
            } else {
                action.call(true);
                // 按认证步骤的枚举序号决定是否进入认证信息页
                int ordinal = stepBean1.getStepWithEnum().ordinal();
                switch (ordinal) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                        AuthInfoActivity.start(activity, stepBean1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The three authenticated-like steps pass without any UI. For every other step
     * handleStepPrompt returns false, because its only true case, AUTHENTICATED, is already
     * handled here. So the result is true only for those three steps, and the call otherwise shows
     * prompts as a side effect.
     */
    public static boolean isAuthPassed(@NonNull Context context, int requestCode, @NonNull UserAuthStepBean stepBean) {
        if (stepBean == null) {
            return false;
        }
        UserAuthStepEnum stepEnum = stepBean.getStepWithEnum();
        if (stepEnum == UserAuthStepEnum.AUTHENTICATED || stepEnum == UserAuthStepEnum.IDCARD_WILL_EXPIRE || stepEnum == UserAuthStepEnum.DRIVER_WILL_EXPIRE) {
            return true;
        }
        return handleStepPrompt(context, requestCode, stepBean);
    }

    /**
     * 认证进度提示弹窗处理
     *
     * @return 是否已通过认证流程
     */
    public static boolean handleStepPrompt(@NonNull Context context, int requestCode, @NonNull UserAuthStepBean stepBean) {
        if (stepBean == null) {
            return false;
        }
        UserAuthStepEnum stepEnum = stepBean.getStepWithEnum();
        // Only AUTHENTICATED passes here, unlike isAuthPassed. Called directly with a will-expire
        // step, this method shows the "complete now" prompt.
        if (stepEnum == UserAuthStepEnum.AUTHENTICATED) {
            return true;
        }
        if (context == null) {
            return false;
        }
        if (stepEnum == UserAuthStepEnum.BLACK_LIST) {
            // 在黑名单中
            new AlertDialog(context).buildRight()
                    .setMessage(UserAuthStepEnum.BLACK_LIST.getInfo())
                    .setPositiveButton("确认", (View.OnClickListener) null)
                    .show();
        } else if (stepEnum == UserAuthStepEnum.REVIEW || stepEnum == UserAuthStepEnum.FAILURE || stepEnum == UserAuthStepEnum.FAILURE_AUTONYM) {
            ResultActivity.start(context, null);
        } else {
            // Steps not listed and not handled above show nothing and fall through to return
            // false.
            switch (stepEnum) {
                case DRIVER_WILL_EXPIRE:
                case EMERGENCY:
                case UNAUTHORIZED:
                case IDCARD_WILL_EXPIRE:
                case IDCARD_MIS_DUE:
                case DRIVER_MIS_DUE:
                case DRIVER_CARD:
                    // The method returns false as soon as the dialog is shown. "暂不完善" just closes
                    // it, while "立即完善" starts certification. The result of that certification is
                    // never passed back to this method's caller.
                    new AlertDialog(context).build()
                            .setMessage(stepEnum.getInfo())
                            .setNegativeButton("暂不完善", null)
                            .setPositiveButton("立即完善", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    certifyIdentity(context, requestCode, stepBean, new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            handleBean((UserAuthStepBean) o);
                                        }

                                        public void handleBean(UserAuthStepBean bean) {
                                            // A null result needs nothing more here, because
                                            // certifyIdentity has already toasted the failure
                                            // message.
                                            if (bean == null) {
                                                return;
                                            }
                                            if (bean.isRestrictions()) {
                                                if (context == null) {
                                                    return;
                                                }
                                                new AlertDialog(context).build()
                                                        .setMessage(context.getString(R.string.auth_hint_count_limit))
                                                        .setPositiveButton("确认", (View.OnClickListener) null)
                                                        .show();
                                            } else {
                                                // After certification succeeds, the listed steps
                                                // open the info page with the bean. Any other step
                                                // does nothing.
                                                switch (bean.getStepWithEnum()) {
                                                    case DRIVER_WILL_EXPIRE:
                                                    case EMERGENCY:
                                                    case UNAUTHORIZED:
                                                    case IDCARD_WILL_EXPIRE:
                                                    case IDCARD_MIS_DUE:
                                                    case DRIVER_MIS_DUE:
                                                    case DRIVER_CARD:
                                                    case FAILURE:
                                                    case FAILURE_AUTONYM:
                                                        AuthInfoActivity.start(context, bean);
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }
                            })
                            .show();
                    break;
            }
        }
        return false;
    }

    /**
     * Passes no callback, so only the synchronous result matters: true only for AUTHENTICATED.
     * Unlike the three-argument isAuthPassed, will-expire steps here do not pass; they go straight
     * to certification.
     */
    public static boolean canProceed(@NonNull Context context, int code, @NonNull UserAuthStepBean bean) {
        return isAuthPassed(context, code, bean, null);
    }

    /**
     * The first callback argument is the pass result, and the shown code always passes false as
     * the second. Every branch hands the callback a result. The blacklist branch waits until the
     * dialog button is tapped, and the certification branch waits for the network reply. The
     * return value is true only for AUTHENTICATED.
     */
    public static boolean isAuthPassed(@NonNull Context context, int requestCode, @NonNull UserAuthStepBean stepBean, Action2<Boolean, Boolean> callback) {
        if (stepBean == null || context == null) {
            if (callback != null) {
                callback.call(false, false);
            }
            return false;
        }
        UserAuthStepEnum stepEnum = stepBean.getStepWithEnum();
        if (stepEnum == UserAuthStepEnum.AUTHENTICATED) {
            if (callback != null) {
                callback.call(true, false);
            }
            return true;
        } else if (stepEnum == UserAuthStepEnum.BLACK_LIST) {
            // 在黑名单中
            DialogUtils.showNonCancelableWarningDialog(context,
                    UserAuthStepEnum.BLACK_LIST.getInfo(), "确认", (dialog, view) -> {
                        if (callback != null) {
                            callback.call(false, false);
                        }
                    });
        } else if (stepEnum == UserAuthStepEnum.REVIEW || stepEnum == UserAuthStepEnum.FAILURE || stepEnum == UserAuthStepEnum.FAILURE_AUTONYM) {
            ResultActivity.start(context, null);
            if (callback != null) {
                callback.call(false, false);
            }
        } else {
            switch (stepEnum) {
                case DRIVER_WILL_EXPIRE:
                case EMERGENCY:
                case UNAUTHORIZED:
                case IDCARD_WILL_EXPIRE:
                case IDCARD_MIS_DUE:
                case DRIVER_MIS_DUE:
                case DRIVER_CARD:
                    // Unlike handleStepPrompt, no confirmation dialog is shown; certification
                    // starts at once.
                    certifyIdentity(context, requestCode, stepBean, bean -> showAuthInfo(context, callback, bean));
                    break;
                default:
                    if (callback != null) {
                        callback.call(false, false);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The whole body sits in a try block, so exceptions from building a dialog or starting the
     * activity are printed instead of being thrown into the network callback that called this
     * method.
     */
    private static void showAuthInfo(Context context, Action2 callback, UserAuthStepBean bean) {
        try {
            if (bean == null || context == null) {
                if (callback != null) {
                    callback.call(false, false);
                }
                return;
            }
            if (bean.isRestrictions()) {
                DialogUtils.showNonCancelableWarningDialog(context,
                        context.getString(R.string.auth_hint_count_limit), "确认",
                        new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog customAlertDialog, View view) {
                                if (callback != null) {
                                    callback.call(false, false);
                                }
                            }
                        });
            } else {
                switch (bean.getStepWithEnum()) {
                    case DRIVER_WILL_EXPIRE:
                    case EMERGENCY:
                    case UNAUTHORIZED:
                    case IDCARD_WILL_EXPIRE:
                    case IDCARD_MIS_DUE:
                    case DRIVER_MIS_DUE:
                    case DRIVER_CARD:
                    case FAILURE:
                    case FAILURE_AUTONYM:
                        AuthInfoActivity.start(context, bean);
                        if (callback != null) {
                            callback.call(false, false);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.call(false, false);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测查询用户认证进度
     *
     * @param activity 上下文
     * @param action   查询结束后的回调
     */
    public static void checkAuthStep(@NonNull Activity activity, int requestCode, @NonNull Action1<Boolean> action) {
        // Chains the profile lookup into the three-argument isAuthPassed. A failed lookup yields
        // false.
        checkAuthAsync(activity, requestCode, stepBean -> notifyAuthBoolean(action, activity, requestCode, stepBean));
    }

    /**
     * The boolean is decided as soon as the step is known. A certification that the user starts
     * later from a prompt does not call action again.
     */
    private static void notifyAuthBoolean(@NonNull Action1<Boolean> action, Activity activity, int requestCode, UserAuthStepBean stepBean) {
        if (stepBean == null) {
            action.call(false);
        } else {
            action.call(isAuthPassed(activity, requestCode, stepBean));
        }
    }

    /**
     * 认证流程结束后执行操作的方法
     *
     * @param activity 上下文
     * @param action   认证结束后的回调
     */
    public static void checkAuthRunnable(@NonNull Activity activity, int requestCode, @NonNull Action0 action) {
        // Same lookup as checkAuthStep. The no-argument action cannot tell a failure apart from a
        // step that did not pass.
        checkAuthAsync(activity, requestCode, stepBean -> notifyAuthVoid(action, activity, requestCode, stepBean));
    }

    /**
     * When the query fails, stepBean is null and action does not run. With a bean, action runs only
     * if isAuthPassed returns true at once, so steps that start certification never trigger it.
     */
    private static void notifyAuthVoid(@NonNull Action0 action, Activity activity, int requestCode, UserAuthStepBean stepBean) {
        if (stepBean == null) {
            return;
        } else {
            if (isAuthPassed(activity, requestCode, stepBean)) {
                action.call();
            }
        }
    }

    /**
     * Applies the same face-detach and authed checks as dispatchAuthStep but makes no network
     * call. Either condition alone is enough.
     */
    public static boolean isAuthenticatedOrDetached(@NonNull SelfMessageModel.ModelBean response) {
        boolean riskExist = "01".equals(response.getFaceDetachStatus());
        CertificationStatusEnum status = CertificationStatusEnum.parseOf(response.getAuthed());
        return riskExist || status == CertificationStatusEnum.AUTHENTICATED;
    }

    /**
     * There are three cases. With a non-empty customer name, every field is copied. With info but
     * an empty name, only the name and ID number are copied. With no info at all, both are set to
     * empty strings. Example: info whose custName is "" gives name "" plus the ID number, and
     * leaves the rest unset.
     */
    public static DrivingLicenseBean buildDrivingLicense(@NonNull SelfMessageModel.ModelBean response) {
        SelfMessageModel.ModelBean.DrivingLicenseInfo info = response.getDrivingLicenseInfo();
        DrivingLicenseBean license = new DrivingLicenseBean();
        if (info != null && !TextUtils.isEmpty(info.getCustName())) {
            license.setName(info.getCustName());
            license.setIdNumber(info.getIdNo());
            license.setBirthday(info.getBirthday());
            String sex;
            // Only "1" maps to 女. Any other value, null included, maps to 男.
            if ("1".equals(info.getSex())) {
                sex = "女";
            } else {
                sex = "男";
            }
            license.setGender(sex);
            license.setFristSignDate(info.getFirstLicenseDate());
            license.setExpiryDate(info.getEndDate());
            license.setAddress(info.getAddress());
            // Validity and nationality turn null into an empty string, while the expiry date just
            // above copies getEndDate() as it is, null included.
            license.setValidity(info.getEndDate() == null ? "" : info.getEndDate());
            license.setNationality(info.getNation() == null ? "" : info.getNation());
            license.setVehicle(info.getPermitCar());
            license.setArchivesId(info.getArchivesId());
        } else if (info != null) {
            license.setName(info.getCustName());
            license.setIdNumber(info.getIdNo());
        } else {
            license.setName("");
            license.setIdNumber("");
        }
        return license;
    }

    /**
     * Only initializes LivenessHelper with the given context.
     */
    public static void initFaceDetect(Context context, Action1<Boolean> callback) { //初始化人脸采集
        LivenessHelper.init(context);
    }
}
