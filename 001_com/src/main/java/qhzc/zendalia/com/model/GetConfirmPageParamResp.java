/*
 * Holds a list of tip strings. Only a getter exists, so the list is null unless filled by
 * reflection.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class GetConfirmPageParamResp {

    private List<String> drunkDrivingTips;


    public List<String> getDrunkDrivingTips() {
        return drunkDrivingTips;
    }
}
