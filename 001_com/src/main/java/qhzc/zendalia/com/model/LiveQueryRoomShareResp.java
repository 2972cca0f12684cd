/*
 * Answer giving a cover picture, a room description and a url, all strings that are null when
 * absent.
 */
package qhzc.zendalia.com.model;

public class LiveQueryRoomShareResp {
    private String coverPic;
    private String roomDesc;
    private String url;

    public String getCoverPic() {
        return coverPic;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public String getUrl() {
        return url;
    }
}
