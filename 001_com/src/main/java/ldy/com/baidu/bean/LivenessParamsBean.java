/*
 * Parcelable holder of liveness-check settings: name, ID number, an external id, guide-page flag,
 * recognition type, image flag, action flag, pass-through params, method and a remaining count.
 * writeToParcel and the Parcel constructor move the ten fields in one fixed order, and CREATOR
 * rebuilds instances through that constructor. String constants grouped by @StringDef annotations
 * tell lint which values setRecogType and setImageFlag accept.
 */
package ldy.com.baidu.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>百度人脸识别配置</p>
 *
 */
public class LivenessParamsBean implements Parcelable {

    public static final String TAG = "LivenessParamsBean";

    /**
     * 真实姓名
     */
    private String realName;
    /**
     * 身份证
     */
    private String idCardNo;
    /**
     * '唯一id 会员编号、根据subrecogType不同:
     * 实名认证：用户唯一ID,类型string
     * 认证并存储：存储key,类型string追踪id',
     */
    private String exuid;
    /**
     * 是否显示引导页
     */
    private String showGuidePage;
    /**
     * '	faceDetect:	比对底库
     * certinfo:	比对身份证'
     */
    private String recogType;
    /**
     * 返回图片类型'	0-不返回图片
     * 1-返回切片，人脸大图
     * 2-返回整个原图大图
     * 3-全返回'
     */
    private String imageFlag;
    /**
     * 不返回动作<br/>
     * 0-返回动作<br/>
     * 1-不返回动作
     */
    private String noAction;
    /**
     * 透传参数
     */
    private String spParams;
    /**
     * 交易类型field配置，传入则生效标签理传入值
     * getLiveData-获取实时检测结果
     */
    private String method;
    /**
     * 人脸识别剩余次数
     */
    private int restCertifyCount;

    /**
     * A bean built this way has every String null and restCertifyCount 0.
     */
    public LivenessParamsBean() {
    }

    /**
     * There is no setter, so the count only arrives through a Parcel; a bean made with the no-arg
     * constructor reports 0.
     */
    public int getRestCertifyCount() {
        return restCertifyCount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getExuid() {
        return exuid;
    }

    public void setExuid(String exuid) {
        this.exuid = exuid;
    }

    public String getShowGuidePage() {
        return showGuidePage;
    }

    public void setShowGuidePage(String showGuidePage) {
        this.showGuidePage = showGuidePage;
    }

    public String getRecogType() {
        return recogType;
    }

    public void setRecogType(@PoliceType String recogType) {
        this.recogType = recogType;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(@ImageTypeFlag String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getNoAction() {
        return noAction;
    }

    public void setNoAction(String noAction) {
        this.noAction = noAction;
    }

    public String getSpParams() {
        return spParams;
    }

    public void setSpParams(String spParams) {
        this.spParams = spParams;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Inserting a
        // field in only one place shifts every later value, for example putting spParams into the
        // imageFlag slot.
        dest.writeString(this.realName);
        dest.writeString(this.idCardNo);
        dest.writeString(this.exuid);
        dest.writeString(this.showGuidePage);
        dest.writeString(this.recogType);
        dest.writeString(this.imageFlag);
        dest.writeString(this.noAction);
        dest.writeString(this.spParams);
        dest.writeString(this.method);
        // The int is written last and read last, after the nine strings.
        dest.writeInt(this.restCertifyCount);
    }

    /**
     * Used only by CREATOR; the reads mirror writeToParcel one for one.
     */
    protected LivenessParamsBean(Parcel in) {
        this.realName = in.readString();
        this.idCardNo = in.readString();
        this.exuid = in.readString();
        this.showGuidePage = in.readString();
        this.recogType = in.readString();
        this.imageFlag = in.readString();
        this.noAction = in.readString();
        this.spParams = in.readString();
        this.method = in.readString();
        this.restCertifyCount = in.readInt();
    }

    /**
     * 根据传入参数不同，活体检测提供默认和实名认证两种验证方式：
     * 如果仅传入姓名、身份证，进行实名认证的方式
     * <p>
     * '比对方式   1-传入身份证信息' +
     * '2-传入底库ID' +
     * '3-存储底库后再比对' +
     * '4-首次存储'
     */
    public static final String TYPE_FACE_DETECT_INT = "3";

    public static final String TYPE_FACE_DETECT     = "faceDetect";

    public static final String TYPE_POLICE_INT = "1";

    public static final String TYPE_POLICE     = "certinfo";

    /**
     * 返回图片类型<br>
     * '	0-不返回图片<br>
     * 1-返回切片，人脸大图<br>
     * 2-返回整个原图大图<br>
     * 3-全返回'
     */
    public static final String TYPE_IMAGE_NONE = "0";
    public static final String TYPE_IMAGE_CUT = "1";
    public static final String TYPE_IMAGE_MASTER = "2";
    public static final String TYPE_IMAGE_ALL  = "3";

    /**
     * SOURCE retention means these annotations are dropped at compile time and only guide lint and
     * IDE checks.
     */
    @StringDef({TYPE_FACE_DETECT_INT,TYPE_FACE_DETECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FaceDetectType {}

    @StringDef({TYPE_POLICE_INT,TYPE_POLICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PoliceType {}

    @StringDef({TYPE_IMAGE_NONE,TYPE_IMAGE_CUT,TYPE_IMAGE_MASTER,TYPE_IMAGE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageTypeFlag {}

    /**
     * The raw Creator type makes its methods return Object; the typed helpers below supply the
     * real LivenessParamsBean values.
     */
    public static final Parcelable.Creator<LivenessParamsBean> CREATOR = new Parcelable.Creator() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public Object createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public Object[] newArray(int size) {
            return newBeanArray(size);
        }

        // Delegates to the protected Parcel constructor, which reads the fields in write order.
        public LivenessParamsBean parseFromParcel(Parcel source) {
            return new LivenessParamsBean(source);
        }

        public LivenessParamsBean[] newBeanArray(int size) {
            return new LivenessParamsBean[size];
        }
    };
}
