/*
 * Answer with a living flag, a live count kept as a string, a room name and a cover picture. The
 * flag reads false when unfilled.
 */
package qhzc.zendalia.com.model;

public class LiveQueryLivingRoomInfoResp {
    private boolean living;
    private String liveCount;
    private String roomName;
    private String coverPic;

    public boolean isLiving() {
        return living;
    }

    public String getLiveCount() {
        return liveCount;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCoverPic() {
        return coverPic;
    }
}
