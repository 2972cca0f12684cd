package cn.com.gallelia.fszl.net.request;

/**
 * Asks for the orders of one invoice record: type "1" with the record's id.
 */
public class InvoiceDetailRequest {
    private String type;
    private String id;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
