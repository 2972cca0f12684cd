/*
 * Maps review status codes "0" to "5" to constants with Chinese labels. parseOf treats anything it
 * cannot match as AUDIT.
 */
package zendalia.com.qhzc.auth.bean;

import android.text.TextUtils;

public enum ServiceReviewStatusEnum {
    /**
     * 审核通过，认证成功
     */
    SUCCESS("0", "审核通过，认证成功"),
    /**
     * 审核不通过
     */
    REJECT("1", "审核不通过"),
    /**
     * 审核不通过
     */
    REJECT_IDCARD("2", "审核不通过"),
    /**
     * 审核不通过
     */
    REJECT_DRIVING("3", "审核不通过"),
    /**
     * 审核不通过
     */
    REJECT_FACE("4", "审核不通过"),
    /**
     * 身份信息审核中
     */
    AUDIT("5", "身份信息审核中"),
    ;

    private final String value;
    private final String name;

    ServiceReviewStatusEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }


    public static ServiceReviewStatusEnum parseOf(String value){
        // Null and "" both count as still under review, so a missing status never maps to a
        // rejection.
        if(TextUtils.isEmpty(value)){
            return AUDIT;
        }
        switch (value) {
            case "0":
                return SUCCESS;
            case "1":
                return REJECT;
            case "2":
                return REJECT_IDCARD;
            case "3":
                return REJECT_DRIVING;
            case "4":
                return REJECT_FACE;
            // "5" falls through to default, so it returns AUDIT, just as unknown codes such as "9"
            // or " 0" do.
            case "5":
            default:
                return AUDIT;
        }
    }
}
