package qhzc.zendalia.com.model;

/**
 * description:  车辆信息变更CarAdjustResp
 */
public class CarAdjustResp {
}
