/*
 * Shows the installed version and asks the server whether a newer one exists; if it does, the
 * update button and description appear. Tapping the button binds to ForceDownloadService with the
 * download URL, and the download starts once the service connects. Progress arrives as local
 * broadcasts with action "message_version" and drives a progress dialog. A failed download offers
 * a browser download, with the app store as the fallback. The receiver is registered in loadData;
 * onDestroy unregisters it, unbinds the service if bound and closes the dialog.
 */
package com.zendalia.qhzc.ui.activity;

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

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.update.force.Download;
import com.zendalia.qhzc.update.force.UrlUtils;
import com.zendalia.qhzc.update.force.server.ForceDownloadService;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.CustomerDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import rx.Subscription;
import qhzc.zendalia.com.util.Constants;

/**
 * 当前版本
 */

public class VersionActivity extends AsynBaseLoadDataActivity
        implements ServiceConnection,View.OnClickListener, TitleView.OnclickListener {

    private TitleView titleView;
    private Button updateButton;
    private TextView checkUpdateDescText;
    private TextView currentVersionText;
    /**
     * Set true by startDownload and false when a broadcast reports progress 100.
     */
    private Boolean downloading=false;
    private Intent serviceIntent;
    private LocalBroadcastManager broadcastManager;
    /**
     * Holds bindService's result and is kept in step on connect, cancel and disconnect; every
     * unbindService call checks it first.
     */
    boolean serviceBound;
    private CustomerDialog progressDialog;
    private static final String TAG = "VersionActivity";
    /**
     * Taken from the server response; while it is null or empty, taps start nothing.
     */
    private String downloadUrl;

    private Subscription subscription;

    @Override
    protected View createView() {
        View view = View.inflate(this, R.layout.activity_version,null);
        initViews(view);
        bindListeners();
        initPlaceholder();
        return view;
    }

    private void initViews(View view){
        titleView =  (TitleView)view.findViewById(R.id.title_version);
        updateButton = (Button) view.findViewById(R.id.bn_update);
        checkUpdateDescText = (TextView)view.findViewById(R.id.tv_checkUpdateDescrption);
        currentVersionText = (TextView) view.findViewById(R.id.tv_current_version);
        initTitle();
        currentVersionText.setText("当前版本:"+ AppUtils.getVersionName(this));
    }

    private void initTitle() {
        titleView.setTitle("当前版本");
    }

    private void bindListeners() {
        updateButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
    }

    private void initPlaceholder(){

    }

    @Override
    protected void loadData() {
        // The receiver is registered before the request, so it is in place before any download can
        // begin.
        registerReceiver();
        VersionReq req = new VersionReq();
        // The installed version name is sent as versionNo for the server to compare.
        req.versionNo = AppUtils.getVersionName(this);
        subscription = ApiService.getApi().findLatestAppInfo(new OutMessage<VersionReq>(req))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this,false) {
                    @Override
                    public void _onNext(Object o) {
                        handleVersion((VersionModel.ModelBean) o);
                    }

                    void handleVersion(VersionModel.ModelBean versionModel) {
                        VersionActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        // Only the exact string "false" reveals the update button and description;
                        // any other value leaves them as the layout set them.
                        String isLatestVersion =  versionModel.getLatest();
                        String isForceUpdate = versionModel.getForce();
                        String updateDesc = versionModel.getDesc();
                        downloadUrl =  versionModel.getUrl();
                        if (isLatestVersion.equals("false")){
                            updateButton.setVisibility(View.VISIBLE);
                            checkUpdateDescText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void _onError(String message) {
                        // Only a toast is shown; the state view is not changed here.
                        ToastUtils.makeToast(VersionActivity.this,"获取版本号失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        // Besides removing the receiver, this unbinds a bound service and dismisses a dialog still
        // showing.
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        // Only the update button is registered with this listener.
        if (!TextUtils.isEmpty(downloadUrl))
            startDownload(downloadUrl);
    }


    private void startDownload(String url) {
        // Each start creates a new non-cancelable dialog in place of any earlier one.
        progressDialog = new CustomerDialog(this);
        progressDialog.setCancelable(false);
        serviceIntent = new Intent(this, ForceDownloadService.class);
        serviceIntent.putExtra("app_url", url);
        // The "brocat" value equals the action downloadReceiver is registered for.
        serviceIntent.putExtra("brocat","message_version");
        // BIND_AUTO_CREATE creates the service if it is not running; the download itself starts in
        // onServiceConnected.
        serviceBound = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        downloading = true;
        progressDialog.setMessage("正在下载");
        progressDialog.setProgressStyle(1);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelListener(new CustomerDialog.BtnClinckListener() {
            @Override
            public void onCancel() {
                // Clears serviceBound after unbinding, so unregisterReceiver in onDestroy does not
                // unbind a second time.
                if (serviceIntent != null) {
                    if (serviceBound)
                        unbindService(VersionActivity.this);
                }
                serviceBound=false;
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        progressDialog.showCancelButton();
    }

    @Override
    public void onTitleClick(int viewId) {
        finish();
    }
    public void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_version");
        // Registered through LocalBroadcastManager, so only broadcasts from inside this app are
        // received.
        broadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        if (broadcastManager != null && downloadReceiver != null) {
            broadcastManager.unregisterReceiver(downloadReceiver);
        }
        // unbindService on a connection that is not bound throws IllegalArgumentException, hence
        // the check.
        if (serviceBound) {
            unbindService(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_version")) {
                // Progress 100 means the download is finished.
                Download download = intent.getParcelableExtra("download");
                if (download.getProgress() == 100) { //如果下载完毕
                    // The dialog is touched only while showing, so broadcasts that arrive after a
                    // cancel change nothing.
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage("下载完成");
                        progressDialog.dismiss();
                    }
                    downloading=false;
                } else {
                    if (progressDialog.isShowing()) {
                        // Both sizes pass through UrlUtils.identity, and each broadcast resets the
                        // maximum to the total before setting the current value.
                        int frontSize = UrlUtils.identity(download.getCurrentFileSize());
                        int totalSize = UrlUtils.identity(download.getTotalFileSize());
                        progressDialog.setMax(totalSize);
                        progressDialog.setProgress(frontSize);
                    }
                }
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast relies on ForceDownloadService returning its DownloadBinder from onBind.
        ForceDownloadService.DownloadBinder binder = (ForceDownloadService.DownloadBinder) iBinder;
        // serviceBound is already set when the bind is requested, so a pending connection can be
        // released before it arrives.
        binder.startDownload();
        serviceBound=true;
        // The callback is set on the bound service instance; success dismisses the dialog, and
        // failure also dismisses it and offers the browser.
        binder.getService().setCallback(new ForceDownloadService.CallbackToInstall() {
            @Override
            public void onSuccess() {
                if(progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                showBrowserFallback();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Cleared so onDestroy does not unbind a connection the system has already dropped.
        serviceBound=false;
    }

    public void showBrowserFallback() {
        // Runs on the main thread, whichever thread the failure callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(activity).builder()
                        .setMsg("下载失败，前往浏览器下载")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("前往", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the URL in a browser; if that throws any Exception, the app store
                        // is opened instead.
                        if (!TextUtils.isEmpty(downloadUrl))
                            try {
                                AppUtils.downLoadForBrower(activity, downloadUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                                //跳转到应用商店
                                AppUtils.go2AppStore(activity);
                            }

                    }
                }).show();

            }
        });
    }
}
