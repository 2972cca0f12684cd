package qhzc.zendalia.com.model;

/**
 * Both fields are required, each up to 50 characters.
 */
public class UpdateEmergencyContactReq {
    public String emergencyPepole;//    varchar(50)	是	紧急联系人
    public String emergencyPhone;//     verchar(50)	是	紧急联系人电话

}
