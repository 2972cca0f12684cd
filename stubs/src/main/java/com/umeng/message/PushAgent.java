/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent), a push service that cannot be had here.
 * Registering gives this install a device token of its own (kept in shared preferences) and
 * reports it to the app's callback; no message arrives from outside. A tapped notification
 * (UmengNotifyClickActivity) goes to the click handler that the app set.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int muteDurationSeconds;
    private int displayNotificationNumber;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public void register(IUmengRegisterCallback callback) {
        String token = prefs().getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public String getRegistrationId() {
        return prefs().getString("device_token", "");
    }

    /** Notifications that arrive within this many seconds of the last one make no sound. */
    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    /** At most this many notifications stay in the notification bar. */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start, mute " + muteDurationSeconds + " s, show " + displayNotificationNumber);
    }
}
