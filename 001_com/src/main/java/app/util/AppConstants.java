/*
 * Shared constants: display prefixes and fullwidth punctuation, network timeouts and cache sizes,
 * storage paths, route URLs, and string codes grouped in nested interfaces. Most are compile-time
 * constants that the compiler copies into the classes that use them. ROOT_DIR, PIC_DIR and
 * APP_CODE are different: they are computed once, when this class is first initialized.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qhzc.zendalia.com.SkinManager;

public class AppConstants {
    /**
     * The yen prefix ends with a space, while YEN_DASH_PREFIX has none, so a value follows its
     * dash directly.
     */
    public final static String YEN_PREFIX = "¥ ";
    public final static String YEN_DASH_PREFIX = "¥-";
    public final static String IDEOGRAPHIC_SPACE = "　";
    public final static String FULLWIDTH_LEFT_PAREN = "（";
    public final static String FULLWIDTH_RIGHT_PAREN = "）";

    public final static int CONNECT_TIMEOUT_MS = 30000;
    public final static int READ_TIMEOUT_MS = 50000;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    public final static int MAX_CACHE_BYTES = 30 * 1024 * 1024;
    /**
     * 60 * 60 * 24 * 365 = 31,536,000 seconds, one 365-day year.
     */
    public final static int CACHE_MAX_AGE_SECONDS = 60 * 60 * 24 * 365;
    public final static String CHANNEL_CODE = "02";
    public final static int ACTION_111 = 111;
    public final static int ACTION_112 = 112;
    /**
     * Every RechargeHelper request sets this as its ApiReqData action.
     */
    public final static int ACTION_RECHARGE = 119;

    public final static int NO_VALUE_INT = -1;
    /**
     * Read from the external storage directory at class initialization and ending with a
     * separator: a storage root of /sdcard gives /sdcard/QHZC/, and PIC_DIR then gives
     * /sdcard/QHZC/PIC/.
     */
    public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "QHZC" + File.separator;
    public final static String PIC_DIR = ROOT_DIR + "PIC" + File.separator;

    /**
     * Not a compile-time constant. SkinManager.getSeasonalSkinId runs once, when this class is
     * initialized, and the result stays fixed for the rest of the process.
     */
    public static final int APP_CODE = SkinManager.getSeasonalSkinId();

    /**
     * Interface fields are implicitly public static final. Every route here except CMB_RETURN_URL
     * is ROOT_URL plus a path, so changing ROOT_URL moves all of them.
     */
    public interface RouteConstants {
        String ROOT_URL = "carapp://www.carapp.example/";
        String GUARANTEE_DEPOSIT_URL = ROOT_URL + "mianmi/guarantee_deposit";
        String GUARANTEE_DEPOSIT_INPUT_URL = ROOT_URL + "mianmi/guarantee_deposit_input";
        String CHARGE_MONEY_URL = ROOT_URL + "zhaohang/chargeMoneyActivity";
        String ARREARS_PAY_URL = ROOT_URL + "zhaohang/ArrearsPayActivity";
        String VL_DEPOSIT_PAY_URL = ROOT_URL + "zhaohang/VLDepositPayActivity";
        String H5_CASHIER_URL = ROOT_URL + "zhaohang/H5CashierDeskActivity";
        String ASYN_PAY_NOW_URL = ROOT_URL + "zhaohang/asynPayRihtNowActivity";
        String ASYN_PAY_NOW_RELET_URL = ROOT_URL + "zhaohang/asynPayRihtNowReletActivity";
        String MACHINE_BILL_PAY_URL = ROOT_URL + "zhaohang/MachineBillPayActivity";
        String BILL_URL = ROOT_URL + "zhaohang/billActivity";
        /**
         * RechargeHelper.apprechargeWithReturnUrl sends this when PayHelper.isCmbInstalled reports
         * false, replacing the return URL the caller supplied.
         */
        String CMB_RETURN_URL = "https://return.carapp.example/";
    }

    public interface PayTypeConstants {
        String PAY_TYPE_01 = "01";
        String PAY_TYPE_02 = "02";
        String PAY_TYPE_03 = "03";
    }

    /**
     * RechargeHelper stamps T0020001, T0030001 or T0150001 onto the returned pay data, one per
     * recharge variant.
     */
    public interface PayPathConstants {
        String PATH_T0120004 = "T0120004";
        String PATH_T0020001 = "T0020001"; //通知接口预充值支付微信
        String PATH_T0030001 = "T0030001"; //返回报文预充值支付微信
        String PATH_T0010002 = "T0010002";
        String PATH_T0150001 = "T0150001"; //APP预充值支付招商银行
        String PATH_T0140002 = "T0140002";
    }

    public interface FlagConstants {
        String FLAG_00 = "00";
        String FLAG_01 = "01";
        String FLAG_10 = "10";
        String FLAG_11 = "11";
    }

    public interface StatusConstants {
        String STATUS_1 = "1";
        String STATUS_2 = "2";
        String STATUS_0 = "0";
    }

    public interface RentModeConstants {
        String RESERVE_SHORT_RENT = "预约短租";
        String NOW_HOURLY = "现在分时";
        String RESERVE_HOURLY = "预约分时";
        String NOW_SHORT_RENT = "现在短租";
        String KIND_0 = "0";
        String KIND_1 = "1";
        String KIND_2 = "2";
        String KIND_3 = "3";
        String KIND_4 = "4";
    }

    public interface ResponseCodeConstants {
        String SUCCESS_CODE = "000000";
        String USER_INVALID = "user.invalid";
        String DECRYPT_ERROR = "decrypt.error";
        String LOGIN_SESSION_KEY_EMPTY = "login.session.key.empty";
        String SESSION_ERROR = "session.error";
    }

    public interface RequestKeyConstants {
        String REQ_DATA = "reqData";
        String MODEL = "model";
        String RESPONSE_CODE = "responseCode";
        String RESPONSE_MSG = "responseMsg";
    }

    public interface NetworkConstants {
        String HTTP_CACHE_TAG = "bnhttp";
    }

    public interface WechatPayTags {
        String WECHAT_PAY_DEFAULT_TAG = "LDY_WECHAT_PAY_DEFAULT";
        String WECHAT_PAY_NOTICE_TAG = "LDY_WECHAT_PAY_NOTICE";
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it is absent from class
     * files and cannot be seen by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyAnnotation {
    }
}
