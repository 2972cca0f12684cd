package com.zendalia.live.liveroom.roomutil.commondef;

/**
 * An anchor (pusher) in a live room, identified by user id.
 */
public class AnchorInfo {
    public String userID;
}
