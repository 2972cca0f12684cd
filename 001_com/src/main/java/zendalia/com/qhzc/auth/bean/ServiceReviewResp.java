/*
 * Carries the status of a service-side identity review. The fields are strings whose defaults
 * apply to a freshly built instance: audit result "5", app timeout "180" and identify method "1".
 * getStatusEnum interprets auditResult, not status, through AuthenticationStatusEnum.parseOf.
 * Instances are Parcelable, and the write and read order of the five strings must stay in step.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import qhzc.zendalia.com.bean.AuthenticationStatusEnum;

public class ServiceReviewResp implements Parcelable {
    /**
     * 实名认证状态
     */
    private String status = "";
    /**
     * 审核结果，取值详见AuthenticationStatusEnum
     */
    private String auditResult = "5";
    /**
     * App超时时间
     */
    private String appTimeOut = "180";
    /**
     * 描述信息
     */
    private String desc = "";
    /**
     * 标记身份识别方式0自动 1服务审核
     */
    private String identifyMethod = "1";

    public ServiceReviewResp() {
    }

    @Override
    public String toString() {
        return "ServiceReviewResp{" +
                "status='" + status + '\'' +
                ", auditResult='" + auditResult + '\'' +
                ", appTimeOut='" + appTimeOut + '\'' +
                ", desc='" + desc + '\'' +
                ", identifyMethod='" + identifyMethod + '\'' +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Derives the enum from auditResult on every call, so a later setAuditResult changes what this
     * returns. How empty or unknown codes map depends on AuthenticationStatusEnum.parseOf.
     */
    public AuthenticationStatusEnum getStatusEnum() {
        return AuthenticationStatusEnum.parseOf(auditResult);
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public String getAppTimeOut() {
        return appTimeOut;
    }

    public void setAppTimeOut(String appTimeOut) {
        this.appTimeOut = appTimeOut;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIdentifyMethod() {
        return identifyMethod;
    }

    public void setIdentifyMethod(String identifyMethod) {
        this.identifyMethod = identifyMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in declaration order. The Parcel constructor must read them back in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.auditResult);
        dest.writeString(this.appTimeOut);
        dest.writeString(this.desc);
        dest.writeString(this.identifyMethod);
    }

    /**
     * The field initialisers run first and are then overwritten here, so a null that was written
     * comes back as null rather than as the default.
     */
    protected ServiceReviewResp(Parcel in) {
        this.status = in.readString();
        this.auditResult = in.readString();
        this.appTimeOut = in.readString();
        this.desc = in.readString();
        this.identifyMethod = in.readString();
    }

    public static final Parcelable.Creator<ServiceReviewResp> CREATOR = new Parcelable.Creator<ServiceReviewResp>() {
        @Override
        public ServiceReviewResp createFromParcel(Parcel source) {
            return new ServiceReviewResp(source);
        }

        @Override
        public ServiceReviewResp[] newArray(int size) {
            return new ServiceReviewResp[size];
        }
    };
}
