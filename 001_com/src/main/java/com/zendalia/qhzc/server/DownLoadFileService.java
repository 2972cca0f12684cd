/*
 * A started service that downloads one file from the URL in the app_url extra into a fixed folder
 * on external storage, saving it under the name in the fileName extra, and shows a 0–100%
 * notification while it runs. onStartCommand calls downloadFile, which shows the notification,
 * builds a Retrofit client whose OkHttp network interceptor wraps each response in
 * ProgressResponseBody, and enqueues a GET. The DownloadCallback then drives updateProgress, and
 * on success or failure it calls dismissNotification and stopSelf. On Android O and above, the
 * notification also puts the service in the foreground. builder, notificationManager and
 * lastProgress are shared by these steps, so showNotification must run before any progress update.
 */
package com.zendalia.qhzc.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.broadcast.NotificationClickReceiver;
import com.zendalia.qhzc.network.HttpDnsResolver;
import com.zendalia.qhzc.update.download.DownloadCallback;
import com.zendalia.qhzc.update.download.ProgressResponseBody;
import com.zendalia.qhzc.update.force.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownLoadFileService extends Service {

    /**
     * This channel id differs from the APK download service's, so the two services do not share a
     * channel.
     */
    private static final String CHANNEL_ID = "DOWNLOAD_PDF";

    private static final int NOTIFICATION_ID = 0x101;

    private Context context;

    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;

    /**
     * Created once and reused for later starts; each download gives it a new base URL and client.
     */
    private Retrofit.Builder retrofitBuilder;


    private String fileName;

    /**
     * Computed when the service object is created: a fixed folder under the external storage root.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"ldy";

    /**
     * The last percentage passed in, used to skip notification updates that would not move the bar
     * forward.
     */
    private int lastProgress=0;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        if (null != intent) {
            String apkUrl = intent.getStringExtra("app_url");
            fileName = intent.getStringExtra("fileName");
            downloadFile(apkUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    //在这里用retrofit2请求
    private void downloadFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
            //通知栏
            showNotification();
            if (null == retrofitBuilder) {
                retrofitBuilder = new Retrofit.Builder();
            }
            // Retrofit needs a non-empty base URL even though fetchFile passes the full URL
            // through @Url.
            baseUrl = UrlUtils.getBaseUrl(url);//网络请求框架要求url不能为空
            Retrofit retrofit = retrofitBuilder
                    .baseUrl(baseUrl)
                    .client(buildHttpClient()).build();
            IFileLoad loadIns = retrofit.create(IFileLoad.class);
            Call<ResponseBody> call = loadIns.fetchFile(url);
            // DownloadCallback is given the folder and file name to write to, and reports back
            // through the three methods below.
            call.enqueue(new DownloadCallback(saveDir, fileName) {
                @Override
                public void onDownloaded(File downLoadFile) {
                    dismissNotification();
                    Toast.makeText(context,"电子发票已下载到SD卡根目录ldy文件夹中", Toast.LENGTH_LONG).show();
                    stopSelf();
                }

                @Override
                public void onProgress(long currentLength, long totalLength) {
                    Log.e("zs", currentLength + "----" + totalLength);
                    // A zero total is skipped so the percentage never divides by zero.
                    if (totalLength == 0) return;
                    // Integer percentage: 512 of 2048 bytes gives 25.
                    updateProgress(currentLength * 100 / totalLength);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    Log.e("zs", "请求失败");
                    dismissNotification();
                    stopSelf();
                }
            });
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    private void installApk(File apkFile) {
        Uri fileUri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

        context.startActivity(intent);
    }


    //定义接口
    public interface IFileLoad {
        @GET
        Call<ResponseBody> fetchFile(@Url String url);
    }

    /**
     * PDF文件的http请求实例
     */
    private OkHttpClient buildHttpClient() {
        // A new client for each download, using the app's HttpDnsResolver for DNS and a 100-second
        // connect timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dns(HttpDnsResolver.getInstance());
        builder.connectTimeout(100000, TimeUnit.MILLISECONDS);
        // async http used the interceptor
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Wraps every network response body in ProgressResponseBody before the callback
                // reads it.
                Response originalResponse = chain.proceed(chain.request());
                Response newResponse = originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse)).build();
                return newResponse;
            }
        });
        return builder.build();
    }

    /**
     * 显示通知栏
     */
    public void showNotification() {
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", "notification_clicked");
        // FLAG_ONE_SHOT lets the tap broadcast be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("0%")
                .setContentTitle(getResources().getString(R.string.app_name_release) + "正在下载文件")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before O, vibration, sound and lights are cleared on the builder. From O these settings
        // belong to a minimum-importance channel created here, and the service also goes into the
        // foreground.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setVibrate(null);    //不振动
            builder.setVibrate(new long[]{0});
            builder.setSound(null);
            builder.setLights(0, 0, 0);
            Notification notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            NotificationChannel notificatinChannel = new NotificationChannel(CHANNEL_ID, "download_file", NotificationManager.IMPORTANCE_MIN);
            notificatinChannel.enableVibration(false);    //禁止震动
            notificatinChannel.setVibrationPattern(new long[]{0});
            notificatinChannel.enableLights(false);
            notificatinChannel.setShowBadge(false);
            notificatinChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificatinChannel);

            Notification notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
            // The service enters the foreground with this notification only on O and above.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(long progress) {
        int temp = (int) progress;
        // Only a rising value rebuilds the notification, which caps notify calls at about 100 per
        // download; lastProgress is still updated on every call.
        if (lastProgress < temp) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, temp, false);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
        lastProgress = temp;
    }

    /**
     * 隐藏通知栏
     */
    public void dismissNotification() {
        // Before O, this just cancels the notification. From O, it leaves the foreground, removing
        // that notification, and deletes the channel, which showNotification creates again on the
        // next download.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManager.cancel(NOTIFICATION_ID);
        } else {
            stopForeground(true);
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
    }

}
