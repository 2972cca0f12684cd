/*
 * Watches Android connectivity broadcasts for an Activity and tells a NetworkListener whether
 * mobile or Wi-Fi is connected. register adds a NetworkChangeReceiver, whose onReceive works out
 * the state and calls dispatchNetChange. That method can drop the first event, and it drops any
 * event once the activity is finishing, destroyed or released. release unregisters the receiver
 * and clears the activity reference.
 */
package cn.com.gallelia.fszl.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    private NetworkListener listener;
    private Activity activity;
    //网络变化接收者
    private NetworkChangeReceiver receiver;

    public interface NetworkListener {
        /**
         * 当网络发生变化时会调用，如网络断连，网络恢复
         *
         * @param sender
         * @param isAvailable true,网络可用；false,网络不可用
         */
        void onNetEvent(NetworkMonitor sender, boolean isAvailable);
    }

    /**
     * 在register注册时是否忽略第一个网络变化事件
     */
    private boolean ignoreNextEvent = true;

    /**
     * receiveFirstEvent false keeps ignoreNextEvent true, which swallows the sticky connectivity
     * broadcast Android delivers right after registration. Only dispatchNetChange clears the flag,
     * so registering again later does not skip another event.
     */
    public NetworkMonitor(Activity activity,
            NetworkListener listener, boolean receiveFirstEvent,
            boolean autoRegister) {
        this.activity = activity;
        this.listener = listener;
        if (receiveFirstEvent) {
            this.ignoreNextEvent = false;
        }
        if (autoRegister) {
            this.register();
        }
    }

    public NetworkMonitor(Activity activity,
            NetworkListener listener) {
        this(activity, listener, false, true);
    }

    /**
     * @param receiveFirstEvent true,不忽略第一个网络变化事件；false，忽略第一个网络变化事件，即广播接收者注册当前的事件
     */
    public NetworkMonitor(Activity activity,
            NetworkListener listener, boolean receiveFirstEvent) {
        this(activity, listener, receiveFirstEvent, true);
    }

    public void release() {
        this.unregister();
        this.activity = null;
    }

    /**
     * 注册广播接收者
     */
    public void register() {
        try {
            // The null check means repeated register calls add only one receiver; exceptions from
            // registration are swallowed.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                receiver = new NetworkChangeReceiver();
                activity.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 取消注册广播接收者
     */
    public void unregister() {
        try {
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
                // Clearing the field lets a later register call create and add a fresh receiver.
                receiver = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 监听网络变化事件
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取联网管理器
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager nothing is dispatched, so the ignore flag stays set.
            // Only mobile and Wi-Fi are queried below, and the result is true if either reports
            // connected.
            if (connectivityManager == null) {
                return;
            }
            //获取移动网络状态
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //获取wifi网络状态
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //网络是否可用
            boolean netConnected =
                    (mobNetInfo != null && mobNetInfo.isConnected()) ||
                            (wifiNetInfo != null && wifiNetInfo.isConnected());
            //通知网络变化，派发事件
            dispatchNetChange(netConnected);
        }
    }

    /**
     * @param isNetConnected 网络是否可用
     */
    public void dispatchNetChange(boolean isNetConnected) {
        // Applies to broadcast and direct calls alike. The skipped event clears the flag even when
        // the activity is gone, and after release the null activity makes every later event return
        // here.
        if (ignoreNextEvent) {
            ignoreNextEvent = false;
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (listener != null) {
            listener.onNetEvent(this, isNetConnected);
        }
    }

}
