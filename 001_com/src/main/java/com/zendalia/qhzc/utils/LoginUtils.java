/*
 * Keeps the user name, login ticket and phone in the private preferences file "table", and the
 * last user name in "last_user_table". save writes both files. clear logs out through Network,
 * then wipes "table" and the SpUtil cache, and leaves "last_user_table" in place. A separate
 * "environment" file decides whether stored login data must be dropped.
 * go2AppointNeedLoginActivity asks the server rather than these files, and routes to the target
 * screen or to LoginPreActivity.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;

import qhzc.zendalia.com.model.CheckLoginStatusReq;
import qhzc.zendalia.com.model.CheckLoginStatusResp;
import app.util.SpUtil;

public class LoginUtils {

    /**
     * Both name and ticket must be non-empty; the getters default to "", so a fresh install or a
     * cleared file gives false.
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getUserName(context)) && !TextUtils.isEmpty(getLoginTicket(context));
    }

    public static String getUserName(Context context) {
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getString("userName", "");
    }

    public static String getLoginTicket(Context context) {
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getString("loginTicket", "");
    }

    public static String getPhone(Context context) {
        return context.getSharedPreferences("table", Context.MODE_PRIVATE).getString("phone", "");
    }

    public static void savePhone(Context context, String phone) {
        // An empty phone or a null context is ignored, so a stored phone is never overwritten with
        // a blank.
        if (TextUtils.isEmpty(phone) || context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("table", Context.MODE_PRIVATE).edit();
        editor.putString("phone", phone);
        editor.apply();
    }

    public static void clear(Context context) {
        // Network.logout runs before the wipe; context must be non-null here, unlike in savePhone.
        Network.logout();
        SharedPreferences.Editor editor = context.getSharedPreferences("table", Context.MODE_PRIVATE).edit();
        // Removes every key in "table", phone included, but not "last_user_table" or
        // "environment".
        editor.clear().apply();
        SpUtil.clearCache(context);
    }

    public static void save(Context context, String userName, String loginTicket, String phone) {
        // No empty check: a null or "" name or ticket makes isLogin return false afterwards.
        SharedPreferences.Editor editor = context.getSharedPreferences("table", Context.MODE_PRIVATE).edit();
        editor.putString("userName", userName);
        editor.putString("loginTicket", loginTicket);
        editor.putString("phone", phone);
        editor.apply();
        editor = context.getSharedPreferences("last_user_table", Context.MODE_PRIVATE).edit();
        editor.putString("userName", userName);
        editor.apply();
    }

    public static String getLastUserName(Context context) {
        return context.getSharedPreferences("last_user_table", Context.MODE_PRIVATE).getString("userName", "");
    }

    //已设置环境且环境不是“online”时，之前保存的登录信息需要清除
    public static boolean isNeedClearLoginInfo(Context context) {
        // Example: a stored "test" gives true, while a stored "online" or no stored value gives
        // false.
        boolean isNeedClearLoginInfo = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("environment", Context.MODE_PRIVATE);
        String environment = sharedPreferences.getString("environment", "");
        if (!TextUtils.isEmpty(environment) && !TextUtils.equals("online", environment)) {
            isNeedClearLoginInfo = true;
        }

        return isNeedClearLoginInfo;

    }

    public static void putEnvironment(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("environment", Context.MODE_PRIVATE).edit();
        editor.putString("environment", "online").apply();

    }

    /**
     * 携带参数到需要登录的界面，判断是否需要登录
     *
     * @param jumpClass 要转向的界面
     */
    public static void go2AppointNeedLoginActivity(Context context, Class jumpClass, boolean cancel) {
        // A null context or class returns silently, and no request is sent.
        if (context == null || jumpClass == null) return;
        // Login state comes from the server's reply, not the stored ticket; cancel goes to
        // ProgressSubscriber unchanged.
        Network.getBNApi().checkLoginStatus(new OutMessage<>(new CheckLoginStatusReq()))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<CheckLoginStatusResp>(context, cancel) {
                    @Override
                    public void _onNext(CheckLoginStatusResp resp) {
                        // An exception from starting either activity is only printed, so the user
                        // then sees no navigation.
                        try {
                            Intent intent;
                            if (resp.isLoging()) {

                                intent = new Intent(context, jumpClass);
                                context.startActivity(intent);
                            } else {
                                // When logged out, the target's fully qualified class name travels
                                // in the "jump_activity_name" extra.
                                intent = new Intent(context, LoginPreActivity.class);
                                intent.putExtra("jump_activity_name", jumpClass.getName());
                                context.startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On request errors the message is shown as a toast and no screen is
                        // opened.
                        ToastUtils.makeToast(context, msg);
                    }
                });
    }

}
