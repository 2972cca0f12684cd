/*
 * Request whose only field is a fixed type value of "13", with no accessor to read or change it.
 */
package qhzc.zendalia.com.model;

public class CheckProvisionReq {

    private String type = "13";
}
