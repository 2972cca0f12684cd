/*
 * Holds the state of the real-name verification flow: current step, whether a service review is
 * used, which liveness strategy applies and its score threshold, plus the identity and
 * emergency-contact details entered. Constructors cover the different stages, and
 * setLivenessMethod copies the identify method and strategy from a QueryIdentifyMethodResp. The
 * step is stored as an int and converted through UserAuthStepEnum, and the card type is stored as
 * a string and converted through IdcardTypeEnum. Instances are passed as a Parcelable, with the
 * ten fields written and read in one fixed order.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import qhzc.zendalia.com.bean.IdcardTypeEnum;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qhzc.zendalia.com.model.QueryIdentifyMethodResp;

public class UserAuthStepBean implements Parcelable {
    /**
     * ReviewType and LivenessType have source retention, so these markers are dropped at compile
     * time and enforce nothing at runtime.
     */
    @ReviewType
    public  static final String REVIEW_TYPE_AUTOMATIC = "0";
    /**
     * setLivenessMethod sets serviceReview from the string "1" directly, not from this constant.
     */
    public  static final String REVIEW_TYPE_SERVER = "1";

    /**
     * These three ints are the strategy values that setLivenessMethod switches on to pick a score
     * source.
     */
    @LivenessType
    public static final int LIVENESS_FACEID = 0;
    public static final int LIVENESS_SENSEID = 1;
    public static final int LIVENESS_BAIDU = 2;
    /**
     * 实名认证阶段
     */
    private int step;
    /**
     * 识别方式是否是服务审核
     */
    private boolean serviceReview ;
    /**
     * 0- faceid 1- senseid 2-baidu
     */
    private int strategy;
    /**
     * 活体分数阈值
     */
    private String score;
    /**
     * Set only by the three-argument step constructor, its setter or a parcel.
     */
    private boolean restrictions;
    /**
     * 姓名
     */
    private String name;
    /**
     * 证件号码
     */
    private String idcardNumber;
    /**
     * 紧急联系人
     */
    private String emergencyPeople;
    /**
     * 紧急联系人手机号
     */
    private String emergencyPhone;
    /**
     * 证件类型 (IdcardTypeEnum value)
     */
    private String idcardType;

    /**
     * Stores the enum's int value, so getStepWithEnum later rebuilds the constant through
     * UserAuthStepEnum.parseOf.
     */
    public UserAuthStepBean(UserAuthStepEnum step) {
        this.step = step.getValue();
    }

    public UserAuthStepBean(UserAuthStepEnum step, String name, String idcardNumber) {
        this.step = step.getValue();
        this.name = name;
        this.idcardNumber = idcardNumber;
    }

    public UserAuthStepBean(UserAuthStepEnum step, boolean serviceReview, boolean restrictions) {
        this.step = step.getValue();
        this.serviceReview = serviceReview;
        this.restrictions = restrictions;
    }

    /**
     * No step is passed, so step keeps its default of 0 and idcardType stays null.
     */
    public UserAuthStepBean(String name, String idcardNumber, String emergencyPeople, String emergencyPhone) {
        this.name = name;
        this.idcardNumber = idcardNumber;
        this.emergencyPeople = emergencyPeople;
        this.emergencyPhone = emergencyPhone;
    }

    /**
     * Delegates to the four-argument constructor, then records the card type as its IdcardTypeEnum
     * code string.
     */
    public UserAuthStepBean(String idcardType, String name, String idcardNumber, String emergencyPeople, String emergencyPhone) {
        this(name, idcardNumber, emergencyPeople, emergencyPhone);
        this.idcardType = idcardType;
    }

    public IdcardTypeEnum getIdcardTypeWithEnum() {
        return IdcardTypeEnum.parseOf(idcardType);
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public UserAuthStepEnum getStepWithEnum() {
        return UserAuthStepEnum.parseOf(step);
    }

    public void setStepWithEnum(UserAuthStepEnum step) {
        this.step = step.getValue();
    }

    public boolean isServiceReview() {
        return serviceReview;
    }

    public void setServiceReview(boolean serviceReview) {
        this.serviceReview = serviceReview;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * Parses the string with Integer.valueOf: "2" sets strategy to 2. Null or non-numeric input
     * such as "x" throws NumberFormatException, which is caught and printed, so strategy keeps its
     * previous value.
     */
    public void setStrategy(String strategy) {
        try {
            this.strategy = Integer.valueOf(strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * The response must be non-null. serviceReview becomes true only for exactly "1", so null or
     * "0" gives false.
     */
    public void setLivenessMethod(QueryIdentifyMethodResp identifyMethodResp) {
        setServiceReview("1".equals(identifyMethodResp.getIdentifyMethod()));
        setStrategy(identifyMethodResp.getStrategy());
        // The switch uses the strategy already stored, so after an unparsable strategy string the
        // previous value chooses the score. Example: "2" stores 2, and score becomes
        // getBaiduScore(). For values other than 0, 1 and 2, score is left as it was.
        switch (getStrategy()) {
            case LIVENESS_FACEID:
                // FaceID has no threshold in the response, so the score is cleared to "" rather
                // than kept from an earlier strategy.
                setScore("");
                break;
            case LIVENESS_SENSEID:
                setScore(identifyMethodResp.getSenseidScore());
                break;
            case LIVENESS_BAIDU:
                setScore(identifyMethodResp.getBaiduScore());
                break;
        }
    }

    public boolean isRestrictions() {
        return restrictions;
    }

    public void setRestrictions(boolean restrictions) {
        this.restrictions = restrictions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(String idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public String getEmergencyPeople() {
        return emergencyPeople;
    }

    public void setEmergencyPeople(String emergencyPeople) {
        this.emergencyPeople = emergencyPeople;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    /**
     * idcardType is written to the parcel but is not included in this output.
     */
    @Override
    public String toString() {
        return "UserAuthStepBean{" +
                "step=" + step +
                ", serviceReview=" + serviceReview +
                ", strategy=" + strategy +
                ", score='" + score + '\'' +
                ", restrictions=" + restrictions +
                ", name='" + name + '\'' +
                ", idcardNumber='" + idcardNumber + '\'' +
                ", emergencyPeople='" + emergencyPeople + '\'' +
                ", emergencyPhone='" + emergencyPhone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes, 1 or 0. The Parcel constructor reads each one back as
     * "not zero", and it must follow this exact field order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.step);
        dest.writeByte(this.serviceReview ? (byte) 1 : (byte) 0);
        dest.writeInt(this.strategy);
        dest.writeString(this.score);
        dest.writeByte(this.restrictions ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.idcardNumber);
        dest.writeString(this.emergencyPeople);
        dest.writeString(this.emergencyPhone);
        dest.writeString(this.idcardType);
    }

    /**
     * Mirrors writeToParcel field for field. Any field added there must be read here at the same
     * position.
     */
    protected UserAuthStepBean(Parcel in) {
        this.step = in.readInt();
        this.serviceReview = in.readByte() != 0;
        this.strategy = in.readInt();
        this.score = in.readString();
        this.restrictions = in.readByte() != 0;
        this.name = in.readString();
        this.idcardNumber = in.readString();
        this.emergencyPeople = in.readString();
        this.emergencyPhone = in.readString();
        this.idcardType = in.readString();
    }

    public static final Parcelable.Creator<UserAuthStepBean> CREATOR = new Parcelable.Creator<UserAuthStepBean>() {
        @Override
        public UserAuthStepBean createFromParcel(Parcel source) {
            return new UserAuthStepBean(source);
        }

        @Override
        public UserAuthStepBean[] newArray(int size) {
            return new UserAuthStepBean[size];
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReviewType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LivenessType {
    }
}
