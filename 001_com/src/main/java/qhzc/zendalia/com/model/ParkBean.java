/*
 * Serializable record for one parking site as the server sends it, plus a few local flags the app
 * sets itself. Most server values are stored as strings. The getters turn them into numbers with a
 * fallback of 0, or into booleans by comparing with the code "1". distanceCount and carNum are
 * stored as text but returned as numbers. setRedEnvelopePark writes the same text code that
 * isRedEnvelopePark reads. changeModel copies the site's identity and coordinates into a new
 * Parkmodel.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.util.NumberFormatUtils;

/**
 * Java serialization needs every field value to be serializable, so the two Object fields must
 * hold serializable values at runtime or writing the object throws NotSerializableException.
 */
public class ParkBean implements Serializable {
    private String resultCode;
    private String resultMessage;
    /**
     * 距离
     */
    private String distanceCount;
    /**
     * 距离，处理过的，只有数字。基于m
     */
    private String distanceHandled;
    private String pinyin;
    private String parkNo;
    private String parkName;
    private int parkType;//1:循环网点；2：泾渭网点
    private String addressDetail;
    private String addrStreet;
    private String address;

    /**
     * 园区图片
     */
    private String parkPicUrl1;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */

    private String latitude;
    private String carNum;
    private double distance;
    /**
     * Stored untyped, so callers must cast whatever was put here.
     */
    private Object workerTakeNum;
    private int parkingSpaces;
    /**
     * Untyped like workerTakeNum, with the same serialization rule.
     */
    private Object woList;
    private int markNumber;
    private int spaceRemainder;
    private double serviceFeeGet;
    private double serviceFeeBack;
    private double serviceFeeScheduling;
    /**
     * 是否允许超容/强停
     * 0-否
     * 1-是
     */
    private String isAllowExceedParking;

    /**
     * 是否推荐联程点(''-不是，1-是)',
     */
    private String networkMappingCode;
    /**
     * 联程类型',
     * 0:正向联程，
     * 1:反向联程，
     * 2:都支持正向、反向联程，
     * 3:只支持即时接载
     */
    private String networkMappingType;
    private String networkType;
    /**
     * 服务费收取特征(1:收取服务费，0:不收取服务费)
     */
    private String payFeature;
    /**
     * 是否支持预定。
     * 0-否
     * 1-是
     */
    private String isAppoint;
    private String cityId;
    private String cityName;
    private String reducedAmount;
    /**
     * 是否开通红包任务
     */
    private String isRedEnvelopePark;

    private String redEnvelopeCarNum;//当前停泊在红包园区的符合条件的车数量

    /**
     * Starts as true through its initializer whenever an instance is created with the default
     * constructor.
     */
    private boolean openedRedEnvelopeTask = true;//拓展字段
    /**
     * 初始值为0，停车地图比较本地距离用
     */
    private double localDistance;
    private boolean isCurrentCity;//拓展字段
    private boolean walkLineWithNeighbor;//拓展字段，是否为联程
    /**
     * Starts as true in the same way and changes only through setProprietary.
     */
    private boolean isProprietary=true;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Returns the stored text as a double, while setDistanceCount takes a String. Null or
     * non-numeric text returns 0. For example "1200.5" gives 1200.5 and "" gives 0.
     */
    public double getDistanceCount() {
        try {
            return Double.parseDouble(distanceCount);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDistanceHandled() {
        return distanceHandled;
    }

    public void setDistanceHandled(String distanceHandled) {
        this.distanceHandled = distanceHandled;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isCurrentCity() {
        return isCurrentCity;
    }

    public void setCurrentCity(boolean currentCity) {
        isCurrentCity = currentCity;
    }
    public boolean isWalkLineWithNeighbor() {
        return walkLineWithNeighbor;
    }

    public void setWalkLineWithNeighbor(boolean walkLineWithNeighbor) {
        this.walkLineWithNeighbor = walkLineWithNeighbor;
    }

    public double getLocalDistance() {
        return localDistance;
    }

    public void setLocalDistance(double localDistance) {
        this.localDistance = localDistance;
    }
    /**
     * Empty or null gives false. Otherwise the amount counts only when it parses to more than 0,
     * so "5" is true, while "0" and "-2" are false. Text that cannot be parsed lands in the empty
     * catch and returns false. The text "NaN" parses, and because NaN <= 0 is false the result is
     * true.
     */
    public boolean isReducePark() {
        if (TextUtils.isEmpty(reducedAmount)) return false;
        try {
            return !(Double.parseDouble(reducedAmount) <= 0);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Null or empty text is returned unchanged. Otherwise the parsed value goes through
     * NumberFormatUtils.formatAtMostSixDecimals, and if parsing or formatting throws, the raw text
     * is returned instead.
     */
    public String getReducedAmount() {
        try {
            if (TextUtils.isEmpty(reducedAmount))
                return reducedAmount;
            return NumberFormatUtils.formatAtMostSixDecimals(Double.parseDouble(reducedAmount));
        } catch (Exception e) {
        }
        return reducedAmount;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    //判断是否可以预约，1：可预约；0:不可以预约
    public String getIsAppoint() {
        return isAppoint;
    }
    public void setIsAppoint(String isAppoint) {
        this.isAppoint = isAppoint;
    }
    /**
     * Only the exact code "1" allows booking. Null, "0" and any other value do not.
     */
    public boolean canBook(){
        return TextUtils.equals("1",isAppoint);
    }
    //是否推荐联程点
    public boolean isRecommendPark(){
        return TextUtils.equals("1",networkMappingCode);
    }
    public String getNetworkMappingCode() {
        return networkMappingCode;
    }

    public void setNetworkMappingCode(String networkMappingCode) {
        this.networkMappingCode = networkMappingCode;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkMappingType() {
        return networkMappingType;
    }

    public void setNetworkMappingType(String networkMappingType) {
        this.networkMappingType = networkMappingType;
    }

    public String getPayFeature() {
        return payFeature;
    }

    public void setPayFeature(String payFeature) {
        this.payFeature = payFeature;
    }

    public int getSpaceRemainder() {
        return spaceRemainder;
    }

    public void setSpaceRemainder(int spaceRemainder) {
        this.spaceRemainder = spaceRemainder;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getParkType() {
        return parkType;
    }

    public void setParkType(int parkType) {
        this.parkType = parkType;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getLongitude() {
        return longitude;
    }
    /**
     * Null or "" returns 0 before any parsing, and any parse failure also returns 0, so a missing
     * value reads as longitude 0.
     */
    public double getLng() {
        try {
            if (longitude == null || "".equals(longitude))
                return 0;
            return Double.parseDouble(longitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }
    /**
     * Same checks and fallback as getLng, applied to latitude.
     */
    public double getLat() {
        try {
            if (latitude == null || "".equals(latitude))
                return 0;
            return Double.parseDouble(latitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Null or empty gives 0. There is no try here, so text such as "3.0" or "abc" throws
     * NumberFormatException to the caller, unlike getRedEnvelopeCarNum.
     */
    public int getCarNum() {
        if (TextUtils.isEmpty(carNum))
            return 0;
        return Integer.parseInt(carNum);
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Object getWorkerTakeNum() {
        return workerTakeNum;
    }

    public void setWorkerTakeNum(Object workerTakeNum) {
        this.workerTakeNum = workerTakeNum;
    }

    public int getParkingSpaces() {
        return parkingSpaces;
    }

    public void setParkingSpaces(int parkingSpaces) {
        this.parkingSpaces = parkingSpaces;
    }

    public Object getWoList() {
        return woList;
    }

    public void setWoList(Object woList) {
        this.woList = woList;
    }

    public int getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(int markNumber) {
        this.markNumber = markNumber;
    }

    /**
     * 服务费获得
     *
     * @return serviceFeeGet
     */
    public double getServiceFeeGet() {
        return serviceFeeGet;
    }


    public void setServiceFeeGet(double serviceFeeGet) {
        this.serviceFeeGet = serviceFeeGet;
    }

    /**
     * 服务费返还
     *
     * @return serviceFeeBack
     */
    public double getServiceFeeBack() {
        return serviceFeeBack;
    }


    public void setServiceFeeBack(double serviceFeeBack) {
        this.serviceFeeBack = serviceFeeBack;
    }

    /**
     * 服务费调度
     *
     * @return serviceFeeScheduling
     */
    public double getServiceFeeScheduling() {
        return serviceFeeScheduling;
    }

    public void setServiceFeeScheduling(double serviceFeeScheduling) {
        this.serviceFeeScheduling = serviceFeeScheduling;
    }

    public String getIsAllowExceedParking() {
        return isAllowExceedParking;
    }

    public void setIsAllowExceedParking(String isAllowExceedParking) {
        this.isAllowExceedParking = isAllowExceedParking;
    }

    public void setReducedAmount(String reducedAmount) {
        this.reducedAmount = reducedAmount;
    }

    public String getIsRedEnvelopePark() {
        return isRedEnvelopePark;
    }

    //是否开通中
    public boolean isRedEnvelopePark() {
        // True only for the code "1". The raw code is still available through
        // getIsRedEnvelopePark.
        return TextUtils.equals(isRedEnvelopePark, "1");
    }

    public void setIsRedEnvelopePark(String isRedEnvelopePark) {
        this.isRedEnvelopePark = isRedEnvelopePark;
    }

    /**
     * Turns the boolean into the text code "1" or "0", so isRedEnvelopePark gives back the same
     * value afterwards.
     */
    public void setRedEnvelopePark(boolean redEnvelopePark) {
        if (redEnvelopePark)
            setIsRedEnvelopePark("1");
        else
            setIsRedEnvelopePark("0");
    }

    /**
     * Null or empty gives 0. Unparseable text prints the stack trace and also gives 0, so "12"
     * gives 12 and "1.5" gives 0.
     */
    public int getRedEnvelopeCarNum() {
        if (TextUtils.isEmpty(redEnvelopeCarNum)) {
            return 0;
        }
        try {
            return Integer.parseInt(redEnvelopeCarNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setRedEnvelopeCarNum(String redEnvelopeCarNum) {
        this.redEnvelopeCarNum = redEnvelopeCarNum;
    }

    public boolean isOpenedRedEnvelopeTask() {
        return openedRedEnvelopeTask;
    }

    public void setOpenedRedEnvelopeTask(boolean openedRedEnvelopeTask) {
        this.openedRedEnvelopeTask = openedRedEnvelopeTask;
    }

    public void setDistanceCount(String distanceCount) {
        this.distanceCount = distanceCount;
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParkPicUrl1() {
        return parkPicUrl1;
    }

    public void setParkPicUrl1(String parkPicUrl1) {
        this.parkPicUrl1 = parkPicUrl1;
    }

    public boolean isProprietary() {
        return isProprietary;
    }

    public void setProprietary(boolean proprietary) {
        isProprietary = proprietary;
    }

    /**
     * Each call creates a new Parkmodel and copies only the park number, name and the raw latitude
     * and longitude text. Other fields are left at whatever Parkmodel sets by default.
     */
    public Parkmodel changeModel() {
        Parkmodel parkmodel = new Parkmodel();
        parkmodel.setParkNo(getParkNo());
        parkmodel.setParkName(getParkName());
        parkmodel.setLatitude(getLatitude());
        parkmodel.setLongitude(getLongitude());
        return parkmodel;
    }

    @Override
    public String toString() {
        // distanceCount and carNum appear here as their raw text, not as the numbers their getters
        // return.
        return "ParkBean{" +
               "resultCode='" + resultCode + '\'' +
               ", resultMessage='" + resultMessage + '\'' +
               ", distanceCount='" + distanceCount + '\'' +
               ", distanceHandled='" + distanceHandled + '\'' +
               ", pinyin='" + pinyin + '\'' +
               ", parkNo='" + parkNo + '\'' +
               ", parkName='" + parkName + '\'' +
               ", parkType=" + parkType +
               ", addressDetail='" + addressDetail + '\'' +
               ", addrStreet='" + addrStreet + '\'' +
               ", address='" + address + '\'' +
               ", parkPicUrl1='" + parkPicUrl1 + '\'' +
               ", longitude='" + longitude + '\'' +
               ", latitude='" + latitude + '\'' +
               ", carNum='" + carNum + '\'' +
               ", distance=" + distance +
               ", workerTakeNum=" + workerTakeNum +
               ", parkingSpaces=" + parkingSpaces +
               ", woList=" + woList +
               ", markNumber=" + markNumber +
               ", spaceRemainder=" + spaceRemainder +
               ", serviceFeeGet=" + serviceFeeGet +
               ", serviceFeeBack=" + serviceFeeBack +
               ", serviceFeeScheduling=" + serviceFeeScheduling +
               ", isAllowExceedParking='" + isAllowExceedParking + '\'' +
               ", networkMappingCode='" + networkMappingCode + '\'' +
               ", networkMappingType='" + networkMappingType + '\'' +
               ", payFeature='" + payFeature + '\'' +
               ", isAppoint='" + isAppoint + '\'' +
               ", cityId='" + cityId + '\'' +
               ", cityName='" + cityName + '\'' +
               ", reducedAmount='" + reducedAmount + '\'' +
               ", isRedEnvelopePark='" + isRedEnvelopePark + '\'' +
               ", redEnvelopeCarNum='" + redEnvelopeCarNum + '\'' +
               ", openedRedEnvelopeTask=" + openedRedEnvelopeTask +
               ", localDistance=" + localDistance +
               ", isCurrentCity=" + isCurrentCity +
               ", walkLineWithNeighbor=" + walkLineWithNeighbor +
               ", isProprietary=" + isProprietary +
               '}';
    }
}
