/*
 * Carries the two times picked for a renewal, as strings.
 */
package qhzc.zendalia.com.event;

import java.io.Serializable;

/**
 * 续租日期选择时间确认事件
 */

public class ChangeOrderTimeEvent implements Serializable {
    public String outTime;
    public String inTime;
}
