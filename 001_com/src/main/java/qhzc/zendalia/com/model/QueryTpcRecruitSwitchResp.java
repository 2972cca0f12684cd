/*
 * Turns a status string into a switch that is open only for the exact value "on"; null, "ON" or
 * anything else means closed.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class QueryTpcRecruitSwitchResp {
    private String status;

    /**
     * 开关是否打开（默认关闭）
     */
    public boolean isOpen(){
        return TextUtils.equals(status,"on");
    }
}
