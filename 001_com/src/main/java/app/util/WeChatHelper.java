/*
 * Wraps the WeChat open SDK for app features: launching mini programs, login authorization,
 * opening the pay-score business view, and sharing a mini-program card. Most calls build an IWXAPI
 * for WX_APP_ID and send one request; responses are not handled here. Login and business-view
 * callers leave their callback in a public static field that outlives the call. Sharing first
 * loads a thumbnail with Glide, then builds and sends the message, falling back to a bundled
 * drawable when loading fails.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.umeng.Statistics;

import qhzc.zendalia.com.mylibrary.R;
import webbridge.H5Bridge;

import rx.functions.Action1;

public class WeChatHelper {
    /**
     * Public and not final, so the app id used by every request in this class can be replaced at
     * runtime.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void openCustomerService(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID); // APP_ID是微信公众平台的appId
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";

        // The cached phone is appended as-is as the page's phone parameter.
        req.path = "pages/user/customerService/customerService?phone=" + UserSession.getCachedPhone(context);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * @param path       拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param userName   原始id
     * @param params     可带参参数
     */
    public static void launchMiniProgram(Context context, String path,
                                         String userName, Map<String, String> params) {
        // Only URLEncoder's UnsupportedEncodingException is caught. UTF-8 is always supported in
        // Java, so that branch is not expected to run.
        try {
            String requestStr = null;
            // Both a page path and a mini-program id are required; if either is empty, nothing is
            // sent.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(userName)) {
                return;
            }
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID); // APP_ID是微信公众平台的appId
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (params != null && params.keySet().size() > 0) {
                StringBuffer sb = new StringBuffer();

                // Builds key=value pairs joined by '&' in the map's iteration order; for example,
                // {a=1, b=2} gives a=1&b=2 once the trailing & is cut below.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    sb.append(key + "=" + value + "&");
                }
                requestStr = sb.substring(0, sb.length() - 1);
                // The whole query, separators included, is URL-encoded as one string, so a=1&b=2
                // becomes a%3D1%26b%3D2 before being appended after '?'.
                requestStr = URLEncoder.encode(requestStr, "UTF-8");
            }
            if (!TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(requestStr)) {
                    req.path = path + "?" + requestStr;
                } else {
                    req.path = path;
                }
            }

            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // On Android 10 (API Q) or later, when Build.MANUFACTURER is HUAWEI ignoring case,
            // WeChat is opened before the mini-program request is sent.
            if (isHuaweiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //android 10 以上华为手机先拉起微信
                api.openWXApp();
                api.openWXApp();
            }
            api.sendReq(req);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前手机是否是华为手机
     */
    public static boolean isHuaweiDevice() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWxInstalled(Context context) {
        // The third argument asks the SDK to check WeChat's signature. Only isWXAppInstalled is
        // used, and the app is not registered here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        if (api.isWXAppInstalled()) {
            return true;
        }
        return false;

    }

    /**
     * 联系微信客服
     */
    public static void contactCustomerService(@NonNull final Context context) {
        // When WeChat is missing a dialog is shown instead; the statistics event below is recorded
        // in both cases.
        if (!isWxInstalled(context)) {
            new AlertDialog(context).build().setMessage("请先安装微信客户端!")
                    .setPositiveButton("我知道了", (View.OnClickListener) null)
                    .setCancelable(true).show();
        } else {
            openCustomerService(context);
        }
        // context is annotated NonNull, so this check only matters for callers that ignore the
        // annotation.
        if (context != null)
            Statistics.INSTANCE.appExperienceEvent(context, "online_contact_customer");
    }

    /**
     * Only onNotInstalled is called in this class; onFailed is not called here.
     */
    public interface WxAuthCallback {
        void onNotInstalled(String message);

        void onFailed(String message);

    }

    /**
     * 微信登录回调
     */
    public static WxAuthCallback wxAuthListener;

    /**
     * 微信授权登录
     */
    public static void loginWithWx(@NonNull final Context context, WxAuthCallback wxAuthListener) {
        if (isWxInstalled(context)) {
            // Stored in the static field before the request goes out, replacing any earlier
            // login's callback.
            WeChatHelper.wxAuthListener = wxAuthListener;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Fixed state value sent with the auth request; WeChat echoes it in its response, so
            // any check must expect this exact string.
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            // In this branch the callback is used at once and not stored.
            wxAuthListener.onNotInstalled("请先安装微信客户端!");
        }
    }


    public interface ContactCallback {
        void onCall();
    }

    /**
     * openBusinessView 的回调
     */
    public static ContactCallback contactCallback;

    /**
     * 打开微信支付分开通页面
     */
    public static void openBusinessView(@NonNull final Context context, String query, ContactCallback contactCallback) {
        // Three cases show a dialog instead of sending a request: WeChat missing, an empty query,
        // or a WeChat API level below the one required below.
        if (!isWxInstalled(context)) {
            new AlertDialog(context).build().setMessage("请先安装微信客户端!")
                    .setPositiveButton("我知道了", (View.OnClickListener) null)
                    .setCancelable(true).show();
        } else if (TextUtils.isEmpty(query)) {
            new AlertDialog(context).build().setMessage("请先安装微信客户端!")
                    .setPositiveButton("我知道了", (View.OnClickListener) null)
                    .setCancelable(true).show();
        } else {
            // Stored before the version check, so it is kept even when the upgrade prompt is shown
            // instead of a request.
            WeChatHelper.contactCallback = contactCallback;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
            if (api.getWXAppSupportAPI() >= 0x25020500) {
                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
                req.businessType = "wxpayScoreEnable";
                req.query = query;
                req.extInfo = "{\"miniProgramType\": 0}";
                api.sendReq(req);
            } else {
                new AlertDialog(context).build().setMessage("请升级微信到最新版本!")
                        .setPositiveButton("我知道了", (View.OnClickListener) null)
                        .setCancelable(true).show();
            }
        }
    }

    /**
     * 分享微信小程序到微信<br />
     * 分享图片(imageUrl)最终的效果类似此逻辑： <br />
     * if (图片为空){ <br />
     * &nbsp;&nbsp;&nbsp;&nbsp;//图片默认
     * } else if (网络请求获取图片成功){ <br />
     * &nbsp;&nbsp;&nbsp;&nbsp;//返回Bitmap
     * } else { <br />
     * &nbsp;&nbsp;&nbsp;&nbsp;//图片默认
     * }
     *
     * @param context     应用上下文
     * @param title       分享时的标题
     * @param imageUrl    分享时的封面图
     * @param path        小程序页面路径
     * @param userName    小程序原始id
     * @param description 分享时的描述
     * @param clickUrl    兼容低版本的网页链接
     */
    public static void shareMiniProgram(Context context, String title, String imageUrl, String path, String userName, String description, String clickUrl) {
        // One flag per share call. sendShareMessage checks and sets it, so the share goes out at
        // most once even if the loader reports more than once.
        final AtomicBoolean sent = new AtomicBoolean(false);
        loadShareBitmap(context, imageUrl, bitmap -> sendShareMessage(sent, context, clickUrl, userName, path, title, description, bitmap));
    }

    private static void sendShareMessage(AtomicBoolean sent, Context context,
                                         String clickUrl, String userName, String path, String title, String description, Bitmap bitmap) {
        try {
            if (sent.get()) {
                return;
            }

            // Set before the work below, so a failure partway through is not retried by a later
            // callback.
            sent.set(true);

            // A null bitmap, from a load failure or exception, falls back to the bundled share
            // drawable; the cast expects that drawable to be a BitmapDrawable.
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ldy_wechat_mini_share)).getBitmap();
            }
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = TextUtils.isEmpty(clickUrl) ? "http://m.rental.example" : clickUrl; // 兼容低版本的网页链接
            // Release type normally, preview type when the global bridge reports it is not online;
            // see getMiniProgramType.
            miniProgramObject.miniprogramType = getMiniProgramType();
            miniProgramObject.userName = TextUtils.isEmpty(userName) ? "YOUR_MINI_PROGRAM_ID" : userName;     // 小程序原始id
            miniProgramObject.path = path;            //小程序页面路径

            WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);

            // 小程序消息title
            if (!TextUtils.isEmpty(title)) {
                mediaMessage.title = title;
            } else {
                mediaMessage.title = "星途出行";
            }
            // 小程序消息desc
            mediaMessage.description = TextUtils.isEmpty(description) ? "星途出行微信小程序" : description;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 90, and those bytes become the card's
            // thumbnail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            mediaMessage.thumbData = out.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, tags this request.
            req.transaction = System.currentTimeMillis() + "";
            req.message = mediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            msgApi.sendReq(req);
        } catch (Exception e) {
            // Any exception while building or sending, such as a failed cast, ends in this one
            // toast.
            ToastUtils.toast(context, "分享小程序失败");
        }
    }

    private static void loadShareBitmap(Context context, String imageUrl, @NonNull Action1<Bitmap> action) {
        try {
            // An empty URL loads the bundled drawable through Glide instead, so both cases reach
            // the action the same way.
            Glide.with(context).load(TextUtils.isEmpty(imageUrl) ? R.drawable.ldy_wechat_mini_share : imageUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            this.deliverBitmap(resource, glideAnimation);
                        }

                        public void deliverBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            action.call(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            action.call(null);
                        }
                    });
        } catch (Exception e) {
            action.call(null);
        }
    }

    /**
     * Asks the global H5 bridge; if the bridge is null, the release type is kept.
     */
    private static int getMiniProgramType() {
        H5Bridge bridge = MiscUtils.getGlobalService();
        int programType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        if (bridge != null && !bridge.isOnline()) {
            programType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }
        return programType;
    }

}
