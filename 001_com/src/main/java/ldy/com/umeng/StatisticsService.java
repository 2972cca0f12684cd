package ldy.com.umeng;

import android.content.Context;

import java.util.Map;

/**
 * Reports custom analytics events, each with an ID and key-value attributes.
 */
public interface StatisticsService {
    /**
     * 自定义事件
     *
     * @param id      事件ID
     * @param ev      可设置kv
     */
    void event(Context context, String id, Map<String, Object> ev);
}
