/*
 * Request holding one cityId, written through its setter only.
 */
package qhzc.zendalia.com.model;

public class QueryCarBanDescribeReq {
    private String cityId;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
