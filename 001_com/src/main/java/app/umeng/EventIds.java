/*
 * Collects the string ids of analytics events as constants, grouped under Chinese section headers,
 * and ends with nine empty marker annotations. As fields of an interface, every id is implicitly
 * public static final. Each is a constant String expression, so the compiler copies its value into
 * any code that reads it, and a changed value only takes effect once those callers are rebuilt.
 * The values mix snake_case, camelCase and upper case, and only the value, never the constant
 * name, is the text that an event id carries.
 */
package app.umeng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 将所有统计点事件id定义处
 */
public interface EventIds {

    //---------------------红包相关ID
    String FS_RED_PACKET_1_ORDER = "FS_RED_PACKET_1_ORDER";
    /**
     * Together with the order id above, these four values are upper case and equal their constant
     * names, and the step digit in each name is part of the string.
     */
    String FS_RED_PACKET_2_FEEDBACK = "FS_RED_PACKET_2_FEEDBACK";
    String FS_RED_PACKET_3_SHARE = "FS_RED_PACKET_3_SHARE";
    String FS_RED_PACKET_4_GET = "FS_RED_PACKET_4_GET";

    //---------------------短租套餐包相关ID
    String RENTDAY_SURESELECT = "rentday_sureselect";//确定预约当前选择
    /**
     * Java string equality is case-sensitive, so a copy of this id with a different case or
     * spelling would not equal it.
     */
    String RENTDAY_SUREPRODUCT = "rentday_sureproduct";//确定选择商品

    //---------------------带抵押额度预约(分期付款)------------
    String RENTDAY_GOPAY = "rentday_gopay";//去支付 微信    包括预约和高级车使用
    /**
     * Shares the payment step with RENTDAY_GOPAY above but is a separate string, so the two stay
     * distinct wherever ids are compared.
     */
    String INSTANTMIN_GOPAY = "instantmin_gopay";//去支付 微信              包括立约和高级车使用
    /**
     * No trailing comment describes this id; its value is just the constant name in lower case.
     */
    String RENTDAY_RESERVERPAY = "rentday_reserverpay";
    String RENTDAY_ALLPAY = "rentday_allpay";//全额支付
    String RENTDAY_OHERPAY = "rentday_oherpay";//其他支付
    /**
     * Pairs with RENTMIN_WECHATPAY further down, which carries the rentmin prefix instead of
     * rentday.
     */
    String RENTDAY_WECHATPAY = "rentday_wechatpay";

    //---------------------------立即取车相关ID
    String RENTDAY_PAYMENT = "rentday_payment";//注意此ID
    String RENTDAY_POS = "rentday_pos";
    String RENTDAY_SOON = "rentday_soon";
    String RENTDAY_CANCEL_PAY = "rentday_cancel_pay";//取消支付弹窗
    String INSTANTDAY_PICKCAR_CANCEL = "instantday_pickcar_cancel";//取车成功后点击退出btn

    /**
     * This id and BOOK_FINDCAR_HAND carry the same trailing comment yet are different strings; the
     * second adds only a _hand suffix, mirroring RENTMIN_FINDCAR and RENTMIN_FINDCAR_HAND later
     * on.
     */
    String BOOK_FINDCAR = "book_findcar";//首页 找车弹窗
    String BOOK_FINDCAR_HAND = "book_findcar_hand";//首页 找车弹窗

    //--------------------------------取车预约预约取车成功页
    String INSTANTDAY_TAKETHECAR = "instantday_takethecar";//立即取车
    /**
     * Counterpart of the id above, differing only in the bookday versus instantday prefix.
     */
    String BOOKDAY_TAKETHECAR = "bookday_takethecar";//预约取车
    String BOOK_MAX_REDUCTION = "book_max_reduction";//最高可减金额
    /**
     * This id and the next share one trailing comment and differ only in the last segment, sel
     * versus pre.
     */
    String INSTANTMIN_CUSTOM_RENTDAY_SEL = "instatntmin_custom_rentday_sel";//自定义时间块
    String INSTANTMIN_CUSTOM_RENTDAY_PRE = "instatntmin_custom_rentday_pre";//自定义时间块
    /**
     * The two worry-free ids differ only in the final click or cancel segment.
     */
    String WORRY_FREE_SERVICE_CLICK = "worry_free_service_click";//全省无忧--点击
    String WORRY_FREE_SERVICE_CANCEL = "worry_free_service_cancel";//全省无忧--取消

    //---------------------------分钟租取车成功 点击驾驶相关 --------------------------------
    String BOOK_ENTRANCE = "bookmin_entrance";//首页 分钟租驾驶
    /**
     * The four wyfw ids split two ways, minute versus day rental and instant versus booked pickup,
     * and their values use the same words as their names.
     */
    String WYFW_INSTANTMIN = "wyfw_instantmin";//分钟租驾驶  立即取车
    String WYFW_BOOKMIN = "wyfw_bookmin";//分钟租预约取车

    String WYFW_INSTANTDAY = "wyfw_instantday";//短租驾驶页  立即取车
    String WYFW_BOOKDAY = "wyfw_bookday";//短租预约取车
    String BOOKDAY_ENTRANCE = "bookday_entrance";//首页 短租驾驶

    //---------------------预约取车相关  跳转到侧边检查中的地图页---------------------BEGIN-----------
    String RENTMIN_FINDCAR = "rentmin_findcar";//找车功能
    String RENTMIN_LOCATION = "rentmin_location";//红色圈，处理定位
    String RENTMIN_REFRESH = "rentmin_refresh";//黄色圈，刷新
    @Deprecated
    String RENTMIN_ORDERING = "rentmin_ordering";//订金
    //---------------------预约取车相关 跳转到侧边检查中页---------------------END-----------

    String RENTMIN_FINDCAR_HAND = "rentmin_findcar_hand";
    String RENTMIN_HOME_PANORAMA = "rentmin_home_panorama";
    String RENTMIN_HOME_NAV = "rentmin_home_nav";
    String RENTMIN_SELECT_CAR = "rentmin_select_car";
    String RENTMIN_METER = "rentmin_meter";
    String RENTMIN_TAKETHECAR = "rentmin_takethecar";
    /**
     * The takethecar action exists under four prefixes, rentmin, bookmin, instantday and bookday,
     * and each is a separate id.
     */
    String BOOKMIN_TAKETHECAR = "bookmin_takethecar";
    String BOOKMIN_GOPAY = "bookmin_gopay";

    //-------------------------------------------车辆控制相关--------------------------------------------
    String CONTROL_CAR_SLIDE_VIEW = "control_car_slide_view";//显示所有侧边栏
    String CONTROL_CAR_BLE_BTN = "control_car_ble_btn";//蓝牙按钮
    String CONTROL_CAR_LOCATION_BTN = "control_car_location_btn";//定位
    /**
     * Although grouped with the control_car ids, this id and the next keep the rentmin prefix in
     * their values.
     */
    String RENTMIN_OPEN_TYPE = "rentmin_open_type";//开车弹窗选择开锁方式
    String RENTMIN_CLOSE_TYPE = "rentmin_close_type";//关车弹窗选择关锁方式
    String CONTROL_CAR_PAGE = "control_car_page";
    String CONTROL_CAR_RELET = "control_car_relet";

    @Deprecated
    String RENTMIN_OPEN = "rentmin_open";//点击开车
    @Deprecated
    String RENTMIN_CLOSE = "rentmin_close";//点击关车
    @Deprecated
    String RENTMIN_BTSETTING = "rentmin_btsetting";//点击蓝牙设置
    @Deprecated
    String RENTMIN_PARKING = "rentmin_parking";//点击前往停车点

    /**
     * Unlike the four deprecated ids just above, this one is current and draws no warning when
     * used.
     */
    String RENTMIN_MINGDI = "rentmin_mingdi";//点击鸣笛

    String RENTMIN_RETURECAR = "rentmin_returecar";//侧边栏 还车
    String RENTMIN_GUIDER = "rentmin_guider";
    String RENTMIN_SURERETURE = "rentmin_surereture";
    String RENTMIN_WECHATPAY = "rentmin_wechatpay";
    String RENTMIN_PAYMENT = "rentmin_payment";
    String RENTMIN_PAYBTN = "rentmin_paybtn";
    @Deprecated
    String RENTMIN_RATE = "rentmin_rate";
    /**
     * The three park ids keep the camelCase returnCarPark inside the value, so that exact case is
     * part of the id.
     */
    String PARK_RETURNCARPARK_QUERY = "park_returnCarPark_query";//预约停车点
    String PARK_RETURNCARPARK_SET = "park_returnCarPark_set";//确定预约停车点
    String PARK_RETURNCARPARK_RESET = "park_returnCarPark_reset";//取消预约停车点
    String ORDER_RENT = "order_rent";//支付方式 必须放在支付前面

    /**
     * The order_ ids are split by business, day rental, minute rental and car buying, and each is
     * its own string.
     */
    String ORDER_RENTDAY = "order_rentday";
    String ORDER_RENTMIN = "order_rentmin";
    String ORDER_BUYCAR = "order_buycar";

    @Deprecated
    String INSTANTDAY_ORDER_RESULT = "instantday_order_result";
    String INSTANT_ORDER = "instant_order";
    String ORDER_DEPOSIT = "order_deposit";
    /**
     * This id and ORDER_DEPOSIT differ only by the instant prefix, just as INSTANT_ORDER stands
     * apart from the order_ ids.
     */
    String INSTANT_ORDER_DEPOSIT = "instant_order_deposit";

    //rentday_修改订单
    String RENTDAY_MODIFY_ORDER = "rentday_modifyorder";

    //“评价”
    String RENTDAY_SCORE_ORDER = "rentday_scoreorder";
    //取消订单
    String RENTDAY_CANCEL_ORDER = "rentday_cancelorder";

    //联系我们
    String RENTDAY_CALL = "rentday_call";
    //返回键
    String RENTDAY_CANCEL_BTN = "rentday_cancelbtn";
    //评分返回键
    String RENTDAY_SCORE_BTN = "rentday_scorebtn";
    /**
     * The last four rentday ids have no comments; their values repeat the constant names in lower
     * case.
     */
    String RENTDAY_SELECT_CITY = "rentday_select_city";
    String RENTDAY_STORE_MAP = "rentday_store_map";
    String RENTDAY_LIST_MAP = "rentday_list_map";
    String RENTDAY_COST_BREAKDOWN = "rentday_cost_breakdown";

    //--------------------------------结束立即用车
    String RENTMIN_PICKCAR_CANCEL = "rentmin_pickcar_cancel";//点击取消
    /**
     * This id and RENTMIN_PICKCAR_CANCEL share a trailing comment but are separate ids, one
     * bookmin and one rentmin.
     */
    String BOOKMIN_CANCELORDER = "bookmin_cancelorder";//点击取消
    String RENTMIN_PICKCAR_WHISTLE = "rentmin_pickcar_whistle";//点击打开鸣笛+闪光
    @Deprecated
    String RENTMIN_PICKCAR_PANORAMA = "rentmin_pickcar_panorama";//进入全景图页面
    @Deprecated
    String RENTMIN_PICKCAR_NAV = "rentmin_pickcar_nav";
    String RENTMIN_STATEMENTS = "rentmin_statements";//声明
    String RENTMIN_SHOW_PATH = "rentmin_show_path";//驶进轨迹
    String RENTMIN_SETTLE = "rentmin_settle";//"结束用车"

    /**
     * These redpackage ids are separate from the upper-case FS_RED_PACKET ids at the top, with
     * different spelling and case.
     */
    String REDPACKAGE_CAR_BTN = "redpackage_car_btn";
    String REDPACKAGE_CAR_GUIDE = "redpackage_car_guide";
    /**
     * lat_lon3 and lat_lon4 differ only in the trailing digit, and all three debug ids keep the
     * debug prefix in both name and value.
     */
    String DEBUG_LAT_LON3 = "debug_lat_lon3";
    String DEBUG_LAT_LON4 = "debug_lat_lon4";
    String DEBUG_LAT_LON_DEVICE_INFO = "debug_lat_lon_devive_info";

    //登陆成功跳转过来
    String LOGIN = "login";
    String LOGIN_GETCODE = "login_getcode";

    //更换头像
    String CHANGE_HEAD = "change_head";
    //更改手机
    String CHANGE_PHONE = "change_phone";
    //设置邮箱
    String SET_EMAIL = "set_email";
    //修改密码
    String CHANGE_PASSWORD = "change_password";
    //退出登陆
    String LOGOUT = "logout";

    //登陆
    @Deprecated
    String LOGIN_CODE = "login_code";
    /**
     * Both login ids here are deprecated; the login_getcode id above is the current one for
     * fetching a code.
     */
    @Deprecated
    String LOGIN_PASSWORD = "login_password";

    //注册
    String REGISTER_CODE = "register_code";
    String REGISTER_SURE = "register_sure";

    //忘记密码
    String FORGETPWD_GETCODE = "forgetpwd_getcode";
    String FORGETPWD_RESET = "forgetpwd_reset";

    @Deprecated
    String AUTH_INPUT_IDINFO = "auth_input_idinfo";
    @Deprecated
    String AUTH_SURE_IDMODIFY = "auth_sure_idmodify";

    //身份认证
    String AUTH_OCRFRON_ID = "auth_ocrfron_id";
    /**
     * The identity-card OCR ids differ only in the fron versus back segment, as written.
     */
    String AUTH_OCRBACK_ID = "auth_ocrback_id";
    String AUTH_OTHER_ID = "auth_other_id";
    String AUTH_SURE_IDINFO = "auth_sure_idinfo";

    @Deprecated
    String AUTH_INPUT_DRIVERINFO = "auth_input_driverinfo";
    String AUTH_OCR_DRIVER = "auth_ocr_driver";
    /**
     * Same value as AUTH_OCR_DRIVER plus a _second suffix, and a distinct id from it.
     */
    String AUTH_OCR_DRIVER_SECOND = "auth_ocr_driver_second";
    String AUTH_SURE_DRIVERINFO = "auth_sure_driverinfo";

    @Deprecated
    String AUTH_FACEBTN = "auth_facebtn";
    @Deprecated
    String AUTH_BTNPRESS = "auth_btnpress";

    String BIO_ASSAY_SUCCESS = "bio_assay_success";
    String POLICE_AUTH_SUCCESS = "police_auth_success";
    String ID_AUTH_SUCCESS = "id_auth_success";
    String AUTH_MANAGE = "auth_manage";
    String AUTH_DEVICE_CHANGED = "auth_device_changed";
    String AUTH_GO_REFACE = "auth_go_reface";
    String AUTH_REFACE_CANCEL = "auth_reface_cancel";
    /**
     * These two values keep the camelCase faceAuth, and the second adds a _go suffix.
     */
    String TAKECAR_FACE_AUTH = "takecar_faceAuth";
    String TAKECAR_FACE_AUTH_GO = "takecar_faceAuth_go";
    String AUTH_REFACE_OUTLIMIT = "auth_reface_outlimit";
    String AUTH_REFACE_RESULT = "auth_reface_result";
    String AUTH_REFACE_SUBMIT = "auth_reface_submit";
    String AUTH_REFACE_REAUTH = "auth_reface_reauth";

    //邀请及优惠券
    String COUPON_PAGE = "coupon_page";
    @Deprecated
    String COUPON_REDEEMED = "coupon_redeemed";
    String INVITE_PAGE = "invite_page";
    @Deprecated
    String INVITE_IMMEDIATELY = "invite_immediately";
    String OWNER_RECURIT = "owner_recurit";
    String INVITE_SEND = "invite_send";
    String GIFT_HOME_CLOSE = "gift_home_close";
    String GIFT_HOME_SLIDE = "gift_home_slide";
    String GIFT_ALL_PAGE = "gift_all_page";
    String GIFT_HOME_CHECK = "gift_home_check";
    String FRIST_PAGE_AD_SKIP = "frist_page_ad_skip";
    String FRIST_PAGE_AD_OPENED = "frist_page_ad_opened";
    String INTEGRAL_ENTRA = "integral_entra";
    String INTEGRAL_SIGN_IN = "integral_sign_in";
    String AD_ORDER_EVALUATION = "ad_order_evaluation";
    String AD_ORDER_SUCCESS = "ad_order_success";

    //行驶证相关
    String VEHICLE_LICENCE_CANCEL_BOOKING = "vehicleLicence_cancel_booking";
    /**
     * The vehicleLicence values begin with a camelCase prefix, and the booking ones add a
     * camelCase bookingInfo segment.
     */
    String VEHICLE_LICENCE_DEPOSIT_PAY = "vehicleLicence_deposit_pay";
    String VEHICLE_LICENCE_BOOKING_INFO_SAVE = "vehicleLicence_bookingInfo_save";
    String VEHICLE_LICENCE_BOOKING_INFO_SUBMIT = "vehicleLicence_bookingInfo_submit";

    //个人中心
    String USER_CENTER_ACHIEVEMENT = "userCenter_ achievement";
    String USER_CENTER_ACHIEVEMENT_SHARE = "userCenter_achievement_share";
    String USER_CENTER_LAW_AND_RULES = "userCenter_lawAndRulse";
    String LAW_RULES_ALERT_RULES_CLICK = "lawRules_alert_rules_click";
    String LAW_RULES_ALERT = " lawRules_alert";

    //发票
    String INVOICE_RENTDAY = "invoice_rentday";
    /**
     * The invoice ids come in rentday and rentmin pairs for entry, record and apply, six strings
     * in all.
     */
    String INVOICE_RENTMIN = "invoice_rentmin";
    String INVOICE_RECORD_RENTDAY = "invoice_record_rentday";
    String INVOICE_RECORD_RENTMIN = "invoice_record_rentmin";
    String INVOICE_APPLY_RENTDAY = "invoice_apply_rentday";
    String INVOICE_APPLY_RENTMIN = "invoice_apply_rentmin";

    String PARK_POINT_DETAIL = "park_point_detail";
    String ANOTHER_CITY_CALCULATOR = "another_city_calculator";
    String KSTS_LIMIT = "ksts_limit";

    //行驶证代办
    String ORDER_DRVING_PERMIT_GUIDE = "order_drving_permit_guide";
    /**
     * All six ids in this group share the order_drving_permit prefix as written; the last two end
     * in _submit, with pick or return before it.
     */
    String ORDER_DRVING_PERMIT_ENTRA = "order_drving_permit_entra";
    String ORDER_DRVING_PERMIT_DETAIL = "order_drving_permit_detail";
    String ORDER_DRVING_PERMIT_TYPE = "order_drving_permit_type";
    String ORDER_DRVING_PERMIT_PICK_SUBMIT = "order_drving_permit_pick_submit";
    String ORDER_DRVING_PERMIT_RETURN_SUBMIT = "order_drving_permit_return_submit";

    //验车
    String RENTCAR_INSPECTION_CAR_NOW_FS = "rentcar_inspection_car_now_fs";
    /**
     * The four inspection ids vary by now or book and by an fs or dz suffix; fs and dz pairs
     * appear again in the arrears ids below.
     */
    String RENTCAR_INSPECTION_CAR_BOOK_FS = "rentcar_inspection_car_book_fs";
    String RENTCAR_INSPECTION_CAR_NOW_DZ = "rentcar_inspection_car_now_dz";
    String RENTCAR_INSPECTION_CAR_BOOK_DZ = "rentcar_inspection_car_book_dz";
    String RENTCAR_INSPECTION_CAR_CANCEL = "rentcar_inspection_car_cancel";
    String RENTCAR_TAKE_CAR = "rentcar_take_car";
    String RENTCAR_RETURNCAR_NOT_INT_PARK = "rentcar_returncar_not_int_park";
    String SHORT_RENT_BEFORE_RETURN_CAR_TIPS = "shortRent_before_returnCar_Tips";
    String SHORT_RENT_BEFORE_RETURN_CAR_GO = "shortRent_before_returnCar_go";

    //微信支付分及免押
    String WECHAT_PAY_SCORE_AUTH = "wechatPayScoreAuth";
    /**
     * The WeChat pay score ids are single camelCase words with no underscore.
     */
    String CREAT_DEPOSIT_FREE_ORDER = "creatDepositFreeOrder";
    String WECHAT_PAY_SCORE_UNBIND = "wechatPayScoreUnbind";
    String CAR_REPORT_FAULT = "car_reportFault";
    String TRAFFIC_EXC_ACT_EVENT = "traffic_exc_act_event";

    //欠款
    String ORDER_ARREARS_INDEX = "order_arrears_index";
    String ORDER_ARREARS_FS = "order_arrears_fs";
    String ORDER_ARREARS_DZ = "order_arrears_dz";
    /**
     * Extends the dz arrears id with a relet suffix, the same word used by control_car_relet
     * earlier.
     */
    String ORDER_ARREARS_DZ_RELET = "order_arrears_dz_relet";
    String ORDER_ARREARS_PAY = "order_arrears_pay";

    //钱包
    String WALLET_RECHARGE = "wallet_recharge";
    /**
     * A distinct id from WALLET_RECHARGE; the trailing 2 is part of the string.
     */
    String WALLET_RECHARGE_2 = "wallet_recharge_2";
    String WALLET_RECHARGE_RECORD = "wallet_recharge_record";
    String WALLET_REFUND = "wallet_refund";
    String WALLET_REFUND_RECORD = "wallet_refund_record";
    String WALLET_ADVANCE = "wallet_advance";
    String WALLET_ZHIMA = "wallet_zhima";
    String WALLET_DEPOSIT = "wallet_deposit";
    String WALLET_DEPOSIT_RECORD = "wallet_deposit_record";
    String WALLET_VIOLATION_RECORD = "wallet_violation_record";
    String VIOLATION_DEPOSIT_GO = "violation_deposit_go";
    String VIOLATION_DEPOSIT_PAY = "violation_deposit_pay";
    String WALLET_BALANCE_DETAIL = "wallet_balance_detail";

    //理赔退款
    String LAIM_REFUND_ENTRA = "laim_refund_entra";
    String LAIM_REFUND_APPLY = "laim_refund_apply";
    String LAIM_REFUND_UPLOAD_VOUCHER = "laim_refund_upload_voucher";
    /**
     * Sits among the laim refund ids, but its value lacks that prefix.
     */
    String OCR_BANKCARD = "ocr_bankcard";
    String LAIM_REFUND_SUBMIT = "laim_refund_submit";
    String LAIM_REFUND_CHECK_STATUS = "laim_refund_check_status";
    String LAIM_REFUND_RESUBMIT = "laim_refund_resubmit";

    //余额充值
    String BALANCE_RECHARGE_PAY_PATH = "balanceRecharge_payPath";
    String BALANCE_RECHARGE_ACTIVITY_SELECT = "balanceRecharge_activity_select";
    String BALANCE_RECHARGE_BASE_SELECT = "balanceRecharge_base_select";
    String BALANCE_RECHARGE_COMMIT_ACTIVITY_SELECT = "balanceRecharge_commit_Activity_select";
    String BALANCE_RECHARGE_COMMIT_BASE_SELECT = "balanceRecharge_commit_base_select";
    String BALANCE_RECHARGE_COMMIT_INPUT = "balanceRecharge_commit_input";
    String BALANCE_RECHARGE_AD_TAP = "balanceRecharge_ad_tap";
    String BASE_ACCOUNT_REFUND = "baseAccount_refund";
    String BASE_ACCOUNT_REFUND_GO = "baseAccount_refund_go";
    String WALLE_BOUNS_WITHDRAW_CLICK = "walle_bouns_withdraw_click";
    String WALLE_BOUNS_WITHDRAW_CLICK_SUCCESS = "walle_bouns_withdraw_click_success";
    String PAY_PAY_PATH_FOLD = "pay_payPathFold";
    //联动商城 立即支付按钮
    String BUTTON_MALL_PAY_NOW = "_button_\u8054\u52a8\u5546\u57ce_\u7acb\u5373\u652f\u4ed8";

    //服务入口
    String SERVICE_RENTMIN = "service_rentmin";
    String SERVICE_RENTDAY = "service_rentday";
    String SERVICE_BUYCAR = "service_buycar";
    @Deprecated
    String SERVICE_MORE = "service_more";
    String SERVICE_RENTLONG = "service_rentlong";

    //升级
    String UPDATE_FORCE_SURE = "update_force_sure";
    /**
     * The four update ids cover each mix of force or recommend with sure or cancel.
     */
    String UPDATE_FORCE_CANCEL = "update_force_cancel";
    String UPDATE_RECOMMEND_SURE = "update_recommend_sure";
    String UPDATE_RECOMMEND_CANCEL = "update_recommend_cancel";

    //客服
    String CONTACT_CUSTOMER = "contact_customer";
    String ONLINE_CONTACT_CUSTOMER = "online_contact_customer";
    String FEEDBACK = "feedback";

    //切换城市
    String RENTMIN_CHANGE_CITY_FROM_LIST = "rentmin_changeCityFromList";
    /**
     * The three city-change ids differ only in the camelCase source after rentmin_changeCityFrom:
     * List, MarkTaped and MapMoved.
     */
    String RENTMIN_CHANGE_CITY_FROM_MARK_TAPED = "rentmin_changeCityFromMarkTaped";
    String RENTMIN_CHANGE_CITY_FROM_MAP_MOVED = "rentmin_changeCityFromMapMoved";

    //导航
    String EXPERIENCE_NAV_NATIVE = "EXPERIENCE_NAV_NATIVE";
    /**
     * Like the red packet ids, these navigation values are upper case and equal their constant
     * names.
     */
    String EXPERIENCE_NAV_BAIDU = "EXPERIENCE_NAV_BAIDU";
    String EXPERIENCE_NAV_GAODE = "EXPERIENCE_NAV_GAODE";

    //地址搜索
    String SEARCH_ADDRESS_ENTRA = "search_address_entra";
    String RECOMMEND_ADDRESS_CLICK = "recommend_address_click";
    String RECOMMEND_ADDRESS_COMMIT = "recommend_address_commit";
    String SEARCH_ADDRESS_SUCCESS = "search_address_success";
    String USE_CAR_RETURN_PARK = "use_car_return_park";
    String VIEW_DRIVING_LICENSE = "view_driving_license";
    String ZX_REGISTER_AUTH = "zx_register_auth";
    String ORDER_REFUND_REAPPLY = "order_refund_reapply";
    String SEARCH_STORE_CHOOSE_CITY = "searchStore_chooseCity";
    String MAIN_PAGE_LOAD_STORE_OF_NEARBY_CITY = "mainPage_loadStoreOfNearbyCity";
    String VIOLATION_LIQUIDATED_DAMAGE_DES = "violation_liquidatedDamageDes";
    String FEE_TIPS_MARK = "fee_tips_mark";
    String BOOKING_SERVICE_CHARGE_MARK = "Booking_service_charge_mark";
    String CURRENT_FUEL_QUERY = "current_fuel_query";
    String NETWORK_STOCK_OF_CAR_ALERT = "networkStockOfCarAlert";
    String NEW_CUSTOMER_GUIDE = "newCustomerGuide";
    String FS_ORDER_TIME_LENGTH_FEE_CAP_DES = "FSOrderTimeLengthFeeCap_Des";
    String DEPOSIT_FREE_RULES = "depositFreeRules";

    String TOC_REFUEL_ENTER = "TOC_Refuel_Enter";
    /**
     * RentCar_CustomerBook starts with a capital R, while the RENT_CAR ids below use rentCar_, so
     * the two prefixes never compare equal.
     */
    String RENT_CAR_CUSTOMER_BOOK = "RentCar_CustomerBook";
    String CAR_OWNER_ADD_CAR = "CarOwner_AddCar";
    String CAR_OWNER_SCRAMBLE = "CarOwner_scramble";

    //首页
    String HOME_PAGE_MORE_SERVICE = "homePage_moreService";
    String HOME_PAGE_BUSINESS_TYPE_CLICK = "homePage_businessType_click";
    String HOME_PAGE_CAR_LOCATION_MARK = "homePage_carLocationMark";
    String HOME_PAGE_DRAG_SCROLL_VIEW = "homePage_DragScrollView";
    String HOME_PAGE_CLICK_PAGE_AD = "homePage_clickPageAd";
    String HOME_PAGE_SHOP_AD = "homePage_ShopAd";
    String HOME_PAGE_BN_ANYDOOR = "homePage_BNAnydoor";
    String LIVE_GOODS_LIST = "live_goods_list";
    //固定入口
    String FIXED_ENTRANCE = "\u56fa\u5b9a\u5165\u53e3";
    String LIVE_GOODS_ITEM = "live_goods_item";
    String COOPERATION_WOW = "cooperation_wow";

    //租车
    String RENT_CAR_CLICK_BOOK_TAP = "rentCar_clickBookTap";
    String RENT_CAR_CLICK_START_BOOK = "rentCar_clickStartBook";
    String RENT_CAR_SELECT_CAR_MODEL = "rentCar_selectCarModel";
    String RENT_CAR_SELECT_SELF_SUPPORT = "rentCar_selectSelfSupport";
    String RENT_CAR_SELECT_COOPERATION = "rentCar_selectCooperation";
    String RENT_CAR_CLICK_PAY_ORDER = "rentCar_clickPayOrder";
    String RENT_CAR_COOPERATION_CLICK = "rentCar_cooperation_Click";
    String RENT_CAR_COOPERATION_CAR_LIST = "rentCar_cooperation_carList";
    String RENT_CAR_COOPERATION_CAR_SELECT = "rentCar_cooperation_CarSelect";
    String RENT_CAR_COOPERATION_SHOP_SELECT = "rentCar_cooperation_ShopSelect";
    String RENT_CAR_COOPERATION_CLICK_PAY_ORDER = "rentCar_cooperation_clickPayOrder";
    String RENT_CAR_COOPERATION_WAIT_PAY = "rentCar_cooperation_waitPay";

    String TENCENT_HTTPDNS_RESULT = "tencent_httpdns_result";
    String ADS_FROM_BOOK_SUCCESS = "ads_from_book_success";
    String ADS_FROM_ORDER_COMMENT = "ads_from_order_comment";

    /**
     * The nine annotation types here declare no members and have SOURCE retention, so the compiler
     * drops them and reflection cannot read them; they attach no value set to the ids above, and
     * nothing in this file applies them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AuthEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PaymentEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ServiceImpEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RentCarEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OrderEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonEventDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BtnPrefixDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PageEventDef {
    }
}
