/*
 * Collects the inputs for renting one car: car, city, member and park numbers, the isSdew flag
 * string, red-packet and order-relation choices, an authorization number, an outer order number,
 * and an hour-package number and version. Most fields are write-only, and only the hour-package
 * pair has getters. The two yes/no choices are taken as booleans and stored as 1 or 0 ints, so
 * both stay 0 until set.
 */
package qhzc.zendalia.com.model;

public class RentCarReq {
    /**
     * 空否:N
     * 描述:车牌
     * <p>
     * 空否:N
     * 描述:机构编号
     * <p>
     * 空否:N
     * 描述:会员号
     * <p>
     * 空否:N
     * 描述:地点编号
     * <p>
     * 空否:N
     * 描述:是否企业卡 0 否    1 是
     */
    private String carNo;
    /**
     * The doc block above carNo describes carNo, cityNo, memberNo, parkNo and isSdew, in this
     * declaration order.
     */
    private String cityNo;
    private String memberNo;
    private String parkNo;
    private String isSdew;

    /**
     * 描述:是否使用红包
     * 0 否    1 是
     */
    private int redPacketFlag;

    /**
     * 描述:红包任务id
     */
    private String redPacketTaskId;

    /**
     * 描述：是否允许关联订单
     * 1 允许关联  0 不允许关联
     */
    private int orderRelationType;

    /**
     * 描述:授权流水号
     */
    private String authRequestNo;

    /**
     * 描述:外部订单号
     */
    private String outOrderNo;

    private String hourPackageNo;

    private String hourPackageVersion;

    /**
     * true stores 1 (relation allowed); false stores 0, which is also the int default.
     */
    public void setOrderRelationType(boolean orderRelationType) {
        this.orderRelationType = orderRelationType ? 1 : 0;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setIsSdew(String isSdew) {
        this.isSdew = isSdew;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    /**
     * Named setRedPacket but writes redPacketFlag: true gives 1, false gives 0.
     */
    public void setRedPacket(boolean redPacket) {
        this.redPacketFlag = redPacket ? 1 : 0;
    }

    public void setRedPacketTaskId(String redPacketTaskId) {
        this.redPacketTaskId = redPacketTaskId;
    }

    public void setAuthRequestNo(String authRequestNo) {
        this.authRequestNo = authRequestNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public String getHourPackageNo() {
        return hourPackageNo;
    }

    public void setHourPackageNo(String hourPackageNo) {
        this.hourPackageNo = hourPackageNo;
    }


    public String getHourPackageVersion() {
        return hourPackageVersion;
    }

    public void setHourPackageVersion(String hourPackageVersion) {
        this.hourPackageVersion = hourPackageVersion;
    }
}
