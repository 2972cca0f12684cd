/*
 * Request holding an area code and a task id, filled only through setters; nothing in the class
 * reads them back.
 */
package qhzc.zendalia.com.model;

public class QueryRedEnvelopeCityReq {
    private String adCode;
    private String redEnvelopeTaskId;

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setRedEnvelopeTaskId(String redEnvelopeTaskId) {
        this.redEnvelopeTaskId = redEnvelopeTaskId;
    }
}
