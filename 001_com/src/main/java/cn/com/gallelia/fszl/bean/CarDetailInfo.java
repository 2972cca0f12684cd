/*
 * Public-field holder for one car's display details with no logic; distance and the waiver amount
 * are doubles, and every other field is a string.
 */
package cn.com.gallelia.fszl.bean;

public class CarDetailInfo {
    public String carPlateNo;
    public String carBrandName;
    public String carModelName;
    public String rangeMileage;//续航里程
    public String detailAddress;
    public String carPhotoUrl1;
    public double distance;
    public double regardlessFranchise;//不计免赔
}
