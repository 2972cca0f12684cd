/*
 * Shared constants for the app: storage paths, currency and bracket strings, request action codes,
 * timeouts and HTTP cache sizing. Grouped code tables are nested interfaces, whose fields are
 * implicitly public static final strings. Several of them are used by ChargePayUtil: the action
 * code 119, the channel codes, the WeChat ext data and the CMB H5 return URL.
 */
package qhzc.zendalia.com.util;

import android.os.Environment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qhzc.zendalia.com.SkinManager;

public class Constants {
    /**
     * comm
     */
    public static final String LD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QHZC" + File.separator;
    /**
     * LD_ROOT_PATH is resolved once, from the external storage directory, when the class loads.
     * Both paths end in a separator, so a file name can be appended directly.
     */
    public static final String PIC_ROOT_PATH = LD_ROOT_PATH + "PIC" + File.separator;
    /**
     * A full-width ideographic space, not an ASCII space.
     */
    public static final String SPACE_TEXT = "　";
    public static final String RMB = "¥ ";
    /**
     * The minus comes after the yuan sign; for example, "¥-" + "5.00" gives "¥-5.00".
     */
    public static final String MINUSRMB = "¥-";
    public static final String LEFT_BRACKET_ZH = "（";
    public static final String RIGHT_BRACKET_ZH = "）";
    public static final String CONVERT_FLAG = "convert_flag";
    /**
     * Action codes for ApiReqData.setACTION; all three ChargePayUtil charge methods pass 119.
     */
    public static final int FINISH = 111;
    public static final int DONTFINISH = 112;
    public static final int DONT_FINISH_WITH_CLOSE_DIALOG = 119;

    public static final int DONTCHECK = -1;

    /**
     * 节日
     */
    public static final int FESTIVAL_STATUS = SkinManager.getSeasonalSkinId();
    /**
     * api request
     */
    public static final int API_TIME_OUT = 30 * 1000;
    /**
     * 50,000 ms, longer than the 30,000 ms of API_TIME_OUT.
     */
    public static final int FILE_TIME_OUT = 50 * 1000;//文件上传读取超时时间
    public static final String CHANNEL_ID = "02";
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes.
     */
    public static final int HTTP_CACHE_SIZE = 30 * 1024 * 1024; //30M缓存
    /**
     * 60 × 60 × 24 × 365 = 31,536,000 seconds, a 365-day year with no leap day.
     */
    public static final int HTTP_CACHE_TIME = 60 * 60 * 24 * 365; //缓存过期时间（秒）

    /**
     * 网络请求参数名称
     */
    public interface JsonKey {
        /**
         * Field names read from or written to the request and response JSON.
         */
        String MODEL = "model";
        String REQ_DATA = "reqData";
        String RESP_CODE = "responseCode";
        String RESP_MESSAGE = "responseMsg";
    }

    /**
     * E认证必须判断的接口code值
     */
    public interface RespCode {
        /**
         * Codes are compared as strings; OK is the digit string "000000", while the others are
         * dotted text keys.
         */
        String OK = "000000";//成功
        String SESSION_ERROR = "session.error";//session失效
        String AES_KEY_INVALID = "decrypt.error";//AESKEY解密报错
        String AES_KEY_EMPTY = "login.session.key.empty";//AESKEY过期
        String USER_INVALID = "user.invalid";//恶意操作
    }

    /**
     * 订单类型
     */
    public interface OrderType {
        /**
         * 分时租赁
         */
        String FSZL = "01";

        /**
         * 短租 拼车 企业
         */
        String RENT_SHORT = "02";
        /**
         * 出售车辆
         */
        String SALE_CAR = "03";
    }

    /**
     * 业务分类
     */
    public interface BusinessType {
        /**
         * 现在分时
         */
        String NOW_FS = "1";
        /**
         * 现在租车
         */
        String ZG = "2";
        /**
         * 预约分时
         */
        String BOOK_FS = "3";
        /**
         * 现在短租
         */
        String NOW_RENT = "4";
        /**
         * 现在时租
         */
        String NOW_SZ = "5";

        /**
         * 预约短租
         */
        String BOOK_RENT = "0";
        /**
         * Display names for the codes NOW_FS "1", NOW_RENT "4", NOW_SZ "5", BOOK_RENT "0" and
         * BOOK_FS "3"; ZG "2" has no name constant.
         */
        String NAME_NOW_FS = "现在分时";
        String NAME_NOW_RENT = "现在短租";
        String NAME_NOW_SZ = "现在时租";
        String NAME_BOOK_RENT = "预约短租";
        String NAME_BOOK_FS = "预约分时";


    }

    /**
     * 渠道号
     */
    public interface Channal_number {
        /**
         * 快钱
         */
        String KUAIQIAN = "T0120004";
        /**
         * 银联
         */
        String YINLIAN = "T0010002";
        /**
         * 微信
         */
        String WEIXIN = "T0020001";
        /**
         * 支付宝
         */
        String ALIPAY = "T0030001";
        /**
         * 余额
         */
        String ACCOUNT = "T0140002";
        /**
         * 招行
         */
        String ZHAOHANG = "T0150001";
    }

    /**
     * 导航参数
     */
    public interface NaviType {
        /**
         * Navigation type codes as strings: "0", "1" and "2".
         */
        String TYPE_OTHER = "0";
        String TYPE_WALK = "1";
        String TYPE_DRIVER = "2";
    }

    /**
     * 微信支付数据类型
     */
    public interface WeChatPayExtData {
        /**
         * ChargePayUtil.wechatCharge passes NOTICE to PayHelper.wechatPay.
         */
        String DEFAULT = "LDY_WECHAT_PAY_DEFAULT";
        String NOTICE = "LDY_WECHAT_PAY_NOTICE"; //服务预约提醒订单
    }

    /**
     * 下单转化类型
     */
    public interface ToType {
        /**
         * 未转化
         */
        String NO_CONVERSION = "0";
        /**
         * 已转化
         */
        String TO_TRANSFORMED = "1";
        /**
         * 已自动转化
         */
        String USER_TO_TRANSFORMED = "2";
    }

    /**
     * 缓存文件目录
     */
    public interface DirName {
        /**
         * Name of the subdirectory for the HTTP cache.
         */
        String CACHE_HTTP = "bnhttp";

    }

    /**
     * Tab codes are strings, not ints: "5", "4" and "3".
     */
    public interface TabType {
        String LONGTAB = "5";
        /**
         * 现在短租
         */
        String DAYTAB = "4";
        /**
         * 分时租赁
         */
        String TIMETAB = "3";
    }

    /**
     * 道路类型
     */
    public interface ParkType {
        /**
         * 正常的非停车场类型
         */
        String NORMAL_TYPE = "00";
        /**
         * 推荐停车的非停车场类型
         */
        String RECOMMEND_TYPE = "10";
        /**
         * 正常的停车场类型
         */
        String NORMAL_NO_CAR_TYPE = "01";
        /**
         * 推荐停车的停车场
         */
        String RECOMMEND_NO_CAR_TYPE = "11";
    }

    public interface QHScheme {
        String base = "qhzc://www.zendalia.com/";
        /**
         * 罚单缴纳
         */
        String ARREARS_SCHEME = base + "zhaohang/ArrearsPayActivity";
        /**
         * 驾照押金
         */
        String DRIVING_LICENSE_DEPOSIT_SCHEME = base + "zhaohang/VLDepositPayActivity";
        /**
         * 速递提车
         */
        String ER_RENTAL_SCHEME = base + "zhaohang/MachineBillPayActivity";
        /**
         * H5支付收银台
         */
        String H5_CASHIER_DESK_SCHEME = base + "zhaohang/H5CashierDeskActivity";
        /**
         * 提前还车缴费
         */
        String ASYPAYRIHTNOACTIVITY_SCHEME = base + "zhaohang/asynPayRihtNowActivity";

        String ASYPAYRIHTNORELETACTIVITY_SCHEME = base + "zhaohang/asynPayRihtNowReletActivity";
        /**
         * 账单缴费
         */
        String BILLACTIVITY_SCHEME = base + "zhaohang/billActivity";
        /**
         * 招行充值
         */
        String CHARMONEY_SCHEME = base + "zhaohang/chargeMoneyActivity";
        /**
         * 招商银行H5支付回调
         */
        String ZHAOHANGPAY_H5_RETURN_URL = "https://qhldy.cmbpay.reutrnurl/";


        /**
         * 免密支付入口
         */
        String GUARANTEE_DEPOSIT = base + "mianmi/guarantee_deposit";
        /**
         * 免密支付中转界面
         */
        String GUARANTEE_DEPOSIT_INPUT = base + "mianmi/guarantee_deposit_input";
    }

    /**
     * Source retention means the compiler discards this annotation, so reflection cannot see it at
     * runtime; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckLoginMode {
    }
}
