/*
 * Plain holder of a plate number, command and timestamp, each read and written as text through a
 * getter and setter with no checks.
 */
package qhzc.zendalia.com.bean;

public class BleUpdateInfoCacheBean {
    private String plateNo;
    private String command;
    /**
     * Stored as text and never parsed here.
     */
    private String timestamp;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
