package qhzc.zendalia.com.model;

import java.util.List;

/**
 * The fields are public and have no checks. Whoever builds this must fill the fields marked 是
 * (required) in the comments.
 */
public class CustomMadeCalcReq {
    public String businessType;
    public List<String> carBrandNo;//	否	String	车品牌编号（集合）
    public String carInCityId;//	是	String	还车城市code
    public String carInDateTimeOrder;//	是	String	还车时间
    public String carInPointId;//	是	String	还车网点code
    public String carModel;//	否	String	二级车型编号（去掉前面0x后）
    public String carModelLevel;//	否	String	车型级别编号
    public String carNo;//	否	String	车辆编号
    public String carOutCityId;//	是	String	取车城市code
    public String carOutDateTimeOrder;//	是	String	取车时间
    public String carOutFlag;//"0"
    public String carOutPointId;//	是	String	取车网点code
    public String customPackageId;//	否	String	自定义id
    public String guidePriceId;//	否	String	指导价id
    public String guidePriceVersion;//	否	String	指导价版本
    public String needRecommend;//	是	String	是否需要推荐（0不需要推荐 1需要推荐）
    public List<String> optionalCodeList;//	否	List[String]	自定义项列表
    public String orderRelationType;//	否	String	无tod取还车；2有tod取车；3有tod还车
    public String plateNo;//	否	String	车牌号
    public List<ReduceCode> reduceCodeList;//	否	List	减免项列表
    public String rentDay;//	是	String	租用天数
    public String rentProduct;//	是	String	租用产品（sp短租 tr租为先 rr租到底）
    /**
     * This is a primitive int, so when unset it is sent as 0, not left out.
     */
    public int seatNum;//	是	int	座位数

    /**
     * "0" here and "4" in setBusinessTypeNowRent write the same field. Whichever is called last
     * wins.
     */
    public void setBusinessTypeAfterRent(){
        businessType = "0";
    }

    /**
     * 立即用车
     */
    public void setBusinessTypeNowRent(){
        businessType = "4";
    }

    public static class ReduceCode{
        /**
         * This is an Integer, unlike seatNum, so it can be null and may then be left out.
         */
        public Integer amount;
        public String discount;//2
        public String feeCode;//车辆自带取还车费用
        public String freeDays;//20200401   ——天，时边框 YYYYMMDD
    }
}
