package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class CheckIdentityInfoFullResp {
    private String userIdentityFlag;  //用户身份证件信息是否完整  Y-完整;N-不完整
    private String drIdentityFlag;    //驾驶人身份证件信息是否完整  Y-完整;N-不完整
    @Deprecated//字段已废弃
    private String userDataFlag;      //附件信息是否完整  Y-完整
    @Deprecated//字段已废弃
    private String drFlag;            //驾驶人信息维护标识  Y-已维护
    private String userIdCardExpiringFlag;    //用户身份证件到期标识 Y1-即将到期  N-未到期  Y2-已到期
    private String drIdCardExpiringFlag;      //驾驶人身份证件到期标识 Y1-即将到期  N-未到期  Y2-已到期

    /**
     * 身份证件信息是否完整
     * <p>
     * 身份证明：Y-完整且未过期
     *
     * @return true 完整，false 不完整
     */
    public boolean idcardFull() {
        return TextUtils.equals("Y", userIdentityFlag) //身份证明完整
                && TextUtils.equals("N", userIdCardExpiringFlag);//身份证明未过期
    }

    /**
     * 是否需要完善身份证
     */
    public boolean completeIdcard() {
        // Not the negation of idcardFull. A "Y1" card is neither full nor in need of completion,
        // and null flags make both methods false.
        return TextUtils.equals("N", userIdentityFlag)//身份证明不完整
                || TextUtils.equals("Y2", userIdCardExpiringFlag);//身份证明已过期
    }

    /**
     * 身份证明是否即将过期
     */
    public boolean idcardWillExpire() {
        return TextUtils.equals("Y1", userIdCardExpiringFlag);
    }

    /**
     * Same rule as idcardFull, applied to the driver's flags: "Y" and not expiring ("N").
     */
    public boolean drivercardFull() {
        return TextUtils.equals("Y", drIdentityFlag) //驾照完整
                && TextUtils.equals("N", drIdCardExpiringFlag);//驾照未过期
    }

    /**
     * 驾驶证是否即将过期
     */
    public boolean driverWillExpire() {
        return TextUtils.equals("Y1", drIdCardExpiringFlag);
    }

    /**
     * 是否需要完善驾驶证
     */
    public boolean completeDriverCard() {
        // As with completeIdcard, "Y1" or missing flags give false here and in drivercardFull.
        return TextUtils.equals("N", drIdentityFlag)//驾驶证不完整
                || TextUtils.equals("Y2", drIdCardExpiringFlag);//驾驶证已过期
    }

}
