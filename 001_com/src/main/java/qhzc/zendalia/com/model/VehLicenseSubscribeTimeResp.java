/*
 * Read-only response: getTip returns descStr and getTimeList returns the subscribeTimes list,
 * which may be null.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class VehLicenseSubscribeTimeResp {

    private String descStr;//	预约状况说明      String
    private List<String> subscribeTimes;//该车牌预约信息

    public List<String> getTimeList() {
        return subscribeTimes;
    }

    public String getTip() {
        return descStr;
    }
}
