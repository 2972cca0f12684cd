package qhzc.zendalia.com.event;

/**
 * 通用关闭事件
 */
public class CloseEvent {
}
