package com.zendalia.qhzc.utils;

/**
 * 原生加密
 */
public class JniUtils {
    /**
     * The native library loads once, at class initialization, before any native method here can be
     * called.
     */
    private static final String TAG = "JniUtils";
    static {
        System.loadLibrary("native-lib");
    }
    private static JniUtils mJniUtils;

    private JniUtils(){}
    public static JniUtils getInstance() {
        if(null == mJniUtils) {
            mJniUtils = new JniUtils();
        }
        return mJniUtils;
    }

    public native String getIvKey();

    public native void intial();//初始化

    public native String generateKey();

    public native String encryContent(String content,String open_ticket);/*返回一个加密后的字符串*/
}
