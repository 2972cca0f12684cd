/*
 * Watches connectivity changes for an Activity: a receiver registered on the Activity works out
 * whether mobile or Wi-Fi is connected and passes that to netEvent, which forwards it to the
 * OnNetListener. By default the first broadcast after registration is dropped; passing
 * isFirstEvent true delivers it too. Events stop once the Activity is finishing or destroyed, or
 * after destroy unregisters the receiver and drops the Activity reference, which should be called
 * when the Activity ends.
 */
package cn.com.gallelia.fszl.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听工具类
 */
public class NetHelper {

	private Activity activity;

	private OnNetListener netListener;

	/**
	 * True means the next event is swallowed; it is cleared after one event or by passing
	 * isFirstEvent true.
	 */
	private boolean isFirstNetNotify = true;
	private NetConnectionReceiver connectionReceiver;

	/**
	 * Defaults: the first event is dropped and the receiver is registered at once.
	 */
	public NetHelper(Activity activity, OnNetListener netListener){
		this(activity, netListener, false);
	}

	/**
	 * 监听手机上网络的切换
	 * @param activity
	 * @param netListener
	 * @param isFirstEvent
	 */
	public NetHelper(Activity activity, OnNetListener netListener, boolean isFirstEvent){
		this(activity, netListener, isFirstEvent, true);
	}

	/**
	 *
	 * @param activity
	 * @param netListener
	 * @param isFirstEvent
	 * @param isAutoRegister 是否自动注册观察者事件
	 */
	public NetHelper(Activity activity, OnNetListener netListener, boolean isFirstEvent, boolean isAutoRegister){
		this.activity = activity;
		this.netListener = netListener;
		if(isFirstEvent) {
			this.isFirstNetNotify = false;
		}
		if(isAutoRegister) {
			registerReceiver();
		}
	}


	/**
	 * 当前是否有可用网络
	 */
	public boolean isNetConnected(Activity activity){
		// Uses the active network of any type, while the receiver counts only mobile and Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void destroy(){
	    unregisterReceiver();
	    activity = null;
	}

    public void registerReceiver(){
        try {
            // The null check keeps repeated calls from registering a second receiver.
            if(connectionReceiver == null) {
                IntentFilter _filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                connectionReceiver = new NetConnectionReceiver();
                activity.registerReceiver(connectionReceiver, _filter);
            }
        }catch (Exception e){
        }
    }

    public void unregisterReceiver(){
        try {
            if(connectionReceiver != null) {
                activity.unregisterReceiver(connectionReceiver);
                // The field is cleared only after unregisterReceiver succeeds, so a failed call
                // leaves it set.
                connectionReceiver = null;
            }
        }catch (Exception e){
        }
    }

	class NetConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
			if(cm == null){
				return;
			}
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connected mobile or Wi-Fi network counts as online; other network types are not
			// checked.
			boolean netWorkIsOk = ((mobileInfo != null) && (mobileInfo.isConnected())
					|| (wifiInfo != null && wifiInfo.isConnected()));
			netEvent(netWorkIsOk);

		}
	}

	public void netEvent(final boolean isOnLine){
		if(isFirstNetNotify){
			isFirstNetNotify = false;
			return;
		}
		// A null activity here means destroy has already run.
		if(activity == null || activity.isFinishing() || activity.isDestroyed()){
			return;
		}
		if(netListener != null){
			netListener.onNetEvent(NetHelper.this, isOnLine);
		}
	}


	public interface OnNetListener{
		void onNetEvent(NetHelper netHelper, boolean isNetLine);
	}
}
