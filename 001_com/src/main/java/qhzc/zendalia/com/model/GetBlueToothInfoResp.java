/*
 * Answer carrying a protocol type string and a nested device block.
 */
package qhzc.zendalia.com.model;

public class GetBlueToothInfoResp {
    private CarDeviceVoBean carDeviceVo;
    private String protocolType;

    public CarDeviceVoBean getCarDeviceVo() {
        return carDeviceVo;
    }

    public String getProtocolType() {
        return protocolType;
    }

    /**
     * Device block with a device model id and a device model name. getCarDeviceVo returns null
     * when the block is absent, so reading through it needs a null check.
     */
    public static class CarDeviceVoBean {
        private String deviceModelId;
        private String deviceModel;

        public String getDeviceModelId() {
            return deviceModelId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }
    }
}
