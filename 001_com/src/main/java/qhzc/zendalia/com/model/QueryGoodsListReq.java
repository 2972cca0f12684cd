/*
 * Request carrying only an int pageSize, which defaults to 0.
 */
package qhzc.zendalia.com.model;

public class QueryGoodsListReq {
    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
