package qhzc.zendalia.com.model;

public class LiveQueryRoomShareReq {
    /**
     * The room ID (roomID in the room list) whose share page is asked for.
     */
    private String roomNo;

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }
}
