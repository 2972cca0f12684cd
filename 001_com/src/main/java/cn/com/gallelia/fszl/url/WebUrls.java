/*
 * Builds the addresses of web pages the app opens; every one sits under baseUrl except the web
 * chat address. Most are static strings joined when the class loads. The getter methods add query
 * parameters through UrlUtils: user and device data from getUrlWithOpenId, the last cached city
 * code, or values passed in by the caller. Fields that are not final can be reassigned at runtime,
 * and any getter that reads them then builds from the new value.
 */
package cn.com.gallelia.fszl.url;

import android.content.Context;
import android.text.TextUtils;

import cn.com.gallelia.fszl.data.CacheData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import app.util.UrlUtils;
import app.util.SpUtil;
import app.util.UserSession;

public class WebUrls {
    /**
     * A final compile-time constant, so every field joined with it gets the full value whatever
     * its declaration order. It ends in a slash, so paths are appended without a leading one.
     */
    public static final String baseUrl = "https://m.carshare.example/";

    /**
     * Not final; getHelpCenterUrl reads it each time it is called, so a reassignment takes effect
     * for the next call.
     */
    public static String helpCenterUrl = baseUrl + "app/helpCenter/helpCenter.html";

    public static String operationGuideUrl = baseUrl + "app/helpCenter/operation-guide.html";

    public static final String couponUrl = baseUrl + "modules/carSharing/pages/coupon.html";
    public static final String invoiceUrl = baseUrl + "modules/carSharing/pages/invoice.html";
    public static final String insuranceUrl = baseUrl + "modules/carSharing/pages/insurance.html";
    public static final String questionUrl = baseUrl + "modules/carSharing/pages/question.html";
    public static final String rescueProcessingUrl = baseUrl + "modules/carSharing/pages/rescueProcessing.html";
    public static final String chargeRulesUrl = baseUrl + "app/helpCenter/cost/charge-rules.html";
    public static final String claimsStatementUrl = baseUrl + "modules/carSharing/pages/claimsStatement.html";
    public static final String rentalServiceUrl = baseUrl + "app/agreement/rentalService.html";
    public static final String accidentHandlingUrl = baseUrl + "modules/carSharing/pages/accidentHandling.html";
    public static final String illegalHandlingUrl = baseUrl + "modules/carSharing/pages/illegalHandling.html";
    public static final String userUrl = baseUrl + "modules/carSharing/pages/user.html";

    public static final String rentProcessUrl = baseUrl + "modules/carSharing/pages/rentProcess.html";

    public static final String operationPointUrl = baseUrl + "modules/carSharing/operation/operationPoint.html";

    public static final String carDescriptionUrl = baseUrl + "app/carGuide/description.html";

    public static final String saleRulesUrl = baseUrl + "app/carGuide/saleRules.html";

    /**
     * Paths that start with "#/" go into the URL fragment, which browsers keep on the client and
     * do not send to the server.
     */
    public static final String priceCalculatorUrl = baseUrl + "#/priceCalculator";

    public static final String limitDrivingUrl = baseUrl + "app/limitDriving/index.html";

    public static final String costStatementUrl = baseUrl + "app/costStatement/index.html";

    public static final String siteDetailUrl = baseUrl + "app/siteDetail/siteDetail.html";

    public static final String selectCouponUrl = baseUrl + "app/selectCoupon/selectCoupon.html";


    /**
     * Returns the help centre page with the user and device parameters that getUrlWithOpenId adds.
     */
    public static String getHelpCenterUrl(Context context) {
        return getUrlWithOpenId(context, helpCenterUrl);
    }

    public static String evmUrl = baseUrl + "evm/index.html#/";
    public static String depositRefundUrl = baseUrl + "app/helpCenter/cost/deposit-refund.html";
    public static String carInstallUrl = baseUrl + "app/helpCenter/cost/carInstall.html";
    public static String depositFreeUrl = baseUrl + "app/helpCenter/cost/deposit-free.html";
    public static String wechatDepositUrl = baseUrl + "app/depositRules/wechat.html";
    /**
     * Must stay above refuelUrl. Static fields initialise in textual order, and a non-final String
     * read before its initialiser is still null, so refuelUrl would end in "null".
     */
    public static String refuelPath = "refuel/#/";
    public static String refuelUrl = baseUrl + refuelPath;
    public static String thirdOrderModifyUrl = baseUrl + "app/carGuide/thirdOrder-modify.html";
    public static String findProvisionUrl = baseUrl + "app/agreement/findProvision.html";
    public static String freeRentChargesUrl = baseUrl + "app/freeRent/charges.html";
    public static String freeRentChargesCopyUrl = baseUrl + "app/freeRent/charges.html";
    public static String webChatUrl = "https://im.carshare.example/webchat_new/static/html/index.html?ht=YOUR_WEBCHAT_ID";

    public static String logoutStatusUrl = baseUrl + "#/logoutStatus";
    public static String depositFreeGuideUrl = baseUrl + "app/helpCenter/cost/deposit-free.html";

    public static String redPacketUrl = baseUrl + "app/redPacket/redPacket.html";
    public static String refundRulesUrl = baseUrl + "app/carGuide/refund-rules.html";
    public static String baseFeeDetailUrl = baseUrl + "app/carGuide/baseFeeDetail.html";
    public static String carefreeFeeDetailUrl = baseUrl + "app/carGuide/carefreeFeeDetail.html";
    public static String vehicleSwapGuideUrl = baseUrl + "app/helpCenter/huanche-guide.html";
    public static String chuxianGuideUrl = baseUrl + "app/helpCenter/chuxian-guide.html";
    public static String illegalProcessUrl = baseUrl + "app/helpCenter/illegal/illegal-process.html";
    public static String drivingPermitGuideUrl = baseUrl + "app/helpCenter/drivingPermit-guide.html";//行驶证指引
    public static final String REINSURE_URL = baseUrl + "#/reinsure";//续保

    public static String drivingLicenseCheckUrl = baseUrl + "app/checkDrivingLicense/index.html";//驾驶证识别

    public static String userServicesUrl = baseUrl + "app/agreement/userServices.html";//用户服务协议
    public static String userPrivacyUrl = baseUrl + "app/agreement/userPrivacy.html";//用户隐私协议
    public static String walletServicesUrl = baseUrl + "app/agreement/walletServices.html";//钱包服务协议
    public static String businessLicenseCheckUrl = baseUrl + "app/checkBusinessLicense/index.html";//营业执照识别

    public static String payItemsUrl = baseUrl + "app/carGuide/pay-items.html";
    public static String userAgreementUrl = baseUrl + "app/agreement/user.html";//注册协议
    /**
     * For the same reason as refuelPath, this field must be declared before mallUrl.
     */
    public static String mallPath = "mall/#/";
    public static String highMinusUrl = baseUrl + "app/highMinus/highMinus.html";
    public static String mallUrl = baseUrl+mallPath;
    public static String memberCenterUrl = baseUrl+"#/memberCenter";

    /**
     * Private, so callers reach it only through getSignInUrl, which may add the city id.
     */
    private static String signInUrl = baseUrl + "#/signInActivity";

    public static String recruitUrl = baseUrl+"#/recruit";

    public static String insuranceIndexUrl = baseUrl+"app/insurance/index.html";

    public static String claimSampleUrl = baseUrl + "app/helpCenter/claim/sample.html";

    public static String specialDocumentsSampleUrl = baseUrl + "app/carGuide/specialDocumentsSample.html";

    public static String sharingMedalUrl = baseUrl + "#/sharingMedal";

    public static String achievementUrl = baseUrl + "#/achievement";

    public static String legalProvisionsUrl = baseUrl + "#/legalProvisionsList";

    public static String pdfUrl = baseUrl + "pdf/index.html";

    /**
     * Sends the push device id as openid and the login ticket as umno, plus five cached customer
     * values. Any exception is printed and the url is returned unchanged, so callers still get an
     * address, only without user data. An IndexOutOfBoundsException from a list shorter than five
     * entries is one such case.
     */
    private static String getUrlWithOpenId(Context context, String url) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("openid", Statistics.INSTANCE.getPushDeviceId(context));
            params.put("umno", UserSession.getLoginTicket(context));

            List<String> info = SpUtil.loadCacheList(context, "sp_cache_key_customer_username", "sp_cache_key_customer_phone", "sp_cache_key_customer_level", "sp_cache_key_customer_order", "sp_cache_key_violation_order");

            // The indices must follow the order of the keys passed to loadCacheList: 0 is the
            // username, 1 the phone, 2 the level, 3 the order and 4 the violation order.
            params.put("name", info.get(0));
            params.put("phone", info.get(1));
            params.put("level", info.get(2));
            params.put("order", info.get(3));
            params.put("violation", info.get(4));

            return UrlUtils.appendParams(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * The chat address gets the same user and device parameters as the help centre.
     */
    public static String getWebChatUrl(Context context){
        return getUrlWithOpenId(context, webChatUrl);
    }

    public static String getSignInUrl(){
        MyLocation location = CacheData.INSTANCE.getLastLocation();
        // The city id is added only when a last location exists and notDefault returns true;
        // otherwise the plain sign-in URL comes back.
        if (null != location && location.notDefault()) {
            return UrlUtils.appendParams(signInUrl, "cityId", location.getCitycode());
        }
        return signInUrl;
    }

    public static String getInsuranceFormUrl(String orderNo,String plateNumber,String carId,String orderType){
        HashMap<String,String> map = new HashMap<>();
        // The arguments map to query keys under different names in places: plateNumber is sent as
        // plateNo, and the others keep their names.
        map.put("carId",carId);
        map.put("orderNo",orderNo);
        map.put("plateNo",plateNumber);
        map.put("orderType",orderType);
        return UrlUtils.appendParams(baseUrl+"#/insuranceForm", map);
    }

    public static String getPdfViewUrl(String pdf, String type) {
        // Adds two pairs: the pdf argument as file and the type argument as title.
        return UrlUtils.appendQueryPair(pdfUrl, "file", pdf, "title", type);
    }
    public static String getLegalProvisionUrl(String provisionType){
        Map<String, String> params = new HashMap<>();
        // The provision type travels as the page's title parameter.
        params.put("title", provisionType);
        return UrlUtils.appendParams(findProvisionUrl, params);
    }

    public static String getSharingMedalUrl(String orderId) {
        return UrlUtils.appendParams(sharingMedalUrl, "id", orderId);
    }

    public static String getMallGoodsUrl(String goodsId) {
        // The id is joined in as given, and the query comes before the fragment. For example,
        // goodsId "42" gives baseUrl + "mall/?goodsId=42#/commodity".
        return baseUrl + "mall/?goodsId=" + goodsId + "#/commodity";
    }

    public static String getRetrospectUrl(String memberId, String id) {
        // memberId is sent as sourceId and id as id, joined in as given.
        return baseUrl + "live/retrospect.html?sourceId=" + memberId + "&id=" + id;
    }

    public static String getTourUrl(String cityName) {
        // Null or empty text falls back to the operation point page. The checks below run in order
        // and the first match wins, so text containing both "观致3" and "荣威" gets the GZ3 tour. The
        // timestamp r makes each returned URL differ between calls.
        if (TextUtils.isEmpty(cityName)){
            return baseUrl + "modules/carSharing/operation/operationPoint.html?r=" + System.currentTimeMillis();
        }
        if (cityName.contains("观致3")) {
            return baseUrl + "app/vtour/tour.html?xml=tourGZ3.xml&r=" + System.currentTimeMillis();
        } else if (cityName.contains("观致5")) {
            return baseUrl + "app/vtour/tour.html?xml=tourGZ5.xml&r=" + System.currentTimeMillis();
        } else if (cityName.contains("荣威")) {
            return baseUrl + "app/vtour/tour.html?xml=tourRWe550.xml&r=" + System.currentTimeMillis();
        }
        return baseUrl + "modules/carSharing/operation/operationPoint.html?r=" + System.currentTimeMillis();
    }

    public static String getRefuelUrl(String orderNo, boolean carSale) {
        // carSale picks the sharing page; otherwise the duanzu page is returned. No parameters are
        // added to either.
        if (carSale) {
            return baseUrl + "app/helpCenter/refuel/sharing.html";
        } else {
            return baseUrl + "app/helpCenter/refuel/duanzu.html";
        }
    }
}
