/*
 * Shows and edits the signed-in user's profile: avatar, masked phone, email, education,
 * profession, enterprise, verification step and WeChat binding. A refresh in loadDictionaries
 * starts three requests at once: the profile, the WeChat binding and the profession and education
 * lists. The lists are kept in fields so the pickers can open later. Edits go out through
 * updateUserExtInfo or child screens whose results come back in onActivityResult. A new avatar
 * passes through scale, compress, upload, URL lookup and head-image update, then a
 * REFRESH_UI_USER_CENTER event reaches this screen's own listener, which refreshes everything
 * again.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.bean.UploadHeadImgModel;
import com.zendalia.qhzc.bean.ViewImageModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.model.UploadHeadImgReq;
import com.zendalia.qhzc.model.ViewImagerReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.EnterpriseActivity;
import com.zendalia.qhzc.ui.activity.OccupationActivity;
import com.zendalia.qhzc.ui.invoice.AddressListActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SPUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.ui.EmergencyActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryAppLoginAuthResp;
import qhzc.zendalia.com.model.QueryMulitDicListReq;
import qhzc.zendalia.com.model.QueryMulitDicListResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.UnboundAppLoginAuthResp;
import qhzc.zendalia.com.model.UpdateUserExtInfoReq;
import qhzc.zendalia.com.model.UpdateUserExtInfoResp;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.DialogUtils;
import app.util.ImageUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.EducationWheelDialog;

import rx.functions.Action1;

/**
 * Description: 个人信息
 *
 */
public class UserInformationActivity extends BaseActivity {


    /**
     * Request codes that onActivityResult switches on to tell apart results from the camera, the
     * album and the phone, mail, occupation and enterprise screens.
     */
    private static final int REQUEST_CODE_AUTH = 101;
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_ALBUM = 103;

    private static final int REQUEST_CODE_PHONE = 104;
    private static final int REQUEST_CODE_MAIL = 105;
    private static final int REQUEST_CODE_OCCUPATION = 106;
    private static final int REQUEST_CODE_ENTERPRISE = 107;

    /**
     * Views are looked up in initView, so they can be used only after initView has run.
     */
    private CircleImageView iconView;
    TextView nameView, phoneView, emailView, authStatusView, contactView, educationView, occupationView,
            enterpriseView,
            wxNameView,
            bindTimeView;
    RelativeLayout enterpriseLayout;

    /**
     * Latest verification step, from the profile dispatch or a registry event; null means it is
     * not yet known, and onAuthClick then asks UserAuthHelper to check it.
     */
    private UserAuthStepBean authStep;
    private MainThreadListener refreshListener;
    /**
     * Profile from the last successful queryProfile; it stays null until that reply arrives, and
     * listener events and result handlers patch it in place.
     */
    SelfMessageModel.ModelBean userInfo;
    private LinearLayout wxLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDictionaries();
    }

    /**
     * 查询微信授权信息接口
     */
    private void loadWxBindInfo() {
        // Empty request body: the WeChat binding is looked up for the current session, not by a
        // passed id.
        OutMessage<Empty> outMessage = new OutMessage<>();
        subscriptions.add(
                Network.getBNApi().queryAppLoginAuthInfo(outMessage).
                        compose(new ResponseTransformer(this, 111).transformer())
                        .subscribe(new ProgressSubscriber<QueryAppLoginAuthResp>(this, true) {
                            @Override
                            public void _onNext(QueryAppLoginAuthResp queryAppLoginAuthResp) {
                                showLoginAuthInfo(queryAppLoginAuthResp);
                            }
                            
                            // The binding row shows only when a bind time is present; with no
                            // response or an empty bind time it is hidden, so an unbinding
                            // followed by a refresh hides it again.
                            private void showLoginAuthInfo(QueryAppLoginAuthResp resp) {
                                if(resp != null && !TextUtils.isEmpty(resp.getBindTime())){
                                    wxLayout.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(resp.getNickName())) {
                                        wxNameView.setText(resp.getNickName());
                                    }
                                    if (!TextUtils.isEmpty(resp.getBindTime())) {
                                        bindTimeView.setText(resp.getBindTime());
                                    }
                                }else{
                                    wxLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void _onError(String code, String message) {
                                showToast(message);
                            }
                        }));
    }

    /**
     * Full refresh: the profile and WeChat binding reloads start before the dictionary request,
     * and the three replies may arrive in any order.
     */
    private void loadDictionaries() {
        loadSelfMessage();
        loadWxBindInfo();
        QueryMulitDicListReq req = new QueryMulitDicListReq();
        // One comma-separated request fetches both dictionaries; applyDictionaries relies on the
        // reply listing them in this order.
        req.setDicTypeList("profession,education");
        subscriptions.add(Network.getBNApi().queryMulitDicList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryMulitDicListResp>(this, false) {
                    @Override
                    public void _onNext(QueryMulitDicListResp response) {
                        applyDictionaries(response);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void loadSelfMessage() {
        SelfMessageReq req = new SelfMessageReq();
        // The profile is asked for with the login ticket as umNo.
        req.umNo = LoginUtils.getLoginTicket(this);
        subscriptions.add(Network.getBNApi().queryProfile(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(SelfMessageModel.ModelBean response) {
                        applySelfMessage(response);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Keeps the profile for later handlers before filling the views.
     */
    private void applySelfMessage(SelfMessageModel.ModelBean response) {
        userInfo = response;
        showSelfMessage(response);
    }

    /**
     * Dictionary lists are null until the reply arrives; the pickers check for this and show a
     * "try later" toast until then.
     */
    List<QueryMulitDicListResp.ConfigDictListBean.EducationBean> educationList;
    List<QueryMulitDicListResp.ConfigDictListBean.ProfessionBean> professionList;

    /**
     * Built once on first use and reused, so later dictionary reloads do not change its items.
     */
    EducationWheelDialog educationDialog;

    private void applyDictionaries(QueryMulitDicListResp response) {
        List<QueryMulitDicListResp.ConfigDictListBean> config = response.getConfigDictList();
        // Read only when exactly two configs come back: index 0 is taken as profession and index 1
        // as education. Any other count leaves the previous lists in place.
        if (config != null && config.size() == 2) {
            int i = 0;
            QueryMulitDicListResp.ConfigDictListBean professionConfig = config.get(i++);
            professionList = professionConfig.getProfession();
            QueryMulitDicListResp.ConfigDictListBean educationConfig = config.get(i++);
            educationList = educationConfig.getEducation();
        }
    }


    /**
     * Unmasked number, kept for the change-phone screen; the view shows only the masked form.
     */
    private String phoneNumber;

    /**
     * 初始化个人信息
     */

    private void showSelfMessage(SelfMessageModel.ModelBean response) {
        Intent intent = getIntent();
        // A non-empty new_number extra on the launching intent wins over the profile phone. If
        // neither has a value, phoneNumber keeps its earlier value, which is null the first time.
        if (intent.getStringExtra("new_number") != null && !intent.getStringExtra("new_number").equals("")) {
            phoneNumber = intent.getStringExtra("new_number");
        } else {
            if (!TextUtils.isEmpty(response.getPhone())) {
                phoneNumber = response.getPhone();
            }
        }
        // The profile fields below are written only when non-empty, so a blank field keeps
        // whatever text the view already shows.
        phoneView.setText(StringUtils.hidePhoneNum(phoneNumber));
        if (!TextUtils.isEmpty(response.getName())) {
            nameView.setText(response.getName());
        }

        if (!TextUtils.isEmpty(response.getEmail())) {
            emailView.setText(response.getEmail());
        }

        if (!TextUtils.isEmpty(response.getProfession())) {
            occupationView.setText(response.getProfession());
        }

        if (!TextUtils.isEmpty(response.getEducation())) {
            educationView.setText(response.getEducation());
        }

        // The enterprise row shows only when an enterprise name exists, which also controls
        // whether its click target can be reached.
        if (!TextUtils.isEmpty(response.getEntName())) {
            enterpriseLayout.setVisibility(View.VISIBLE);
            enterpriseView.setText(response.getEntName());
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }
        // The avatar comes from the URL cached in preferences, not from the profile reply, so it
        // updates only after updateHeadImage stores a new URL.
        Glide.with(this).load(getHeadImageUrl()).error(R.drawable.pub_ic_user).into(iconView);

        // UserAuthHelper works out the current verification step from the profile and hands it
        // back through the callback; a null step leaves the label and authStep as they were.
        UserAuthHelper.dispatchAuthStep(activity, 111, response, new Action1() {
            @Override
            public void call(Object o) {
                applyAuthStep((UserAuthStepBean) o);
            }
            
            private void applyAuthStep(UserAuthStepBean bean) {
                if (bean != null) {
                    authStep = bean;
                    authStatusView.setText(bean.getStepWithEnum().getShortCase());
                }
            }
        });

    }

    private SPUtil spUtil;

    /**
     * 获取头像图片
     */
    private String getHeadImageUrl() {
        // SPUtil is created lazily here and again in handleHeadImageResult, whichever needs it
        // first.
        if (spUtil == null) {
            spUtil = new SPUtil(this);
        }
        return spUtil.getString("user_img_url", null);
    }

    /**
     * readKey of the last avatar uploaded in this activity; the next upload sends it in
     * delReadKeys. It is empty until the first upload succeeds.
     */
    private String oldReadKey;

    @Override
    protected void initListener() {
        // These five rows go through the base class click handling into onViewClick; the rows
        // below use their own lambdas.
        findViewById(R.id.rl_information_auth).setOnClickListener(this);
        findViewById(R.id.rl_information_contact).setOnClickListener(this);
        findViewById(R.id.rl_information_email).setOnClickListener(this);
        findViewById(R.id.rl_information_phone).setOnClickListener(this);
        findViewById(R.id.ll_information_icon).setOnClickListener(this);
        findViewById(R.id.rl_infomation_education).setOnClickListener(
                view -> showEducationPicker(view));
        findViewById(R.id.rl_infomation_occupation).setOnClickListener(
                view -> showOccupationPicker(view)
        );
        findViewById(R.id.rl_infomation_address).setOnClickListener(
                view -> openAddressList(view)
        );
        // enterpriseLayout must already be set, so initView has to run before this method.
        enterpriseLayout.setOnClickListener(view -> openEnterpriseDetail(view));
        findViewById(R.id.rl_wx_auth).setOnClickListener(view -> confirmUnbindWechat(view));
    }

    private void showEducationPicker(View v) {
        // The picker needs the education dictionary; before it has loaded, the user gets a toast
        // and nothing opens.
        if (educationList != null && educationList.size() > 0) {
            if (educationDialog == null) {
                EducationWheelDialog.EducationWheelDialogBuilder builder =
                        new EducationWheelDialog.EducationWheelDialogBuilder(activity);
                List<String> education = collectEducationNames(educationList);
                builder.setItems(education);
                // Default wheel position: index 0 for lists of two or fewer, else index 2; for
                // example, five entries open on the third one.
                int index = education.size() <= 2 ? 0 : 2;
                builder.setDefaultIndex(index);
                builder.setListener((dialog, selectedIndex, selectedText) ->
                        onEducationSelected(dialog, selectedIndex, selectedText));
                educationDialog = builder.create();
            }
            educationDialog.show();
        } else {
            showToast("请稍后操作");
        }
    }

    /**
     * The selected index maps back to educationList to send its dictKey; the label shown is the
     * selected text, set only after the server accepts the change. Any exception, such as an index
     * outside the list, is swallowed and nothing is sent.
     */
    private void onEducationSelected(EducationWheelDialog dialog, int selectedIndex,
                                     String selectedText) {
        try {
            UpdateUserExtInfoReq req = new UpdateUserExtInfoReq();
            req.setEducation(educationList.get(selectedIndex).getDictKey());
            updateUserExtInfo(req, response -> updateEducationView(selectedText, response));
        } catch (Exception e) {
        }
    }

    private void updateEducationView(String selectedText, Object response) {
        educationView.setText(selectedText);
    }

    /**
     * The whole profession list goes to OccupationActivity as a Serializable extra, and the picked
     * position comes back as select_occupation.
     */
    private void showOccupationPicker(View v) {
        if (professionList != null && professionList.size() > 0) {
            Intent intent = new Intent(activity, OccupationActivity.class);
            intent.putExtra("occupatons", (Serializable) professionList);
            startActivityForResult(intent, REQUEST_CODE_OCCUPATION);
        } else {
            showToast("请稍后操作");
        }
    }

    private void openAddressList(View v) {
        startActivity(new Intent(this, AddressListActivity.class));
    }

    private void openEnterpriseDetail(View v) {
        // userInfo is null until the profile loads; the empty catch swallows any exception here,
        // so the screen simply does not open.
        try {
            Intent intent = new Intent(activity, EnterpriseActivity.class);
            intent.putExtra(EnterpriseActivity.EXTRA_ENTERPRISE_NAME, userInfo.getEntName());
            intent.putExtra(EnterpriseActivity.EXTRA_ENTERPRISE_TIME, userInfo.getCheckInEntTime());
            startActivityForResult(intent, REQUEST_CODE_ENTERPRISE);
        } catch (Exception e) {
        }
    }

    /**
     * The unbinding request is sent only from the confirm button; the cancel button has no
     * listener.
     */
    private void confirmUnbindWechat(View v) {
        DialogUtils.showTitledDialog(activity, "解绑提醒", "您要解除当前绑定的微信号吗？","取消", "确认", null, new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog dialog, View v) {
                unbindWechat();
            }
        });
    }

    /**
     * 解绑微信支付分服务
     */
    private void unbindWechat() {
        // Shared by both callbacks, so whichever runs records the result under the key result for
        // the wechatPayScoreUnbind event.
        final HashMap<String, String> params = new HashMap();
        subscriptions.add(Network.getBNApi().unboundAppLoginAuth(new OutMessage<>(new Empty())).
                compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UnboundAppLoginAuthResp>(this, true) {
                    @Override
                    public void _onNext(UnboundAppLoginAuthResp unboundAppLoginAuthResp) {
                        handleUnbindResult(unboundAppLoginAuthResp);
                    }
                    
                    private void handleUnbindResult(UnboundAppLoginAuthResp resp) {
                        // A full refresh follows a successful unbinding, which reloads the binding
                        // and hides the WeChat row.
                        loadDictionaries();
                        showToast("该微信号已经与当前示例出行账号解绑成功。"
                                + "若还存在支付分授权关系，请前往对应的微信号->我的->支付->钱包->支付分->我的服务，去解除对示例出行的授权关系。");
                        params.put("result", "成功");
                        Statistics.INSTANCE.orderEvent(activity, "wechatPayScoreUnbind", params);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        params.put("result", "失败");
                        Statistics.INSTANCE.orderEvent(activity, "wechatPayScoreUnbind", params);
                    }
                }));
    }

    /**
     * Sends a partial profile update; the task is called with null only on success, so each caller
     * updates its label only after the server accepts the change.
     */
    private void updateUserExtInfo(UpdateUserExtInfoReq req, Action1 task) {
        subscriptions.add(Network.getBNApi().updateUserExtInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpdateUserExtInfoResp>(this, true) {
                    @Override
                    public void _onNext(UpdateUserExtInfoResp resp) {
                        handleUpdateResult(resp);
                    }
                    
                    private void handleUpdateResult(UpdateUserExtInfoResp response) {
                        task.call(null);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private List<String> educationNames = new ArrayList<>();

    /**
     * Fills and returns the shared educationNames list, clearing it first so repeat calls do not
     * pile up duplicates.
     */
    private List<String> collectEducationNames(List<QueryMulitDicListResp.ConfigDictListBean.EducationBean> educationList) {
        educationNames.clear();
        for (int i = 0; i < educationList.size(); i++) {
            educationNames.add(educationList.get(i).getDictValue());
        }
        return educationNames;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.user_information));
        nameView = (TextView) findViewById(R.id.tv_information_name);
        phoneView = (TextView) findViewById(R.id.tv_information_phone);
        emailView = (TextView) findViewById(R.id.tv_information_email);
        authStatusView = (TextView) findViewById(R.id.tv_information_auth);
        contactView = (TextView) findViewById(R.id.tv_information_contact);
        educationView = (TextView) findViewById(R.id.tv_information_education);
        occupationView = (TextView) findViewById(R.id.tv_information_occupaion);
        iconView = (CircleImageView) findViewById(R.id.iv_icon);
        enterpriseView = (TextView) findViewById(R.id.tv_information_enterprise);
        enterpriseLayout = (RelativeLayout) findViewById(R.id.rl_enterprise);
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx_autu);
        wxNameView = (TextView) findViewById(R.id.tv_wx_name);
        bindTimeView = (TextView) findViewById(R.id.tv_bing_time);
        // The listener is kept in refreshListener so onDestroy can unregister it; it handles only
        // the five actions in the array at the end.
        ListenerRegistry.getInstance().register(refreshListener = new MainThreadListener() {
            @Override
            public void handleMessage(String action, byte[] dataBytes) {
                // A general refresh clears the known step and label, then reloads profile, binding
                // and dictionaries.
                if ("REFRESH_UI_OCR_STATUS_CHANGE".equals(action) || "REFRESH_UI_USER_CENTER"
                        .equals(action)) {
                    authStep = null;
                    authStatusView.setText("");
                    loadDictionaries();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(action)) {
                    // The payload is a UserAuthStepBean in JSON; it updates the step, the cached
                    // name and card number, and the name view. Any exception, from parsing or from
                    // userInfo not being loaded yet, is printed and the event is dropped.
                    try {
                        String resultStr = new String(dataBytes);
                        Gson gson = new Gson();
                        UserAuthStepBean bean = gson.fromJson(resultStr, UserAuthStepBean.class);
                        if (bean != null) {
                            authStep = bean;
                            userInfo.setName(bean.getName());
                            userInfo.setCardNo(bean.getIdcardNumber());
                            nameView.setText(bean.getName() == null ? "" : bean.getName());
                            authStatusView.setText(bean.getStepWithEnum().getShortCase());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_BLACK_LIST".equals(action)) {
                    // Only the step and its label change here; the cached profile is left as it
                    // is.
                    try {
                        String resultStr = new String(dataBytes);
                        Gson gson = new Gson();
                        UserAuthStepBean bean = gson.fromJson(resultStr, UserAuthStepBean.class);
                        if (bean != null) {
                            authStep = bean;
                            authStatusView.setText(bean.getStepWithEnum().getShortCase());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(action)) {
                    // Stores the new emergency contact in userInfo so the contact row opens
                    // prefilled. A step still at EMERGENCY moves on to DRIVER_CARD without a
                    // reload.
                    try {
                        String resultStr = new String(dataBytes);
                        Gson gson = new Gson();
                        EmergencyBean bean = gson.fromJson(resultStr, EmergencyBean.class);
                        userInfo.emergencyPeople = bean.getEmergencyPeolpe();
                        userInfo.emergencyPhone = bean.getEmergencyPhone();
                        if (authStep != null &&
                                authStep.getStepWithEnum() == UserAuthStepEnum.EMERGENCY) {
                            authStep.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new String[]{"REFRESH_UI_OCR_STATUS_CHANGE", "REFRESH_UI_USER_CENTER",
                "AREFRESH_UI_AUTH_BLACK_LIST", "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"});
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_information_auth://认证管理
                onAuthClick();
                Statistics.INSTANCE.userCenterEvent(activity, "auth_manage");
                break;
            // The current unmasked number is passed so the next screen can show it; the new one
            // comes back in onActivityResult.
            case R.id.rl_information_phone://修改手机号
                Intent intent = new Intent(UserInformationActivity.this, ChangeBindPhoneActivity.class);
                intent.putExtra("old_number", phoneNumber);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.rl_information_email:
                Intent intent2 = new Intent(UserInformationActivity.this,
                        MailActivity.class);
                // An empty string stands in for the email when the profile has not loaded.
                String mail = userInfo == null ? "" : userInfo.getEmail();
                intent2.putExtra("mail", mail);
                startActivityForResult(intent2, REQUEST_CODE_MAIL);
                break;
            case R.id.rl_information_contact:
                // If the profile or either contact field is missing, the emergency screen starts
                // empty; otherwise it is prefilled with the saved contact.
                if (userInfo == null || userInfo.emergencyPhone == null || userInfo.emergencyPeople == null) {
                    EmergencyActivity.startWithNext(activity, false);
                } else {
                    EmergencyActivity.startWithInfo(activity, userInfo.emergencyPeople, userInfo.emergencyPhone, false);
                }
                break;
            case R.id.ll_information_icon://设置头像
                showAvatarChooser();
                break;
            default:
                break;
        }
    }

    /**
     * With no known step, UserAuthHelper runs the check and calls openAuthInfo only when it allows
     * it; with a known step, isAuthPassed decides whether the info screen opens.
     */
    private void onAuthClick() {
        if (authStep == null) {
            UserAuthHelper.checkAuthRunnable(activity, 111, () -> openAuthInfo());
        } else {
            if (UserAuthHelper.isAuthPassed(activity, 111, authStep)) {
                openAuthInfo();
            }
        }
    }

    private void openAuthInfo() {
        Intent intent = new Intent(this, AuthenticationInfoActivity.class);
        // userInfo may be null here if the profile has not loaded, and then the extra is null.
        intent.putExtra("info", userInfo);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops registry events from reaching views of a destroyed activity.
        if (refreshListener != null) {
            ListenerRegistry.getInstance().unregister(refreshListener);
        }
    }

    /**
     * Cases that return are finished here; occupation and enterprise reach the reload at the end
     * of the method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cancelled result is dropped here before any request-specific handling runs.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // The camera writes to the photoPath chosen in launchCamera, so only that path is read
            // here.
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    setPicAndUpload();
                }
                return;
            case REQUEST_CODE_ALBUM:
                // An album result with no data or no Uri gets the "not found" toast below.
                Uri albumUri = data == null ? null : data.getData();
                if (albumUri != null) {
                    albumUri.getPath();
                    String imgPath;
                    // A Uri with an authority is a content Uri, resolved to a file path through
                    // the DATA column; without one, the Uri's own path is used as the file path.
                    if (!TextUtils.isEmpty(albumUri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                albumUri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        cursor.moveToFirst();
                        // Only the first row is read; the cursor is closed before decoding begins.
                        imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        imgPath = albumUri.getPath();
                    }
                    // inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500,
                    // a quarter of the pixels.
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    //4分之一显示
                    option.inSampleSize = 2;
                    Bitmap photo = BitmapFactory.decodeFile(imgPath, option);
                    // The EXIF angle is read from the same file and the bitmap is rotated to
                    // match, so the preview is upright.
                    int degree = ImageUtils.readExifRotation(imgPath);
                    photo = ImageUtils.rotateBitmap(photo, degree);
                    // A file that cannot be decoded ends handling here, so nothing is shown or
                    // uploaded.
                    if (photo == null) {
                        return;
                    }
                    iconView.setImageBitmap(photo);
                    // The chosen path is recorded globally before the upload starts, just as
                    // showAvatarPreview does for camera shots.
                    Constans.photoFilePath = imgPath;
                    uploadAvatar(imgPath);
                } else {
                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                }

                return;
            case REQUEST_CODE_PHONE:
                if (resultCode == Activity.RESULT_OK) {
                    // The phone number is taken from the result as is, so a missing extra sets
                    // null and the masked view is shown from that.
                    String number = data.getStringExtra("new_number");
                    phoneNumber = number;
                    phoneView.setText(StringUtils.hidePhoneNum(phoneNumber));
                }
                return;
            case REQUEST_CODE_MAIL:
                if (resultCode == Activity.RESULT_OK) {
                    String mail = data.getStringExtra("mail");
                    newMail = mail;
                    // An empty address is ignored, so the old email stays on screen and in
                    // userInfo.
                    if (!TextUtils.isEmpty(newMail)) {
                        if (userInfo != null) {
                            userInfo.setEmail(mail);
                        }
                        emailView.setText(newMail);
                    }
                }
                return;
            case REQUEST_CODE_OCCUPATION:
                if (resultCode == Activity.RESULT_OK) {
                    // The default of -1 marks a missing selection. An index of zero or more picks
                    // a dictKey from professionList, and on success updateProfessionView shows its
                    // dictValue.
                    int index = data.getIntExtra("select_occupation", -1);
                    if (index >= 0 &&
                            professionList != null && professionList.size() > 0) {
                        UpdateUserExtInfoReq req = new UpdateUserExtInfoReq();
                        req.setProfession(professionList.get(index).getDictKey());
                        updateUserExtInfo(req, response -> updateProfessionView(index, response));
                    }
                }
            // The occupation case has no return, so after starting its update it reaches this
            // break and the profile reload below. That reload starts right away, not after the
            // update reply.
            case REQUEST_CODE_ENTERPRISE:
                break;
            default:
                return;
        }

        // Only the occupation and enterprise cases get here, and an OK result reloads the profile.
        if (resultCode == Activity.RESULT_OK) {
            loadSelfMessage();
        }
    }

    /**
     * The label is read from professionList at the time of the reply, so it depends on the list
     * not having been replaced meanwhile.
     */
    private void updateProfessionView(int index, Object response) {
        occupationView.setText(professionList.get(index).getDictValue());
    }

    /**
     * Output file of the latest camera launch; set in launchCamera and read when the camera result
     * arrives.
     */
    private String photoPath;

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void setPicAndUpload() {
        showAvatarPreview(photoPath);
        uploadAvatar(photoPath);
    }

    public void showAvatarChooser() {
        new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true).setCancelable(true).setTitle("设置头像")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                photoAlbum();//相册
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto();
                            }
                        }).
                show();
    }

    /**
     * Holds the last email returned by MailActivity; written only in onActivityResult.
     */
    private String newMail;

    /**
     * Needs read and write storage permission before the album picker is launched.
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void photoAlbum() {
        launchAlbum();
    }

    /**
     * Needs camera and storage permission before the capture intent is launched.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void takePhoto() {
        launchCamera();
    }

    private void launchCamera() {
        // Without mounted external storage it returns quietly, so no camera opens and photoPath
        // keeps its previous value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Photos are saved in a QHZC/CAMERA folder on external storage, which is created on the
        // first use.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "QHZC" + File.separator + "CAMERA";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each launch gets a fresh name from the current time in milliseconds; a file already at
        // that path is deleted first.
        photoPath = path + File.separator + System.currentTimeMillis() + ".png";
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // From Android N on, file Uris cannot be shared with other apps, so the file goes through
        // FileProvider under the package name plus .fileProvider with read access granted. Older
        // versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void launchAlbum() {
        Intent intent = new Intent();
        // ACTION_PICK with an image type lets the user pick one image; it comes back under
        // REQUEST_CODE_ALBUM.
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void showAvatarPreview(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the size, giving outWidth without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The sample size is the width divided by 300 and truncated: 3024 wide gives 10, which the
        // decoder rounds down to 8; any width under 300 gives 0, which becomes 1.
        int inSimpleSize = (int) (opts.outWidth / 300f);
        opts.inSampleSize = inSimpleSize > 0 ? inSimpleSize : 1;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int degree = ImageUtils.readExifRotation(path);
        bitmap = ImageUtils.rotateBitmap(bitmap, degree);
        iconView.setImageBitmap(bitmap);
        iconView.setMaxHeight(350);
        Constans.photoFilePath = path;
    }

    /**
     * Scales the image with the limits 640 and 480, copies it into the app's folder and compresses
     * that copy in place, since the task's source and target paths are the same; uploading starts
     * only when compression completes.
     */
    private void uploadAvatar(String path) {
        Bitmap bmp = ImageUtils.scaleImage(path, 640, 480);
        path = ImageUtils.copyToAppDir(bmp);
        final String compressed = path;
        ImageCompressor.execute(new CompressTask(path, compressed, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                uploadImageFile(compressed);
            }
        }));
    }

    private void uploadImageFile(String path) {
        // A null or empty path, for example when the copy step returns nothing, ends the chain
        // with no request.
        if (path == null || path.isEmpty()) {
            return;
        }
        Statistics.INSTANCE.userCenterEvent(activity, "change_head");
        Map<String, RequestBody> params = new HashMap<>();
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The key carries a quoted filename fragment after _file1, and the reply is read back
        // through its _file1 entry.
        params.put("_file1\"; filename=\"" + file.getName(), fileBody);
        RequestBody typeBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"),
                "PU");
        // Each upload is sent with the fixed user type PU as plain text.
        params.put("userType", typeBody);
        // When an earlier upload in this activity left a readKey, it is sent in delReadKeys as
        // key, then &, then the MD5 of the key's bytes.
        if (!TextUtils.isEmpty(oldReadKey)) {
            String token = oldReadKey + "&" + AndroidUtils.MD5(oldReadKey.getBytes());
            RequestBody tokenBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"),
                    token);
            params.put("delReadKeys", tokenBody);
        }

        subscriptions.add(Network.getUploadApi()
                .uploadFile(params).compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean upLoadModel) {
                        handleUploadResult(upLoadModel);
                    }
                    
                    // The new readKey replaces oldReadKey before its image URL is fetched; any
                    // missing level in the reply ends the chain with no message.
                    private void handleUploadResult(UpLoadModel.ModelBean model) {
                        if (model != null && model.upLoadRets != null && model.upLoadRets._file1 != null) {
                            String key = model.upLoadRets._file1.readKey;
                            if (key != null) {
                                oldReadKey = key;
                                fetchUploadedImageUrl(key);
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, "上传图片失败");
                    }
                }));
    }

    /**
     * Turns the readKey into a viewable image URL; a null or empty key sends nothing.
     */
    private void fetchUploadedImageUrl(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        ViewImagerReq req = new ViewImagerReq();
        req.readKey = key;
        subscriptions.add(Network.getBNApi().viewImage(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ViewImageModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(ViewImageModel.ModelBean modelBean) {
                        handleViewImageResult(modelBean);
                    }
                    
                    // A reply without a URL ends the chain silently and the profile head image is
                    // not changed.
                    private void handleViewImageResult(ViewImageModel.ModelBean model) {
                        if (model != null) {
                            String iconUrl = model.imageUrl;
                            if (iconUrl != null) {
                                updateHeadImage(iconUrl);
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);
                    }
                }));
    }

    /**
     * Saves the URL as the head image on the server. On success it caches the URL under
     * user_img_url and sends REFRESH_UI_USER_CENTER, which this activity also receives and which
     * triggers a full reload.
     */
    private void updateHeadImage(String iconUrl) {
        if (iconUrl == null || iconUrl.isEmpty()) {
            return;
        }
        UploadHeadImgReq req = new UploadHeadImgReq();
        req.headImageUrl = iconUrl;
        subscriptions.add(Network.getBNApi().uploadHeadImg(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UploadHeadImgModel>(this, true) {
                    @Override
                    public void _onNext(UploadHeadImgModel uploadHeadImgModel) {
                        handleHeadImageResult(uploadHeadImgModel);
                    }
                    
                    private void handleHeadImageResult(UploadHeadImgModel data) {
                        ToastUtils.makeToast(activity, "修改头像成功");
                        if (spUtil == null) {
                            spUtil = new SPUtil(activity);
                        }
                        spUtil.putString("user_img_url", iconUrl);
                        ListenerRegistry.getInstance().dispatch(
                                "REFRESH_UI_USER_CENTER", null);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure the preview is reset to the default user icon, replacing the
                        // photo already shown.
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.pub_ic_user));
                        ToastUtils.makeToast(activity, "修改用户失败");
                    }
                }));
    }

}
