/*
 * Bundles a plate number with three status objects: a QueryVehicleCarStatusResp, an
 * OuteStatisticsResp and a nested VehicleStateInfo. The setters store the given references, not
 * copies, so later changes to those objects show up here. Each part may be null, and nothing ties
 * numberPlate to the plate numbers held inside the nested objects.
 */
package qhzc.zendalia.com.model;

public class QueryVehicleStateScoreReq {


    private String numberPlate;
    private QueryVehicleCarStatusResp vehicleCarStatus;
    private OuteStatisticsResp vehicleRouteStatistics;
    private QueryVehicleStateInfoResp.VehicleStateInfo vehicleStateInfo;

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public QueryVehicleCarStatusResp getVehicleCarStatus() {
        return vehicleCarStatus;
    }

    public void setVehicleCarStatus(QueryVehicleCarStatusResp vehicleCarStatus) {
        this.vehicleCarStatus = vehicleCarStatus;
    }

    public OuteStatisticsResp getVehicleRouteStatistics() {
        return vehicleRouteStatistics;
    }

    public void setVehicleRouteStatistics(OuteStatisticsResp vehicleRouteStatistics) {
        this.vehicleRouteStatistics = vehicleRouteStatistics;
    }

    public QueryVehicleStateInfoResp.VehicleStateInfo getVehicleStateInfo() {
        return vehicleStateInfo;
    }

    public void setVehicleStateInfo(QueryVehicleStateInfoResp.VehicleStateInfo vehicleStateInfo) {
        this.vehicleStateInfo = vehicleStateInfo;
    }
}
