package qhzc.zendalia.com.model;

/**
 * 获取开关门距离限制信息
 */
public class GetUnlockDoorDistanceReq {
}
