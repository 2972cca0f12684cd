/*
 * Read-only response that carries one url string.
 */
package qhzc.zendalia.com.model;

public class OrderInsuranceToCUrlResp {
    private String url;

    public String getUrl() {
        return url;
    }
}
