/*
 * Holds a vehicle's mileage, oil and maintenance figures as strings, plus an int maintenance-item
 * code that defaults to 0 and a boolean needs-maintenance flag. isNeedUpkeep recomputes that flag
 * from remainMaintenMileage on every call, so a value passed to setNeedUpkeep holds only until the
 * next isNeedUpkeep call.
 */
package qhzc.zendalia.com.model;

public class QueryVehicleCarStatusResp {

    /**
     * 最新里程数
     */
    private String mileage;

    /**
     * 保养里程数
     */
    private String nextUpkeepMileage;

    /**
     * 号牌号码
     */
    private String numberPlate;

    /**
     * 最新油量
     */
    private String oil;

    /**
     * 续驶里程
     */
    private String rangeMileage;

    /**
     * 距下次保养里程
     */
    private String remainMaintenMileage;

    /**
     * 上次保养里程数
     */
    private String upkeepMileage;


    /**
     * 0不需要保养
     * 1更换机油和机滤
     * 2更换刹车片
     * 3更换节气门（发动机上部）
     */
    private int needUpkeepItem = 0;

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getNextUpkeepMileage() {
        return nextUpkeepMileage;
    }

    public void setNextUpkeepMileage(String nextUpkeepMileage) {
        this.nextUpkeepMileage = nextUpkeepMileage;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getRangeMileage() {
        return rangeMileage;
    }

    public void setRangeMileage(String rangeMileage) {
        this.rangeMileage = rangeMileage;
    }

    public String getUpkeepMileage() {
        return upkeepMileage;
    }

    public void setUpkeepMileage(String upkeepMileage) {
        this.upkeepMileage = upkeepMileage;
    }

    public String getRemainMaintenMileage() {
        return remainMaintenMileage;
    }

    public void setRemainMaintenMileage(String remainMaintenMileage) {
        this.remainMaintenMileage = remainMaintenMileage;
    }

    /**
     * Parses the remaining mileage. If parsing throws on null, empty or non-numeric text, the
     * value stays 0 and so counts as due. Example: "120" gives false, while "0" or "-5" gives
     * true.
     */
    public boolean isNeedUpkeep() {
        double remainMileage = 0;
        try {
            remainMileage = Double.parseDouble(remainMaintenMileage);
        }catch (Exception e){
        }
        // Overwrites the stored flag, discarding anything setNeedUpkeep put there.
        isNeedUpkeep = remainMileage<=0;

        return isNeedUpkeep;
    }

    public void setNeedUpkeep(boolean needUpkeep) {
        isNeedUpkeep = needUpkeep;
    }

    /**
     * Read only through isNeedUpkeep, which replaces it before returning.
     */
    private boolean isNeedUpkeep;

    public int getNeedUpkeepItem() {
        return needUpkeepItem;
    }

    /**
     * Any int is stored, not only the codes 0 to 3 listed on the field.
     */
    public void setNeedUpkeepItem(int needUpkeepItem) {
        this.needUpkeepItem = needUpkeepItem;
    }
}
