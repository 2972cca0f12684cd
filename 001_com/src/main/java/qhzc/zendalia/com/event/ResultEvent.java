package qhzc.zendalia.com.event;

/**
 * 结果事件，通用事件
 */
public class ResultEvent {
}
