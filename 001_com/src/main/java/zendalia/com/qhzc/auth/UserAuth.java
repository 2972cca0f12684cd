/*
 * Works out which identity-verification step a user has reached and sends the user to the matching
 * dialog or screen. getStep reads a profile model, fetched or passed in, and maps the backend
 * status, face status, card type and licence status to a UserAuthStepEnum. For some statuses it
 * first asks the server about document completeness (queryCardPicIsFull) or a blacklist
 * (riskControl). The handle* methods take the resulting UserAuthStepBean and either allow the
 * caller to proceed, show a dialog, or run isServiceReviewAndauthLimit before opening an
 * authentication screen. Static mutable fields hold the face-auth vendor code, the turn flag, the
 * OCR supplier code, the cached network object and DEBUG, and every method reads them.
 */
package zendalia.com.qhzc.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.view.AlertDialog;

import java.util.HashMap;

import ldy.com.baidu.BaiduFaceUtils;
import app.umeng.Statistics;

import zendalia.com.qhzc.auth.bean.CertificationStatusEnum;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.network.UserAuthNetworkInterface;
import zendalia.com.qhzc.auth.ocr.BaiduOcrNetwork;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;
import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;
import zendalia.com.qhzc.auth.ui.ResultActivity;

import qhzc.zendalia.com.bean.IdcardTypeEnum;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.util.DialogUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 用户认证工具类
 * <p>
 * 后台状态分为{@link CertificationStatusEnum}
 * 前台分为{@link UserAuthStepEnum}
 */
public class UserAuth {
    private static final String TAG = "UserAuth";

    public static final float SIMILARITY_NAME = 0.50F;
    public static final float SIMILARITY_IDNUMBER = 0.80F;
    /**
     * Vendor codes matching the literals that setAuthType accepts. These fields are public and not
     * final, but setAuthType compares against literals, so reassigning them does not change what
     * it accepts.
     */
    public static String UserAuth_Baidu = "0";//百度
    public static String UserAuth_Tencent = "1";//腾讯
    public static String UserAuth_FaceID = "2";//face++

    /**
     * When true, getStep skips every check and reports UNAUTHORIZED for any non-null model,
     * without network calls.
     */
    public static boolean DEBUG = false;

    //认证类型（百度、腾讯、face++）
    private static String Auth_type = "1";
    /**
     * Defaults to "1", so isAuthTurn returns true until setAuthIsTurn("0") is called.
     */
    private static String Auth_is_turn = "1";
    /**
     * Only "0", "1" or "2" are stored. Any other value, including null, is ignored and the
     * previous vendor stays in effect.
     */
    public static void setAuthType(String type) {
        if (TextUtils.equals(type, "0")
                || TextUtils.equals(type, "1")
                || TextUtils.equals(type, "2")) {
            UserAuth.Auth_type = type;
        }
    }

    /**
     * Only "0" or "1" is stored. Other values leave the flag unchanged.
     */
    public static void setAuthIsTurn(String isTurn) {
        if (TextUtils.equals(isTurn, "0")
                || TextUtils.equals(isTurn, "1")) {
            UserAuth.Auth_is_turn = isTurn;
        }
    }

    public static boolean isAuthTurn() {
        return TextUtils.equals(UserAuth.Auth_is_turn, "1");
    }

    //ocr识别类型（百度、腾讯）
    private static String Ocr_supplier = "1";

    /**
     * Ocr_supplier starts as "1", so Tencent OCR is the default. Only "0" or "1" is ever stored,
     * so exactly one of isBaiduOcr and isTencentOcr is true.
     */
    public static void setOcrSupplier(String type) {
        if (TextUtils.equals(type, "0") || TextUtils.equals(type, "1")) {
            UserAuth.Ocr_supplier = type;
        }
    }

    public static boolean isBaiduOcr() {
        return TextUtils.equals(UserAuth.Ocr_supplier, "0");
    }

    public static boolean isTencentOcr() {
        return TextUtils.equals(UserAuth.Ocr_supplier, "1");
    }

    /**
     * Auth_type only ever holds "0", "1" or "2", so exactly one of the three isXxxAuth checks
     * returns true.
     */
    public static boolean isBaiduAuth() {
        return TextUtils.equals(UserAuth.Auth_type, "0");
    }

    public static boolean isTencentAuth() {
        return TextUtils.equals(UserAuth.Auth_type, "1");
    }

    public static boolean isFaceIDAuth() {
        return TextUtils.equals(UserAuth.Auth_type, "2");
    }

    /**
     * The fixed setters below write the code directly, with no validation.
     */
    public static void setAuthTypeBaidu() {
        UserAuth.Auth_type = "0";
    }

    public static void setAuthTypeTencent() {
        UserAuth.Auth_type = "1";
    }

    public static void setAuthTypeFaceID() {
        UserAuth.Auth_type = "2";
    }

    /**
     * Cached network implementation, filled either by setNetwork or lazily by getNetwork.
     */
    private static UserAuthNetworkInterface ocrNetwork;

    /**
     * Passing null clears the cache, so the next getNetwork call tries reflection again.
     */
    public static void setNetwork(UserAuthNetworkInterface ocrNetwork) {
        UserAuth.ocrNetwork = ocrNetwork;
    }

    /**
     * 获取用户认证网络请求类
     * <p>
     * 若没有调用setNetwork设置，默认通过反射创建com.zendalia.qhzc.network.UserAuthNetworkImpl
     */
    public static UserAuthNetworkInterface getNetwork() {
        // Reflection runs only while nothing is cached. After a success, every later call returns
        // the same instance.
        if (ocrNetwork == null) {
            try {
                // newInstance needs the named class to have an accessible no-argument constructor.
                ocrNetwork = (UserAuthNetworkInterface) Class.forName("com.zendalia.qhzc.network.UserAuthNetworkImpl").newInstance();
            } catch (Exception e) {
                // On any failure, such as the class being absent, the trace is printed and null is
                // returned. The next call tries again.
                e.printStackTrace();
            }
        }
        return ocrNetwork;
    }

    /**
     * 获取用户认证状态步骤
     *
     * @param requestCode 请求码
     * @param action1     回调，若未成功返回null(认证步骤请参考类{@link UserAuthStepEnum})
     */
    public static void getStep(@NonNull final Activity activity, int requestCode, @NonNull final Action1<UserAuthStepBean> action1) {
        // The step lookups in this class go through UserAuthHelper.getNetwork(), not through this
        // class's getNetwork.
        UserAuthHelper.getNetwork().queryUserInfoProfile(activity, requestCode, new ResultCallback<SelfMessageModel.ModelBean>() {

            @Override
            public void onSuccess(SelfMessageModel.ModelBean model) {
                getStep(activity, requestCode, model, action1);
            }

            @Override
            public void onFailure(String error, String msg) {
                // On failure the server message is toasted and the callback receives null, so
                // every caller of getStep must handle a null bean.
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                action1.call(null);
            }
        });
    }

    /**
     * 获取用户认证状态步骤
     * <p>
     * 详见getStep
     *
     * @param model 传入本地数据，避免每次从网络获取
     */
    public static void getStep(@NonNull final Activity activity, int requestCode, @NonNull SelfMessageModel.ModelBean model, @NonNull final Action1<UserAuthStepBean> action1) {
        // A null model gives a null callback even though the parameter is marked @NonNull.
        if (model == null) {
            action1.call(null);
            return;
        }
        SelfMessageModel.ModelBean.DrivingLicenseInfo drivingLicenseInfo = model.getDrivingLicenseInfo();
        // A licence counts only when its status is exactly "01". A missing info object counts as
        // no licence.
        final boolean hasDrivingLicense = drivingLicenseInfo != null && "01".equals(model.getDrivingLicenseInfo().getLicenseStatus());
        //紧急联系人 (驾驶证之外的填写项)
        final boolean filledContract = !TextUtils.isEmpty(model.emergencyPeople) && !TextUtils.isEmpty(model.emergencyPhone);
        //是否完成了人脸识别
        final boolean hasFaceDetach = "01".equals(model.getFaceDetachStatus());
        final CertificationStatusEnum statusEnum = CertificationStatusEnum.parseOf(model.getAuthed());
        final IdcardTypeEnum typeEnum = IdcardTypeEnum.parseOf(model.getCardType());
        // The bean is built from profile fields before branching, so every path reports the same
        // card and contact data and differs only in the step set on it.
        final UserAuthStepBean stepBean = new UserAuthStepBean(
                model.getCardType(),
                model.getName(),
                model.getCardNo(),
                model.emergencyPeople,
                model.emergencyPhone);
        //仅调试用
        if (DEBUG) {
            stepBean.setStepWithEnum(UserAuthStepEnum.UNAUTHORIZED);
            action1.call(stepBean);
            return;
        }
        if (statusEnum == CertificationStatusEnum.AUTHENTICATED) {
            queryCardPicIsFull(activity, requestCode, stepBean, hasDrivingLicense, action1);
        } else if (statusEnum == CertificationStatusEnum.UNAUTHORIZED || statusEnum == CertificationStatusEnum.AUTHENTICATING) {
            // Example: status AUTHENTICATING with card type HK gives REVIEW. A mainland (CN) card
            // that is AUTHENTICATING falls through to the face check, the same as UNAUTHORIZED.
            if (statusEnum == CertificationStatusEnum.AUTHENTICATING && typeEnum != IdcardTypeEnum.CN) { //非大陆身份证
                stepBean.setStepWithEnum(UserAuthStepEnum.REVIEW);
                action1.call(stepBean);
            } else {
                // With no face status "01" the step is UNAUTHORIZED. Once face detection is done,
                // riskControl chooses between BLACK_LIST and DRIVER_CARD.
                if (!hasFaceDetach) {
                    stepBean.setStepWithEnum(UserAuthStepEnum.UNAUTHORIZED);
                    action1.call(stepBean);
                } else {
                    riskControl(activity, requestCode, stepBean, filledContract, action1);
                }
            }
        } else if (statusEnum == CertificationStatusEnum.FAILURE) {
            // FAILURE splits on the face status: without face detection it stays FAILURE, and with
            // it it becomes FAILURE_AUTONYM.
            if (!hasFaceDetach) {
                stepBean.setStepWithEnum(UserAuthStepEnum.FAILURE);
                action1.call(stepBean);
            } else {
                stepBean.setStepWithEnum(UserAuthStepEnum.FAILURE_AUTONYM);
                action1.call(stepBean);
            }
        } else {
            // Any backend status not matched above is shown as REVIEW.
            stepBean.setStepWithEnum(UserAuthStepEnum.REVIEW);
            action1.call(stepBean);
        }
    }

    /**
     * Runs only for already authenticated users. It asks the server about ID card and licence
     * completeness and expiry, writes one step into the shared bean and then invokes the callback.
     */
    private static void queryCardPicIsFull(@NonNull final Activity activity, int requestCode, @NonNull final UserAuthStepBean bean, final boolean hasDrivingLicense, @NonNull final Action1<UserAuthStepBean> action1) {
        UserAuthHelper.getNetwork().missingOrOverdue(activity, requestCode, new ResultCallback<CheckIdentityInfoFullResp>() {
            @Override
            public void onSuccess(CheckIdentityInfoFullResp bizData) {

                // Both completeness flags come from the server response. hasDrivingLicense comes
                // from the local profile's licence status.
                boolean driverCardIsFull = bizData.drivercardFull();
                boolean idCardIsFull = bizData.idcardFull();

                // The order of checks sets priority. A full pass needs both documents complete and
                // a licence with status "01". After that come a missing or expired ID card, then
                // an ID card about to expire, then a missing licence or one without that status.
                // The first four branches each return after a single callback.
                if (driverCardIsFull && idCardIsFull && hasDrivingLicense) {
                    bean.setStepWithEnum(UserAuthStepEnum.AUTHENTICATED);
                    action1.call(bean);
                    return;
                } else if (bizData.completeIdcard()) {
                    bean.setStepWithEnum(UserAuthStepEnum.IDCARD_MIS_DUE);
                    action1.call(bean);
                    return;
                } else if (bizData.idcardWillExpire()) {
                    bean.setStepWithEnum(UserAuthStepEnum.IDCARD_WILL_EXPIRE);
                    action1.call(bean);
                    return;
                } else if (bizData.completeDriverCard() || !hasDrivingLicense) {
                    bean.setStepWithEnum(UserAuthStepEnum.DRIVER_MIS_DUE);
                    action1.call(bean);
                    return;
                }
                // Reached only when both documents are complete and the licence status is "01" but
                // driverWillExpire reports true.
                if (bizData.driverWillExpire()) {
                    bean.setStepWithEnum(UserAuthStepEnum.DRIVER_WILL_EXPIRE);
                    action1.call(bean);
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                // The toast needs a context; the null callback is sent either way.
                if (activity != null) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
                action1.call(null);
            }
        });
    }


    /**
     * The server answers with a Boolean, where true means blacklisted. Otherwise the user is sent
     * on to the driving-licence step (DRIVER_CARD).
     */
    private static void riskControl(@NonNull final Activity activity, int requestCode, @NonNull final UserAuthStepBean bean, final boolean filledContract, @NonNull final Action1<UserAuthStepBean> action1) {
        UserAuthHelper.getNetwork().riskControl(activity, requestCode, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBlackList) {
                if (isBlackList) {
                    bean.setStepWithEnum(UserAuthStepEnum.BLACK_LIST);
                    action1.call(bean);
                } else {
                    bean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    action1.call(bean);
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                if (activity != null) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
                action1.call(null);
            }
        });
    }

    /**
     * 判断前台身份认证步骤
     * <p>
     * 若该步骤为{@link UserAuthStepEnum#AUTHENTICATED}、{@link UserAuthStepEnum#IDCARD_WILL_EXPIRE}、{@link UserAuthStepEnum#DRIVER_WILL_EXPIRE}
     * 返回true，否则交由{@link UserAuth#handleAuthStepForHomePage}处理
     *
     * @param activity    页面环境
     * @param requestCode 请求码
     * @return 是否允许执行下一步操作
     */
    public static boolean handleAuthStepWithDialog(@NonNull final Context activity, int requestCode, @NonNull final UserAuthStepBean bean) {
        // A null bean returns false with no UI.
        if (bean == null)
            return false;
        UserAuthStepEnum authStepEnum = bean.getStepWithEnum();
        // Near-expiry steps let the caller proceed here without any prompt, whereas
        // handleAuthStepForHomePage would prompt for them.
        if (authStepEnum == UserAuthStepEnum.AUTHENTICATED
                || authStepEnum == UserAuthStepEnum.IDCARD_WILL_EXPIRE
                || authStepEnum == UserAuthStepEnum.DRIVER_WILL_EXPIRE) {
            return true;
        } else {
            // Delegated steps always end in false, because handleAuthStepForHomePage returns true
            // only for AUTHENTICATED, which was already handled above.
            return handleAuthStepForHomePage(activity, requestCode, bean);
        }
    }

    /**
     * 处理认证步骤，未完成认证时弹窗提示，点击立即完善后跳转对应认证页面
     */
    public static boolean handleAuthStepForHomePage(@NonNull final Context activity, int requestCode, @NonNull final UserAuthStepBean bean) {
        if (bean == null)
            return false;
        UserAuthStepEnum authStepEnum = bean.getStepWithEnum();

        if (authStepEnum == UserAuthStepEnum.AUTHENTICATED) {//已认证 返回TRUE
            return true;
        }

        // Without a context no dialog can be shown, so a non-authenticated step simply returns
        // false.
        if (null == activity) {
            return false;
        }

        if (authStepEnum == UserAuthStepEnum.BLACK_LIST) {//黑名单 不能放行 弹窗提示
            // The blacklist dialog has a single confirm button with no listener, so confirming
            // only closes it.
            new AlertDialog(activity).buildRight().setMessage(UserAuthStepEnum.BLACK_LIST.getInfo())
                    .setPositiveButton("确认", null)
                    .show();
            return false;
        } else if (authStepEnum == UserAuthStepEnum.REVIEW
                || authStepEnum == UserAuthStepEnum.FAILURE
                || authStepEnum == UserAuthStepEnum.FAILURE_AUTONYM) {
            //审核中‘审核失败’
            ResultActivity.start(activity, null);
        } else {
            // Each listed step gets a two-button prompt. Any step not listed here shows nothing
            // and still returns false.
            switch (authStepEnum) {
                case UNAUTHORIZED://未认证
                case IDCARD_WILL_EXPIRE://身份证快过期
                case DRIVER_WILL_EXPIRE://驾驶证快过期
                case IDCARD_MIS_DUE://身份证过期/丢失
                case EMERGENCY://紧急联系人
                case DRIVER_CARD://驾驶证
                case DRIVER_MIS_DUE://驾驶证过期/丢失
                    new AlertDialog(activity).build()
                            .setMessage(authStepEnum.getInfo())
                            .setNegativeButton("暂不完善", v -> {
                                // Declining only records a statistics event with an empty
                                // parameter map.
                                Statistics.INSTANCE.appExperienceEvent(activity, "No_real_certification", new HashMap<>());
                            })
                            .setPositiveButton("立即完善", v -> {
                                Statistics.INSTANCE.appExperienceEvent(activity, "Real_certification_now", new HashMap<>());
                                // Confirming first runs the attempt-limit and liveness-method
                                // requests, then opens the screen that fits the step.
                                isServiceReviewAndauthLimit(activity, requestCode, bean, data -> {
                                    // Null means a request failed, and isServiceReviewAndauthLimit
                                    // has already toasted the message, so nothing more is done
                                    // here.
                                    if (data == null) {

                                    } else {
                                        // Restrictions are set when the server reported the
                                        // attempt limit. Only a dialog is shown and no screen is
                                        // opened.
                                        if (data.isRestrictions()) {
                                            if (activity == null) {
                                                return;
                                            }
                                            new AlertDialog(activity)
                                                    .build()
                                                    .setMessage(activity.getString(R.string.auth_hint_count_limit))
                                                    .setPositiveButton("确认", null)
                                                    .show();
                                        } else {
                                            // On success, data is the same bean object that was
                                            // passed in, now carrying the restriction flag and the
                                            // liveness method.
                                            switch (data.getStepWithEnum()) {
                                                case UNAUTHORIZED://未认证
                                                case IDCARD_WILL_EXPIRE://身份证快过期
                                                case DRIVER_WILL_EXPIRE://驾驶证快过期
                                                case IDCARD_MIS_DUE://身份证过期/丢失
                                                case EMERGENCY://紧急联系人
                                                case DRIVER_CARD://驾驶证
                                                case DRIVER_MIS_DUE://驾驶证过期/丢失
                                                case FAILURE://审核失败
                                                case FAILURE_AUTONYM://审核失败（只返回驾照）
                                                    // HK, TW and FOREIGNER card types open the other-ID
                                                    // screen without the bean. Every other type opens
                                                    // AuthInfoActivity with the updated bean.
                                                    switch (bean.getIdcardTypeWithEnum()) {
                                                        case HK:
                                                        case TW:
                                                        case FOREIGNER:
                                                            activity.startActivity(new Intent(activity, OtherIdAuthenticationActivity.class));
                                                            break;
                                                        default:
                                                            AuthInfoActivity.start(activity, data);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                });
                            })
                            .show();
            }
        }
        // Every step other than AUTHENTICATED returns false. Any navigation happens as a side
        // effect, and some of it only later in callbacks.
        return false;
    }

    /**
     * 判断前台身份认证步骤
     * <p>
     * 若该步骤为{@link UserAuthStepEnum#AUTHENTICATED}返回true
     * <p>
     * 否则根据前台步骤弹窗提示或跳转对应Activity
     *
     * @param activity    页面环境
     * @param requestCode 请求码
     * @return 是否允许执行下一步操作
     */
    public static boolean handleAuthStep(@NonNull final Context activity, int requestCode, @NonNull final UserAuthStepBean authStepBean) {
        // Same handling, with no completion callback.
        return handleAuthStep(activity, requestCode, authStepBean, null);
    }

    /**
     * The callback's first argument is true only for AUTHENTICATED and mirrors the return value.
     * Every call in this method passes false as the second argument.
     */
    public static boolean handleAuthStep(@NonNull final Context activity, int requestCode, @NonNull final UserAuthStepBean authStepBean, Action2<Boolean, Boolean> callback) {
        if (authStepBean == null || activity == null) {
            if (null != callback) {
                callback.call(false, false);
            }
            return false;
        }

        UserAuthStepEnum authStepEnum = authStepBean.getStepWithEnum();

        if (authStepEnum == UserAuthStepEnum.AUTHENTICATED) {//已认证 返回TRUE
            if (null != callback) {
                callback.call(true, false);
            }
            return true;
        }

        // For a blacklisted user the callback fires only when the dialog's button is clicked, not
        // when this method returns.
        if (authStepEnum == UserAuthStepEnum.BLACK_LIST) {//黑名单 不能放行 弹窗提示
            DialogUtil.showSingleBtnNotCancelled(activity, UserAuthStepEnum.BLACK_LIST.getInfo(), "确认", (dialog, view) -> {
                if (null != callback) {
                    callback.call(false, false);
                }
            });
            return false;
        } else if (authStepEnum == UserAuthStepEnum.REVIEW
                || authStepEnum == UserAuthStepEnum.FAILURE
                || authStepEnum == UserAuthStepEnum.FAILURE_AUTONYM) {
            //审核中‘审核失败’
            ResultActivity.start(activity, null);
            // Review and failure steps report false right after starting the result screen.
            if (null != callback) {
                callback.call(false, false);
            }
        } else {
            // Unlike handleAuthStepForHomePage, there is no confirmation prompt: listed steps go
            // straight to the server requests.
            switch (authStepEnum) {
                case UNAUTHORIZED://未认证
                case IDCARD_WILL_EXPIRE://身份证快过期
                case DRIVER_WILL_EXPIRE://驾驶证快过期
                case IDCARD_MIS_DUE://身份证过期/丢失
                case EMERGENCY://紧急联系人
                case DRIVER_CARD://驾驶证
                case DRIVER_MIS_DUE://驾驶证过期/丢失
                    // The requests complete asynchronously, so this method returns false before
                    // the callback for these steps fires.
                    isServiceReviewAndauthLimit(activity, requestCode, authStepBean, data -> {
                        try {
                            if (data == null || activity == null) {
                                if (null != callback) {
                                    callback.call(false, false);
                                }
                                return;
                            }
                            if (data.isRestrictions()) {
                                // With the attempt limit reached, the callback waits for the
                                // dialog button click.
                                DialogUtil.showSingleBtnNotCancelled(activity, activity.getString(R.string.auth_hint_count_limit), "确认", new CustomDialog.OnBtnCLickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog, View v) {
                                        if (null != callback) {
                                            callback.call(false, false);
                                        }
                                    }
                                });
                            } else {
                                switch (data.getStepWithEnum()) {
                                    case UNAUTHORIZED://未认证
                                    case IDCARD_WILL_EXPIRE://身份证快过期
                                    case DRIVER_WILL_EXPIRE://驾驶证快过期
                                    case IDCARD_MIS_DUE://身份证过期/丢失
                                    case EMERGENCY://紧急联系人
                                    case DRIVER_CARD://驾驶证
                                    case DRIVER_MIS_DUE://驾驶证过期/丢失
                                    case FAILURE://审核失败
                                    case FAILURE_AUTONYM://审核失败（只返回驾照）
                                        switch (authStepBean.getIdcardTypeWithEnum()) {
                                            case HK:
                                            case TW:
                                            case FOREIGNER:
                                                activity.startActivity(new Intent(activity, OtherIdAuthenticationActivity.class));
                                                break;
                                            default:
                                                AuthInfoActivity.start(activity, data);
                                        }

                                        // After opening an authentication screen the callback
                                        // still reports false, because the user has not been
                                        // verified yet.
                                        if (null != callback) {
                                            callback.call(false, false);
                                        }
                                        break;
                                    default:
                                        if (null != callback) {
                                            callback.call(false, false);
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    break;
                // Steps not listed get an immediate false callback with no UI.
                default:
                    if (null != callback) {
                        callback.call(false, false);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 身份认证业务
     * <pre>
     *
     *     若已认证，回调true
     *     若未认证，弹窗提示并根据情况进入认证流程，回调是否允许执行下一步操作
     *
     * </pre>
     * {@link #handleAuth(Activity, int, Action0)}
     * <p>
     * 可在回调中执行下一步操作，等价于{@link #getStep(Activity, int, Action1)} 然后{@link #handleAuthStepWithDialog(Context, int, UserAuthStepBean)}
     */
    public static void handleAuth(@NonNull final Activity activity, int requestCode, @NonNull final Action1<Boolean> action1) {
        // action1 receives true only when handleAuthStepWithDialog allows proceeding
        // (authenticated or near expiry), and false when the fetch fails or the step blocks.
        getStep(activity, requestCode, new Action1<UserAuthStepBean>() {
            @Override
            public void call(UserAuthStepBean bean) {
                if (bean == null) {
                    action1.call(false);
                    return;
                }
                boolean isIntercept = handleAuthStepWithDialog(activity, requestCode, bean);
                action1.call(isIntercept);
            }
        });
    }

    /**
     * action0 runs when the step fetch fails and gets a null bean, or when the step allows
     * proceeding. For blocking steps it is not called and only the dialogs or screens appear.
     */
    public static void handleAuth(@NonNull final Activity activity, int requestCode, @NonNull final Action0 action0) {
        getStep(activity, requestCode, new Action1<UserAuthStepBean>() {
            @Override
            public void call(UserAuthStepBean bean) {
                if (bean == null) {
                    action0.call();
                    return;
                }
                boolean isIntercept = handleAuthStepWithDialog(activity, requestCode, bean);
                if (isIntercept) {
                    action0.call();
                    return;
                }
            }
        });
    }


    /**
     * 根据步骤处理重新认证
     * <p>
     * 通过action回调是否进入认证流程
     */
    public static void handleAuthStepWithReAuth(@NonNull final Activity activity, int requestCode, @NonNull final UserAuthStepBean authStepBean, @NonNull Action1<Boolean> action) {
        // A null bean returns without calling action.
        if (authStepBean == null)
            return;
        UserAuthStepEnum authStepEnum = authStepBean.getStepWithEnum();

        // Users who are already verified, including those with a document near expiry, are not
        // sent through re-authentication. For all three steps the AUTHENTICATED info text is
        // shown.
        if (authStepEnum == UserAuthStepEnum.AUTHENTICATED
                || authStepEnum == UserAuthStepEnum.IDCARD_WILL_EXPIRE
                || authStepEnum == UserAuthStepEnum.DRIVER_WILL_EXPIRE) {//已认证、身份证快过期、驾驶证快过期 弹窗提示
            new AlertDialog(activity).buildRight().setMessage(UserAuthStepEnum.AUTHENTICATED.getInfo())
                    .setPositiveButton("确认", null)
                    .show();
            action.call(false);
            return;
        }

        // The callback fires before the context check, so the caller is told false even when no
        // dialog can be shown.
        if (authStepEnum == UserAuthStepEnum.BLACK_LIST) {//黑名单 不能放行 弹窗提示
            action.call(false);
            if (null == activity) {
                return;
            }
            new AlertDialog(activity).buildRight().setMessage(UserAuthStepEnum.BLACK_LIST.getInfo())
                    .setPositiveButton("确认", null)
                    .show();
            return;
        } else if (authStepEnum == UserAuthStepEnum.REVIEW) {//审核中
            action.call(false);
            ResultActivity.start(activity, null);
            return;
        }

        //认证次数限制判断
        isServiceReviewAndauthLimit(activity, requestCode, authStepBean, data -> {
            if (data == null) {
                action.call(false);
                return;
            }
            if (data.isRestrictions()) {
                action.call(false);
                if (null == activity) {
                    return;
                }
                new AlertDialog(activity).build().setMessage(activity.getString(R.string.auth_hint_count_limit))
                        .setPositiveButton("确认", null)
                        .show();
                return;
            }

            // true is reported before navigation starts, and it is still reported if the step
            // matches none of the cases below.
            action.call(true);
            switch (data.getStepWithEnum()) {
                case UNAUTHORIZED://未认证
                case IDCARD_WILL_EXPIRE://身份证快过期
                case DRIVER_WILL_EXPIRE://驾驶证快过期
                case IDCARD_MIS_DUE://身份证过期/丢失
                case EMERGENCY://紧急联系人
                case DRIVER_CARD://驾驶证
                case DRIVER_MIS_DUE://驾驶证过期/丢失
                case FAILURE://审核失败
                case FAILURE_AUTONYM://审核失败（只返回驾照）
                    switch (authStepBean.getIdcardTypeWithEnum()) {
                        case HK:
                        case TW:
                        case FOREIGNER:
                            activity.startActivity(new Intent(activity, OtherIdAuthenticationActivity.class));
                            break;
                        default:
                            AuthInfoActivity.start(activity, data);
                    }
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Shows a loading dialog and calls certifyIdentityControl. On success it clears the
     * restriction flag, calls isServiceReview and stores the liveness method on the bean. The
     * loading dialog is dismissed on each of the three completion paths. The callback receives
     * either the same bean instance or null.
     */
    private static void isServiceReviewAndauthLimit(@NonNull final Context context, int requestCode, @NonNull final UserAuthStepBean stepBean, @NonNull final Action1<UserAuthStepBean> action1) {
        ShowDialogUtil.showDialog(context);
        UserAuthHelper.getNetwork().certifyIdentityControl(context, requestCode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String bizData) {
                if (stepBean != null) {
                    // The flag is reset because a reused bean may still carry true from an earlier
                    // limited attempt.
                    stepBean.setRestrictions(false);
                }
                UserAuthHelper.getNetwork().isServiceReview(context, new ResultCallback<QueryIdentifyMethodResp>() {
                    @Override
                    public void onSuccess(QueryIdentifyMethodResp model) {
                        ShowDialogUtil.dismiss();
                        if (stepBean != null) {
                            stepBean.setLivenessMethod(model);
                        }
                        action1.call(stepBean);
                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        ShowDialogUtil.dismiss();
                        // The callback runs before the toast, so handlers see null before the
                        // message appears.
                        action1.call(null);
                        if (context != null)
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(String error, String msg) {
                ShowDialogUtil.dismiss();
                // This error code is treated as the attempt limit: the bean is passed on with
                // restrictions set to true and no toast is shown. If there is no bean, the code
                // falls through to the toast and a null callback.
                if ("UM|554019".equals(error)) {
                    if (stepBean != null) {
                        stepBean.setRestrictions(true);
                        action1.call(stepBean);
                        return;
                    }
                }
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
                action1.call(null);
            }
        });
    }


    /**
     * 实名
     */
    public static boolean realName(@NonNull final SelfMessageModel.ModelBean model) {
        // Either condition is enough. Example: status AUTHENTICATING with face status "01" returns
        // true.
        final boolean hasRealNameByFace = "01".equals(model.getFaceDetachStatus());
        final CertificationStatusEnum statusEnum = CertificationStatusEnum.parseOf(model.getAuthed());
        return hasRealNameByFace || statusEnum == CertificationStatusEnum.AUTHENTICATED;
    }

    /**
     * 获取驾驶证信息
     */
    public static DrivingLicenseBean getDrivingLicenseBean(@NonNull final SelfMessageModel.ModelBean model) {
        final SelfMessageModel.ModelBean.DrivingLicenseInfo drivingLicenseInfo = model.getDrivingLicenseInfo();
        final DrivingLicenseBean drivingLicense = new DrivingLicenseBean();
        // With no info object, name and ID number are set to "" and the other fields keep
        // DrivingLicenseBean's defaults. With an info object but an empty customer name, only name
        // and ID are copied. Otherwise every field is copied.
        if (drivingLicenseInfo == null || TextUtils.isEmpty(drivingLicenseInfo.getCustName())) {
            if (drivingLicenseInfo != null) {
                drivingLicense.setName(drivingLicenseInfo.getCustName());
                drivingLicense.setIdNumber(drivingLicenseInfo.getIdNo());
            } else {
                drivingLicense.setName("");
                drivingLicense.setIdNumber("");
            }
        } else {
            drivingLicense.setName(drivingLicenseInfo.getCustName());
            drivingLicense.setIdNumber(drivingLicenseInfo.getIdNo());
            drivingLicense.setBirthday(drivingLicenseInfo.getBirthday());
            // Sex "1" maps to female. Any other value, including null, maps to male.
            drivingLicense.setGender("1".equals(drivingLicenseInfo.getSex()) ? "女" : "男");
            drivingLicense.setFristSignDate(drivingLicenseInfo.getFirstLicenseDate());
            drivingLicense.setExpiryDate(drivingLicenseInfo.getEndDate());
            drivingLicense.setAddress(drivingLicenseInfo.getAddress());
            // Validity and nationality turn null into "", while the expiry date field gets the raw
            // end date, which may be null.
            drivingLicense.setValidity(drivingLicenseInfo.getEndDate() == null ? "" : drivingLicenseInfo.getEndDate());
            drivingLicense.setNationality(drivingLicenseInfo.getNation() == null ? "" : drivingLicenseInfo.getNation());
            drivingLicense.setVehicle(drivingLicenseInfo.getPermitCar());
            drivingLicense.setArchivesId(drivingLicenseInfo.getArchivesId());
        }

        return drivingLicense;
    }

    public static void initBioAssay(Context context) {
        // Both Baidu OCR and Baidu face SDKs are initialised whatever vendor codes are configured.
        BaiduOcrNetwork.init(context);
        BaiduFaceUtils.init(context);
    }
}
