/*
 * Plain record of one click trace: RymViewAdapter.traceLog fills it with the source platform, the
 * target and origin app codes, the user name and the phone, then sends it through Api.traceLog.
 */
package com.brilevel.bnrym.model;

public class NoteInfo {

    /**
     * source : string
     * toApp : string
     * fromApp : string
     * user : string
     * phone : string
     */

    public String source;
    /**
     * Every field is public, so the accessors are optional; traceLog sets all five before sending,
     * and any field left unset stays null.
     */
    public String toApp;
    public String fromApp;
    public String user;
    public String phone;

    public String getFromApp() {
        return fromApp;
    }

    public String getPhone() {
        return phone;
    }

    public String getSource() {
        return source;
    }

    public String getToApp() {
        return toApp;
    }

    public String getUser() {
        return user;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setToApp(String toApp) {
        this.toApp = toApp;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
