/*
 * Mileage and fuel levels at pickup and at return for one order, all kept as text.
 */
package qhzc.zendalia.com.model;

public class QueryCarOilDetailResp {
    /**
     * All three values stay strings, so parse pickCarGas and returnCarGas before computing a fuel
     * difference.
     */
    private String driveMileage;//租赁里程
    private String pickCarGas;//提车油量
    private String returnCarGas;//还车油量

    public String getDriveMileage() {
        return driveMileage;
    }

    public void setDriveMileage(String driveMileage) {
        this.driveMileage = driveMileage;
    }

    public String getPickCarGas() {
        return pickCarGas;
    }

    public void setPickCarGas(String pickCarGas) {
        this.pickCarGas = pickCarGas;
    }

    public String getReturnCarGas() {
        return returnCarGas;
    }

    public void setReturnCarGas(String returnCarGas) {
        this.returnCarGas = returnCarGas;
    }
}
