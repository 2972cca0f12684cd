/*
 * Request body carrying the ids of the provisions to accept; the list is stored and returned as
 * given.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class AcceptProvisionReq {

    private List<String> provisionIdList;


    public List<String> getProvisionIdList() {
        return provisionIdList;
    }

    public void setProvisionIdList(List<String> provisionIdList) {
        this.provisionIdList = provisionIdList;
    }
}
