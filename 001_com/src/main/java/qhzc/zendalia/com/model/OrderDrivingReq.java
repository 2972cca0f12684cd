/*
 * Paging request whose order manage type filter can be set to the single value 0.
 */
package qhzc.zendalia.com.model;

import java.util.ArrayList;
import java.util.List;

public class OrderDrivingReq {
    public String pageNo;
    public String pageSize;
    private List<Integer> orderManageTypeList;

    /**
     * Creates the list on first use, then clears it before adding 0, so after any number of calls
     * it holds exactly [0].
     */
    public void setSelfOrder() {
        if (null == this.orderManageTypeList) {
            this.orderManageTypeList = new ArrayList<>();
        }
        orderManageTypeList.clear();
        orderManageTypeList.add(0);
    }
}
