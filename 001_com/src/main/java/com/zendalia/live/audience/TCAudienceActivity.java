/*
 * Runs the viewer side of a live room: it logs in, loads the room list, enters the first room, and
 * then shows that room's video, chat, danmaku, like count, viewer count and pushed goods. The
 * start-up chain is login(), then login(cb), then TCUserMgr.loginNew, then fetchLiveList.
 * fetchLiveList fills the room fields before the callback in login() calls startPlay and queries
 * group and subscription state. Once the room is entered, MLVBLiveRoom reports room events through
 * the IMLVBLiveRoomListener methods, and these update shared counters and the chat list. Custom
 * message codes 2, 3, 4 and 5 are sent as join, leave, like and danmaku and are dispatched the
 * same way on receipt. Fatal failures go through showErrorAndQuit, which stops playback and adds
 * one non-cancelable error dialog.
 */
package com.zendalia.live.audience;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.live.R;
import com.zendalia.live.chat.ChatActivity;
import com.zendalia.live.chat.helper.ConfigHelper;
import com.zendalia.live.common.msg.TCChatEntity;
import com.zendalia.live.common.msg.TCChatMsgListAdapter;
import com.zendalia.live.common.msg.TCSimpleUserInfo;
import com.zendalia.live.common.msg.TCVideoInfo;
import com.zendalia.live.common.net.TCHTTPMgr;
import com.zendalia.live.common.ui.ErrorDialogFragment;
import com.zendalia.live.common.ui.LiveGoodsView;
import com.zendalia.live.common.ui.PushGoodsItemView;
import com.zendalia.live.common.ui.SetNicknameDialogFragment;
import com.zendalia.live.common.utils.TCUtils;
import com.zendalia.live.common.widget.TCInputTextMsgDialog;
import com.zendalia.live.common.widget.TCSwipeAnimationController;
import com.zendalia.live.common.widget.danmaku.TCDanmuMgr;
import com.zendalia.live.common.widget.like.TCHeartLayout;
import com.zendalia.live.common.widget.video.TCVideoView;
import com.zendalia.live.common.widget.video.TCVideoViewMgr;
import com.zendalia.live.im.uikit.TUIKit;
import com.zendalia.live.im.uikit.modules.chat.base.ChatInfo;
import com.zendalia.live.im.uikit.utils.ToastUtil;
import com.zendalia.live.liveroom.IMLVBLiveRoomListener;
import com.zendalia.live.liveroom.MLVBLiveRoom;
import com.zendalia.live.liveroom.roomutil.commondef.AnchorInfo;
import com.zendalia.live.liveroom.roomutil.commondef.AudienceInfo;
import com.zendalia.live.login.TCUserMgr;
import com.zendalia.qhzc.utils.ToastUtils;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.umeng.Statistics;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONObject;

import webbridge.H5Bridge;
import qhzc.zendalia.com.bean.ApiReqData;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.LiveGetRoomListResp;
import qhzc.zendalia.com.model.LiveQueryRoomShareResp;
import qhzc.zendalia.com.model.QueryGoodsListReq;
import qhzc.zendalia.com.model.QueryGoodsListResp;
import qhzc.zendalia.com.model.QuerySubscribeLiveStateResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.MBottomSheetDialog;
import qhzc.zendalia.com.widget.ShareDialog;

/**
 * Function: 观众观看直播
 */
public class TCAudienceActivity extends Activity implements View.OnClickListener,
        TCInputTextMsgDialog.OnTextSendListener, IMLVBLiveRoomListener {
    private static final String TAG = TCAudienceActivity.class.getSimpleName();
    /**
     * Request code for the private chat screen opened by the private message button;
     * onActivityResult does nothing beyond calling super.
     */
    private static final int REQUEST_CODE_ENTER_PRI_MSG = 101;
    // IM SDK AppID placeholder
    private static final long IM_SDK_APP_ID = 0L;

    /**
     * Main-looper handler. notifyMsg posts every change to the chat list through it, so the list
     * and its adapter are only touched on the main thread, whatever thread the caller runs on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Backing list shared with mChatMsgListAdapter; it is only modified inside notifyMsg, which
     * trims it back to 900 entries once it passes 1000.
     */
    private ArrayList<TCChatEntity> mArrayListChatEntity;
    private TCChatMsgListAdapter mChatMsgListAdapter;
    private TXCloudVideoView mTXCloudVideoView;
    private ImageView mBgImageView;
    /**
     * Guards startPlay and stopPlay. It is set true as soon as enterRoom is requested and cleared
     * in stopPlay, so a second enter or exit on the same state is a no-op.
     */
    private boolean mPlaying = false;
    private TextView mMemberCount;// 当前观看人数
    private TextView mPraiseCount;// 点赞数量
    private TextView mTvPusherName;// 直播间标题

    private ListView mListViewMsg;
    private TCFrequeControl mLikeFrequeControl;//1s内点赞个数控制
    private TCHeartLayout mHeartLayout;
    private RelativeLayout mControlLayer;
    private TCSwipeAnimationController mTCSwipeAnimationController;//处理根布局滑动事件，实现评论框显示/隐藏动画
    private ImageView mPrivateMsgIv;
    private TextView goodsTipTv;
    private TextView mSubscribeLiveTv;

    private TCVideoViewMgr mVideoViewMgr;
    private TCInputTextMsgDialog mInputTextMsgDialog;

    /**
     * Seeded from the room's initCount and then increased by the IM group member count. It goes up
     * by one for each custom join message (cmd 2) and down by one for each leave message (cmd 3),
     * but never below zero.
     */
    private long mCurrentAudienceCount;
    /**
     * Seeded from the room's likeCount; it grows by one for each received like (cmd 4) and for
     * each local like that the frequency control allows.
     */
    private long mHeartCount;

    private boolean mIsBeingLinkMic;
    private boolean mShowLog;

    private TCDanmuMgr mDanmuMgr;
    private IDanmakuView mDanmuView;

    /**
     * Room ID of the first room returned by getRoomList; enterRoom uses it, and it is also sent
     * with the statistics event.
     */
    private String mGroupId = "";

    private String mUserId = "";
    private String mNickname = "";
    private String mAvatar = "";

    private String mPusherNickname;
    private String mRoomTitle;
    private String mNotification = "";
    private String mPusherAvatar;
    private String mPusherId;

    private Toast mNoticeToast;
    private Timer mNoticeTimer;
    private MLVBLiveRoom mLiveRoom;
    /**
     * Anchors that currently have a remote view, with at most one entry per userID compared
     * case-insensitively; entries are added in onAnchorEnter and removed in onDoAnchorExit.
     */
    private List<AnchorInfo> mPusherList = new ArrayList<>();


    /**
     * One dialog instance is reused for every error; showErrorAndQuit checks isAdded so that
     * several errors arriving together add it only once.
     */
    private ErrorDialogFragment mErrDlgFragment = new ErrorDialogFragment();
    private SetNicknameDialogFragment mNickDlgFragment = new SetNicknameDialogFragment();
    private PushGoodsItemView mPushGoodsItemView;
    /**
     * Local copy of the follow state, set from querySubscribedState and flipped only after a
     * successful subscribeRoom call.
     */
    private boolean mHasSubscribedRoom = false;
    /**
     * Last share dialog built; showShareDialog dismisses it if it is still showing before building
     * a new one.
     */
    private ShareDialog shareDialog;

    /**
     * The live room singleton and the user manager are prepared before login() starts the
     * asynchronous chain. The login callbacks touch views such as mTvPusherName and mMemberCount,
     * which initView assigns later in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartPlayPts = System.currentTimeMillis();
        mArrayListChatEntity = new ArrayList<>();
        mLiveRoom = MLVBLiveRoom.sharedInstance(this);
        TCUserMgr.getInstance().initContext(this);


        TUIKit.init(this, IM_SDK_APP_ID, new ConfigHelper().getConfigs());
        login();

        // 全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A window feature must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_audience);

        // Created before initView and used by the anchor callbacks, joinPusher, showLog and
        // onDestroy.
        mVideoViewMgr = new TCVideoViewMgr(this, null);
        initView();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*登录*/
    private void login() {
        // The loading dialog is dismissed in every outcome: in onSuccess and onFailure here, and
        // also in login(cb) when loginNew itself fails.
        LoadingDialog.showLoading(this);
        login(new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Reached only after fetchLiveList has filled mRoomTitle, mGroupId, mNotification
                // and the other room fields from the first room.
                mTvPusherName.setText(TCUtils.getLimitString(mRoomTitle, 10));
                startPlay();
                LoadingDialog.dismissLoading();
                // A non-empty room notification is added once to the chat list as a type 4 entry.
                if (!TextUtils.isEmpty(mNotification)) {
                    TCChatEntity entity = new TCChatEntity();
                    entity.setContent(mNotification);
                    entity.setType(4);
                    notifyMsg(entity);
                }
                // The group member count is added to the viewer count seeded by fetchLiveList. For
                // example, with initCount "50" and 3 group members, the label shows 53. A null
                // result or a count of zero leaves the label untouched.
                mLiveRoom.getGroupInfo(new IMLVBLiveRoomListener.GetGroupInfo() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        TXLog.w(TAG, "xzb_process: getGroupInfo error, code:" + errCode + ", errInfo:" + errInfo);
                    }

                    @Override
                    public void onSuccess(TIMGroupDetailInfoResult result) {
                        if (result != null && result.getMemberNum() > 0) {
                            mCurrentAudienceCount += result.getMemberNum();

                            mMemberCount.setText(String.format(Locale.CHINA, "当前收看人数：%d人", mCurrentAudienceCount));
                            setHeartCount();
                        }
                    }
                });

                //查询是否已经关注该直播
                mLiveRoom.querySubscribedState(new HasSubscribedRoomCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        TXLog.w(TAG, "xzb_process: querySubscribedState error, code:" + errCode + ", errInfo:" + errInfo);
                    }

                    @Override
                    public void onSuccess(boolean hasSubscribedRoom) {
                        // Only the button text changes here; subscribeRoom later reads
                        // mHasSubscribedRoom to decide which way to toggle.
                        mHasSubscribedRoom = hasSubscribedRoom;
                        setSubscribeText(mHasSubscribedRoom);
                    }
                });

                // 埋点上报
                if (!TextUtils.isEmpty(mGroupId) && !TextUtils.isEmpty(mRoomTitle)) {
                    // The statistics event is sent only when both the room ID and the room title
                    // are non-empty.
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("_detail_name", mRoomTitle);
                    params.put("_detail_id", mGroupId);
                    Statistics.INSTANCE.adCollectEvent(TCAudienceActivity.this, "固定入口", params, mRoomTitle, mGroupId);
                }

            }

            @Override
            public void onFailure(int ret, final String errMsg) {
                // Any failure after login, such as entering the room, ends in the same error
                // dialog.
                LoadingDialog.dismissLoading();
                showErrorAndQuit(errMsg);
            }
        });
    }


    /**
     * The second stage of start-up. TCUserMgr.loginNew must succeed before fetchLiveList runs, and
     * the caller's cb is handed on to fetchLiveList rather than called here.
     */
    private void login(@NonNull TCHTTPMgr.Callback cb) {
        TCUserMgr.getInstance().loginNew(this, new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.d("jdw", "直播登录成功：");
                fetchLiveList(cb);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LoadingDialog.dismissLoading();
                Log.d("jdw", "直播登录失败 code:" + ret + ", msg:" + errMsg);
                // For code 1003 the nickname dialog is shown instead of the error dialog. Its
                // onSuccess calls login() again, which restarts the whole chain from the loading
                // dialog, and its onBack finishes the activity.
                if (1003 == ret) {
                    showSetNicknameDialog();
                } else {
                    showErrorAndQuit(errMsg);
                }
            }
        });
    }

    private void initView() {
        RelativeLayout rootView = findViewById(R.id.audience_play_root);
        // Every touch on the root layout goes to the swipe controller, which animates
        // mControlLayer. The listener reads mTCSwipeAnimationController only when a touch arrives,
        // so assigning it a few lines below is enough.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTCSwipeAnimationController.processEvent(event);
            }
        });

        mControlLayer = findViewById(R.id.anchor_rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(mControlLayer);

        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);
        mListViewMsg = findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mHeartLayout = findViewById(R.id.heart_layout);
        findViewById(R.id.anchor_iv_record_ball).setVisibility(View.GONE);

        // Text typed in this dialog comes back through onTextSend, because this activity is
        // registered as its listener.
        mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);

        mTvPusherName = findViewById(R.id.anchor_tv_broadcasting_time);
        mPrivateMsgIv = findViewById(R.id.btn_private_message);
        mSubscribeLiveTv = findViewById(R.id.tv_subscribe_live);
        mSubscribeLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeRoom();
            }
        });
        findViewById(R.id.tv_live_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MiscUtils.getGlobalService returns null, the customer service click does
                // nothing.
                H5Bridge h5Bridge = MiscUtils.getGlobalService();
                if (h5Bridge != null) {
                    h5Bridge.go2h5(TCAudienceActivity.this, h5Bridge.getLiveCustomerServiceUrl(TCAudienceActivity.this), true);
                }
            }
        });
        goodsTipTv = findViewById(R.id.tv_goods_tip);

        mMemberCount = findViewById(R.id.anchor_tv_member_counts);
        mPraiseCount = findViewById(R.id.anchor_tv_praise_counts);
        // Placeholder label without a number until the group info callback or a join or leave
        // message sets the real count.
        mMemberCount.setText("当前收看人数：" + "人");

        // The adapter wraps the same list that notifyMsg adds to, so notifyDataSetChanged there is
        // enough to refresh the view.
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);

        mDanmuView = findViewById(R.id.anchor_danmaku_view);
        mDanmuView.setVisibility(View.VISIBLE);
        mDanmuMgr = new TCDanmuMgr(this);
        mDanmuMgr.setDanmakuView(mDanmuView);

        mBgImageView = findViewById(R.id.audience_background);
        mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mPushGoodsItemView = findViewById(R.id.push_goods_item_view);
        TCUtils.blurBgPic(this, mBgImageView, mCoverUrl, R.drawable.bg_ldy_live);
    }

    /**
     * 关注/取消关注 直播间
     */
    private void subscribeRoom() {
        // Sends the opposite of the current follow state. If the call fails, the error is only
        // logged, and both the flag and the button text stay as they were.
        mLiveRoom.subscribeRoom(!mHasSubscribedRoom, new SubscribeRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                TXLog.w(TAG, "xzb_process: get_live_list error, code:" + errCode + ", errInfo:" + errInfo);
            }

            @Override
            public void onSuccess(QuerySubscribeLiveStateResp subscribeStateResp) {
                // The flag is flipped here rather than read from the response, so it relies on the
                // request having asked for !mHasSubscribedRoom.
                mHasSubscribedRoom = !mHasSubscribedRoom;
                setSubscribeText(mHasSubscribedRoom);
            }
        });
    }

    /**
     * 设置直播间关注/取消关注按钮
     *
     * @param hasSubscribedRoom true：已关注 false：未关注
     */
    private void setSubscribeText(boolean hasSubscribedRoom) {
        mSubscribeLiveTv.setText(hasSubscribedRoom ?
                "已关注" :
                "关注直播间");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The danmaku manager pauses and resumes with the activity; the null check is needed
        // because onDestroy sets it to null.
        if (null != mDanmuMgr)
            mDanmuMgr.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mDanmuMgr)
            mDanmuMgr.pause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: danmaku, nickname, room exit, video views, link-mic and the notice
        // timer. mVideoViewMgr is set to null before stopLinkMic runs, and stopLinkMic checks for
        // that before recycling.
        super.onDestroy();

        if (null != mDanmuMgr) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
        TCUserMgr.getInstance().clearNickName();

        stopPlay();
        mVideoViewMgr.recycleVideoView();
        mVideoViewMgr = null;
        stopLinkMic();
        hideNoticeToast();
    }

    //获取视频列表
    public void fetchLiveList(@NonNull TCHTTPMgr.Callback cb) {
        // Each room in the response becomes a TCVideoInfo, but only the first one is played. An
        // error, or a list with no rooms, ends in the same "not started yet" error dialog.
        mLiveRoom.getRoomList(0, 10, new GetRoomListCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                TXLog.w(TAG, "xzb_process: get_live_list error, code:" + errCode + ", errInfo:" + errInfo);
                showErrorAndQuit("视频直播尚未开始，请稍后访问");
            }

            @Override
            public void onSuccess(LiveGetRoomListResp liveGetRoomListResp) {
                List<TCVideoInfo> arrayList = new ArrayList<>();
                //解析视频列表
                if (liveGetRoomListResp.getRooms() != null && liveGetRoomListResp.getRooms().size() > 0) {
                    for (LiveGetRoomListResp.LiveRoomItem liveRoomItem : liveGetRoomListResp.getRooms()) {
                        TCVideoInfo info = new TCVideoInfo();
                        info.playUrl = liveRoomItem.mixedPlayURL;
                        info.userId = liveRoomItem.roomCreator;
                        info.groupId = liveRoomItem.roomID;
                        // Empty count strings become 0, and otherwise the text is parsed as a
                        // decimal int; for example, "120" becomes 120.
                        info.viewerCount = TextUtils.isEmpty(liveRoomItem.initCount) ? 0 : Integer.parseInt(liveRoomItem.initCount);
                        info.likeCount = TextUtils.isEmpty(liveRoomItem.likeCount) ? 0 : Integer.parseInt(liveRoomItem.likeCount);
                        info.livePlay = true;
                        if (liveRoomItem.getPushers() != null && liveRoomItem.getPushers().size() > 0) {
                            // This runs for every room, so the nickname comes from the first
                            // pusher of the last room that has any pushers.
                            mPusherNickname = liveRoomItem.getPushers().get(0).getUserName();
                        }
                        try {
                            // roomInfo is expected to be JSON with title, notification, frontcover
                            // and location keys. If parsing fails, the raw roomInfo text, when
                            // non-empty, is used as the title; for example, "Evening show" becomes
                            // the title as it is.
                            JSONObject jsonRoomInfo = new JSONObject(liveRoomItem.roomInfo);
                            info.title = jsonRoomInfo.optString("title");
                            info.notification = jsonRoomInfo.optString("notification");
                            info.frontCover = jsonRoomInfo.optString("frontcover");
                            info.location = jsonRoomInfo.optString("location");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!TextUtils.isEmpty(liveRoomItem.roomInfo)) {
                                info.title = liveRoomItem.roomInfo;
                            }
                        }
                        arrayList.add(info);
                    }
                }
                //开始播放视频
                if (arrayList.size() > 0) {
                    // Copies the first room's data and the current user's profile into fields that
                    // startPlay, the counters, the share dialog and onClick read later.
                    final TCVideoInfo roomInfo = arrayList.get(0);
                    mGroupId = roomInfo.groupId;
                    // A null creator ID is stored as "", so the back-button result intent never
                    // gets a null pusher_id.
                    mPusherId = roomInfo.userId != null ? roomInfo.userId : "";
                    mRoomTitle = roomInfo.title;
                    mPusherAvatar = roomInfo.avatar;
                    mHeartCount = roomInfo.likeCount;
                    mCurrentAudienceCount = roomInfo.viewerCount;
                    mTitle = roomInfo.title;
                    mNotification = roomInfo.notification;
                    mUserId = TCUserMgr.getInstance().getUserId();
                    mNickname = TCUserMgr.getInstance().getNickname();
                    mAvatar = TCUserMgr.getInstance().getAvatar();
                    mCoverUrl = roomInfo.frontCover;
                    // The callback is given null data; the only caller, login(), ignores its
                    // argument.
                    cb.onSuccess(null);
                } else {
                    showErrorAndQuit("视频直播尚未开始，请稍后访问");
                }
                TXLog.w(TAG, "xzb_process: get_live_list success");
            }
        });
    }

    private void startPlay() {
        // Returns at once while a room entry is already requested or active.
        if (mPlaying)
            return;

        mLiveRoom.setSelfProfile(mNickname, mAvatar);
        // The listener is registered before enterRoom so that room events reach this activity from
        // the start; stopPlay removes it again.
        mLiveRoom.setListener(this);
        mLiveRoom.enterRoom(mGroupId, mTXCloudVideoView, new EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                Log.d("jdw", "errCode:" + errCode + ",errInfo:" + errInfo);
                // Code 10010 shows the same message as an empty room list; any other code shows
                // the code number.
                if (10010 == errCode) {
                    showErrorAndQuit("视频直播尚未开始，请稍后访问");
                } else {
                    showErrorAndQuit("加入房间失败，Error:" + errCode);
                }
            }

            @Override
            public void onSuccess() {
                mBgImageView.setVisibility(View.GONE);
                // Custom command 2 announces this viewer; other clients receive it in
                // onRecvRoomCustomMsg and call handleAudienceJoinMsg.
                mLiveRoom.sendRoomCustomMsg(String.valueOf(2), "", null);
            }
        });

        // This is set right after the request is made, not in onSuccess. If entry fails,
        // showErrorAndQuit calls stopPlay, which sees the flag set and exits the room.
        mPlaying = true;
    }

    private void stopPlay() {
        if (mPlaying && mLiveRoom != null) {
            // Command 3 is sent before exiting so that other viewers decrement their counts
            // through handleAudienceQuitMsg.
            mLiveRoom.sendRoomCustomMsg(String.valueOf(3), "", null);
            mLiveRoom.exitRoom(new ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    TXLog.w(TAG, "exit room error : " + errInfo);
                }

                @Override
                public void onSuccess() {
                    TXLog.d(TAG, "exit room success ");
                }
            });
            mPlaying = false;
            // Removing the listener keeps later room events from reaching this activity after it
            // has left the room.
            mLiveRoom.setListener(null);

        }
    }

    private void startLinkMic() {
        // Returns early while already linked. It also returns when the record permission check
        // fails, and then starts the repeating notice toast.
        if (mIsBeingLinkMic) return;

        // 检查摄像头和麦克风权限
        if (!TCUtils.checkRecordPermission(this)) {
            showNoticeToast("请先打开摄像头与麦克风权限");
            return;
        }
    }

    private void joinPusher() {
        // Uses the manager's first room view for the local camera preview. The view is used
        // without a null check, so the manager must have one available.
        TCVideoView view = mVideoViewMgr.getFirstRoomView();
        view.setUsed(true);
        view.userID = mUserId;
        mLiveRoom.startLocalPreview(true, view.videoView);
        mLiveRoom.setCameraMuteImage(BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish));
    }

    private void stopLinkMic() {
        // The flag is cleared before any other step, so a repeated call, such as the one from
        // onDestroy after onRoomDestroy, returns at once.
        if (!mIsBeingLinkMic) return;

        mIsBeingLinkMic = false;
        mLiveRoom.stopLocalPreview();

        mLiveRoom.quitJoinAnchor(new QuitAnchorCallback() {
            @Override
            public void onError(int errCode, String errInfo) {

            }

            @Override
            public void onSuccess() {

            }
        });
        // The null check covers onDestroy, which sets mVideoViewMgr to null before calling this
        // method.
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView(mUserId);
            mPusherList.clear();
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    //                IMLVBRoomListener <大播放器回调监听>
    //
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {
        // Ignores anchors with no userID, and anchors for which the manager has no free view.
        if (null == anchorInfo || null == anchorInfo.userID) return;
        final TCVideoView videoView = mVideoViewMgr.applyVideoView(anchorInfo.userID);
        if (videoView == null) return;
        if (null != mPusherList) {
            boolean isExist = false;
            for (AnchorInfo info : mPusherList) {
                // Adds the anchor only if no entry with the same userID, ignoring case, is already
                // listed.
                if (anchorInfo.userID.equalsIgnoreCase(info.userID)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mPusherList.add(anchorInfo);
            }
        }

        // The loading indicator stays until the stream begins or fails; on failure the same
        // cleanup as an anchor exit runs.
        videoView.startLoading();
        final AnchorInfo pusherInfo = anchorInfo;
        mLiveRoom.startRemoteView(anchorInfo, videoView.videoView, new PlayCallback() {
            @Override
            public void onBegin() {
                videoView.stopLoading(false);
            }

            @Override
            public void onError(int errCode, String errInfo) {
                videoView.stopLoading(false);
                onDoAnchorExit(pusherInfo);
            }

            @Override
            public void onEvent(int event, Bundle param) {

            }
        });
    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        onDoAnchorExit(anchorInfo);
    }

    private void onDoAnchorExit(AnchorInfo anchorInfo) {
        if (null != mPusherList) {
            // Removes only the first entry whose userID matches, ignoring case. The stream is
            // stopped and the view recycled even when no entry matched, and anchorInfo.userID must
            // be non-null here.
            for (Iterator<AnchorInfo> it = mPusherList.iterator(); it.hasNext(); ) {
                AnchorInfo info = it.next();
                if (anchorInfo.userID.equalsIgnoreCase(info.userID)) {
                    it.remove();
                    break;
                }
            }
        }
        mLiveRoom.stopRemoteView(anchorInfo);
        mVideoViewMgr.recycleVideoView(anchorInfo.userID);
    }

    @Override
    public void onRequestRoomPK(AnchorInfo user) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo user) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {
        Log.d("jdw", "onAudienceEnter...");
    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo pusher, String reason) {

    }

    @Override
    public void onKickoutJoinAnchor() {
        // The kick-out notice is shown, and stopLinkMic then returns at once unless a link-mic
        // session is marked active.
        Toast.makeText(getApplicationContext(), "不好意思，您被主播踢开", Toast.LENGTH_LONG).show();
        stopLinkMic();
    }

    @Override
    public void onRecvRoomTextMsg(String roomid, String userId, String userName, String userAvatar, String content) {
        handleTextMsg(new TCSimpleUserInfo(userId, userName, userAvatar), content);
    }

    @Override
    public void onRecvRoomCustomMsg(String roomid, String userId, String userName, String userAvatar, String cmd, String message) {
        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userId, userName, userAvatar);
        // cmd must be a decimal integer string, or Integer.valueOf throws. The values 1 to 5 map
        // to text, join, leave, like and danmaku; any other value is ignored.
        switch (Integer.valueOf(cmd)) {
            case 1:
                handleTextMsg(userInfo, message);
                break;
            case 2:
                handleAudienceJoinMsg(userInfo);
                break;
            case 3:
                handleAudienceQuitMsg(userInfo);
                break;
            case 4:
                handlePraiseMsg(userInfo);
                break;
            case 5:
                handleDanmuMsg(userInfo, message);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRecvRoomGoodsMsg(String roomid, String id, String picUrl, String name, String points, String price, String market_price) {
        Log.d("jdw", "picUrl:" + picUrl + ",name:" + name + ",points:" + points + ",price:" + price);
        // Shows the pushed goods card with the received fields; the card stays visible after later
        // pushes, which only replace its data.
        mPushGoodsItemView.setVisibility(View.VISIBLE);
        mPushGoodsItemView.setData(id, picUrl, name, points, price, market_price);
    }

    @Override
    public void onRecvPrivateTextMsg() {
        // Switches the private message icon to its new-message state; clicking the button switches
        // it back.
        mPrivateMsgIv.setImageResource(R.mipmap.live_private_new_msg);
    }

    @Override
    public void onRoomDestroy(String roomID) {
        // Any link-mic session is ended first, and then the room-ended message goes through the
        // usual error path.
        stopLinkMic();
        showErrorAndQuit("直播已结束");
    }

    @Override
    public void onWarning(int warningCode, String warningInfo, Bundle bundle) {
    }

    @Override
    public void onError(int errorCode, String errorInfo, Bundle bundle) {
        // Error code -7 is ignored completely. Every other error stops playback and shows the
        // error text.
        if (errorCode == -7) {
            // 错误码 -7 不提示、不退出
            return;
        }
        showErrorAndQuit("视频流播放失败，Error:" + errorInfo);
    }

    @Override
    public void onDebugLog(String log) {
        Log.d(TAG, log);
    }

    private long mStartPlayPts = 0;

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                      处理接到的消息
    //
    ///////////////////////////////////////////////////////////////////////////////
    public void handleAudienceJoinMsg(TCSimpleUserInfo userInfo) {
        // Each join message adds one; this count is also the base for the member_count extra sent
        // back by the back button.
        ++mCurrentAudienceCount;
        mMemberCount.setText(String.format(Locale.CHINA, "当前收看人数：%d人", mCurrentAudienceCount));
    }

    public void handleAudienceQuitMsg(TCSimpleUserInfo userInfo) {
        // The count never goes below zero; extra leave messages at zero are only logged.
        if (mCurrentAudienceCount > 0) {
            mCurrentAudienceCount--;
        } else {
            Log.d(TAG, "接受多次退出请求，目前人数为负数");
        }

        mMemberCount.setText(String.format(Locale.CHINA, "当前收看人数：%d人", mCurrentAudienceCount));
    }

    public void handlePraiseMsg(TCSimpleUserInfo userInfo) {
        if (null != mHeartLayout) {
            // Received likes play the heart animation too, not just local ones.
            mHeartLayout.addFavor();
        }
        ++mHeartCount;
        setHeartCount();
    }

    private void setHeartCount() {
        // Counts above 10000 are shown in units of ten thousand with one decimal after subtracting
        // 0.05. For example, 12345 gives 1.2345 - 0.05 = 1.1845, shown as "1.2w", and 10001 gives
        // 0.9501, shown as "1.0w". A count of exactly 10000 takes the plain branch.
        if (mHeartCount > 10000) {
            String likeCount = String.format("%.1f", mHeartCount * 1.0 / 10000 - 0.05) + "w";
            mPraiseCount.setText(String.format(Locale.CHINA, "%s点赞", likeCount));
        } else {
            mPraiseCount.setText(String.format(Locale.CHINA, "%d点赞", mHeartCount));
        }
    }

    public void handleDanmuMsg(TCSimpleUserInfo userInfo, String text) {
        // Danmaku text also goes into the chat list through handleTextMsg before it is shown as a
        // danmaku.
        handleTextMsg(userInfo, text);
        if (null != mDanmuMgr)
            mDanmuMgr.addDanmu(userInfo.avatar, userInfo.nickname, text);
    }

    public void handleTextMsg(TCSimpleUserInfo userInfo, String message) {
        // All incoming text passes through here, including room text messages, custom cmd 1
        // messages and danmaku, so every one of them gets a chat entry.
        TCChatEntity entity = new TCChatEntity();
        entity.setContent(message);
        // Messages from user id "zendalia" are shown with the assistant name and type 5, the same id
        // the private message button chats with.
        if (TextUtils.equals("zendalia", userInfo.userid)){
            entity.setSenderName("主播小助手");
            entity.setType(5);
        }else {
            entity.setSenderName(userInfo.nickname);
            entity.setType(0);
        }

        notifyMsg(entity);
    }

    private void notifyMsg(final TCChatEntity entity) {
        // Posting to the main-looper handler runs the list change and the adapter refresh on the
        // main thread, even for callers on other threads.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Trimming starts only when the list passes 1000 entries, and then removes entries
                // from the front until 900 remain. For example, with 1001 entries, 101 are removed
                // before the new one is added, leaving 901.
                if (mArrayListChatEntity.size() > 1000) {
                    while (mArrayListChatEntity.size() > 900)
                        // TODO: remove method will shift elements
                        mArrayListChatEntity.remove(0);
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                     错误提示框
    //
    ///////////////////////////////////////////////////////////////////////////////
    private void showErrorAndQuit(String errorMsg) {
        // Playback is stopped before the dialog is shown, so the room is left even when the dialog
        // is already showing or the activity is finishing.
        stopPlay();
        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);

        // The guard keeps the same fragment from being added twice, and skips adding it while the
        // activity is finishing.
        if (!mErrDlgFragment.isAdded() && !isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(mErrDlgFragment, "loading");
            // commitAllowingStateLoss lets the dialog be added even when an asynchronous error
            // arrives after the activity state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置昵称
     */
    private void showSetNicknameDialog() {
        // The nickname dialog is added at most once, and it cannot be cancelled, so the user must
        // either set a nickname or go back.
        if (!mNickDlgFragment.isAdded() && !isFinishing()) {
            mNickDlgFragment.setCancelable(false);
            mNickDlgFragment.setOnSetNicknameListener(new SetNicknameDialogFragment.OnSetNicknameListener() {

                @Override
                public void onSuccess() {
                    login();
                }

                @Override
                public void onBack() {
                    finish();
                }
            });

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(mNickDlgFragment, "setNickname");
            transaction.commitAllowingStateLoss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //                      点击事件
    //
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            Intent intent = new Intent();
            // The result's member count excludes this viewer and is clamped at zero. For example,
            // a count of 0 gives -1, which is reported as 0.
            long memberCount = mCurrentAudienceCount - 1;
            intent.putExtra("member_count", memberCount >= 0 ? memberCount : 0);
            intent.putExtra("heart_count", mHeartCount);
            intent.putExtra("pusher_id", mPusherId);
            // The back button returns RESULT_CANCELED together with the count and pusher extras,
            // then leaves the room and finishes.
            TCAudienceActivity.this.setResult(Activity.RESULT_CANCELED, intent);
            stopPlay();
            finish();
        } else if (id == R.id.btn_like) {
            if (mHeartLayout != null) {
                // The heart animation plays on every tap, but the count and the broadcast are
                // limited by the frequency control below.
                mHeartLayout.addFavor();
            }
            // 点赞
            if (mLikeFrequeControl == null) {
                // The control is created lazily on the first like and reused for every later tap.
                mLikeFrequeControl = new TCFrequeControl();
                mLikeFrequeControl.init(2, 1);
            }
            // Only taps the control allows increment mHeartCount and send command 4, which other
            // clients handle in handlePraiseMsg.
            if (mLikeFrequeControl.canTrigger()) {
                ++mHeartCount;
                setHeartCount();
                mLiveRoom.sendRoomCustomMsg(String.valueOf(4), "", null);
            }
        } else if (id == R.id.ll_message_input) {
            // 弹出键盘
            showInputMsgDialog();
        } else if (id == R.id.btn_goods) {
            // 显示商品列表
            showGoods();
        } else if (id == R.id.btn_share) {
            showShare();
        } else if (id == R.id.btn_private_message) {
            ChatInfo chatInfo = new ChatInfo();
            // Opens a private chat with the fixed ID "zendalia", the same ID that handleTextMsg
            // shows under the assistant name.
            chatInfo.setType(1);
            chatInfo.setId("zendalia");
            chatInfo.setChatName("星途小助手");

            Intent privateIntent = new Intent(TCAudienceActivity.this, ChatActivity.class);
            privateIntent.putExtra("chatInfo", chatInfo);
            startActivityForResult(privateIntent, REQUEST_CODE_ENTER_PRI_MSG);
            // Resets the icon that onRecvPrivateTextMsg switched to its new-message state.
            mPrivateMsgIv.setImageResource(R.mipmap.live_private_message);
        }
    }

    private void showGoods() {
        // The goods tip is hidden as soon as the goods button is pressed, whatever the request
        // returns.
        goodsTipTv.setVisibility(View.GONE);
        QueryGoodsListReq req = new QueryGoodsListReq();
        // Requests one page of up to 100 goods; there is no paging beyond that.
        req.setPageSize(100);
        MiscUtils.getApiService().queryGoodsList(this, req,
                new ApiReqData(false),
                new LoggingResultCallback<QueryGoodsListResp>() {
                    @Override
                    public void onSuccess(QueryGoodsListResp response) {
                        super.onSuccess(response);
                        // A null or empty goods list shows a toast instead of the dialog; a failed
                        // request is only logged.
                        if (response.getQueryGoodsList() != null && response.getQueryGoodsList().size() > 0) {
                            showGoodsDialog(TCAudienceActivity.this, response.getQueryGoodsList());
                        } else {
                            ToastUtils.makeToast(TCAudienceActivity.this, "暂无商品展示～");
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        Log.d("jdw", "showGoods 失败 msg:" + msg);
                    }
                });
    }

    private void showGoodsDialog(Context ctx, List<QueryGoodsListResp.QueryGoodsListBean> queryGoodsList) {
        // A new bottom sheet is built on each press; the view's close button dismisses it.
        final MBottomSheetDialog mGoodsDialog = new MBottomSheetDialog(ctx, R.style.LiveGoodsDialogStyle);
        LiveGoodsView liveGoodsView = new LiveGoodsView(ctx);
        liveGoodsView.setOnClosedListener(new LiveGoodsView.OnClosedListener() {
            @Override
            public void onClosed() {
                mGoodsDialog.dismiss();
            }
        });
        liveGoodsView.setDataSource(queryGoodsList);
        mGoodsDialog.setContentView(liveGoodsView);
        mGoodsDialog.show();
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void showShare() {
        // Share fields come fresh from getRoomInfo each time; an error shows a toast and no
        // dialog.
        mLiveRoom.getRoomInfo(new IMLVBLiveRoomListener.GetRoomInfoCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                ToastUtils.toastLong(TCAudienceActivity.this, "分享失败：" + errInfo);
            }

            @Override
            public void onSuccess(LiveQueryRoomShareResp liveQueryRoomShareResp) {
                // A null response keeps the previous share fields, and the dialog is still shown
                // with them.
                if (liveQueryRoomShareResp != null) {
                    mCoverUrl = liveQueryRoomShareResp.getCoverPic();
                    mShareContent = liveQueryRoomShareResp.getRoomDesc();
                    mSmsText = liveQueryRoomShareResp.getRoomDesc();
                    mRoomUrl = liveQueryRoomShareResp.getUrl();
                }
                showShareDialog();
            }
        });
    }

    /**
     * mTitle is set from the first room's title in fetchLiveList; the other share fields are set
     * in showShare, and mCoverUrl is also read by initView for the blurred background.
     */
    String mCoverUrl = "";
    private String mTitle = "";
    String mShareContent = "";
    String mSmsText = "";
    String mRoomUrl = "";

    final void showShareDialog() {
        // Only one share dialog is kept open at a time.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // The title comes from the room list, while the image, text, subtitle and URL come from
        // the latest getRoomInfo response.
        shareDialog = new ShareDialog.ShareBuilder(TCAudienceActivity.this)
                .setTitle(mTitle)
                .setImageUrl(mCoverUrl)
                .setText(mShareContent)
                .setSubTitle(mSmsText)
                .setUrl(mRoomUrl)
                .setActionListener(
                        new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtils.toast(TCAudienceActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtils.toast(TCAudienceActivity.this, "分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtils.toast(TCAudienceActivity.this, "分享取消");
                            }
                        })
                .show();
    }

    private void showLog() {
        // Toggles the debug log overlay on the main video view and on every view the manager
        // holds.
        mShowLog = !mShowLog;
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.showLog(mShowLog);
        }
        mVideoViewMgr.showLog(mShowLog);
    }

    // 弹出输入框
    private void showInputMsgDialog() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        // The input dialog is sized to the full display width, and the soft keyboard opens with
        // it.
        lp.width = display.getWidth();

        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    @Override
    public void onTextSend(String msg, boolean danmuOpen) {
        // Empty input is ignored.
        if (msg.length() == 0) return;
        //检查消息长度
        try {
            // The limit is counted in UTF-8 bytes, not characters. For example, Chinese characters
            // take 3 bytes each, so 53 of them (159 bytes) are sent, while 54 (162 bytes) are
            // rejected.
            int length = msg.getBytes("utf8").length;
            if (length > 160) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The danmaku is shown locally before it is sent, so it appears even if sending fails.
        if (danmuOpen) {
            //是否发送弹幕
            if (null != mDanmuMgr)
                mDanmuMgr.addDanmu(mAvatar, mNickname, msg);

            // Command 5 carries the text, and receivers handle it in handleDanmuMsg.
            mLiveRoom.sendRoomCustomMsg(String.valueOf(5), msg, new SendRoomCustomMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.w(TAG, "sendRoomDanmuMsg error: " + errInfo);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomDanmuMsg success");
                }
            });
        } else {
            // A plain text message is added to the local chat list only after the server accepts
            // it.
            mLiveRoom.sendRoomTextMsg(msg, new SendRoomTextMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.d(TAG, "sendRoomTextMsg code:" + errCode + ", msg:" + errInfo);
                    // Only codes 80001 and 10017 show a toast; other errors are only logged.
                    if (80001 == errCode) {
                        ToastUtil.toastLongMessage("发送失败，文本中可能包含敏感词汇");
                    } else if (10017 == errCode) {
                        ToastUtil.toastLongMessage("发送失败，您已被管理员禁言");
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomTextMsg success:");
                    // The local echo uses a fixed "me" sender name rather than the user's
                    // nickname.
                    TCChatEntity entity = new TCChatEntity();
                    entity.setSenderName("我:");
                    entity.setContent(msg);
                    entity.setType(0);
                    notifyMsg(entity);
                }
            });

        }
    }

    private void showNoticeToast(String message) {
        // The toast and the timer are created once and reused. A later call replaces the text and
        // schedules one more repeating task on the same timer.
        if (null == mNoticeToast) {
            mNoticeToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        }
        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }

        mNoticeToast.setText(message);
        // The toast is shown at once and again every 3000 ms until hideNoticeToast cancels the
        // timer, which onDestroy does.
        mNoticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mNoticeToast.show();
            }
        }, 0, 3000);
    }

    private void hideNoticeToast() {
        // Both objects are set to null so that a later showNoticeToast creates them again.
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }
        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, one denied result stops here. An empty results array passes the
        // loop and still calls startLinkMic.
        if (requestCode == 100) {
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startLinkMic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The private chat result is not handled beyond calling super.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
