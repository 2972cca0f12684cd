package com.zendalia.live.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zendalia.live.liveroom.roomutil.commondef.AnchorInfo;
import com.zendalia.live.liveroom.roomutil.commondef.AudienceInfo;
import com.zendalia.live.login.TCUserMgr;
import com.zendalia.qhzc.network.Network;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.LiveGetRoomListResp;
import qhzc.zendalia.com.model.LiveQueryRoomShareResp;
import stubserver.StubServer;

/** The live room as the audience screen drives it: room list (server stand-in), IM group, player. */
@RunWith(RobolectricTestRunner.class)
public class MLVBLiveRoomTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void watchesALiveRoomAndChats() throws Exception {
        Network.init(RuntimeEnvironment.getApplication());
        Field userId = TCUserMgr.class.getDeclaredField("mUserId");
        userId.setAccessible(true);
        userId.set(TCUserMgr.getInstance(), "U10001");
        TIMManager.getInstance().createGroup("anchor1", "R1001");
        MLVBLiveRoom room = MLVBLiveRoom.sharedInstance(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        room.setListener(new Recorder(events));
        room.setSelfProfile("张三", "");
        final Object[] answer = new Object[1];

        room.getRoomList(0, 10, new IMLVBLiveRoomListener.GetRoomListCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                answer[0] = errCode;
            }

            @Override
            public void onSuccess(LiveGetRoomListResp resp) {
                answer[0] = resp;
            }
        });
        await(answer);
        assertEquals(2, ((LiveGetRoomListResp) answer[0]).getRooms().size());

        TXCloudVideoView view = new TXCloudVideoView(RuntimeEnvironment.getApplication());
        answer[0] = null;
        room.enterRoom("R1001", view, new Enter(answer));
        await(answer);
        assertEquals("entered", answer[0]);
        assertTrue(view.getPlayingUrl(), view.getPlayingUrl().endsWith("live/R1001.flv"));

        answer[0] = null;
        room.getGroupInfo(new IMLVBLiveRoomListener.GetGroupInfo() {
            @Override
            public void onError(int errCode, String errInfo) {
                answer[0] = errCode;
            }

            @Override
            public void onSuccess(TIMGroupDetailInfoResult result) {
                answer[0] = result.getMemberNum();
            }
        });
        await(answer);
        assertEquals(2L, answer[0]);

        // another member's like, and our own text (not echoed back to us)
        TIMManager.getInstance().sendGroupMessageFrom("anchor1", "R1001",
                new TIMMessage("{\"cmd\":\"CustomCmdMsg\",\"data\":{\"userName\":\"小蓝主播\",\"userAvatar\":\"\",\"cmd\":\"4\",\"msg\":\"\"}}"), null);
        answer[0] = null;
        room.sendRoomTextMsg("大家好", new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                answer[0] = errCode;
            }

            @Override
            public void onSuccess() {
                answer[0] = "sent";
            }
        });
        await(answer);
        assertEquals("sent", answer[0]);
        assertEquals("[custom anchor1 小蓝主播 4]", events.toString());

        answer[0] = null;
        room.getRoomInfo(new IMLVBLiveRoomListener.GetRoomInfoCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                answer[0] = errCode;
            }

            @Override
            public void onSuccess(LiveQueryRoomShareResp resp) {
                answer[0] = resp.getUrl();
            }
        });
        await(answer);
        assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).endsWith("roomNo=R1001"));

        answer[0] = null;
        room.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                answer[0] = errCode;
            }

            @Override
            public void onSuccess() {
                answer[0] = "left";
            }
        });
        await(answer);
        assertEquals("left", answer[0]);
        assertNull(view.getPlayingUrl());

        // listed but not live: no IM group, the screen shows "not started" for 10010
        answer[0] = null;
        room.enterRoom("R1002", view, new Enter(answer));
        await(answer);
        assertEquals(10010, answer[0]);
        answer[0] = null;
        room.enterRoom("R9999", view, new Enter(answer));
        assertEquals(MLVBLiveRoom.ERR_ROOM_NOT_FOUND, answer[0]);
    }

    private static void await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer[0] == null) Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Enter implements IMLVBLiveRoomListener.EnterRoomCallback {
        private final Object[] answer;

        Enter(Object[] answer) {
            this.answer = answer;
        }

        @Override
        public void onError(int errCode, String errInfo) {
            answer[0] = errCode;
        }

        @Override
        public void onSuccess() {
            answer[0] = "entered";
        }
    }

    private static class Recorder implements IMLVBLiveRoomListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override public void onError(int errorCode, String errorInfo, Bundle bundle) { events.add("error " + errorCode); }
        @Override public void onWarning(int warningCode, String warningInfo, Bundle bundle) { }
        @Override public void onDebugLog(String log) { }
        @Override public void onRoomDestroy(String roomID) { events.add("destroy"); }
        @Override public void onAnchorEnter(AnchorInfo anchorInfo) { }
        @Override public void onAnchorExit(AnchorInfo anchorInfo) { }
        @Override public void onAudienceEnter(AudienceInfo audienceInfo) { }
        @Override public void onAudienceExit(AudienceInfo audienceInfo) { }
        @Override public void onRequestJoinAnchor(AnchorInfo pusher, String reason) { }
        @Override public void onKickoutJoinAnchor() { }
        @Override public void onRequestRoomPK(AnchorInfo user) { }
        @Override public void onQuitRoomPK(AnchorInfo user) { }
        @Override public void onRecvRoomTextMsg(String roomid, String userId, String userName, String userAvatar, String content) {
            events.add("text " + userId + " " + userName + " " + content);
        }
        @Override public void onRecvRoomCustomMsg(String roomid, String userId, String userName, String userAvatar, String cmd, String message) {
            events.add("custom " + userId + " " + userName + " " + cmd);
        }
        @Override public void onRecvRoomGoodsMsg(String roomid, String id, String picUrl, String name, String points, String price, String market_price) { }
        @Override public void onRecvPrivateTextMsg() { events.add("private"); }
    }
}
