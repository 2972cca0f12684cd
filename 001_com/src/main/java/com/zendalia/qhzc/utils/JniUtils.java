package com.zendalia.qhzc.utils;

/**
 * 原生加密
 */
public class JniUtils {
    /**
     * The native library native-lib is not shipped: com.zendalia.pub.library.jni.JniUtils does its
     * work, and loads its key material once, at class initialization.
     */
    private static final String TAG = "JniUtils";
    static {
        com.zendalia.pub.library.jni.JniUtils.intial();
    }
    private static JniUtils mJniUtils;

    private JniUtils(){}
    public static JniUtils getInstance() {
        if(null == mJniUtils) {
            mJniUtils = new JniUtils();
        }
        return mJniUtils;
    }

    public String getIvKey() {
        return com.zendalia.pub.library.jni.JniUtils.getIvKey();
    }

    public void intial() {//初始化
        com.zendalia.pub.library.jni.JniUtils.intial();
    }

    public String generateKey() {
        return com.zendalia.pub.library.jni.JniUtils.generateKey();
    }

    public String encryContent(String content,String open_ticket) {/*返回一个加密后的字符串*/
        return com.zendalia.pub.library.jni.JniUtils.encryContent(content, open_ticket);
    }
}
