/*
 * Checks a server version model, offers either a forced or a recommended update dialog, and starts
 * the matching download. A confirmed forced update goes through forceDownLoad, which wraps its
 * body in a ForceDownloadClosure and passes it to SysPermissionAspect.aroundPermission along with
 * the method's @Permission annotation. That body binds ForceDownloadService and shows a progress
 * dialog, which progressReceiver then updates from local broadcasts. A confirmed recommended
 * update goes the same way through startDownLoad to a started DownLoadService. The class is its
 * own ServiceConnection, so the bound service's callback either finishes the activity or offers a
 * browser download, and release undoes the registration, binding, service start and dialog.
 */
package com.zendalia.qhzc.update;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.server.DownLoadService;
import com.zendalia.qhzc.update.force.Download;
import com.zendalia.qhzc.update.force.UrlUtils;
import com.zendalia.qhzc.update.force.server.ForceDownloadService;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.SPUtil;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.CustomerDialog;

import java.lang.annotation.Annotation;
import java.util.Calendar;
import java.util.Date;

import app.umeng.Statistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class UpdateManager implements ServiceConnection {
    /**
     * Built once by initJoinPoints, this is handed to Factory.makeJP on every forceDownLoad call;
     * the start descriptor below serves startDownLoad the same way.
     */
    private static JoinPoint.StaticPart forceDownloadJoinPoint;
    /**
     * Stays null until the first call of the matching method, which reads it by reflection and
     * caches it here; the start annotation below works the same way.
     */
    private static Annotation forceDownloadAnnotation;
    private static JoinPoint.StaticPart startDownloadJoinPoint;
    private static Annotation startDownloadAnnotation;

    /**
     * The dialogs' cancel paths, onSuccess and showBrowserDownloadDialog all cast this to
     * Activity. A plain Context passes the constructor but then fails with a ClassCastException at
     * those casts.
     */
    private Context context;
    /**
     * Only startForceDownloadService creates it, so on the recommended path it stays null; every
     * use checks for that.
     */
    private CustomerDialog progressDialog;
    /**
     * Non-null only after startForceDownloadService, and release uses that to decide whether to
     * unbind.
     */
    private Intent forceServiceIntent;
    /**
     * Non-null only after startDownloadService, and release uses that to decide whether to stop
     * the service.
     */
    private Intent downloadServiceIntent;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by checkUpdate and read later by showBrowserDownloadDialog; the update dialogs get their
     * own copy as a parameter.
     */
    private String url;

    /**
     * Registered in the constructor for message_progress. A Download at progress 100 closes the
     * dialog; any other value sets the dialog's max and position from the file sizes. Nothing
     * happens unless the dialog exists and is showing.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("message_progress")) {
                Download download = intent.getParcelableExtra("download");
                if (download.getProgress() == 100) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.setMessage("下载完成");
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            // Both sizes go through UrlUtils.identity to get the ints the dialog
                            // takes. The max is set before the progress so the position is
                            // measured against the current total.
                            int processed = UrlUtils.identity(download.getCurrentFileSize());
                            int max = UrlUtils.identity(download.getTotalFileSize());
                            progressDialog.setMax(max);
                            progressDialog.setProgress(processed);
                        }
                    }
                }
            }
        }
    };

    static {
        // Runs once at class load, so the descriptors exist before any download method builds a
        // join point.
        initJoinPoints();
    }

    // Static join point descriptors used by the permission aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("UpdateManager.java", UpdateManager.class);
        forceDownloadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "forceDownLoad", "com.zendalia.qhzc.update.a", "java.lang.String", "url", "",
                "void"), 124);
        startDownloadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startDownLoad", "com.zendalia.qhzc.update.a", "java.lang.String", "url", "",
                "void"), 170);
    }

    /**
     * Registers the receiver at once, so each instance needs a matching release call to unregister
     * it.
     */
    public UpdateManager(Context context) {
        this.context = context;
        registerProgressReceiver();
    }

    /**
     * Returns true when it shows an update dialog and false otherwise. An update is offered only
     * when latest is "false" and automaticUpdate is not "false"; a null automaticUpdate still
     * allows it. For example, latest "false" with force "false" and update_time a day ahead
     * returns false and shows nothing.
     */
    public boolean checkUpdate(VersionModel.ModelBean versionModel, boolean showToast) {
        String latest = versionModel.getLatest();
        String force = versionModel.getForce();
        String desc = versionModel.getDesc();
        String appAutomaticUpdate = versionModel.getAutomaticUpdate();
        // Stored before the checks, so showBrowserDownloadDialog has it even if no dialog follows.
        url = versionModel.getUrl();

        if (latest.equals("false") && !TextUtils.equals(appAutomaticUpdate, "false")) {

            if (force.equals("true")) {
                //强制更新
                showForceUpdateDialog(desc, url);
            } else {
                //非强制更新
                long update_time = new SPUtil(context).getLong("update_time", -1);
                if (System.currentTimeMillis() > update_time) {
                    showRecommendUpdateDialog(desc, url);
                } else {
                    return false;
                }
            }
            return true;
        } else {
            if (showToast) {
                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * The dialog can't be dismissed without a choice. Update starts the permission-guarded forced
     * download, while cancel closes the whole activity.
     */
    private void showForceUpdateDialog(String desc, String url) {
        new AlertDialog(context).builder()
                .setTitle("更新版本")
                .setMsg(desc)
                .setPositiveButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceDownLoad(url);
                        Statistics.INSTANCE.appExperienceEvent(context, "update_force_sure");
                    }

                })
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.INSTANCE.appExperienceEvent(context, "update_force_cancel");
                        ((Activity) context).finish();
                    }
                }).show();
    }

    /**
     * Works like the forced dialog, except that declining only postpones the next recommendation
     * and keeps the activity open.
     */
    private void showRecommendUpdateDialog(String desc, String url) {
        new AlertDialog(context).builder()
                .setTitle("更新版本")
                .setMsg(desc)
                .setPositiveButton("确认更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownLoad(url);
                        Statistics.INSTANCE.appExperienceEvent(context, "update_recommend_sure");
                    }

                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.INSTANCE.appExperienceEvent(context, "update_recommend_cancel");
                        // Calendar is lenient by default, so adding one to the day rolls over a
                        // month end. Cancelling at 10:00 on the last day of a 31-day month stores
                        // 10:00 on the first of the next month, and checkUpdate stays silent until
                        // then.
                        Calendar instance = Calendar.getInstance();
                        instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
                        Date time = instance.getTime();
                        new SPUtil(context).putLong("update_time", time.getTime());
                    }
                })
                .setCancelable(false)
                .show();
    }

    //注册广播
    public void registerProgressReceiver() {
        // Kept in a field so that release can unregister the same receiver from the same manager.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        broadcastManager.registerReceiver(progressReceiver, intentFilter);
    }

    /**
     * Each step is guarded by the state its matching start set, so release works whether a
     * download began, and which one, or not.
     */
    public void release() {
        if (broadcastManager != null && progressReceiver != null) {
            broadcastManager.unregisterReceiver(progressReceiver);
        }
        if (forceServiceIntent != null) {
            // Passes this as the connection to match the bindService call in
            // startForceDownloadService.
            context.unbindService(this);
        }
        if (downloadServiceIntent != null) {
            context.stopService(downloadServiceIntent);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // Body of forceDownLoad, run by the permission aspect once permissions are granted
    static final void startForceDownloadService(UpdateManager manager, String url, JoinPoint joinPoint) {
        // The dialog is created before binding so that progressReceiver and the service callback
        // can find it. Being non-cancelable, it keeps the user in the forced download.
        manager.progressDialog = new CustomerDialog(manager.context);
        manager.progressDialog.setCancelable(false);
        manager.forceServiceIntent = new Intent(manager.context, ForceDownloadService.class);
        // app_url carries the package URL. brocat names message_progress, the same action that
        // progressReceiver listens for.
        manager.forceServiceIntent.putExtra("app_url", url);
        manager.forceServiceIntent.putExtra("brocat", "message_progress");
        // BIND_AUTO_CREATE creates the service if needed; the download itself starts later in
        // onServiceConnected, once the bind completes.
        manager.context.bindService(manager.forceServiceIntent, manager, Context.BIND_AUTO_CREATE);
        manager.progressDialog.setMessage("正在下载");
        manager.progressDialog.setProgressStyle(1);
        manager.progressDialog.setCanceledOnTouchOutside(false);
        manager.progressDialog.show();
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void forceDownLoad(String url) {
        // Builds a join point for this call and packs this, the URL and the join point into a
        // ForceDownloadClosure, in the order its run method unpacks them. It then hands the
        // closure and the method's @Permission annotation to SysPermissionAspect.aroundPermission.
        try {
            JoinPoint joinPoint = Factory.makeJP(forceDownloadJoinPoint, this, this, url);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, url, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ForceDownloadClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = UpdateManager.forceDownloadAnnotation;
            // Only the first call reads the annotation by reflection; later calls reuse it from
            // the static field.
            if (annotation == null) {
                annotation = UpdateManager.class.getDeclaredMethod("forceDownLoad", String.class).getAnnotation(Permission.class);
                UpdateManager.forceDownloadAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any throwable, including checked ones and reflection failures, is rethrown unchanged
            // instead of wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Body of startDownLoad, run by the permission aspect once permissions are granted
    static final void startDownloadService(UpdateManager manager, String url, JoinPoint joinPoint) {
        // This intent is kept so release can stop the service later; this path shows no progress
        // dialog.
        manager.downloadServiceIntent = new Intent(manager.context, DownLoadService.class);
        manager.downloadServiceIntent.putExtra("app_url", url);

        // From Android O, background service starts are restricted, so startForegroundService is
        // used there instead; that call requires the service to call startForeground soon after it
        // starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            manager.context.startService(manager.downloadServiceIntent);
        } else {
            manager.context.startForegroundService(manager.downloadServiceIntent);
        }
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void startDownLoad(String url) {
        // Same steps as forceDownLoad, but with a DownloadServiceClosure and the startDownLoad
        // annotation cache.
        try {
            JoinPoint joinPoint = Factory.makeJP(startDownloadJoinPoint, this, this, url);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, url, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DownloadServiceClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = UpdateManager.startDownloadAnnotation;
            if (annotation == null) {
                annotation = UpdateManager.class.getDeclaredMethod("startDownLoad", String.class).getAnnotation(Permission.class);
                UpdateManager.startDownloadAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because ForceDownloadService is the only service this class binds with
        // itself as the connection.
        ForceDownloadService.DownloadBinder downloadBinder = (ForceDownloadService.DownloadBinder) service;
        downloadBinder.startDownload();
        // onSuccess closes the activity. onFailure closes the progress dialog and then offers the
        // browser fallback.
        downloadBinder.getService().setCallback(new ForceDownloadService.CallbackToInstall() {
            @Override
            public void onSuccess() {
                ((Activity)context).finish();
            }

            @Override
            public void onFailure(Throwable error) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                showBrowserDownloadDialog();
            }
        });
    }

    public void showBrowserDownloadDialog() {
        // Building the dialog through runOnUiThread lets callers on other threads, such as service
        // callbacks, use this method.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog(context).builder().setMsg("下载失败，前往浏览器下载")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        })
                        .setPositiveButton("前往", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the url field from checkUpdate, not the URL handed to the
                                // download; if that field is null or empty, the button only closes
                                // the activity. If opening the browser throws, the app store opens
                                // instead.
                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        AppUtils.downLoadForBrower(context, url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.go2AppStore(context);
                                    }
                                }
                                // Both buttons end by finishing the activity, so a failed forced
                                // update never returns to it.
                                activity.finish();
                            }
                        })
                        .setCancelable(false).show();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable can leave
        // without a throws clause. Callers write throw sneakyThrow(...) so that Java's flow rules
        // treat the code after it as unreachable; the method itself never returns.
        throw (T) thrown;
    }

    /**
     * Does the same as the top-level ForceDownloadClosure, but reads the state field directly
     * rather than through getState.
     */
    public static class ForceDownLoadClosure extends AroundClosure{
        public ForceDownLoadClosure(Object[] args) {
            super(args);
        }
        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            UpdateManager manager = (UpdateManager)state[0];
            String url = (String)state[1];
            JoinPoint thisJoinPoint = (JoinPoint)state[2];
             UpdateManager.startForceDownloadService(manager,url,thisJoinPoint);
            return null;
        }
    }

    /**
     * Does the same as the top-level DownloadServiceClosure, but reads the state field directly
     * rather than through getState.
     */
    public static class StartDownLoadClosure extends AroundClosure{
        public StartDownLoadClosure(Object[] args) {
            super(args);
        }
        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            UpdateManager manager = (UpdateManager)state[0];
            String url = (String)state[1];
            JoinPoint thisJoinPoint = (JoinPoint)state[2];
             UpdateManager.startDownloadService(manager,url,thisJoinPoint);
            return null;
        }
    }
}
