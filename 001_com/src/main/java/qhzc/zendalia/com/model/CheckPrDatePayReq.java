/*
 * Request with a rent start date, a rent end date and a city number, all strings. Nothing here
 * parses the dates or checks that the start comes before the end.
 */
package qhzc.zendalia.com.model;

public class CheckPrDatePayReq {
    private String rentFromDate;
    private String rentToDate;
    private String cityNo;

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setRentFromDate(String rentFromDate) {
        this.rentFromDate = rentFromDate;
    }

    public void setRentToDate(String rentToDate) {
        this.rentToDate = rentToDate;
    }
}
