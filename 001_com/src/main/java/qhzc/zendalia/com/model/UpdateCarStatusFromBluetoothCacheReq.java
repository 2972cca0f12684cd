/*
 * Request holder reporting a cached car status: a command, a timestamp string and the plate
 * number, each written through its own setter.
 */
package qhzc.zendalia.com.model;

public class UpdateCarStatusFromBluetoothCacheReq {
    private String commond;
    private String timestamp;
    private String numberPlate;

    public void setCommond(String commond) {
        this.commond = commond;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }
}
