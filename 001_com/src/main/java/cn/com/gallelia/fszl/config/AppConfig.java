package cn.com.gallelia.fszl.config;

/**
 * The module's fixed display settings.
 */
public class AppConfig {
    /** Put before every amount of money the screens show. */
    public static final String CURRENCY_SYMBOL = "¥";
}
