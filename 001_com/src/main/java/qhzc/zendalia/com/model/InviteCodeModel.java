/*
 * Outer shell with one nested bean whose four public string fields are read and written directly,
 * without accessors.
 */
package qhzc.zendalia.com.model;

public class InviteCodeModel {
    public static class ModelBean {
        public String aboutLink;
        public String textKey;
        public String textDesc;
        public String inviteCode;
    }
}
