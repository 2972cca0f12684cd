/*
 * Holds one value string, which is null when nothing filled it.
 */
package qhzc.zendalia.com.model;

public class ConfigurableTextResp {
    private String value;

    public String getValue() {
        return value;
    }
}
