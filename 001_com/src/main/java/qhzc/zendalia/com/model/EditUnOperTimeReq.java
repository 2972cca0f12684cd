/*
 * Request for a car's unavailable period: car id, start and end time texts, an enable flag and a
 * maximum rent day count.
 */
package qhzc.zendalia.com.model;

/**
 * 电调车提交不可用时间参数
 */
public class EditUnOperTimeReq {
    private String carId;
    private String endTimeText;
    private int isEnable;
    private int maxRentDay;
    private String startTimeText;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    /**
     * Takes a boolean but stores an int: true becomes 1 and false becomes 0. The field stays 0 if
     * this is never called.
     */
    public void setIsEnable(boolean isenable) {
        this.isEnable = isenable ? 1 : 0;
    }

    public void setMaxRentDay(int maxRentDay) {
        this.maxRentDay = maxRentDay;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }
}
