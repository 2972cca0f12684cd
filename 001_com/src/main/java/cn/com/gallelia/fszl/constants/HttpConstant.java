/*
 * Gathers the web page addresses the app opens, all built on one base address, plus helpers that
 * add query parameters to some of them. Fixed pages are static strings joined once at class load,
 * while the helper methods build a new URL on each call, either by plain string joining or through
 * UrlUtil. The customer service helpers put the push device id, login ticket and five cached user
 * fields into the URL, and fall back to the bare page address if any lookup throws. Other helpers
 * add a cached city id, a timestamp or ids given by the caller.
 */
package cn.com.gallelia.fszl.constants;

import android.content.Context;
import android.text.TextUtils;

import cn.com.gallelia.fszl.data.CacheData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.util.LoginUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.util.UserInfoUtils;

public class HttpConstant {

    /**
     * Ends in a slash, so relative paths are joined straight onto it; paths starting with "#/"
     * address a hash route on the root page.
     */
    public static final String carSharingBaseUrl = "https://m.carshare.example/";
    public static String ACCOUNT_CANCELLATION = carSharingBaseUrl+"#/logoutStatus";

    public static String enterprise_certificates = carSharingBaseUrl + "app/checkBusinessLicense/index.html";
    public static String car_guide_pay_items = carSharingBaseUrl + "app/carGuide/pay-items.html";
    //用户协议
    public static final String agreement = carSharingBaseUrl + "app/agreement/rentalService.html";
    //隐私政策
    public static String PRIVACY_POLICY = carSharingBaseUrl + "app/agreement/user.html";
    //降本率
    public static String MAX_DISCOUNT = carSharingBaseUrl + "app/highMinus/highMinus.html";

    //定价规则
    public static final String valuationRule = carSharingBaseUrl + "app/helpCenter/cost/charge-rules.html";

    //预约
    public static final String description = carSharingBaseUrl + "app/carGuide/description.html";
    public static final String selectCoupon = carSharingBaseUrl+"app/selectCoupon/selectCoupon.html";
    //常见问题
    public static final String question = carSharingBaseUrl + "modules/carSharing/pages/question.html";
    //如何使用
    public static final String rentProcess = carSharingBaseUrl + "modules/carSharing/pages/rentProcess.html";
    //合作网点
    public static final String operationPoint = carSharingBaseUrl + "modules/carSharing/operation/operationPoint.html";

    public static final String illegalHandling = carSharingBaseUrl + "modules/carSharing/pages/illegalHandling.html";
    //事故处理流程
    public static final String accidentHandling = carSharingBaseUrl + "modules/carSharing/pages/accidentHandling.html";
    //我的发票
    public static final String invoice = carSharingBaseUrl + "modules/carSharing/pages/invoice.html";
    //用户注册
    public static final String user = carSharingBaseUrl + "modules/carSharing/pages/user.html";
    //优惠券
    public static final String coupon = carSharingBaseUrl + "modules/carSharing/pages/coupon.html";
    //我的保险
    public static final String insurance = carSharingBaseUrl + "modules/carSharing/pages/insurance.html";
    //车辆救援服务保障办法
    public static final String rescueProcessing = carSharingBaseUrl + "modules/carSharing/pages/rescueProcessing.html";
    //理赔说明
    public static final String claimsStatement = carSharingBaseUrl + "modules/carSharing/pages/claimsStatement.html";

    //限行规则
    public static final String limitDriving = carSharingBaseUrl + "app/limitDriving/index.html";

    // 客服
    public static String CUSTOMERSERVICE = carSharingBaseUrl + "app/helpCenter/helpCenter.html";

    /**
     * Help center page plus the user parameters added by getBaseCustomerServiceUrl.
     */
    public static String getCuntomerServiceUrl(Context context){
        return getBaseCustomerServiceUrl(context,CUSTOMERSERVICE);
    }

    // 客服
    public static String LIVE_CUSTOMER_SERVICE = "https://im.carshare.example/webchat_new/static/html/index.html?ht=xZjqOx";

    /**
     * Same parameter set as getCuntomerServiceUrl, added to the live chat page address, which
     * already carries its own query string.
     */
    public static String getLiveCustomerServiceUrl(Context context){
        return getBaseCustomerServiceUrl(context,LIVE_CUSTOMER_SERVICE);
    }

    /**
     * Both customer service getters go through here, so a change to the parameter keys affects
     * both pages.
     */
    private static String getBaseCustomerServiceUrl(Context context,String url){
        // Default result: if any step below throws, the caller gets the page address without
        // parameters.
        String customerServiceUrl = url;
        try {
            // Every value is read at call time, so the URL reflects the current device id, login
            // ticket and cached user fields.
            HashMap<String, String> parames = new HashMap<>();
            parames.put("openid", Statistics.INSTANCE.getPushDeviceId(context));
            parames.put("umno", LoginUtil.getLoginTicket(context));
            // The entries are read by index 0 to 4 in the same order as the five keys passed; a
            // list shorter than five makes get throw, and the catch then returns the bare url.
            List<String> userInfo = UserInfoUtils.getUserInfo(context,
                    "sp_cache_key_customer_username", "sp_cache_key_customer_phone",
                    "sp_cache_key_customer_level", "sp_cache_key_customer_order", "sp_cache_key_violation_order");
            parames.put("name", userInfo.get(0));
            parames.put("phone", userInfo.get(1));
            parames.put("level", userInfo.get(2));
            parames.put("order", userInfo.get(3));
            parames.put("violation", userInfo.get(4));
            // Assigned only after all five fields are collected, so a partly built parameter map
            // never reaches the result.
            customerServiceUrl = UrlUtil.urlAppendParams(url, parames);
        }catch (Exception e){
            // Failures are only logged; the method never throws to its caller.
            e.printStackTrace();
        }
        return customerServiceUrl;
    }

    public static String CAR_INSTALL = carSharingBaseUrl + "app/helpCenter/cost/carInstall.html";

    //增值服务收费标准页面
    public static final String cost_doubt = carSharingBaseUrl+"app/costStatement/index.html";

    public static final String priceCalculator = carSharingBaseUrl + "#/priceCalculator";

    public static final String park_detail = carSharingBaseUrl + "app/siteDetail/siteDetail.html";

    public static String DEPOSIT_REFUND_RULE = carSharingBaseUrl + "app/helpCenter/cost/deposit-refund.html";
    public static String DEPOSIT_WX_FREE_RULE = carSharingBaseUrl + "app/depositRules/wechat.html";
    public static String DEPOSIT_ZM_FREE_RULE = carSharingBaseUrl + "app/helpCenter/cost/deposit-free.html";
    public static String ENTERPRISE_REQUEA = carSharingBaseUrl + "evm/index.html#/";
    public static String NOVICE_GUIDE = carSharingBaseUrl + "app/helpCenter/operation-guide.html";

    //用车指南 或者 车辆服务
    public static String getUseCarGuide(String carModel) {
        // Every branch ends in a fresh millisecond "r" value, so each call yields a distinct URL.
        String url;
        // TextUtils.isEmpty is true for both null and "", so a null model never reaches contains
        // below.
        if (TextUtils.isEmpty(carModel)) {
            url = operationPoint + "?r=" + System.currentTimeMillis();
        } else if (carModel.contains("观致3")) {
            url = carSharingBaseUrl + "app/vtour/tour.html?xml=tourGZ3.xml" + "&r=" + System.currentTimeMillis();
        } else if (carModel.contains("观致5")) {
            url = carSharingBaseUrl + "app/vtour/tour.html?xml=tourGZ5.xml" + "&r=" + System.currentTimeMillis();
        } else if (carModel.contains("荣威")) {
            url = carSharingBaseUrl + "app/vtour/tour.html?xml=tourRWe550.xml" + "&r=" + System.currentTimeMillis();
        } else {
            // Any unmatched model falls back to the same page as an empty model.
            url = operationPoint + "?r=" + System.currentTimeMillis();
        }
        return url;
    }

    // 查询加油地址
    public static String REFUEL_URI = "refuel/#/";
    /**
     * Joined once at class load, so reassigning REFUEL_URI later does not change REFUEL;
     * REFUEL_URI must stay declared above this line because it is not final and cannot be read
     * before its own initializer.
     */
    public static String REFUEL = carSharingBaseUrl + REFUEL_URI;

    // 违章 已处理好
    public static String thirdOrder_modify = carSharingBaseUrl + "app/carGuide/thirdOrder-modify.html";

    // 保险租车 用车
    public static String LAST_PDF_READ = carSharingBaseUrl + "app/agreement/findProvision.html";

    /**
     * The title is the only parameter added to the provision page address.
     */
    public static String getLastPdfUrl(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("title",title);
        return UrlUtil.urlAppendParams(LAST_PDF_READ,params);
    }

    // 租车 套餐详情
    public static String FREE_RENT_RULE = carSharingBaseUrl + "app/freeRent/charges.html";

    // 租车 保险详情
    public static String INSURANCE_RULE = carSharingBaseUrl + "app/freeRent/charges.html";

    //押金免押
    public static String depositFree = carSharingBaseUrl + "app/helpCenter/cost/deposit-free.html";

    //查看 分享 优惠券
    public static String redPacket = carSharingBaseUrl + "app/redPacket/redPacket.html";
    //取消订单规则
    public static String cancleRule = carSharingBaseUrl + "app/carGuide/refund-rules.html";

    //取消订单规则
    public static String cyzCancelRule = carSharingBaseUrl + "#/fliggyMoreRules";

    //流程 费用详情
    public static String vehicle = carSharingBaseUrl + "app/carGuide/baseFeeDetail.html";
    public static String alldetails = carSharingBaseUrl + "app/carGuide/carefreeFeeDetail.html";

    //还车流程指南
    public static String returnCarGuide = carSharingBaseUrl + "app/helpCenter/huanche-guide.html";

    //出险处理流程
    public static String produceInsuranceAccident = carSharingBaseUrl + "app/helpCenter/chuxian-guide.html";


    //处理规则指南
    public static String handleGuide = carSharingBaseUrl + "app/helpCenter/illegal/illegal-process.html";

    //驾照验证
    public static String checkDrivingLicense = carSharingBaseUrl + "app/checkDrivingLicense/index.html";

    //用户服务协议
    public static String userServices = carSharingBaseUrl + "app/agreement/userServices.html";

    //隐私政策
    public static String userPrivacy = carSharingBaseUrl + "app/agreement/userPrivacy.html";
    //电子钱包服务协议
    public static String wallet_use_protocol = carSharingBaseUrl + "app/agreement/walletServices.html";

    /**
     * Private, so callers reach this page only through getSignInURL.
     */
    private static String SIGN_IN = carSharingBaseUrl + "#/signInActivity";

    /**
     * Adds the city code of the last cached location as "cityId"; with no cached location, or one
     * that fails notDefault(), the bare sign-in page is returned.
     */
    public static String getSignInURL() {
        String url = SIGN_IN;
        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (myLocation != null && myLocation.notDefault()) {
            url = UrlUtil.urlAppendParam(url, "cityId", myLocation.getCitycode());
        }
        return url;
    }

    public static String INTEGRAL_URI = "mall/#/";

    /**
     * Same load-time join as REFUEL: INTEGRAL_URI must come first, and later changes to it are not
     * seen here.
     */
    public static String INTEGRAL = carSharingBaseUrl + INTEGRAL_URI;

    public static String MEMBER_CENTER = carSharingBaseUrl + "#/memberCenter";
    public static String DJQY_CENTER = carSharingBaseUrl + "#/levelEquity";

    // 招聘中心
    public static String RECRUIT = carSharingBaseUrl + "#/recruit";

    /**
     * The four values go into a HashMap, so the code sets no order for the parameters; a null
     * argument is stored as a null value rather than skipped.
     */
    public static String getInsuranceFormUrl(String orderNo, String plateNo, String carId, String orderType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("carId", carId);
        param.put("orderNo", orderNo);
        param.put("plateNo", plateNo);
        param.put("orderType", orderType);
        return UrlUtil.urlAppendParams(carSharingBaseUrl + "#/insuranceForm", param);
    }

    //领取保险
    public static String INSURANCE_RECEIVE = carSharingBaseUrl+"app/insurance/index.html";

    //理赔范例
    public static String CLAIM_SIMPLE = carSharingBaseUrl + "app/helpCenter/claim/sample.html";

    //特殊证件示例
    public static String GUIDE_FOREIGNER_IDCARD = carSharingBaseUrl+"app/carGuide/specialDocumentsSample.html";

    /**
     * Keys and values are passed as alternating arguments; PDF_HTML is declared below but is read
     * only when the method runs, after class load has set it.
     */
    public static String getPdfUrl(String file,String title){
        return UrlUtil.urlAppendParams(PDF_HTML, "file", file, "title", title);
    }

    public static String PDF_HTML = carSharingBaseUrl + "pdf/index.html";

    //查看勋章
    public static String USER_MEDAL = carSharingBaseUrl + "#/sharingMedal";

    //勋章首页
    public static String MEDAL_CENTER = carSharingBaseUrl + "#/achievement";

    /**
     * Adds the medal id as "id" to the medal share hash route.
     */
    public static String getUserDemal(String id) {
        return UrlUtil.urlAppendParam(USER_MEDAL, "id", id);
    }

    // 关注公众号
    public static String WECHAT_PUBLIC_NUMBER = carSharingBaseUrl + "marketing/attentWeChat.html#/";

    public static String LEGAL_PROVISION = carSharingBaseUrl + "#/legalProvisionsList";

    /**
     * The result depends only on isContinueRent: true gives the sharing refuel guide, false the
     * short-rental one.
     */
    public static String getOilGuide(String costItem, boolean isContinueRent) {
        if (isContinueRent) {
            return carSharingBaseUrl + "app/helpCenter/refuel/sharing.html";
        } else {
            return carSharingBaseUrl + "app/helpCenter/refuel/duanzu.html";
        }
    }

    public static String getGoodsDetailUrl(String commodityId) {
        // The id goes in the query string ahead of the "#/commodity" fragment and is joined as-is,
        // so commodityId "42" gives base + "mall/?goodsId=42#/commodity".
        return carSharingBaseUrl + "mall/?goodsId=" + commodityId + "#/commodity";
    }

    public static String getLivePlaybackShareUrl(String sourceId, String id) {
        // Both ids are joined unencoded in this order, e.g. sourceId "7" and id "9" give
        // "live/retrospect.html?sourceId=7&id=9" after the base.
        return carSharingBaseUrl + "live/retrospect.html?sourceId=" + sourceId + "&id=" + id;
    }

}
