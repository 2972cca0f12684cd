/*
 * Loads the full address list and hands it to the caller's callback, preferring a downloaded file
 * and falling back to a bundled asset. loadAddr either starts a download from file info saved in
 * SharedPreferences (and refreshes that info in the background), or first asks the server for the
 * info. A finished or failed download leads to reading the file on an IO thread; a read or parse
 * failure falls back to the asset, and if that also fails the callback gets null. loadAddrState is
 * shared by these steps and read by checkAddrDownloadState, while destroy stops the download and
 * unsubscribes any step still running.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.gallelia.fszl.util.LogUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.google.gson.Gson;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.entity.OnDownloadListener;
import qhzc.zendalia.com.download.exception.DownloadException;
import qhzc.zendalia.com.download.task.DownloadTask;
import qhzc.zendalia.com.model.AllAddressListByFileReq;
import qhzc.zendalia.com.model.AllAddressListByFileResp;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoadAddrHelper {
    private String TAG = "LoadAddrHelper";
    private Context mContext;
    /**
     * Download target in the app's private files directory; loadNetworkData reads this same file,
     * so both must keep using this path.
     */
    private File addrFile;
    // 加载地址状态标志 1：闲置 2：加载失败 3：加载中
    private int loadAddrState;

    /**
     * Holds only the most recently started download task, which destroy stops.
     */
    private DownloadTask mManager;
    /**
     * Each subscription keeps its own step from starting twice while an earlier run is still
     * active, and destroy cancels any of them that are still live.
     */
    private Subscription findAddrSubscription;
    private Subscription saveAddrSubscription;
    private Subscription loadNetworkSubscription;
    private Subscription loadLocalSubscription;

    /**
     * The context is kept for the helper's whole life and used for preferences, assets, toasts and
     * the download task.
     */
    public LoadAddrHelper(Context mContext) {
        this.mContext = mContext;
        addrFile = new File(mContext.getFilesDir().getAbsolutePath() + "/sjAddress.json");
    }

    /**
     * Exceptions during teardown are swallowed so that destroy never throws; unsubscribed steps no
     * longer deliver to their subscribers.
     */
    public void destroy() {
        try {
            if (mManager != null) {
                mManager.stop();
            }
            if (findAddrSubscription != null && !findAddrSubscription.isUnsubscribed()) {
                findAddrSubscription.unsubscribe();
            }
            if (saveAddrSubscription != null && !saveAddrSubscription.isUnsubscribed()) {
                saveAddrSubscription.unsubscribe();
            }
            if (loadNetworkSubscription != null && !loadNetworkSubscription.isUnsubscribed()) {
                loadNetworkSubscription.unsubscribe();
            }
            if (loadLocalSubscription != null && !loadLocalSubscription.isUnsubscribed()) {
                loadLocalSubscription.unsubscribe();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the whole server response as JSON under a single key with apply(), so the disk write
     * completes in the background; a null response leaves the earlier entry unchanged.
     */
    private void saveAddrInfo(Context context, AllAddressListByFileResp info) {
        if (info == null) {
            return;
        }
        try {
            String json = new Gson().toJson(info);
            SharedPreferences sp = context.getSharedPreferences("sp_name_addr_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sp_key_load_addr", json);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Yields null when nothing has been stored yet, because getString returns null and Gson's
     * fromJson returns null for a null string; a parse error also ends up as null through the
     * catch.
     */
    private AllAddressListByFileResp getAddrInfo(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("sp_name_addr_info", Context.MODE_PRIVATE);
            String json = sp.getString("sp_key_load_addr", null);
            return new Gson().fromJson(json, AllAddressListByFileResp.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 启动加载地址数据
     */
    public void loadAddr(@NonNull Action1<List<AddressBean.ModelBean.FullAddressListBean>> call) {
        AllAddressListByFileResp info = getAddrInfo(mContext);
        // Saved info with an empty URL counts as absent, so the server is queried before any
        // download starts.
        final boolean hasInfo = info != null && !TextUtils.isEmpty(info.getUrl());
        if (hasInfo) { // 如果有保存的文件信息，则立即按该信息启动下载，并在后台更新文件信息
            LogUtils2.logError(TAG, "findAllAddressListByFile start local!");
            // The saved info starts the download at once; the query below only replaces the stored
            // info, so a changed URL or version takes effect on the next loadAddr call.
            startDownloadAddr(info, call);
            // If a background refresh is still in flight, the download already started is enough
            // and no second query is sent.
            if (saveAddrSubscription != null && !saveAddrSubscription.isUnsubscribed()) {
                return;
            }
            AllAddressListByFileReq req = new AllAddressListByFileReq();
            saveAddrSubscription = Network.getBNApi()
                    .findAllAddressListByFile(new OutMessage<>(req))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ProgressSubscriber<InMessage<AllAddressListByFileResp>>(mContext, false) {
                        @Override
                        public void _onNext(InMessage<AllAddressListByFileResp> faillInMessage) {
                            // Only a response with a non-empty URL overwrites the stored info; an
                            // error or an empty URL leaves the old entry in place.
                            if (faillInMessage != null && faillInMessage.model != null && !TextUtils.isEmpty(faillInMessage.model.getUrl())) {
                                saveAddrInfo(LoadAddrHelper.this.mContext, faillInMessage.model);
                            }
                        }

                        @Override
                        public void _onError(String code, String msg) {

                        }
                    });
        } else { //如果本地没存
            LogUtils2.logError(TAG, "findAllAddressListByFile start findAllAddressListByFile!");
            // A query still in flight means an earlier loadAddr is already handling this; the
            // callback passed to this call is then never invoked.
            if (findAddrSubscription != null && !findAddrSubscription.isUnsubscribed()) {
                return;
            }
            AllAddressListByFileReq req = new AllAddressListByFileReq();
            findAddrSubscription = Network.getBNApi()
                    .findAllAddressListByFile(new OutMessage<>(req))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ProgressSubscriber<InMessage<AllAddressListByFileResp>>(mContext, false) {
                        @Override
                        public void _onNext(InMessage<AllAddressListByFileResp> faillInMessage) {
                            if (faillInMessage != null && faillInMessage.model != null && !TextUtils.isEmpty(faillInMessage.model.getUrl())) {
                                LogUtils2.logError(LoadAddrHelper.this.TAG, "findAllAddressListByFile _onNext");
                                saveAddrInfo(LoadAddrHelper.this.mContext, faillInMessage.model);
                                // Saving before downloading means the next loadAddr takes the
                                // saved-info path even if this download fails.
                                startDownloadAddr(faillInMessage.model, call);
                            } else {
                                LogUtils2.logError(LoadAddrHelper.this.TAG, "findAllAddressListByFile _onError");
                                // Without a usable URL the helper reads whatever file is already
                                // on disk, and that step falls back to the bundled asset.
                                loadNetworkData(call);
                            }
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            LogUtils2.logError(LoadAddrHelper.this.TAG, "findAllAddressListByFile _onError");
                            loadNetworkData(call);
                        }
                    });
        }

    }

    /**
     * 启动下载地址文件
     *
     * @param info
     */
    private synchronized void startDownloadAddr(AllAddressListByFileResp info,
                                   @NonNull Action1<List<AddressBean.ModelBean.FullAddressListBean>> call) {
        // State 3 marks a load in progress, so a call made while downloading or reading returns
        // without a new task and its callback is dropped. The method is synchronized because it is
        // reached both from IO-thread subscribers and from loadAddr, and two callers must not both
        // pass this check.
        if (loadAddrState == 3) {
            return;
        }
        loadAddrState = 3;
        // The task writes into addrFile, the same file loadNetworkData reads once the task reports
        // success or failure.
        mManager = new DownloadTask.Builder(mContext, info.getUrl(), addrFile).setVersion(info.getVersion())
                .setSaveProgressInterval(500)
                .setListener(new OnDownloadListener() {
                    @Override
                    public void onDownloading(int progress, DownloadInfo info) {
                        LogUtils2.logError(TAG, "progress: " + progress);
                    }

                    @Override
                    public void onDownloadSuccess() {

                        LogUtils2.logError(TAG, "onDownloadSuccess");
                        // Success and failure both continue to loadNetworkData: after a failure a
                        // file from an earlier download may still be readable, and if it is
                        // missing or broken the asset fallback takes over.
                        loadNetworkData(call);
                    }

                    @Override
                    public void onDownloadFailed(DownloadException e) {
                        LogUtils2.logError(TAG, "onDownloadFailed");
                        loadNetworkData(call);
                    }

                    @Override
                    public void onPaused() {

                    }

                    @Override
                    public boolean onResponseFileSize(DownloadInfo info) {
                        return false;
                    }
                })
                .build();
        mManager.start();
    }

    /**
     * 读取网络地址文件数据
     */
    private void loadNetworkData(@NonNull Action1<List<AddressBean.ModelBean.FullAddressListBean>> call) {
        // While an earlier read is still subscribed this returns at once, and the callback given
        // here is not called.
        if (loadNetworkSubscription != null && !loadNetworkSubscription.isUnsubscribed()) {
            return;
        }
        loadAddrState = 3;
        // Reads the file fully into memory on an IO thread, parses it with Gson and emits only the
        // full address list. Any exception, such as a missing file, or an empty file that parses
        // to null and then fails on getModel, becomes onError.
        loadNetworkSubscription = Observable.create(new Action1<Emitter<List<AddressBean.ModelBean.FullAddressListBean>>>() {
            @Override
            public void call(Emitter<List<AddressBean.ModelBean.FullAddressListBean>> listEmitter) {
                FileInputStream in = null;
                ByteArrayOutputStream out = null;
                try {
                    in = new FileInputStream(addrFile);
                    out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    byte[] bytes = out.toByteArray();
                    // new String(bytes) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    String json = new String(bytes);
                    AddressBean addressBean = new Gson().fromJson(json, AddressBean.class);
                    listEmitter.onNext(addressBean.getModel().getFullAddressList());
                    listEmitter.onCompleted();
                } catch (Exception e) {
                    listEmitter.onError(e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, Emitter.BackpressureMode.DROP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
                               @Override
                               public void call(List<AddressBean.ModelBean.FullAddressListBean> data) {
                                   // Runs on the main thread because of observeOn, so the caller's
                                   // callback may update the UI.
                                   call.call(data);
                                   LogUtils2.logError(TAG, "load network file!");
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // A read or parse failure falls back to the bundled asset;
                                   // loadAddrState stays 3 until that step ends.
                                   loadLocalAddrData(call);
                               }
                           }, new Action0() {
                               @Override
                               public void call() {

                                   // Completion resets the state to idle (1) so
                                   // checkAddrDownloadState passes; an error skips this, leaving
                                   // the final state to the fallback step.
                                   loadAddrState = 1;
                               }
                           }
                );
    }

    /**
     * 读取本地地址数据
     *
     * @param call
     */
    private void loadLocalAddrData(@NonNull Action1<List<AddressBean.ModelBean.FullAddressListBean>> call) {
        // Same guard as in loadNetworkData: while an earlier asset read is still subscribed, this
        // call and its callback are dropped.
        if (loadLocalSubscription != null && !loadLocalSubscription.isUnsubscribed()) {
            return;
        }
        loadAddrState = 3;
        loadLocalSubscription = Observable.create(new Action1<Emitter<List<AddressBean.ModelBean.FullAddressListBean>>>() {
            @Override
            public void call(Emitter<List<AddressBean.ModelBean.FullAddressListBean>> listEmitter) {
                InputStream in = null;
                ByteArrayOutputStream out = null;
                try {
                    in = mContext.getAssets().open("allAddress.json");
                    out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024 * 4]; // 每次读取的大小
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    byte[] bytes = out.toByteArray();
                    String json = new String(bytes);
                    AddressBean addressBean = new Gson().fromJson(json, AddressBean.class);
                    listEmitter.onNext(addressBean.getModel().getFullAddressList());
                    listEmitter.onCompleted();
                } catch (Exception e) {
                    listEmitter.onError(e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e2) {

                    }
                }
            }
        }, Emitter.BackpressureMode.DROP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AddressBean.ModelBean.FullAddressListBean>>() {
                               @Override
                               public void call(List<AddressBean.ModelBean.FullAddressListBean> data) {
                                   call.call(data);
                                   LogUtils2.logError(TAG, "load local file!");
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // Both sources failed: state 2 makes checkAddrDownloadState
                                   // report a failure, and the caller receives null, so callbacks
                                   // must cope with a null list.
                                   loadAddrState = 2;
                                   call.call(null);
                                   LogUtils2.logError(TAG, "load failure!");
                               }
                           }, new Action0() {
                               @Override
                               public void call() {

                                   // Reached only after a successful asset read, returning the
                                   // state to idle (1).
                                   loadAddrState = 1;
                               }
                           }
                );
    }

    /**
     * Returns true only when no server query from the no-saved-info path is pending and the state
     * is neither loading (3) nor failed (2); otherwise it shows a toast and returns false. The
     * background refresh held in saveAddrSubscription is not checked, and the initial state 0 also
     * passes, so calling this before loadAddr returns true.
     */
    public boolean checkAddrDownloadState() {
        if (findAddrSubscription != null && !findAddrSubscription.isUnsubscribed()) {
            ToastHelper.showToast(mContext, "正在请求数据，请稍等");
            return false;
        }
        if (loadAddrState == 3) {
            ToastHelper.showToast(mContext, "正在加载数据，请稍等");
            return false;
        }
        if (loadAddrState == 2) {
            ToastHelper.showToast(mContext, "加载数据失败");
            return false;
        }
        return true;
    }
}
