/*
 * Event object passed out of the BLE layer through OnBleExternalEventListener, tagged with one of
 * the TYPE_ constants for connection status, connect start, door open or close, car status or car
 * position. Depending on the constructor used it also carries a success flag, raw command bytes
 * and a timestamp. Fields that a constructor does not take keep Java defaults (false or null), so
 * which fields mean anything depends on the type. The type values skip 5 and 7.
 */
package cn.com.gallelia.fszl.bluetooth.bean;

public class BleExternalEvent {

    /***************蓝牙状态*********************/
    public static final int TYPE_BLE_STATUS = 1;

    /***************通知蓝牙开始连接,是否成功*********************/
    public static final int TYPE_BLE_START_CONNECT = 2;

    /***************通知外部蓝牙开门*********************/
    public static final int TYPE_BLE_DOOR_OPEN = 3;

    /***************通知外部蓝牙关门*********************/
    public static final int TYPE_BLE_DOOR_CLOSE = 4;

    /***************通知外部更新车辆状态*********************/
    public static final int TYPE_BLE_UPDATE_CAR_STATUS = 6;

    /***************通知外部更新车辆状态(新车)*********************/
    public static final int TYPE_BLE_UPDATE_CAR_STATUS2 = 8;

    /***************通知外部更新车辆坐标*********************/
    public static final int TYPE_BLE_UPDATE_CAR_POSITION = 9;

    private int type;

    /**
     * Both arrays are stored as passed, without copying, so later changes to the caller's arrays
     * show through in the event.
     */
    private byte[] timestamp;
    private byte[] command;
    private boolean isSuccess;
    private String desc;


    public BleExternalEvent(int type){
        this.type = type;
    }

    public BleExternalEvent(int type,boolean isSuccess){
        this.type = type;
        this.isSuccess = isSuccess;
    }

    public BleExternalEvent(int type,byte[] timestamp,byte[] command){
        this.type = type;
        this.timestamp = timestamp;
        this.command = command;
    }

    public BleExternalEvent(int type,boolean isSuccess,byte[] timestamp,byte[] command){
        this.type = type;
        this.isSuccess = isSuccess;
        this.timestamp = timestamp;
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(byte[] timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Listener interface that receives each event as it is raised.
     */
    public interface OnBleExternalEventListener{
        void onBleExternalEvent(BleExternalEvent event);
    }
}
