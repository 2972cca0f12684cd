/*
 * Pairs an abnormal code with a nested snapshot of one vehicle's system status codes. isNormal
 * treats only abnormal == 0 as normal, so an unset int field, which defaults to 0, reads as
 * normal. Any nonzero value, negatives included, reads as abnormal. The nested VehicleStateInfo is
 * static and is also carried on its own by QueryVehicleStateScoreReq.
 */
package qhzc.zendalia.com.model;

public class QueryVehicleStateInfoResp {

    private int abnormal;

    /**
     * Null until set; isNormal does not look at it, so a normal result says nothing about these
     * codes.
     */
    private VehicleStateInfo vehicleStateInfo;

    public boolean isNormal(){
        return abnormal == 0;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }


    public VehicleStateInfo getVehicleStateInfo() {
        return vehicleStateInfo;
    }

    public void setVehicleStateInfo(VehicleStateInfo vehicleStateInfo) {
        this.vehicleStateInfo = vehicleStateInfo;
    }

    /**
     * Ten int status codes plus a plate number and an update time, all plain fields. No code here
     * maps the ints to meanings, and each stays 0 if never set.
     */
    public static class VehicleStateInfo {

        private int ABS;

        private int ESP;

        private int SRS;

        private int TPMS;

        private int batteryChargingState;

        private int brakeDisc;

        private int coolantTemperature;

        private int engineFailure;

        private int gasolineLevel;

        private int lubeLevel;

        /**
         * Set separately from any plate number in the objects this travels with; nothing here
         * checks that they agree.
         */
        private String numberPlate;

        /**
         * Kept as raw text; no date format is parsed or checked here.
         */
        private String updateTime;

        /**
         * The getter and setter keep the field's upper-case spelling.
         */
        public int getABS() {
            return ABS;
        }

        public void setABS(int ABS) {
            this.ABS = ABS;
        }

        public int getESP() {
            return ESP;
        }

        public void setESP(int ESP) {
            this.ESP = ESP;
        }

        public int getSRS() {
            return SRS;
        }

        public void setSRS(int SRS) {
            this.SRS = SRS;
        }

        public int getTPMS() {
            return TPMS;
        }

        public void setTPMS(int TPMS) {
            this.TPMS = TPMS;
        }

        public int getBatteryChargingState() {
            return batteryChargingState;
        }

        public void setBatteryChargingState(int batteryChargingState) {
            this.batteryChargingState = batteryChargingState;
        }

        public int getBrakeDisc() {
            return brakeDisc;
        }

        public void setBrakeDisc(int brakeDisc) {
            this.brakeDisc = brakeDisc;
        }

        public int getCoolantTemperature() {
            return coolantTemperature;
        }

        public void setCoolantTemperature(int coolantTemperature) {
            this.coolantTemperature = coolantTemperature;
        }

        public int getEngineFailure() {
            return engineFailure;
        }

        public void setEngineFailure(int engineFailure) {
            this.engineFailure = engineFailure;
        }

        public int getGasolineLevel() {
            return gasolineLevel;
        }

        public void setGasolineLevel(int gasolineLevel) {
            this.gasolineLevel = gasolineLevel;
        }

        public int getLubeLevel() {
            return lubeLevel;
        }

        public void setLubeLevel(int lubeLevel) {
            this.lubeLevel = lubeLevel;
        }

        public String getNumberPlate() {
            return numberPlate;
        }

        public void setNumberPlate(String numberPlate) {
            this.numberPlate = numberPlate;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
