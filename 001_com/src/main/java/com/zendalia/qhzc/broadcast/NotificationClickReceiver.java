/*
 * Receives broadcasts without acting on them, since onReceive is empty, and exposes typeKey with
 * the value "type".
 */
package com.zendalia.qhzc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationClickReceiver extends BroadcastReceiver {
    public final static String typeKey="type";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
