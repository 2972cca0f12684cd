/*
 * Stand-in for Umeng push (com.umeng.message): the activity that a tapped push notification
 * opens. The push's JSON comes in the intent extra "body"; onMessage hands it, as a UMessage, to
 * the push agent's click handler.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
        String body = intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        try {
            UMessage message = new UMessage(new JSONObject(body));
            PushAgent.getInstance(this).getNotificationClickHandler().handleMessage(this, message);
        } catch (JSONException e) {
            Log.e("UmengNotifyClick", "bad push body", e);
        }
    }
}
