/*
 * Compile-time constants for this build: package name, build type, flavor, version code and name,
 * channel, environment, app id, several web page addresses, and the chat switch with its page
 * address. Every field is a static final string, int or boolean literal, so javac copies the
 * values into the code that uses them, and callers must be recompiled after a change.
 */
package com.zendalia.qhzc;

public final class AppConfig {
    //固定变量
    public static final String PACKAGE_NAME = "com.zendalia.qhzc";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "officialOnline";
    /**
     * Because DEBUG is a constant false, code guarded by if (DEBUG) is dropped at compile time.
     */
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 103;
    public static final String VERSION_NAME = "5.18.0";

    //flavor变量
    public static final String CHANNEL = "official";
    public static final String ENVIRONMENT = "online";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String LONG_TERM_URL = "https://refinance.app.example/zugou-m/modules/activity/longTerm.html";
    public static final String SEPARATOR = " ";
    public static final String HOME_URL = "https://m.app.example/";
    public static final String NEW_HOME_URL = "https://refinance.app.example/zugou-newm/index.html";
    public static final String ORDER_LIST_URL = "https://refinance.app.example/zugou-m/modules/info/info.html#/orderlist?from=app";

    //是否开启驼铃
    public static final boolean ENABLE_CHAT = true;
    public static final String CHAT_URL = "https://im.app.example/webchat_new/static/html/index.html?ht=YOUR_CHAT_ID";

}
