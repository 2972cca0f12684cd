/*
 * Keeps one process-wide live-user record and fills it from the live login call. loginNew asks the
 * API service to log in; on success it stores the user id, nickname and avatar before signalling
 * the TCHTTPMgr callback. setNickNameNew uploads a new nickname and changes the stored one only
 * after the server accepts it. The fields start as empty strings, so the getters return "" before
 * any successful login. If initContext was never called, or got a non-Activity context,
 * setNickNameNew passes a null Activity to the request.
 */
package com.zendalia.live.login;

import android.app.Activity;
import android.content.Context;

import com.zendalia.live.common.net.TCHTTPMgr;

import app.util.MiscUtils;
import net.LoggingResultCallback;
import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.LiveLoginResp;
import qhzc.zendalia.com.model.LiveUploadUserInfoReq;

/**
 * The live user of this session: logs in to the live service and keeps the returned user id,
 * nickname and avatar; sets the nickname through the live service.
 */
public class TCUserMgr {
    /**
     * Created eagerly; every caller shares the same fields through getInstance.
     */
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    /**
     * Read only by setNickNameNew, which passes it on when it is an Activity.
     */
    private Context mContext;
    private String mUserId = "";
    private String mNickName = "";
    private String mAvatar = "";

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        mContext = context;
    }

    /**
     * A failure reports the server's return code as an int (1003: no nickname yet), or -1 when
     * it is not a number.
     */
    public void loginNew(Activity activity, final TCHTTPMgr.Callback callback) {
        MiscUtils.getApiService().liveLogin(activity, new ApiReqData(), new LoggingResultCallback<LiveLoginResp>() {
            @Override
            public void onSuccess(LiveLoginResp result) {
                super.onSuccess(result);
                // The fields take whatever the response holds, nulls included. The callback gets
                // null rather than the response, so callers read the result through the getters.
                mUserId = result.getUserId();
                mNickName = result.getNickName();
                mAvatar = result.getAvatar();
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                super.onFailure(code, failureInfo);
                // For example, code "42" gives 42, while "" or "E01" makes parseInt throw and ret
                // stays -1.
                int ret = -1;
                try {
                    ret = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                callback.onFailure(ret, failureInfo);
            }
        });
    }

    public void setNickNameNew(final String nickName, final LoggingResultCallback<Empty> callback) {
        LiveUploadUserInfoReq req = new LiveUploadUserInfoReq();
        req.setNickName(nickName);
        // A null or non-Activity context yields a null Activity argument.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        MiscUtils.getApiService().liveUploadUserInfo(activity, req, new ApiReqData(), new LoggingResultCallback<Empty>() {
            @Override
            public void onSuccess(Empty result) {
                // Set only on success, so a failed upload leaves the previous nickname in place.
                mNickName = nickName;
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                // Neither override here calls super, unlike loginNew, and the string code is
                // forwarded as is without parsing.
                callback.onFailure(code, failureInfo);
            }
        });
    }

    /**
     * Resets only the nickname; the user id and avatar stay as they were.
     */
    public void clearNickName() {
        mNickName = "";
    }

    public String getUserId() {
        return mUserId;
    }

    public String getNickname() {
        return mNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
