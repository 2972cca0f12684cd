package com.zendalia.qhzc;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送
 */

public class MyMeizuPushReceiver extends MeizuPushReceiver {
 }
