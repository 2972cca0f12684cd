/*
 * Request carrying one lookup key string, stored as given by setKey.
 */
package qhzc.zendalia.com.model;

public class ConfigurableTextReq {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
