/*
 * Read-only holder for one unparsed string of unrentable days.
 */
package qhzc.zendalia.com.model;

/**
 * 不可租赁时间查询
 */
public class QueryUnRentTimeListResp {
    private String unRentDays;//已租赁时间

    public String getUnRentDays() {
        return unRentDays;
    }
}
