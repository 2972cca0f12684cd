/*
 * Empty outer class wrapping an empty static nested ModelBean type.
 */
package qhzc.zendalia.com.model;

public class OpenNoteBean {
    public static class ModelBean {
    }
}
