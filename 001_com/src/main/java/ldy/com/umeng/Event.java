/*
 * Defines one shared set of event identifiers as string constants, loosely grouped by app area:
 * login, identity checks, rentals, orders, payments, wallet and home page. Every field is
 * implicitly public, static and final, and each is set from a string literal, so it is a
 * compile-time constant that gets copied into any class referencing it. Between some groups sit
 * nested marker annotations with source-only retention and no elements. Nothing here is mutable
 * and there are no methods, so no call order applies; the only thing callers depend on is each
 * field's exact string.
 */
package ldy.com.umeng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Silences unused-symbol warnings for the whole interface, because a constant only counts as used
 * where some other class references it. The annotation changes nothing about the compiled values.
 */
@SuppressWarnings("unused")
public interface Event {
    /**
     * Like every field below, this is a constant expression. Event.LOGIN can therefore appear as a
     * switch case label, and its value "login" is inlined into callers at compile time. Editing
     * the string here takes effect in a caller only after that caller is recompiled.
     */
    String LOGIN = "login";
    /**
     * Deprecation only makes the compiler warn at each use. The field and its value "login_code"
     * stay fully usable, so existing references keep compiling and keep producing the same string
     * until they are changed by hand.
     */
    @Deprecated
    String LOGIN_MESSAGE_CODE = "login_code";
    @Deprecated
    String LOGIN_PASSWORD = "login_password";
    /**
     * The field name and its value match here once lower-cased. That is not guaranteed across the
     * file, so searches for where an event is used should look for the string as well as the field
     * name.
     */
    String LOGIN_GETCODE = "login_getcode";
    String REGISTER_CODE = "register_code";
    String REGISTER_SURE = "register_sure";
    String FORGETPWD_GETCODE = "forgetpwd_getcode";
    String FORGETPWD_RESET = "forgetpwd_reset";
    String CHANGE_PASSWORD = "change_password";
    String CHANGE_PHONE = "change_phone";
    String SET_EMAIL = "set_email";
    String CHANGE_HEAD = "change_head";
    @Deprecated
    String AUTH_INPUT_IDINFO = "auth_input_idinfo";
    String AUTH_OCRFRON_ID = "auth_ocrfron_id";
    String AUTH_OCRBACK_ID = "auth_ocrback_id";
    String AUTH_OTHER_ID = "auth_other_id";
    String AUTH_SURE_IDINFO = "auth_sure_idinfo";
    @Deprecated
    String AUTH_INPUT_DRIVERINFO = "auth_input_driverinfo";
    String AUTH_OCR_DRIVER = "auth_ocr_driver";
    String AUTH_OCR_DRIVER_SECOND = "auth_ocr_driver_second";
    @Deprecated
    String AUTH_FACEBTN = "auth_facebtn";
    @Deprecated
    String AUTH_BTNPRESS = "auth_btnpress";
    String AUTH_SURE_DRIVERINFO = "auth_sure_driverinfo";
    @Deprecated
    String AUTH_SURE_IDMODIFY = "auth_sure_idmodify";
    /**
     * These four values share the auth_reface_ prefix, typed out literally in each string rather
     * than derived from the field name. Renaming a field in Java leaves its value unchanged, while
     * editing a value changes what every recompiled caller uses.
     */
    String AUTH_DEVICE_CHANGED = "auth_device_changed";
    String AUTH_REFACE_SUBMIT = "auth_reface_submit";
    String AUTH_REFACE_RESULT = "auth_reface_result";
    String AUTH_REFACE_REAUTH = "auth_reface_reauth";
    String AUTH_REFACE_OUTLIMIT = "auth_reface_outlimit";
    String OCR_BANKCARD = "ocr_bankcard";
    String FEEDBACK = "feedback";
    /**
     * The field name and value differ here: LOGINOUT holds "logout". A text search for the value
     * will not find references that use the field name, and the reverse is also true.
     */
    String LOGINOUT = "logout";

    /**
     * Update prompts come as four constants, a sure and a cancel for each of two kinds. Each value
     * is distinct, so callers choose the constant for the exact button instead of passing a flag.
     */
    String UPDATE_FORCE_SURE = "update_force_sure";
    String UPDATE_FORCE_CANCEL = "update_force_cancel";
    String UPDATE_RECOMMEND_SURE = "update_recommend_sure";
    String UPDATE_RECOMMEND_CANCEL = "update_recommend_cancel";

    //门店意外险
    String WYFW_BOOKMIN = "wyfw_bookmin";
    /**
     * Values in this group repeat their field names in lower case. For example, WYFW_INSTANTMIN is
     * "wyfw_instantmin", so either spelling can be searched for.
     */
    String WYFW_INSTANTMIN = "wyfw_instantmin";
    String WYFW_BOOKDAY = "wyfw_bookday";
    String WYFW_INSTANTDAY = "wyfw_instantday";
    String WORRY_FREE_SERVICE_CLICK = "worry_free_service_click";
    String HOUR_WORRY_FREE_SERVICE_CLICK = "hour_worry_free_service_click";

    /*-------------------门店订单相关--------------------*/
    //门店订单
    String ORDER_RENT = "order_rent";
    //短租订单
    String ORDER_RENTMIN = "order_rentmin";
    //即时短租点击立即下单
    String INSTANT_ORDER = "instant_order";
    //中长租订单
    String ORDER_RENTDAY = "order_rentday";
    /**
     * Plain order-area identifier; like its neighbours, it carries no parameters, and any order
     * detail must travel separately from the event string.
     */
    String ORDER_DEPOSIT = "order_deposit";

    //购车订单
    String ORDER_BUYCAR = "order_buycar";
    String ORDER_REFUND_REAPPLY = "order_refund_reapply";
    String ORDER_ARREARS_INDEX = "order_arrears_index";
    String ORDER_ARREARS_PAY = "order_arrears_pay";
    String ORDER_ARREARS_DZ = "order_arrears_dz";
    String ORDER_ARREARS_DZ_RELET = "order_arrears_dz_relet";
    String ORDER_ARREARS_FS = "order_arrears_fs";
    /**
     * All six ORDER_DRVING_PERMIT_ values carry the same prefix exactly as written in their field
     * names. Keep name and value in step if either is edited, or searches by one will miss the
     * other.
     */
    String ORDER_DRVING_PERMIT_ENTRA = "order_drving_permit_entra";
    String ORDER_DRVING_PERMIT_GUIDE = "order_drving_permit_guide";
    String ORDER_DRVING_PERMIT_TYPE = "order_drving_permit_type";
    String ORDER_DRVING_PERMIT_DETAIL = "order_drving_permit_detail";
    String ORDER_DRVING_PERMIT_PICK_SUBMIT = "order_drving_permit_pick_submit";
    String ORDER_DRVING_PERMIT_RETURN_SUBMIT = "order_drving_permit_return_submit";
    //中长租产品信息
    String RENTDAY_SURESELECT = "rentday_sureselect";
    //中长租产品信息
    String RENTDAY_SUREPRODUCT = "rentday_sureproduct";
    //中长租微信支付
    String RENTDAY_WECHATPAY = "rentday_wechatpay";
    //中长租POS机
    String RENTDAY_POS = "rentday_pos";
    //预留支付
    String RENTDAY_RESERVERPAY = "rentday_reserverpay";
    //全款支付
    String RENTDAY_ALLPAY = "rentday_allpay";
    //其他支付
    String RENTDAY_OHERPAY = "rentday_oherpay";
    //中长租支付
    String RENTDAY_GOPAY = "rentday_gopay";
    //中长租取消订单
    String RENTDAY_CANCELORDER = "rentday_cancelorder";
    //中长租满意打分
    String RENTDAY_SCOREORDER = "rentday_scoreorder";
    String RENTDAY_SCOREBTN = "rentday_scorebtn";
    String RENTDAY_PAYMENT = "rentday_payment";
    String RENTDAY_COST_BREAKDOWN = "rentday_cost_breakdown";
    String RENTDAY_SELECT_CITY = "rentday_select_city";
    String RENTDAY_LIST_MAP = "rentday_list_map";
    String RENTDAY_STORE_MAP = "rentday_store_map";

    //中长租支付取消
    String RENTDAY_CANCEL_PAY = "rentday_cancel_pay";

    String INVOICE_RENTDAY = "invoice_rentday";
    String INVOICE_RENTMIN = "invoice_rentmin";
    String INVOICE_APPLY_RENTDAY = "invoice_apply_rentday";
    String INVOICE_APPLY_RENTMIN = "invoice_apply_rentmin";
    String INVOICE_RECORD_RENTDAY = "invoice_record_rentday";
    String INVOICE_RECORD_RENTMIN = "invoice_record_rentmin";

    //计算器
    String ANOTHER_CITY_CALCULATOR = "another_city_calculator";

    /**
     * 最高优惠
     */
    String BOOK_MAX_REDUCTION = "book_max_reduction";
    /*-------------------------------------*/

    /*----------------------小程序--------------------------*/
    String RENTMIN_STATEMENT = "rentmin_statements";
    //用车或取车
    String RENTMIN_TAKECAR = "rentmin_takethecar";
    //用车短租
    String RENTMIN_PAYMENT = "rentmin_payment";
    //短租还车小程序
    String RENTMIN_RETURECAR = "rentmin_returecar";
    //小程序确认提车
    String RENTMIN_SURERETURE = "rentmin_surereture";
    //小程序支付
    String RENTMIN_PAYBTN = "rentmin_paybtn";
    /**
     * Grouped with the payment events above it; each payment step has its own constant, so
     * distinguishing, say, the pay button from the chosen payment method depends on picking the
     * matching field.
     */
    String RENTMIN_WECHATPAY = "rentmin_wechatpay";
    //即时短租
    String INSTANTMIN_GOPAY = "instantmin_gopay";
    //预定短租
    String BOOKMIN_GOPAY = "bookmin_gopay";
    /**
     * The cancel identifier for this booking flow is separate from the rentday and hour_rent
     * cancel constants elsewhere in the file. Each flow's cancellation yields its own string.
     */
    String BOOKMIN_CANCELORDER = "bookmin_cancelorder";
    //预定短租用车
    String BOOKMIN_TAKETHECAR = "bookmin_takethecar";
    //即时中长租用车
    String INSTANTDAY_TAKETHECAR = "instantday_takethecar";

    //预定中长租用车
    String BOOKDAY_TAKETHECAR = "bookday_takethecar";

    String RENTMIN_GUIDER = "rentmin_guider";
    String RENTMIN_MINGDI = "rentmin_mingdi";
    /**
     * Deprecated like the other flagged entries: usable, but each reference draws a compiler
     * warning while "rentmin_rate" is still inlined as before.
     */
    @Deprecated
    String RENTMIN_RATE = "rentmin_rate";
    String RENTMIN_METER = "rentmin_meter";
    String RENTMIN_REFRESH = "rentmin_refresh";
    String RENTMIN_LOCATION = "rentmin_location";
    String RENTMIN_CLOSE_TYPE = "rentmin_close_type";
    String RENTMIN_OPEN_TYPE = "rentmin_open_type";
    String RENTMIN_PICKCAR_CANCEL = "rentmin_pickcar_cancel";
    String RENTMIN_PICKCAR_WHISTLE = "rentmin_pickcar_whistle";
    String RENTMIN_HOME_PANORAMA = "rentmin_home_panorama";
    String RENTMIN_SETTLE = "rentmin_settle";
    String RENTMIN_SELECT_CAR = "rentmin_select_car";
    //订单须知
    String AUTH_MANAGE = "auth_manage";
    //车辆违章
    String TRAFFIC_EXC_ACT = "traffic_exc_act_event";
    /*------门店测试环境隐藏菜单------*/
    String DEBUG_LAT_LON3 = "debug_lat_lon3";
    /**
     * Values here are plain lower-case strings with digit suffixes that appear in both name and
     * value. The digits are part of the string, so "debug_lat_lon4" and "debug_lat_lon3" never
     * compare equal.
     */
    String DEBUG_LAT_LON4 = "debug_lat_lon4";
    String DEBUG_LAT_LON_DEVIVE_INFO = "debug_lat_lon_devive_info";
    /**
     * From here on, values mix capitalised and lower-case forms, such as
     * "Hourly_Face_recognition_agree" beside "rentmin_meter". String equality in Java is
     * case-sensitive, so "hourly_face_recognition_agree" would not equal this constant.
     */
    String HOURLY_FACE_RECOGNITION_AGREE = "Hourly_Face_recognition_agree";
    String HOURLY_FACE_RECOGNITION_REFUSE = "Hourly_Face_recognition_refuse";
    String HOURLY_PAYING_LOAD = "Hourly_paying_load";
    String HOURLY_REPORT_CAR_DAMAGE = "Hourly_report_car_damage";
    String HOURLY_CONFIRM_ORDER_LOAD = "Hourly_Confirm_order_load";
    String HOURLY_OPEN_DOOR = "Hourly_open_door";
    String HOURLY_CLOSE_DOOR = "Hourly_close_door";
    String HOURLY_LABEL = "Hourly_label";
    String DAILY_LABEL = "Daily_label";
    /**
     * Hourly and Daily variants come as parallel pairs, each half with its own string. Code that
     * handles both flows needs both constants, since one value cannot be derived from the other by
     * changing the prefix.
     */
    String DAILY_CHANGE_CAR = "Daily_change_car";
    String DAILY_FACE_RECOGNITION_AGREE = "Daily_Face_recognition_agree";
    String DAILY_FACE_RECOGNITION_REFUSE = "Daily_Face_recognition_refuse";
    String DAILY_CONFIRM_ORDER_LOAD = "Daily_Confirm_order_load";
    String DAILY_REPORT_CAR_DAMAGE = "Daily_report_car_damage";
    String DAILY_PAYING_LOAD = "Daily_paying_load";
    String DAILY_OPEN_DOOR = "Daily_open_door";
    String DAILY_CLOSE_DOOR = "Daily_close_door";
    String DAILY_CORNTACT_CUSTOME = "Daily_corntact_custome";
    String HOURLY_CORNTACT_CUSTOME = "Hourly_corntact_custome";
    String HOURLY_CHANGE_CAR = "Hourly_change_car";
    String BOOK_FIND_CAR = "book_findcar";
    String BOOKDAY_ENTRANCE = "bookday_entrance";
    String BOOKMIN_ENTRANCE = "bookmin_entrance";
    String SERVICE_RENTLONG = "service_rentlong";


    String HOUR_RENT_CAR_GUIDE = "Hour_rent_car_guide";
    String HOUR_RENT_PAYING_LOAD = "Hour_rent_paying_load";
    String HOUR_RENT_REPORT_CAR_DAMAGE = "Hour_rent_report_car_damage";
    String HOUR_RENT_CONFIRM_ORDER_LOAD = "Hour_Rent_Confirm_order_load";
    String HOUR_RENT_TAKETHECAR = "hour_rent_takethecar";
    String HOUR_RENT_LABEL = "Hour_rent_label";
    String HOUR_RENT_CANCELORDER = "hour_rent_cancelorder";
    String HOUR_DAILY_NO_WORRY_SERVE_CANCEL = "Hour_Daily_NoWorry_serve_cancel";
    String DAILY_NO_WORRY_SERVE_CANCEL = "Daily_NoWorry_serve_cancel";
    String RENTDAY_CANCELBTN = "rentday_cancelbtn";
    String RENTDAY_CALL = "rentday_call";
    String RENTDAY_SOON = "rentday_soon";
    String RENTDAY_MODIFYORDER = "rentday_modifyorder";
    /**
     * These values use camelCase inside the string, for example "rentmin_changeCityFromList". The
     * capitals are significant, in the same way as with the capitalised values above.
     */
    String RENTMIN_CHANGECITYFROMMAPMOVED = "rentmin_changeCityFromMapMoved";
    String RENTMIN_CHANGECITYFROMMARKTAPED = "rentmin_changeCityFromMarkTaped";
    String RENTMIN_CHANGECITYFROMLIST = "rentmin_changeCityFromList";
    String ODER_WAIT_PAY = "oderWaitPay";
    String OWNER_RECURIT = "owner_recurit";
    String BOOKING_SERVICE_CHARGE_MARK = "Booking_service_charge_mark";
    String PARK_DETAIL = "Park_detail";
    String PARK_DETAIL_NAV = "Park_detail_nav";
    String HOME_BOOK_CAR = "Home_Book_car";
    String HOME_FINDCAR_NOW = "Home_findcar_now";
    String HOME_SELECT_CAR = "Home_select_car";
    /**
     * Another name/value mismatch: the field ends in CLICK but the string ends in "enter".
     * References to HOME_SEARCH_ADDRESS_CLICK therefore produce "Home_search_address_enter".
     */
    String HOME_SEARCH_ADDRESS_CLICK = "Home_search_address_enter";
    String SEARCH_ADDRESS_ENTRA = "search_address_entra";
    String SEARCH_ADDRESS_SUCCESS = "search_address_success";
    String CURRENT_FUEL_QUERY = "current_fuel_query";
    /**
     * USE_CAR_KF holds "selCarStatus", which shares no words with the field name. Only the field
     * reference ties callers to this value.
     */
    String USE_CAR_KF = "selCarStatus";
    String CAR_OWNER_SCRAMBLE = "CarOwner_scramble";
    String HOME_PAGE_OILING_CLICK = "oiling_startup";
    String HOME_PAGE_COOPERATION_WOW = "cooperation_wow";

    //优惠券
    String COUPON_PAGE = "coupon_page";
    //兑换
    @Deprecated
    String COUPON_REDEEMED = "coupon_redeemed";
    //充值
    String BALANCERECHARGE_BASE_SELECT = "balanceRecharge_base_select";
    String BALANCERECHARGE_ACTIVITY_SELECT = "balanceRecharge_activity_select";
    String BALANCERECHARGE_AD_TAP = "balanceRecharge_ad_tap";
    String BALANCERECHARGE_COMMIT_BASE_SELECT = "balanceRecharge_commit_base_select";
    String BALANCERECHARGE_COMMIT_ACTIVITY_SELECT = "balanceRecharge_commit_Activity_select";
    String BALANCERECHARGE_COMMIT_INPUT = "balanceRecharge_commit_input";
    String BALANCERECHARGE_PAYPATH = "balanceRecharge_payPath";
    String PAY_PAY_PATH_FOLD = "pay_payPathFold";
    /**
     * This value starts with an underscore and includes non-ASCII characters. The source must be
     * compiled with the same encoding it was saved in, or the string literal, and so every inlined
     * copy, changes.
     */
    String PAY_H5_BUTTON = "_button_联动商城_立即支付";
    //设置基础信息
    @Deprecated
    String SERVICE_MORE = "service_more";
    /**
     * Success events for the two identity checks are kept as separate constants, so a caller
     * reports each check independently, not as one combined result.
     */
    String ID_AUTH_SUCCESS = "id_auth_success";
    String POLICE_AUTH_SUCCESS = "police_auth_success";
    String REAL_CERTIFICATION_NOW = "Real_certification_now";
    String NO_REAL_CERTIFICATION = "No_real_certification";

    /**
     * 小时租车控制按钮
     */
    String CAR_CONTROL_FAILED = "car_ctrl_failed";
    /**
     * These control-page values share the control_car_ prefix, while CAR_CONTROL_FAILED just above
     * uses "car_ctrl_failed". Grouping by prefix would not collect all car-control events.
     */
    String CONTROL_CAR_PAGE = "control_car_page";
    String CONTROL_CAR_BLE_BTN = "control_car_ble_btn";
    String CONTROL_CAR_LOCATION_BTN = "control_car_location_btn";
    String CONTROL_CAR_RELET = "control_car_relet";
    String CONTROL_CAR_SLIDE_VIEW = "control_car_slide_view";

    //约车
    String RENT_CAR_SELECT_SELF_SUPPORT = "rentCar_selectSelfSupport";
    /**
     * The rent-car values use a lowerCamel segment after "rentCar_", and RENTCAR_CUSTOMER_BOOK
     * starts with a capital R. Each string has to be reproduced exactly, case included.
     */
    String RENT_CAR_SELECT_CAR_MODEL = "rentCar_selectCarModel";
    String RENT_CAR_CLICK_BOOK_TAP = "rentCar_clickBookTap";
    String RENT_CAR_CLICK_START_BOOK = "rentCar_clickStartBook";
    String RENT_CAR_SELECT_COOPERATION = "rentCar_selectCooperation";
    String RENT_CAR_COOPERATION_CAR_LIST = "rentCar_cooperation_carList";
    String RENT_CAR_COOPERATION_CAR_SELECT = "rentCar_cooperation_CarSelect";
    String RENT_CAR_COOPERATION_CLICK = "rentCar_cooperation_Click";
    String RENTCAR_CUSTOMER_BOOK = "RentCar_CustomerBook";
    String RENTCAR_COOPERATION_CLICKPAYORDER = "rentCar_cooperation_clickPayOrder";
    String RENT_CAR_COOPERATION_SHOP_SELECT = "rentCar_cooperation_ShopSelect";
    String RENT_CAR_COOPERATION_WAIT_PAY = "rentCar_cooperation_waitPay";
    String RENT_CAR_CLICK_PAY_ORDER = "rentCar_clickPayOrder";
    //个人中心关注公众号
    String USERCENTER_RENTCAR_ATTENTION_WX = "rentCar_Personal_AttentionWX";
    String INVITE_PAGE = "invite_page";
    String INVITE_SEND = "invite_send";
    @Deprecated
    String INVITE_IMMEDIATELY = "invite_immediately";
    String CAR_REPORT_FAULT = "car_reportFault";
    String SERVICE_BUYCAR = "service_buycar";
    String SERVICE_RENTDAY = "service_rentday";
    String SERVICE_RENTMIN = "service_rentmin";
    String SEARCH_STORE_CHOOSE_CITY = "searchStore_chooseCity";
    @Deprecated
    String RENTMIN_RENTCAR = "rentmin_ordering";
    String RENTMIN_FINDCAR = "rentmin_findcar";
    String RENTMIN_FINDCAR_HAND = "rentmin_findcar_hand";
    String BOOK_FIND_CAR_HAND = "book_findcar_hand";
    /**
     * 是否显示名笛
     */
    String KSTS_LIMIT = "ksts_limit";
    /**
     * Trailing line comments sit on the same line as the declaration. Like the block comments,
     * they have no effect on the value.
     */
    String FRIST_PAGE_AD_OPENED = "frist_page_ad_opened"; // 成功展示开屏引导图
    String FRIST_PAGE_AD_SKIP = "frist_page_ad_skip"; // 点击开屏广告

    /**
     * 首页广告位
     */
    String HOME_PAGE_BNANYDOOR = "homePage_BNAnydoor";

    /**
     * 我的
     */
    String USERCENTER_LAWANDRULSE = "userCenter_lawAndRulse";
    String USERCENTER_ACHIEVEMENT = "userCenter_ achievement";
    String USERCENTER_ACHIEVEMENT_SHARE = "userCenter_achievement_share";

    /**
     * 车辆转让跳转意向登记
     */
    String CAR_OWNER_ADDCAR = "CarOwner_AddCar";

    String GIFT_HOME_SLIDE = "gift_home_slide";
    String GIFT_HOME_CHECK = "gift_home_check";
    String GIFT_HOME_CLOSE = "gift_home_close";
    String GIFT_ALL_PAGE = "gift_all_page";

    String RECOMMEND_ADDRESS_CLICK = "recommend_address_click";
    String RECOMMEND_ADDRESS_COMMIT = "recommend_address_commit";

    /**
     * Extra spaces around the name or the equals sign do not matter to Java; only the characters
     * inside the quotes form the value.
     */
    String  NEW_CUSTOMER_GUIDE= "newCustomerGuide";
    String NETWORK_STOCK_OF_CAR_ALERT= "networkStockOfCarAlert";
    String FEE_TIPS_MARK= "fee_tips_mark";
    String LAWRULES_ALERT_RULES_CLICK = "lawRules_alert_rules_click";
    String  LAWRULES_ALERT= " lawRules_alert";

    String INSTATNTMIN_CUSTOM_RENTDAY_SEL = "instatntmin_custom_rentday_sel";
    String INSTATNTMIN_CUSTOM_RENTDAY_PRE = "instatntmin_custom_rentday_pre";
    String VEHICLELICENCE_BOOKINGINFO_SAVE = "vehicleLicence_bookingInfo_save";
    String VEHICLELICENCE_BOOKINGINFO_SUBMIT = "vehicleLicence_bookingInfo_submit";
    String VEHICLELICENCE_CANCEL_BOOKING = "vehicleLicence_cancel_booking";
    String VEHICLELICENCE_DEPOSIT_PAY = "vehicleLicence_deposit_pay";
    /**
     * Both WALLE_BOUNS fields hold their names lower-cased. The _success variant is a separate
     * string, so a click and its success give two distinct identifiers.
     */
    String  WALLE_BOUNS_WITHDRAW_CLICK_SUCCESS = "walle_bouns_withdraw_click_success";
    String  WALLE_BOUNS_WITHDRAW_CLICK = "walle_bouns_withdraw_click";
    String BIO_ASSAY_SUCCESS = "bio_assay_success";
    String VIEW_DRIVING_LICENSE = "view_driving_license";
    String HOMEPAGE_SHOPAD = "homePage_ShopAd";
    String HOMEPAGE_MORESERVICE = "homePage_moreService";
    String HOMEPAGE_BUSINESSTYPE_CLICK= "homePage_businessType_click";
    String HOMEPAGE_CLICKPAGEAD= "homePage_clickPageAd";
    String HOMEPAGE_CAR_LOCATION_MARK= "homePage_carLocationMark";
    String HOMEPAGE_DRAGSCROLLVIEW= "homePage_DragScrollView";
    String MAIN_PAGE_LOAD_STORE_NEARBY_CITY= "mainPage_loadStoreOfNearbyCity";
    String REDPACKAGE_CAR_GUIDE= "redpackage_car_guide";
    String REDPACKAGE_CAR_BTN= "redpackage_car_btn";
    String INSTANT_ORDER_DEPOSIT= "instant_order_deposit";
    /**
     * The field suffix _KF does not appear in the value; CONFIRM_ORDER_KF is simply
     * "confirmOrder", in the same way that BOOK_CAR_KF further down is "bookCar".
     */
    String CONFIRM_ORDER_KF= "confirmOrder";
    String CREAT_DEPOSIT_FREEORDER= "creatDepositFreeOrder";

    String SHORTRENT_BEFORE_RETURNCAR_GO="shortRent_before_returnCar_go";
    String SHORTRENT_BEFORE_RETURNCAR_TIPS="shortRent_before_returnCar_Tips";
    String BASEACCOUNT_REFUND="baseAccount_refund";
    String BASEACCOUNT_REFUND_GO="baseAccount_refund_go";

    /**
     * The six LAIM_REFUND_ values run entry, apply, upload, submit, resubmit and status check,
     * each with its own identifier. Resubmit is kept apart from submit.
     */
    String LAIM_REFUND_ENTRA = "laim_refund_entra";
    String LAIM_REFUND_APPLY = "laim_refund_apply";
    String LAIM_REFUND_UPLOAD_VOUCHER = "laim_refund_upload_voucher";
    String LAIM_REFUND_SUBMIT = "laim_refund_submit";
    String LAIM_REFUND_RESUBMIT = "laim_refund_resubmit";
    String LAIM_REFUND_CHECK_STATUS = "laim_refund_check_status";

    //巴士领券事件
    @Retention(RetentionPolicy.SOURCE)
    @interface NewAddressAdCollect {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AppExperience{
    }

    /**
     * Unlike most entries, these three values are upper case and identical to their field names,
     * so each string equals its own identifier.
     */
    String EXPERIENCE_NAV_BAIDU="EXPERIENCE_NAV_BAIDU";
    String EXPERIENCE_NAV_GAODE="EXPERIENCE_NAV_GAODE";
    String EXPERIENCE_NAV_NATIVE="EXPERIENCE_NAV_NATIVE";

    //腾讯httpdns
    @Retention(RetentionPolicy.SOURCE)
    @interface TencentHttpDns{
    }

    /**
     * A single constant follows the TencentHttpDns annotation. The annotation declaration itself
     * adds no field and holds no value.
     */
    String TENCENT_HTTPDNS_RESULT = "tencent_httpdns_result";

    // 钱包
    @Retention(RetentionPolicy.SOURCE)
    @interface Wallet {
    }

    /**
     * The wallet values all begin with "wallet_". WALLET_RECHARGE and WALLET_RECHARGE_2 are
     * separate strings, differing only in the "_2" suffix.
     */
    String WALLET_ZHIMA = "wallet_zhima";
    String WALLET_DEPOSIT = "wallet_deposit";
    String WALLET_REFUND = "wallet_refund";
    String WALLET_REFUND_RECORD = "wallet_refund_record";
    String WALLET_ADVANCE = "wallet_advance";
    String WALLET_RECHARGE = "wallet_recharge";
    String WALLET_RECHARGE_RECORD = "wallet_recharge_record";
    String WALLET_VIOLATION_RECORD = "wallet_violation_record";
    String WALLET_RECHARGE_2 = "wallet_recharge_2";
    String WALLET_BALANCE_DETAIL = "wallet_balance_detail";
    String WALLET_DEPOSIT_RECORD = "wallet_deposit_record";

    //订单
    @Retention(RetentionPolicy.SOURCE)
    @interface Order {
    }

    /**
     * This value is mixed-case ("TOC_Refuel_Enter") and differs from the lower-case instantday
     * entries that follow, so exact case matters when it is compared.
     */
    String TOC_REFUEL_ENTER = "TOC_Refuel_Enter";
    String INSTANTDAY_PICKCAR_CANCEL= "instantday_pickcar_cancel";
    @Deprecated
    String INSTANTDAY_ORDER_RESULT= "instantday_order_result";

    // B端加油
    @Retention(RetentionPolicy.SOURCE)
    @interface FszlOrder {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ShortRentOrder {
    }

    /**
     * The plain and _go variants give two separate strings for the face check at pickup. Recording
     * one never implies the other.
     */
    String TAKECAR_FACEAUTH= "takecar_faceAuth";
    String TAKECAR_FACEAUTH_GO= "takecar_faceAuth_go";

    @Retention(RetentionPolicy.SOURCE)
    @interface UserCenter {
    }

    // 车主认证
    String ZX_REGISTER_AUTH = "zx_register_auth";
    // 巴士客诉
    String BOOK_CAR_KF = "bookCar";
    /**
     * The ad_ and ads_ prefixes differ by one letter across these four values. They are distinct
     * strings, and matching on a shared prefix would split them into two sets.
     */
    String AD_ORDER_SUCCESS = "ad_order_success";
    String AD_ORDER_EVALUATION = "ad_order_evaluation";
    String ADS_FROM_ORDER_COMMENT = "ads_from_order_comment";
    String ADS_FROM_BOOK_SUCCESS = "ads_from_book_success";
    /**
     * 收支明细
     */
    String INTEGRAL_ENTRA = "integral_entra";
    String INTEGRAL_SIGN_IN = "integral_sign_in";
    String RENTMIN_SHOW_PATH = "rentmin_show_path";
    /**
     * The value is lower-cased with underscores, unlike the mixed-case PARK_DETAIL ("Park_detail")
     * defined earlier, so the two park detail events never collide.
     */
    String PARK_POINT_DETAIL = "park_point_detail"; // 停车点详情

    String LIVE_GOODS_LIST = "live_goods_list"; //直播商品列表点击
    String LIVE_GOODS_ITEM = "live_goods_item";  //直播商品详情点击
    //固定入口
    String LIVE_ENTER_CHANNEL = "固定入口";

    /**
     * 停车点预约取车
     */
    String PARK_RETURNCARPARK_RESET = "park_returnCarPark_reset";
    /**
     * The set, reset and query values for the return car park all start with
     * "park_returnCarPark_", with a capital C and P inside the string.
     */
    String PARK_RETURNCARPARK_SET = "park_returnCarPark_set";
    String PARK_RETURNCARPARK_QUERY = "park_returnCarPark_query";

    String RENTCAR_RETURNCAR_NOT_INT_PARK = "rentcar_returncar_not_int_park";
    String RENTCAR_TAKE_CAR = "rentcar_take_car";
    //看车
    String RENTCAR_INSPECTION_CAR_NOW_SZ = "rentcar_inspection_car_now_sz";
    /**
     * These inspection values end in suffixes that are repeated verbatim from the field names. The
     * now and book variants are separate strings for each suffix.
     */
    String RENTCAR_INSPECTION_CAR_NOW_DZ = "rentcar_inspection_car_now_dz";
    String RENTCAR_INSPECTION_CAR_NOW_FS = "rentcar_inspection_car_now_fs";
    String RENTCAR_INSPECTION_CAR_BOOK_DZ = "rentcar_inspection_car_book_dz";
    String RENTCAR_INSPECTION_CAR_BOOK_FS = "rentcar_inspection_car_book_fs";
    String RENTCAR_INSPECTION_CAR_CANCEL = "rentcar_inspection_car_cancel";

    /**
     * Another source-only marker with no elements; the compiler keeps nothing of it, so it can
     * neither be looked up at run time nor change any constant's value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FSRedPacket {
    }

    /**
     * 加油红包
     */
    String FS_RED_PACKET_1_ORDER = "FS_RED_PACKET_1_ORDER";
    /**
     * Like the upper-case entries earlier, each red-packet value equals its field name exactly.
     * The numeric part is just part of the literal and is not parsed anywhere in this code.
     */
    String FS_RED_PACKET_2_FEEDBACK = "FS_RED_PACKET_2_FEEDBACK";
    String FS_RED_PACKET_3_SHARE = "FS_RED_PACKET_3_SHARE";
    String FS_RED_PACKET_4_GET = "FS_RED_PACKET_4_GET";

    /**
     * 还车网络车库定点坐标事件点击
     */
    @Deprecated
    String RENTMIN_PICKCAR_NAV = "rentmin_pickcar_nav";
    /**
     * 还车网络车库取车全景点击
     */
    @Deprecated
    String RENTMIN_PICKCAR_PANORAMA = "rentmin_pickcar_panorama";
    /**
     * 小程序支付过程中 违约金详情
     */
    String VIOLATION_LIQUIDATED_DAMAGE_DES = "violation_liquidatedDamageDes";
    /**
     * 车辆停放时长阶梯费用上限小程序事件点击
     */
    String FSORDER_TIME_LENGTH_FEE_CAP_DES = "FSOrderTimeLengthFeeCap_Des";

    /**
     * 中长租A券协议
     */
    String DEPOSIT_FREE_RULES = "depositFreeRules";

    /** 还车进停车点 */
    String USE_CAR_RETURN_PARK = "use_car_return_park";

    //-----------------------------------------------------------------------
    //【支付】小程序
    /**
     * 门店 支付
     */
    String WECHAT_PAYSCORE_UNBIND = "wechatPayScoreUnbind";
    /**
     * 门店 立即支付 押金
     */
    String VIOLATION_DEPOSIT_PAY = "violation_deposit_pay";
    /**
     * 门店 立即支付 押金
     */
    String VIOLATION_DEPOSIT_GO = "violation_deposit_go";
    /**
     * 开启微信支付分授权
     */
    String WECHAT_PAY_SCORE_AUTH = "wechatPayScoreAuth";

    //========================================================
    /**
     * 拨打租车紧急电话点击
     */
    String CONTACT_CUSTOMER = "contact_customer";
    /**
     * 拨打巴士租车紧急电话点击
     */
    String ONLINE_CONTACT_CUSTOMER = "online_contact_customer";

}
