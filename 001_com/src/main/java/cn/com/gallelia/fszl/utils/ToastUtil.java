/*
 * Passes short and long toast requests, with their context and message, straight to the ToastUtils
 * helper.
 */
package cn.com.gallelia.fszl.utils;

import android.content.Context;

import com.zendalia.qhzc.utils.ToastUtils;

public class ToastUtil {

	public static void toastLong(Context context,String msg)
	{
		ToastUtils.toastLong(context,msg);
	}


	public static void toast(Context context,String msg)
	{
		ToastUtils.toast(context,msg);
	}

}
