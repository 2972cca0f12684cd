/*
 * Hosts the app's home screen: it holds startup behind a stored privacy agreement, then attaches
 * NewMainFragment4 and a HomePresenter bound to it, and sends outside requests to the right pages.
 * A launch intent, whether it arrives in onCreate or onNewIntent, is read three ways: a "jump"
 * query parameter, a JSON launch-object extra and deep-link query parameters. The last two both
 * end in dispatchLaunchObject and a PageRouter. Destinations that need the fragment to be ready
 * are posted to a Handler, which keeps polling until the presenter and fragment report readiness.
 * Static start helpers build the intents that other screens use to come back here, and a separate
 * path installs a downloaded APK, asking for the unknown-sources permission first on Android 8.0
 * and later.
 */
package com.zendalia.qhzc.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.google.gson.Gson;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.application.ApplicationInitUitl;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home4.HomePresenter;
import com.zendalia.qhzc.ui.home4.NewMainFragment4;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.wallet.ChargeMoneyActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;
import com.zendalia.qhzc.utils.ActivityUtils;
import com.zendalia.qhzc.utils.JniUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.UUID;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.LauchObject;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import app.util.PageRouter;

import rx.functions.Action1;

/**
 * App主页
 */
public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Created only after the privacy agreement is stored, so it is null before that; each use
     * below either checks for null or runs only after creation.
     */
    private HomePresenter presenter;

    /**
     * Taken from the fragment manager when one is already attached, for example after recreation;
     * the handler checks its readiness flags before dispatching anything.
     */
    NewMainFragment4 mainFragment;
    //退出时间
    private long lastBackPressTime = -1;

    /**
     * Extra holding a JSON string that handleLaunchIntent parses with Gson into a LauchObject.
     */
    public static final String EXTRA_LAUNCH_OBJECT = "Launch_Object";
    /**
     * Value of the "jump" query parameter that handleJumpParams maps to the wallet screen.
     */
    public static final String JUMP_WALLET = "wallet";

    /**
     * Read in onNewIntent, where its value is matched against three fixed names that each post one
     * handler message.
     */
    public final static String EXTRA_EXTERNAL_MARKETING = "EXTRA_EXTERNALMARKETING";
    /**
     * Written by startWithServiceType as the int from ServiceType.getValue(); onNewIntent reads it
     * with -1 meaning absent.
     */
    public static final String EXTRA_SERVICE_TYPE = "EXTRA_SERVICETYPE";

    /**
     * Class name of an activity to open after returning here; onNewIntent acts on it only when a
     * matching token comes with it.
     */
    public static final String EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME";
    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    private static final String EXTRA_ACTIVITY_TOKEN = "EXTRA_ACTIVITY_TOKEN";
    /**
     * Generated once when the class loads, so it stays fixed for the life of the process. Intents
     * built by startWithActivityName carry it, and onNewIntent opens the named activity only when
     * the token extra equals it, so a missing or different token is ignored.
     */
    private static final String ACTIVITY_TOKEN = UUID.randomUUID().toString();
    //第三方推荐车
    public final static String EXTRA_THIRD_COMMON_RECOMMEND_MODEL = "THIRD_COMMON_RECOMMEND_MODEL";
    /**
     * startWithRecommend sets both recommend extras together, and only when both strings are
     * non-empty.
     */
    public final static String EXTRA_THIRD_COMMON_RECOMMEND_RENTINFO= "THIRD_COMMON_RECOMMEND_RENTINFO";

    /**
     * Remembers the APK when the user is sent to the unknown-sources settings page, so that
     * onActivityResult can retry the install with the same file.
     */
    private File pendingApkFile;

    /**
     * Same object as this; it is assigned in onCreate before any method that reads it can run.
     */
    private Activity activity;

    private PackageManager packageManager;
    /** 打开安装未知来源权限页面请求码 */
    private static final int REQUEST_UNKNOWN_SOURCES = 1;

    // 等待主界面准备好后再执行对应的跳转，否则每500ms重试一次
    private Handler handler = new Handler(){
        // Message codes: 1 is the self-service rental home, 2 the time-share rental home and 3 the
        // time-share rental list, matching the PageRouter callbacks and the marketing strings. A
        // message that is not ready re-posts itself with no retry limit. Before the privacy
        // agreement the presenter is null, so messages keep cycling until the user agrees;
        // onDestroy clears them.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //自助租车
                case 1:
                    if (presenter != null && mainFragment!=null && mainFragment.getOnViewCreatedSuccess() && mainFragment.getOnTabRequestSuccess()) {
                        presenter.dispatchAction(Constans.selfServiceRentalHomeAction);
                    }else{
                        handler.sendEmptyMessageDelayed(1,500);
                    }
                    break;
                //分时租赁
                case 2:
                    if (presenter != null && mainFragment!=null && mainFragment.getOnViewCreatedSuccess() && mainFragment.getOnTabRequestSuccess()) {
                        presenter.dispatchAction(Constans.polymericRentalHomeAction);
                    }else{
                        handler.sendEmptyMessageDelayed(2,500);
                    }
                    break;
                //分时租赁列表
                case 3:
                    // The list action also waits for both fragment locations to be non-null, so it
                    // can keep retrying after codes 1 and 2 would already have dispatched.
                    if (presenter != null && mainFragment!=null && mainFragment.getOnViewCreatedSuccess()
                            && mainFragment.getOnTabRequestSuccess() && mainFragment.getLoc1() != null
                            && mainFragment.getLoc2() != null) {
                        presenter.dispatchAction(Constans.polymerRentalListAction);
                    }else{
                        handler.sendEmptyMessageDelayed(3,500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG, "TAG " + TAG + " onCreate");
        setContentView(R.layout.activity_home);
        activity = this;
        checkPrivacyAndInit();
        //程序首次打开
        PreferenceUtils.getBooleanOrDefault("frist", true);
        JniUtils.getInstance().intial();

        // 处理外部拉起传参
        Intent intent = getIntent();
        // All three handlers run on the same intent, so a URI carrying both a jump parameter and
        // link parameters opens the wallet screen and also goes through the router.
        handleJumpParams(intent);
        handleLaunchIntent(intent);
        handleDeepLink(intent);

    }

    /**
     * Parse errors in the JSON extra are caught and dropped, so malformed input leads to no
     * navigation.
     */
    private void handleLaunchIntent(Intent intent){
        try {
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_LAUNCH_OBJECT))) {
                Gson gson = new Gson();
                LauchObject lobj = gson.fromJson(intent.getStringExtra(EXTRA_LAUNCH_OBJECT), LauchObject.class);
                if(lobj!=null) {
                    dispatchLaunchObject(lobj);
                }
            }
        }catch (Exception e){

        }
    }


    /**
     * Gives a PageRouter this activity's destinations and passes it the link type, URL and two ids
     * from the launch object. Screens that need a login go through LoginUtils; the three rental
     * destinations post handler messages so they wait for the fragment instead of running at once.
     */
    private void dispatchLaunchObject(LauchObject lobj) {
        new PageRouter() {

            //跳到直播间
            @Override
            public void watchLiveShow() {
                LoginUtils.go2AppointNeedLoginActivity(activity, TCAudienceActivity.class, false);
            }

            //个人用户中心
            @Override
            public void go2useCenter() {
                LoginUtils.go2AppointNeedLoginActivity(activity, CenterActivity.class, false);
            }

            //余额充值
            @Override
            public void go2accountRecharge() {
                LoginUtils.go2AppointNeedLoginActivity(activity, ChargeMoneyActivity.class, false);
            }
            //预约用车
            @Override
            public void goBookRentCar() {

                startWithServiceType(activity, ServiceType.RENT_SHORT);
            }
            //钱包
            @Override
            public void go2LdyWallet() {
                LoginUtils.go2AppointNeedLoginActivity(activity, WalletActivity.class, false);
            }
            //自助租车
            @Override
            public void goSelfServiceRentalHome() {
                handler.sendEmptyMessage(1);
            }
            //分时租赁
            @Override
            public void goPolymericRentalHome() {
                handler.sendEmptyMessage(2);
            }
            //分时租赁列表
            @Override
            public void goPolymerRentalList() {
                handler.sendEmptyMessage(3);
            }

        }.goPage(activity,lobj.getLink_type(),lobj.getLinkUrl(),lobj.getWxUserName(),lobj.getAliAppid());

    }

    /**
     * Reads AGREE_PRIVACY_STATUS from the "SETTING" preferences with a default of false, so a
     * first launch always shows the dialog. When the flag is set, this starts statistics and
     * builds the fragment and presenter directly. These are the same steps as onAgreePrivacy,
     * without the SDK init and the preference write.
     */
    private void checkPrivacyAndInit() {
        if (!activity.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getBoolean("AGREE_PRIVACY_STATUS", false)) {
            showPrivacyDialog();
        } else {
            //初始化umeng统计
            Statistics.INSTANCE.onActivityCreate(this);
            //初始化主界面
            mainFragment = (NewMainFragment4) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            // findFragmentById returns a fragment the framework restored after recreation; adding
            // a new one only when it is null keeps a second fragment from stacking in
            // contentFrame.
            if (mainFragment == null) {
                mainFragment = new NewMainFragment4();
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mainFragment, R.id.contentFrame);
            }
            presenter = new HomePresenter(mainFragment, this);
        }
    }

    private void showPrivacyDialog() {
        // Not cancelable, so back presses and outside taps cannot dismiss it; the user has to pick
        // one of the two buttons.
        AlertDialog privacyDialog = new AlertDialog(activity).build().setCancelable(false);
        TextView messageView = privacyDialog.getMessageView();
        SpannableString spannableString = new SpannableString("欢迎使用\"悦途行网络平台\"。我们非常重视您的个人信息与隐私保护，为了向您提供更好的服务。请您务必审慎阅读，充分理解《悦途行网络平台用户服务协议》、《悦途行网络平台用户隐私协议》，我们将按照经您同意的各项条款使用您的个人信息，您可以在\"设置\"中查看、变更、删除来管理您的授权。如您同意此政策，请点击\"同意\"并开始使用我们产品和服务，我们会按照业界最安全的标准来保护您的个人信息安全。");
        // The span bounds are character indexes into the message, with the end excluded. Editing
        // the text means recomputing them, or the links will cover the wrong characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.start(activity, WebUrls.userServicesUrl);
            }
        }, 57, 72, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Same scheme as the first span; this range opens the privacy policy page.
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebviewActivity.start(activity, WebUrls.userPrivacyUrl);
                    }
                }, 73, 88, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        messageView.setText(spannableString);
        // Taps on a ClickableSpan reach onClick only when LinkMovementMethod is installed on the
        // TextView.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setVisibility(View.VISIBLE);
        privacyDialog.setTitle("悦途行用户服务协议与隐私协议")
                .setNegativeButton("不同意", (v) -> onDisagreePrivacy(v))
                .setPositiveButton("同意", (v) -> onAgreePrivacy(v))
                .show();
    }

    /**
     * Closing the activity is the only effect; nothing is stored, so the dialog appears again on
     * the next launch.
     */
    private void onDisagreePrivacy(View v) {
        if (activity != null && activity instanceof Activity) {
            activity.finish();
        }
    }

    private void onAgreePrivacy(View v) {
        // The flag is written with apply() before SDK init, so later launches take the direct
        // branch in checkPrivacyAndInit.
        activity.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putBoolean("AGREE_PRIVACY_STATUS", true).apply();
        ApplicationInitUitl.thirdPartySdkInit(activity.getApplication());
        //初始化umeng统计
        Statistics.INSTANCE.onActivityCreate(this);
        initMainFragment();


    }

    /**
     * Reuses an attached fragment if there is one, otherwise adds a new one, then binds a new
     * presenter to it.
     */
    private void initMainFragment() {
        //初始化主界面
        mainFragment = (NewMainFragment4) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mainFragment == null) {
            mainFragment = new NewMainFragment4();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mainFragment, R.id.contentFrame);
        }
        presenter = new HomePresenter(mainFragment, this);
    }

    /**启用指定组件*/
    private void enableComponent(ComponentName componentName){
        // DONT_KILL_APP applies the state change without stopping the app process.
        packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
    }

    /**禁用指定组件 */
    private void disableComponent(ComponentName componentName){
        // Same flags as enableComponent, but sets the component to disabled.
        packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error(TAG, "TAG " + TAG + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.error(TAG, "TAG " + TAG + " onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The presenter gets onRestart only if it exists; any exception from it is caught and
        // dropped.
        try {
            if (presenter != null) {
                presenter.onRestart();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error(TAG, "TAG " + TAG + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.error(TAG, "TAG " + TAG + " onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the 500 ms retry loop, so it cannot dispatch on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        Logger.error(TAG, "TAG " + TAG + " onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Before the privacy agreement there is no presenter, so back exits at once.
        if(presenter == null){
            finish();
            return;
        }

        // While the presenter reports a pending request, back presses do nothing. Otherwise two
        // presses within 3000 ms exit. Because lastBackPressTime starts at -1, the first press
        // always exceeds the window: it records the time and shows the toast. A second press 2,000
        // ms later gives a difference of 2,000 and finishes.
        if (!presenter.hasPendingRequest()) {
            long mCurrentTime = System.currentTimeMillis();
            if (mCurrentTime - lastBackPressTime > 3000) {
                lastBackPressTime = mCurrentTime;
                ToastHelper.showToast(this, "再按一次退出哦");
            } else {
                finish();
            }
        }
    }

    /**
     * A null context returns silently. In onNewIntent the string is matched against
     * goSelfServiceRentalHome, goPolymericRentalHome and goPolymerRentalList; any other value has
     * no effect.
     */
    public static void startWithMarketing(Context from, String marketing) {
        if (from == null) {
            return;
        }

        Intent intent = new Intent(from, HomeActivity.class);
        intent.putExtra(EXTRA_EXTERNAL_MARKETING, marketing);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

    /**
     * A null serviceType still starts the activity, only without the extra.
     */
    public static void startWithServiceType(Context from, ServiceType serviceType) {
        if (from == null) {
            return;
        }

        Intent intent = new Intent(from, HomeActivity.class);
        if (serviceType != null) {
            intent.putExtra(EXTRA_SERVICE_TYPE, serviceType.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Runs the same three intent handlers as onCreate, then reads the extras that only this
        // path handles.
        super.onNewIntent(intent);
        handleJumpParams(intent);
        handleLaunchIntent(intent);
        handleDeepLink(intent);

        if (intent != null && intent.getExtras() != null) {
            Bundle bundle  = intent.getExtras();
            // getInt needs a default, and -1 marks a missing service type.
            int serviceTypeValue = bundle.getInt(EXTRA_SERVICE_TYPE, -1);
            if (serviceTypeValue != -1) {
                ServiceType.valueOf(serviceTypeValue);
            }

            // The "" default keeps null out of the String switch, which would throw a
            // NullPointerException on a null value.
            String marketing = intent.getExtras().getString(EXTRA_EXTERNAL_MARKETING, "");
            switch (marketing) {
                //自助租车
                case "goSelfServiceRentalHome":
                    handler.sendEmptyMessage(1);
                    break;
                //分时租赁
                case "goPolymericRentalHome":
                    handler.sendEmptyMessage(2);
                    break;
                //分时租赁列表
                case "goPolymerRentalList":
                    handler.sendEmptyMessage(3);
            }

            //不需要跳转当前页直接换成指定页
            String selfActivityName = intent.getStringExtra(EXTRA_ACTIVITY_NAME);
            // The name is used only when the token matches ACTIVITY_TOKEN, so only intents from
            // startWithActivityName in this process can open an activity by name here.
            if (!TextUtils.isEmpty(selfActivityName) && ACTIVITY_TOKEN.equals(intent.getStringExtra(EXTRA_ACTIVITY_TOKEN))){
                Intent view = new Intent();
                // setClassName with this context looks the class name up inside the app's own
                // package.
                view.setClassName(this, selfActivityName);
                Bundle selfActivityBundle = intent.getBundleExtra(EXTRA_BUNDLE);
                if (selfActivityBundle != null) {
                    view.putExtras(selfActivityBundle);
                }
                startActivity(view);
            }
            //获取第三方推荐车需要的字段
            String thirdCommonRecommendModel = intent.getStringExtra(EXTRA_THIRD_COMMON_RECOMMEND_MODEL);
            String thirdCommonRecommendRentInfo = intent.getStringExtra(EXTRA_THIRD_COMMON_RECOMMEND_RENTINFO);

            if(!TextUtils.isEmpty(thirdCommonRecommendModel)&&!TextUtils.isEmpty(thirdCommonRecommendRentInfo)){

            }
        }
    }

    /**
     * 回到HomeActivity后再打开指定的Activity
     */
    public static void startWithActivityName(Context from, @NonNull Class<? extends Activity> clz, @Nullable Intent intent) {
        // Puts the target's class name and the process token into a CLEAR_TOP intent for this
        // activity. The caller intent's extras travel as a nested bundle and are copied onto the
        // final intent in onNewIntent; its action, data and flags are not carried.
        if (from == null) {
            return;
        }

        Intent backupIntent = new Intent(from, HomeActivity.class);
        backupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backupIntent.putExtra(EXTRA_ACTIVITY_NAME, clz.getName());
        backupIntent.putExtra(EXTRA_ACTIVITY_TOKEN, ACTIVITY_TOKEN);

        if (intent != null && intent.getExtras() != null) {
            backupIntent.putExtra(EXTRA_BUNDLE, intent.getExtras());
        }

        from.startActivity(backupIntent);
    }

    /**
     * 交接推荐车到HomeActivity
     * @param from
     * @param thirdCommonRecommendModel
     * @param thirdCommonRecommendRentInfo
     */
    public static void startWithRecommend(Context from, String thirdCommonRecommendModel ,String thirdCommonRecommendRentInfo) {
        // The two values are sent only as a pair: if either is empty, neither is added, but the
        // activity is still started.
        if (from == null) {
            return;
        }

        Intent backupIntent = new Intent(from, HomeActivity.class);
        if(!TextUtils.isEmpty(thirdCommonRecommendModel)&&!TextUtils.isEmpty(thirdCommonRecommendRentInfo)){
            backupIntent.putExtra(EXTRA_THIRD_COMMON_RECOMMEND_MODEL, thirdCommonRecommendModel);
            backupIntent.putExtra(EXTRA_THIRD_COMMON_RECOMMEND_RENTINFO,thirdCommonRecommendRentInfo);
        }

        backupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(backupIntent);

    }

    /** 使用系统默认的安装器安装apk */
    private void installApkWithPermission(final File file) {
        // On Android 8.0 and later without install permission, this requests it first. If granted,
        // the installer opens. If denied, a dialog either opens the installer anyway or sends the
        // user to settings, and the result comes back through onActivityResult. Earlier versions,
        // or apps that already have the permission, go straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O //Android 8.0的判断
                && !getPackageManager().canRequestPackageInstalls()) {

            try {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    openApkInstaller(file);
                                } else {//授权失败 ,打开设置页面让用户开启
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                                    builder.setMessage(getResources().getString(R.string.app_name_release) + "需要您的允许才能更新应用版本")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel still launches the installer instead of
                                                    // dropping the update.
                                                    openApkInstaller(file);
                                                }
                                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Saved before leaving so that onActivityResult can
                                            // retry with the same file.
                                            pendingApkFile = file;
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                            try {
                                                startActivityForResult(intent, REQUEST_UNKNOWN_SOURCES);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while setting up the request falls back to launching the installer
                // directly.
                openApkInstaller(file);
            }

        } else {
            openApkInstaller(file);
        }
    }

    /** 安装apk */
    private void openApkInstaller(File file) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                webIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.zendalia.qhzc.fileProvider", file);
                webIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                webIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            startActivity(webIntent);
        } catch (Exception e) {
            // Failures such as a missing installer or a file outside the provider's paths are
            // printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: coming back from settings always reruns the permission check
        // with pendingApkFile, which shows the dialog again if installs are still not allowed.
        switch (requestCode) {
            case REQUEST_UNKNOWN_SOURCES:
                installApkWithPermission(pendingApkFile);
                break;
        }
    }

    /**
     * 处理从外部app通过schema协议拉起时传参数的问题
     */
    private void handleJumpParams(Intent intent) {
        // Only jump=wallet has an effect; for example, a URI ending in ?jump=wallet opens
        // WalletActivity directly.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String jumpKey = uri.getQueryParameter("jump");
        Logger.error(TAG, "jump = " + jumpKey);
        if (JUMP_WALLET.equals(jumpKey)) {
            //跳转去我的钱包
            Intent intentGo = new Intent(activity, WalletActivity.class);
            startActivity(intentGo);
        }
    }

    /**
     * Any data URI is turned into a launch object. Missing query parameters leave fields null, and
     * the object is dispatched even when all four are null. Exceptions, such as getQueryParameter
     * on a non-hierarchical URI, are caught and printed.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            LauchObject lobj = new LauchObject();
            lobj.setLink_type(uri.getQueryParameter("link_type"));
            lobj.setLinkUrl(uri.getQueryParameter("linkUrl"));
            lobj.setWxUserName(uri.getQueryParameter("wxUserName"));
            lobj.setAliAppid(uri.getQueryParameter("aliAppid"));
            dispatchLaunchObject(lobj);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // Forces fontScale back to 1.0 whenever it differs, so this screen ignores the system
        // text-size setting. For example, a scale of 1.15 is reset to 1.0 and updateConfiguration
        // is called; at 1.0 the update is skipped.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {//非默认值
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }
}
