/*
 * Carries one BLE failure to an OnExceptionListener as a type code (timeout or bad broadcast
 * data), a message text and an open-or-close type.
 */
package cn.com.gallelia.fszl.bluetooth.bean;

/**
 * 蓝牙操作异常
 *
 */

public class BleExceptionBean {

    public static final int TIME_OUT = 1;/**连接超时,蓝牙主动断开,返回异常*/

    public static final int BLE_DATA_PARSER = 2;/**蓝牙的广播数据异常,返回异常*/

    private int exceptionType;/**异常类型*/

    private String msg;/**异常内容*/

    private int openOrCloseType;/**开门或关门类型*/

    /**
     * Leaves openOrCloseType at its default of 0; the three-argument form sets it for a failure
     * that belongs to an open or close action.
     */
    public BleExceptionBean(int exceptionType,String msg){
        this.exceptionType = exceptionType;
        this.msg = msg;
    }

    public BleExceptionBean(int exceptionType,String msg,int openOrCloseType){
        this.exceptionType = exceptionType;
        this.msg = msg;
        this.openOrCloseType = openOrCloseType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOpenOrCloseType() {
        return openOrCloseType;
    }

    public void setOpenOrCloseType(int openOrCloseType) {
        this.openOrCloseType = openOrCloseType;
    }

    /**
     * Single-method callback that receives the bean built by whichever code reports the failure.
     */
    public interface OnExceptionListener{
       void exception(BleExceptionBean bleExceptionBean);
    }
}
