/*
 * Holds a single text string, which reads as null until it is filled from outside.
 */
package qhzc.zendalia.com.model;

public class CfgTextResp {
    private String text;

    public String getText() {
        return text;
    }
}
