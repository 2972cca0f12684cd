/*
 * Part of the stand-in for the app's server (see StubServer): the small world it serves, loaded
 * from stubserver/world.json, and the endpoints that read and change it. A payment that a payment
 * provider would confirm stays unpaid until a test calls markPaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class World {

    /** An error answer: responseCode and responseMsg. */
    static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: the endpoint ("<module>.<name>" or "<name>"), its reqData and the client's session. */
    static class Call {
        final String name;
        final JsonObject req;
        final JsonElement raw;
        final StubServer.Session session;
        final StubServer server;

        Call(String name, JsonElement raw, StubServer.Session session, StubServer server) {
            this.name = name;
            this.raw = raw;
            this.req = raw != null && raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
            this.session = session;
            this.server = server;
        }

        String str(String... keys) {
            for (String key : keys) {
                JsonElement e = req.get(key);
                if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                    return e.getAsString();
                }
            }
            return null;
        }

        String need(String... keys) throws Failure {
            String value = str(keys);
            if (value == null) {
                throw new Failure("111111", "缺少参数" + keys[0]);
            }
            return value;
        }
    }

    static class Download {
        final String contentType;
        final byte[] bytes;

        Download(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Per user (umNo): "newPhone/token" once the password or the old phone's SMS code was checked for a phone change. */
    private final Map<String, String> phoneChecks = new ConcurrentHashMap<>();
    private final Map<String, Download> files = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger(1);
    private final Random random = new Random();

    World() {
        data = JsonParser.parseReader(new InputStreamReader(
                World.class.getResourceAsStream("world.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("recharges", new JsonArray());
        data.add("parkAdvices", new JsonArray());
        data.add("portalClicks", new JsonArray());
        register();
    }

    // ---- hooks for tests -------------------------------------------------------------------

    /** The last SMS code sent to the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Confirms, as the payment provider would, the payment of an order or a top-up. */
    public synchronized void markPaid(String orderNo) {
        JsonObject recharge = find("recharges", "orderNo", orderNo);
        if (recharge != null) {
            if (!"1".equals(s(recharge, "payStatus"))) {
                recharge.addProperty("payStatus", "1");
                JsonObject user = find("users", "umNo", s(recharge, "umNo"));
                if ("equipment".equals(s(recharge, "fund"))) {
                    JsonObject owner = find("users", "umNo", s(recharge, "umNo")).getAsJsonObject("carOwner");
                    for (JsonElement settle : recharge.getAsJsonArray("settleList")) {
                        for (JsonElement bill : owner.getAsJsonArray("equipmentBills")) {
                            if (s(bill.getAsJsonObject(), "settleNo").equals(s(settle.getAsJsonObject(), "settleNo"))) {
                                bill.getAsJsonObject().addProperty("settleStatus", 1);
                                bill.getAsJsonObject().addProperty("finishTime", now());
                            }
                        }
                    }
                } else if ("deposit".equals(s(recharge, "fund")) && s(recharge, "reserveNo") != null) {
                    // a licence booking's deposit (it names the booking) is held apart from the rental deposit
                    recharge.addProperty("paidAt", now());
                    user.addProperty("vehicleLicenseDeposit", money(new BigDecimal(s(balance(user), "vehicleLicenseDeposit"))
                            .add(new BigDecimal(s(recharge, "txAmount"))).toPlainString()));
                } else if ("deposit".equals(s(recharge, "fund"))) {
                    add(user, "depositBalance", s(recharge, "txAmount"));
                    depositEntry(user, s(recharge, "orderNo"), s(recharge, "txAmount"));
                } else if (!Arrays.asList("freeze", "agreement", "mall").contains(s(recharge, "fund"))) {
                    add(user, "topUpBalance", s(recharge, "txAmount"));
                    journal(user, "充值", s(recharge, "txAmount"));
                    if (recharge.has("bonusAmt")) {
                        add(user, "presentBalance", s(recharge, "bonusAmt"));
                        journal(user, "充值赠送", s(recharge, "bonusAmt"));
                    }
                }
            }
            return;
        }
        JsonObject order = find("orders", "orderNo", orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        payOrder(order);
    }

    /** Whether the order or top-up of that number has been paid: an order is not while an extension or, returned, a debt is owed. */
    private boolean paid(String no) throws Failure {
        JsonObject paid = find("recharges", "orderNo", no);
        if (paid == null) {
            paid = find("orders", "orderNo", no);
            if (paid != null && (paid.has("reletDue") || "S05".equals(s(paid, "orderStatus")) && owed(paid).signum() > 0)) {
                return false;
            }
        }
        if (paid == null) {
            throw new Failure("111111", "支付订单不存在");
        }
        return "1".equals(s(paid, "payStatus"));
    }

    public synchronized JsonObject user() {
        return data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    public JsonObject data() {
        return data;
    }

    // ---- dispatch ----------------------------------------------------------------------------

    synchronized JsonElement answer(Call call) throws Exception {
        // "<module>.<name>" first, for names that several modules use, then "<name>", then its last part
        Handler handler = handlers.get(call.name);
        if (handler == null && call.name.contains(".")) {
            handler = handlers.get(call.name.substring(call.name.indexOf('.') + 1));
        }
        if (handler == null) {
            handler = handlers.get(call.name.substring(call.name.lastIndexOf('.') + 1));
        }
        if (handler == null) {
            throw new Failure("404", "接口不存在: " + call.name);
        }
        return handler.handle(call);
    }

    /** A stored file, or for any other picture or package path the placeholder picture or package. */
    Download download(String path) throws java.io.IOException {
        Download file = files.get(path);
        if (file == null && path.matches(".*\\.(png|jpe?g|gif|webp)")) {
            file = new Download("image/png", World.class.getResourceAsStream("picture.png").readAllBytes());
        } else if (file == null && path.endsWith(".apk")) {
            file = new Download("application/vnd.android.package-archive", apk());
        }
        return file;
    }

    /** The app's statistics tracker (LdyStaticsServiceUtils): each event it posts to "collect" is kept in events. */
    synchronized void collect(byte[] body) {
        if (!data.has("events")) {
            data.add("events", new JsonArray());
        }
        data.getAsJsonArray("events").add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
    }

    /** The partner-app portal (RandomDoor): appList of the apps other than the asking one, traceLog of clicks. */
    boolean isPortal(String name) {
        return "appList".equals(name) || "traceLog".equals(name);
    }

    synchronized JsonElement portal(String name, String query, byte[] body, String baseUrl) {
        if ("appList".equals(name)) {
            String appCode = query == null ? null : s(StubServer.form(query), "appCode");
            JsonArray apps = new JsonArray();
            for (JsonElement app : data.getAsJsonArray("partnerApps")) {
                if (!s(app.getAsJsonObject(), "androidCode").equals(appCode)) {
                    JsonObject entry = app.getAsJsonObject().deepCopy();
                    entry.addProperty("appUrl", baseUrl + s(entry, "appUrl"));
                    apps.add(entry);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("datas", apps);
            return answer;
        }
        data.getAsJsonArray("portalClicks").add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
        return new JsonObject();
    }

    private void on(String names, Handler handler) {
        for (String name : names.split(",")) {
            handlers.put(name.trim(), handler);
        }
    }

    /** Payment, credit and account-authorisation endpoints: provider steps stay unpaid until markPaid. */
    private void registerPay() {
        // Alipay's deposit-free agreement: a sign request the provider confirms (markPaid), its state, its end
        on("alipayAgreementSign", c -> {
            JsonObject agreement = agreement(user(c));
            JsonObject model = new JsonObject();
            if (agreement != null && "1".equals(s(agreement, "payStatus"))) {
                model.addProperty("signFlag", "1");
                return model;
            }
            agreement = new JsonObject();
            agreement.addProperty("orderNo", next("A"));
            agreement.addProperty("umNo", s(user(c), "umNo"));
            agreement.addProperty("fund", "agreement");
            agreement.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(agreement);
            model.addProperty("signFlag", "2");
            model.addProperty("signBody", "alipays://platformapi/startapp?agreement_no=" + s(agreement, "orderNo")
                    + "&return_url=" + java.net.URLEncoder.encode(String.valueOf(c.str("returnUrl")), StandardCharsets.UTF_8));
            return model;
        });
        on("alipayAgreementSignQry", c -> {
            JsonObject agreement = agreement(user(c));
            JsonObject model = new JsonObject();
            // 1 signed, 2 not signed or ended
            model.addProperty("signFlag", agreement != null && "1".equals(s(agreement, "payStatus")) ? "1" : "2");
            return model;
        });
        on("alipayAgreementUnsign", c -> {
            JsonObject agreement = agreement(user(c));
            if (agreement == null || !"1".equals(s(agreement, "payStatus"))) {
                throw new Failure("111111", "未签约免密支付");
            }
            agreement.addProperty("payStatus", "2");
            JsonObject model = new JsonObject();
            model.addProperty("code", "2");
            return model;
        });
        // Sesame credit by Alipay login: the auth string, then the provider's result; a user qualifies once it is confirmed
        on("getAlipayInfoStr", c -> {
            JsonObject auth = new JsonObject();
            auth.addProperty("orderNo", next("Z"));
            auth.addProperty("umNo", s(user(c), "umNo"));
            auth.addProperty("fund", "agreement");
            auth.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(auth);
            user(c).addProperty("alipayAuthNo", s(auth, "orderNo"));
            JsonObject model = new JsonObject();
            model.addProperty("infoStr", "app_id=" + s(data.getAsJsonObject("settings"), "openApiAppId")
                    + "&target_id=" + s(auth, "orderNo") + "&scope=auth_zhima");
            return model;
        });
        on("alipayUserAuthCallback", c -> {
            JsonObject user = user(c);
            if (!"9000".equals(c.str("resultStatus")) || c.str("authCode") == null) {
                throw new Failure("111111", "支付宝授权失败");
            }
            JsonObject model = copy(user, "umNo", "idNo", "idType");
            model.addProperty("isMatch", user.has("alipayAuthNo") && paid(s(user, "alipayAuthNo")) ? "1" : "0");
            return model;
        });
        handlers.put("certifyUmUser", handlers.get("certifyUserIdentity"));
        // the time-share park card's check before booking: deposit (1 = paid), balance, Sesame credit (never authorised)
        on("getMemberStatusV2", c -> {
            JsonObject user = user(c);
            JsonObject balance = balance(user);
            JsonObject model = new JsonObject();
            model.addProperty("blackListStatus", 0);
            model.addProperty("depositStatus", depositDue(user).signum() > 0 ? 0 : 1);
            model.addProperty("depositAmount", new BigDecimal(s(user, "depositBalance")));
            model.addProperty("availableBalance", new BigDecimal(s(balance, "availableBalance")));
            model.addProperty("sesameCreditStatus", "0");
            model.addProperty("nopayFlag", s(balance, "nopayFlag"));
            return model;
        });
        // WeChat pay score instead of a deposit: the login grant (wechatAuthCallBack), the pay score grant
        // (getAuthQueryStr, confirmed by markPaid), then a pay score order that WeChat confirms (markPaid)
        on("checkAuthStatus", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            model.addProperty("loginAuthStatus", "1".equals(s(user, "loginAuthStatus")) ? "1" : "0");
            boolean granted = user.has("payScoreAuthNo") && paid(s(user, "payScoreAuthNo"));
            model.addProperty("payAuthStatus", granted ? "1" : "0");
            model.addProperty("outRequestNo", s(user, "payScoreAuthNo"));
            return model;
        });
        on("getAuthQueryStr", c -> {
            JsonObject grant = new JsonObject();
            grant.addProperty("orderNo", next("W"));
            grant.addProperty("umNo", s(user(c), "umNo"));
            grant.addProperty("fund", "agreement");
            grant.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(grant);
            user(c).addProperty("payScoreAuthNo", s(grant, "orderNo"));
            JsonObject model = new JsonObject();
            model.addProperty("query", "mch_id=stand-in&out_request_no=" + s(grant, "orderNo"));
            return model;
        });
        on("createPayScoreOrder", c -> {
            String grant = c.need("outRequestNo");
            if (!grant.equals(s(user(c), "payScoreAuthNo")) || !paid(grant)) {
                throw new Failure("111111", "未开通微信支付分");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", next("WS"));
            order.addProperty("umNo", s(user(c), "umNo"));
            order.addProperty("txAmount", s(data.getAsJsonObject("settings"), "deposit"));
            order.addProperty("fund", "freeze");
            order.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(order);
            JsonObject model = new JsonObject();
            model.addProperty("outOrderNo", s(order, "orderNo"));
            return model;
        });
        on("getPayScoreStatus", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("ok", paid(c.need("outOrderNo")));
            return model;
        });
        // the violation deposit (as vehicleDepositPay) and a mall purchase paid by WeChat
        on("illegalDepositPay", c -> {
            c.req.addProperty("txAmount", c.need("illegalDepositAmount"));
            return handlers.get("vehicleDepositPay").handle(c);
        });
        on("mallPay", c -> {
            JsonObject payment = new JsonObject();
            payment.addProperty("orderNo", next("M"));
            payment.addProperty("umNo", s(user(c), "umNo"));
            payment.addProperty("bizNo", c.need("bizNo"));
            payment.addProperty("txAmount", money(c.need("txAmount")));
            payment.addProperty("fund", "mall");
            payment.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(payment);
            return payVo(c, s(payment, "orderNo"), s(payment, "txAmount"));
        });
        // a shared trip (shareOrderToAcquireCoupon): its red packet coupon and its points, each once an order
        on("getCouponCode", c -> {
            JsonObject order = order(c);
            if (!order.has("shareOffered") || order.has("shareCoupon")) {
                throw new Failure("111111", "红包已领取或未分享");
            }
            JsonObject coupon = data.getAsJsonObject("shareReward").getAsJsonObject("coupon").deepCopy();
            coupon.addProperty("couponId", next("CP"));
            coupon.addProperty("staValidityDate", now().substring(0, 10));
            coupon.addProperty("umNo", s(user(c), "umNo"));
            coupon.addProperty("status", "0");
            data.getAsJsonArray("coupons").add(coupon);
            order.addProperty("shareCoupon", s(coupon, "couponId"));
            JsonObject item = copy(coupon, "couponName", "endValidityDate");
            item.addProperty("discountAmount", s(coupon, "couponMoney"));
            JsonArray list = new JsonArray();
            list.add(item);
            JsonObject model = new JsonObject();
            model.add("couponList", list);
            return model;
        });
        on("handleShareOrderTask", c -> {
            JsonObject user = user(c);
            JsonObject order = order(c);
            JsonObject model = new JsonObject();
            model.addProperty("umNo", s(user, "umNo"));
            model.addProperty("taskName", "分享行程");
            model.addProperty("state", order.has("sharePoints") ? "0" : "1");
            if (!order.has("sharePoints")) {
                String points = s(data.getAsJsonObject("shareReward"), "points");
                order.addProperty("sharePoints", points);
                user.addProperty("integral", Integer.toString(Integer.parseInt(s(user, "integral")) + Integer.parseInt(points)));
                JsonObject entry = new JsonObject();
                entry.addProperty("transActionText", "分享行程");
                entry.addProperty("transTime", now());
                entry.addProperty("transCount", points);
                entry.addProperty("transType", "01");
                user.getAsJsonArray("integralOrders").add(entry);
                model.addProperty("obtainPoints", points);
            }
            return model;
        });
    }

    /** Home search words, discounts, owners' parks and prices, the over-parking fee, settlement, pricing rule and parked check. */
    private void registerRest() {
        handlers.put("getLiveStatus", handlers.get("queryLiveStatus"));
        handlers.put("checkThirdpartyService", handlers.get("queryThirdpartyCity"));
        // address search: a city's parks as hot words, one category a district
        on("getSearchHotWord", c -> {
            JsonObject city = find("cities", "cityId", c.need("cityId"));
            if (city == null) {
                throw new Failure("111111", "该城市暂未开通");
            }
            JsonArray categories = new JsonArray();
            for (JsonElement d : city.getAsJsonArray("districts")) {
                JsonArray words = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("parks")) {
                    JsonObject park = e.getAsJsonObject();
                    if (s(d.getAsJsonObject(), "districtId").equals(s(park, "districtId"))) {
                        JsonObject word = copy(park, "latitude", "longitude", "address", "cityId");
                        word.addProperty("hotWord", s(park, "parkName"));
                        words.add(word);
                    }
                }
                if (words.size() > 0) {
                    JsonObject category = new JsonObject();
                    category.addProperty("categoryName", s(d.getAsJsonObject(), "districtName"));
                    category.add("searchHotWordDTOList", words);
                    categories.add(category);
                }
            }
            JsonObject model = new JsonObject();
            model.add("searchCategoryAndHotWordDTOList", categories);
            return model;
        });
        // day booking of a self-run car: its model's time-share prices and a one-day package from now
        on("getNowUseLeaseAmountInfo", c -> {
            String parkNo = c.str("parkNo");
            if (parkNo != null && freeCar(c.need("carModelNo"), parkNo) == null) {
                throw new Failure("111111", "该网点暂无此车型");
            }
            return handlers.get("getCustomedNowUseLeaseAmountInfo").handle(c);
        });
        on("checkPrDatePay", c -> {
            if (find("cities", "cityId", c.need("cityNo")) == null) {
                throw new Failure("111111", "该城市暂未开通");
            }
            rentDays(c.need("rentFromDate"), c.need("rentToDate"));
            return new JsonObject();
        });
        // discounts: the signed-in user's unused coupons; the best one that a package's rent exceeds
        on("findUseableMopActivityCount", c -> {
            JsonObject best = bestCoupon(c, null);
            int count = 0;
            for (JsonElement e : c.session.user == null ? new JsonArray() : data.getAsJsonArray("coupons")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo")) && "0".equals(s(e.getAsJsonObject(), "status"))) {
                    count++;
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("useableCount", String.valueOf(count));
            model.addProperty("maxDiscountActivityId", s(best, "couponId"));
            return model;
        });
        on("hitMaxDiscountMopActivityList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.req.has("rentMoneyList") ? c.req.getAsJsonArray("rentMoneyList") : new JsonArray()) {
                JsonObject rent = e.getAsJsonObject();
                JsonObject item = copy(rent, "rentProductId");
                BigDecimal days = new BigDecimal(s(rent, "rentDays") == null ? "1" : s(rent, "rentDays"));
                JsonObject coupon = bestCoupon(c, new BigDecimal(s(rent, "rentMoney")).multiply(days));
                if (coupon != null) {
                    JsonObject activity = new JsonObject();
                    activity.addProperty("id", s(coupon, "couponId"));
                    activity.addProperty("activityName", s(coupon, "couponName"));
                    activity.addProperty("activityDesc", s(coupon, "remark"));
                    activity.addProperty("disCountAmount", s(coupon, "couponMoney"));
                    item.add("maxDiscountMopActivity", activity);
                }
                list.add(item);
            }
            JsonObject model = new JsonObject();
            model.add("mopActivityBiuConditionList", list);
            return model;
        });
        // car owner: a partner car's parks, its location
        on("configThirdCarPark,configThirdCarParkCancel", c -> {
            JsonObject car = ownerCar(c);
            JsonArray parks = car.has("parkNoList") ? car.getAsJsonArray("parkNoList") : new JsonArray();
            for (JsonElement e : c.req.has("parkNoList") ? c.req.getAsJsonArray("parkNoList") : new JsonArray()) {
                if (find("parks", "parkNo", e.getAsString()) == null) {
                    throw new Failure("111111", "网点不存在");
                }
                parks.remove(e);
                if ("configThirdCarPark".equals(c.name)) {
                    parks.add(e);
                }
            }
            car.add("parkNoList", parks);
            return new JsonObject();
        });
        on("nonSelfCarDetail", c -> {
            JsonObject car = ownerCar(c);
            JsonObject model = copy(car, "cityId", "addressSimple", "addressDetail");
            model.addProperty("lat", s(car, "latitude"));
            model.addProperty("lon", s(car, "longitude"));
            return model;
        });
        // returning at a park: its fixed over-parking fee (settings.overParkFee)
        on("findParkStationSimplifyDetail", c -> {
            if (find("parks", "parkNo", c.need("parkNo")) == null) {
                throw new Failure("111111", "网点不存在");
            }
            JsonObject model = new JsonObject();
            model.addProperty("feeType", 1);
            model.addProperty("serviceFeeScheduling", data.getAsJsonObject("settings").get("overParkFee").getAsDouble());
            model.addProperty("serviceFeeBack", 0);
            return model;
        });
        // returning a time-share car: the car is at the destination park; its price rule
        on("checkParkedShopInfo", c -> {
            JsonObject car = find("cars", "carPlateNo", c.need("carPlateNo"));
            JsonObject park = find("parks", "parkNo", c.need("destShopId"));
            if (car == null || park == null) {
                throw new Failure("111111", car == null ? "车辆不存在" : "网点不存在");
            }
            if (car.has("latitude") && meters(park, car.get("latitude").getAsDouble(), car.get("longitude").getAsDouble()) > 500) {
                throw new Failure("111111", "车辆不在还车网点内");
            }
            return new JsonObject();
        });
        on("getPricingRule", c -> {
            JsonObject car = find("cars", "carNo", c.need("carNo"));
            if (car == null) {
                throw new Failure("111111", "车辆不存在");
            }
            JsonObject model = copy(model(car), "priceOfMinute", "priceOfKm");
            model.addProperty("hasData", true);
            model.addProperty("carNo", s(car, "carNo"));
            model.addProperty("baseFee", 0);
            model.addProperty("pricingRuleBill", s(model, "priceOfMinute") + "元/分钟+" + s(model, "priceOfKm") + "元/公里");
            return model;
        });
        handlers.put("queryVehicleStateInfoHistory", handlers.get("queryVehicleStateInfoNow"));
        // a day rental's settlement after the return: its bill rows against what was paid
        on("loadAppSettleInfo", c -> {
            JsonObject order = order(c);
            BigDecimal total = billTotal(order);
            JsonArray rows = new JsonArray();
            for (JsonElement e : costRows(order)) {
                JsonObject row = new JsonObject();
                row.addProperty("feeName", s(e.getAsJsonObject(), "fullName"));
                row.addProperty("feeSinglePrice", s(e.getAsJsonObject(), "totalPrice"));
                row.addProperty("feeUnit", "");
                row.addProperty("feeOriginCount", "1");
                row.addProperty("returnAmount", s(e.getAsJsonObject(), "totalPrice"));
                rows.add(row);
            }
            BigDecimal paid = paidAmount(order);
            JsonObject info = new JsonObject();
            info.addProperty("settleNo", "ST" + s(order, "orderNo"));
            info.addProperty("feeTotalAmount", money(total.toPlainString()));
            info.addProperty("actualPaidAmount", money(paid.toPlainString()));
            info.addProperty("prepayAmount", money(total.subtract(paid).max(BigDecimal.ZERO).toPlainString()));
            info.addProperty("returnAmount", money(paid.subtract(total).max(BigDecimal.ZERO).toPlainString()));
            info.addProperty("settleFinish", total.compareTo(paid) > 0 ? "0" : "1");
            JsonObject fees = new JsonObject();
            fees.add("list", rows);
            JsonObject deposit = new JsonObject();
            deposit.add("info", new JsonObject());
            deposit.getAsJsonObject("info").addProperty("totalAmount", s(user(c), "depositBalance"));
            deposit.add("list", new JsonArray());
            JsonObject groups = new JsonObject();
            groups.add("settle_fee", fees);
            groups.add("settle_wz_deposit", deposit);
            JsonObject model = new JsonObject();
            model.add("settleInfo", info);
            model.add("settleGroup", groups);
            return model;
        });
        // booking: the partner cars on offer in the asked city, at their owners' day prices
        on("nonSelfCarPriceGather,nonSelfCarPriceGatherNew", c -> {
            String cityId = c.need("cityId");
            JsonArray list = new JsonArray();
            Map<String, JsonObject> byModel = new HashMap<>();
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject owner = u.getAsJsonObject().getAsJsonObject("carOwner");
                for (JsonElement e : owner == null || !owner.has("cars") ? new JsonArray() : owner.getAsJsonArray("cars")) {
                    JsonObject car = e.getAsJsonObject();
                    JsonObject carModel = find("carModels", "carModelName", s(car, "carModel"));
                    if (!"1".equals(s(car, "state")) || !cityId.equals(s(car, "cityId")) || carModel == null) {
                        continue;
                    }
                    String price = car.has("price") ? s(car.getAsJsonObject("price"), "dayAmount") : s(carModel, "dayPrice");
                    JsonObject item = copy(car, "plateNo", "modelName", "carModel", "addressDetail", "addressSimple", "latitude", "longitude");
                    item.addProperty("carNo", s(car, "carId"));
                    item.addProperty("carTypeId", s(carModel, "carModelNo"));
                    item.addProperty("carModelLevel", s(carModel, "modelLevel"));
                    item.addProperty("carTypeText", s(carModel, "modelLevelName"));
                    item.addProperty("featureName", s(carModel, "seaTing") + "座");
                    item.addProperty("fileUrl", c.server.url() + s(car, "fileUrl"));
                    item.addProperty("parkCity", cityId);
                    item.addProperty("purpose", "5");
                    item.addProperty("carPrice", price);
                    item.addProperty("carDayAvgFloorPrice", Double.parseDouble(price));
                    if (car.has("latitude")) {
                        item.addProperty("distance", meters(car, c.req.get("lat").getAsDouble(), c.req.get("lon").getAsDouble()));
                    }
                    JsonObject um = copy(item, "addressDetail", "addressSimple", "carDayAvgFloorPrice");
                    um.addProperty("cityId", cityId);
                    um.addProperty("umOwnerNo", s(owner, "carOwnerNo"));
                    um.addProperty("umOwnerName", s(owner, "carOwnerName"));
                    JsonObject same = byModel.get(s(carModel, "carModelNo"));
                    if (same != null && "nonSelfCarPriceGatherNew".equals(c.name)) {
                        // one entry a model: its cheapest day price, each owner's car in umList
                        same.getAsJsonArray("umList").add(um);
                        if (Double.parseDouble(price) < same.get("carDayAvgFloorPrice").getAsDouble()) {
                            same.addProperty("carDayAvgFloorPrice", Double.parseDouble(price));
                        }
                        continue;
                    }
                    item.add("umList", new JsonArray());
                    item.getAsJsonArray("umList").add(um);
                    byModel.put(s(carModel, "carModelNo"), item);
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
    }

    /** The user's latest Alipay agreement, or null. */
    private JsonObject agreement(JsonObject user) {
        JsonObject latest = null;
        for (JsonElement e : data.getAsJsonArray("recharges")) {
            JsonObject r = e.getAsJsonObject();
            if ("agreement".equals(s(r, "fund")) && s(r, "orderNo").startsWith("A") && s(user, "umNo").equals(s(r, "umNo"))) {
                latest = r;
            }
        }
        return latest;
    }

    /** The signed-in user's largest unused coupon, below limit when given; null if none. */
    private JsonObject bestCoupon(Call call, BigDecimal limit) throws Failure {
        JsonObject best = null;
        for (JsonElement e : call.session.user == null ? new JsonArray() : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            BigDecimal money = new BigDecimal(s(coupon, "couponMoney"));
            if (s(user(call), "umNo").equals(s(coupon, "umNo")) && "0".equals(s(coupon, "status"))
                    && (limit == null || money.compareTo(limit) < 0)
                    && (best == null || money.compareTo(new BigDecimal(s(best, "couponMoney"))) > 0)) {
                best = coupon;
            }
        }
        return best;
    }

    /** Further account, wallet, owner, order and home endpoints. */
    private void registerMore() {
        // home: face-check channel of a city, live room status
        on("queryFaceSupplierByCityId", c -> {
            if (find("cities", "cityId", c.need("cityId")) == null) {
                throw new Failure("111111", "城市未开通");
            }
            JsonObject model = new JsonObject();
            // "1" = the face check is on, "0" = off
            model.addProperty("supplier", data.getAsJsonObject("settings").get("faceDetect").getAsBoolean() ? "1" : "0");
            return model;
        });
        on("queryLiveStatus", c -> {
            boolean open = false;
            for (JsonElement room : data.getAsJsonObject("live").getAsJsonArray("rooms")) {
                open |= room.getAsJsonObject().get("living").getAsBoolean();
            }
            JsonObject model = new JsonObject();
            model.addProperty("liveOpen", open);
            return model;
        });
        // day booking from the home: pick-up times of a park for seven days, bookings of a slot, a park near the user
        on("queryAppointTimeOfSeven", c -> {
            if (find("parks", "parkNo", c.need("parkNo")) == null) {
                throw new Failure("111111", "网点不存在");
            }
            String[] hours = s(data.getAsJsonObject("settings"), "storeHours").split("-");
            JsonArray dates = new JsonArray();
            JsonArray times = new JsonArray();
            for (int day = 0; day < 7; day++) {
                String date = plusDays(now(), day).substring(0, 10);
                JsonArray slots = new JsonArray();
                for (int h = Integer.parseInt(hours[0].substring(0, 2)); h <= Integer.parseInt(hours[1].substring(0, 2)); h++) {
                    String time = String.format(Locale.US, "%02d:00", h);
                    if ((date + " " + time).compareTo(now()) > 0) {
                        slots.add(time);
                    }
                }
                if (slots.size() > 0) {
                    dates.add(date);
                    times.add(slots);
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("parkNo", c.str("parkNo"));
            model.add("appointDate", dates);
            model.add("appointTimeList", times);
            return model;
        });
        on("queryShortRentAppointCount", c -> {
            // the park's free cars less the unfinished bookings that take a car there
            String parkNo = c.need("parkNo");
            int count = 0;
            for (JsonElement e : data.getAsJsonArray("cars")) {
                if (parkNo.equals(s(e.getAsJsonObject(), "parkNo")) && "free".equals(s(e.getAsJsonObject(), "status"))) {
                    count++;
                }
            }
            for (JsonElement e : data.getAsJsonArray("orders")) {
                if (parkNo.equals(s(e.getAsJsonObject(), "carOutPointNo")) && pending(e.getAsJsonObject())) {
                    count--;
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("appointCount", String.valueOf(Math.max(count, 0)));
            return model;
        });
        on("thirdpartySearchCar", c -> {
            // the park of the asked city nearest to the user that has a free car
            String cityId = cityOf(c);
            JsonObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonElement e : data.getAsJsonArray("parks")) {
                JsonObject park = e.getAsJsonObject();
                if (s(park, "cityId").equals(cityId) && park(park).get("carNum").getAsInt() > 0) {
                    double d = meters(park, Double.parseDouble(c.need("latitude")), Double.parseDouble(c.need("longitude")));
                    if (d < bestDistance) {
                        best = park;
                        bestDistance = d;
                    }
                }
            }
            if (best == null) {
                throw new Failure("111111", "附近暂无可租车辆");
            }
            return park(best);
        });
        on("queryThirdpartyCity", c -> {
            JsonObject city = find("cities", "adcode", c.need("cityid"));
            if (city == null) {
                throw new Failure("111111", "该城市暂未开通");
            }
            JsonObject model = new JsonObject();
            model.addProperty("cityid", s(city, "cityId"));
            model.addProperty("city", s(city, "cityName"));
            model.addProperty("cityOpenStatus", "1");
            return model;
        });
        // returning in another city: the pick-up city, then each other city with its return fee (returnFees)
        on("priceCommentList,priceCommentListForApp,queryPriceCommentList,getPriceCommentList", c -> {
            String outCity = c.str("carOutCityNo") == null ? cityOf(c) : c.str("carOutCityNo");
            JsonObject from = find("cities", "cityId", outCity);
            if (from == null) {
                throw new Failure("111111", "城市未开通");
            }
            JsonObject take = new JsonObject();
            take.addProperty("carOutCityNo", s(from, "cityId"));
            take.addProperty("carOutCityName", s(from, "cityName"));
            take.addProperty("outLatitude", s(from, "lat"));
            take.addProperty("outLongitude", s(from, "lon"));
            take.addProperty("outHumpPinyins", s(from, "humpPinyins"));
            take.addProperty("outHumpPinyinsFull", s(from, "humpPinyinsFull"));
            take.addProperty("home", "1");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cities")) {
                JsonObject to = e.getAsJsonObject();
                String cost = returnFee(outCity, s(to, "cityId"));
                if (cost != null && to != from) {
                    JsonObject item = new JsonObject();
                    item.addProperty("carOutCityNo", outCity);
                    item.addProperty("carInCityNo", s(to, "cityId"));
                    item.addProperty("carInCityName", s(to, "cityName"));
                    item.addProperty("inLatitude", s(to, "lat"));
                    item.addProperty("inLongitude", s(to, "lon"));
                    item.addProperty("inHumpPinyins", s(to, "humpPinyins"));
                    item.addProperty("inHumpPinyinsFull", s(to, "humpPinyinsFull"));
                    item.addProperty("home", "1");
                    item.addProperty("totalCost", cost);
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.add("takeCarCityVo", take);
            model.add("priceElsewhereCostList", list);
            model.addProperty("totalRecords", String.valueOf(list.size()));
            return model;
        });
        on("priceCommentView", c -> {
            String cost = returnFee(c.need("carOutCityNo"), c.need("carInCityNo"));
            if (cost == null) {
                throw new Failure("111111", "该城市不支持异地还车");
            }
            JsonObject item = new JsonObject();
            item.addProperty("totalCost", Double.parseDouble(cost));
            JsonArray list = new JsonArray();
            list.add(item);
            JsonObject model = new JsonObject();
            model.add("priceElsewhereCostList", list);
            return model;
        });
        // using a car: the city's plate-number driving ban
        on("queryCarBanRuleByPlateNo", c -> {
            String plate = c.need("carPlateNo");
            JsonObject car = find("cars", "carPlateNo", plate);
            JsonObject city = car == null ? null : find("cities", "cityId", s(find("parks", "parkNo", s(car, "parkNo")), "cityId"));
            JsonObject bans = city == null ? null : data.getAsJsonObject("plateBans").getAsJsonObject(s(city, "cityId"));
            JsonObject model = new JsonObject();
            if (bans == null) {
                return model;
            }
            String digit = plate.replaceAll("\\D", "");
            digit = digit.isEmpty() ? "0" : digit.substring(digit.length() - 1);
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            JsonArray days = new JsonArray();
            boolean bannedToday = false;
            java.util.Calendar day = java.util.Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                String week = weeks[day.get(java.util.Calendar.DAY_OF_WEEK) - 1];
                boolean banned = bans.has(week) && Arrays.asList(s(bans, week).split(",")).contains(digit);
                bannedToday |= i == 0 && banned;
                JsonObject item = new JsonObject();
                item.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
                item.addProperty("today", new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()));
                item.addProperty("week", week);
                item.addProperty("isToday", i == 0 ? "0" : "1");
                // "0" = the plate may not be driven that day
                item.addProperty("isBan", banned ? "0" : "1");
                days.add(item);
                day.add(java.util.Calendar.DATE, 1);
            }
            JsonObject separate = new JsonObject();
            separate.addProperty("cityId", s(city, "cityId"));
            separate.addProperty("cityName", s(city, "cityName"));
            separate.add("banVo", days);
            JsonArray future = new JsonArray();
            future.add(separate);
            model.addProperty("carBanDesc", s(city, "cityName") + "尾号" + digit + (bannedToday ? "今日限行" : "今日不限行"));
            model.add("futureList", future);
            return model;
        });
        on("thirdOrderDepositInfo", c -> {
            JsonObject order = order(c);
            String deposit = s(data.getAsJsonObject("settings"), "deposit");
            JsonObject model = new JsonObject();
            model.addProperty("carDeposit", deposit);
            model.addProperty("carDepositType", 1);
            model.addProperty("carDepositTypeDesc", "取车时线下缴纳");
            model.addProperty("isFreeDeposit", 0);
            model.addProperty("carDepositdesc", "取车时向车行缴纳车辆押金" + deposit + "元，还车" + s(order, "carInPointName") + "后退还");
            return model;
        });
        // the user's Zhima credit authorisation, as getZmxyInfo answers it; leaving an enterprise
        handlers.put("queryZmxyInfo", handlers.get("getZmxyInfo"));
        handlers.put("queryZhimaCredit", handlers.get("getZmxyInfo"));
        on("removeCurrentBindEnterprise", c -> {
            user(c).remove("checkInEntTime");
            if (user(c).remove("entName") == null) {
                throw new Failure("111111", "您未加入企业");
            }
            return new JsonObject();
        });
        // wallet and user centre: the account's journal, deposits held, a refund's payments, a claim's bank account
        on("queryPayAccountJnlDetail", c -> {
            JsonObject model = new JsonObject();
            model.add("accountOrderList", page(c, user(c).getAsJsonArray("journal")));
            return model;
        });
        on("wallet.preDetails", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : page(c, user(c).getAsJsonArray("deposits"))) {
                JsonObject item = copy(e.getAsJsonObject(), "bizNo", "holdAmount");
                item.addProperty("merchantIdName", "1".equals(s(e.getAsJsonObject(), "depositCode")) ? "押金缴纳" : "押金退还");
                list.add(item);
            }
            JsonObject model = new JsonObject();
            model.add("dataList", list);
            return model;
        });
        on("wallet.refundOrderQry", c -> {
            JsonArray refunds = user(c).getAsJsonArray("refunds");
            for (JsonElement e : refunds == null ? new JsonArray() : refunds) {
                JsonObject refund = e.getAsJsonObject();
                if (c.need("refundNo").equals(s(refund, "refundNo"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("refundJnlNo", s(refund, "refundNo"));
                    item.addProperty("refundAmount", s(refund, "applyAmount"));
                    item.addProperty("payChannelNoTitle", "原路退回");
                    item.addProperty("refundStatusTitle", s(refund, "refundStatusTitle") == null ? "退款中" : s(refund, "refundStatusTitle"));
                    JsonArray list = new JsonArray();
                    list.add(item);
                    JsonObject model = new JsonObject();
                    model.add("refundOrderList", page(c, list));
                    model.addProperty("total", list.size());
                    return model;
                }
            }
            throw new Failure("111111", "退款记录不存在");
        });
        on("submitClaimProof", c -> {
            String id = c.need("proofClaimId");
            for (JsonElement e : data.getAsJsonArray("claims")) {
                JsonObject claim = e.getAsJsonObject();
                JsonObject proof = claim.getAsJsonObject("carClaimProofDTO");
                if (s(user(c), "umNo").equals(s(claim, "umNo")) && proof != null && id.equals(s(proof, "proofClaimId"))) {
                    if (c.str("proofCardNo") == null || !c.str("proofCardNo").matches("\\d{12,19}")) {
                        throw new Failure("111111", "银行卡号有误");
                    }
                    for (String key : new String[]{"proofAccountName", "proofBankName", "proofBranch", "proofCardNo", "proofProvince", "proofCity", "readkey"}) {
                        if (c.str(key) != null) {
                            proof.addProperty(key, c.str(key));
                        }
                    }
                    proof.addProperty("proofStatus", "2");
                    claim.addProperty("nowProcessName", "凭证审核中");
                    return new JsonObject();
                }
            }
            throw new Failure("111111", "理赔凭证不存在");
        });
        // an order's evaluation by part scores (EvaluateActivity), read back with its star name
        on("evaluateOrder", c -> {
            JsonObject order = order(c);
            if (order.has("comment") && !order.get("comment").isJsonNull()) {
                throw new Failure("111111", "订单已评价");
            }
            int sum = 0;
            for (int i = 1; i <= 5; i++) {
                sum += Integer.parseInt(c.need("scoreSub" + i));
            }
            JsonObject comment = copy(c.req, "evaluationContent", "scoreSub1", "scoreSub2", "scoreSub3", "scoreSub4", "scoreSub5");
            comment.addProperty("star", String.valueOf(Math.max(1, Math.round(sum / 5f))));
            comment.add("detailList", new JsonArray());
            order.add("comment", comment);
            return new JsonObject();
        });
        on("queryOrderEvaluationDetail", c -> {
            JsonElement comment = order(c).get("comment");
            if (comment == null || comment.isJsonNull()) {
                return new JsonObject();
            }
            JsonObject view = comment.getAsJsonObject().deepCopy();
            JsonArray details = new JsonArray();
            for (JsonElement e : view.has("detailList") ? view.getAsJsonArray("detailList") : new JsonArray()) {
                details.add(e.isJsonObject() ? e.getAsJsonObject().get("labelName") : labelName(e.getAsString()));
            }
            view.add("detailList", details);
            for (JsonElement e : data.getAsJsonArray("evaluationStars")) {
                if (s(e.getAsJsonObject(), "star").equals(s(view, "star"))) {
                    view.addProperty("starName", s(e.getAsJsonObject(), "starName"));
                }
            }
            return view;
        });
        // car owner: on-board equipment orders (equipmentOrders) and their unpaid bills
        on("queryAllErOrder", c -> {
            String umNo = s(user(c), "umNo");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("equipmentOrders")) {
                if (umNo.equals(s(e.getAsJsonObject(), "umNo"))) {
                    list.add(copy(e.getAsJsonObject(), "orderNo", "plateNo", "orderStatus", "orderStartTime"));
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", page(c, list));
            model.addProperty("resultTotalSize", String.valueOf(list.size()));
            return model;
        });
        on("queryAllErOrderDetail", c -> {
            JsonObject order = find("equipmentOrders", "orderNo", c.need("orderNo"));
            if (order == null || !s(order, "umNo").equals(s(user(c), "umNo"))) {
                throw new Failure("111111", "车机订单不存在");
            }
            JsonObject model = order.deepCopy();
            model.remove("umNo");
            return model;
        });
        on("queryErUnpaySettleList", c -> {
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : equipmentBills(c)) {
                JsonObject bill = e.getAsJsonObject();
                if (bill.get("settleStatus").getAsInt() == 0 && (c.str("orderNo") == null || c.str("orderNo").equals(s(bill, "orderNo")))) {
                    list.add(copy(bill, "settleNo", "plateNo", "feeTotal", "settleTime", "settleText", "settleType"));
                    total = total.add(new BigDecimal(s(bill, "feeTotal")));
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", list);
            model.addProperty("allFeeTotal", money(total.toPlainString()));
            return model;
        });
        // car owner: review records, income and pictures of the owner's cars and orders
        on("queryCarAdjustList", c -> {
            JsonArray list = new JsonArray();
            JsonArray cars = carOwner(c).getAsJsonArray("cars");
            for (JsonElement e : cars == null ? new JsonArray() : cars) {
                JsonObject car = e.getAsJsonObject();
                JsonObject record = copy(car, "plateNo", "modelName");
                record.addProperty("carAdjustNo", s(car, "carId"));
                record.addProperty("frontCarFile", c.server.url() + s(car, "fileUrl"));
                // 0 under review, 1 passed, 2 failed: a car whose certificates ran out fails until renewed
                boolean expired = "1".equals(s(car, "isExpired"));
                record.addProperty("adjustStatus", expired ? 2 : 1);
                record.addProperty("adjustStatusStr", expired ? s(car, "isExpiredStr") : "审核通过");
                list.add(record);
            }
            JsonObject model = new JsonObject();
            model.add("list", page(c, list));
            return model;
        });
        on("queryCarOwnerTotalRevenue", c -> {
            String plate = s(ownerCar(c), "plateNo");
            int count = 0;
            BigDecimal total = BigDecimal.ZERO;
            JsonArray orders = carOwner(c).getAsJsonArray("orders");
            for (JsonElement e : orders == null ? new JsonArray() : orders) {
                if (plate.equals(s(e.getAsJsonObject(), "plateNo"))) {
                    count++;
                    total = total.add(new BigDecimal(s(e.getAsJsonObject(), "income")));
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("count", String.valueOf(count));
            model.addProperty("totalRevenue", money(total.toPlainString()));
            return model;
        });
        on("queryCarOwnerIncomeDetail", c -> {
            JsonObject order = ownerOrder(c);
            if (order == null) {
                throw new Failure("111111", "订单不存在");
            }
            JsonObject model = new JsonObject();
            model.addProperty("orderIncome", s(order, "income"));
            model.addProperty("carOwnerIncome", s(order, "income"));
            return model;
        });
        on("queryCarPictureDetail,queryCarOilDetail", c -> {
            JsonObject order = ownerOrder(c);
            if (order == null) {
                throw new Failure("111111", "订单不存在");
            }
            // the pick-up and return checks of the owner's order, as the renter's car checks left them
            JsonObject model = copy(order, "pickCarRemark", "returnCarRemark", "pickCarGas", "returnCarGas", "driveMileage");
            for (String key : new String[]{"pickCarPictures", "returnCarPictures"}) {
                JsonArray urls = new JsonArray();
                for (JsonElement e : order.has(key) ? order.getAsJsonArray(key) : new JsonArray()) {
                    urls.add(c.server.url() + e.getAsString());
                }
                model.add(key, urls);
            }
            return model;
        });
        // car owner: a car's day prices within the city's guide prices (ownerGuidePrices), its days off, its place
        on("queryThirdCarAndGuidPriceForApp", c -> {
            JsonObject car = ownerCar(c);
            JsonObject model = new JsonObject();
            JsonObject guide = guidePrice(c, car);
            if (guide != null) {
                model.add("thirdGuidePrice", guide);
            }
            if (car.has("price")) {
                JsonObject price = car.getAsJsonObject("price").deepCopy();
                price.addProperty("carId", s(car, "carId"));
                model.add("thirdCarPrice", price);
            }
            return model;
        });
        on("updateThirdCarPriceForApp", c -> {
            JsonObject car = ownerCar(c);
            JsonObject guide = guidePrice(c, car);
            JsonObject asked = c.req.getAsJsonObject("shortThirdCarPriceUpdateRequest");
            if (guide == null || asked == null) {
                throw new Failure("111111", "该车型暂无指导价");
            }
            JsonObject price = new JsonObject();
            for (String tier : new String[]{"weekend", "day", "holiday"}) {
                BigDecimal amount = new BigDecimal(s(asked, tier + "AmountStr"));
                if (amount.compareTo(new BigDecimal(s(guide, tier + "AmountMin"))) < 0 || amount.compareTo(new BigDecimal(s(guide, tier + "AmountMax"))) > 0) {
                    throw new Failure("111111", "价格超出浮动区间");
                }
                price.addProperty(tier + "Amount", money(amount.toPlainString()));
            }
            car.add("price", price);
            return new JsonObject();
        });
        on("queryUnRentTimeList", c -> copy(ownerCar(c), "unRentDays"));
        on("updateCarExtendLocation", c -> {
            JsonObject car = ownerCar(c);
            if (find("cities", "cityId", c.need("cityId")) == null) {
                throw new Failure("111111", "该城市暂未开通");
            }
            for (String key : new String[]{"cityId", "latitude", "longitude", "addressSimple", "addressDetail"}) {
                car.addProperty(key, c.need(key));
            }
            return new JsonObject();
        });
        // car owner: custom orders (customOrders) still open to owners, or those this owner took; the owner's cars that fit one, taking one
        on("queryOrderCustomMadeList,queryCarOwnerOrderCustomMadeList", c -> {
            carOwner(c);
            boolean taken = c.name.endsWith("queryCarOwnerOrderCustomMadeList");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.has("customOrders") ? data.getAsJsonArray("customOrders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (taken ? s(user(c), "umNo").equals(s(order, "vieUmNo")) : "0".equals(s(order, "customMadeSta"))) {
                    list.add(customRow(order));
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", page(c, list));
            model.addProperty("total", String.valueOf(list.size()));
            return model;
        });
        on("snatchOrderCarList", c -> {
            JsonArray list = new JsonArray();
            JsonArray cars = carOwner(c).getAsJsonArray("cars");
            for (JsonElement e : cars == null ? new JsonArray() : cars) {
                JsonObject car = e.getAsJsonObject();
                // a custom order names its level by the car model (calcGuidePriceListForApp)
                JsonObject model = find("carModels", "carModelName", s(car, "carModel"));
                if ("1".equals(s(car, "state")) && !"rented".equals(s(car, "status")) && (c.str("cityId") == null || c.str("cityId").equals(s(car, "cityId")))
                        && (c.str("modelLevel") == null || c.str("modelLevel").equals(s(car, "modelLevel")) || c.str("modelLevel").equals(s(model, "carModelNo")))) {
                    JsonObject item = copy(car, "carId", "plateNo", "modelName", "carModel", "state", "stateStr", "modelLevel", "cityId", "addressSimple", "addressDetail");
                    item.addProperty("fileUrl", c.server.url() + s(car, "fileUrl"));
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            model.addProperty("total", list.size());
            return model;
        });
        on("vieForOrder", c -> {
            JsonObject car = null;
            JsonArray cars = carOwner(c).getAsJsonArray("cars");
            for (JsonElement e : cars == null ? new JsonArray() : cars) {
                if (c.need("plateNo").equals(s(e.getAsJsonObject(), "plateNo"))) {
                    car = e.getAsJsonObject();
                }
            }
            JsonObject order = data.has("customOrders") ? find("customOrders", "customMadeNo", c.need("customMadeNo")) : null;
            if (car == null || order == null) {
                throw new Failure("111111", car == null ? "车辆不存在" : "定制单不存在");
            }
            if (order.has("vieOrderNo")) {
                throw new Failure("111111", "该定制单已被抢");
            }
            order.addProperty("vieOrderNo", next("MO"));
            order.addProperty("vieCarPlateNo", s(car, "plateNo"));
            order.addProperty("vieUmNo", s(user(c), "umNo"));
            order.addProperty("vieTime", now());
            order.addProperty("customMadeSta", "1");
            order.addProperty("customMadeStaText", "待支付");
            // the publication's renter gets the order: the quoted car (an owner's: "1") at the publication's times, places and price, unpaid
            JsonObject rent = copy(order, "umNo", "rentDay", "carOutAddress", "carOutAddressShort", "carInAddress");
            rent.addProperty("orderNo", s(order, "vieOrderNo"));
            rent.addProperty("orderType", "day");
            rent.addProperty("orderStatus", "S01");
            rent.addProperty("businessType", "0");
            rent.addProperty("orderManageType", "1");
            rent.addProperty("carNo", s(car, "carId"));
            rent.addProperty("carPlateNo", s(car, "plateNo"));
            rent.addProperty("carModelNo", s(order, "carModelLevel"));
            rent.addProperty("carModelName", s(car, "modelName"));
            rent.addProperty("carOwnerPhone", s(user(c), "phone"));
            rent.addProperty("carOutPointName", s(order, "carOutAddressShort"));
            rent.addProperty("carInPointName", s(order, "carInAddressShort"));
            rent.addProperty("cityId", s(find("cities", "cityName", s(order, "caroutCityName")), "cityId"));
            rent.addProperty("cityName", s(order, "caroutCityName"));
            rent.addProperty("carOutDateTimeOrder", s(order, "caroutDatetimeOrder"));
            rent.addProperty("carInDateTimeOrder", s(order, "carinDatetimeOrder"));
            rent.addProperty("createTime", now());
            rent.addProperty("orderMileage", "0");
            rent.addProperty("orderAmount", money(s(order, "totalPrice")));
            rent.addProperty("payStatus", "0");
            rent.addProperty("invoiced", false);
            rent.add("comment", null);
            data.getAsJsonArray("orders").add(rent);
            car.addProperty("status", "rented");
            JsonObject model = new JsonObject();
            model.addProperty("orderNo", s(order, "vieOrderNo"));
            return model;
        });
        // vehicle licence lent for a violation (licenseBookings): is an order's booking made, confirming it, its details
        on("queryLicenseOrderEnterByOrder", c -> {
            String orderNo = c.need("orderNo");
            JsonObject model = new JsonObject();
            model.addProperty("book", false);
            for (JsonElement e : data.has("licenseBookings") ? data.getAsJsonArray("licenseBookings") : new JsonArray()) {
                JsonObject booking = e.getAsJsonObject();
                if (orderNo.equals(s(booking, "orderNo")) && s(user(c), "umNo").equals(s(booking, "umNo"))) {
                    model.addProperty("licenseNo", s(booking, "licenseNo"));
                    model.addProperty("book", booking.has("submitted"));
                }
            }
            return model;
        });
        on("submitLicenseOrderMessage", c -> {
            JsonObject booking = licenseBooking(c);
            booking.addProperty("submitted", now());
            return new JsonObject();
        });
        on("queryLicenseOrderDetail", c -> {
            JsonObject booking = licenseBooking(c);
            boolean mail = "1".equals(s(booking, "takeChannel"));
            JsonObject take = new JsonObject();
            take.addProperty("expressChannel", "0");
            take.addProperty("addresseeName", s(booking, "name"));
            take.addProperty("addresseePhone", s(booking, "phone"));
            take.addProperty("addresseeProvince", s(booking, "province"));
            take.addProperty("addresseeCity", s(booking, "city"));
            take.addProperty("addresseeZone", s(booking, "zone"));
            take.addProperty("addresseeAddress", s(booking, "address"));
            JsonObject order = find("orders", "orderNo", s(booking, "orderNo"));
            take.addProperty("takeReturnCityStr", order == null ? null : s(order, "cityName"));
            // where the licence goes back (the licence desk of queryLicenseForOrder), with the courier once it is sent
            JsonObject back = booking.has("returnExpress") ? booking.getAsJsonObject("returnExpress").deepCopy() : new JsonObject();
            back.addProperty("expressChannel", "1");
            back.addProperty("addresseeName", "行驶证服务台");
            back.addProperty("addresseePhone", "02885550000");
            back.addProperty("takeReturnCity", "510100");
            back.addProperty("takeReturnCityStr", "成都");
            back.addProperty("addresseeAddress", "成都市锦江区天府三街69号");
            JsonArray list = new JsonArray();
            list.add(take);
            list.add(back);
            JsonObject model = copy(booking, "licenseNo", "takeChannel", "expectTakeTimeStr", "returnChannel", "expectReturnTimeStr");
            model.addProperty("takeChannelStr", mail ? "邮寄" : "自取");
            model.addProperty("returnChannelStr", "1".equals(s(booking, "returnChannel")) ? "邮寄" : "自还");
            // 0 booked, 1 taken (to return), 2 returned
            model.addProperty("orderStatus", s(booking, "status"));
            model.addProperty("orderStatusStr", booking.has("submitted") ? "已预约" : "待提交");
            model.addProperty("isReturnSubmit", booking.has("returnExpress"));
            model.add("list", list);
            return model;
        });
        // partner rental: the partner (car owner) of a store
        on("queryTpcCarOwnerInfo", c -> {
            String no = c.need("carOwnerNo");
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject owner = e.getAsJsonObject().getAsJsonObject("carOwner");
                if (owner != null && no.equals(s(owner, "carOwnerNo"))) {
                    JsonObject info = copy(owner, "entName", "carOwnerName", "license");
                    // a business licence among the world's files is served here
                    if (info.has("license") && !s(info, "license").startsWith("http")) {
                        info.addProperty("license", c.server.url() + s(info, "license"));
                    }
                    return info;
                }
            }
            throw new Failure("111111", "车主不存在");
        });
        // cities, car models by brand (carBrands) and their stock in a city
        on("queryCityList", c -> {
            JsonArray list = new JsonArray();
            String here = cityOf(c);
            JsonObject def = null;
            for (JsonElement e : data.getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("cityNo", s(city, "cityId"));
                item.addProperty("cityCode", s(city, "adcode"));
                item.addProperty("name", s(city, "cityName"));
                item.addProperty("humpPinyins", s(city, "humpPinyins"));
                item.addProperty("humpPinyinsFull", s(city, "humpPinyinsFull"));
                item.addProperty("home", s(city, "cityId").equals(here) ? "1" : "0");
                list.add(item);
                def = def == null || s(city, "cityId").equals(here) ? city : def;
            }
            JsonObject model = new JsonObject();
            model.addProperty("defCityNo", s(def, "cityId"));
            model.addProperty("defCityCode", s(def, "adcode"));
            model.addProperty("defCityName", s(def, "cityName"));
            model.add("cityList", list);
            return model;
        });
        on("queryBrandCarModelBaseInfo,queryBrandSimpleInfo", c -> {
            JsonArray brands = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("carBrands")) {
                JsonObject brand = copy(e.getAsJsonObject(), "brandId", "brand", "firstLetters");
                JsonArray models = new JsonArray();
                for (JsonElement no : e.getAsJsonObject().getAsJsonArray("carModelNos")) {
                    JsonObject model = find("carModels", "carModelNo", no.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("carModel", s(model, "carModelNo"));
                    item.addProperty("modelName", s(model, "carModelName"));
                    item.addProperty("featureName", s(model, "modelLevelName") + s(model, "seaTing") + "座");
                    models.add(item);
                }
                brand.add("vmCarModelBaseDtos", models);
                brands.add(brand);
            }
            JsonObject model = new JsonObject();
            model.add("brandCarModelBaseDtos", brands);
            return model;
        });
        on("queryCarStockResult", c -> {
            // the models with a free car in a park of the city
            String cityId = find("cities", "cityId", c.str("hostCity")) != null ? c.str("hostCity") : cityOf(c);
            JsonArray list = new JsonArray();
            for (JsonElement m : data.getAsJsonArray("carModels")) {
                JsonObject model = m.getAsJsonObject();
                boolean stocked = false;
                for (JsonElement e : data.getAsJsonArray("parks")) {
                    stocked |= s(e.getAsJsonObject(), "cityId").equals(cityId) && freeCar(s(model, "carModelNo"), s(e.getAsJsonObject(), "parkNo")) != null;
                }
                if (stocked) {
                    JsonObject item = new JsonObject();
                    item.addProperty("carTypeId", s(model, "carModelNo"));
                    item.addProperty("carModel", s(model, "carModelNo"));
                    item.addProperty("carModelAcronym", s(model, "carModelName"));
                    item.addProperty("modelName", s(model, "carModelName"));
                    item.addProperty("carTypeText", s(model, "modelLevelName"));
                    item.addProperty("featureName", s(model, "modelLevelName") + s(model, "seaTing") + "座");
                    item.addProperty("purpose", "5");
                    item.addProperty("isOpen", true);
                    JsonObject rule = new JsonObject();
                    rule.addProperty("priceOfMinute", s(model, "priceOfMinute"));
                    rule.addProperty("priceOfKm", s(model, "priceOfKm"));
                    item.add("sharePriceRule", rule);
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
        // after booking: the free insurance offered with an order (none in this world)
        on("queryHitInsurance", c -> {
            order(c);
            return new JsonObject();
        });
        // payments: the violation deposit (as prepayPay's deposit), WeChat's login grant
        handlers.put("prepayPayWZ", handlers.get("prepayPay"));
        on("wechatAuthCallBack", c -> {
            c.need("code");
            // the user has granted the WeChat login (CheckAuthStatusResp.loginAuthStatus)
            user(c).addProperty("loginAuthStatus", "1");
            return new JsonObject();
        });
        // hourly rental: the switch to a day rental, its tips, the order's hour package; the order's insurance page
        on("queryHourRentTips", c -> {
            JsonObject model = find("carModels", "carModelNo", c.need("carModelNo"));
            if (model == null) {
                throw new Failure("111111", "车型不存在");
            }
            BigDecimal hour = new BigDecimal(s(model, "priceOfMinute")).multiply(new BigDecimal("60"));
            BigDecimal day = new BigDecimal(s(model, "dayPrice"));
            int hours = day.divide(hour, 0, RoundingMode.CEILING).intValue();
            JsonObject tips = new JsonObject();
            tips.addProperty("hourRentPrice", money(hour.toPlainString()));
            tips.addProperty("dayRentPrice", money(day.toPlainString()));
            tips.addProperty("turnDayRentHour", String.valueOf(hours));
            tips.addProperty("content", "用车超过" + hours + "小时将按日租" + money(day.toPlainString()) + "元/天计费");
            return tips;
        });
        on("queryHourToDay", c -> {
            JsonObject order = order(c);
            if (!inUse(order)) {
                throw new Failure("111111", "订单当前状态不能转日租");
            }
            order.addProperty("hourToDay", true);
            return new JsonObject();
        });
        on("queryOrderHourPackageDesc", c -> copy(order(c), "hourPackageDesc"));
        on("queryOrderInsuranceToCUrl", c -> {
            JsonObject order = order(c);
            // type 2 confirms the renewal that queryContinueOrderInsuranceNotice offers: a day from the booked return time, settled with the order
            String until = s(order, "carInDateTimeOrder");
            if ("2".equals(c.need("type")) && inUse(order) && until != null && until.compareTo(now()) < 0 && !until.equals(s(order, "insuranceRenewedFrom"))) {
                order.addProperty("insuranceRenewedFrom", until);
                extraCost(order, "O2002", "续保费", s(data.getAsJsonObject("returnCharges"), "renewedInsuranceDay"), 1);
            }
            JsonObject model = new JsonObject();
            model.addProperty("url", c.server.url() + "app/insurance/order.html?orderNo=" + s(order, "orderNo") + "&type=" + c.need("type"));
            return model;
        });
        // a car's state read over Bluetooth while offline, reported later; the fuel at pick-up and now
        on("updateCarStatusByBluetooth", c -> {
            JsonObject car = find("cars", "carPlateNo", c.need("numberPlate"));
            if (car == null) {
                throw new Failure("111111", "车辆不存在");
            }
            car.addProperty("bluetoothState", c.need("commond"));
            car.addProperty("bluetoothStateTime", c.str("timestamp"));
            lockStatus(car, c.str("commond"));
            return new JsonObject();
        });
        on("queryUseCarOBD", c -> {
            JsonObject order = order(c);
            JsonObject car = carOfOrder(order);
            JsonElement tank = data.getAsJsonObject("fuelTanks").get(s(car, "carModelNo"));
            if (tank == null) {
                throw new Failure("111111", "该车无油量数据");
            }
            String out = s(order, "carOutPower") == null ? s(car, "power") : s(order, "carOutPower");
            JsonObject model = new JsonObject();
            model.addProperty("pickupGas", litres(tank, out));
            model.addProperty("returnGas", litres(tank, s(car, "power")));
            return model;
        });
    }

    /** The session user's licence booking of the asked number. */
    private JsonObject licenseBooking(Call call) throws Failure {
        String licenseNo = call.need("licenseNo");
        for (JsonElement e : data.has("licenseBookings") ? data.getAsJsonArray("licenseBookings") : new JsonArray()) {
            if (licenseNo.equals(s(e.getAsJsonObject(), "licenseNo")) && s(user(call), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure("111111", "预约不存在");
    }

    /** The guide day prices (with their ranges) of the asked or the owner's city and the asked or the car's model level, or null. */
    private JsonObject guidePrice(Call call, JsonObject car) throws Failure {
        String cityNo = call.str("cityNo");
        JsonObject city = find("cities", "cityName", s(carOwner(call), "city"));
        cityNo = cityNo == null && city != null ? s(city, "cityId") : cityNo;
        String level = call.str("carModelLevel");
        JsonObject model = find("carModels", "carModelName", s(car, "carModel"));
        level = level == null && model != null ? s(model, "modelLevel") : level;
        for (JsonElement e : data.getAsJsonArray("ownerGuidePrices")) {
            if (s(e.getAsJsonObject(), "cityNo").equals(cityNo) && s(e.getAsJsonObject(), "carModelLevel").equals(level)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The fee to return a car taken in one city in another (returnFees), "0.00" in the same city, or null. */
    private String returnFee(String outCity, String inCity) {
        if (outCity != null && outCity.equals(inCity)) {
            return "0.00";
        }
        for (JsonElement e : data.getAsJsonArray("returnFees")) {
            JsonObject fee = e.getAsJsonObject();
            if (s(fee, "carOutCityNo").equals(outCity) && s(fee, "carInCityNo").equals(inCity)) {
                return s(fee, "totalCost");
            }
        }
        return null;
    }

    private void register() {
        // session and sign-in
        on("updateSession", c -> {
            c.session.aesKey = Crypto.rsaDecrypt(c.raw.getAsString(), 1024);
            JsonObject model = new JsonObject();
            model.addProperty("pwdTime", System.currentTimeMillis());
            return model;
        });
        on("sendSmsOTP", c -> {
            String phone = c.need("phone", "newPhone", "phoneNo");
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            JsonObject model = new JsonObject();
            model.addProperty("last4MobileNo", phone.substring(Math.max(0, phone.length() - 4)));
            return model;
        });
        on("checkUserIsRegist", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("isRegist", find("users", "phone", c.need("phone")) != null ? "1" : "0");
            return model;
        });
        on("loginByMobile,secLoginByMobile", c -> {
            String phone = c.need("phone");
            checkSms(phone, c.str("code", "phoneCheckCode"));
            JsonObject user = find("users", "phone", phone);
            if (user == null) {
                throw new Failure("111111", "该手机号未注册");
            }
            if (c.str("loginPwd") != null) {
                checkPassword(user, c.str("loginPwd"));
            }
            return login(c, user);
        });
        on("login.login", c -> {
            JsonObject user = find("users", "phone", c.need("userName", "phone"));
            if (user == null) {
                throw new Failure("111111", "该手机号未注册");
            }
            checkPassword(user, c.need("loginPwd", "password"));
            return login(c, user);
        });
        on("registUser", c -> {
            String phone = c.need("phone");
            checkSms(phone, c.str("phoneCheckCode", "code"));
            if (find("users", "phone", phone) != null) {
                throw new Failure("111111", "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("umNo", "U" + (10000 + data.getAsJsonArray("users").size() + 1));
            user.addProperty("phone", phone);
            user.addProperty("password", password(c.need("password")));
            user.addProperty("name", "");
            user.addProperty("identityStatus", "0");
            for (String balance : new String[]{"topUpBalance", "presentBalance", "rewardBalance", "depositBalance"}) {
                user.addProperty(balance, "0.00");
            }
            data.getAsJsonArray("users").add(user);
            String inviteCode = c.str("inviteCode");
            if (inviteCode != null && inviteCode.startsWith("YQ") && find("users", "umNo", "U" + inviteCode.substring(2)) != null) {
                JsonObject invite = new JsonObject();
                invite.addProperty("umNo", "U" + inviteCode.substring(2));
                invite.addProperty("custName", phone.substring(0, 3) + "****" + phone.substring(7));
                invite.addProperty("openDate", now().substring(0, 10));
                data.getAsJsonArray("invites").add(invite);
            }
            JsonObject model = new JsonObject();
            model.addProperty("userNo", s(user, "umNo"));
            return model;
        });
        on("forgotPwd,modifyPwdBySmsCode", c -> {
            String phone = c.need("phone");
            checkSms(phone, c.str("otpCode"));
            JsonObject user = find("users", "phone", phone);
            if (user == null) {
                throw new Failure("111111", "该手机号未注册");
            }
            user.addProperty("password", password(c.need("pwd", "password", "newPwd")));
            JsonObject model = new JsonObject();
            model.addProperty("flag", true);
            return model;
        });
        on("modifyPwd", c -> {
            JsonObject user = user(c);
            checkPassword(user, c.need("oldPwd"));
            user.addProperty("password", password(c.need("newPwd")));
            return new JsonObject();
        });
        on("logout", c -> {
            c.session.user = null;
            return new JsonObject();
        });
        // account (part accountA): phone change, profile extras, third-party authorisations, centre, feedback
        on("loginByPwd", c -> {
            JsonObject user = user(c);
            checkPassword(user, c.need("pwd"));
            return phoneCheckPassed(user, c.need("phone"));
        });
        on("modifyPhoneBySmsCodeStep1", c -> {
            JsonObject user = user(c);
            checkSms(s(user, "phone"), c.need("otpCode"));
            return phoneCheckPassed(user, c.need("newPhone"));
        });
        on("updatePhone", c -> {
            JsonObject user = user(c);
            String phone = c.need("phone");
            String token = phoneChecks.get(s(user, "umNo"));
            if (token == null || !token.startsWith(phone + "/") || (c.str("_token") != null && !token.endsWith("/" + c.str("_token")))) {
                throw new Failure("111111", "请先验证身份");
            }
            checkSms(phone, c.str("otpCode"));
            phoneChecks.remove(s(user, "umNo"));
            user.addProperty("phone", phone);
            JsonObject model = new JsonObject();
            model.addProperty("isBool", "0");
            return model;
        });
        on("queryMulitDicList", c -> {
            JsonArray list = new JsonArray();
            for (String type : c.need("dicTypeList").split(",")) {
                JsonObject entry = new JsonObject();
                entry.add(type.trim(), data.getAsJsonObject("dicts").get(type.trim()).deepCopy());
                list.add(entry);
            }
            JsonObject model = new JsonObject();
            model.add("configDictList", list);
            return model;
        });
        on("queryDataDict", c -> {
            JsonElement dict = data.getAsJsonObject("dicts").get(c.need("dictId"));
            if (dict == null) {
                throw new Failure("111111", "字典不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : dict.getAsJsonArray()) {
                JsonObject entry = copy(e.getAsJsonObject(), "dictValue");
                entry.addProperty("dictkey", s(e.getAsJsonObject(), "dictKey"));
                list.add(entry);
            }
            JsonObject model = new JsonObject();
            model.add("dataDictList", list);
            return model;
        });
        on("updateUserExtInfo", c -> {
            JsonObject user = user(c);
            for (String type : new String[]{"education", "profession"}) {
                if (c.str(type) != null) {
                    String value = null;
                    for (JsonElement e : data.getAsJsonObject("dicts").getAsJsonArray(type)) {
                        if (c.str(type).equals(s(e.getAsJsonObject(), "dictKey"))) {
                            value = s(e.getAsJsonObject(), "dictValue");
                        }
                    }
                    if (value == null) {
                        throw new Failure("111111", "选项不存在");
                    }
                    user.addProperty(type, value);
                }
            }
            return new JsonObject();
        });
        on("addEamil,addEmail", c -> {
            String email = c.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure("111111", "邮箱格式不正确");
            }
            user(c).addProperty("email", email);
            return new JsonObject();
        });
        on("uploadHeadImg", c -> {
            user(c).addProperty("headImageUrl", c.need("headImageUrl"));
            return new JsonObject();
        });
        on("queryAppLoginAuthInfo", c -> copy(user(c), "nickName", "bindTime", "headImgUrl"));
        on("unboundAppLoginAuth", c -> {
            JsonObject user = user(c);
            user.remove("nickName");
            user.remove("bindTime");
            return new JsonObject();
        });
        on("queryUmSsoAppList", c -> {
            String umNo = s(user(c), "umNo");
            JsonArray list = new JsonArray();
            for (JsonElement auth : data.getAsJsonArray("ssoAuths")) {
                if (umNo.equals(s(auth.getAsJsonObject(), "umNo"))) {
                    list.add(auth);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
        on("releaseAuth", c -> {
            JsonObject auth = find("ssoAuths", "id", c.need("id"));
            if (auth == null || !s(auth, "umNo").equals(s(user(c), "umNo"))) {
                throw new Failure("111111", "授权不存在");
            }
            data.getAsJsonArray("ssoAuths").remove(auth);
            return new JsonObject();
        });
        on("checkTpcCarOwnerByUmNo", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("tpcCarOwnerFlag", user(c).has("carOwner") ? "YES" : "");
            return model;
        });
        on("queryTpcRecruitSwitch", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("status", "on");
            return model;
        });
        on("checkIsSignRecord", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("checkCode", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).equals(s(user(c), "signedOn")) ? "1" : "0");
            return model;
        });
        on("queryUserMarketingSmsStatus", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("state", user(c).has("marketingSms") ? s(user(c), "marketingSms") : "1");
            return model;
        });
        on("updateUserMarketingSmsStatus", c -> {
            user(c).addProperty("marketingSms", c.need("state"));
            return new JsonObject();
        });
        on("findInviteCode", c -> {
            JsonObject user = user(c);
            String code = "YQ" + s(user, "umNo").substring(1);
            JsonObject model = new JsonObject();
            model.addProperty("inviteCode", code);
            model.addProperty("aboutLink", c.server.url() + "app/invite.html?inviteCode=" + code);
            model.addProperty("textKey", s(data.getAsJsonObject("texts"), "inviteKey"));
            model.addProperty("textDesc", s(data.getAsJsonObject("texts"), "inviteDesc"));
            return model;
        });
        on("findInviteUserList", c -> {
            String umNo = s(user(c), "umNo");
            // pages count from 0 (the invite list asks for "0" first)
            int pageNo = Integer.parseInt(c.str("pageNo") == null ? "0" : c.str("pageNo"));
            int pageSize = Integer.parseInt(c.str("pageSize") == null ? "10" : c.str("pageSize"));
            JsonArray mine = new JsonArray();
            for (JsonElement invite : data.getAsJsonArray("invites")) {
                if (umNo.equals(s(invite.getAsJsonObject(), "umNo"))) {
                    mine.add(invite);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = pageNo * pageSize; i < mine.size() && i < (pageNo + 1) * pageSize; i++) {
                page.add(mine.get(i));
            }
            JsonObject model = new JsonObject();
            model.add("resultList", page);
            return model;
        });
        // the customer service line: outside its hours (status 1) the call sheet says so
        on("queryCustServiceInfo", c -> {
            String hours = s(data.getAsJsonObject("settings"), "serviceHours");
            String time = now().substring(11, 16);
            boolean closed = time.compareTo(hours.substring(0, 5)) < 0 || time.compareTo(hours.substring(6)) >= 0;
            JsonObject model = new JsonObject();
            model.addProperty("status", closed ? "1" : "0");
            model.addProperty("value", closed ? "当前为非人工客服时间（" + hours + "）" : "");
            return model;
        });
        on("addMemberFeedback", c -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("umNo", s(user(c), "umNo"));
            feedback.addProperty("content", c.need("content"));
            data.getAsJsonArray("feedbacks").add(feedback);
            return new JsonObject();
        });
        on("checkLoginStatus", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("loging", c.session.user != null);
            return model;
        });
        on("queryProfile", c -> {
            JsonObject user = user(c);
            JsonObject model = copy(user, "umNo", "phone", "name", "sex", "idNo", "identityStatus", "email", "emergencyPeople", "emergencyPhone",
                    "profession", "education", "level", "levelName", "integral", "entName", "checkInEntTime");
            if (!user.has("level")) { // a new user stands at the first user's level
                JsonObject first = data.getAsJsonArray("users").get(0).getAsJsonObject();
                model.add("level", first.get("level"));
                model.add("levelName", first.get("levelName"));
            }
            boolean identity = user.has("identity");
            boolean licence = user.has("licence");
            // the overseas form (foreignIdentity) is under staff review until staff decide, on its own card type
            JsonObject foreign = identity ? null : user.getAsJsonObject("foreignIdentity");
            model.addProperty("authed", licence ? "01" : identity || foreign != null ? "02" : user.has("certifyFailures") ? "09" : "00");
            model.addProperty("cardType", foreign == null ? "01" : s(foreign, "idType") != null ? s(foreign, "idType") : "05");
            model.addProperty("cardNo", s(user, "idNo"));
            model.addProperty("custName", s(user, "name"));
            model.addProperty("faceDetachStatus", identity || user.has("faceImage") ? "01" : "00");
            if (licence) {
                JsonObject info = copy(user.getAsJsonObject("licence"), "custName", "idNo", "sex", "birthday", "firstLicenseDate",
                        "address", "nation", "permitCar", "archivesId");
                info.addProperty("endDate", s(user.getAsJsonObject("licence"), "validityDate"));
                info.addProperty("licenseStatus", "01");
                model.add("drivingLicenseInfo", info);
            }
            return model;
        });

        // identity and driving licence
        on("certifyUserIdentity", c -> {
            JsonObject user = user(c);
            String idNo = c.need("idNo");
            if (!idNo.matches("\\d{17}[\\dXx]")) {
                throw refused(user, "2", "身份证号码有误");
            }
            if (expired(c.str("endExpiredDate"))) {
                throw refused(user, "2", "身份证已过期");
            }
            user.addProperty("name", c.need("custName"));
            user.addProperty("idNo", idNo);
            user.addProperty("idType", "1");
            user.add("identity", c.req.deepCopy());
            user.addProperty("identityStatus", user.has("licence") ? "1" : "0");
            user.addProperty("auditResult", user.has("licence") ? "0" : "5");
            return new JsonObject();
        });
        // the overseas form (港澳台及国际认证): pictures of the card, of the user holding it and of the licence,
        // kept for staff to check (auditResult 5, under review), with the emergency contact it names
        on("certifyForeignUser", c -> {
            JsonObject user = user(c);
            for (String picture : new String[]{"frontImageUrl", "handWithImageUrl", "driveImageUrl"}) {
                c.need(picture);
            }
            user.add("foreignIdentity", c.req.deepCopy());
            if (c.str("emergencyPeolpe") != null) {
                user.addProperty("emergencyPeople", c.str("emergencyPeolpe"));
                user.addProperty("emergencyPhone", c.need("emergencyPhone"));
            }
            user.addProperty("auditResult", "5");
            return new JsonObject();
        });
        on("certifyDrivingLicense", c -> {
            JsonObject user = user(c);
            if (!user.has("identity")) {
                throw new Failure("111111", "请先完成身份证认证");
            }
            if (!c.need("idNo").equalsIgnoreCase(s(user, "idNo"))) {
                throw refused(user, "3", "驾驶证与身份证信息不一致");
            }
            if (expired(c.str("validityDate"))) {
                throw refused(user, "3", "驾驶证已过期");
            }
            user.add("licence", c.req.deepCopy());
            user.addProperty("identityStatus", "1");
            user.addProperty("auditResult", "0");
            return new JsonObject();
        });
        on("certifyIdentityControl", c -> {
            JsonElement failures = user(c).get("certifyFailures");
            if (failures != null && failures.getAsInt() >= 3) {
                throw new Failure("UM|554019", "认证失败次数过多，请明天再试");
            }
            return new JsonObject();
        });
        on("checkIdentityInfo", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            model.addProperty("userIdentityFlag", user.has("identity") ? "Y" : "N");
            model.addProperty("drIdentityFlag", user.has("licence") ? "Y" : "N");
            model.addProperty("userDataFlag", user.has("identity") ? "Y" : "N");
            model.addProperty("drFlag", user.has("licence") ? "Y" : "N");
            model.addProperty("userIdCardExpiringFlag", expiring(user.getAsJsonObject("identity"), "endExpiredDate"));
            model.addProperty("drIdCardExpiringFlag", expiring(user.getAsJsonObject("licence"), "validityDate"));
            return model;
        });
        on("queryAuditUserInfo", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            String result = s(user, "auditResult") == null ? "5" : s(user, "auditResult");
            model.addProperty("status", result);
            model.addProperty("auditResult", result);
            // the overseas form is checked by staff (1), not by the automatic method
            model.addProperty("identifyMethod", user.has("foreignIdentity") ? "1" : s(data.getAsJsonObject("settings"), "identifyMethod"));
            return model;
        });
        on("queryIdentifyMethod", c -> {
            JsonObject model = copy(data.getAsJsonObject("settings"), "identifyMethod");
            model.addProperty("strategy", s(data.getAsJsonObject("liveness"), "strategy"));
            return model;
        });
        on("queryRiskCode", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("code", s(user(c), "riskCode") == null ? "0" : s(user(c), "riskCode"));
            return model;
        });
        on("queryPreOcrParam", c -> vendorTicket(user(c)));
        on("queryPreFaceDetectParam", c -> {
            JsonObject user = user(c);
            JsonObject model = vendorTicket(user);
            model.addProperty("faceId", next("FACE"));
            model.addProperty("keyLicence", s(data.getAsJsonObject("settings"), "faceLicence"));
            model.addProperty("compareSource", "");
            model.addProperty("restCertifyCount", restCertifyCount(user));
            return model;
        });
        on("getLivenessRecognizeParam", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            // The face check before using a car sends no name: the user's own is taken.
            model.addProperty("realName", c.str("custName") != null ? c.str("custName") : s(user, "name"));
            model.addProperty("idCardNo", c.str("idNo") != null ? c.str("idNo") : s(user, "idNo"));
            model.addProperty("exuid", s(user, "umNo"));
            model.addProperty("method", "liveness");
            model.addProperty("recogType", c.str("recogType"));
            model.addProperty("restCertifyCount", restCertifyCount(user));
            model.addProperty("spParams", "");
            return model;
        });
        on("identityStatistics", c -> {
            JsonObject user = user(c);
            if (!user.has("identityLog")) {
                user.add("identityLog", new JsonArray());
            }
            user.getAsJsonArray("identityLog").add(copy(c.req, "action", "code", "description"));
            return new JsonObject();
        });
        on("hitInsuranceForCert", c -> {
            JsonObject insurance = user(c).getAsJsonObject("insurance");
            return insurance == null ? new JsonObject() : copy(insurance, "insuranceNo", "hitedMessege");
        });
        on("validateImageLiving", c -> {
            JsonObject user = user(c);
            user.addProperty("faceImage", c.need("imageLiving"));
            user.addProperty("faceTime", now());
            return new JsonObject();
        });
        on("certifyFaceDetect", c -> {
            // the app reports each face check here: status "01" passed, with the face's picture; else failed
            JsonObject user = user(c);
            if ("01".equals(c.str("status"))) {
                user.addProperty("faceImage", c.need("faceDetectImageUrl"));
                user.addProperty("faceTime", now());
                return new JsonObject();
            }
            user.addProperty("faceFailures", user.has("faceFailures") ? user.get("faceFailures").getAsInt() + 1 : 1);
            return new JsonObject();
        });
        // the user's own name, ID number and emergency contact; a certified identity stays as it is
        on("completeSelfMessage,updateUserInfo", c -> {
            JsonObject user = user(c);
            String name = c.need("custName", "name");
            String idNo = c.need("idNo", "cardNo");
            if (user.has("identity") && (!name.equals(s(user, "name")) || !idNo.equals(s(user, "idNo")))) {
                throw new Failure("111111", "已实名认证，身份信息不可修改");
            }
            user.addProperty("name", name);
            user.addProperty("idNo", idNo);
            if (c.str("emergencyPeolpe", "emergencyPeople") != null) {
                user.addProperty("emergencyPeople", c.str("emergencyPeolpe", "emergencyPeople"));
                user.addProperty("emergencyPhone", c.need("emergencyPhone"));
            }
            return copy(user, "umNo", "name", "idNo");
        });
        on("updateEmergencyContact", c -> {
            JsonObject user = user(c);
            user.addProperty("emergencyPeople", c.need("emergencyPepole"));
            user.addProperty("emergencyPhone", c.need("emergencyPhone"));
            return new JsonObject();
        });
        on("configurableText", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("value", s(data.getAsJsonObject("texts"), c.need("key")));
            return model;
        });
        on("querySysParam", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("paramValue", s(data.getAsJsonObject("texts"), c.need("paramKey", "key", "paramCode")));
            return model;
        });

        // wallet
        on("queryUserBalance,queryAccount,getAccountInfo", c -> balance(user(c)));
        on("apprecharge", c -> {
            JsonObject user = user(c);
            String amount = money(c.need("txAmount"));
            JsonObject recharge = new JsonObject();
            recharge.addProperty("orderNo", next("R"));
            recharge.addProperty("umNo", s(user, "umNo"));
            recharge.addProperty("txAmount", amount);
            recharge.addProperty("payPathNo", c.str("payPathNo"));
            recharge.addProperty("payStatus", "0");
            recharge.addProperty("activityId", c.str("activityId"));
            // an offer's amount, topped up under its activity on a channel that has it, brings its bonus once paid
            JsonObject offers = data.getAsJsonObject("cashback");
            String channel = c.str("payPathNo") == null || c.str("payPathNo").length() < 4 ? "" : c.str("payPathNo").substring(0, 4);
            for (JsonElement e : offers.getAsJsonArray("cashbackList")) {
                JsonObject offer = e.getAsJsonObject();
                if (s(offers, "activityId").equals(c.str("activityId")) && offers.getAsJsonArray("prefCapChannelList").contains(new JsonPrimitive(channel))
                        && new BigDecimal(amount).compareTo(new BigDecimal(s(offer, "rechargeAmt"))) == 0) {
                    recharge.addProperty("bonusAmt", s(offer, "bonusAmt"));
                }
            }
            data.getAsJsonArray("recharges").add(recharge);
            JsonObject model = new JsonObject();
            model.add("appPayVo", payVo(c, s(recharge, "orderNo"), amount));
            model.addProperty("rechargeOrderNo", s(recharge, "orderNo"));
            model.addProperty("rechargeStatus", "0");
            model.addProperty("totalAmount", amount);
            return model;
        });
        on("getBalanceList", c -> {
            JsonObject model = new JsonObject();
            // the car owner's income accounts (103, 104) keep their own journal
            boolean income = "103".equals(c.str("accountType")) || "104".equals(c.str("accountType"));
            JsonArray list = (income ? carOwner(c) : user(c)).getAsJsonArray("journal");
            model.add("dataList", list == null ? new JsonArray() : list);
            model.addProperty("total", list == null ? 0 : list.size());
            return model;
        });
        on("accountPay", c -> {
            JsonObject order = order(c);
            JsonObject user = user(c);
            BigDecimal due = order.has("reletDue") ? new BigDecimal(s(order, "reletDue"))
                    : "5".equals(c.str("fundType")) ? owed(order) : new BigDecimal(s(order, "orderAmount"));
            if (new BigDecimal(s(user, "topUpBalance")).compareTo(due) < 0) {
                throw new Failure("111111", "余额不足");
            }
            add(user, "topUpBalance", due.negate().toPlainString());
            journal(user, "支付订单" + s(order, "orderNo"), due.negate().toPlainString());
            payOrder(order);
            JsonObject inner = new JsonObject();
            inner.addProperty("responseCode", "000000");
            inner.addProperty("responseMsg", "支付成功");
            inner.add("model", copy(order, "orderNo", "orderStatus", "payStatus"));
            return inner;
        });
        // Sesame credit instead of a deposit: Alipay freezes the deposit amount; the order may go on once it is frozen
        on("fundAuthOrderAppFreeze", c -> {
            JsonObject freeze = new JsonObject();
            freeze.addProperty("orderNo", next("Z"));
            freeze.addProperty("umNo", s(user(c), "umNo"));
            freeze.addProperty("txAmount", s(data.getAsJsonObject("settings"), "deposit"));
            freeze.addProperty("fund", "freeze");
            freeze.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(freeze);
            JsonObject model = new JsonObject();
            model.addProperty("authRequestNo", s(freeze, "orderNo"));
            model.addProperty("orderStr", "freeze_no=" + s(freeze, "orderNo") + "&amount=" + s(freeze, "txAmount"));
            return model;
        });
        on("getSesameCreditStatus", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("isAuthed", paid(c.need("outRequestNo")) ? 1 : 0);
            return model;
        });
        // the Sesame credit score on the authentication screen: no user of the world has authorised it
        on("getZmxyInfo", c -> {
            user(c);
            JsonObject info = new JsonObject();
            info.addProperty("isAuth", "0");
            info.addProperty("remark", "授权芝麻信用后，信用良好可免押金用车");
            JsonObject model = new JsonObject();
            model.add("info", info);
            return model;
        });
        on("apppay", c -> {
            JsonObject order = order(c);
            order.addProperty("payPathNo", c.str("payPathNo"));
            return payVo(c, s(order, "orderNo"), order.has("reletDue") ? s(order, "reletDue")
                    : "5".equals(c.str("fundType")) ? money(owed(order).toPlainString()) : s(order, "orderAmount"));
        });
        // quick pay by bank card: the bank's cards (payCards), an SMS code per payment, then the charge
        on("centersignQry", c -> {
            JsonArray signed = new JsonArray();
            for (JsonElement card : data.getAsJsonArray("payCards")) {
                if (s(card.getAsJsonObject(), "umNo").equals(s(user(c), "umNo"))) {
                    signed.add(copy(card.getAsJsonObject(), "accNo", "accType", "bankName"));
                }
            }
            JsonObject model = new JsonObject();
            model.add("signList", signed);
            return model;
        });
        on("cardInfoQryByCardNo", c -> {
            JsonObject card = find("payCards", "accNo", c.need("cardNo"));
            if (card == null) {
                throw new Failure("111111", "卡号无效");
            }
            JsonObject model = copy(card, "bankName", "bankNo");
            model.addProperty("cardType", s(card, "accType"));
            return model;
        });
        on("sms", c -> {
            if (find("payCards", "accNo", c.need("accNo")) == null) {
                throw new Failure("111111", "卡号无效");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("orderNo", next("Q"));
            payment.addProperty("umNo", s(user(c), "umNo"));
            payment.addProperty("assoNo", c.need("assoNo"));
            payment.addProperty("txAmount", money(c.need("txAmount")));
            payment.addProperty("payCode", c.str("payCode"));
            payment.addProperty("smsCode", String.format(Locale.US, "%06d", random.nextInt(1000000)));
            payment.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(payment);
            return copy(payment, "orderNo");
        });
        on("pledge,consum", c -> {
            JsonObject payment = find("recharges", "orderNo", c.need("orderNo"));
            if (payment == null || !s(payment, "smsCode").equals(c.str("smsCode"))) {
                throw new Failure("111111", "短信验证码错误");
            }
            if (c.name.endsWith("pledge") || String.valueOf(s(payment, "payCode")).startsWith("P003")) {
                // a pre-authorisation or a deposit (pay code P003..) held on the card: the user's deposit balance
                payment.addProperty("fund", "deposit");
                markPaid(s(payment, "orderNo"));
            } else {
                payment.addProperty("payStatus", "1");
                payOrder(find("orders", "orderNo", s(payment, "assoNo")));
            }
            JsonObject model = new JsonObject();
            model.addProperty("jnlNo", s(payment, "orderNo"));
            return model;
        });
        on("paycloudOrderTransQry", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("transStatus", paid(c.need("payOrderNo")) ? "2" : "1");
            return model;
        });
        on("queryOrderState", c -> {
            String no = c.need("orgJnlNo", "assoNo");
            JsonObject model = new JsonObject();
            model.addProperty("orderStatus", paid(no) ? "2" : "1");
            model.addProperty("assoNo", no);
            return model;
        });
        on("verifyOrderPayInfo", c -> {
            JsonObject owned = ownerOrder(c);
            if (owned != null) {
                // the owner hands the car over: 4 once the renter has paid, else 1
                JsonObject model = new JsonObject();
                model.addProperty("payStatus", "1".equals(s(owned, "payStatus")) ? "4" : "1");
                return model;
            }
            // the pick-up screens read the order under orderInfo (carId = the plate) and the car's place beside it
            JsonObject order = order(c);
            JsonObject model = view(order);
            JsonObject info = copy(order, "orderNo", "orderStatus", "carModel", "umNo");
            info.addProperty("carId", s(order, "carPlateNo"));
            info.addProperty("carOutPointId", s(order, "carOutPointNo"));
            // the booked pick-up time, or, rented now, the time of booking
            info.addProperty("carOutDateTime", s(order, "carOutDateTimeOrder") != null ? s(order, "carOutDateTimeOrder") : s(order, "createTime"));
            info.addProperty("carOutLatitude", s(model, "latitude"));
            info.addProperty("carOutLongitude", s(model, "longitude"));
            model.add("orderInfo", info);
            model.addProperty("carLatitude", s(model, "latitude"));
            model.addProperty("carLongitude", s(model, "longitude"));
            model.addProperty("carPicUrl", c.server.url() + "files/model-" + s(order, "carModelNo") + ".png");
            model.addProperty("modelNameShort", s(order, "carModelName"));
            model.addProperty("seaTing", s(model(carOfOrder(order)), "seaTing"));
            // the pick-up screens go on with 4 = nothing left to pay, 1 = an amount is unpaid
            model.addProperty("payStatus", "1".equals(s(order, "payStatus")) ? "4" : "1");
            return model;
        });
        on("preCheckUser,preCheckUserV2", c -> {
            JsonObject user = user(c);
            if (!"1".equals(s(user, "identityStatus"))) {
                throw new Failure("111111", "请先完成身份认证");
            }
            JsonObject model = new JsonObject();
            model.addProperty("rentCarAuth", "1");
            model.addProperty("shortRentDepositAmount", "0");
            model.addProperty("shareTimeDepositAmount", "0");
            return model;
        });
        on("queryRentedCarStatus", c -> car(carOfOrder(order(c))));
        // fault, accident and damage reports of an order
        on("queryAuditDamagedType", c -> {
            JsonObject model = new JsonObject();
            model.add("typeVOList", data.get("damageTypes"));
            return model;
        });
        on("queryCfgTextNew", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("text", s(data.getAsJsonObject("texts"), "damage_" + c.str("itemValue")));
            return model;
        });
        on("reportCarDamageNew,reportCarFault", c -> {
            JsonObject order = order(c);
            if (!order.has("reports")) {
                order.add("reports", new JsonArray());
            }
            JsonObject report = copy(c.req, "memo", "type", "carDamageTypeDesc", "damagedRecordFromList");
            report.addProperty("kind", c.name);
            report.addProperty("time", now());
            order.getAsJsonArray("reports").add(report);
            return new JsonObject();
        });
        on("queryContinueOrderInsuranceNotice", c -> {
            // a rental kept past its booked return time has to renew its insurance
            JsonObject order = order(c);
            String until = s(order, "carInDateTimeOrder");
            JsonObject model = new JsonObject();
            model.addProperty("needRenewalInsurance", inUse(order) && until != null && until.compareTo(now()) < 0);
            model.addProperty("startDate", until);
            // renewed a day at a time
            model.addProperty("endDate", until == null ? null : plusDays(until, 1));
            model.addProperty("message", s(data.getAsJsonObject("texts"), "renewalInsurance"));
            return model;
        });
        on("queryOrderInsuranceNotice", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("needInsurance", false);
            return model;
        });
        on("queryPayMethods", c -> {
            JsonObject model = new JsonObject();
            model.add("pathPathList", data.get("payMethods"));
            model.add("foldingPathList", new JsonArray());
            return model;
        });
        // the time-share module's member centre and deposit (fszl.*): deposit 1 = paid, 0 = to pay
        on("fszl.personalCenter", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            model.addProperty("memberNo", s(user, "umNo"));
            model.addProperty("memberName", s(user, "name"));
            model.addProperty("mobilePhone", s(user, "phone"));
            model.addProperty("depositAmount", s(user, "depositBalance"));
            model.addProperty("depositStatus", depositDue(user).signum() > 0 ? 0 : 1);
            model.addProperty("depositReFundStatus", 0);
            model.addProperty("memberBalance", s(balance(user), "availableBalance"));
            model.addProperty("invitationCode", "YQ" + s(user, "umNo").substring(1));
            return model;
        });
        // its balance history, deposit movements and unused coupons, newest first, a page (from 1) of 10
        on("fszl.chargeList", c -> page(c, user(c).getAsJsonArray("journal")));
        // the member's time-share orders by the module's codes: 0 booked, 1 in use, 2 returned and unpaid, 3 ended, 4 cancelled
        on("fszl.orderList", c -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(order, "umNo")) && "fs".equals(s(order, "orderType"))) {
                    String st = s(order, "orderStatus");
                    JsonObject row = copy(order, "orderNo", "carPlateNo", "carModelName", "createTime", "orderAmount");
                    row.addProperty("orderStatus", pending(order) ? 0 : inUse(order) ? 1 : "6".equals(st) ? 4
                            : "9".equals(st) || "1".equals(s(order, "payStatus")) ? 3 : 2);
                    row.addProperty("isCommented", order.has("comment") && !order.get("comment").isJsonNull() ? 1 : 0);
                    row.addProperty("startBillingTime", s(order, "carOutTime"));
                    row.addProperty("finishTime", s(order, "carInTime"));
                    row.addProperty("actualTakeLoacton", s(order, "carOutPointName"));
                    row.addProperty("actualTerminalLocation", s(order, "carInPointName"));
                    mine.add(row);
                }
            }
            return page(c, mine);
        });
        on("fszl.depositDetailList", c -> page(c, user(c).getAsJsonArray("deposits")));
        on("fszl.couponList", c -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo")) && "0".equals(s(e.getAsJsonObject(), "status"))) {
                    mine.add(e);
                }
            }
            return page(c, mine);
        });
        on("fszl.depositDetail", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            model.addProperty("memberNo", s(user, "umNo"));
            model.addProperty("depositAmount", s(user, "depositBalance"));
            model.addProperty("depositAmountNeed", money(depositDue(user).toPlainString()));
            model.addProperty("depositStatus", depositDue(user).signum() > 0 ? 0 : 1);
            return model;
        });
        // may the member rent: certification 1 = done, 0 = identity missing, 2 = licence missing; msg says what is due
        on("fszl.getStatus", c -> {
            JsonObject user = user(c);
            int cert = !"1".equals(s(user, "identityStatus")) ? 0 : user.has("licence") ? 1 : 2;
            int deposit = depositDue(user).signum() > 0 ? 0 : 1;
            boolean refunding = false;
            for (JsonElement r : user.has("refunds") ? user.getAsJsonArray("refunds") : new JsonArray()) {
                refunding |= "押金".equals(s(r.getAsJsonObject(), "accountTypeTitle")) && "02".equals(s(r.getAsJsonObject(), "refundNewStatus"));
            }
            JsonObject model = new JsonObject();
            model.addProperty("blackListStatus", 0);
            model.addProperty("censorStatus", cert);
            model.addProperty("depositStatus", deposit);
            model.addProperty("depositAmount", s(user, "depositBalance"));
            model.addProperty("refundStatus", refunding ? 1 : 0);
            model.addProperty("msg", cert == 0 ? "请先完成实名认证" : cert == 2 ? "请先完成驾驶证认证"
                    : refunding ? "您已申请退还押金，取消退押后方可用车" : deposit == 0 ? "请先缴纳押金" + depositDue(user).toPlainString() + "元" : "成功");
            return model;
        });
        on("fszl.priceRule", c -> {
            JsonObject model = model(carOf(c));
            JsonObject rule = new JsonObject();
            rule.addProperty("priceOfMinute", Double.parseDouble(s(model, "priceOfMinute")));
            rule.addProperty("priceOfKm", Double.parseDouble(s(model, "priceOfKm")));
            return rule;
        });
        // the module's result codes: 3 = an order is already running, 4 = the balance is below zero
        on("fszl.rentCar", c -> {
            JsonObject user = user(c);
            for (JsonElement e : data.getAsJsonArray("orders")) {
                if (s(user, "umNo").equals(s(e.getAsJsonObject(), "umNo")) && active(e.getAsJsonObject())) {
                    throw new Failure("3", "您当前有正在进行中的订单");
                }
            }
            if (new BigDecimal(s(balance(user), "availableBalance")).signum() < 0) {
                throw new Failure("4", "余额为负");
            }
            return handlers.get("rentCar").handle(c);
        });
        on("queryMyDepositDetail,myLongRentDepositDetail", c -> {
            JsonObject user = user(c);
            JsonObject model = copy(user, "depositBalance");
            model.addProperty("depositAmount", s(user, "depositBalance"));
            // the time-share deposit still to pay
            BigDecimal due = new BigDecimal(s(data.getAsJsonObject("settings"), "deposit"))
                    .subtract(new BigDecimal(s(user, "depositBalance"))).max(BigDecimal.ZERO);
            model.addProperty("shareTimeDepositAmount", money(due.toPlainString()));
            model.addProperty("depositAmountNeed", s(data.getAsJsonObject("settings"), "deposit"));
            model.addProperty("availableBalance", s(balance(user), "availableBalance"));
            model.addProperty("nopayFlag", user.has("bankCard") ? "1" : "0");
            boolean held = new BigDecimal(s(user, "depositBalance")).signum() > 0;
            // "00" shows refundDesc, "01" offers the refund; "01" = paid (no button), "00" = may pay
            model.addProperty("refundFlag", held ? "01" : "00");
            model.addProperty("refundDesc", "暂无可退押金");
            // above settings.differKeep the part above it may go back alone
            model.addProperty("isDiffer", new BigDecimal(s(user, "depositBalance")).compareTo(new BigDecimal(s(data.getAsJsonObject("settings"), "differKeep"))) > 0 ? "1" : "0");
            model.addProperty("rentCarAuth", due.signum() > 0 ? "00" : "01");
            return model;
        });
        on("wallet.refund", c -> {
            JsonObject user = user(c);
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.need("refundAmount"));
            } catch (NumberFormatException e) {
                throw new Failure("111111", "退款金额有误");
            }
            if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(s(user, "topUpBalance"))) > 0) {
                throw new Failure("111111", "退款金额超出可退余额");
            }
            add(user, "topUpBalance", amount.negate().toPlainString());
            journal(user, "余额退款", amount.negate().toPlainString());
            return copy(refund(user, amount.toPlainString(), "余额"), "refundNo");
        });
        on("wallet.refundInfo.query", c -> {
            JsonArray refunds = user(c).getAsJsonArray("refunds");
            if (refunds == null || refunds.size() == 0) {
                throw new Failure("111111", "暂无退款记录");
            }
            return refunds.get(refunds.size() - 1);
        });
        on("wallet.bankCard.submit", c -> {
            JsonObject card = copy(c.req, "custName", "cardBankName", "cardBankProvince", "cardBankCity", "cardBankBranch");
            card.addProperty("cardNo", c.need("cardNo"));
            card.addProperty("id", next("BC"));
            user(c).add("bankCard", card);
            return new JsonObject();
        });
        on("wallet.bankCard.query", c -> {
            JsonObject card = user(c).getAsJsonObject("bankCard");
            if (card == null) {
                throw new Failure("111111", "未绑定银行卡");
            }
            return card;
        });
        on("wallet.bankCard.delete", c -> {
            if (user(c).remove("bankCard") == null) {
                throw new Failure("111111", "未绑定银行卡");
            }
            return new JsonObject();
        });

        // wallet screens: top-up channels, balance journal, explanations
        on("citicMemberSignApply", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("signStatus", "1");
            return model;
        });
        on("payPathShift", c -> {
            JsonObject model = (JsonObject) handlers.get("queryPayMethods").handle(c);
            // rental bills and debts (paymentType 0, 6 deposit-free) and a car owner's bills (7 personal,
            // 8 enterprise) may also be paid from the balance; deposits (2) may not
            if (Arrays.asList("0", "6", "7", "8").contains(c.str("paymentType"))) {
                JsonArray methods = model.getAsJsonArray("pathPathList").deepCopy();
                JsonObject balance = new JsonObject();
                balance.addProperty("payPathNo", "T0140002");
                balance.addProperty("payMode", "1");
                balance.addProperty("signMode", "0");
                balance.addProperty("pathTitle", "余额支付");
                balance.addProperty("isslect", false);
                methods.add(balance);
                model.add("pathPathList", methods);
            }
            return model;
        });
        // the deposit accounts answer their own entries, each paid and given back: 200 the rental deposit and 201 the
        // violation deposit (told apart by the payment's fundType), 202 the licence bookings' (back once cancelled)
        on("queryAvailableBalanceList", c -> {
            String account = c.str("accountType");
            if (!Arrays.asList("200", "201", "202").contains(account)) {
                return handlers.get("getBalanceList").handle(c);
            }
            JsonObject user = user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : user.has("deposits") ? user.getAsJsonArray("deposits") : new JsonArray()) {
                JsonObject held = e.getAsJsonObject();
                String fundType = s(find("recharges", "orderNo", s(held, "bizNo")), "fundType");
                if (account.equals(Arrays.asList("4", "26").contains(fundType) ? "201" : "200")) {
                    rows.add(depositRow(s(held, "bizNo"), "1".equals(s(held, "depositCode")), s(held, "holdAmount"), s(held, "transDateDesc")));
                }
            }
            for (JsonElement e : "202".equals(account) ? data.getAsJsonArray("recharges") : new JsonArray()) {
                JsonObject paid = e.getAsJsonObject();
                if (s(user, "umNo").equals(s(paid, "umNo")) && s(paid, "reserveNo") != null && "1".equals(s(paid, "payStatus"))) {
                    rows.add(depositRow(s(paid, "reserveNo"), true, s(paid, "txAmount"), s(paid, "paidAt")));
                    JsonObject booking = find("licenseBookings", "licenseNo", s(paid, "reserveNo"));
                    if ("9".equals(s(booking, "status"))) {
                        rows.add(depositRow(s(paid, "reserveNo"), false, s(paid, "txAmount"), s(booking, "cancelledAt")));
                    }
                }
            }
            rows.sort(Comparator.comparing(row -> s(row, "transDateDesc")));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            JsonObject model = new JsonObject();
            model.add("dataList", page(c, list));
            model.addProperty("total", list.size());
            return model;
        });
        // the world's top-up offers (amounts with their bonus), on the channels of prefCapChannelList
        on("cashbackListQuery", c -> data.getAsJsonObject("cashback").deepCopy());
        // the deposit history reads the setting's text as value, the other screens as desc
        on("findGlobalAttr", c -> {
            String text = s(data.getAsJsonObject("texts"), c.need("dictId"));
            JsonObject entry = new JsonObject();
            entry.addProperty("value", text);
            entry.addProperty("desc", text);
            JsonArray list = new JsonArray();
            list.add(entry);
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });

        // deposits: paid through a provider (prepayPay, then markPaid), refunded in full
        // the history names each deposit held by its kind: "01" the rental deposit (paid in, "1" in the journal)
        on("queryDepositDetails,depositDetails", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : user(c).has("deposits") ? user(c).getAsJsonArray("deposits") : new JsonArray()) {
                if ("1".equals(s(e.getAsJsonObject(), "depositCode"))) {
                    JsonObject held = copy(e.getAsJsonObject(), "bizNo", "holdAmount");
                    held.addProperty("depositCode", "01");
                    list.add(held);
                }
            }
            JsonObject model = new JsonObject();
            model.add("dataList", list);
            return model;
        });
        // a vehicle or licence deposit (vehicleDepositPay) names its amount txAmount and its bizNo
        on("prepayPay,vehicleDepositPay", c -> {
            JsonObject user = user(c);
            String amount = money(c.need("depositNeedAmount", "txAmount"));
            if (new BigDecimal(amount).signum() <= 0) {
                throw new Failure("111111", "无需缴纳押金");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("orderNo", next("D"));
            payment.addProperty("umNo", s(user, "umNo"));
            payment.addProperty("bizNo", c.str("bizNo"));
            payment.addProperty("reserveNo", c.str("reserveNo"));
            payment.addProperty("txAmount", amount);
            payment.addProperty("fund", "deposit");
            payment.addProperty("payChannel", c.str("payChannel"));
            payment.addProperty("fundType", c.str("fundType"));
            payment.addProperty("payStatus", "0");
            data.getAsJsonArray("recharges").add(payment);
            JsonObject result = new JsonObject();
            result.addProperty("status", "1");
            result.addProperty("isFinishPay", "0");
            result.add("credential", payVo(c, s(payment, "orderNo"), amount));
            JsonObject model = new JsonObject();
            model.add("result", result);
            model.addProperty("code", "0");
            return model;
        });
        on("myDepositRefundApply", c -> {
            JsonObject user = user(c);
            String held = s(user, "depositBalance");
            if (new BigDecimal(held).signum() <= 0) {
                throw new Failure("111111", "暂无可退押金");
            }
            refundDeposit(user, held);
            return new JsonObject();
        });
        // the deposit above settings.differKeep goes back; the rest stays
        on("depositRefundDifferApply", c -> {
            JsonObject user = user(c);
            BigDecimal over = new BigDecimal(s(user, "depositBalance")).subtract(new BigDecimal(s(data.getAsJsonObject("settings"), "differKeep")));
            JsonObject model = new JsonObject();
            model.addProperty("refundDifferSuccess", over.signum() > 0);
            if (over.signum() > 0) {
                refundDeposit(user, over.toPlainString());
            } else {
                model.addProperty("msg", "押金未超过" + s(data.getAsJsonObject("settings"), "differKeep") + "元，无差额可退");
            }
            return model;
        });
        on("refundMainQry", c -> {
            JsonArray refunds = user(c).getAsJsonArray("refunds");
            JsonObject model = new JsonObject();
            model.add("refundMainList", refunds == null ? new JsonArray() : refunds);
            model.addProperty("total", refunds == null ? "0" : String.valueOf(refunds.size()));
            return model;
        });
        on("queryRefundInfo", c -> {
            JsonArray refunds = user(c).getAsJsonArray("refunds");
            for (JsonElement e : refunds == null ? new JsonArray() : refunds) {
                if (c.need("refundNo").equals(s(e.getAsJsonObject(), "refundNo"))) {
                    JsonObject info = e.getAsJsonObject().deepCopy();
                    if (!info.has("repayDetailList")) {
                        info.add("repayDetailList", new JsonArray());
                    }
                    return info;
                }
            }
            throw new Failure("111111", "退款记录不存在");
        });

        // violations of the user's trips as the violation screens read them; proof upload
        on("queryShortAndShareIllegalList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("violations")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                    list.add(illegalView(e.getAsJsonObject()));
                }
            }
            JsonObject model = new JsonObject();
            model.add("illeagalList", list);
            return model;
        });
        on("queryShortAndShareIllegalInfo", c -> illegalView(violation(c)));
        // documents mailed to the user (world "mails"): a violation's papers, an order's rental papers
        on("downloadRentViolatePdf,downloadCarRentalDoc", c -> {
            String mailbox = c.need("mailbox");
            if (!mailbox.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure("111111", "邮箱格式有误");
            }
            JsonObject order = order(c);
            JsonObject mail = new JsonObject();
            mail.addProperty("to", mailbox);
            mail.addProperty("orderNo", s(order, "orderNo"));
            if (c.name.endsWith("downloadRentViolatePdf")) {
                JsonObject v = violation(c);
                mail.addProperty("subject", "违章资料 " + s(v, "illegalNo"));
            } else {
                mail.addProperty("subject", "租车资料 " + s(order, "orderNo"));
            }
            if (!data.has("mails")) {
                data.add("mails", new JsonArray());
            }
            data.getAsJsonArray("mails").add(mail);
            return new JsonObject();
        });
        on("illegalInfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("violations")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                    list.add(illegalView(e.getAsJsonObject()));
                }
            }
            JsonObject model = new JsonObject();
            model.add("violationList", list);
            model.addProperty("total", String.valueOf(list.size()));
            return model;
        });
        // the fines of the user's unhandled violations that the violation deposit does not cover
        on("queryOrderVioloationDebt", c -> {
            JsonObject user = user(c);
            BigDecimal fines = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            JsonArray numbers = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("violations")) {
                JsonObject v = e.getAsJsonObject();
                if (s(user, "umNo").equals(s(v, "umNo")) && "0".equals(s(v, "proStatus"))) {
                    fines = fines.add(new BigDecimal(s(v, "illegalFines")));
                    JsonObject item = copy(v, "orderNo");
                    item.addProperty("amount", new BigDecimal(s(v, "illegalFines")));
                    item.addProperty("violationRecordNo", s(v, "illegalNo"));
                    list.add(item);
                    numbers.add(s(v, "illegalNo"));
                }
            }
            BigDecimal debt = fines.subtract(new BigDecimal(s(user, "depositBalance"))).max(BigDecimal.ZERO);
            JsonObject model = new JsonObject();
            model.add("violateList", list);
            model.add("illegalNoList", numbers);
            model.addProperty("violateDebtAmount", money(debt.toPlainString()));
            if (debt.signum() > 0) {
                model.addProperty("violateDebtMsg", "您有" + list.size() + "条违章未处理，请缴纳违章押金" + money(debt.toPlainString()) + "元");
            }
            model.addProperty("compelPaySign", "0");
            return model;
        });
        on("checkAccidentRecord", c -> {
            // the accident-insurance entry shows in the cities that offer it
            JsonObject model = new JsonObject();
            model.addProperty("showAccident", data.getAsJsonObject("settings").getAsJsonArray("accidentCities").contains(new com.google.gson.JsonPrimitive(c.need("cityId"))));
            return model;
        });
        on("illegalApplyRefund", c -> {
            JsonObject violation = violation(c);
            JsonArray proof = c.req.getAsJsonArray("refundUrlList");
            if (proof == null || proof.size() == 0) {
                throw new Failure("111111", "请上传处理凭证");
            }
            violation.add("refundFileURLlist", proof);
            violation.addProperty("proStatus", "1");
            JsonObject model = new JsonObject();
            model.addProperty("haveUnreadMessage", "0");
            return model;
        });

        // vehicle licence lent to handle a violation: booking details, times, booking
        on("queryLicenseForOrder", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            model.addProperty("name", s(user, "name"));
            model.addProperty("phone", s(user, "phone"));
            model.addProperty("takeReturnCity", "510100");
            model.addProperty("takeReturnCityName", "成都");
            model.addProperty("address", "成都市锦江区天府三街69号");
            model.addProperty("mailling", false);
            model.addProperty("amount", "200.00");
            model.addProperty("url", c.server.url() + "h5/licenseDeposit.html");
            // booked from a violation, the licence is lent for the violation's order
            model.addProperty("orderNo", c.str("illeagalNo") == null ? c.str("orderNo") : s(violation(c), "orderNo"));
            return model;
        });
        on("queryVehLicenseSubscribeTime", c -> {
            JsonArray times = new JsonArray();
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
            for (String hour : new String[] {"09:00", "10:00", "14:00", "15:00"}) {
                times.add(day + " " + hour + ":00");
            }
            JsonObject model = new JsonObject();
            model.add("subscribeTimes", times);
            model.addProperty("descStr", "工作日 9:00-17:00 可取证");
            return model;
        });
        on("addLicenseOrderByOrder", c -> {
            String time = c.need("expectTakeTimeStr");
            JsonObject booking = new JsonObject();
            booking.addProperty("licenseNo", next("L"));
            booking.addProperty("umNo", s(user(c), "umNo"));
            booking.addProperty("illegalNo", c.str("illeagalNo"));
            booking.addProperty("orderNo", c.str("illeagalNo") == null ? c.str("orderNo") : s(violation(c), "orderNo"));
            booking.addProperty("takeChannel", c.str("takeChannel"));
            booking.addProperty("expectTakeTimeStr", time);
            // who takes the licence, and where it is mailed to (by mail) or taken in (in person)
            for (String key : new String[]{"name", "phone", "province", "city", "zone", "address", "takeReturnCity"}) {
                booking.addProperty(key, c.str(key));
            }
            booking.addProperty("status", "0");
            if (!data.has("licenseBookings")) {
                data.add("licenseBookings", new JsonArray());
            }
            data.getAsJsonArray("licenseBookings").add(booking);
            return copy(booking, "licenseNo");
        });
        // the user's orders whose licence may be borrowed, and the booking already made for one
        on("orderDrivingPageList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                    JsonObject row = view(e.getAsJsonObject());
                    row.addProperty("carOutPointTitle", s(e.getAsJsonObject(), "carOutPointName"));
                    row.addProperty("carInPointTitle", s(e.getAsJsonObject(), "carInPointName"));
                    list.add(row);
                }
            }
            JsonObject model = new JsonObject();
            model.add("orderListVO", page(c, list));
            return model;
        });
        on("cancleLicenseOrder", c -> {
            JsonObject booking = licenseBooking(c);
            if (!"0".equals(s(booking, "status")) && !"1".equals(s(booking, "status"))) {
                throw new Failure("111111", "当前状态不可取消");
            }
            booking.addProperty("status", "9");
            booking.addProperty("cancelledAt", now());
            for (JsonElement e : data.getAsJsonArray("recharges")) {
                JsonObject paid = e.getAsJsonObject();
                if (s(booking, "licenseNo").equals(s(paid, "reserveNo")) && "1".equals(s(paid, "payStatus"))) {
                    JsonObject user = user(c);
                    user.addProperty("vehicleLicenseDeposit", money(new BigDecimal(s(balance(user), "vehicleLicenseDeposit"))
                            .subtract(new BigDecimal(s(paid, "txAmount"))).toPlainString()));
                }
            }
            return new JsonObject();
        });
        on("addLicenseOrderReturnExpress", c -> {
            JsonObject booking = licenseBooking(c);
            if (!"1".equals(s(booking, "status"))) {
                throw new Failure("111111", "当前状态不可归还");
            }
            // by mail (1) the courier's data as far as given and the waybill picture, in person (0) the time
            JsonObject express = copy(c.req, "addresseeAddress", "addresseeName", "addresseePhone", "senderCompany", "senderExpressNo", "takeReturnCity");
            if (c.str("url") != null) {
                express.add("fileList", new JsonArray());
                express.getAsJsonArray("fileList").add(c.str("url"));
            }
            booking.add("returnExpress", express);
            booking.addProperty("returnChannel", c.str("returnChannel"));
            booking.addProperty("expectReturnTimeStr", "0".equals(c.str("returnChannel")) ? c.need("expectReturnTime") : null);
            return new JsonObject();
        });

        // car owner centre: status (1 owner, 3 enterprise data wanted, 4 data under review), owner data
        on("queryTpcCarOwnerStatusByUmNo", c -> {
            JsonObject owner = user(c).getAsJsonObject("carOwner");
            JsonObject model = new JsonObject();
            model.addProperty("carOwnerStatus", owner == null ? "0" : s(owner, "carOwnerStatus"));
            return model;
        });
        on("queryTpcCarOwnerInfoByUmNo", c -> {
            JsonObject owner = carOwner(c);
            JsonObject model = owner.deepCopy();
            model.addProperty("custName", s(user(c), "name"));
            model.addProperty("mobilePhone", s(user(c), "phone"));
            return model;
        });
        on("supplyTpcCarOwnerData", c -> {
            JsonObject owner = carOwner(c);
            if (!s(owner, "carOwnerId").equals(c.need("carOwnerId"))) {
                throw new Failure("111111", "车主信息有误");
            }
            for (String key : new String[] {"contacts", "contactsPhone", "taxId", "license"}) {
                owner.addProperty(key, c.need(key));
            }
            owner.addProperty("carOwnerStatus", "4");
            return new JsonObject();
        });

        // the owner's income and withdrawal to the bound bank card
        on("carOwnerCenter", c -> copy(carOwner(c), "incomeAmount", "totalCarIncome", "unFreezeAmount"));
        // the owner's income, one entry per order; frozen until the owner confirms the return (S04)
        on("carOwnerTotalIncomeCapital", c -> {
            JsonArray list = new JsonArray();
            JsonArray orders = carOwner(c).getAsJsonArray("orders");
            for (JsonElement e : orders == null ? new JsonArray() : orders) {
                JsonObject order = e.getAsJsonObject();
                boolean frozen = "S04".equals(s(order, "returnCarStatus"));
                JsonObject item = new JsonObject();
                item.addProperty("bizNo", s(order, "orderNo"));
                item.addProperty("carownerIncomeAmount", s(order, "income"));
                item.addProperty("freezeAmount", frozen ? s(order, "income") : "0.00");
                item.addProperty("unfreezeAmount", frozen ? "0.00" : s(order, "income"));
                item.addProperty("freezeStatusDes", frozen ? "冻结中" : "已解冻");
                item.addProperty("incomerInOrOut", "租金收入");
                item.addProperty("transTime", s(order, "carInDateTime"));
                list.add(item);
            }
            JsonObject model = new JsonObject();
            model.add("carOwnerTotalIncomeCapitalList", page(c, list));
            return model;
        });
        on("queryErSettleNeedPay", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("needPayFee", "0.00");
            return model;
        });
        on("queryCarOwnerOrderCount", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("totalSize", "0");
            return model;
        });
        on("rewardRefund", c -> {
            JsonObject owner = carOwner(c);
            JsonObject card = user(c).getAsJsonObject("bankCard");
            if (card == null || !s(card, "id").equals(c.need("id"))) {
                throw new Failure("111111", "请先绑定提现银行卡");
            }
            BigDecimal amount = new BigDecimal(c.need("refundAmount"));
            BigDecimal income = new BigDecimal(s(owner, "incomeAmount"));
            if (amount.compareTo(new BigDecimal("100")) < 0 || amount.compareTo(income) > 0) {
                throw new Failure("111111", "提现金额有误");
            }
            owner.addProperty("incomeAmount", money(income.subtract(amount).toPlainString()));
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("refundNo", next("W"));
            withdrawal.addProperty("amount", money(amount.toPlainString()));
            withdrawal.addProperty("cardNo", s(card, "cardNo"));
            withdrawal.addProperty("accountType", c.str("accountType"));
            if (!owner.has("withdrawals")) {
                owner.add("withdrawals", new JsonArray());
            }
            owner.getAsJsonArray("withdrawals").add(withdrawal);
            journal(owner, "提现", amount.negate().toPlainString());
            JsonObject model = new JsonObject();
            model.addProperty("carOwnerStatus", s(owner, "carOwnerStatus"));
            return model;
        });

        // the owner's on-board equipment bills (settleStatus 0 unpaid, 1 paid), paid from the owner's income
        on("queryUnsettledErPaySettleList,querySettledErPaySettleList", c -> {
            int status = c.name.contains("Unsettled") ? 0 : 1;
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : equipmentBills(c)) {
                JsonObject bill = e.getAsJsonObject();
                if (bill.get("settleStatus").getAsInt() == status) {
                    list.add(copy(bill, "settleNo", "plateNo", "feeTotal", "settleTime", "settleText", "settleType"));
                    total = total.add(new BigDecimal(s(bill, "feeTotal")));
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", list);
            model.addProperty("allFeeTotal", money(total.toPlainString()));
            return model;
        });
        on("queryErSettleDetail", c -> equipmentBill(c, c.need("settleNo")));
        on("carEquRentalQry", c -> {
            JsonObject model = new JsonObject();
            model.add("payDetailList", new JsonArray());
            return model;
        });
        on("carEquRentalPay", c -> {
            JsonObject owner = carOwner(c);
            JsonArray settles = c.req.getAsJsonArray("settleList");
            if (settles == null || settles.size() == 0) {
                throw new Failure("111111", "请选择账单");
            }
            BigDecimal due = BigDecimal.ZERO;
            for (JsonElement e : settles) {
                JsonObject bill = equipmentBill(c, s(e.getAsJsonObject(), "settleNo"));
                if (bill.get("settleStatus").getAsInt() != 0) {
                    throw new Failure("111111", "账单已支付");
                }
                due = due.add(new BigDecimal(s(bill, "feeTotal")));
            }
            if (!"09".equals(c.str("businessType"))) {
                // by a provider: the bills are settled once the payment is confirmed (markPaid)
                JsonObject payment = new JsonObject();
                payment.addProperty("orderNo", next("EP"));
                payment.addProperty("umNo", s(user(c), "umNo"));
                payment.addProperty("txAmount", money(due.toPlainString()));
                payment.addProperty("fund", "equipment");
                payment.add("settleList", settles);
                payment.addProperty("payStatus", "0");
                data.getAsJsonArray("recharges").add(payment);
                JsonObject vo = payVo(c, s(payment, "orderNo"), s(payment, "txAmount"));
                vo.addProperty("businessType", c.str("businessType"));
                return vo;
            }
            BigDecimal income = new BigDecimal(s(owner, "incomeAmount"));
            if (income.compareTo(due) < 0) {
                throw new Failure("111111", "收益余额不足");
            }
            owner.addProperty("incomeAmount", money(income.subtract(due).toPlainString()));
            for (JsonElement e : settles) {
                JsonObject bill = equipmentBill(c, s(e.getAsJsonObject(), "settleNo"));
                bill.addProperty("settleStatus", 1);
                bill.addProperty("finishTime", now());
            }
            JsonObject model = new JsonObject();
            model.addProperty("businessType", c.str("businessType"));
            model.addProperty("payPathNo", c.str("payPathNo"));
            return model;
        });

        // insurance claims: the user's claims, and the proof (vouchers) that asks for the refund
        on("queryClaimRefundProcessList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("claims")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                    JsonObject claim = e.getAsJsonObject().deepCopy();
                    for (String key : new String[]{"dangerTime", "reporteTime"}) {
                        if (claim.has(key)) {
                            claim.addProperty(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(claim, key)).getTime());
                        }
                    }
                    list.add(claim);
                }
            }
            JsonObject model = new JsonObject();
            model.add("carClaimList", list);
            model.addProperty("total", list.size());
            model.addProperty("claimCount", list.size());
            return model;
        });
        on("createClaimProof", c -> {
            JsonObject claim = find("claims", "claimNo", c.need("proofClaimNo"));
            if (claim == null || !s(user(c), "umNo").equals(s(claim, "umNo"))) {
                throw new Failure("111111", "理赔记录不存在");
            }
            JsonArray urls = c.req.getAsJsonArray("urlList");
            if (urls == null || urls.size() == 0) {
                throw new Failure("111111", "请先上传凭证");
            }
            JsonObject proof = claim.getAsJsonObject("carClaimProofDTO");
            proof.addProperty("proofClaimId", next("PC"));
            proof.add("urlList", urls);
            proof.addProperty("proofStatus", "1");
            return copy(proof, "proofClaimId");
        });

        // orders of the owner's cars (carOwner.orders; listStatus 2 to pick up, 3 in use, 1 to confirm the return, 0 done),
        // of the one plate that the owner's filter names, if it names one
        on("queryCarOwnerOrderList", c -> {
            JsonArray list = new JsonArray();
            JsonObject owner = carOwner(c);
            JsonArray orders = owner.has("orders") ? owner.getAsJsonArray("orders").deepCopy() : new JsonArray();
            // and the renters' orders of the owner's cars (quoted custom orders)
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject view = ownerView(owner, e.getAsJsonObject());
                if (view != null) {
                    orders.add(view);
                }
            }
            for (JsonElement e : orders) {
                if ((c.str("orderStatus") == null || c.str("orderStatus").equals(s(e.getAsJsonObject(), "listStatus")))
                        && (c.str("plateNo") == null || c.str("plateNo").equals(s(e.getAsJsonObject(), "plateNo")))) {
                    // a car to pick up is handed over from its booked pick-up time on
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    boolean due = now().compareTo(s(row, "carOutDateTime")) >= 0;
                    row.addProperty("isEnableTakeCar", "2".equals(s(row, "listStatus")) && due ? 1 : 0);
                    if (!due) {
                        row.addProperty("takeCarTips", "未到取车时间，请于" + s(row, "carOutDateTime").substring(0, 16) + "后交车");
                    }
                    list.add(row);
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", list);
            return model;
        });

        // the owner hands the car over: an order awaiting pick-up (list status 2) is then awaiting return (3)
        on("carOutThirdToOwner", c -> {
            JsonObject order = ownerOrder(c);
            if (order == null) {
                throw new Failure("111111", "订单不存在");
            }
            if (!"2".equals(s(order, "listStatus"))) {
                throw new Failure("111111", "订单不是待取车状态");
            }
            JsonObject rent = find("orders", "orderNo", s(order, "orderNo"));
            if (rent != null && s(rent, "carNo").equals(s(order, "carNo"))) {
                // a renter's order of the owner's car is in use from now on, as the renter's own pick-up makes it
                status(rent, 3, "S04");
                rent.addProperty("carOutTime", now());
                return new JsonObject();
            }
            order.addProperty("listStatus", "3");
            // handed over: the owner may end it in person (returnCarAuto) once the car is back
            order.addProperty("orderStatus", "S04");
            order.addProperty("returnCarStatus", "S04");
            order.addProperty("orderStatusText", "待还车");
            return new JsonObject();
        });

        // the owner's own cars (carOwner.cars): list, certificates, renewed certificates
        on("queryOwneredCarExtendList", c -> {
            JsonArray list = new JsonArray();
            JsonArray cars = carOwner(c).getAsJsonArray("cars");
            for (JsonElement e : cars == null ? new JsonArray() : cars) {
                JsonObject car = copy(e.getAsJsonObject(), "carId", "plateNo", "modelName", "carModel", "state", "stateStr", "isExpired", "isExpiredStr");
                car.addProperty("fileUrl", c.server.url() + s(e.getAsJsonObject(), "fileUrl"));
                list.add(car);
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            model.addProperty("total", list.size());
            model.addProperty("pageNo", 1);
            return model;
        });
        // the plates of the owner's cars, to filter the owner's orders by
        on("queryMasterSelectPlate", c -> {
            JsonArray list = new JsonArray();
            JsonArray cars = carOwner(c).getAsJsonArray("cars");
            for (JsonElement e : cars == null ? new JsonArray() : cars) {
                list.add(copy(e.getAsJsonObject(), "plateNo", "stateStr"));
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
        // listing (state 1) and delisting (state 0) an owner's car; an expired licence cannot be listed, a leased car (2) not delisted
        on("cyzCarUp,cyzCarDown", c -> {
            JsonObject car = ownerCar(c);
            boolean up = c.name.endsWith("Up");
            if (up && "1".equals(s(car, "isExpired"))) {
                throw new Failure("111111", "行驶证已过期，无法上架");
            }
            if (!up && "2".equals(s(car, "state"))) {
                throw new Failure("111111", "车辆为已租状态，无法下架");
            }
            car.addProperty("state", up ? "1" : "0");
            car.addProperty("stateStr", up ? "已上架" : "已下架");
            return new JsonObject();
        });
        on("editUnOperTime", c -> {
            JsonObject car = ownerCar(c);
            int days = c.req.get("maxRentDay").getAsInt();
            if (days < 1 || days > 30) {
                throw new Failure("111111", "最大租期在1到30天之间");
            }
            JsonObject conditions = new JsonObject();
            conditions.addProperty("maxRentday", String.valueOf(days));
            if (c.req.get("isEnable").getAsInt() == 1) {
                conditions.addProperty("startTimeText", c.need("startTimeText"));
                conditions.addProperty("endTimeText", c.need("endTimeText"));
            }
            car.add("conditions", conditions);
            return new JsonObject();
        });
        on("editUnRentTime", c -> {
            JsonObject car = ownerCar(c);
            String days = c.str("unRentDays") == null ? "" : c.str("unRentDays");
            for (String day : days.isEmpty() ? new String[0] : days.split(",")) {
                if (!day.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw new Failure("111111", "日期格式有误");
                }
            }
            car.addProperty("unRentDays", days);
            return new JsonObject();
        });
        on("queryThirdCarCertificate", c -> ownerCar(c).deepCopy());
        on("updateCarAdjustInfo", c -> {
            JsonObject car = ownerCar(c);
            String validity = c.need("licenseValidityTimeStr");
            if (validity.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())) <= 0) {
                throw new Failure("111111", "行驶证已过期");
            }
            car.addProperty("licenseValidityTimeStr", validity);
            car.addProperty("licenseIsExpired", 0);
            for (String pics : new String[]{"licenseList", "carList"}) {
                if (c.req.has(pics)) {
                    car.add(pics, c.req.get(pics));
                }
            }
            if (car.get("compulsoryIsExpired").getAsInt() == 0 && car.get("commercialIsExpired").getAsInt() == 0) {
                car.addProperty("isExpired", "0");
                car.addProperty("isExpiredStr", "");
            }
            return new JsonObject();
        });

        // cities, parks, cars
        on("queryOpenCityList,queryBusinessOpenCity", c -> {
            JsonObject model = new JsonObject();
            JsonArray cities = new JsonArray();
            String located = c.str("adcode");
            for (JsonElement city : data.getAsJsonArray("cities")) {
                JsonObject open = city(city.getAsJsonObject());
                String adcode = s(city.getAsJsonObject(), "adcode");
                boolean here = located != null && (located.equals(s(city.getAsJsonObject(), "areaCode"))
                        || located.length() == 6 && located.startsWith(adcode.substring(0, 4)));
                open.addProperty("isSelected", here ? "1" : "0");
                cities.add(open);
            }
            JsonObject group = new JsonObject();
            group.addProperty("serviceType", c.str("serviceType") == null ? "0" : c.str("serviceType"));
            group.addProperty("serviceDesc", "全部城市");
            group.add("cityList", cities);
            JsonArray groups = new JsonArray();
            groups.add(group);
            model.addProperty("version", "1");
            model.add("classifiedCityList", groups);
            return model;
        });
        // the address file (provinces, their cities, their districts) made from the open cities, and where to fetch it
        on("findAllAddressListByFile", c -> {
            Map<String, JsonObject> provinces = new java.util.LinkedHashMap<>();
            for (JsonElement e : data.getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                JsonObject province = provinces.computeIfAbsent(s(city, "provinceId"), id -> new JsonObject());
                province.addProperty("provinceid", s(city, "provinceId"));
                province.addProperty("province", s(city, "provinceName"));
                if (!province.has("cityLists")) {
                    province.add("cityLists", new JsonArray());
                }
                JsonObject item = new JsonObject();
                item.addProperty("cityid", s(city, "cityId"));
                item.addProperty("city", s(city, "cityName"));
                JsonArray areas = new JsonArray();
                for (JsonElement d : city.getAsJsonArray("districts")) {
                    JsonObject area = new JsonObject();
                    area.addProperty("areaid", s(d.getAsJsonObject(), "districtId"));
                    area.addProperty("area", s(d.getAsJsonObject(), "districtName"));
                    areas.add(area);
                }
                item.add("areaLists", areas);
                province.getAsJsonArray("cityLists").add(item);
            }
            JsonArray list = new JsonArray();
            provinces.values().forEach(list::add);
            JsonObject file = new JsonObject();
            file.add("model", new JsonObject());
            file.getAsJsonObject("model").add("fullAddressList", list);
            byte[] bytes = file.toString().getBytes(StandardCharsets.UTF_8);
            String version = Integer.toHexString(Arrays.hashCode(bytes));
            files.put("files/address-" + version + ".json", new Download("application/json", bytes));
            JsonObject model = new JsonObject();
            model.addProperty("url", c.server.url() + "files/address-" + version + ".json");
            model.addProperty("version", version);
            return model;
        });
        on("getCityByAdCode,queryOpenCity,queryOpenedCity", c -> {
            String adcode = c.need("areaCode", "adcode", "adCode", "cityId");
            for (JsonElement city : data.getAsJsonArray("cities")) {
                if (adcode.startsWith(s(city.getAsJsonObject(), "adcode").substring(0, 4))) {
                    return city(city.getAsJsonObject());
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("isOpen", false);
            model.addProperty("cityNonOpened", true);
            return model;
        });
        on("getParkListByCityName,getParkListByCityNameWithRedPacket,parkStationslist,getParkListByCityId,getParkSpaceByCityId,queryCityParkListAllByCityId,getParkSpaceRemainderByadCode", c -> {
            String cityId = cityOf(c);
            JsonArray parks = new JsonArray();
            for (JsonElement park : data.getAsJsonArray("parks")) {
                if (cityId == null || cityId.equals(s(park.getAsJsonObject(), "cityId"))) {
                    parks.add(park(park.getAsJsonObject()));
                }
            }
            JsonObject model = new JsonObject();
            model.add("parkList", parks);
            model.add("list", parks);
            model.addProperty("cityId", cityId);
            model.addProperty("cityNonOpened", "none".equals(cityId));
            // km from a park within which the map draws the walk to it
            model.add("maxNavDistance", data.getAsJsonObject("settings").get("maxNavDistance"));
            return model;
        });
        // where cars are delivered: a square of settings.deliverRadiusKm around each park of the city
        on("deliverScope", c -> {
            double km = data.getAsJsonObject("settings").get("deliverRadiusKm").getAsDouble();
            JsonArray scopes = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("parks")) {
                JsonObject park = e.getAsJsonObject();
                if (s(park, "cityId").equals(cityOf(c))) {
                    double lat = park.get("latitude").getAsDouble(), lon = park.get("longitude").getAsDouble();
                    double dLat = km / 111.32, dLon = km / (111.32 * Math.cos(Math.toRadians(lat)));
                    JsonArray fence = new JsonArray();
                    for (double[] corner : new double[][]{{1, -1}, {1, 1}, {-1, 1}, {-1, -1}}) {
                        JsonObject point = new JsonObject();
                        point.addProperty("lat", String.valueOf(lat + corner[0] * dLat));
                        point.addProperty("lng", String.valueOf(lon + corner[1] * dLon));
                        fence.add(point);
                    }
                    JsonObject scope = new JsonObject();
                    scope.addProperty("deptId", s(park, "parkNo"));
                    scope.addProperty("scopeId", "S" + s(park, "parkNo"));
                    scope.add("electronicFenceList", fence);
                    scopes.add(scope);
                }
            }
            JsonObject model = new JsonObject();
            model.add("scopeList", scopes);
            return model;
        });
        // the stores (parks) of a city, and whether a car may go back in another city (more than one open city)
        on("deptListByCityNoGroup", c -> {
            String cityId = cityOf(c);
            JsonArray depts = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("parks")) {
                JsonObject park = e.getAsJsonObject();
                if (s(park, "cityId").equals(cityId)) {
                    JsonObject dept = copy(park, "latitude", "longitude");
                    dept.addProperty("deptNo", s(park, "parkNo"));
                    dept.addProperty("name", s(park, "parkName"));
                    dept.addProperty("cityNo", s(park, "cityId"));
                    dept.addProperty("storeAddress", s(park, "address"));
                    depts.add(dept);
                }
            }
            JsonObject model = new JsonObject();
            model.add("deptList", depts);
            return model;
        });
        on("findNonLocalDeliverCfgInfo", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("status", data.getAsJsonArray("cities").size() > 1 ? "1" : "0");
            return model;
        });
        // one free-car reminder per user (user.freeCarRemind): setting another replaces it
        on("checkUmFreeCarRemind", c -> {
            JsonObject remind = user(c).getAsJsonObject("freeCarRemind");
            JsonObject model = new JsonObject();
            if (remind != null) {
                model.addProperty("lastRemindSetContent", "您已设置" + s(remind, "parkName") + "的有车提醒，是否变更为" + c.need("parkName") + "？");
            }
            return model;
        });
        on("addParkFreeCarRemind", c -> {
            JsonObject park = find("parks", "parkNo", c.need("parkNo"));
            if (park == null) {
                throw new Failure("111111", "网点不存在");
            }
            JsonObject remind = copy(park, "parkNo", "parkName");
            remind.addProperty("time", now());
            user(c).add("freeCarRemind", remind);
            JsonObject model = new JsonObject();
            model.addProperty("tips", "已为您设置" + s(park, "parkName") + "的有车提醒，有车时将短信通知您");
            return model;
        });
        on("queryPark,findNearestParkByUserPosition,searchCar", c -> {
            String parkNo = c.str("parkNo");
            // the park nearest to the user: within settings.maxNavDistance (km) when asked for the nearest park
            JsonObject park = parkNo != null ? find("parks", "parkNo", parkNo) : c.name.endsWith("findNearestParkByUserPosition")
                    ? nearest(c, data.getAsJsonObject("settings").get("maxNavDistance").getAsDouble() * 1000) : nearest(c);
            if (park == null) {
                throw new Failure("111111", "网点不存在");
            }
            return park(park);
        });
        // the levels of the car models (economy, new energy ...), each once
        on("queryCarModelLevel", c -> {
            JsonArray levels = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : data.getAsJsonArray("carModels")) {
                if (seen.add(s(e.getAsJsonObject(), "modelLevel"))) {
                    levels.add(copy(e.getAsJsonObject(), "modelLevel", "modelLevelName"));
                }
            }
            JsonObject model = new JsonObject();
            model.add("levelList", levels);
            return model;
        });
        on("searchNearParkCarList,queryCarList", c -> {
            String parkNo = c.str("parkNo", "carOutDeptId");
            String level = c.str("modelLevel");
            JsonArray cars = new JsonArray();
            for (JsonElement car : data.getAsJsonArray("cars")) {
                JsonObject o = car.getAsJsonObject();
                // queryCarList serves the self-run and long-term stores: self-run cars only (a partner's is purpose "5")
                if ("free".equals(s(o, "status")) && (parkNo == null || parkNo.equals(s(o, "parkNo")))
                        && (level == null || level.equals(s(model(o), "modelLevel")))
                        && !(c.name.endsWith("queryCarList") && "5".equals(s(o, "purpose")))) {
                    cars.add(car(o));
                }
            }
            JsonObject model = new JsonObject();
            model.add("carList", cars);
            JsonArray models = new JsonArray();
            for (JsonElement car : cars) {
                JsonObject entry = car.getAsJsonObject().deepCopy();
                entry.addProperty("carModel", s(entry, "carModelNo"));
                entry.addProperty("plateNo", s(entry, "carPlateNo"));
                entry.addProperty("seats", s(entry, "seaTing"));
                entry.addProperty("addressDetail", s(entry, "address"));
                entry.addProperty("modelPic", c.server.url() + "files/model-" + s(entry, "carModelNo") + ".png");
                entry.addProperty("modelName", s(entry, "carModelName"));
                JsonObject pack = new JsonObject();
                pack.addProperty("customPackageId", "PK-" + s(entry, "carModelNo"));
                pack.addProperty("rentProduct", "日租");
                pack.addProperty("rentProductID", "P01");
                pack.addProperty("avgPrice", s(model(car.getAsJsonObject()), "dayPrice"));
                pack.addProperty("isRecommend", "1");
                JsonArray packs = new JsonArray();
                packs.add(pack);
                entry.add("packageList", packs);
                // a day booking's package: the model's day price for the asked days
                String dayPrice = s(model(car.getAsJsonObject()), "dayPrice");
                entry.addProperty("modelName", s(model(car.getAsJsonObject()), "carModelName"));
                entry.addProperty("avgLowestPrice", dayPrice);
                // a long-term model's whole-yuan price of 30 days
                entry.addProperty("avgLowestPriceOfMonth", new BigDecimal(dayPrice).multiply(new BigDecimal(30)).setScale(0, RoundingMode.HALF_UP).toPlainString());
                entry.addProperty("type", "0");
                JsonObject dayPackage = new JsonObject();
                dayPackage.addProperty("rentProductID", "P00");
                dayPackage.addProperty("rentProduct", "日租");
                dayPackage.addProperty("avgPrice", dayPrice);
                dayPackage.addProperty("isRecommend", "1");
                dayPackage.addProperty("remark", "按天计费");
                dayPackage.addProperty("customPackageId", "");
                JsonArray packages = new JsonArray();
                packages.add(dayPackage);
                entry.add("packageList", packages);
                models.add(entry);
            }
            model.add("modelList", models);
            if (parkNo != null && find("parks", "parkNo", parkNo) != null) {
                model.add("parkInfo", park(find("parks", "parkNo", parkNo)));
            }
            return model;
        });
        on("queryCarStatusByCarNo,queryVehicleCarStatus,getObdOilByCarPlateNo", c -> car(carOf(c)));
        on("queryObdOilStatus", c -> {
            // a low-fuel notice below settings.lowOilPower per cent
            JsonObject car = carOf(c);
            JsonObject model = new JsonObject();
            if (Double.parseDouble(s(car, "power")) < data.getAsJsonObject("settings").get("lowOilPower").getAsDouble()) {
                model.addProperty("notice", "当前油量" + s(car, "power") + "%，请及时加油");
            }
            return model;
        });
        // OBD self-check: the box's warning lights, the trips of the car's orders, a score from both
        on("queryVehicleStateInfoNow", c -> {
            JsonObject lights = car(carOf(c)).has("warnings") ? carOf(c).getAsJsonObject("warnings") : new JsonObject();
            JsonObject model = new JsonObject();
            model.add("vehicleStateInfo", lights);
            model.addProperty("abnormal", lights.entrySet().size());
            return model;
        });
        on("queryVehicleRouteStatistics,getVehicleRouteStatistics", c -> {
            String plate = s(carOf(c), "carPlateNo");
            double km = 0;
            int trips = 0;
            for (JsonElement e : data.getAsJsonArray("orders")) {
                if (plate.equals(s(e.getAsJsonObject(), "carPlateNo"))) {
                    km += Double.parseDouble(s(e.getAsJsonObject(), "orderMileage"));
                    trips++;
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("numberPlate", plate);
            model.addProperty("distance", (int) Math.round(km));
            model.addProperty("travel", trips);
            model.addProperty("averageOil", 6.5);
            return model;
        });
        on("queryVehicleStateScore", c -> {
            // 100, less 10 for each warning light on and 10 when the car is due for upkeep
            JsonObject info = c.req.has("vehicleStateInfo") && c.req.get("vehicleStateInfo").isJsonObject()
                    ? c.req.getAsJsonObject("vehicleStateInfo") : new JsonObject();
            int score = 100;
            for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsInt() != 0) {
                    score -= 10;
                }
            }
            JsonObject status = c.req.has("vehicleCarStatus") && c.req.get("vehicleCarStatus").isJsonObject()
                    ? c.req.getAsJsonObject("vehicleCarStatus") : new JsonObject();
            // the app sends isNeedUpkeep true when the car is due for upkeep
            if (status.has("isNeedUpkeep") && status.get("isNeedUpkeep").getAsBoolean()) {
                score -= 10;
            }
            JsonObject model = new JsonObject();
            model.addProperty("score", String.valueOf(Math.max(0, score)));
            return model;
        });

        // orders
        on("rentCar", c -> {
            JsonObject car = carOf(c);
            if (!"free".equals(s(car, "status"))) {
                throw new Failure("111111", "车辆已被租用");
            }
            JsonObject order = newOrder(c, "fs", car);
            order.addProperty("orderStatus", 1);
            // a partner's car (purpose "5") makes a partner's order
            order.addProperty("orderManageType", "5".equals(s(car, "purpose")) ? "1" : "0");
            if (c.str("hourPackageNo") != null) {
                order.addProperty("hourPackageNo", c.str("hourPackageNo"));
            }
            JsonObject model = new JsonObject();
            model.addProperty("orderNo", s(order, "orderNo"));
            model.addProperty("code", "0");
            model.addProperty("msg", "下单成功");
            return model;
        });
        on("createReserveShareOrder", c -> {
            // a time-share car booked for later: a free car of the model at the park is held for the user
            JsonObject car = freeCar(c.need("carModel"), c.need("carOutParkNo"));
            if (car == null) {
                throw new Failure("111111", "该网点暂无可预约车辆");
            }
            JsonObject order = newOrder(c, "fs", car);
            order.addProperty("orderStatus", 1);
            order.addProperty("carOutDateTimeOrder", c.need("carOutDateTimeOrder"));
            // a time-share reservation ("3"; a rental now is "1")
            order.addProperty("businessType", "3");
            JsonObject model = new JsonObject();
            model.addProperty("orderNo", s(order, "orderNo"));
            return model;
        });
        on("rentSubmit,thirdRentSubmit,rentTransCitySubmit", c -> {
            hourlyTimes(c);
            // a special-offer booking names the offer (transCityCode = preferenceCode), whose car it is
            // what the submit leaves out (times, days, model, park) is the price trial's just before
            JsonObject trial = user(c).getAsJsonObject("lastTrial");
            if (trial != null) {
                for (String key : trial.keySet()) {
                    if (c.str(key) == null) {
                        c.req.add(key, trial.get(key));
                    }
                }
            }
            JsonObject offer = offer(c);
            JsonObject car = offer != null ? find("cars", "carPlateNo", s(offer, "plateNo")) : carOf(c);
            String park = c.str("carOutPointId");
            // a partner's booking (orderManageType other than "0") takes a partner's car (purpose "5"), a self-run one a self-run car
            boolean partner = c.str("orderManageType") != null && !"0".equals(c.str("orderManageType"));
            if (!"free".equals(s(car, "status")) || (park != null && !park.equals(s(car, "parkNo"))) || partner != "5".equals(s(car, "purpose"))) {
                // the model was asked for: a free car of it, at the pick-up park when one is given
                String model = s(car, "carModelNo");
                car = null;
                for (JsonElement e : data.getAsJsonArray("cars")) {
                    JsonObject o = e.getAsJsonObject();
                    if ("free".equals(s(o, "status")) && model.equals(s(o, "carModelNo")) && (park == null || park.equals(s(o, "parkNo")))
                            && partner == "5".equals(s(o, "purpose"))) {
                        car = o;
                    }
                }
            }
            if (car == null) {
                throw new Failure("111111", "该车型已无可用车辆");
            }
            int days = days(c);
            JsonObject order = newOrder(c, "day", car);
            order.addProperty("orderStatus", "S01");
            // 0 booked, 4 now; 0 self-run (the order list opens the take and use screens by these)
            order.addProperty("businessType", c.str("businessType") == null ? "0" : c.str("businessType"));
            order.addProperty("orderManageType", c.str("orderManageType") == null ? "0" : c.str("orderManageType"));
            order.addProperty("rentDay", days);
            // the planned pick-up and return (the booking's dates; else from now for the rent days)
            String out = c.str("carOutDateTimeOrder") != null ? c.str("carOutDateTimeOrder") : now();
            order.addProperty("carOutDateTimeOrder", out);
            order.addProperty("carInDateTimeOrder", c.str("carInDateTimeOrder") != null ? c.str("carInDateTimeOrder") : plusDays(out, days));
            // an hourly order at the trial's price: its hours at the model's minute price
            int hours = hours(c);
            BigDecimal amount = hours > 0 ? new BigDecimal(s(model(car), "priceOfMinute")).multiply(new BigDecimal(60 * hours))
                    : new BigDecimal(s(model(car), "dayPrice")).multiply(new BigDecimal(days));
            if (c.name.endsWith("thirdRentSubmit")) {
                amount = amount.add(partnerFees(car, days, new JsonArray()));
                // a partner's order is handed over where it was booked: at the store, or at the door it is delivered to
                for (String key : new String[]{"carOutAddress", "carOutAddressShort", "carOutLatitude", "carOutLongitude"}) {
                    order.addProperty(key, c.str(key));
                }
            }
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(coupon, "umNo")) && "0".equals(s(coupon, "status")) && chosenCoupon(c, coupon)) {
                    amount = amount.subtract(new BigDecimal(s(coupon, "couponMoney"))).max(BigDecimal.ZERO);
                    coupon.addProperty("status", "1");
                    order.addProperty("couponId", s(coupon, "couponId"));
                }
            }
            if (offer != null) {
                amount = amount.subtract(new BigDecimal(s(offer, "reduceAmount"))).max(BigDecimal.ZERO);
            }
            // the return city that the booking asked for (a special offer's is another city)
            if (find("cities", "cityId", c.str("carInCityId")) != null) {
                order.addProperty("carInCityId", c.str("carInCityId"));
            }
            order.addProperty("orderAmount", money(amount.toPlainString()));
            JsonObject answer = copy(order, "orderNo", "orderAmount", "orderStatus");
            answer.addProperty("orderInfoId", s(order, "orderNo"));
            return answer;
        });
        on("rentTrial,thirdRentTrial,preferenceCarRentTrial", c -> {
            hourlyTimes(c);
            JsonObject model = model(carOf(c));
            try {
                user(c).add("lastTrial", copy(c.req, "carOutDateTimeOrder", "carInDateTimeOrder", "rentDay", "carModel", "carOutPointId", "carInPointId", "carOutCityId", "carInCityId"));
            } catch (Failure notLoggedIn) {
                // a guest's trial is not kept
            }
            int days = days(c);
            // an hourly order is priced by its hours at the model's minute price, others by the day
            int hours = hours(c);
            String unit = hours > 0 ? money(new BigDecimal(s(model, "priceOfMinute")).multiply(new BigDecimal(60)).toPlainString()) : s(model, "dayPrice");
            String total = money(new BigDecimal(unit).multiply(new BigDecimal(hours > 0 ? hours : days)).toPlainString());
            JsonArray storeFees = new JsonArray();
            BigDecimal storeFee = c.name.endsWith("thirdRentTrial") ? partnerFees(carOf(c), days, storeFees) : BigDecimal.ZERO;
            JsonObject trial = copy(model, "carModelNo", "carModelName", "dayPrice");
            trial.addProperty("rentDay", String.valueOf(days));
            String out = c.str("carOutDateTimeOrder") != null ? c.str("carOutDateTimeOrder") : now();
            String in = c.str("carInDateTimeOrder") != null ? c.str("carInDateTimeOrder") : plusDays(out, days);
            if (in.compareTo(out) <= 0) {
                throw new Failure("111111", "还车时间需晚于取车时间");
            }
            trial.addProperty("carOutDateTimeOrder", out);
            trial.addProperty("carInDateTimeOrder", in);
            JsonArray usable = new JsonArray();
            JsonArray reduced = new JsonArray();
            BigDecimal off = BigDecimal.ZERO;
            try {
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    if (s(user(c), "umNo").equals(s(coupon, "umNo")) && "0".equals(s(coupon, "status"))) {
                        usable.add(couponItem(coupon));
                        if (chosenCoupon(c, coupon)) {
                            off = off.add(new BigDecimal(s(coupon, "couponMoney")));
                            reduced.add(couponLine(coupon));
                        }
                    }
                }
                user(c).getAsJsonObject("lastTrial").add("newCouponList", c.req.has("newCouponList") ? c.req.get("newCouponList") : new JsonArray());
            } catch (Failure notLoggedIn) {
                // a guest has no coupons
            }
            // a special offer's trip takes the offer's reduction off
            JsonObject offer = offer(c);
            if (offer != null) {
                off = off.add(new BigDecimal(s(offer, "reduceAmount")));
            }
            trial.add("newCouponList", usable);
            // a partner's car takes the same coupons, listed as the platform's
            if (c.name.endsWith("thirdRentTrial")) {
                trial.add("thirdPingTaiCouponList", usable);
            }
            trial.add("cxCouponList", new JsonArray());
            String real = money(new BigDecimal(total).add(storeFee).subtract(off).max(BigDecimal.ZERO).toPlainString());
            // the confirm screens show totalPrice as the sum to pay, the coupons taken off apart
            trial.addProperty("totalPrice", real);
            trial.add("reduceFeeList", reduced);
            trial.addProperty("totalPriceReal", real);
            trial.addProperty("prePayPrice", real);
            trial.add("optionalFeeList", new JsonArray());
            trial.add("optionalAllFeeList", new JsonArray());
            // the fee lines of the price: the day rent
            JsonObject rent = new JsonObject();
            rent.addProperty("code", "R0001");
            rent.addProperty("name", "车辆租赁费");
            rent.addProperty("singlePrice", unit);
            rent.addProperty("count", String.valueOf(hours > 0 ? hours : days));
            rent.addProperty("priceCalcFomula", unit + (hours > 0 ? "元/小时×" + hours + "小时" : "元/天×" + days + "天"));
            rent.addProperty("totalPrice", total);
            JsonArray fees = new JsonArray();
            fees.add(rent);
            fees.addAll(storeFees);
            trial.add("simulaFeeList", fees);
            return trial;
        });
        // customised rental (CustomizedBookRentActivity / CustomizedConfirmedOrderActivity): one guide price per car model
        on("calcGuidePriceListForApp", c -> {
            c.need("cityNo");
            days(c);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("carModels")) {
                JsonObject model = e.getAsJsonObject();
                JsonObject price = new JsonObject();
                price.addProperty("guidePriceId", s(model, "carModelNo"));
                price.addProperty("version", "1");
                price.addProperty("carModelLevel", s(model, "carModelNo"));
                price.addProperty("carModelLevelName", s(model, "carModelName"));
                price.addProperty("avgDayAmount", s(model, "dayPrice"));
                list.add(price);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        on("customMadeCalc", c -> {
            String id = c.need("guidePriceId", "carModelLevel");
            JsonObject model = null;
            for (JsonElement e : data.getAsJsonArray("carModels")) {
                if (id.equals(s(e.getAsJsonObject(), "carModelNo"))) {
                    model = e.getAsJsonObject();
                }
            }
            if (model == null) {
                throw new Failure("111111", "车型级别不存在");
            }
            int days = days(c);
            String total = money(new BigDecimal(s(model, "dayPrice")).multiply(new BigDecimal(days)).toPlainString());
            JsonObject calc = new JsonObject();
            calc.addProperty("rentDay", String.valueOf(days));
            calc.addProperty("carOutDateTimeOrder", c.str("carOutDateTimeOrder"));
            calc.addProperty("carInDateTimeOrder", c.str("carInDateTimeOrder"));
            calc.addProperty("firstDayPrice", s(model, "dayPrice"));
            calc.addProperty("totalPrice", total);
            calc.addProperty("totalPriceReal", total);
            calc.addProperty("prePayPrice", total);
            calc.add("optionalAllFeeList", new JsonArray());
            JsonObject rent = new JsonObject();
            rent.addProperty("code", "R0001");
            rent.addProperty("name", "车辆租赁费");
            rent.addProperty("singlePrice", s(model, "dayPrice"));
            rent.addProperty("count", String.valueOf(days));
            rent.addProperty("priceCalcFomula", s(model, "dayPrice") + "元/天×" + days + "天");
            rent.addProperty("totalPrice", total);
            JsonArray fees = new JsonArray();
            fees.add(rent);
            calc.add("simulaFeeList", fees);
            // the publish request carries no times, city or fees: the user's price of the booking keeps them
            JsonObject kept = new JsonObject();
            kept.addProperty("guidePriceId", id);
            kept.addProperty("caroutDatetimeOrder", c.str("carOutDateTimeOrder"));
            kept.addProperty("carinDatetimeOrder", c.str("carInDateTimeOrder"));
            kept.addProperty("caroutCityName", s(find("cities", "cityId", c.str("carOutCityId")), "cityName"));
            kept.addProperty("carinCityName", s(find("cities", "cityId", c.str("carInCityId")), "cityName"));
            kept.addProperty("carModelLevelText", s(model, "carModelName"));
            rent.addProperty("desc", s(rent, "name"));
            kept.add("feeList", fees);
            try {
                user(c).add("customCalc", kept);
            } catch (Failure guest) {
                // a guest's price is not kept
            }
            return calc;
        });
        on("customMadePublish", c -> {
            JsonObject order = copy(c.req, "guidePriceId", "carModelLevel", "seatNum", "carBrandNoList", "rentDay", "totalPrice", "totalPriceReal", "carOutAddress", "carOutAddressShort", "carInAddress", "carInAddressShort");
            JsonObject calc = user(c).getAsJsonObject("customCalc");
            for (String key : calc != null && s(calc, "guidePriceId").equals(s(order, "guidePriceId")) ? calc.keySet() : new HashSet<String>()) {
                order.add(key, calc.get(key));
            }
            order.addProperty("umNo", s(user(c), "umNo"));
            // "0" waits for a quote; a quoted one ("1") carries its order number
            order.addProperty("customMadeSta", "0");
            order.addProperty("customMadeStaText", "待报价");
            if (!data.has("customOrders")) {
                data.add("customOrders", new JsonArray());
            }
            String no = "CM" + (1000 + data.getAsJsonArray("customOrders").size());
            order.addProperty("customMadeNo", no);
            data.getAsJsonArray("customOrders").add(order);
            JsonObject result = new JsonObject();
            result.addProperty("customMadeNo", no);
            return result;
        });
        on("queryCustomOrderDetail", c -> {
            String no = c.need("customMadeNo");
            String umNo = s(user(c), "umNo");
            for (JsonElement e : data.has("customOrders") ? data.getAsJsonArray("customOrders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (no.equals(s(order, "customMadeNo")) && umNo.equals(s(order, "umNo"))) {
                    JsonObject detail = copy(order, "customMadeNo", "carModelLevel", "seatNum", "customMadeSta", "customMadeStaText",
                            "caroutDatetimeOrder", "carinDatetimeOrder", "caroutCityName", "carinCityName", "carModelLevelText", "feeList");
                    detail.addProperty("orderTotalPrice", s(order, "totalPrice"));
                    detail.addProperty("orderNo", s(order, "vieOrderNo"));
                    detail.addProperty("caroutAddress", s(order, "carOutAddress"));
                    detail.addProperty("caroutAddressShort", s(order, "carOutAddressShort"));
                    detail.addProperty("carinAddress", s(order, "carInAddress"));
                    detail.addProperty("carinAddressShort", s(order, "carInAddressShort"));
                    detail.addProperty("umName", s(user(c), "name"));
                    detail.addProperty("umMobile", s(user(c), "phone"));
                    return detail;
                }
            }
            throw new Failure("111111", "订单不存在");
        });
        on("customOrderCancel", c -> {
            String no = c.need("customMadeNo");
            for (JsonElement e : data.has("customOrders") ? data.getAsJsonArray("customOrders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (no.equals(s(order, "customMadeNo")) && s(user(c), "umNo").equals(s(order, "umNo"))) {
                    if ("-1".equals(s(order, "customMadeSta"))) {
                        throw new Failure("111111", "订单已取消");
                    }
                    order.addProperty("customMadeSta", "-1");
                    order.addProperty("customMadeStaText", "已取消");
                    return new JsonObject();
                }
            }
            throw new Failure("111111", "订单不存在");
        });
        // the user's charter orders, newest first, ten a page
        on("queryCustomOrderPageList", c -> {
            String umNo = s(user(c), "umNo");
            JsonArray mine = new JsonArray();
            for (JsonElement e : data.has("customOrders") ? data.getAsJsonArray("customOrders") : new JsonArray()) {
                JsonObject order = e.getAsJsonObject();
                if (umNo.equals(s(order, "umNo"))) {
                    JsonObject row = copy(order, "customMadeNo", "customMadeStaText", "caroutDatetimeOrder", "carinDatetimeOrder");
                    row.addProperty("caroutAddressShort", s(order, "carOutAddressShort"));
                    row.addProperty("carinAddressShort", s(order, "carInAddressShort"));
                    mine.add(row);
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", page(c, mine));
            return model;
        });
        on("orderListAll", c -> {
            String umNo = s(user(c), "umNo");
            JsonArray list = new JsonArray();
            JsonArray orders = data.getAsJsonArray("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                // type "1" the running orders (进行中), "0" the finished ones (已完成), none all
                if (umNo.equals(s(order, "umNo")) && (c.str("type") == null || c.str("type").equals(active(order) ? "1" : "0"))) {
                    JsonObject row = view(order);
                    if ("fs".equals(s(order, "orderType"))) {
                        // the list reads a time-share row's state by the day-rental codes, and whether its return waits to be settled
                        row.addProperty("orderStatus", s(row, "orderStatusDisplay"));
                        row.addProperty("returnCarSettleStatus", "4".equals(s(order, "orderStatus")) && !"1".equals(s(order, "settleStatus")) ? "0" : "1");
                    }
                    list.add(row);
                }
            }
            // pages count from 1 (the order lists ask for "1" first)
            int pageNo = Integer.parseInt(c.str("pageNo") == null ? "1" : c.str("pageNo"));
            int pageSize = Integer.parseInt(c.str("pageSize") == null ? "10" : c.str("pageSize"));
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) {
                page.add(list.get(i));
            }
            JsonObject model = new JsonObject();
            model.add("orderListVO", page);
            model.addProperty("resultSize", list.size());
            return model;
        });
        on("queryOrderDetail,getOrderDetail,getOrderDetail_v_3_2_2,getNowadayOrder,getNowadayOrder_V1", c -> {
            if (ownerOrder(c) != null) {
                return ownerOrder(c);
            }
            if (c.str("orderNo") != null) {
                JsonObject order = order(c);
                JsonObject view = view(order);
                if (c.name.endsWith("getOrderDetail_v_3_2_2") && "fs".equals(s(order, "orderType")) && "S03".equals(s(view, "orderStatusDisplay"))) {
                    // the reservation's details let the car be taken while its isShowPickUp is empty
                    view.addProperty("isShowPickUp", "");
                }
                if (c.name.endsWith("getOrderDetail_v_3_2_2") && "fs".equals(s(order, "orderType"))) {
                    // the reservation's price rule (计费规则): its model's prices by the minute and km, no base fee;
                    // the details read them as all-day period rules
                    JsonObject rule = copy(find("carModels", "carModelNo", s(order, "carModelNo")), "priceOfMinute", "priceOfKm");
                    rule.addProperty("baseFee", "0");
                    for (String price : new String[] {"priceOfMinute", "priceOfKm"}) {
                        JsonObject period = copy(rule, price);
                        period.addProperty("period", "0000-2400");
                        JsonArray periods = new JsonArray();
                        periods.add(period);
                        rule.add(price.equals("priceOfKm") ? "peakHourKmPricingRule" : "peakHourPricingRule", periods);
                    }
                    view.add("sharePriceRule", rule);
                }
                return settleView(c, order, view);
            }
            String umNo = s(user(c), "umNo");
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (umNo.equals(s(o, "umNo")) && active(o)) {
                    JsonObject view = view(o);
                    if (c.name.contains("getNowadayOrder") && "fs".equals(s(o, "orderType"))) {
                        nowaday(o, view);
                    }
                    return view;
                }
            }
            return new JsonObject();
        });
        on("orderCancel", c -> {
            JsonObject order = order(c);
            if (!pending(order)) {
                throw new Failure("111111", "订单当前状态不能取消");
            }
            status(order, 6, "S06");
            order.addProperty("cancelReasonCode", c.str("cancelReasonCode"));
            order.addProperty("cancelReasonRemark", c.str("cancelReasonRemark"));
            // the publication whose owner's quote (vieForOrder) made this order follows it
            JsonObject custom = data.has("customOrders") ? find("customOrders", "vieOrderNo", s(order, "orderNo")) : null;
            if (custom != null) {
                custom.addProperty("customMadeSta", "-1");
                custom.addProperty("customMadeStaText", "已取消");
            }
            // a quoted custom order's car is an owner's (vieForOrder)
            (carOfOrder(order) != null ? carOfOrder(order) : ownersCar(s(order, "carNo"))).addProperty("status", "free");
            if ("1".equals(s(order, "payStatus"))) {
                // a paid booking is refunded to the balance
                add(user(c), "topUpBalance", s(order, "orderAmount"));
                journal(user(c), "取消订单退款" + s(order, "orderNo"), s(order, "orderAmount"));
                order.addProperty("payStatus", "2");
            }
            return new JsonObject();
        });
        on("cancelOrderSum,checkOrderCancelCount", c -> {
            int count = 0;
            for (JsonElement e : data.getAsJsonArray("orders")) {
                String st = s(e.getAsJsonObject(), "orderStatus");
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo")) && ("6".equals(st) || "S06".equals(st))) {
                    count++;
                }
            }
            int limit = data.getAsJsonObject("settings").get("cancelLimit").getAsInt();
            JsonObject model = new JsonObject();
            model.addProperty("cancelSum", count);
            model.addProperty("msString", "今日已取消" + count + "次，取消" + limit + "次后当日不能再用车");
            model.addProperty("isBeyond", count >= limit ? "1" : "0");
            model.add("reasonList", data.get("cancelReasons"));
            return model;
        });
        on("getConfigDict", c -> {
            if (!"cancel_reason_customer".equals(c.need("dictId"))) {
                throw new Failure("111111", "字典不存在");
            }
            JsonArray dict = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cancelReasons")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("dictKey", s(e.getAsJsonObject(), "code"));
                entry.addProperty("dictValue", s(e.getAsJsonObject(), "subject"));
                dict.add(entry);
            }
            JsonObject model = new JsonObject();
            model.add("configDict", dict);
            return model;
        });
        on("orderPickCar,carOut", c -> {
            JsonObject order = order(c);
            // a booked day rental is picked up once paid (S03)
            if (!pending(order) || "S01".equals(s(order, "orderStatus"))) {
                throw new Failure("111111", "订单当前状态不能取车");
            }
            status(order, 3, "S04");
            order.addProperty("carOutTime", now());
            order.addProperty("carOutPower", s(carOfOrder(order), "power"));
            return "fs".equals(s(order, "orderType")) ? nowaday(order, view(order)) : view(order);
        });
        on("queryOilDetail", c -> {
            // the car's fuel (or charge) at pick-up and now, one row per car of the order
            JsonObject order = order(c);
            JsonObject car = carOfOrder(order);
            String kind = "E".equals(s(model(car), "modelLevel")) ? "电量" : "油量";
            JsonObject row = new JsonObject();
            row.addProperty("plateNo", s(car, "carPlateNo"));
            row.addProperty("title", s(car, "carPlateNo"));
            row.addProperty("takeCarLabel", "取车" + kind);
            row.addProperty("takeCarValue", (order.has("carOutPower") ? s(order, "carOutPower") : s(car, "power")) + "%");
            row.addProperty("returnCarLabel", "当前" + kind);
            row.addProperty("returnCarValue", s(car, "power") + "%");
            JsonArray rows = new JsonArray();
            rows.add(row);
            JsonObject model = new JsonObject();
            model.add("oilDetailInfos", rows);
            model.addProperty("text", s(data.getAsJsonObject("texts"), "oilDetail"));
            model.addProperty("power", s(car, "power"));
            return model;
        });
        on("carControlByCus", c -> {
            JsonObject order = order(c);
            if (!inUse(order) && !pending(order)) {
                throw new Failure("111111", "订单当前状态不能控车");
            }
            JsonObject car = carOfOrder(order);
            // commandId 5 opens the doors, 4 locks them, 1004 finds the car (lights and horn)
            String command = c.need("commandId");
            if ("5".equals(command)) {
                car.addProperty("lockStatus", "0");
            } else if ("4".equals(command)) {
                car.addProperty("lockStatus", "1");
            } else if (!"1004".equals(command)) {
                throw new Failure("111111", "不支持的指令" + command);
            }
            car.addProperty("lastCommandId", serial.getAndIncrement());
            car.addProperty("sn", "SN-" + s(car, "carNo"));
            return command(car, false);
        });
        on("queryCommandResult", c -> {
            for (JsonElement e : data.getAsJsonArray("cars")) {
                if (c.need("commandId").equals(s(e.getAsJsonObject(), "lastCommandId"))) {
                    return command(e.getAsJsonObject(), true);
                }
            }
            throw new Failure("111111", "指令不存在");
        });
        // the user, the car (at its park) and the metres between them
        on("getDistanceUserToCar", c -> {
            JsonObject car = carOf(c);
            JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
            String lat = c.need("userLat"), lon = c.need("userLon");
            JsonObject model = new JsonObject();
            model.addProperty("userLat", lat);
            model.addProperty("userLon", lon);
            model.addProperty("carLat", s(park, "latitude"));
            model.addProperty("carLon", s(park, "longitude"));
            model.addProperty("realDistance", String.valueOf(Math.round(meters(park, Double.parseDouble(lat), Double.parseDouble(lon)))));
            return model;
        });
        on("getUnlockDoorDistance", c -> {
            if (c.str("orderNo") == null) {
                // asked without an order: the distance (m) within which a car may be unlocked
                JsonObject model = new JsonObject();
                model.addProperty("distance", s(data.getAsJsonObject("settings"), "unlockDistance"));
                return model;
            }
            JsonObject car = carOfOrder(order(c));
            JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
            JsonObject model = car(car);
            String lat = c.str("userLat", "lat");
            String lon = c.str("userLon", "lon");
            if (lat != null && lon != null) {
                model.addProperty("distance", String.valueOf(Math.round(meters(park, Double.parseDouble(lat), Double.parseDouble(lon)))));
            }
            return model;
        });
        on("uploadCheckCarInfo,validateCar", c -> {
            JsonObject order = order(c);
            if (!order.has("checks")) {
                order.add("checks", new JsonArray());
            }
            JsonObject check = copy(c.req, "type", "remark", "pictureList", "businessType");
            // the car's colour, odometer (km) and fuel (L) at the check, the fuel as queryUseCarOBD counts it
            JsonObject car = carOfOrder(order);
            if (car != null) {
                JsonElement tank = data.getAsJsonObject("fuelTanks").get(s(car, "carModelNo"));
                check.add("mileage", car.get("mileage"));
                check.add("gas", tank == null ? car.get("gas") : new JsonPrimitive(String.valueOf(litres(tank, s(car, "power")))));
                check.add("carColor", car.get("carColor"));
                // one character a part, as the app's grids list them: '0' there, else missing or broken
                check.add("carItemStatus", car.get("carItemStatus"));
                check.add("fixItemStatus", car.get("fixItemStatus"));
            }
            check.addProperty("kind", c.name);
            check.addProperty("time", now());
            order.getAsJsonArray("checks").add(check);
            return new JsonObject();
        });
        // the first renter after a cleaning (car.cleaning) rates it; an unhappy one tells what was wrong
        on("firstWorkerOrderResult", c -> {
            JsonObject cleaning = carOf(c).getAsJsonObject("cleaning");
            JsonObject model = new JsonObject();
            model.addProperty("result", cleaning != null && !cleaning.has("feedbackId") ? "1" : "0");
            model.addProperty("workerOrderNo", cleaning == null ? null : s(cleaning, "workerOrderNo"));
            return model;
        });
        on("addNewFirstOrderFeedback", c -> {
            JsonObject cleaning = carOf(c).getAsJsonObject("cleaning");
            if (cleaning == null || !c.need("workerOrderNo").equals(s(cleaning, "workerOrderNo")) || cleaning.has("feedbackId")) {
                throw new Failure("111111", "该清洁单无需评价");
            }
            cleaning.addProperty("feedbackId", next("F"));
            cleaning.addProperty("orderNo", c.str("orderNo"));
            cleaning.addProperty("feedbackStatus", c.need("feedbackStatus"));
            JsonObject model = new JsonObject();
            model.addProperty("firstOrderFeedbackId", s(cleaning, "feedbackId"));
            return model;
        });
        on("updateNewFirstOrderFeedback", c -> {
            String id = c.need("firstOrderFeedbackId");
            for (JsonElement e : data.getAsJsonArray("cars")) {
                JsonObject cleaning = e.getAsJsonObject().getAsJsonObject("cleaning");
                if (cleaning != null && id.equals(s(cleaning, "feedbackId"))) {
                    for (String key : new String[]{"recommend", "imageUrlList", "feedbackText"}) {
                        if (c.req.has(key)) {
                            cleaning.add(key, c.req.get(key));
                        }
                    }
                    return new JsonObject();
                }
            }
            throw new Failure("111111", "反馈不存在");
        });
        on("getBlueToothInfo", c -> {
            JsonObject car = carOf(c);
            JsonObject model = new JsonObject();
            JsonObject device = new JsonObject();
            device.addProperty("deviceModelId", "BLE1");
            device.addProperty("deviceModel", s(car, "blueToothName"));
            model.add("carDeviceVo", device);
            model.addProperty("protocolType", "1");
            model.addProperty("blueToothName", s(car, "blueToothName"));
            return model;
        });
        on("updateCarStatusByNewBluetooth,updateCarLocationByNewBluetooth,updateCarStatusFromBluetoothCache", c -> {
            JsonObject car = carOf(c);
            car.addProperty("lastBluetoothCommand", c.str("commond"));
            car.addProperty("lastBluetoothTime", c.str("timestamp"));
            return new JsonObject();
        });
        on("refreshPosition", c -> car(carOf(c)));
        on("returnCarParkNotice", c -> {
            JsonObject order = order(c);
            // where the car reports itself decides: its own position once it has left its park
            JsonObject car = car(carOfOrder(order));
            JsonObject park = nearest(new Call(c.name, car, c.session, c.server));
            // outside every park but within settings.maxNavDistance (km) of one: "110111", the app offers the nearest park
            double reach = data.getAsJsonObject("settings").get("maxNavDistance").getAsDouble() * 1000;
            for (JsonElement e : park == null ? data.getAsJsonArray("parks") : new JsonArray()) {
                if (meters(e.getAsJsonObject(), car.get("latitude").getAsDouble(), car.get("longitude").getAsDouble()) <= reach) {
                    throw new Failure("110111", "车辆不在还车网点内");
                }
            }
            JsonObject model = new JsonObject();
            // "111109" (farther) refuses the return (the app shows 还车失败 and the message)
            model.addProperty("noticeCode", park == null ? "111109" : "0");
            model.addProperty("noticeMessage", park == null ? "当前位置不在还车网点内" : s(data.getAsJsonObject("texts"), "returnCarNotice"));
            model.addProperty("parkNo", park == null ? null : s(park, "parkNo"));
            JsonObject fee = new JsonObject();
            fee.addProperty("feeCode", "RENT");
            fee.addProperty("feeTitle", "租车费");
            fee.addProperty("feeAmount", fee(order));
            JsonArray fees = new JsonArray();
            fees.add(fee);
            // then the fees the order holds so far (e.g. a confirmed 续保费), one row a fee code, as its bill lists them
            JsonArray costs = costRows(order);
            for (int i = 1; i < costs.size(); i++) {
                JsonObject extra = new JsonObject();
                extra.addProperty("feeCode", s(costs.get(i).getAsJsonObject(), "code"));
                extra.addProperty("feeTitle", s(costs.get(i).getAsJsonObject(), "fullName"));
                extra.addProperty("feeAmount", s(costs.get(i).getAsJsonObject(), "totalPrice"));
                fees.add(extra);
            }
            model.add("fees", fees);
            return model;
        });
        // an hourly rental so far: minutes since pick-up at the model's minute price, at least settings.minRentHour
        on("hourRentCurrentCostQry", c -> {
            JsonObject order = order(c);
            JsonObject settings = data.getAsJsonObject("settings");
            String out = s(order, "carOutTime") != null ? s(order, "carOutTime") : now();
            long minutes = Math.max(0, (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(out).getTime()) / 60000);
            int minHour = settings.get("minRentHour").getAsInt();
            long billed = Math.max(minutes, minHour * 60L);
            JsonObject model = new JsonObject();
            model.addProperty("carOutTime", out);
            model.addProperty("nowTime", now());
            model.addProperty("rentHour", (int) ((billed + 59) / 60));
            model.addProperty("minRentHour", minHour);
            model.addProperty("maxRentHour", settings.get("maxRentHour").getAsInt());
            model.addProperty("nowAmount", money(new BigDecimal(s(model(carOfOrder(order)), "priceOfMinute")).multiply(new BigDecimal(billed)).toPlainString()));
            return model;
        });
        // turning an hourly rental into a day rental: back a day after pick-up, at the model's day price
        on("hourRentConvertCalc", c -> {
            JsonObject order = order(c);
            String out = s(order, "carOutTime") != null ? s(order, "carOutTime") : now();
            JsonObject model = new JsonObject();
            model.addProperty("convertCarReturnTime", plusDays(out, 1));
            // the day price less what the order has paid already (negative: money back)
            BigDecimal paid = "1".equals(s(order, "payStatus")) ? new BigDecimal(s(order, "orderAmount")) : BigDecimal.ZERO;
            model.addProperty("convertNeedPayAmount", new BigDecimal(s(model(carOfOrder(order)), "dayPrice")).subtract(paid).doubleValue());
            return model;
        });
        on("orderReturnCar,returnCarAuto,hourRentOrderReturnCar", c -> {
            JsonObject owned = ownerOrder(c);
            if (owned != null) {
                // the owner confirms a return the renter has made
                if (!"S04".equals(s(owned, "returnCarStatus"))) {
                    throw new Failure("111111", "订单当前状态不能确认还车");
                }
                owned.addProperty("returnCarStatus", "S05");
                owned.addProperty("listStatus", "0");
                owned.addProperty("orderStatus", "S05");
                owned.addProperty("orderStatusText", "已完成");
                owned.addProperty("orderReturnStatusText", "车主已确认还车");
                return new JsonObject();
            }
            JsonObject order = order(c);
            if (!inUse(order)) {
                throw new Failure("111111", "订单当前状态不能还车");
            }
            JsonObject car = carOfOrder(order);
            JsonObject park = c.str("parkNo", "carInPointNo") != null ? find("parks", "parkNo", c.str("parkNo", "carInPointNo")) : nearest(c);
            if (park == null && "returnCarAuto".equals(c.name.substring(c.name.lastIndexOf('.') + 1))) {
                // the automatic return takes the car where its box reports it: the park it stands at
                park = nearest(new Call(c.name, car(car), c.session, c.server));
            }
            if (park == null) {
                throw new Failure("111111", "请在网点内还车");
            }
            car.addProperty("parkNo", s(park, "parkNo"));
            car.addProperty("status", "free");
            car.addProperty("lockStatus", "1");
            order.addProperty("carInPointNo", s(park, "parkNo"));
            order.addProperty("carInPointName", s(park, "parkName"));
            order.addProperty("carInTime", now());
            status(order, 4, "S05");
            order.addProperty("orderAmount", fee(order));
            // a day rental returned with less fuel than at pick-up pays the litres short (as queryUseCarOBD counts them)
            JsonElement tank = data.getAsJsonObject("fuelTanks").get(s(car, "carModelNo"));
            if (!"fs".equals(s(order, "orderType")) && tank != null && order.has("carOutPower")) {
                int litres = litres(tank, s(order, "carOutPower")) - litres(tank, s(car, "power"));
                if (litres > 0) {
                    extraCost(order, "O2001", "加油费", s(data.getAsJsonObject("returnCharges"), "fuelPerLitre"), litres);
                }
            }
            JsonObject model = copy(order, "orderNo", "orderAmount", "orderStatus");
            model.addProperty("noticeCode", "0");
            model.addProperty("latitude", park.get("latitude").getAsDouble());
            model.addProperty("longitude", park.get("longitude").getAsDouble());
            return model;
        });
        on("settleOrder,orderReturnCarSettle,returnCarPayNotice", c -> {
            JsonObject order = order(c);
            if (inUse(order)) {
                // an order in use gets its running fee and stays unsettled; only a returned order is settled
                JsonObject model = view(order);
                model.addProperty("orderAmount", fee(order));
                return model;
            }
            if (c.name.endsWith("settleOrder")) {
                // the in-use screens poll settleOrder for the running fee; a poll that comes after the return settles
                // nothing, the settlement's own calls do
                return view(order);
            }
            if (c.str("couponId") != null && !"1".equals(s(order, "payStatus"))) {
                JsonObject coupon = find("coupons", "couponId", c.str("couponId"));
                if (coupon == null || !"0".equals(s(coupon, "status"))) {
                    throw new Failure("111111", "优惠券不可用");
                }
                coupon.addProperty("status", "1");
                BigDecimal left = new BigDecimal(s(order, "orderAmount")).subtract(new BigDecimal(s(coupon, "couponMoney")));
                order.addProperty("orderAmount", money(left.max(BigDecimal.ZERO).toPlainString()));
                order.addProperty("couponId", c.str("couponId"));
                if (left.signum() <= 0) {
                    // the coupon covers the bill: nothing is left to pay
                    payOrder(order);
                }
            }
            order.addProperty("settleStatus", "1");
            JsonObject model = view(order);
            model.addProperty("memberNo", s(order, "umNo"));
            model.addProperty("needPayAmount", "1".equals(s(order, "payStatus")) ? "0.00" : s(order, "orderAmount"));
            model.addProperty("accountPayAmount", s(user(c), "topUpBalance"));
            return model;
        });

        // home screen
        on("queryOperConfigAppIcons,getOperConfigAppIcons", c -> {
            JsonArray icons = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("homeIcons")) {
                JsonObject icon = e.getAsJsonObject().deepCopy();
                icon.addProperty("iconUrl", c.server.url() + s(icon, "iconUrl"));
                if (s(icon, "requestUrl") != null && !s(icon, "requestUrl").isEmpty()) {
                    icon.addProperty("requestUrl", c.server.url() + s(icon, "requestUrl"));
                }
                icons.add(icon);
            }
            JsonObject model = new JsonObject();
            model.add("operConfigAppIconsVos", icons);
            return model;
        });
        on("queryAdvert,showAdvertList,showSRAdvertList,advertList,getAdvert,queryAdvertList,getLoopAdverts", c -> {
            String position = c.str("adPosition");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("adverts")) {
                JsonObject ad = e.getAsJsonObject();
                // the ad runs until its endTime; the splash screen reads it as epoch milliseconds
                long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(ad, "endTime")).getTime();
                if ((position == null || position.equals(s(ad, "adPosition"))) && end > System.currentTimeMillis()) {
                    JsonObject item = ad.deepCopy();
                    item.addProperty("endTimeDate", end);
                    item.addProperty("picUrl", c.server.url() + s(ad, "picUrl"));
                    // a page link is served here; a mini program's id or an in-app key (link types 2, 3, 4) is kept
                    if (!java.util.Arrays.asList("2", "3", "4").contains(s(ad, "linkType"))) {
                        item.addProperty("linkUrl", c.server.url() + s(ad, "linkUrl"));
                    }
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.add("advertList", list);
            return model;
        });
        on("queryAppHomeSet", c -> {
            // reqData: myForm {cityId, setType} and the paramKeys asked for; an open city puts self-service first
            Call form = new Call(c.name, c.req.get("myForm"), c.session, c.server);
            String cityId = cityOf(form);
            JsonObject status = new JsonObject();
            status.addProperty("confKey", form.str("setType"));
            status.addProperty("confValue", find("cities", "cityId", cityId) != null ? "1" : "0");
            JsonArray params = new JsonArray();
            JsonObject texts = data.getAsJsonObject("homeSet");
            for (JsonElement key : c.req.has("paramKeys") ? c.req.getAsJsonArray("paramKeys") : new JsonArray()) {
                if (texts.has(key.getAsString())) {
                    JsonObject param = new JsonObject();
                    param.addProperty("paramKey", key.getAsString());
                    param.addProperty("paramValue", texts.get(key.getAsString()).getAsString());
                    params.add(param);
                }
            }
            JsonObject model = new JsonObject();
            model.add("cityStatusVo", status);
            model.add("sysParamList", params);
            return model;
        });
        on("queryGoodsList", c -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("goods")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("thumbnailUrl", c.server.url() + s(item, "thumbnailUrl"));
                goods.add(item);
            }
            JsonObject model = new JsonObject();
            model.add("queryGoodsList", goods);
            return model;
        });
        on("queryPreferenceCarListForApp", c -> {
            // the offers out of the chosen outCity into the chosen inCity (either may be left open)
            String outCity = c.str("outCity");
            String inCity = c.str("inCity");
            JsonArray cars = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("preferenceCars")) {
                JsonObject car = e.getAsJsonObject().deepCopy();
                boolean into = inCity == null;
                for (JsonElement in : car.getAsJsonArray("inCityVoList")) {
                    into |= s(in.getAsJsonObject(), "inCity").equals(inCity);
                }
                if (!into || outCity != null && !outCity.equals(s(car, "outCity"))) {
                    continue;
                }
                cars.add(car);
                // the car must be picked up within lastTakeDay days (by 20:00 of that day)
                if (!car.has("lastTakeDay")) {
                    car.addProperty("lastTakeDay", 3);
                }
                car.addProperty("lastTakeTime", java.time.LocalDate.now().plusDays(car.get("lastTakeDay").getAsInt()) + " 20:00:00");
            }
            JsonObject model = new JsonObject();
            model.add("preferenceCarList", cars);
            model.addProperty("pageNo", 1);
            model.addProperty("total", cars.size());
            return model;
        });
        on("queryParkWitchCarNumber", c -> {
            JsonObject park = find("parks", "parkNo", c.need("parkNo"));
            if (park == null) {
                throw new Failure("111111", "网点不存在");
            }
            return park(park);
        });
        on("checkUnneedDepsoit", c -> {
            // deposit-free ways are offered in the open cities
            JsonObject model = new JsonObject();
            model.addProperty("supportUnneedDeposit", find("cities", "cityId", cityOf(c)) != null ? "1" : "0");
            return model;
        });
        // partner (Changyouzu) rental: each park of the city with free cars of a model is a partner store of that model
        on("getCarPriceGather", c -> {
            String cityId = cityOf(c);
            JsonArray list = new JsonArray();
            JsonArray levels = new JsonArray();
            for (JsonElement m : data.getAsJsonArray("carModels")) {
                JsonObject model = m.getAsJsonObject();
                JsonArray stores = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("parks")) {
                    JsonObject park = p.getAsJsonObject();
                    if (s(park, "cityId").equals(cityId) && freeCar(s(model, "carModelNo"), s(park, "parkNo"), true) != null) {
                        JsonObject store = new JsonObject();
                        // store ids are numbers: P001 is store 1
                        store.addProperty("hostStore", String.valueOf(Integer.parseInt(s(park, "parkNo").substring(1))));
                        store.addProperty("storeName", s(park, "parkName"));
                        store.addProperty("abridgeAddress", s(park, "parkName"));
                        store.addProperty("address", s(park, "address"));
                        store.addProperty("latitude", park.get("latitude").getAsDouble());
                        store.addProperty("longitude", park.get("longitude").getAsDouble());
                        store.addProperty("umOwnerName", s(park, "parkName") + "车行");
                        store.addProperty("hostCity", cityId);
                        // every store also delivers (takeCarWay 3), within settings.deliverRadiusKm of the asked place
                        boolean near = c.req.has("lat") && c.req.has("lon") && meters(park, c.req.get("lat").getAsDouble(),
                                c.req.get("lon").getAsDouble()) <= data.getAsJsonObject("settings").get("deliverRadiusKm").getAsDouble() * 1000;
                        store.addProperty("takeCarWay", "3");
                        store.addProperty("beyondRange", near ? "0" : "1");
                        store.addProperty("carOwnerNo", s(park, "carOwnerNo"));
                        store.addProperty("cityName", s(find("cities", "cityId", cityId), "cityName"));
                        store.addProperty("carDayAvgFloorPrice", s(model, "dayPrice"));
                        // a door delivery asked for (carDelivery 1) lists only the stores that reach the place
                        if (near || !"1".equals(c.str("carDelivery"))) {
                            stores.add(store);
                        }
                    }
                }
                if (stores.size() > 0) {
                    JsonObject car = new JsonObject();
                    car.addProperty("carModel", s(model, "carModelNo"));
                    car.addProperty("modelName", s(model, "carModelName"));
                    car.addProperty("carModelAcronym", s(model, "carModelName"));
                    car.addProperty("carModelLevel", "1");
                    car.addProperty("featureName", s(model, "seaTing") + "座");
                    car.addProperty("carDayAvgFloorPrice", new BigDecimal(s(model, "dayPrice")).doubleValue());
                    car.addProperty("fileUrl", c.server.url() + "files/model-" + s(model, "carModelNo") + ".png");
                    car.add("storeList", stores);
                    list.add(car);
                }
            }
            JsonObject level = new JsonObject();
            level.addProperty("carModelLevel", "1");
            level.addProperty("carModelLevelName", "经济型");
            // the level's floor price: the lowest day price of its cars
            BigDecimal floor = null;
            for (JsonElement car : list) {
                BigDecimal price = new BigDecimal(s(find("carModels", "carModelNo", s(car.getAsJsonObject(), "carModel")), "dayPrice"));
                floor = floor == null || price.compareTo(floor) < 0 ? price : floor;
            }
            if (floor != null) {
                level.addProperty("carModelLevelFloorPrice", floor.stripTrailingZeros().toPlainString());
            }
            levels.add(level);
            JsonObject model = new JsonObject();
            model.add("carModelLevelList", levels);
            model.add("list", list);
            return model;
        });
        on("queryCyzUsableCar", c -> {
            JsonObject car = freeCar(c.need("carModel"), String.format(Locale.US, "P%03d", Integer.parseInt(c.need("hostStore"))), true);
            if (car == null) {
                throw new Failure("111111", "该门店暂无可用车辆");
            }
            JsonObject model = new JsonObject();
            model.addProperty("carId", s(car, "carNo"));
            model.addProperty("plateNo", s(car, "carPlateNo"));
            return model;
        });
        on("queryUnOperTimeList", c -> {
            // an owner's car (asked by its owner, or by the renter of its quoted order): its order conditions (hours only while enabled)
            JsonObject own = null;
            String ownerName = null;
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject owner = u.getAsJsonObject().getAsJsonObject("carOwner");
                for (JsonElement e : owner == null || !owner.has("cars") ? new JsonArray() : owner.getAsJsonArray("cars")) {
                    if (s(e.getAsJsonObject(), "carId").equals(c.str("carId"))) {
                        own = e.getAsJsonObject();
                        ownerName = s(owner, "carOwnerName");
                    }
                }
            }
            if (own != null) {
                JsonObject model = own.has("conditions") ? own.getAsJsonObject("conditions").deepCopy() : new JsonObject();
                model.addProperty("umOwnerName", ownerName);
                model.addProperty("orderMaxRentLimit", s(data.getAsJsonObject("settings"), "orderMaxRentLimit"));
                return model;
            }
            // the partner store's opening hours and longest rental
            JsonObject park = find("parks", "parkNo", s(carOf(c), "parkNo"));
            JsonObject model = new JsonObject();
            model.addProperty("umOwnerName", s(park, "parkName") + "车行");
            model.addProperty("startTimeText", "08:00:00");
            model.addProperty("endTimeText", "20:00:00");
            model.addProperty("maxRentday", "30");
            // the longest rental an order may reach, renewals included
            model.addProperty("orderMaxRentLimit", s(data.getAsJsonObject("settings"), "orderMaxRentLimit"));
            return model;
        });
        on("queryNonselfCarDeposit", c -> {
            // a partner's car: its deposit is paid to the partner when the car is taken
            JsonObject model = new JsonObject();
            model.addProperty("carId", s(carOf(c), "carNo"));
            model.addProperty("offlineDeposit", s(data.getAsJsonObject("settings"), "deposit"));
            model.addProperty("offlineDepositDesc", "取车时向车行缴纳押金" + s(data.getAsJsonObject("settings"), "deposit") + "元");
            model.addProperty("noDepositStatus", "0");
            return model;
        });
        on("queryTocRefundRule", c -> {
            // the partner rental's cancellation rule: time before pick-up -> refund
            JsonObject title = new JsonObject();
            title.addProperty("取消时间", "退款标准");
            JsonObject desc = new JsonObject();
            desc.addProperty("取车前24小时以上", "全额退款");
            desc.addProperty("取车前24小时内", "扣除首日租金");
            JsonObject policy = new JsonObject();
            policy.add("title", title);
            policy.add("desc", desc);
            JsonArray policies = new JsonArray();
            policies.add(policy);
            JsonObject rule = new JsonObject();
            rule.add("cancelPolicy", policies);
            rule.addProperty("mileageLimit", "每日限行300公里");
            rule.addProperty("oilFees", "还车油量少于取车时按8元/升收取");
            rule.addProperty("powerFees", "还车电量少于取车时按1元/度收取");
            JsonObject model = new JsonObject();
            model.add("rule", rule);
            return model;
        });
        on("queryCarModelTypeImageList,getCarImageByCarModel", c -> {
            JsonObject file = new JsonObject();
            file.addProperty("fileUrl", c.server.url() + "files/model-" + s(carOf(c), "carModelNo") + ".png");
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject model = new JsonObject();
            model.add("fileList", files);
            return model;
        });
        on("queryNeighborCityParkList", c -> {
            // asked by a city's id (the homes, which hold its own parks): the other cities' parks;
            // by a location's city code alone (the in-use map): the parks of that city
            String cityId = cityOf(c);
            boolean own = c.str("cityId") == null;
            JsonArray parks = new JsonArray();
            for (JsonElement park : data.getAsJsonArray("parks")) {
                if (s(park.getAsJsonObject(), "cityId").equals(cityId) == own) {
                    parks.add(park(park.getAsJsonObject()));
                }
            }
            JsonObject model = new JsonObject();
            model.add("parkList", parks);
            return model;
        });
        on("queryCarBanDescribe", c -> {
            JsonObject ban = new JsonObject();
            JsonObject city = find("cities", "cityId", cityOf(c));
            ban.addProperty("valid", city != null && city.has("carBan"));
            ban.addProperty("cityName", s(city, "cityName"));
            ban.addProperty("describe", s(city, "carBan"));
            JsonObject model = new JsonObject();
            model.add("carBanDescribe", ban);
            return model;
        });
        on("queryRedEnvelopeCity", c -> {
            JsonObject model = new JsonObject();
            JsonObject city = find("cities", "cityId", cityOf(c));
            model.addProperty("isRedEnvelopeCity", city != null && city.has("redEnvelopeUntil") ? "1" : "0");
            model.addProperty("remainSeconds", city != null && city.has("redEnvelopeUntil")
                    ? Math.max(0, (city.get("redEnvelopeUntil").getAsLong() - System.currentTimeMillis()) / 1000) : 0);
            return model;
        });
        on("isOpenOnlineGasToc", c -> {
            JsonObject model = new JsonObject();
            model.add("open", data.getAsJsonObject("settings").get("onlineGas"));
            model.addProperty("describe", s(data.getAsJsonObject("texts"), "onlineGas"));
            return model;
        });
        on("getOrderCount", c -> {
            int count = 0;
            for (JsonElement e : data.getAsJsonArray("orders")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo")) && active(e.getAsJsonObject())) {
                    count++;
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("orderCount", count);
            return model;
        });
        on("queryOrderDetailFuse", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(o, "umNo")) && active(o)) {
                    // the car's key: its Bluetooth box (the use-car screens control the car through it)
                    JsonObject entry = view(o);
                    JsonObject car = carOfOrder(o);
                    entry.addProperty("isCarKey", car != null && car.has("blueToothName"));
                    entry.addProperty("carId", s(o, "carNo"));
                    entry.addProperty("deviceModel", s(car, "blueToothName"));
                    entry.addProperty("carInLatitude", s(entry, "latitude"));
                    entry.addProperty("carInLongitude", s(entry, "longitude"));
                    // the fuel (L) at pick-up: the tank's share of the power the car had then
                    JsonElement tank = car == null ? null : data.getAsJsonObject("fuelTanks").get(s(car, "carModelNo"));
                    if (tank != null && o.has("carOutPower")) {
                        entry.addProperty("pickupGas", String.valueOf(litres(tank, s(o, "carOutPower"))));
                    }
                    list.add(entry);
                }
            }
            JsonObject model = new JsonObject();
            model.add("list", list);
            return model;
        });
        on("queryOrderBaseInfo", c -> {
            JsonObject order = order(c);
            JsonObject view = view(order);
            JsonObject master = copy(order, "orderNo", "orderStatus", "orderType");
            // the business type as the order views give it (time-share "1", its reservation "3", day "0", long "4", hourly "5")
            master.addProperty("businessType", s(view, "businessType"));
            if ("fs".equals(s(order, "orderType"))) {
                // the use-car screens poll a time-share order's state by the day-rental codes (OrderStatus)
                master.addProperty("orderStatus", s(view, "orderStatusDisplay"));
            }
            JsonObject model = new JsonObject();
            model.add("master", master);
            return model;
        });
        on("checkIsNeedFaceDetect", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("pass", user(c).has("faceImage") || !data.getAsJsonObject("settings").get("faceDetect").getAsBoolean());
            return model;
        });
        on("saveParkAdvise", c -> {
            JsonObject advice = copy(c.req, "addr", "addrDetail", "cityId", "lat", "lon", "remark", "type");
            advice.addProperty("umNo", s(user(c), "umNo"));
            data.getAsJsonArray("parkAdvices").add(advice);
            return new JsonObject();
        });

        on("getUserUnreadMessageStatus,queryUnreadMessage,queryIllegalApplyRefund,getIllegalApplyRefund", c -> {
            // a new traffic violation is an unread notice
            boolean unread = false;
            for (JsonElement e : data.getAsJsonArray("violations")) {
                unread |= s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo")) && "0".equals(s(e.getAsJsonObject(), "proStatus"));
            }
            JsonObject model = new JsonObject();
            model.addProperty("haveUnreadMessage", unread ? "1" : "0");
            return model;
        });
        on("queryNonSelfCarParkingList", c -> {
            String cityId = cityOf(c);
            JsonArray lots = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("parks")) {
                JsonObject park = e.getAsJsonObject();
                if (park.has("partner") && s(park, "cityId").equals(cityId)) {
                    JsonObject lot = copy(park, "cityId", "latitude", "longitude");
                    lot.addProperty("addressDetail", s(park, "address"));
                    lot.addProperty("addressSimple", s(park, "parkName"));
                    lots.add(lot);
                }
            }
            JsonObject model = new JsonObject();
            model.add("parkingLots", lots);
            model.addProperty("count", lots.size());
            model.addProperty("total", lots.size());
            return model;
        });

        // checks before renting, debts, terms
        on("checkUserBeforeRentCar", c -> {
            JsonObject user = user(c);
            JsonObject model = new JsonObject();
            JsonObject addition = copy(user, "idNo");
            addition.addProperty("custName", s(user, "name"));
            addition.addProperty("illegalDebtAmount", "0.00");
            addition.add("illegalNoList", new JsonArray());
            model.add("addition", addition);
            // 1 not certified, 2 an order waits for payment, 3 an order is running; 5 may rent.
            // The booked pick-up's check names no pick-up city: the reservation that waits for it doesn't count.
            boolean pickUp = c.str("caroutCityId") == null;
            String code = "5";
            String msg = "可以用车";
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (s(user, "umNo").equals(s(o, "umNo")) && "4".equals(s(o, "orderStatus"))) {
                    code = "2";
                    msg = "您有未支付的订单";
                } else if (s(user, "umNo").equals(s(o, "umNo")) && active(o) && !(pickUp && pending(o))) {
                    code = "3";
                    msg = "您有进行中的订单";
                }
            }
            if (!"1".equals(s(user, "identityStatus"))) {
                code = "1";
                msg = "请先完成身份认证";
            }
            model.addProperty("code", code);
            model.addProperty("msg", msg);
            return model;
        });
        on("queryDebtDetails,queryDebt,debtAmtQuery", c -> {
            BigDecimal debt = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(o, "umNo")) && "4".equals(s(o, "orderStatus"))) {
                    debt = debt.add(new BigDecimal(s(o, "orderAmount")));
                    JsonObject item = copy(o, "orderNo", "orderAmount");
                    item.addProperty("debtAmount", s(o, "orderAmount"));
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("debtAmount", money(debt.toPlainString()));
            model.add("list", list);
            return model;
        });
        on("depositPaidCheck,checkDepositPaid,depositPaidWZCheck,longRentDepositPaidCheck", c -> {
            JsonObject model = new JsonObject();
            boolean paid = new BigDecimal(s(user(c), "depositBalance")).signum() > 0;
            model.addProperty("isPaid", paid ? "1" : "0");
            model.addProperty("paidDepositAmt", s(user(c), "depositBalance"));
            model.addProperty("needDepositAmt", s(data.getAsJsonObject("settings"), "deposit"));
            return model;
        });
        // the provisions of the asked names, which a confirmed order then records as agreed
        on("findProvisionListByProvisionNameList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("provisions")) {
                if (chosen(c, "provisionNameList", s(e.getAsJsonObject(), "provisionName"))) {
                    JsonObject provision = new JsonObject();
                    provision.addProperty("id", s(e.getAsJsonObject(), "provisionId"));
                    provision.addProperty("provisionName", s(e.getAsJsonObject(), "provisionName"));
                    list.add(provision);
                }
            }
            JsonObject model = new JsonObject();
            model.add("provisionList", list);
            return model;
        });
        on("saveConfirmOrderProtocols", c -> {
            order(c).add("protocols", c.req.has("protocols") ? c.req.get("protocols") : new JsonArray());
            return new JsonObject();
        });
        // the provisions not yet accepted: the general ones, or those of the asked type (13: car owners)
        on("checkProvisionAccept,checkProvisionAcceptByType", c -> {
            JsonArray accepted = user(c).getAsJsonArray("acceptedProvisions");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("provisions")) {
                JsonObject provision = e.getAsJsonObject().deepCopy();
                if ((accepted == null || !accepted.contains(provision.get("provisionId")))
                        && java.util.Objects.equals(c.str("type"), s(provision, "type"))) {
                    provision.addProperty("provisionUrl", c.server.url() + s(provision, "provisionUrl"));
                    list.add(provision);
                }
            }
            JsonObject model = new JsonObject();
            model.add("provisionList", list);
            return model;
        });
        on("acceptProvision", c -> {
            JsonObject user = user(c);
            if (!user.has("acceptedProvisions")) {
                user.add("acceptedProvisions", new JsonArray());
            }
            JsonElement ids = c.req.get("provisionIdList");
            if (ids == null || !ids.isJsonArray()) {
                throw new Failure("111111", "缺少参数provisionIdList");
            }
            user.getAsJsonArray("acceptedProvisions").addAll(ids.getAsJsonArray());
            return new JsonObject();
        });
        on("logLocationMessage", c -> {
            data.add("lastLocation", c.req.deepCopy());
            return new JsonObject();
        });

        on("queryIllegalVehicleList", c -> {
            String status = c.str("proStatus");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("violations")) {
                JsonObject violation = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(violation, "umNo")) && (status == null || status.equals(s(violation, "proStatus")))) {
                    list.add(violation);
                }
            }
            JsonObject model = new JsonObject();
            model.add("carIllegalVos", list);
            return model;
        });

        // coupons
        on("queryUseableCoupon,findCoupon", c -> {
            String umNo = s(user(c), "umNo");
            // status "0" unused, "1" used
            // (the coupon list screen asks for several, two-digit: "00,03"; its couponType "BC" or "CX,NC" is the coupon's category)
            String status = c.str("status") == null ? "0" : c.str("status");
            List<String> statuses = new ArrayList<>();
            for (String one : status.split(",")) {
                statuses.add(one.trim().replaceFirst("^0(\\d)$", "$1"));
            }
            String types = c.str("couponType");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("coupons")) {
                String category = s(e.getAsJsonObject(), "couponCategory");
                boolean typeMatches = types == null || category == null || Arrays.asList(types.split(",")).contains(category);
                if (umNo.equals(s(e.getAsJsonObject(), "umNo")) && statuses.contains(s(e.getAsJsonObject(), "status")) && typeMatches) {
                    // the list's rows read the category (CX, BC, NC) as couponType
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    if (category != null) {
                        row.addProperty("couponType", category);
                    }
                    list.add(row);
                }
            }
            JsonObject model = new JsonObject();
            model.add("userCouponList", list);
            model.add("list", list);
            model.addProperty("count", list.size());
            return model;
        });
        // each asked model's best discount: the signed-in user's largest unused coupon
        on("findMaxDiscountMopActivityLabelList", c -> {
            JsonObject coupon = bestCoupon(c, null);
            BigDecimal best = coupon == null ? BigDecimal.ZERO : new BigDecimal(s(coupon, "couponMoney"));
            JsonArray list = new JsonArray();
            for (JsonElement e : c.req.has("conditionList") ? c.req.getAsJsonArray("conditionList") : new JsonArray()) {
                JsonObject item = copy(e.getAsJsonObject(), "carModel");
                if (best.signum() > 0) {
                    item.addProperty("maxDiscountLabel", "最高减" + best.stripTrailingZeros().toPlainString() + "元");
                }
                list.add(item);
            }
            JsonObject model = new JsonObject();
            model.add("conditionList", list);
            return model;
        });
        on("exchangeCoupon", c -> {
            String code = c.need("conversionCode", "exchangeCode");
            JsonObject codes = data.getAsJsonObject("exchangeCodes");
            if (!codes.has(code)) {
                throw new Failure("111111", "兑换码无效或已使用");
            }
            JsonObject coupon = codes.remove(code).getAsJsonObject();
            coupon.addProperty("couponId", next("CP"));
            coupon.addProperty("staValidityDate", now().substring(0, 10));
            coupon.addProperty("umNo", s(user(c), "umNo"));
            coupon.addProperty("status", "0");
            data.getAsJsonArray("coupons").add(coupon);
            JsonObject model = new JsonObject();
            model.addProperty("tipMessage", "兑换成功: " + s(coupon, "name"));
            return model;
        });

        // invoices
        on("customerCreateInvoice,openNote,openInvoice", c -> {
            JsonObject head = c.req.getAsJsonObject("headInfo");
            JsonArray settlements = c.req.getAsJsonArray("fSettlements");
            if (head == null || s(head, "name") == null || settlements == null || settlements.size() == 0) {
                throw new Failure("111111", "请填写发票抬头并选择订单");
            }
            JsonObject invoice = new JsonObject();
            invoice.addProperty("invoiceNo", next("I"));
            invoice.addProperty("umNo", s(user(c), "umNo"));
            invoice.addProperty("invoiceTitle", s(head, "name"));
            invoice.addProperty("taxpayerNo", s(head, "taxpayerNo"));
            invoice.addProperty("email", s(head, "email"));
            invoice.addProperty("receiveWay", c.str("receiveWay"));
            BigDecimal total = BigDecimal.ZERO;
            JsonArray orderNos = new JsonArray();
            for (JsonElement settlement : settlements) {
                String orderNo = s(settlement.getAsJsonObject(), "settleNo");
                JsonObject order = find("orders", "orderNo", orderNo);
                if (order == null || !"1".equals(s(order, "payStatus")) || order.get("invoiced").getAsBoolean()) {
                    throw new Failure("111111", "订单" + orderNo + "不可开票");
                }
                total = total.add(new BigDecimal(s(order, "orderAmount")));
                orderNos.add(orderNo);
            }
            for (JsonElement orderNo : orderNos) {
                find("orders", "orderNo", orderNo.getAsString()).addProperty("invoiced", true);
            }
            invoice.add("orderNos", orderNos);
            invoice.addProperty("totalAmount", money(total.toPlainString()));
            invoice.addProperty("orderCount", orderNos.size());
            invoice.addProperty("statusName", "已开票");
            invoice.addProperty("createTime", now());
            invoice.addProperty("pdfUrl", c.server.url() + "files/" + s(invoice, "invoiceNo") + ".pdf");
            files.put("files/" + s(invoice, "invoiceNo") + ".pdf", new Download("application/pdf", pdf(invoice)));
            data.getAsJsonArray("invoices").add(invoice);
            return invoice;
        });
        on("customerInvoiceHistroyList,getInvoiceHistoryList", c -> {
            JsonObject model = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("invoices")) {
                if (s(user(c), "umNo").equals(s(e.getAsJsonObject(), "umNo"))) {
                    list.add(e);
                }
            }
            model.add("list", list);
            return model;
        });
        on("customerInvoiceList,customerInvoiceInfoList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (s(user(c), "umNo").equals(s(o, "umNo")) && "1".equals(s(o, "payStatus")) && !o.get("invoiced").getAsBoolean()) {
                    JsonObject item = view(o);
                    // an invoice row names its car by the model's name (InvoiceListAdapter shows carModelAct)
                    item.addProperty("carModelAct", s(o, "carModelName"));
                    item.addProperty("acutalAmount", s(o, "orderAmount"));
                    item.addProperty("carOutDateTimeAct", s(o, "carOutTime") == null ? "" : s(o, "carOutTime"));
                    item.addProperty("carInDateTimeAct", s(o, "carInTime") == null ? "" : s(o, "carInTime"));
                    item.addProperty("settleNo", s(o, "orderNo"));
                    item.addProperty("allowEInvoice", "1");
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("totalRecords", list.size());
            model.add("list", list);
            return model;
        });

        // invoice titles and mailing addresses, kept per user
        on("addFinanceInvoiceHead", c -> addEntry(c, "invoiceHeads", "name"));
        on("updateFinanceInvoiceHead", c -> updateEntry(c, "invoiceHeads"));
        on("delFinanceInvoiceHead", c -> removeEntry(c, "invoiceHeads"));
        on("queryUserInvoiceHeadPageList", c -> listEntries(c, "invoiceHeads", "list"));
        on("queryInvoiceOrder,queryFinanceInvoiceHead,getInvoiceTitles,getNotesTitleList", c -> listEntries(c, "invoiceHeads", "model"));
        on("addFinanceInvoiceAddress,invoiceAddressAdd", c -> addEntry(c, "addresses", "address"));
        on("updateFinanceInvoiceAddress", c -> updateEntry(c, "addresses"));
        on("delFinanceInvoiceAddress,invoiceAddressDelete", c -> removeEntry(c, "addresses"));
        on("queryFinanceInvoiceAddress,invoiceAddressQueryList", c -> listEntries(c, "addresses", "model"));
        on("queryUserInvoiceAddressPageList", c -> {
            // the address book as its list screen shows it: the phone masked, the whole address in one line
            JsonObject model = listEntries(c, "addresses", "list");
            JsonArray shown = new JsonArray();
            for (JsonElement e : model.getAsJsonArray("list")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String phone = a.has("phone") ? s(a, "phone") : "";
                a.addProperty("safePhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                a.addProperty("detailAddress", s(a, "province") + s(a, "city") + s(a, "zone") + s(a, "address"));
                shown.add(a);
            }
            model.add("list", shown);
            return model;
        });

        // day-rental order details (OrderDetailsMixActivity)
        on("orderInfo", c -> {
            JsonObject order = order(c);
            JsonObject dto = view(order);
            String status = s(order, "orderStatus");
            // a paid booking waits for its pick-up (S02: it may still be changed)
            dto.addProperty("orderStatusDisplay", "S03".equals(status) ? "S02" : status);
            dto.addProperty("displayStatusText", dayStatusText(status));
            dto.addProperty("orderManageType", order.has("orderManageType") ? s(order, "orderManageType") : "0");
            dto.addProperty("businessType", order.has("businessType") ? s(order, "businessType") : "0");
            dto.addProperty("rentDays", order.has("rentDay") ? s(order, "rentDay") : "1");
            if ("5".equals(s(order, "businessType"))) {
                // an hourly order lasts part of a day: its booked hours in days
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                long span = format.parse(s(order, "carInDateTimeOrder")).getTime() - format.parse(s(order, "carOutDateTimeOrder")).getTime();
                dto.addProperty("rentDays", BigDecimal.valueOf(span).divide(BigDecimal.valueOf(86400000L), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            }
            dto.addProperty("carOutCityId", s(order, "cityId"));
            dto.addProperty("carOutCityName", s(order, "cityName"));
            dto.addProperty("carInLatitude", dto.has("latitude") ? dto.get("latitude").getAsString() : "");
            dto.addProperty("carInLongitude", dto.has("longitude") ? dto.get("longitude").getAsString() : "");
            dto.addProperty("carOutLatitude", s(dto, "carInLatitude"));
            dto.addProperty("carOutLongitude", s(dto, "carInLongitude"));
            dto.addProperty("createdDateTime", s(order, "createTime"));
            dto.addProperty("carOutDateTime", s(order, "carOutTime") == null ? "" : s(order, "carOutTime"));
            dto.addProperty("carInDateTime", s(order, "carInTime") == null ? "" : s(order, "carInTime"));
            dto.addProperty("carOutPointTitle", s(order, "carOutPointName"));
            dto.addProperty("carInPointTitle", s(order, "carInPointName") == null ? s(order, "carOutPointName") : s(order, "carInPointName"));
            dto.addProperty("carInPointId", s(order, "carInPointNo") == null ? s(order, "carOutPointNo") : s(order, "carInPointNo"));
            dto.addProperty("carOutPointId", s(order, "carOutPointNo"));
            dto.addProperty("styleName", s(order, "carModelName"));
            dto.addProperty("carId", s(order, "carNo"));
            dto.addProperty("carModel", s(order, "carModelNo"));
            dto.addProperty("orderUmName", s(user(c), "name"));
            dto.addProperty("rentStaffMobile", s(user(c), "phone"));
            // once returned, the order owes its bill less what was paid: one debt, which the debt payment settles
            String owed = money(owed(order).toPlainString());
            boolean returned = "S05".equals(status);
            // an extension still owed is due until it is paid
            dto.addProperty("needPayTotal", returned ? owed : order.has("reletDue") ? s(order, "reletDue")
                    : "1".equals(s(order, "payStatus")) ? "0.00" : s(order, "orderAmount"));
            dto.addProperty("debtAmountTotal", returned ? owed : "0.00");
            JsonArray debts = new JsonArray();
            if (returned && new BigDecimal(owed).signum() > 0) {
                JsonObject debt = new JsonObject();
                debt.addProperty("debtAmount", Double.parseDouble(owed));
                debt.addProperty("debtNo", "D" + s(order, "orderNo"));
                debt.addProperty("bizNo", s(order, "orderNo"));
                debts.add(debt);
            }
            dto.add("debtDetails", debts);
            dto.addProperty("surPayTime", payTimeLeft(order));
            JsonObject amount = new JsonObject();
            boolean paid = "1".equals(s(order, "payStatus"));
            amount.addProperty("prepay", s(order, "orderAmount"));
            amount.addProperty("paidAmount", paid ? s(order, "orderAmount") : "0.00");
            amount.addProperty("dayAvgPrice", money(new BigDecimal(s(order, "orderAmount"))
                    .divide(new BigDecimal(s(dto, "rentDays")), 2, java.math.RoundingMode.HALF_UP).toPlainString()));
            amount.addProperty("preAuthAmount", "0.00");
            amount.addProperty("preAuthPaidAmount", "0.00");
            dto.add("amount", amount);
            // the bill's rows: the rent, then each extra cost charged after the return, one row a fee code
            dto.add("orderDTOList", costRows(order));
            dto.addProperty("totalPrice", money(billTotal(order).toPlainString()));
            JsonObject model = new JsonObject();
            model.add("orderDTO", dto);
            model.addProperty("supportGivenRule", false);
            return model;
        });
        on("getAppOrderFeeDetailByCode", c -> {
            JsonObject order = order(c);
            String code = c.need("feeCode");
            JsonArray fees = new JsonArray();
            for (JsonElement e : order.has("extraCosts") ? order.getAsJsonArray("extraCosts") : new JsonArray()) {
                if (code.equals(s(e.getAsJsonObject(), "feeCode"))) {
                    JsonObject fee = copy(e.getAsJsonObject(), "feeName", "amount", "dateCreate", "imgUrls");
                    fee.addProperty("dateCreateStr", s(fee, "dateCreate"));
                    fees.add(fee);
                }
            }
            JsonObject model = new JsonObject();
            model.add("feeList", fees);
            return model;
        });
        // the rental form of a day rental: renter, car, times and places, the bill
        on("queryRentBill", c -> {
            JsonObject order = order(c);
            JsonObject user = user(c);
            JsonObject customer = new JsonObject();
            customer.addProperty("rentUmName", s(user, "name"));
            customer.addProperty("rentUmMobile", s(user, "phone"));
            customer.addProperty("rentUmIDNo", s(user, "idNo"));
            JsonObject info = copy(order, "orderStatus", "carOutDateTimeOrder", "carInDateTimeOrder");
            info.addProperty("carId", s(order, "carPlateNo"));
            info.addProperty("carModelAcronym", s(order, "carModelName"));
            info.addProperty("carFeatureName", "");
            info.addProperty("carOutAddress", s(order, "carOutPointName"));
            info.addProperty("carInAddress", s(order, "carInPointName") == null ? s(order, "carOutPointName") : s(order, "carInPointName"));
            info.addProperty("carOutDateTimeAct", s(order, "carOutTime") == null ? "" : s(order, "carOutTime"));
            info.addProperty("carOutAddressAct", s(order, "carOutTime") == null ? "" : s(order, "carOutPointName"));
            info.addProperty("carInDateTimeAct", s(order, "carInTime") == null ? "" : s(order, "carInTime"));
            info.addProperty("carInAddressAct", s(order, "carInTime") == null ? "" : s(info, "carInAddress"));
            info.addProperty("rentDayOrder", s(order, "rentDay"));
            info.addProperty("rentDayAct", s(order, "rentDay"));
            JsonObject fee = new JsonObject();
            fee.add("feeList", costRows(order));
            fee.addProperty("feeActualTotalAmount", money(billTotal(order).toPlainString()));
            JsonObject scale = new JsonObject();
            scale.addProperty("feeName", "车辆租金");
            scale.addProperty("feeSinglePrice", money(new BigDecimal(s(order, "orderAmount"))
                    .divide(new BigDecimal(s(order, "rentDay") == null ? "1" : s(order, "rentDay")), 2, java.math.RoundingMode.HALF_UP).toPlainString()));
            scale.addProperty("feeUnit", "元/天");
            JsonArray scales = new JsonArray();
            scales.add(scale);
            JsonObject model = new JsonObject();
            model.add("customer", customer);
            model.add("orderBaseInfo", info);
            model.add("orderFee", fee);
            model.add("orderFeeScale", scales);
            model.add("depositList", new JsonArray());
            return model;
        });
        // the checks made at pick-up (asked as type 02, uploaded as 1 or 02) and return (03, uploaded as 2 or 03), as uploadCheckCarInfo/validateCar stored them
        on("appCheckCarInfoQuery,queryCarCheckInfo", c -> {
            String type = "02".equals(c.need("type")) ? "1" : "03".equals(c.need("type")) ? "2" : c.need("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : order(c).has("checks") ? order(c).getAsJsonArray("checks") : new JsonArray()) {
                JsonObject check = e.getAsJsonObject();
                if (type.equals(s(check, "type")) || c.need("type").equals(s(check, "type"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", c.need("type"));
                    item.add("carItemStatus", check.get("carItemStatus"));
                    item.add("fixItemStatus", check.get("fixItemStatus"));
                    item.add("mileage", check.get("mileage"));
                    item.add("gas", check.get("gas"));
                    item.add("carColor", check.get("carColor"));
                    JsonArray images = new JsonArray();
                    for (JsonElement p : check.has("pictureList") ? check.getAsJsonArray("pictureList") : new JsonArray()) {
                        JsonObject image = new JsonObject();
                        image.addProperty("imageUrl", p.getAsString());
                        image.addProperty("remark", s(check, "remark"));
                        images.add(image);
                    }
                    item.add("carImageList", images);
                    list.add(item);
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("checkCarType", "1");
            model.add("appCheckCarList", list);
            return model;
        });
        // what is left to pay on a day rental (AsynPayRihtNowActivity)
        on("getOrderOnlinePay", c -> {
            JsonObject order = order(c);
            boolean paid = "1".equals(s(order, "payStatus"));
            JsonObject info = copy(order, "orderNo", "orderStatus", "orderAmount", "businessType", "orderManageType");
            info.addProperty("actualAmount", order.has("reletDue") ? s(order, "reletDue") : paid ? "0.00" : s(order, "orderAmount"));
            info.addProperty("prepayAmount", s(order, "orderAmount"));
            info.addProperty("paidAmount", paid ? s(order, "orderAmount") : "0.00");
            info.addProperty("orderStatusText", dayStatusText(s(order, "orderStatus")));
            info.addProperty("carOutDeptName", s(order, "carOutPointName"));
            info.addProperty("carOutCityName", s(order, "cityName"));
            info.addProperty("createdDateTime", s(order, "createTime"));
            info.addProperty("orderUmName", s(user(c), "name"));
            info.addProperty("orderUmMobile", s(user(c), "phone"));
            info.addProperty("serverCurTime", now());
            JsonObject model = new JsonObject();
            model.add("orderInfo", info);
            model.addProperty("rentDecreaseAmount", "0");
            model.addProperty("surPayTime", payTimeLeft(order));
            return model;
        });
        // extending (relet) a running day rental: CalendarRelet -> OrderConfirmedRelet -> AsynPayRihtNowRelet
        on("checkReletSta", c -> {
            if (!inUse(order(c))) {
                throw new Failure("111111", "订单当前状态不可续租");
            }
            return new JsonObject();
        });
        on("queryAppointSchedule,queryAppointScheduleAll", c -> {
            // the pick-up times of the asked day: each hour of the stores' opening hours that is still ahead
            String date = c.need("appointDate");
            String[] hours = s(data.getAsJsonObject("settings"), "storeHours").split("-");
            JsonArray times = new JsonArray();
            for (int h = Integer.parseInt(hours[0].substring(0, 2)); h <= Integer.parseInt(hours[1].substring(0, 2)); h++) {
                String time = String.format("%02d:00", h);
                if ((date + " " + time).compareTo(now()) > 0) {
                    times.add(time);
                }
            }
            JsonObject model = new JsonObject();
            model.add("appointScheduleList", times);
            model.addProperty("endDate", plusDays(now(), 90).substring(0, 10));
            model.addProperty("maxRent", "90");
            model.addProperty("ahead", "120");
            return model;
        });
        on("getRentDays", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("days", String.valueOf(rentDays(c.need("startDate"), c.need("endDate"))));
            return model;
        });
        on("getConfirmPageParam", c -> {
            JsonObject model = new JsonObject();
            JsonArray tips = new JsonArray();
            tips.add(s(data.getAsJsonObject("texts"), "drunkDrivingTip"));
            model.add("drunkDrivingTips", tips);
            return model;
        });
        on("queryCityStatus", c -> {
            // a city's setting (default_business "0": the day tab opens first); unset ones are "1"
            String key = c.need("confKey");
            JsonObject settings = data.getAsJsonObject("settings");
            JsonObject model = new JsonObject();
            model.addProperty("confKey", key);
            model.addProperty("confValue", settings.has(key) ? settings.get(key).getAsString() : "1");
            return model;
        });
        on("getCustomedNowUseLeaseAmountInfo,getThridCarNowUseLeaseAmountInfo", c -> {
            // a model's time-share prices: by the minute and km, or a 3-hour package at 80% of 180 minutes
            // (a partner's car, purpose "5", is asked for by the second name, at its model's prices)
            JsonObject carModel = find("carModels", "carModelNo", c.need("carModelNo"));
            if (carModel == null) {
                throw new Failure("111111", "车型不存在");
            }
            JsonObject rule = copy(carModel, "priceOfMinute", "priceOfKm");
            rule.addProperty("baseFee", "0");
            rule.addProperty("ruleNo", "SR-" + s(carModel, "carModelNo"));
            rule.addProperty("ruleVersion", "1");
            JsonObject hourPackage = new JsonObject();
            hourPackage.addProperty("hourPackageNo", "HP-" + s(carModel, "carModelNo") + "-3");
            hourPackage.addProperty("hourPackageName", "3小时套餐");
            hourPackage.addProperty("carModel", s(carModel, "carModelNo"));
            hourPackage.addProperty("containHour", "3");
            hourPackage.addProperty("containKm", "50");
            hourPackage.addProperty("amount", new BigDecimal(s(carModel, "priceOfMinute")).multiply(new BigDecimal("144")).setScale(2).toPlainString());
            hourPackage.addProperty("isEnable", "1");
            hourPackage.addProperty("version", "1");
            JsonArray hourPackages = new JsonArray();
            hourPackages.add(hourPackage);
            rule.add("hourPackageList", hourPackages);
            // the day package: the model's day price for the asked days (a custom day count), else one day from now
            int days = Math.max(1, c.str("rentDay") == null ? 1 : Integer.parseInt(c.str("rentDay")));
            JsonObject dayPackage = new JsonObject();
            dayPackage.addProperty("rentProductID", "P00");
            dayPackage.addProperty("rentProduct", "日租");
            dayPackage.addProperty("avgPrice", s(carModel, "dayPrice"));
            dayPackage.addProperty("rentDay", days);
            dayPackage.addProperty("startDateTime", now());
            dayPackage.addProperty("endDateTime", plusDays(now(), days));
            JsonArray packages = new JsonArray();
            packages.add(dayPackage);
            JsonObject dayRule = new JsonObject();
            dayRule.add("packageList", packages);
            JsonObject model = new JsonObject();
            model.add("sharePriceRule", rule);
            model.add("shortPackageRule", dayRule);
            return model;
        });
        on("orderModifyRentTrial", c -> {
            JsonObject order = order(c);
            String price = reletPrice(order, c.need("carInDateTimeOrder"));
            JsonObject model = new JsonObject();
            model.addProperty("totalPrice", price);
            model.addProperty("totalPriceReal", price);
            model.addProperty("calcNeedPay", price);
            model.addProperty("totalReduce", "0");
            model.addProperty("payedAct", "1".equals(s(order, "payStatus")) ? s(order, "orderAmount") : "0.00");
            model.add("optionalFeeList", new JsonArray());
            model.add("optionalAllFeeList", new JsonArray());
            model.add("reduceFeeList", new JsonArray());
            return model;
        });
        on("orderModify", c -> {
            JsonObject order = order(c);
            String price = reletPrice(order, c.need("carInDateTimeOrder"));
            // the extension is paid apart: accountPay / apppay of the order take this first; the return moves once it is paid
            order.addProperty("reletDue", price);
            order.addProperty("reletReturn", c.need("carInDateTimeOrder"));
            order.addProperty("reletDays", rentDays(s(order, "carOutDateTimeOrder"), c.need("carInDateTimeOrder")));
            JsonObject model = new JsonObject();
            model.addProperty("paySign", "1");
            return model;
        });
        // nothing to report for a stand-in order: no settle exception, traffic activity, change or enterprise benefit
        on("querySettleExceptionInfo,queryTrafficExcAct,findUmEnterpriseBenefits", c -> new JsonObject());
        // a booked day rental may be changed (time, car) until pick-up, a few times
        on("checkOrderUpdate", c -> {
            JsonObject order = order(c);
            int left = data.getAsJsonObject("settings").get("changeLimit").getAsInt()
                    - (order.has("changes") ? order.get("changes").getAsInt() : 0);
            JsonObject model = new JsonObject();
            model.addProperty("canUpdate", !"fs".equals(s(order, "orderType")) && pending(order) && left > 0 ? "1" : "0");
            model.addProperty("canUpdateNum", String.valueOf(Math.max(left, 0)));
            // the booking's coupon, which the change keeps until the user drops it
            model.addProperty("newCouponId", s(order, "couponId"));
            model.addProperty("orderRelationType", "01");
            model.addProperty("productDesc", "日租");
            model.add("optionalCodeList", new JsonArray());
            return model;
        });
        on("orderModifyCalc", c -> change(c, false));
        on("order.orderModify", c -> change(c, true));

        // comment
        on("orderComment,saveOrderEvaluation", c -> {
            JsonObject order = order(c);
            if (order.has("comment") && !order.get("comment").isJsonNull()) {
                throw new Failure("111111", "订单已评价");
            }
            if (c.str("star") == null && c.str("score") == null) {
                throw new Failure("111111", "请选择评分");
            }
            JsonObject comment = copy(c.req, "score", "star", "appScore", "evaluationContent", "remarks");
            comment.add("detailList", c.req.has("labelDetailList") ? c.req.get("labelDetailList") : new JsonArray());
            order.add("comment", comment);
            return new JsonObject();
        });
        on("queryOrderEvaluationConfigs", c -> {
            JsonObject model = new JsonObject();
            model.add("starLabelList", data.get("evaluationStars"));
            return model;
        });
        // a rated order earns a share that brings the user a coupon
        on("shareOrderToAcquireCoupon", c -> {
            JsonObject order = order(c);
            if (!order.has("comment") || order.get("comment").isJsonNull()) {
                throw new Failure("111111", "订单未评价");
            }
            JsonObject model = new JsonObject();
            model.addProperty("shareTitle", "分享行程领红包");
            model.addProperty("weChatSharingCopywriting", "我刚用车" + s(order, "orderMileage") + "公里，分享给你一个红包");
            model.addProperty("sMSSharingCopywriting", "送你一个租车红包：" + c.server.url() + "app/share/trip.html?orderNo=" + s(order, "orderNo"));
            model.addProperty("url", c.server.url() + "app/share/trip.html?orderNo=" + s(order, "orderNo"));
            model.addProperty("invitationCode", "YQ" + s(user(c), "umNo").substring(1));
            order.addProperty("shareOffered", true);
            return model;
        });
        // medals the user has earned (by rated orders) and not been shown yet
        on("queryCurrentAchieveByUmNo", c -> {
            JsonObject user = user(c);
            int comments = 0;
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (s(user, "umNo").equals(s(o, "umNo")) && o.has("comment") && !o.get("comment").isJsonNull()) {
                    comments++;
                }
            }
            if (!user.has("achieved")) {
                user.add("achieved", new JsonArray());
            }
            JsonArray shown = user.getAsJsonArray("achieved");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("achievements")) {
                JsonObject a = e.getAsJsonObject();
                if (comments >= a.get("comments").getAsInt() && !shown.contains(a.get("achieveId"))) {
                    JsonObject medal = copy(a, "achieveId", "achieveName", "integral");
                    medal.addProperty("icoUrl", c.server.url() + s(a, "icoUrl"));
                    medal.addProperty("dateCreatedStr", now());
                    list.add(medal);
                    shown.add(a.get("achieveId"));
                }
            }
            JsonObject model = new JsonObject();
            model.add("resultList", list);
            return model;
        });
        // the user's points history (integral), newest first
        on("findIntegralOrderList", c -> {
            JsonObject model = new JsonObject();
            model.add("integralOrderList", page(c, user(c).getAsJsonArray("integralOrders")));
            return model;
        });
        on("orderCommentView", c -> {
            JsonElement comment = order(c).get("comment");
            return comment == null || comment.isJsonNull() ? new JsonObject() : comment;
        });

        // live shows
        on("live.login", c -> {
            JsonObject user = user(c);
            if (s(user, "nickName") == null || s(user, "nickName").isEmpty()) {
                throw new Failure("1003", "请设置直播昵称");
            }
            JsonObject model = copy(user, "nickName");
            model.addProperty("userId", s(user, "umNo"));
            model.addProperty("avatar", "");
            return model;
        });
        // a text (the live nickname) is evil (EvilFlag 1) when it holds a banned word
        on("checkContentIsIllegal", c -> {
            String content = c.need("content");
            boolean evil = false;
            for (JsonElement word : data.getAsJsonObject("settings").getAsJsonArray("bannedWords")) {
                evil |= content.contains(word.getAsString());
            }
            JsonObject model = new JsonObject();
            model.addProperty("EvilFlag", evil ? "1" : "0");
            return model;
        });
        on("live.uploadUserInfo", c -> {
            user(c).addProperty("nickName", c.need("nickName"));
            return new JsonObject();
        });
        // the rooms that are live
        on("live.getRoomList", c -> {
            JsonArray rooms = new JsonArray();
            for (JsonElement room : live(c, "rooms")) {
                if (room.getAsJsonObject().get("living").getAsBoolean()) {
                    rooms.add(room);
                }
            }
            JsonObject model = new JsonObject();
            model.add("rooms", rooms);
            return model;
        });
        on("live.queryLivingRoomInfo,live.liveQueryLivingRoomInfo", c -> {
            JsonObject model = new JsonObject();
            int living = 0;
            for (JsonElement room : live(c, "rooms")) {
                if (room.getAsJsonObject().get("living").getAsBoolean()) {
                    if (living++ == 0) {
                        model.add("roomName", room.getAsJsonObject().get("roomName"));
                        model.add("coverPic", room.getAsJsonObject().get("coverPic"));
                    }
                }
            }
            model.addProperty("living", living > 0);
            model.addProperty("liveCount", String.valueOf(living));
            return model;
        });
        on("live.queryLivePlaybackList", c -> {
            JsonObject model = new JsonObject();
            model.add("list", live(c, "playbacks"));
            return model;
        });
        on("live.clickLivePlayback", c -> {
            for (JsonElement e : data.getAsJsonObject("live").getAsJsonArray("playbacks")) {
                JsonObject playback = e.getAsJsonObject();
                if (c.need("id").equals(s(playback, "id"))) {
                    playback.addProperty("clicks", playback.get("clicks").getAsInt() + 1);
                    return new JsonObject();
                }
            }
            throw new Failure("111111", "回放不存在");
        });
        on("live.queryLiveChannelAdList", c -> {
            JsonObject model = new JsonObject();
            model.add("list", live(c, "ads"));
            return model;
        });
        on("live.queryShareLiveRoomByRoomNo", c -> {
            for (JsonElement room : live(c, "rooms")) {
                if (c.need("roomNo", "roomID", "roomId").equals(s(room.getAsJsonObject(), "roomID"))) {
                    JsonObject model = copy(room.getAsJsonObject(), "coverPic", "roomDesc");
                    model.addProperty("url", c.server.url() + "live/share.html?roomNo=" + s(room.getAsJsonObject(), "roomID"));
                    return model;
                }
            }
            throw new Failure("111111", "直播间不存在");
        });
        on("live.customerLiveSubscribeOrCancel", c -> {
            user(c).addProperty("liveSubscribeStatus", c.need("subscribeStatus"));
            JsonObject model = new JsonObject();
            model.addProperty("subscribeStatus", c.need("subscribeStatus"));
            return model;
        });
        on("live.umSubscribeState,querySubscribedState", c -> {
            JsonObject model = new JsonObject();
            model.addProperty("subscribeStatus", s(user(c), "liveSubscribeStatus") == null ? "0" : s(user(c), "liveSubscribeStatus"));
            return model;
        });

        // app update and files
        on("findLatestAppInfo", c -> {
            JsonObject version = data.getAsJsonObject("version");
            String path = "files/" + s(version, "fileName");
            files.computeIfAbsent(path, p -> new Download("application/vnd.android.package-archive", apk()));
            JsonObject model = copy(version, "force", "desc", "automaticUpdate");
            model.addProperty("latest", String.valueOf(compareVersions(c.need("versionNo"), s(version, "versionNo")) >= 0));
            model.addProperty("url", c.server.url() + path);
            return model;
        });
        on("upLoad", c -> c.raw);
        on("viewImage", c -> {
            String path = "files/" + c.need("readKey");
            if (!files.containsKey(path)) {
                throw new Failure("111111", "图片不存在");
            }
            JsonObject model = new JsonObject();
            model.addProperty("imageUrl", c.server.url() + path);
            return model;
        });
        registerMore();
        registerPay();
        registerRest();
    }

    // ---- uploads -----------------------------------------------------------------------------

    /** Stores multipart files; the answer is {upLoadRets: {name: {internetUrl, readKey}}}. */
    JsonElement upload(Map<String, Multipart.Part> parts, String baseUrl) {
        JsonObject rets = new JsonObject();
        for (Map.Entry<String, Multipart.Part> part : parts.entrySet()) {
            String key = next("F");
            String path = "files/" + key;
            files.put(path, new Download(part.getValue().contentType, part.getValue().bytes));
            JsonObject ret = new JsonObject();
            ret.addProperty("internetUrl", baseUrl + path);
            ret.addProperty("readKey", key);
            ret.addProperty("fileId", key);
            ret.addProperty("fileName", part.getValue().fileName);
            rets.add(part.getKey(), ret);
        }
        JsonObject model = new JsonObject();
        model.add("upLoadRets", rets);
        return model;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JsonObject login(Call call, JsonObject user) {
        call.session.user = user;
        JsonObject model = copy(user, "name", "sex", "idType", "idNo", "identityStatus", "phone");
        model.addProperty("loginTicket", s(user, "umNo"));
        model.addProperty("token", s(user, "umNo"));
        model.addProperty("newDeviceCheck", "0");
        return model;
    }

    /** The time-share deposit the user still has to pay. */
    private BigDecimal depositDue(JsonObject user) {
        return new BigDecimal(s(data.getAsJsonObject("settings"), "deposit"))
                .subtract(new BigDecimal(s(user, "depositBalance"))).max(BigDecimal.ZERO);
    }

    private JsonObject user(Call call) throws Failure {
        if (call.session.user != null) {
            return call.session.user;
        }
        String umNo = call.str("umNo", "umno", "memberNo", "memberId", "loginTicket");
        JsonObject user = umNo == null ? null : find("users", "umNo", umNo);
        if (user == null) {
            throw new Failure("user.invalid", "请先登录");
        }
        return user;
    }

    /** The identity check before a phone change passed: the new number (not taken yet) may be bound with its SMS code. */
    private JsonObject phoneCheckPassed(JsonObject user, String newPhone) throws Failure {
        if (find("users", "phone", newPhone) != null) {
            throw new Failure("111111", "该手机号已注册");
        }
        String token = Integer.toHexString(random.nextInt());
        phoneChecks.put(s(user, "umNo"), newPhone + "/" + token);
        JsonObject model = new JsonObject();
        model.addProperty("isBool", 0);
        model.addProperty("_token", token);
        return model;
    }

    private void checkSms(String phone, String code) throws Failure {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Failure("111111", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private void checkPassword(JsonObject user, String encrypted) throws Failure {
        if (!s(user, "password").equals(password(encrypted))) {
            throw new Failure("111111", "用户名或密码错误");
        }
    }

    /** The plain password in SecurityUtils.getEncryptedText's "LLkeyLLpassword" text. */
    private static String password(String encrypted) throws Failure {
        String text;
        try {
            text = Crypto.rsaDecrypt(encrypted, 2048);
        } catch (Exception e) {
            throw new Failure("decrypt.error", "密码无法解密");
        }
        if (text.matches("\\d{2}.*")) {
            int keyLength = Integer.parseInt(text.substring(0, 2));
            int at = 2 + keyLength;
            if (text.length() >= at + 2 && text.substring(at, at + 2).matches("\\d{2}")
                    && text.length() == at + 2 + Integer.parseInt(text.substring(at, at + 2))) {
                return text.substring(at + 2);
            }
        }
        return text;
    }

    /** Compares dotted version names number by number: 5.18.0 < 5.19.0 < 5.19.1. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.parseInt(i < x.length ? x[i].replaceAll("\\D", "") : "0")
                    - Integer.parseInt(i < y.length ? y[i].replaceAll("\\D", "") : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** A refused certification: the audit result and the count of failures are kept. */
    private static Failure refused(JsonObject user, String auditResult, String message) {
        user.addProperty("auditResult", auditResult);
        user.addProperty("certifyFailures", user.has("certifyFailures") ? user.get("certifyFailures").getAsInt() + 1 : 1);
        return new Failure("111111", message);
    }

    private static int restCertifyCount(JsonObject user) {
        return Math.max(0, 3 - (user.has("faceFailures") ? user.get("faceFailures").getAsInt() : 0));
    }

    /** The signed ticket the OCR and face SDKs log in with. */
    private JsonObject vendorTicket(JsonObject user) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("agreementNo", next("AG"));
        ticket.addProperty("openApiAppId", s(data.getAsJsonObject("settings"), "openApiAppId"));
        ticket.addProperty("openApiAppVersion", "1.0.0");
        ticket.addProperty("openApiNonce", Long.toHexString(random.nextLong()));
        ticket.addProperty("openApiUserId", s(user, "umNo"));
        ticket.addProperty("openApiSign", Crypto.md5((s(ticket, "agreementNo") + s(ticket, "openApiNonce")).getBytes(StandardCharsets.UTF_8)));
        return ticket;
    }

    /** "N" valid (or nothing on file), "Y1" ends within 30 days, "Y2" ended. */
    private static String expiring(JsonObject card, String field) {
        String date = card == null ? null : s(card, field);
        if (date == null || date.replaceAll("\\D", "").length() != 8) {
            return "N";
        }
        String soon = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 30L * 86400000L));
        return expired(date) ? "Y2" : date.replaceAll("\\D", "").compareTo(soon) < 0 ? "Y1" : "N";
    }

    /** A date "yyyy-MM-dd" (or "yyyy.MM.dd", "yyyyMMdd") before today. */
    private static boolean expired(String date) {
        if (date == null) {
            return false;
        }
        String digits = date.replaceAll("\\D", "");
        return digits.length() == 8 && digits.compareTo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) < 0;
    }

    private JsonObject balance(JsonObject user) {
        JsonObject model = copy(user, "topUpBalance", "presentBalance", "rewardBalance", "depositBalance");
        BigDecimal available = new BigDecimal(s(user, "topUpBalance")).add(new BigDecimal(s(user, "presentBalance")));
        model.addProperty("availableBalance", money(available.toPlainString()));
        model.addProperty("balanceAmount", money(available.toPlainString()));
        model.addProperty("balance", available.doubleValue());
        model.addProperty("actTopUpBalance", "0.00");
        model.addProperty("vehicleLicenseDeposit", s(user, "vehicleLicenseDeposit") == null ? "0.00" : s(user, "vehicleLicenseDeposit"));
        // 1 = password-free payment granted (a bound card or a signed Alipay agreement), 2 = may sign
        JsonObject agreement = agreement(user);
        model.addProperty("nopayFlag", user.has("bankCard") || agreement != null && "1".equals(s(agreement, "payStatus")) ? "1" : "2");
        model.addProperty("illegalDebtAmount", "0.00");
        model.addProperty("illegalHoldAmount", "0.00");
        model.add("illegalNoList", new JsonArray());
        return model;
    }

    /** A day rental's bill rows: the rent, then each fee code of its extraCosts (charged after the return) with their sum. */
    private JsonArray costRows(JsonObject order) {
        JsonArray costs = new JsonArray();
        JsonObject rent = new JsonObject();
        rent.addProperty("code", "O1001");
        rent.addProperty("fullName", "租车费用");
        rent.addProperty("priceCalcFomula", s(order, "orderAmount"));
        rent.addProperty("totalPrice", s(order, "orderAmount"));
        rent.addProperty("feeType", "0");
        costs.add(rent);
        for (JsonElement e : order.has("extraCosts") ? order.getAsJsonArray("extraCosts") : new JsonArray()) {
            JsonObject fee = e.getAsJsonObject();
            JsonObject row = null;
            for (JsonElement r : costs) {
                if (s(r.getAsJsonObject(), "code").equals(s(fee, "feeCode"))) {
                    row = r.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("code", s(fee, "feeCode"));
                row.addProperty("fullName", s(fee, "feeName"));
                row.addProperty("totalPrice", "0.00");
                row.addProperty("feeType", "0");
                row.addProperty("isShowFeeList", "1");
                costs.add(row);
            }
            add(row, "totalPrice", s(fee, "amount"));
            row.addProperty("priceCalcFomula", s(row, "totalPrice"));
        }
        return costs;
    }

    /** What the order has paid: its amount once paid, and the debt paid after its return. */
    private static BigDecimal paidAmount(JsonObject order) {
        BigDecimal paid = "1".equals(s(order, "payStatus")) ? new BigDecimal(s(order, "orderAmount")) : BigDecimal.ZERO;
        return order.has("debtPaid") ? paid.add(new BigDecimal(s(order, "debtPaid"))) : paid;
    }

    /** The sum of the order's bill rows. */
    private BigDecimal billTotal(JsonObject order) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement row : costRows(order)) {
            total = total.add(new BigDecimal(s(row.getAsJsonObject(), "totalPrice")));
        }
        return total;
    }

    /** What the order still owes: its bill rows less what it has paid. */
    private BigDecimal owed(JsonObject order) {
        return billTotal(order).subtract(paidAmount(order)).max(BigDecimal.ZERO);
    }

    /** Whole litres in a tank of that size charged to that percentage. */
    private static int litres(JsonElement tank, String power) {
        return tank.getAsInt() * Integer.parseInt(power) / 100;
    }

    /** A fee settled with the order: one entry of its extraCosts, the unit price times the units. */
    private static void extraCost(JsonObject order, String code, String name, String price, int units) {
        if (!order.has("extraCosts")) {
            order.add("extraCosts", new JsonArray());
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("feeCode", code);
        fee.addProperty("feeName", name);
        fee.addProperty("amount", money(new BigDecimal(price).multiply(BigDecimal.valueOf(units)).toPlainString()));
        fee.addProperty("dateCreate", now());
        fee.add("imgUrls", new JsonArray());
        order.getAsJsonArray("extraCosts").add(fee);
    }

    private JsonObject payVo(Call call, String orderNo, String amount) {
        JsonObject vo = new JsonObject();
        vo.addProperty("orderNo", orderNo);
        vo.addProperty("txAmount", amount);
        vo.addProperty("appid", "wx-stand-in");
        vo.addProperty("partnerid", "stand-in");
        vo.addProperty("prepayid", "prepay-" + orderNo);
        vo.addProperty("noncestr", Long.toHexString(random.nextLong()));
        vo.addProperty("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        vo.addProperty("packageName", "Sign=WXPay");
        vo.addProperty("sign", Crypto.md5((orderNo + amount).getBytes(StandardCharsets.UTF_8)));
        vo.addProperty("payBody", "orderNo=" + orderNo + "&amount=" + amount);
        vo.addProperty("appPayBody", s(vo, "payBody"));
        vo.addProperty("payOrderNo", orderNo);
        vo.addProperty("jnlNo", orderNo);
        vo.addProperty("payPathNo", call.str("payPathNo"));
        vo.addProperty("mwebUrl", call.server.url() + "pay/cashier.html?orderNo=" + orderNo);
        return vo;
    }

    private void payOrder(JsonObject order) {
        if (order.has("reletDue")) {
            // an extension of a paid rental: its price joins the order's amount, and an asked return takes effect
            add(order, "orderAmount", s(order, "reletDue"));
            order.remove("reletDue");
            if (order.has("reletReturn")) {
                order.add("carInDateTimeOrder", order.remove("reletReturn"));
                order.add("rentDay", order.remove("reletDays"));
            }
            return;
        }
        if ("1".equals(s(order, "payStatus")) && "S05".equals(s(order, "orderStatus"))) {
            // a returned day rental pays what it still owes (its debt, the fees charged at the return)
            String before = order.has("debtPaid") ? s(order, "debtPaid") : "0";
            order.addProperty("debtPaid", money(owed(order).add(new BigDecimal(before)).toPlainString()));
            return;
        }
        order.addProperty("payStatus", "1");
        if ("fs".equals(s(order, "orderType"))) {
            status(order, 5, null);
        } else if ("S01".equals(s(order, "orderStatus"))) {
            status(order, 0, "S03");
        }
    }

    private JsonObject newOrder(Call call, String type, JsonObject car) throws Failure {
        JsonObject user = user(call);
        if (!"1".equals(s(user, "identityStatus"))) {
            throw new Failure("111111", "请先完成身份认证");
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (s(user, "umNo").equals(s(e.getAsJsonObject(), "umNo")) && active(e.getAsJsonObject())) {
                throw new Failure("111111", "您有进行中的订单");
            }
        }
        JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", next("O"));
        order.addProperty("umNo", s(user, "umNo"));
        order.addProperty("orderType", type);
        order.addProperty("carNo", s(car, "carNo"));
        order.addProperty("carPlateNo", s(car, "carPlateNo"));
        order.addProperty("carModelNo", s(car, "carModelNo"));
        order.addProperty("carModelName", s(model(car), "carModelName"));
        order.addProperty("carOutPointNo", s(park, "parkNo"));
        order.addProperty("carOutPointName", s(park, "parkName"));
        order.addProperty("cityId", s(park, "cityId"));
        order.addProperty("cityName", s(find("cities", "cityId", s(park, "cityId")), "cityName"));
        order.addProperty("createTime", now());
        order.addProperty("orderMileage", "0");
        order.addProperty("orderAmount", "0.00");
        order.addProperty("payStatus", "0");
        order.addProperty("invoiced", false);
        order.add("comment", null);
        car.addProperty("status", "rented");
        data.getAsJsonArray("orders").add(order);
        return order;
    }

    /** Time-share fee: the minutes since pick-up at the model's price, at least one minute. */
    private String fee(JsonObject order) {
        JsonObject model = model(find("cars", "carNo", s(order, "carNo")));
        if (!"fs".equals(s(order, "orderType"))) {
            return s(order, "orderAmount");
        }
        long minutes = 1;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            minutes = Math.max(1, (System.currentTimeMillis() - format.parse(s(order, "carOutTime")).getTime()) / 60000);
        } catch (Exception ignored) {
            // no pick-up time: one minute
        }
        return money(new BigDecimal(s(model, "priceOfMinute")).multiply(BigDecimal.valueOf(minutes)).toPlainString());
    }

    private JsonObject order(Call call) throws Failure {
        JsonObject order = find("orders", "orderNo", call.need("orderNo", "assoNo", "orderId"));
        if (order == null || !s(order, "umNo").equals(s(user(call), "umNo"))) {
            throw new Failure("111111", "订单不存在");
        }
        return order;
    }

    /** The name of a rating label (evaluationStars), or the id when no star lists it. */
    private JsonElement labelName(String labelId) {
        for (JsonElement star : data.getAsJsonArray("evaluationStars")) {
            for (JsonElement label : star.getAsJsonObject().getAsJsonArray("starList")) {
                if (labelId.equals(s(label.getAsJsonObject(), "labelId"))) {
                    return label.getAsJsonObject().get("labelName");
                }
            }
        }
        return new com.google.gson.JsonPrimitive(labelId);
    }

    /** The time left to pay, in ms as the pay screen counts it down: half an hour from the booking. */
    private static String payTimeLeft(JsonObject order) {
        long left = 1800000L;
        try {
            left = Math.max(0, left - System.currentTimeMillis()
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(order, "createTime")).getTime());
        } catch (Exception ignored) {
            // no booking time: the whole half hour
        }
        return String.valueOf(left);
    }

    /** An order as the app's list and detail beans name its fields. */
    private JsonObject view(JsonObject order) {
        JsonObject view = order.deepCopy();
        view.remove("comment");
        view.addProperty("carModel", s(order, "carModelName"));
        view.addProperty("carModelAct", s(order, "carModelNo"));
        view.addProperty("carName", s(order, "carModelName"));
        view.addProperty("plateNo", s(order, "carPlateNo"));
        view.addProperty("carOutDateTime", s(order, "carOutTime") != null ? s(order, "carOutTime") : s(order, "carOutDateTimeOrder"));
        view.addProperty("carInDateTime", s(order, "carInTime"));
        view.addProperty("carOutDeptId", s(order, "carOutPointNo"));
        view.addProperty("carOutDeptName", s(order, "carOutPointName"));
        view.addProperty("pickUpParkName", s(order, "carOutPointName"));
        view.addProperty("carInDeptId", s(order, "carInPointNo"));
        view.addProperty("carInDeptName", s(order, "carInPointName"));
        view.addProperty("returnParkName", s(order, "carInPointName"));
        view.addProperty("totalPrice", s(order, "orderAmount"));
        // the parks' short names, the city of pick-up and the return city the booking asked for (else the same)
        view.addProperty("carOutPointTitle", s(order, "carOutPointName"));
        view.addProperty("carInPointTitle", s(order, "carInPointName"));
        view.addProperty("carOutCityId", s(order, "cityId"));
        view.addProperty("carOutCityName", s(order, "cityName"));
        view.addProperty("carInCityId", order.has("carInCityId") ? s(order, "carInCityId") : s(order, "cityId"));
        view.addProperty("carInCityName", s(find("cities", "cityId", s(view, "carInCityId")), "cityName"));
        // a partner's order: where the car is handed over and taken back (the store's or the delivery door's address)
        view.addProperty("caroutAddressShort", order.has("carOutAddressShort") ? s(order, "carOutAddressShort") : s(order, "carOutPointName"));
        view.addProperty("carOwnerAddress", s(order, "carOutAddress"));
        view.addProperty("carOwnerCaroutLatitude", s(order, "carOutLatitude"));
        view.addProperty("carOwnerCaroutLongitude", s(order, "carOutLongitude"));
        if (!"fs".equals(s(order, "orderType"))) {
            view.addProperty("orderStatusDisplay", s(order, "orderStatus"));
            view.addProperty("orderStatusDisplayText", dayStatusText(s(order, "orderStatus")));
            view.addProperty("debtAmount", "0.00");
        } else {
            // a time-share rental ("1") or reservation (its own "3"); returned and not paid, its amount is owed
            view.addProperty("businessType", order.has("businessType") ? s(order, "businessType") : "1");
            // the order list shows every order by the day-rental codes: waiting for pick-up, in use, returned, cancelled
            String st = s(order, "orderStatus");
            view.addProperty("orderStatusDisplay", "3".equals(st) ? "S04" : "6".equals(st) ? "S06"
                    : "4".equals(st) || "5".equals(st) || "9".equals(st) ? "S05" : "S03");
            view.addProperty("orderStatusDisplayText", dayStatusText(s(view, "orderStatusDisplay")));
            // the reservation's note: when and where to take the car, or, in use, what the return confirms
            String out = s(order, "carOutDateTimeOrder") != null ? s(order, "carOutDateTimeOrder") : s(order, "createTime");
            view.addProperty("orderStatusAutoMsg", "S04".equals(s(view, "orderStatusDisplay")) ? "还车时请确认实际还车时间、地点"
                    : "请于" + out.substring(0, 16) + "前到" + s(order, "carOutPointName") + "取车");
            view.addProperty("debtAmount", "4".equals(s(order, "orderStatus")) && !"1".equals(s(order, "payStatus")) ? s(order, "orderAmount") : "0.00");
            view.addProperty("carOutTimeAct", s(order, "carOutTime"));
            // the booked pick-up time, shown until the car is taken
            view.addProperty("carOutTimeOrder", s(order, "carOutDateTimeOrder"));
            view.addProperty("carInTimeAct", s(order, "carInTime"));
            view.addProperty("orderActualAmount", Double.parseDouble(s(order, "orderAmount")));
            view.addProperty("orderPaidAmount", "1".equals(s(order, "payStatus")) ? Double.parseDouble(s(order, "orderAmount")) : 0);
        }
        view.addProperty("hasInvoiced", order.get("invoiced").getAsBoolean() ? "1" : "0");
        boolean commented = order.has("comment") && !order.get("comment").isJsonNull();
        view.addProperty("hasEvaluate", commented ? "1" : "0");
        view.addProperty("isCommented", commented ? 1 : 0);
        JsonObject car = carOfOrder(order);
        if (car != null) {
            view.addProperty("blueToothName", s(car, "blueToothName"));
            view.addProperty("blueToothSecret", s(car, "blueToothSecret"));
            view.addProperty("lockStatus", s(car, "lockStatus"));
            // picked up and returned by the user (the car has a box the app opens); the pick-up guide once paid
            view.addProperty("isSelfService", car.has("blueToothName") ? "Y" : "N");
            view.addProperty("isShowPickUp", "S03".equals(s(order, "orderStatus")) ? "Y" : "N");
            JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
            view.add("parkOrderVo", park(park));
            view.addProperty("latitude", park.get("latitude").getAsDouble());
            view.addProperty("longitude", park.get("longitude").getAsDouble());
        }
        return view;
    }

    /**
     * A time-share order as its pick-up and use screens read it: the state by the day-rental codes (OrderStatus), the
     * server's clock, the minutes after booking when charging starts (settings.freeWaitMinutes), when use began and
     * whether the car has a key (a Bluetooth box the app opens).
     */
    private JsonObject nowaday(JsonObject order, JsonObject view) {
        view.addProperty("orderStatus", s(view, "orderStatusDisplay"));
        view.addProperty("isCarKey", s(view, "blueToothName") != null);
        view.addProperty("nowTime", now());
        view.addProperty("strtChargingTime", data.getAsJsonObject("settings").get("freeWaitMinutes").getAsString());
        view.addProperty("openCarDoorTime", s(order, "carOutTime"));
        return view;
    }

    /** The lock follows the car box's door-status frame (hex): bit 7 of its body byte set is locked. */
    private static void lockStatus(JsonObject car, String command) {
        if (command != null && command.length() >= 2) {
            car.addProperty("lockStatus", (Integer.parseInt(command.substring(0, 2), 16) & 0x80) != 0 ? "1" : "0");
        }
    }

    /** Adds the request as an entry of the user's list (with a new id); the required field must be set. */
    private JsonObject addEntry(Call call, String collection, String required) throws Failure {
        call.need(required);
        JsonObject user = user(call);
        if (!user.has(collection)) {
            user.add(collection, new JsonArray());
        }
        JsonObject entry = call.req.deepCopy();
        entry.remove("umNo");
        entry.addProperty("id", next("E"));
        user.getAsJsonArray(collection).add(entry);
        JsonObject model = new JsonObject();
        model.addProperty("id", s(entry, "id"));
        return model;
    }

    private JsonObject updateEntry(Call call, String collection) throws Failure {
        JsonObject entry = entry(call, collection);
        for (Map.Entry<String, JsonElement> field : call.req.entrySet()) {
            if (!"umNo".equals(field.getKey())) {
                entry.add(field.getKey(), field.getValue());
            }
        }
        return new JsonObject();
    }

    private JsonObject removeEntry(Call call, String collection) throws Failure {
        user(call).getAsJsonArray(collection).remove(entry(call, collection));
        return new JsonObject();
    }

    private JsonObject listEntries(Call call, String collection, String key) throws Failure {
        JsonArray entries = user(call).getAsJsonArray(collection);
        JsonObject model = new JsonObject();
        model.add(key, entries == null ? new JsonArray() : entries);
        return model;
    }

    /** The entry of that id. */
    private JsonObject entry(Call call, String collection) throws Failure {
        String value = call.need("id");
        JsonArray entries = user(call).getAsJsonArray(collection);
        for (int i = 0; entries != null && i < entries.size(); i++) {
            if (value.equals(s(entries.get(i).getAsJsonObject(), "id"))) {
                return entries.get(i).getAsJsonObject();
            }
        }
        throw new Failure("111111", "记录不存在");
    }

    /** A partner store's own fees on a rental of so many days, as the car's park names them: 基本服务费 a day and 手续费 once; adds their lines, returns their sum. */
    private BigDecimal partnerFees(JsonObject car, int days, JsonArray lines) {
        JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
        BigDecimal basic = new BigDecimal(s(park, "basicServiceFee")).multiply(new BigDecimal(days));
        String[][] fees = {{"B0001", "基本服务费", money(basic.toPlainString()), s(park, "basicServiceFee") + "元/天×" + days + "天"},
                {"B0002", "手续费", s(park, "handlingFee"), s(park, "handlingFee") + "元/单"}};
        for (String[] fee : fees) {
            JsonObject line = new JsonObject();
            line.addProperty("code", fee[0]);
            line.addProperty("name", fee[1]);
            line.addProperty("totalPrice", fee[2]);
            line.addProperty("priceCalcFomula", fee[3]);
            lines.add(line);
        }
        return basic.add(new BigDecimal(s(park, "handlingFee")));
    }

    /** A list of the live world, with its picture and play paths made into this server's URLs. */
    private JsonArray live(Call call, String list) {
        JsonArray items = data.getAsJsonObject("live").getAsJsonArray(list).deepCopy();
        for (JsonElement item : items) {
            for (String key : new String[]{"coverPic", "adPic", "mixedPlayURL", "sourceLink", "adLink"}) {
                if (item.getAsJsonObject().has(key)) {
                    item.getAsJsonObject().addProperty(key, call.server.url() + s(item.getAsJsonObject(), key));
                }
            }
        }
        return items;
    }

    /** An hourly order's (businessType 5) hours between its two times, a started hour counts; 0 for other orders. */
    private static int hours(Call call) throws Failure {
        if (!"5".equals(call.str("businessType")) || call.str("carOutDateTimeOrder") == null || call.str("carInDateTimeOrder") == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long span = Math.abs(format.parse(call.str("carInDateTimeOrder")).getTime() - format.parse(call.str("carOutDateTimeOrder")).getTime());
            return (int) Math.max(1, (span + 3599999L) / 3600000L);
        } catch (java.text.ParseException e) {
            throw new Failure("111111", "时间格式有误");
        }
    }

    /** The hourly order (businessType 5) sends its start as carInDateTimeOrder and its end as carOutDateTimeOrder: read as pick-up and return. */
    private static void hourlyTimes(Call call) {
        if ("5".equals(call.str("businessType"))) {
            JsonElement start = call.req.remove("carInDateTimeOrder");
            JsonElement end = call.req.remove("carOutDateTimeOrder");
            if (start != null) {
                call.req.add("carOutDateTimeOrder", start);
            }
            if (end != null) {
                call.req.add("carInDateTimeOrder", end);
            }
        }
    }

    /** Rental days asked for (rentDay or rentDays), at least one. */
    private static int days(Call call) throws Failure {
        String days = call.str("rentDay", "rentDays");
        if (days != null && !days.matches("[1-9]\\d*")) {
            throw new Failure("111111", "租期有误");
        }
        if (days == null && call.str("carOutDateTimeOrder") != null && call.str("carInDateTimeOrder") != null) {
            // no day count given: whole days between pick-up and return, a started day counts
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                long span = format.parse(call.str("carInDateTimeOrder")).getTime() - format.parse(call.str("carOutDateTimeOrder")).getTime();
                return (int) Math.max(1, (span + 86399999L) / 86400000L);
            } catch (java.text.ParseException e) {
                throw new Failure("111111", "时间格式有误");
            }
        }
        return days == null ? 1 : Integer.parseInt(days);
    }

    private static String dayStatusText(String status) {
        switch (status == null ? "" : status) {
            case "S01": return "待支付";
            case "S02": case "S03": return "待取车";
            case "S04": return "用车中";
            case "S05": return "已还车";
            case "S06": return "已取消";
            default: return "已完成";
        }
    }

    /** Time-share orders count their status in numbers, day rentals in S01..S06. */
    private static void status(JsonObject order, int timeShare, String dayRental) {
        if ("fs".equals(s(order, "orderType"))) {
            order.addProperty("orderStatus", timeShare);
        } else {
            order.addProperty("orderStatus", dayRental);
        }
    }

    private static boolean pending(JsonObject order) {
        String st = s(order, "orderStatus");
        return "0".equals(st) || "1".equals(st) || "2".equals(st) || "S01".equals(st) || "S02".equals(st) || "S03".equals(st);
    }

    private static boolean inUse(JsonObject order) {
        return "3".equals(s(order, "orderStatus")) || "S04".equals(s(order, "orderStatus"));
    }

    private static boolean active(JsonObject order) {
        return pending(order) || inUse(order) || "4".equals(s(order, "orderStatus"));
    }

    private JsonObject carOf(Call call) throws Failure {
        String key = call.need("carNo", "carPlateNo", "plateNo", "numberPlate", "carId", "carModel", "carModelNo", "carModelId");
        for (JsonElement e : data.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (key.equals(s(car, "carNo")) || key.equals(s(car, "carPlateNo")) || key.equals(s(car, "carModelNo"))) {
                return car;
            }
        }
        throw new Failure("111111", "车辆不存在");
    }

    /**
     * The special offer of a rental: the one it names (transCityCode = preferenceCode), else the one whose trip it asks
     * for (the offer's model from its park, out of its city into one of its return cities), or null.
     */
    private JsonObject offer(Call call) {
        if (call.str("transCityCode") != null) {
            return find("preferenceCars", "preferenceCode", call.str("transCityCode"));
        }
        for (JsonElement e : data.getAsJsonArray("preferenceCars")) {
            JsonObject offer = e.getAsJsonObject();
            if (s(offer, "carModelNo").equals(call.str("carModel")) && s(offer, "locationParkNo").equals(call.str("carOutPointId"))
                    && s(offer, "outCity").equals(call.str("carOutCityId"))) {
                for (JsonElement in : offer.getAsJsonArray("inCityVoList")) {
                    if (s(in.getAsJsonObject(), "inCity").equals(call.str("carInCityId"))) {
                        return offer;
                    }
                }
            }
        }
        return null;
    }

    private static boolean chosen(Call call, String key, String id) {
        if (call.req == null || !call.req.has(key) || !call.req.get(key).isJsonArray()) {
            return false;
        }
        for (JsonElement e : call.req.getAsJsonArray(key)) {
            if (id.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A coupon the request chose: an NC coupon by its id in newCouponList; a CX one in reduceCodeList, whose feeCode is
     * the coupon's kind (couponCode, such as O1906), by its id (recordID, sent by the submit), else by kind and amount.
     */
    private static boolean chosenCoupon(Call call, JsonObject coupon) {
        JsonElement codes = call.req == null ? null : call.req.get("reduceCodeList");
        for (JsonElement e : codes != null && codes.isJsonArray() ? codes.getAsJsonArray() : new JsonArray()) {
            JsonObject code = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (code.has("recordID") ? s(coupon, "couponId").equals(s(code, "recordID"))
                    : s(coupon, "couponCode").equals(s(code, "feeCode")) && code.has("amount")
                    && new BigDecimal(s(coupon, "couponMoney")).compareTo(new BigDecimal(s(code, "amount"))) == 0) {
                return true;
            }
        }
        return chosen(call, "newCouponList", s(coupon, "couponId"));
    }

    /** A coupon as the price answers list it (trial newCouponList). */
    private static JsonObject couponItem(JsonObject coupon) {
        JsonObject item = new JsonObject();
        item.addProperty("couponId", s(coupon, "couponId"));
        item.addProperty("couponCode", s(coupon, "couponCode"));
        item.addProperty("couponName", s(coupon, "couponName"));
        // the coupon's category (CX, NC); a CX amount is sent back as whole yuan
        item.addProperty("couponAmount", new BigDecimal(s(coupon, "couponMoney")).stripTrailingZeros().toPlainString());
        item.addProperty("couponType", s(coupon, "couponCategory"));
        item.addProperty("illustrate", s(coupon, "remark"));
        item.addProperty("isShare", "0");
        item.addProperty("valid", "1");
        item.addProperty("staValidityDate", s(coupon, "staValidityDate"));
        item.addProperty("endValidityDate", s(coupon, "endValidityDate"));
        return item;
    }

    /** A chosen coupon's line of reduceFeeList. */
    private static JsonObject couponLine(JsonObject coupon) {
        JsonObject line = new JsonObject();
        line.addProperty("code", s(coupon, "couponId"));
        line.addProperty("name", s(coupon, "couponName"));
        line.addProperty("totalPrice", s(coupon, "couponMoney"));
        return line;
    }

    /** A free self-run car of the model at the park. */
    private JsonObject freeCar(String carModelNo, String parkNo) {
        return freeCar(carModelNo, parkNo, false);
    }

    /** A free car of the model at the park: a partner's (purpose "5") or a self-run one. */
    private JsonObject freeCar(String carModelNo, String parkNo, boolean partner) {
        for (JsonElement e : data.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if ("free".equals(s(car, "status")) && carModelNo.equals(s(car, "carModelNo")) && parkNo.equals(s(car, "parkNo"))
                    && partner == "5".equals(s(car, "purpose"))) {
                return car;
            }
        }
        return null;
    }

    private JsonObject carOfOrder(JsonObject order) {
        return find("cars", "carNo", s(order, "carNo"));
    }

    private String cityOf(Call call) {
        String id = call.str("cityId", "adcode", "adCode", "cityNo");
        String name = call.str("cityName", "city");
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if ((id != null && id.startsWith(s(city, "adcode").substring(0, 4))) || s(city, "cityName").equals(name)
                    || (name != null && name.startsWith(s(city, "cityName")))) {
                return s(city, "cityId");
            }
        }
        return id == null && name == null ? null : "none";
    }

    private JsonObject nearest(Call call) {
        return nearest(call, 500); // metres: farther is outside any park
    }

    private JsonObject nearest(Call call, double reach) {
        String lat = call.str("lat", "latitude", "userLat", "carInLatitude");
        String lon = call.str("lon", "longitude", "userLon", "carInLongitude");
        if (lat == null || lon == null) {
            return null;
        }
        JsonObject best = null;
        double bestDistance = reach;
        for (JsonElement e : data.getAsJsonArray("parks")) {
            JsonObject park = e.getAsJsonObject();
            double d = meters(park, Double.parseDouble(lat), Double.parseDouble(lon));
            if (d < bestDistance) {
                best = park;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres from a park to a point. */
    private static double meters(JsonObject park, double lat, double lon) {
        double lat1 = Math.toRadians(park.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - park.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JsonObject city(JsonObject city) {
        JsonObject model = copy(city, "cityId", "cityName", "humpPinyins", "humpPinyinsFull", "adcode", "lat", "lon", "districts");
        model.addProperty("cityCode", s(city, "adcode"));
        model.addProperty("latitude", s(city, "lat"));
        model.addProperty("longitude", s(city, "lon"));
        model.addProperty("isOpen", true);
        return model;
    }

    private JsonObject park(JsonObject park) {
        JsonObject model = park.deepCopy();
        model.addProperty("lat", park.get("latitude").getAsDouble());
        model.addProperty("lon", park.get("longitude").getAsDouble());
        int free = 0;
        JsonArray cars = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (s(park, "parkNo").equals(s(car, "parkNo")) && "free".equals(s(car, "status"))) {
                free++;
                cars.add(car(car));
            }
        }
        model.addProperty("carNum", free);
        // every park of the world takes day bookings
        model.addProperty("isAppoint", "1");
        model.addProperty("addressDetail", s(park, "address"));
        model.addProperty("parkingSpaces", park.get("parkingLots").getAsInt());
        model.addProperty("spaceRemainder", park.get("parkingLots").getAsInt() - free);
        model.add("carList", cars);
        return model;
    }

    private JsonObject car(JsonObject car) {
        JsonObject model = car.deepCopy();
        for (Map.Entry<String, JsonElement> e : model(car).entrySet()) {
            model.add(e.getKey(), e.getValue());
        }
        JsonObject park = find("parks", "parkNo", s(car, "parkNo"));
        model.addProperty("numberPlate", s(car, "carPlateNo"));
        model.addProperty("carModelId", s(car, "carModelNo"));
        model.addProperty("remainPower", s(car, "power"));
        model.addProperty("mileage", model(car).get("range").getAsInt() * Integer.parseInt(s(car, "power")) / 100);
        model.addProperty("rangeMileage", model.get("mileage").getAsString());
        model.addProperty("ofMinute", s(model(car), "priceOfMinute"));
        model.addProperty("ofKm", s(model(car), "priceOfKm"));
        model.addProperty("latitude", car.has("latitude") ? car.get("latitude").getAsDouble() : park.get("latitude").getAsDouble());
        model.addProperty("longitude", car.has("longitude") ? car.get("longitude").getAsDouble() : park.get("longitude").getAsDouble());
        model.addProperty("parkName", s(park, "parkName"));
        model.addProperty("address", s(park, "address"));
        return model;
    }

    /** The answer to a car command: sent (poll for the result) or, when polled, done. */
    private JsonObject command(JsonObject car, boolean done) {
        JsonObject model = car(car);
        model.add("commandId", car.get("lastCommandId"));
        model.addProperty("success", done);
        model.addProperty("needPoll", !done);
        return model;
    }

    private JsonObject model(JsonObject car) {
        return find("carModels", "carModelNo", s(car, "carModelNo"));
    }

    private void journal(JsonObject user, String title, String amount) {
        if (!user.has("journal")) {
            user.add("journal", new JsonArray());
        }
        JsonObject entry = new JsonObject();
        boolean income = new BigDecimal(amount).signum() > 0;
        entry.addProperty("bizNo", next("B"));
        entry.addProperty("transCodeDesc", title);
        entry.addProperty("transType", income ? "1" : "2");
        entry.addProperty(income ? "incomeAmount" : "expendAmount", money(new BigDecimal(amount).abs().toPlainString()));
        entry.addProperty("transDateDesc", now());
        user.getAsJsonArray("journal").add(entry);
    }

    /** A custom order as the owner's lists read it (QueryOrderCustomMadeListResp.ListBean): times as millis beside their text, the taking as orderDate. */
    private JsonObject customRow(JsonObject order) throws Failure {
        JsonObject row = copy(order, "customMadeNo", "customMadeSta", "customMadeStaText", "carModelLevel", "carModelLevelText", "seatNum");
        row.addProperty("caroutCityId", s(find("cities", "cityName", s(order, "caroutCityName")), "cityId"));
        row.addProperty("caroutAddress", s(order, "carOutAddress"));
        row.addProperty("caroutAddressShort", s(order, "carOutAddressShort"));
        row.addProperty("carinAddress", s(order, "carInAddress"));
        row.addProperty("carinAddressShort", s(order, "carInAddressShort"));
        row.addProperty("predictIncome", s(order, "totalPrice"));
        row.addProperty("orderTotalPrice", s(order, "totalPrice"));
        row.addProperty("orderNo", s(order, "vieOrderNo"));
        String[][] times = {{"caroutDatetimeOrder", "caroutDatetimeOrder"}, {"carinDatetimeOrder", "carinDatetimeOrder"}, {"vieTime", "orderDate"}};
        for (String[] time : times) {
            if (s(order, time[0]) != null) {
                try {
                    row.addProperty(time[1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(order, time[0])).getTime());
                } catch (java.text.ParseException e) {
                    throw new Failure("111111", "时间格式有误");
                }
                row.addProperty(time[1] + "Text", s(order, time[0]));
            }
        }
        JsonArray brands = new JsonArray();
        for (JsonElement no : order.has("carBrandNoList") ? order.getAsJsonArray("carBrandNoList") : new JsonArray()) {
            JsonObject brand = new JsonObject();
            brand.addProperty("carBrandNo", no.getAsString());
            brand.addProperty("carBrand", s(find("carBrands", "brandId", no.getAsString()), "brand"));
            brands.add(brand);
        }
        row.add("carBrandList", brands);
        return row;
    }

    private JsonObject carOwner(Call call) throws Failure {
        JsonObject owner = user(call).getAsJsonObject("carOwner");
        if (owner == null) {
            throw new Failure("111111", "您还不是车主");
        }
        return owner;
    }

    private JsonArray equipmentBills(Call call) throws Failure {
        JsonArray bills = carOwner(call).getAsJsonArray("equipmentBills");
        return bills == null ? new JsonArray() : bills;
    }

    private JsonObject equipmentBill(Call call, String settleNo) throws Failure {
        for (JsonElement e : equipmentBills(call)) {
            if (s(e.getAsJsonObject(), "settleNo").equals(settleNo)) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure("111111", "账单不存在");
    }

    private JsonObject ownerCar(Call call) throws Failure {
        String carId = call.need("carId", "carNo");
        JsonArray cars = carOwner(call).getAsJsonArray("cars");
        for (JsonElement e : cars == null ? new JsonArray() : cars) {
            if (carId.equals(s(e.getAsJsonObject(), "carId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure("111111", "车辆不存在");
    }

    /** The order of that number on one of the session user's own cars, or null; a renter's order of one of them (a quoted custom order, vieForOrder) in the same names. */
    private JsonObject ownerOrder(Call call) throws Failure {
        JsonObject owner = user(call).getAsJsonObject("carOwner");
        String orderNo = call.str("orderNo");
        if (owner == null || orderNo == null) {
            return null;
        }
        for (JsonElement e : owner.has("orders") ? owner.getAsJsonArray("orders") : new JsonArray()) {
            if (orderNo.equals(s(e.getAsJsonObject(), "orderNo"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject rent = find("orders", "orderNo", orderNo);
        return rent == null ? null : ownerView(owner, rent);
    }

    /** A renter's order of one of the owner's cars (a quoted custom order, vieForOrder) as the owner's orders name it, with the list status of its state; null for another car. */
    private JsonObject ownerView(JsonObject owner, JsonObject rent) {
        for (JsonElement e : owner.has("cars") ? owner.getAsJsonArray("cars") : new JsonArray()) {
            if (s(e.getAsJsonObject(), "carId").equals(s(rent, "carNo"))) {
                JsonObject view = view(rent);
                // paid and waiting (2), handed over (3), returned (0); unpaid or cancelled, in no tab but all
                String st = s(rent, "orderStatus");
                view.addProperty("listStatus", "S02".equals(st) || "S03".equals(st) ? "2" : "S04".equals(st) ? "3" : "S05".equals(st) ? "0" : "");
                JsonObject renter = find("users", "umNo", s(rent, "umNo"));
                view.addProperty("carInDateTime", s(rent, "carInDateTimeOrder"));
                view.addProperty("totalDay", s(rent, "rentDay"));
                view.addProperty("orderDate", s(rent, "createTime"));
                view.addProperty("umName", s(renter, "name"));
                view.addProperty("umMobile", s(renter, "phone"));
                // the owner's income is the order's price, as the owner's orders hold it
                view.addProperty("income", s(rent, "orderAmount"));
                view.addProperty("orderStatusText", dayStatusText(s(rent, "orderStatus")));
                view.add("feeList", new JsonArray());
                return view;
            }
        }
        return null;
    }

    /** The car of that id among the owners' cars, or null. */
    private JsonObject ownersCar(String carId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject owner = u.getAsJsonObject().getAsJsonObject("carOwner");
            for (JsonElement e : owner == null || !owner.has("cars") ? new JsonArray() : owner.getAsJsonArray("cars")) {
                if (s(e.getAsJsonObject(), "carId").equals(carId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject violation(Call call) throws Failure {
        JsonObject violation = find("violations", "illegalNo", call.need("illeagalNo", "illegalNo", "illeageNo"));
        if (violation == null || !s(user(call), "umNo").equals(s(violation, "umNo"))) {
            throw new Failure("111111", "违章记录不存在");
        }
        return violation;
    }

    /** A violation in the names of the app's IllegalBean; proStatus 0 = to handle, 1 = proof sent. */
    private JsonObject illegalView(JsonObject v) {
        JsonObject view = new JsonObject();
        view.addProperty("illeagalNo", s(v, "illegalNo"));
        view.addProperty("orderNo", s(v, "orderNo"));
        view.addProperty("plateNo", s(v, "plateNo"));
        JsonObject car = find("cars", "carPlateNo", s(v, "plateNo"));
        view.addProperty("carNo", car == null ? null : s(car, "carNo"));
        view.addProperty("engineNo", car == null ? null : s(car, "engineNo"));
        view.addProperty("identificationNo", car == null ? null : s(car, "identificationNo"));
        view.addProperty("illeagleTime", s(v, "illegalTime"));
        view.addProperty("illeagalPosition", s(v, "illegalLocation"));
        view.addProperty("illeagleReason", s(v, "illegalDetail"));
        view.addProperty("penalMoney", s(v, "illegalFines"));
        view.addProperty("penalSum", s(v, "illegalFines"));
        view.addProperty("illeagleDeduction", s(v, "pointsDeduction"));
        view.addProperty("hostIlleagalCity", "成都");
        boolean sent = "1".equals(s(v, "proStatus"));
        view.addProperty("processStatus", "0");
        view.addProperty("illeagalAgencyState", "0");
        // refundAuditState: 0 = proof awaited, 1 = proof under review
        view.addProperty("refundAuditState", sent ? "1" : "0");
        view.addProperty("processStatusName", sent ? "凭证审核中" : "待处理");
        if (v.has("refundFileURLlist")) {
            view.add("refundFileURLlist", v.get("refundFileURLlist"));
        }
        // the licence booked for it, once sent in and until cancelled
        for (JsonElement e : data.has("licenseBookings") ? data.getAsJsonArray("licenseBookings") : new JsonArray()) {
            JsonObject booking = e.getAsJsonObject();
            if (s(v, "illegalNo").equals(s(booking, "illegalNo")) && booking.has("submitted") && !"9".equals(s(booking, "status"))) {
                view.addProperty("licenseNo", s(booking, "licenseNo"));
            }
        }
        return view;
    }

    /** Pays back part or all of the user's deposit, tracked among the refund records, in progress ("02"). */
    private void refundDeposit(JsonObject user, String amount) {
        user.addProperty("depositBalance", money(new BigDecimal(s(user, "depositBalance")).subtract(new BigDecimal(amount)).toPlainString()));
        depositEntry(user, next("DR"), new BigDecimal(amount).negate().toPlainString());
        refund(user, amount, "押金");
    }

    /** A refund of that kind (押金, 余额) among the user's refund records, in progress ("02"). */
    private JsonObject refund(JsonObject user, String amount, String kind) {
        JsonObject refund = new JsonObject();
        refund.addProperty("refundNo", next("RF"));
        refund.addProperty("applyAmount", money(amount));
        refund.addProperty("refundedAmount", money(amount));
        refund.addProperty("refundNewStatus", "02");
        refund.addProperty("refundStatusTitle", "退款中");
        refund.addProperty("accountTypeTitle", kind);
        refund.addProperty("refundApplyTime", now());
        refund.addProperty("formatApplyTime", now());
        refund.addProperty("custName", s(user, "name"));
        // the money goes back the way it came: the refund's one payment
        JsonObject payment = new JsonObject();
        payment.addProperty("repaymentTime", now());
        payment.addProperty("fundTypeTitle", "原路退回");
        payment.addProperty("repaymentAmount", money(amount));
        JsonArray payments = new JsonArray();
        payments.add(payment);
        refund.add("repayDetailList", payments);
        if (!user.has("refunds")) {
            user.add("refunds", new JsonArray());
        }
        user.getAsJsonArray("refunds").add(refund);
        return refund;
    }

    private void depositEntry(JsonObject user, String bizNo, String amount) {
        if (!user.has("deposits")) {
            user.add("deposits", new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("bizNo", bizNo);
        entry.addProperty("depositCode", new BigDecimal(amount).signum() > 0 ? "1" : "2");
        entry.addProperty("holdAmount", money(new BigDecimal(amount).abs().toPlainString()));
        entry.addProperty("transDateDesc", now());
        user.getAsJsonArray("deposits").add(entry);
    }

    /** A deposit account's entry as its lists read it (BalanceListResp.ModelListBean): paid in, or given back. */
    private static JsonObject depositRow(String bizNo, boolean paid, String amount, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("bizNo", bizNo);
        row.addProperty("transCodeDesc", paid ? "押金缴纳" : "押金退还");
        row.addProperty("transType", paid ? "1" : "2");
        row.addProperty(paid ? "incomeAmount" : "expendAmount", amount);
        row.addProperty("transDateDesc", time);
        return row;
    }

    private static JsonArray page(Call c, JsonArray list) {
        int pageNo = Integer.parseInt(c.str("pageNo") == null ? "1" : c.str("pageNo"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * 10; list != null && i < list.size() && i < pageNo * 10; i++) {
            page.add(list.get(list.size() - 1 - i));
        }
        return page;
    }

    private JsonObject find(String collection, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(collection)) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    private static void add(JsonObject o, String key, String amount) {
        o.addProperty(key, money(new BigDecimal(s(o, key)).add(new BigDecimal(amount)).toPlainString()));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String money(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String next(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", serial.getAndIncrement());
    }

    /** Whole days (at least one) from start to end, both "yyyy-MM-dd HH:mm:ss"; a part day counts as a day. */
    static int rentDays(String start, String end) throws Failure {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long millis = format.parse(end).getTime() - format.parse(start).getTime();
            if (millis <= 0) {
                throw new Failure("111111", "还车时间须晚于取车时间");
            }
            return (int) Math.max(1, (millis + 86399999L) / 86400000L);
        } catch (java.text.ParseException e) {
            throw new Failure("111111", "时间格式有误");
        }
    }

    /** The price of moving a running day rental's return to newReturn: the extra days at the model's day price. */
    private String reletPrice(JsonObject order, String newReturn) throws Failure {
        if (!inUse(order)) {
            throw new Failure("111111", "订单当前状态不能续租");
        }
        String oldReturn = s(order, "carInDateTimeOrder");
        if (newReturn.compareTo(oldReturn) <= 0) {
            throw new Failure("111111", "续租还车时间须晚于原还车时间");
        }
        int extra = rentDays(s(order, "carOutDateTimeOrder"), newReturn) - rentDays(s(order, "carOutDateTimeOrder"), oldReturn);
        BigDecimal day = new BigDecimal(s(model(carOfOrder(order)), "dayPrice"));
        return money(day.multiply(new BigDecimal(Math.max(extra, 0))).toPlainString());
    }

    /** Prices a booked day rental's new times and car (orderModifyCalc); with apply, changes the order (orderModify). */
    private JsonObject change(Call c, boolean apply) throws Failure {
        JsonObject order = order(c);
        if ("fs".equals(s(order, "orderType")) || !pending(order)) {
            throw new Failure("111111", "订单当前状态不能修改");
        }
        String out = c.need("carOutDateTimeOrder");
        String in = c.need("carInDateTimeOrder");
        int days = rentDays(out, in);
        JsonObject car = carOfOrder(order);
        String modelNo = c.str("carModel") == null ? s(car, "carModelNo") : c.str("carModel");
        JsonObject model = find("carModels", "carModelNo", modelNo);
        if (model == null) {
            throw new Failure("111111", "车型不存在");
        }
        JsonObject park = find("parks", "parkNo", c.str("carOutPointId") == null ? s(order, "carOutPointNo") : c.str("carOutPointId"));
        if (park == null) {
            throw new Failure("111111", "门店不存在");
        }
        // a new park or model takes a free car of that model there, of the booked car's kind (self-run or a partner's)
        if (!modelNo.equals(s(car, "carModelNo")) || !s(park, "parkNo").equals(s(car, "parkNo"))) {
            car = freeCar(modelNo, s(park, "parkNo"), "5".equals(s(car, "purpose")));
            if (car == null) {
                throw new Failure("111111", "该时间段暂无可租车辆");
            }
        }
        BigDecimal total = new BigDecimal(s(model, "dayPrice")).multiply(new BigDecimal(days));
        // the user's unused coupons and the booking's own; the one named by newCouponId comes off the price
        JsonArray coupons = new JsonArray();
        JsonArray reduced = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (s(order, "umNo").equals(s(coupon, "umNo"))
                    && ("0".equals(s(coupon, "status")) || s(coupon, "couponId").equals(s(order, "couponId")))) {
                JsonObject item = couponItem(coupon);
                item.addProperty("validityDateStart", s(coupon, "staValidityDate"));
                item.addProperty("validityDateEnd", s(coupon, "endValidityDate"));
                coupons.add(item);
                if (s(coupon, "couponId").equals(c.str("newCouponId"))) {
                    chosen = coupon;
                    total = total.subtract(new BigDecimal(s(coupon, "couponMoney"))).max(BigDecimal.ZERO);
                    reduced.add(couponLine(coupon));
                }
            }
        }
        BigDecimal paid = "1".equals(s(order, "payStatus")) ? new BigDecimal(s(order, "orderAmount")) : BigDecimal.ZERO;
        BigDecimal need = total.subtract(paid).max(BigDecimal.ZERO);
        JsonObject result = new JsonObject();
        result.addProperty("totalPrice", money(total.toPlainString()));
        result.addProperty("prePayPriceTotal", money(total.toPlainString()));
        result.addProperty("needPrePayPrice", money(need.toPlainString()));
        result.addProperty("payedAct", money(paid.toPlainString()));
        result.addProperty("companyDiscountAmount", "0");
        JsonObject fee = new JsonObject();
        fee.addProperty("code", "RENT");
        fee.addProperty("name", "车辆租赁费");
        fee.addProperty("count", String.valueOf(days));
        fee.addProperty("totalPrice", money(total.toPlainString()));
        fee.addProperty("priceCalcFomula", s(model, "dayPrice") + "元/天 x " + days + "天");
        JsonArray fees = new JsonArray();
        fees.add(fee);
        result.add("simulaFeeList", fees);
        result.add("optionalFeeList", new JsonArray());
        result.add("optionalAllFeeList", new JsonArray());
        result.add("reduceFeeList", reduced);
        result.add("newCouponList", coupons);
        result.add("promotionList", new JsonArray());
        if (apply) {
            if (order.has("couponId")) {
                find("coupons", "couponId", s(order, "couponId")).addProperty("status", "0");
                order.remove("couponId");
            }
            if (chosen != null) {
                chosen.addProperty("status", "1");
                order.addProperty("couponId", s(chosen, "couponId"));
            }
            carOfOrder(order).addProperty("status", "free");
            car.addProperty("status", "rented");
            order.addProperty("carNo", s(car, "carNo"));
            order.addProperty("carPlateNo", s(car, "carPlateNo"));
            order.addProperty("carOutDateTimeOrder", out);
            order.addProperty("carInDateTimeOrder", in);
            order.addProperty("rentDay", days);
            order.addProperty("carModelNo", modelNo);
            order.addProperty("carModelName", s(model, "carModelName"));
            order.addProperty("carOutPointNo", s(park, "parkNo"));
            order.addProperty("carOutPointName", s(park, "parkName"));
            order.addProperty("cityId", s(park, "cityId"));
            order.addProperty("cityName", s(find("cities", "cityId", s(park, "cityId")), "cityName"));
            order.addProperty("changes", (order.has("changes") ? order.get("changes").getAsInt() : 0) + 1);
            if (paid.signum() == 0) {
                order.addProperty("orderAmount", money(total.toPlainString()));
            } else if (need.signum() > 0) {
                order.addProperty("reletDue", money(need.toPlainString()));
            }
            return new JsonObject();
        }
        return result;
    }

    /**
     * A returned time-share order waiting for its settlement (PreSettleActivity, BillActivity): the estimate, the
     * automatic settlement time and, when the request names an available coupon, what it would take off.
     */
    private JsonObject settleView(Call c, JsonObject order, JsonObject view) throws Failure {
        if (!"fs".equals(s(order, "orderType")) || !("4".equals(s(order, "orderStatus")) || "1".equals(s(order, "settleStatus")))) {
            return view;
        }
        view.addProperty("finishTime", s(order, "carInTime"));
        view.addProperty("nowDate", now());
        view.addProperty("autoSettleOrderTime", 30);
        view.addProperty("trialAmount", Double.parseDouble(s(order, "orderAmount")));
        view.addProperty("orderAmount", Double.parseDouble(s(order, "orderAmount")));
        view.addProperty("returnCarSettleStatus", "1".equals(s(order, "settleStatus")) ? "1" : "0");
        view.addProperty("debtAmountTotal", "1".equals(s(order, "payStatus")) ? 0 : Double.parseDouble(s(order, "orderAmount")));
        // the debt, one entry for the order's unpaid bill (CostDetailActivity hands it on to the debt payment)
        JsonArray debts = new JsonArray();
        if (!"1".equals(s(order, "payStatus"))) {
            JsonObject debt = new JsonObject();
            debt.addProperty("debtAmount", Double.parseDouble(s(order, "orderAmount")));
            debt.addProperty("debtNo", "D" + s(order, "orderNo"));
            debt.addProperty("bizNo", s(order, "orderNo"));
            debts.add(debt);
        }
        view.add("debtDetails", debts);
        view.addProperty("banlanceFee", Double.parseDouble(s(balance(user(c)), "availableBalance")));
        JsonObject coupon = c.str("couponId") == null ? null : find("coupons", "couponId", c.str("couponId"));
        if (coupon != null && "0".equals(s(coupon, "status"))) {
            JsonObject use = new JsonObject();
            use.addProperty("couponId", s(coupon, "couponId"));
            use.addProperty("actualAmount", Math.min(Double.parseDouble(s(coupon, "couponMoney")), Double.parseDouble(s(order, "orderAmount"))));
            view.add("orderMopuse", use);
            // the estimate is what is left after the coupon
            view.addProperty("trialAmount", Double.parseDouble(s(order, "orderAmount")) - use.get("actualAmount").getAsDouble());
        }
        return view;
    }

    /** "yyyy-MM-dd HH:mm:ss" plus whole days. */
    static String plusDays(String time, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return format.format(new Date(format.parse(time).getTime() + days * 86400000L));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not a time: " + time);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A one-page PDF that states the invoice. */
    private static byte[] pdf(JsonObject invoice) {
        String text = "Invoice " + s(invoice, "invoiceNo") + " amount " + s(invoice, "totalAmount");
        String stream = "BT /F1 12 Tf 50 750 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The update package: an empty zip (an APK is a zip), which the installer would refuse. */
    private static byte[] apk() {
        return new byte[]{0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
