/*
 * Holds app-wide values as static fields that other code reads directly: request codes, text
 * sizes, sample codes and an intent extra key.
 */
package cn.com.gallelia.fszl.url;

public class AppConstants {
    public static final boolean debugEnabled = false;

    /**
     * Not final, so any code can reassign this field and the one below at runtime, and every later
     * reader sees the new value.
     */
    public static String sampleCodeA = "10101100";

    public static String sampleCodeB = "1010-1100";

    /**
     * These request codes are distinct, so a returned result can be matched to its request by code
     * alone.
     */
    public static final int requestCodeD = 3;

    public static final int requestCodeE = 4;

    public static final int requestCodeF = 5;

    public static final int requestCodeG = 6;

    public static final int requestCodeH = 1004;

    public final static float textSizeSmall = 12f;

    public final static float textSizeMedium = 15f;

    public final static float textSizeCaption = 9f;

    public final static float textSizeLarge = 18f;
    /**
     * 充值金额
     */
    public final static String INTENT_KEY_CHARGE_MONEY = "intent_key_charge_money";

}
