/*
 * Drives the WeChat Open SDK for four jobs: launching mini programs (a fixed one, or any id with a
 * path and encoded query), requesting login authorization, opening the pay-score business view,
 * and sharing a mini-program card to a chat. Each action creates an IWXAPI for appId, fills a
 * request object and passes it to sendReq; login and business view call registerApp first. Their
 * callbacks are held in static fields that each new call overwrites, and this class only stores
 * them. Sharing loads a thumbnail with Glide first and sends from the load callback.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.umeng.Statistics;

import qhzc.zendalia.com.global.OnGlobalInteractive;
import qhzc.zendalia.com.mylibrary.R;

import rx.functions.Action1;

public class WechatUtils {
    /**
     * The app id passed to every createWXAPI and registerApp call in this class.
     */
    public static String appId = "WECHAT_APP_ID_PLACEHOLDER";
    public static WxAuthCallback wxAuthCallback;
    public static WXOpenBusinessCallback wxOpenBusinessCallback;

    public static void openMiniProgress(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 填小程序原始id
        req.path = "pages/user/customerService/customerService?phone="+LoginUtil.getPhone(context);  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    public static void openWechatPage(Context context, String path, String userId, Map<String,String> params){
        try {
            // Nothing is sent unless both the page path and the mini-program id are non-empty.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(userId))
                return;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userId; // 填小程序原始id
            String param = null;
            if(params != null && params.keySet().size() > 0){

                StringBuffer s = new StringBuffer();
                Iterator iterator = params.keySet().iterator();
                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    // Pairs are joined as key=value& in map order, and the trailing & is cut off.
                    // The whole query, including = and &, is then URL-encoded, so {a:1, b:2}
                    // becomes a%3D1%26b%3D2.
                    s.append(key +"="+params.get(key)+"&");
                }
                String pa = s.substring(0, s.length() - 1);
                param = URLEncoder.encode(pa, "UTF-8");//编码
            }
            if (!TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(param)) {
                    req.path = path + "?" + param;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                } else {
                    req.path = path;
                }
            }
            req.miniprogramType = 0;// 正式版
            // On Huawei devices running Android 10 or later, openWXApp is called twice before the
            // launch request is sent.
            if(isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                api.openWXApp();
                api.openWXApp();
            }
            api.sendReq(req);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static boolean isEMUI() {

        // Matches only when Build.MANUFACTURER equals HUAWEI, ignoring case.
        return EMUI.equalsIgnoreCase(Build.MANUFACTURER) ? true : false;

    }

    private final static String EMUI = "HUAWEI";
    //判断是否安装Weixin
    public static boolean isWeixinAvilible(Context context) {
        // Builds a separate IWXAPI with signature checking on, only to ask whether WeChat is
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        return api.isWXAppInstalled()?true:false;
    }

    /**
     * 跳转打开微信客服小程序
     *
     * @param context
     */
    public static void openServiceMiniPro(@NonNull Context context) {
        // Without WeChat a dialog replaces the launch. The analytics event below is recorded in
        // both cases whenever context is not null.
        if (!isWeixinAvilible(context)) {
            new AlertDialog(context).builder()
                    .setMsg("请先安装微信客户端!")
                    .setPositiveButton("我知道了", null)
                    .setCancelable(true)
                    .show();
        } else {
            openMiniProgress(context);
        }
        //给友盟埋点
        if (context != null) {
            Statistics.INSTANCE.appExperienceEvent(context, "online_contact_customer");
        }
    }

    /**
     * 微信登陆
     * @param context
     * @param wxCallback
     */
    public static void  openWXlogin(@NonNull Context context, WxAuthCallback wxCallback){
        // The missing-install error is reported synchronously, and the stored wxAuthCallback is
        // left unchanged.
        if (!isWeixinAvilible(context)) {
            wxCallback.onError("请先安装微信客户端!");
        }else{
            // Stored before sendReq, replacing any earlier callback.
            wxAuthCallback = wxCallback;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /**
     * @param context
     * @param ticket  传给微信的query
     * @param wxCallback
     */
    public static void wxOpenBusinessView(@NonNull Context context,String ticket,WXOpenBusinessCallback wxCallback){
        // An empty ticket takes the same branch as a missing install, so the install prompt
        // appears and no request is sent.
        if(!isWeixinAvilible(context) || TextUtils.isEmpty(ticket)){
            new AlertDialog(context).builder()
                    .setMsg("请先安装微信客户端!")
                    .setPositiveButton("我知道了", null)
                    .setCancelable(true)
                    .show();
        } else {
            // The callback is replaced even when the version check below fails and only the
            // upgrade prompt appears.
            wxOpenBusinessCallback = wxCallback;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            int wxSdkVersion = api.getWXAppSupportAPI();
            // The request is sent only when the installed WeChat reports a supported API level at
            // or above this threshold.
            if(wxSdkVersion>= 620889344){
                WXOpenBusinessView.Req req         = new WXOpenBusinessView.Req();
                req.businessType = "wxpayScoreEnable";
                req.query        = ticket;
                req.extInfo      = "{\"miniProgramType\": 0}";
                api.sendReq(req);
            }else{
                new AlertDialog(context).builder()
                        .setMsg("请升级微信到最新版本!")
                        .setPositiveButton("我知道了", null)
                        .setCancelable(true)
                        .show();
            }
        }
    }

    //分享小程序到微信聊天界面
    public static void shareMiniPtogram(final Context context,String title,String imageUrl,
                                        String path,String miniId,String content,String webUrl) {
            // Ensures the share body runs at most once, even if the load callback fires more than
            // once.
            final AtomicBoolean isExecuted = new AtomicBoolean(false);
            WechatUtils.loadShareBitmap(context, imageUrl, (bitmap) -> {
                try {
                    if (isExecuted.get()) {
                        return;
                    }
                    isExecuted.set(true);
                    Bitmap srcBitmap = bitmap;
                    // A failed load arrives as null and falls back to the bundled share drawable.
                    // If that drawable is not a BitmapDrawable, the cast fails and the failure
                    // toast is shown.
                    if (srcBitmap == null) {
                        Resources res = context.getResources();
                        Drawable drawable = res.getDrawable(R.drawable.ldy_wechat_mini_share);
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        srcBitmap = bitmapDrawable.getBitmap();
                    }

                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    // Empty arguments fall back to fixed defaults for the web page, mini-program
                    // id, title and description.
                    miniProgramObj.webpageUrl = TextUtils.isEmpty(webUrl) ? "http://m.example" : webUrl;
                    miniProgramObj.miniprogramType = getMiniprogramType();
                    miniProgramObj.userName = TextUtils.isEmpty(miniId) ? "MINI_PROGRAM_ID_PLACEHOLDER" : miniId;     // 小程序原始id
                    miniProgramObj.path = path;            //小程序页面路径

                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    if (TextUtils.isEmpty(title)) {
                        msg.title = "示例出行";                    // 小程序消息title
                    } else {
                        msg.title = title;
                    }

                    if (TextUtils.isEmpty(content)) {
                        msg.description = "示例出行微信小程序";               // 小程序消息desc
                    } else {
                        msg.description = content;
                    }


                    Bitmap bmp = srcBitmap;

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The thumbnail is the whole bitmap re-encoded as JPEG at quality 90, with no
                    // resizing.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                    msg.thumbData = baos.toByteArray();      //小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the transaction tag.
                    req.transaction = System.currentTimeMillis() + "";
                    req.message = msg;
                    // WXSceneSession sends the card to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
                    IWXAPI api = WXAPIFactory.createWXAPI(context, WechatUtils.appId);
                    api.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.toast(context, "分享小程序失败");
                }
            });
    }

    private static void loadShareBitmap(Context context, String imageUrl, @NonNull Action1<Bitmap> callback) {
        try {
            // An empty imageUrl loads the bundled share drawable instead. Success hands the bitmap
            // to callback; a load failure, or an exception while starting the load, hands it null.
            Glide.with(context)
                    .load(TextUtils.isEmpty(imageUrl) ? R.drawable.ldy_wechat_mini_share : imageUrl)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.call(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    callback.call(null);
                }
            });
        } catch (Exception e) {
            callback.call(null);
        }
    }

    private static int getMiniprogramType(){
        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
        // Type 2 is used only when a global interactive object exists and reports not online; a
        // missing one gives 0.
        if(globalInteractive!= null && !globalInteractive.isOnline()){
            return 2; //体验版
        }else{
            return 0; //正式版
        }
    }

    public interface WxAuthCallback{
        void onSuccess(String code);
        void onError(String errMsg);
    }
    public interface WXOpenBusinessCallback{
        void onCall();
    }
}
