/*
 * Plain holder of nine public string fields, read and written directly, with no accessors or
 * logic.
 */
package qhzc.zendalia.com.model;

public class SecLoginByMobileResp {
    public String phone;
    public String loginTicket;
    public String name;
    public String token;
    public String idNo;
    public String idType;
    public String sex;
    public String identityStatus;
    public String newDeviceCheck;
}
