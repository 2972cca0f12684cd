package qhzc.zendalia.com.event;

/**
 * 通用确认事件
 */

public class ConfirmEvent {
}
