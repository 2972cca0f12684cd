/*
 * Holds one query string, which is null when unfilled.
 */
package qhzc.zendalia.com.model;

public class GetAuthQueryStrResp {
    private String query;

    public String getQuery() {
        return query;
    }
}
