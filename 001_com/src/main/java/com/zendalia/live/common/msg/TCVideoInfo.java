package com.zendalia.live.common.msg;

/**
 * A live room as listed by the room list.
 */
public class TCVideoInfo {
    public String userId;
    public String groupId;
    public String playUrl;
    public String title;
    public String notification;
    public String frontCover;
    public String location;
    public String avatar;
    public int viewerCount;
    public int likeCount;
    public boolean livePlay;
}
