/*
 * Request holder for an ID number and a name, both set only through setters.
 */
package qhzc.zendalia.com.model;

public class QueryParamReq {
    private String idNo;
    private String name;

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
