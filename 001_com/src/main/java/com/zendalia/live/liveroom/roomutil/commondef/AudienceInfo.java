package com.zendalia.live.liveroom.roomutil.commondef;

/**
 * A viewer who entered or left a live room.
 */
public class AudienceInfo {
}
