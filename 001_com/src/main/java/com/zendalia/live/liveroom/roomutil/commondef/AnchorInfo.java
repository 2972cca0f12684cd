package com.zendalia.live.liveroom.roomutil.commondef;

/**
 * An anchor (pusher) in a live room, identified by user id, with the URL its own stream plays at.
 */
public class AnchorInfo {
    public String userID;
    public String accelerateURL;
}
