/*
 * A single instance for the whole process that ties server requests, IM and the live player to one
 * room at a time. getRoomList must run before enterRoom, because enterRoom only accepts rooms
 * whose play URL a room list stored. enterRoom chains IM login, group join, message listening and
 * playback, and sets mRoomID, which every group send and room query needs. exitRoom stops all
 * players and the preview, stops listening and quits the group. Server calls go through request,
 * which turns the response envelope into a model or a numeric error on the main thread.
 */
package com.zendalia.live.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.live.liveroom.roomutil.commondef.AnchorInfo;
import com.zendalia.live.login.TCUserMgr;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.LiveGetRoomListReq;
import qhzc.zendalia.com.model.LiveGetRoomListResp;
import qhzc.zendalia.com.model.LiveQueryRoomShareReq;
import qhzc.zendalia.com.model.LiveQueryRoomShareResp;
import qhzc.zendalia.com.model.QuerySubscribeLiveStateResp;
import qhzc.zendalia.com.model.SubscribeLiveRoomReq;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播间（观众端）：房间列表、关注状态和分享信息来自 App 服务端（直播接口）；观看用 TXLivePlayer 播放房间的混流地址；
 * 聊天、点赞、弹幕等房间消息走 IM 群组（群 ID 即房间 ID）。事件通过 {@link IMLVBLiveRoomListener} 回调（主线程）。
 * <p>
 * 房间消息是 JSON 文本：{"cmd":"CustomTextMsg","data":{"nickName","headPic"},"msg"} 为文本消息，
 * {"cmd":"CustomCmdMsg","data":{"userName","userAvatar","cmd","msg"}} 为自定义消息，
 * {"cmd":"notifyPushGoods","data":{"id","picUrl","name","points","price","market_price"}} 为主播推送的商品。
 * 私聊消息（发给自己的）只通知 onRecvPrivateTextMsg。
 */
public class MLVBLiveRoom {
    /**
     * The outer "cmd" values of the room's JSON messages. handleMessage dispatches on all three;
     * the send methods write the first two.
     */
    static final String CMD_TEXT = "CustomTextMsg";
    static final String CMD_CUSTOM = "CustomCmdMsg";
    static final String CMD_PUSH_GOODS = "notifyPushGoods";
    /** enterRoom's error when the room is not in the room list (not live). */
    public static final int ERR_ROOM_NOT_FOUND = 10010;

    /**
     * Shared by every caller of sharedInstance and kept for the rest of the process once created.
     */
    private static MLVBLiveRoom sInstance;

    /**
     * Replaced on each sharedInstance call; new players and the pusher are built with the context
     * given last.
     */
    private Context mContext;
    private IMLVBLiveRoomListener mListener;
    private String mSelfName = "";
    private String mSelfAvatar = "";
    /**
     * Taken from the user manager in enterRoom. It is used to drop our own echoed messages and to
     * recognise private messages addressed to us.
     */
    private String mSelfUserID;
    /**
     * Set as soon as enterRoom passes its URL check and cleared at the start of exitRoom's group
     * step. Group sends, group info and share queries fail with -1 while it is null.
     */
    private String mRoomID;
    private TXLivePlayer mPlayer;
    private TXLivePusher mPusher;
    /**
     * Link-mic anchors' players keyed by anchor user id, at most one for each anchor.
     */
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();
    /**
     * Maps room id to mixed play URL. Every room list adds to it and nothing removes entries, so
     * rooms from earlier pages stay enterable.
     */
    private final Map<String, String> mPlayUrls = new HashMap<>();

    /**
     * A single listener object, so the add in enterRoom and the remove in exitRoom refer to the
     * same instance.
     */
    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                handleMessage(msg);
            }
            // Returning false does not mark the messages as consumed.
            return false;
        }
    };

    private MLVBLiveRoom(Context context) {
        mContext = context;
    }

    /**
     * The room is shared by the app's screens; the given context (the screen now using it) is the
     * one the players are made with.
     */
    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        // The first call creates the instance and later calls only swap the context; synchronized
        // so two first calls cannot create two instances.
        if (sInstance == null) {
            sInstance = new MLVBLiveRoom(context);
        } else {
            // The listener, the room id and the players survive; only the context changes.
            sInstance.mContext = context;
        }
        return sInstance;
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    public void setSelfProfile(String userName, String avatarURL) {
        // Nulls become empty strings, because org.json drops a key whose value is null, so the
        // message bodies always carry these keys.
        mSelfName = userName == null ? "" : userName;
        mSelfAvatar = avatarURL == null ? "" : avatarURL;
    }

    /** Asks the server for count rooms from index; the rooms' play URLs are kept for enterRoom. */
    public void getRoomList(int index, int count, final IMLVBLiveRoomListener.GetRoomListCallback callback) {
        LiveGetRoomListReq req = new LiveGetRoomListReq();
        req.setIndex(index);
        req.setCount(count);
        // req is wrapped in the server's envelope; callback hears the result on the main thread
        // through request.
        request(Network.getBNApi().getRoomList(new OutMessage<>(req)), new Answer<LiveGetRoomListResp>() {
            @Override
            public void onSuccess(LiveGetRoomListResp result) {
                // URLs are stored before the caller hears of success, so entering a listed room
                // from the callback finds its URL.
                keepPlayUrls(result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Keeps the play URL of each listed room. */
    private void keepPlayUrls(LiveGetRoomListResp result) {
        if (result == null || result.getRooms() == null) return;
        for (LiveGetRoomListResp.LiveRoomItem room : result.getRooms()) {
            // Rooms without an id are skipped, and a room listed again overwrites its earlier URL.
            // A null URL is stored, and enterRoom later treats it as missing.
            if (room.roomID != null) {
                mPlayUrls.put(room.roomID, room.mixedPlayURL);
            }
        }
    }

    /**
     * Logs into IM as the live user, joins the room's group, then plays the room's stream on
     * view. A room not in the last room list fails with {@link #ERR_ROOM_NOT_FOUND}; IM errors
     * (10010: the group does not exist, the live has not started) are passed on.
     */
    public void enterRoom(final String roomID, final TXCloudVideoView view, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        final String playUrl = mPlayUrls.get(roomID);
        // For example, entering "r1" before any room list, or after a list that gave it no URL,
        // fails here without touching IM.
        if (TextUtils.isEmpty(roomID) || TextUtils.isEmpty(playUrl)) {
            callback.onError(ERR_ROOM_NOT_FOUND, "room not found: " + roomID);
            return;
        }
        mSelfUserID = TCUserMgr.getInstance().getUserId();
        // Set before IM login, so it stays set when login or joining fails.
        mRoomID = roomID;
        final TIMManager im = TIMManager.getInstance();
        // Each step runs only in the success branch of the one before: login, then joining the
        // group, then listening and playing. Any failure ends the chain at the caller's onError.
        im.login(mSelfUserID, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                im.applyJoinGroup(roomID, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }

                    @Override
                    public void onSuccess() {
                        // Listening starts only after the join succeeds; handleMessage still
                        // filters by room id.
                        im.addMessageListener(mMessageListener);
                        startPlay(playUrl, view);
                        // Success is reported once playback has been started, not when the first
                        // frame shows; later play errors come through the room listener.
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /** Stops playing, remote views and preview, and quits the room's group. */
    public void exitRoom(final IMLVBLiveRoomListener.ExitRoomCallback callback) {
        // This teardown runs even when no room was entered, so exitRoom also resets the players
        // and the preview.
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        for (TXLivePlayer player : mRemotePlayers.values()) {
            player.stopPlay(true);
        }
        // Cleared after each player is stopped, so a later startRemoteView begins with no old
        // players.
        mRemotePlayers.clear();
        stopLocalPreview();
        TIMManager.getInstance().removeMessageListener(mMessageListener);
        // Read and cleared before the IM call, so sends and queries already fail while quitting is
        // in progress.
        String roomID = mRoomID;
        mRoomID = null;
        if (roomID == null) {
            // Reported only after the local teardown above has run.
            callback.onError(-1, "not in a room");
            return;
        }
        TIMManager.getInstance().quitGroup(roomID, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Sends the text in the CustomTextMsg shape with our stored name and avatar; callback may be
     * null.
     */
    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        JSONObject data = new JSONObject();
        put(data, "nickName", mSelfName);
        put(data, "headPic", mSelfAvatar);
        JSONObject body = new JSONObject();
        put(body, "cmd", CMD_TEXT);
        put(body, "data", data);
        put(body, "msg", message);
        // A send failure reaches only this callback, not the room listener.
        sendGroupMessage(body, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /** cmd: the screen's message kind ("1" text ... "5" danmu); callback may be null. */
    public void sendRoomCustomMsg(String cmd, String message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // These keys mirror what handleMessage reads for CMD_CUSTOM, so the sending and receiving
        // sides must change together.
        JSONObject data = new JSONObject();
        put(data, "userName", mSelfName);
        put(data, "userAvatar", mSelfAvatar);
        put(data, "cmd", cmd);
        put(data, "msg", message);
        JSONObject body = new JSONObject();
        put(body, "cmd", CMD_CUSTOM);
        put(body, "data", data);
        sendGroupMessage(body, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /** The room's IM group details (member number). */
    public void getGroupInfo(final IMLVBLiveRoomListener.GetGroupInfo callback) {
        // Without a room there is no group id to ask about, so this fails at once with -1.
        if (mRoomID == null) {
            callback.onError(-1, "not in a room");
            return;
        }
        TIMManager.getInstance().getGroupDetailInfo(mRoomID, new TIMValueCallBack<TIMGroupDetailInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMGroupDetailInfoResult value) {
                callback.onSuccess(value);
            }
        });
    }

    /** Whether the user follows the live room (subscribeStatus "1"). */
    public void querySubscribedState(final IMLVBLiveRoomListener.HasSubscribedRoomCallback callback) {
        // Does not use mRoomID; the request body is empty, and it works outside a room.
        request(Network.getBNApi().umSubscribeState(new OutMessage<>(new Empty())), new Answer<QuerySubscribeLiveStateResp>() {
            @Override
            public void onSuccess(QuerySubscribeLiveStateResp result) {
                // Any status other than "1", or a null model, counts as not subscribed.
                callback.onSuccess(result != null && "1".equals(result.getSubscribeStatus()));
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Follows (subscribe true) or unfollows the live room. */
    public void subscribeRoom(boolean subscribe, final IMLVBLiveRoomListener.SubscribeRoomCallback callback) {
        SubscribeLiveRoomReq req = new SubscribeLiveRoomReq();
        // "1" follows and "0" unfollows; the server's answer is passed to the callback unchanged.
        req.setSubscribeStatus(subscribe ? "1" : "0");
        request(Network.getBNApi().customerLiveSubscribeOrCancel(new OutMessage<>(req)), new Answer<QuerySubscribeLiveStateResp>() {
            @Override
            public void onSuccess(QuerySubscribeLiveStateResp result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** The share page (cover, description, url) of the room entered. */
    public void getRoomInfo(final IMLVBLiveRoomListener.GetRoomInfoCallback callback) {
        if (mRoomID == null) {
            callback.onError(-1, "not in a room");
            return;
        }
        LiveQueryRoomShareReq req = new LiveQueryRoomShareReq();
        // The room id is sent as the room number the share query takes.
        req.setRoomNo(mRoomID);
        request(Network.getBNApi().queryShareLiveRoomByRoomNo(new OutMessage<>(req)), new Answer<LiveQueryRoomShareResp>() {
            @Override
            public void onSuccess(LiveQueryRoomShareResp result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Link mic: shows the camera (front or back) on view. */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // Created on first use and kept after stopping, so later previews and the mute image use
        // the same pusher.
        if (mPusher == null) {
            mPusher = new TXLivePusher(mContext);
        }
        mPusher.setFrontCamera(frontCamera);
        mPusher.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        // Does nothing before any preview; the pusher itself is kept.
        if (mPusher != null) {
            mPusher.stopCameraPreview(true);
        }
    }

    /** The picture the audience sees while the camera is paused. */
    public void setCameraMuteImage(Bitmap bitmap) {
        // May run before any preview; the pusher is created here if needed.
        if (mPusher == null) {
            mPusher = new TXLivePusher(mContext);
        }
        mPusher.setPauseImage(bitmap);
    }

    /** Ends link mic: stops the camera. */
    public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        // Reports "not joined" when no preview is running, including when the pusher was never
        // made.
        if (mPusher == null || !mPusher.isPreviewing()) {
            callback.onError(-1, "not joined");
            return;
        }
        mPusher.stopCameraPreview(true);
        callback.onSuccess();
    }

    /** Plays an anchor's own stream (anchorInfo.accelerateURL) on view. */
    public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback callback) {
        // Anchors without an accelerate URL fail at once with -1, and no player is created.
        if (anchorInfo == null || TextUtils.isEmpty(anchorInfo.accelerateURL)) {
            callback.onError(-1, "no play url");
            return;
        }
        // Any existing player for the same anchor is stopped and replaced, so repeating the call
        // leaves one stream per user.
        TXLivePlayer player = mRemotePlayers.get(anchorInfo.userID);
        if (player != null) {
            player.stopPlay(true);
        }
        player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Playback start goes to onBegin, any negative event to onError with the player's
                // description, and every other event to onEvent.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    callback.onBegin();
                } else if (event < 0) {
                    callback.onError(event, param.getString(TXLiveConstants.EVT_DESCRIPTION));
                } else {
                    callback.onEvent(event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // Stored before starting, so stopRemoteView or exitRoom can still reach it.
        mRemotePlayers.put(anchorInfo.userID, player);
        player.startPlay(anchorInfo.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
        // A null anchor, or one that was never started, is ignored.
        TXLivePlayer player = anchorInfo == null ? null : mRemotePlayers.remove(anchorInfo.userID);
        if (player != null) {
            player.stopPlay(true);
        }
    }

    private void startPlay(String playUrl, TXCloudVideoView view) {
        // There is only one main player; entering again replaces the previous one.
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        mPlayer = new TXLivePlayer(mContext);
        mPlayer.setPlayerView(view);
        mPlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Read once into a local, so a listener swapped during the callback is not mixed
                // with the old one.
                IMLVBLiveRoomListener listener = mListener;
                if (listener == null) return;
                if (event < 0) {
                    listener.onError(event, param.getString(TXLiveConstants.EVT_DESCRIPTION), param);
                } else {
                    listener.onDebugLog("play event " + event);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // The mixed URL from the room list is played as live FLV.
        mPlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    private void sendGroupMessage(JSONObject body, TIMCallBack callback) {
        if (mRoomID == null) {
            callback.onError(-1, "not in a room");
            return;
        }
        // The JSON is sent as the message text, and receivers parse it back in handleMessage.
        TIMManager.getInstance().sendGroupMessage(mRoomID, new TIMMessage(body.toString()), callback);
    }

    /** Messages the server pushes: the room's group messages from others, private messages to us. */
    void handleMessage(TIMMessage msg) {
        IMLVBLiveRoomListener listener = mListener;
        // Messages with no sender or sent by ourselves are dropped, so our own sends do not come
        // back as room messages.
        if (listener == null || msg.getSender() == null || msg.getSender().equals(mSelfUserID)) return;
        // No group id means a private message; it is reported only when addressed to us, and its
        // content is not passed on.
        if (msg.getGroupId() == null) {
            if (msg.getPeer() != null && msg.getPeer().equals(mSelfUserID)) {
                listener.onRecvPrivateTextMsg();
            }
            return;
        }
        // Messages of any other group are ignored.
        if (!msg.getGroupId().equals(mRoomID)) return;
        JSONObject body;
        try {
            // Text that is not JSON ends in the catch below.
            body = new JSONObject(msg.getText());
        } catch (JSONException e) {
            // Plain text (sent by another client without our wrapping) is shown as a text message.
            listener.onRecvRoomTextMsg(mRoomID, msg.getSender(), msg.getSender(), "", msg.getText());
            return;
        }
        JSONObject data = body.optJSONObject("data");
        // A missing data object becomes empty, so every field reads as an empty string instead of
        // failing.
        if (data == null) data = new JSONObject();
        // An unknown or missing cmd ends in the default branch as a debug line.
        switch (body.optString("cmd")) {
            case CMD_TEXT:
                listener.onRecvRoomTextMsg(mRoomID, msg.getSender(), data.optString("nickName"), data.optString("headPic"), body.optString("msg"));
                break;
            case CMD_CUSTOM:
                listener.onRecvRoomCustomMsg(mRoomID, msg.getSender(), data.optString("userName"), data.optString("userAvatar"), data.optString("cmd"), data.optString("msg"));
                break;
            case CMD_PUSH_GOODS:
                // The arguments follow the parameter order of onRecvRoomGoodsMsg.
                listener.onRecvRoomGoodsMsg(mRoomID, data.optString("id"), data.optString("picUrl"), data.optString("name"),
                        data.optString("points"), data.optString("price"), data.optString("market_price"));
                break;
            default:
                listener.onDebugLog("unknown room message: " + msg.getText());
                break;
        }
    }

    /** A server answer: the model when the response code is "000000", else the code (-1 when not a number) and message. */
    private interface Answer<T> {
        void onSuccess(T model);

        void onError(int code, String msg);
    }

    /** Runs the request off the main thread; the answer comes on the main thread. */
    private static <T> void request(Observable<InMessage<T>> call, final Answer<T> answer) {
        // subscribeOn runs the call on the io scheduler, and observeOn brings onNext and onError
        // back to the main thread; onCompleted needs no action.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InMessage<T>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures map to -1 with the exception's message, or "null"
                        // when it has none.
                        answer.onError(-1, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(InMessage<T> result) {
                        // Only "000000" counts as success; for example, "100234" becomes error
                        // code 100234 and "E01" becomes -1.
                        if ("000000".equals(result.responseCode)) {
                            answer.onSuccess(result.model);
                        } else {
                            answer.onError(toCode(result.responseCode), result.responseMsg);
                        }
                    }
                });
    }

    /**
     * Non-numeric or null codes give -1, because parseInt throws NumberFormatException for both.
     */
    private static int toCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Turns the checked JSON error into an unchecked one, so the builders above need no
            // try blocks.
            throw new IllegalStateException(e);
        }
    }
}
