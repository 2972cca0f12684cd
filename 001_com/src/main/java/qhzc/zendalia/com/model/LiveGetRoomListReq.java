package qhzc.zendalia.com.model;

public class LiveGetRoomListReq {
    /** Index of the first room, and how many rooms are asked for. */
    private int index;
    private int count;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
