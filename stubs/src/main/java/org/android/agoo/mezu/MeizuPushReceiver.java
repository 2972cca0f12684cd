/*
 * Stand-in for Agoo's Meizu channel (org.android.agoo.mezu), a vendor push channel that cannot
 * be had here: a receiver that takes the channel's broadcasts and passes none on, as no Meizu
 * push service sends any here.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MeizuPushReceiver", "ignored " + intent);
    }
}
