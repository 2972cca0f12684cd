package qhzc.zendalia.com.model;

public class LiveGetRoomListReq {
}
