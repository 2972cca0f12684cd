/*
 * Declares one callback that reports an event id with an attribute map.
 */
package app.umeng;

import android.content.Context;

import java.util.Map;

public interface EventTracker {

    /**
     * Bi统计接口
     */
    void event(Context context, String eventId, Map<String, Object> attributes);
}
