package qhzc.zendalia.com.event;

/**
 * 通用取消事件
 */

public class CancelEvent {
}
