/*
 * Holds one int flag; authed() is true only when the flag equals 1.
 */
package qhzc.zendalia.com.model;

public class SesameCreditStatus {

    /**
     * isAuthed : 是否芝麻信用认证，0：未认证，1：认证
     */

    public int isAuthed;

    public boolean authed() {
        return isAuthed == 1;
    }
}
