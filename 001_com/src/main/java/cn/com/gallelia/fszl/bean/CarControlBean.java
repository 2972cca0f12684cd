/*
 * Groups one car command record as private fields: commandId, message, numberPlate, postTime,
 * result, sn and Command.
 */
package cn.com.gallelia.fszl.bean;

public class CarControlBean {

    private int commandId;
    private String message;
    private String numberPlate;
    private String postTime;
    private String result;
    private String sn;
    private String Command;
}
