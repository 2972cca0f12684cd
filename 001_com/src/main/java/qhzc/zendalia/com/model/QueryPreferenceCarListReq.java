/*
 * Paging request for cars between two cities. outCity and inCity are public, so they can be
 * written directly or through setOutCity and setInCity; the paging fields are private and can only
 * be set through setters.
 */
package qhzc.zendalia.com.model;

public class QueryPreferenceCarListReq {
    public String outCity;
    public String inCity;
    private int pageNo;
    private int recordsPerPage;

    public void setOutCity(String outCity) {
        this.outCity = outCity;
    }

    public void setInCity(String inCity) {
        this.inCity = inCity;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setRecordsPerPage(int recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }
}
