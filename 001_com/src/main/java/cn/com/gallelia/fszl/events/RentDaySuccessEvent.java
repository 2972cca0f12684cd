package cn.com.gallelia.fszl.events;

/**
 * 缴纳成功发此事件
 */

public class RentDaySuccessEvent {
}
