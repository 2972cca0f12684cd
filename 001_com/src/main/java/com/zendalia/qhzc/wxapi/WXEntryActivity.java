/*
 * Receives callbacks that the WeChat app routes back into this application, and either forwards
 * them to static hooks on WeChatHelper or relaunches the app. onCreate builds an IWXAPI with
 * WeChatHelper's app ID and passes the launching intent to it, which dispatches to onReq or onResp
 * on this same object. onResp branches on the response type: mini-program launches are only
 * logged, business-view opens fire contactCallback, and login authorisation results go to
 * wxAuthListener. The two message callbacks bring the app's own launcher activity to the front.
 */
package com.zendalia.qhzc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.WeChatHelper;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatHelper.WX_APP_ID, true);
        // The intent delivered by WeChat is parsed here, and the SDK calls back onReq or onResp on
        // this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            Log.e(TAG, "extraData = " + ((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else if (resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            // Both WeChatHelper hooks are static and may be unset, so each is null-checked; a
            // response with no registered listener is dropped silently.
            if (WeChatHelper.contactCallback != null) {
                WeChatHelper.contactCallback.onCall();
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast relies on the COMMAND_SENDAUTH type check above. The first branch needs
            // both ERR_OK and a non-empty code. Any other combination, such as ERR_OK with an
            // empty code, takes the else branch with a fixed message.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // 授权成功
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK
                    && !TextUtils.isEmpty(authResp.code)) {
                if (WeChatHelper.wxAuthListener != null) {
                    WeChatHelper.wxAuthListener.onFailed(authResp.code);
                }
            } else {
                // 授权失败
                // 提示授权失败
                if (WeChatHelper.wxAuthListener != null) {
                    WeChatHelper.wxAuthListener.onNotInstalled("授权失败");
                }
            }
        }
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if (message != null) {
            // The app's launcher intent is started as is, with nothing from the message attached,
            // unlike onShowMessageFromWXReq.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP brings an existing instance of the launcher activity forward by removing the
        // activities above it.
        iLaunchMyself.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only a WXAppExtendObject payload is read. Its extInfo is forwarded as the
        // "Launch_Object" extra only when non-empty, and any exception while reading it is
        // swallowed so the launch below still happens.
        if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
            try {
                WXAppExtendObject appdata = (WXAppExtendObject) message.mediaObject;
                if (!TextUtils.isEmpty(appdata.extInfo)) {
                    iLaunchMyself.putExtra("Launch_Object", appdata.extInfo);
                }
            } catch (Exception e) {
            }
        }
        startActivity(iLaunchMyself);
    }
}
