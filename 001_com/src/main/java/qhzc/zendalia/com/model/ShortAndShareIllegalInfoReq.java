/*
 * Request holding a single violation number, stored and returned unchanged.
 */
package qhzc.zendalia.com.model;

public class ShortAndShareIllegalInfoReq {
    private String illeagalNo; //违章编号

    public String getIlleagalNo() {
        return illeagalNo;
    }

    public void setIlleagalNo(String illeagalNo) {
        this.illeagalNo = illeagalNo;
    }
}
