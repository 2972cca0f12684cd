package com.zendalia.qhzc.constant;

import android.os.Environment;

import java.io.File;

/**
 * Keys are matched by exact value when written and read, so changing a value stops old entries
 * being found. Several fields are not final and can be reassigned while running.
 */
public class Constans {

    /**
     * A six-character string compared as text, not the number zero.
     */
    public static final String zeroCode = "000000"; //零状态

    public static final String userInvalidKey = "user.invalid";
    /*地图当前选择的城市*/
    public static final String cityStoreMapCurrentKey = "city_store_map_current";
    /*当前租车城市*/
    public static final String currentTakeCarCityKey = "Current_tack_car_city";
    /*app_url*/
    public static final String appUrlKey = "app_url";
    public static final String selectCarKey = "selecgt_car";
    /*版本更新时间单独key*/
    public static final String updateTimeKey = "update_time";
    /*验证返回结果类型*/
    public static final String resultKey = "result";
    /*返回结果状态为3*/
    public static final String typeThree = "3";

    /*消息我的被点击*/
    public static final String intentTypeXcfKey = "intent_type_xcf";

    /*免押逻辑，SHPreferceKey，设置当前以前静音状态*/
    public static final String sysMediaVolumeKey = "sys_mediavolume";

    /*标识日期key*/
    public static final String itemDatesKey = "item_dates";

    /*连续包租标识入口TitleKey*/
    public static final String entranceTitleKey = "entrance_title";
    /* 发送给下单页，判断04：跳过套餐页直接到下单页父界面，底盘号，点击购买按钮 */
    public static final String itemFsKey = "item_fs";
    /* 发送给下单页，判断06:按日连租点击按钮时，*/
    public static final String itemDzKey = "item_dz";
    /* 发送给下单页，判断07:按月连租长租点击按钮时，*/
    public static final String itemZgKey = "item_zg";

    /* 判断是光圈点击进入还是点击选择下拉列表,1-光圈选择 2-下拉选择*/
    public static final String clickTypeKey = "click_type";

    /*进度条状态值*/
    public static final int codeZero = 0;
    /**
     * Progress states use consecutive values from codeZero to codeSix, and each must stay
     * distinct.
     */
    public static final int codeOne = 1;
    public static final int codeTwo = 2;
    public static final int codeThree = 3;
    public static final int codeFour = 4;
    public static final int codeFive = 5;
    public static final int codeSix = 6;

    public static final String messageProgressKey = "message_progress";

    public static final String messageVersionKey = "message_version";


    public static final String wxPayTagKey = "wx_pay_tag";

    //优惠券列表
    public static final String couponsListUrl = "https://m.carrental.example/app/couponsList/couponsList.html";
    //邀请有礼
    public static final String invitationUrl = "https://m.carrental.example/app/invitation/invitation.html";
    //用车帮助
    public static final String betterServiceUrl = "https://m.carrental.example/marketing/betterService.html";
    //取还车指南
    public static final String carGuideListUrl = "https://m.carrental.example/app/carGuide/guide-list.html";
    //预约洗护
    public static final String massageCenterUrl = "https://m.carrental.example/app/massageCenter/massageCenter.html";
    //订单取消规则
    public static final String orderCancelRuleUrl = "https://m.carrental.example/modules/carSharing/pages/orderCancelRule.html";
    //押金政策
    public static final String depositUrl = "https://m.carrental.example/app/carGuide/deposit.html";
    //活动列表
    public static final String activityListUrl = "https://m.carrental.example/modules/act_list/activity.html?channel=android";

    /*forResult方式setResult是否成功*/
    public static final String isTrueKey = "isTrue";
    /*从门店进入车型详情*/
    public static final String carStoreParentKey = "carStore_parent";
    /*缓存js标识页面KEY*/
    public static final String jsActivityKey = "js_activity";

    public static final String jumpMeKey = "jump_me";

    /*添加新用车人进行实名认证状态值==O1904、O1905、O1906、O1907*/
    public static final String statusCodeO1904 = "O1904";
    /**
     * With O1904, any of these four codes counts as the same state, so a check must test all four.
     */
    public static final String statusCodeO1905 = "O1905";
    public static final String statusCodeO1906 = "O1906";
    public static final String statusCodeO1907 = "O1907";
    /*未提交审核*/
    public static final String statusCodeO1908 = "O1908";
    /*审核通过*/
    public static final String statusCodeO1900 = "O1900";
    /*审核中*/
    public static final String statusCodeO1909 = "O1909";
    ///////////////////////////////////////////////////////////////////////////
    //缓存 key,也可以随便定义
    ///////////////////////////////////////////////////////////////////////////
    public static String photoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "filename.jpg";

    ///////////////////////////////////////////////////////////////////////////
    //SP key
    ///////////////////////////////////////////////////////////////////////////
    public static final String brocatKey = "brocat";

    //服务器地址
    public static String baseUrl = "http://10.60.133.31:54018/zucheapp/los/";
    //查询运营商
    public static String carGuideEnterUrl = "https://m.carrental.example/modules/person/carGuide/listEnter.html?channel_id=02";
    //积分规则
    public static String pointRuleUrl = "https://m.carrental.example/modules/person/point/pointRule.html?from=app";
    //预订协议
    public static String bookingContractUrl = "https://m.carrental.example/modules/order/booking/contract.html";
    //用户协议
    public static String userAgreementUrl = "https://m.carrental.example/app/agreement/user.html";
    //关于我们
    public static String aboutUsUrl = "https://m.carrental.example/app/carGuide/aboutUs.html";

    public static final String takeCarCityKey = "take_car_city";
    public static final String takeCarStoreKey = "take_car_tore";
    public static final String selectStoreKey = "select_store";


    /**
     * Not final, unlike the keys around it, so it can be reassigned while running.
     */
    public static String carStoreNumberKey = "carstore_number";

    /**
     * 系统填写接收方式，已添加
     */
    public static final String jumpByHomeContentKey = "jumpByHomeContent";
    public static final String takeCarKey = "TAKE_CAR";
    public static final String needUpdateKey = "need_updata";
    public static final String checkDebtKey = "check_debt";


    ///////////////////////////////////////////////////////////////////////////
    //Bundle key
    ///////////////////////////////////////////////////////////////////////////

    public static String orderNoKey = "order_no";
    /**
     * This value is mixed case, and Bundle lookups are case-sensitive.
     */
    public static String payResultKey = "PayResult";
    public static String inputSuccessKey = "input_success";
    /**
     * 微信app_id
     */

    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * These fields are not final, so read them when they are used rather than keeping a copy.
     */
    public static String emptyValueU = "";
    public static String emptyValueV = "";
    public static String emptyValueW = "";
    public static String htmlUrlKey = "html_url";
    public static String needConnParamsKey = "need_conn_params";

    /**
     * Channel codes are strings; compare them with equals(), not ==.
     */
    public static String channelCode10101100 = "10101100";
    public static String channelCodeI1202 = "I1202";
    /** The customer-service number: the one the order details dial (channelCode10101100). */
    public static String SERVICE_PHONE = channelCode10101100;
    /** The short-rent guide page (the one HttpConstant gives for rentals that are not continued). */
    public static final String SHORT_RENT_WEB_URL = cn.com.gallelia.fszl.constants.HttpConstant.getOilGuide(null, false);
    /** The optional (worry-free) service's fee code, as the order confirm screens name it (ChangeOrderConfirmedActivity.EXCLUSIVE_OPTION_CODE). */
    public static final String OPTIONAL_SERVICE_CODE = "I1310";
    public static String emptyValueAc = "";
    /**
     * Built once when the class loads, from the external storage root. It ends with a separator,
     * so a file name can be appended directly, e.g. root + "/QHZC/CAMERA/VEHICLE/" + name.
     */
    public static final String vehicleCameraDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "QHZC" + File.separator + "CAMERA" + File.separator + "VEHICLE" + File.separator;
    public static String selfServiceRentalHomeAction = "goSelfServiceRentalHome"; // 自助租车首页
    public static String polymericRentalHomeAction = "goPolymericRentalHome";    //聚合租 首页
    public static String polymerRentalListAction = "goPolymerRentalList";         //长租列表页
    public static final String orderListFinishKey = "orderlist_finish";

    public static final String userImgUrlKey = "user_img_url";
    /** Path of the head picture last shown on the profile. */
    public static String headImagePath;

    /**
     * 高德地图路线规划 参数传递或返回KEY
     */
    public static final String navigationsKey = "navigations";
    /**
     * Start and end points go with navigationsKey; write and read all three under the same names.
     */
    public static final String startPointKey = "start_point";
    public static final String endPointKey = "end_point";
    /**
     * A relative path that already has a query string, so any further parameter is appended with
     * "&".
     */
    public static final String zhimaAuthorizeUrl = "los/zuche-intf-rent.zhimaAuthInfoAuthorize?channel=02" +
            "&failureAuthorized=https://www.baidu.com&successAuthorized=https://www.carrental.example";

    /**
     * Intent extra holding the page URL. The screens that open a web page write it under one of
     * these names and the web screens read it under another, so they all name the same extra,
     * the one htmlUrlKey names.
     */
    public static final String X = "html_url";
    public static final String WEB_URL = X;
    public static final String webUrl = X;
    public static final String EXTRA_URL = X;
    public static final String EXTRA_WEB_URL = X;
    public static final String KEY_WEB_URL = X;
    public static final String WEBVIEW_URL = X;
    public static final String HTMLURL = X;
    public static final String HTML_URL_KEY = X;
    public static final String KEY_HTML_URL = X;
    /** Intent extra of WebviewActivity: whether the app's common parameters are added to the URL (needConnParamsKey). */
    public static final String Y = "need_conn_params";

    /** Intent extra of the order number, written by the order details and read by the cancel screen. */
    public static final String ORDER_NO = "order_no";
    public static final String EXTRA_ORDER_NO = ORDER_NO;
}
