package zendalia.com.qhzc.auth.bean;

/**
 * 行驶证识别结果 (OcrClient2.recognizeVehicleCard); the app reads no field of it yet.
 */
public class VehicleCardBean {
}
