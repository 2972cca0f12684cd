/*
 * Shows the installed version name and asks the server whether a newer build exists. If the
 * reply's latest flag is "false", it reveals the update button and description. Clicking the
 * button passes the reply's URL to startDownLoad, which hands off to SysPermissionAspect for the
 * storage permissions; if the aspect proceeds, VersionActivityClosure calls startDownloadService.
 * That method binds ForceDownloadService and shows a progress dialog. Progress comes back as local
 * broadcasts on the "message_version" action, and a failure callback offers a browser download.
 * onDestroy cancels the request and releases the receiver, the binding and the dialog.
 */
package com.zendalia.qhzc.ui.usercenter.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.update.force.Download;
import com.zendalia.qhzc.update.force.UrlUtils;
import com.zendalia.qhzc.update.force.server.ForceDownloadService;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.CustomerDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;

public class VersionActivity extends AsynBaseLoadDataActivity implements ServiceConnection, View.OnClickListener, TitleView.OnclickListener {

    private static final String TAG = "VersionActivity";
    /**
     * Static AspectJ join point part for the execution of startDownLoad; built once in the static
     * initializer and reused by every call.
     */
    private static JoinPoint.StaticPart startDownLoadStaticPart;
    private static Annotation permissionAnnotation;
    private TitleView titleView;

    private Button updateButton;
    private TextView checkUpdateDescription;

    private TextView currentVersionText;
    CustomerDialog progressDialog;
    /**
     * Set true when the download service is started and false when a broadcast reports progress
     * 100.
     */
    private Boolean downloading = false;
    /**
     * Filled from the server reply; onClick ignores clicks while it is null or empty, and the
     * failure dialog reuses it for the browser download.
     */
    private String downloadUrl;
    Intent serviceIntent;
    /**
     * Guards every unbindService call: taken from bindService's result, set true on connection,
     * and cleared on disconnect or on cancel.
     */
    boolean serviceBound;
    /**
     * Stays null until getDataFromServer runs; releaseResources checks it before unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Kept so onDestroy can cancel the version request if it is still running.
     */
    private Subscription subscription;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("VersionActivity.java", VersionActivity.class);
        startDownLoadStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startDownLoad", "com.zendalia.qhzc.ui.usercenter.setting.VersionActivity",
                        "java.lang.String", "url", "", "void"), 212);
    }

    @Override
    protected View getSuccessView() {
        // Builds the content view in order: inflate, look up views, attach listeners, then return
        // the view to the caller.
        View view = View.inflate(this, R.layout.activity_version, null);
        initViews(view);
        bindListeners();
        initExtras();
        return view;
    }

    private void initViews(View contentView) {
        titleView = (TitleView) contentView.findViewById(R.id.title_version);
        updateButton = (Button) contentView.findViewById(R.id.bn_update);
        checkUpdateDescription = (TextView) contentView.findViewById(R.id.tv_checkUpdateDescrption);

        currentVersionText = (TextView) contentView.findViewById(R.id.tv_current_version);

        initTitle();

        // Uses the same version name that getDataFromServer sends to the server.
        currentVersionText.setText("当前版本:"+ AppUtils.getVersionName(this));
    }

    private void initExtras() {

    }


    private void initTitle() {
        titleView.setTitle("当前版本");
    }

    private void bindListeners() {
        updateButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
    }

    @Override
    protected void getDataFromServer() {
        // Registering the receiver here sets localBroadcastManager, which releaseResources then
        // uses to unregister it.
        registerReceiver();
        VersionReq versionReq = new VersionReq();
        versionReq.versionNo = AppUtils.getVersionName(this);
        OutMessage<VersionReq> outMessage = new OutMessage<>(versionReq);


        // The reply reaches _onNext as a VersionModel.ModelBean, and errors reach _onError with a
        // code and a message.
        subscription = Network.getBNApi()
                .findLatestAppInfo(outMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<VersionModel.ModelBean>(this,false) {
                    @Override
                    public void _onNext(VersionModel.ModelBean versionBean) {
                        handleVersionModel(versionBean);
                    }

                    public void handleVersionModel(VersionModel.ModelBean versionBean) {
                        // The state is set to SUCCESS for any reply, whether or not an update
                        // exists.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        String isNew = versionBean.getLatest();
                        String isForce = versionBean.getForce();
                        String versionInfo = versionBean.getDesc();
                        // The URL is stored even when the app is already current, but the button
                        // that uses it only becomes visible when latest is "false".
                        downloadUrl = versionBean.getUrl();

                        // Only the exact string "false" reveals the update controls; any other
                        // value leaves them as the layout defines them.
                        if(isNew.equals("false")){
                            updateButton.setVisibility(View.VISIBLE);
                            checkUpdateDescription.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure only a toast is shown; the state view is not changed here.
                        ToastUtils.makeToast(VersionActivity.this,"获取版本号失败");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a request that is still active, so a late reply cannot reach a destroyed
        // activity.
        if (subscription!= null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        releaseResources();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before the reply arrives or when the server sent no URL.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        startDownLoad(downloadUrl);
    }

    //先经权限切面检查存储权限，再执行下载
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    private void startDownLoad(final String url) {
        // Builds a join point for this call, wraps the activity, the URL and that join point in a
        // closure, and passes both to the permission aspect together with this method's
        // @Permission (write and read external storage). The download itself only runs if the
        // aspect proceeds the closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(startDownLoadStaticPart, this, this, url);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // The order must match VersionActivityClosure.run, which casts index 0 to the
            // activity, 1 to the URL and 2 to the join point.
            Object[] args = {this, url, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new VersionActivityClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = VersionActivity.permissionAnnotation;
            // Reflection runs only on the first call; later calls use the cached annotation.
            if (annotation == null) {
                annotation = VersionActivity.class.getDeclaredMethod("startDownLoad", String.class)
                        .getAnnotation(Permission.class);
                VersionActivity.permissionAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including checked ones from reflection or the aspect, is rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    //权限通过后由切面回调，启动下载服务并显示进度
    static final void startDownloadService(final VersionActivity activity, final String url, JoinPoint joinPoint) {
        activity.progressDialog = new CustomerDialog(activity);
        activity.progressDialog.setCancelable(false);
        activity.serviceIntent = new Intent(activity, ForceDownloadService.class);
        activity.serviceIntent.putExtra("app_url", url);
        // This action value must match the filter in registerReceiver and the check in onReceive,
        // or progress never reaches the dialog.
        activity.serviceIntent.putExtra("brocat", "message_version");

        // If binding fails this is false, and both the cancel path and releaseResources skip
        // unbindService.
        activity.serviceBound = activity.bindService(activity.serviceIntent, activity, Context.BIND_AUTO_CREATE);

        activity.downloading = true;
        activity.progressDialog.setMessage("正在下载");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelListener(new CustomerDialog.BtnClinckListener() {
            @Override
            public void onCancel() {
                // Unbinds only while bound, then clears the flag so releaseResources does not
                // unbind a second time.
                if (activity.serviceIntent != null && activity.serviceBound) {
                    activity.unbindService(activity);
                }
                activity.serviceBound = false;
                activity.progressDialog.dismiss();
            }
        });
        activity.progressDialog.show();
        // The cancel button is shown after the dialog itself.
        activity.progressDialog.showCancelButton();

    }

    @Override
    public void onTitleClick(int id) {
        // Any title click closes the screen, whatever the id.
        finish();
    }

    //注册本地广播接收者
    public void registerReceiver() {
        // Local broadcasts stay inside the app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_version");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    //注销广播接收者，解绑服务并关闭进度对话框
    public void releaseResources() {
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        // A cancelled download has already cleared serviceBound, so no second unbind happens here.
        if (serviceBound) {
            unbindService(this);
        }
        // Dismisses only a dialog that exists and is still showing; the dialog is null if no
        // download was started.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes ForceDownloadService returns its DownloadBinder from binding.
        final ForceDownloadService.DownloadBinder binder = (ForceDownloadService.DownloadBinder) service;
        binder.startDownload();

        serviceBound = true;
        // On success the dialog is just closed; on failure it is closed and the browser fallback
        // dialog is offered.
        binder.getService().setCallback(new ForceDownloadService.CallbackToInstall() {
            @Override
            public void onSuccess() {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showInstallFailedDialog();
            }
        });

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called only when the connection is lost unexpectedly, not after this activity's own
        // unbindService.
        serviceBound = false;
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each broadcast carries a Download parcelable under "download". Progress 100 closes the
        // dialog and clears downloading; any other value resets the bar's max and position from
        // the total and current file sizes, so the bar tracks sizes rather than a percentage.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("message_version")) {
                Download download = intent.getParcelableExtra("download");
                if (download.getProgress() == 100) {
                    //下载完成后关闭进度对话框
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage("下载完成");
                        progressDialog.dismiss();
                    }
                    downloading = false;
                } else {
                    if (progressDialog.isShowing()) {
                        int progress = UrlUtils.identity(download.getCurrentFileSize());
                        int max = UrlUtils.identity(download.getTotalFileSize());
                        progressDialog.setMax(max);
                        progressDialog.setProgress(progress);
                    }
                }
            }
        }
    };

    /**
     * Posts to the UI thread because it is reached from the service's failure callback. The
     * negative button has an empty handler. The positive one opens the URL in a browser and falls
     * back to the app store if that throws; with no URL it does nothing.
     */
    public void showInstallFailedDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    AlertDialog alertDialog = new AlertDialog(mContext).build()
                            .setMessage("下载失败，前往浏览器下载")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                }
                            }).setPositiveButton("前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                try {
                                    AppUtils.downLoadForBrower(mContext, downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.go2AppStore(mContext);
                                }
                            }
                        }
                    });
                    alertDialog.show();
            }
        });
    }

    /**
     * The cast to T is erased at run time, so any Throwable is thrown unchanged without being
     * declared; the RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
