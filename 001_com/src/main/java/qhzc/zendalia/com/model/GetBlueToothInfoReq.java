/*
 * Request holding a car plate number, with a plain getter and setter for it.
 */
package qhzc.zendalia.com.model;

/*
    *获取蓝牙连接信息请求结构类
 */
public class GetBlueToothInfoReq {

    private String carPlateNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }
}
