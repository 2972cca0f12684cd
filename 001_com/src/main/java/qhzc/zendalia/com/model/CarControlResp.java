/*
 * Holds three values read back from a command response: an integer commandId, a numberPlate string
 * and sn. There is only plain get/set access, with no checks or conversions.
 */
package qhzc.zendalia.com.model;

public class CarControlResp {

    private int commandId;
    private String numberPlate;
    private String sn;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
