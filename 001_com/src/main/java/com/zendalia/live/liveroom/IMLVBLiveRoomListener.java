/*
 * Has two sides. The outer methods are room events that go to the single listener set on the room.
 * The nested interfaces are one-shot result callbacks, each given to one call, and each has an
 * error branch that carries a code and text. In the room class, negative player events reach
 * onError, other play events reach onDebugLog, and IM messages reach the onRecv methods.
 */
package com.zendalia.live.liveroom;

import android.os.Bundle;

import com.zendalia.live.liveroom.roomutil.commondef.AnchorInfo;
import com.zendalia.live.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import qhzc.zendalia.com.model.LiveGetRoomListResp;
import qhzc.zendalia.com.model.LiveQueryRoomShareResp;
import qhzc.zendalia.com.model.QuerySubscribeLiveStateResp;

/**
 * Events of a live room, and the callbacks of MLVBLiveRoom's calls (an implementing screen
 * names them unqualified).
 */
public interface IMLVBLiveRoomListener {
    /**
     * Player errors arrive here with the negative event code and the player's own bundle, which
     * holds the event description.
     */
    void onError(int errorCode, String errorInfo, Bundle bundle);

    void onWarning(int warningCode, String warningInfo, Bundle bundle);

    /**
     * Non-error events of the main player arrive here as "play event <code>".
     */
    void onDebugLog(String log);

    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestJoinAnchor(AnchorInfo pusher, String reason);

    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo user);

    void onQuitRoomPK(AnchorInfo user);

    /**
     * userId is the IM sender, while userName and userAvatar come from the message body. For text
     * that is not JSON, the name is the sender id too and the avatar is empty.
     */
    void onRecvRoomTextMsg(String roomid, String userId, String userName, String userAvatar, String content);

    /**
     * cmd is the inner kind chosen by the sender, not the outer message type.
     */
    void onRecvRoomCustomMsg(String roomid, String userId, String userName, String userAvatar, String cmd, String message);

    /**
     * Every goods field arrives as a string taken straight from the message data, and is empty
     * when missing.
     */
    void onRecvRoomGoodsMsg(String roomid, String id, String picUrl, String name, String points, String price, String market_price);

    /**
     * Carries no content; it only signals that a private message addressed to this user arrived.
     */
    void onRecvPrivateTextMsg();

    interface GetRoomListCallback {
        void onError(int errCode, String errInfo);

        /**
         * Called on the main thread, only after the server answered with its success code.
         */
        void onSuccess(LiveGetRoomListResp liveGetRoomListResp);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface QuitAnchorCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        /**
         * Receives the play events that are neither the start of playback nor negative.
         */
        void onEvent(int event, Bundle param);
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetGroupInfo {
        void onError(int errCode, String errInfo);

        /**
         * Carries the room's IM group details.
         */
        void onSuccess(TIMGroupDetailInfoResult result);
    }

    interface HasSubscribedRoomCallback {
        void onError(int errCode, String errInfo);

        /**
         * True only when the server returned a model with subscribe status "1".
         */
        void onSuccess(boolean hasSubscribedRoom);
    }

    interface SubscribeRoomCallback {
        void onError(int errCode, String errInfo);

        /**
         * Receives the server's model unchanged.
         */
        void onSuccess(QuerySubscribeLiveStateResp subscribeStateResp);
    }

    interface GetRoomInfoCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(LiveQueryRoomShareResp liveQueryRoomShareResp);
    }
}
