package qhzc.zendalia.com.model;

public class CheckPrDatePayReq {
    private String rentFromDate;
    private String rentToDate;

    public void setRentFromDate(String rentFromDate) {
        this.rentFromDate = rentFromDate;
    }

    public void setRentToDate(String rentToDate) {
        this.rentToDate = rentToDate;
    }
}
