/*
 * Response bean holding one store telephone string with a getter and setter.
 */
package qhzc.zendalia.com.model;

public class QueryTpcStoreInfoResp {
    private String storeTel;

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }
}
