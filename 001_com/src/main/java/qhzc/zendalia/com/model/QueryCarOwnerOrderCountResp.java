/*
 * Holds one count, totalSize, as a string; parse it before any numeric use.
 */
package qhzc.zendalia.com.model;

public class QueryCarOwnerOrderCountResp {

    private String totalSize;

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }
}
