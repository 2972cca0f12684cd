/*
 * Fixed set of source constants, each pairing an integer code with a text label. valueOf(int)
 * turns a stored code back into a constant and falls back to NULL (-1) for any code it does not
 * know. isUserFszl groups the two FSZL constants.
 */
package qhzc.zendalia.com.ocrlibrary.bean;

public enum OcrSourceEnum {
    STAFF_ROW(1, "员工排车"),
    STAFF_PICKUP(2, "员工取车"),
    USER_REGISTER(17, "客户注册"),
    USER_HEADER(18, "客户头像"),
    USER_AUTHEN(19, "客户认证"),
    USER_ORDER(20, "员工下单"),
    USER_ACCOUNT(21,"客户账户"),
    USER_BUY(22,"客户租购"),
    USER_FSZL(23,"客户分时租赁"),
    USER_FSZL_DRIVING(24,"客户分时租赁认证驾驶证"),
    NULL(-1, "未填写");

    private final int value;
    private final String name;

    /**
     * Codes are not consecutive: 1 and 2, then 17 through 24, plus -1 for NULL.
     */
    OcrSourceEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * True only for USER_FSZL and USER_FSZL_DRIVING, which have codes 23 and 24.
     */
    public boolean isUserFszl(){
        boolean b = this == USER_FSZL || this == USER_FSZL_DRIVING;
        return b;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Overloads the generated valueOf(String). Any code without a case, for example 3 or 16, keeps
     * the NULL default, so this method never returns a Java null.
     */
    public static OcrSourceEnum valueOf(int value) {
        OcrSourceEnum ret = OcrSourceEnum.NULL;
        switch (value) {
            case 1:
                ret =  OcrSourceEnum.STAFF_ROW;
                break;
            case 2:
                ret =  OcrSourceEnum.STAFF_PICKUP;
                break;
            case 17:
                ret =  OcrSourceEnum.USER_REGISTER;
                break;
            case 18:
                ret =  OcrSourceEnum.USER_HEADER;
                break;
            case 19:
                ret =  OcrSourceEnum.USER_AUTHEN;
                break;
            case 20:
                ret =  OcrSourceEnum.USER_ORDER;
                break;
            case 21:
                ret =  OcrSourceEnum.USER_ACCOUNT;
                break;
            case 22:
                ret =  OcrSourceEnum.USER_BUY;
                break;
            case 23:
                ret =  OcrSourceEnum.USER_FSZL;
                break;
            case 24:
                ret =  OcrSourceEnum.USER_FSZL_DRIVING;
                break;
            case -1:
                ret =  OcrSourceEnum.NULL;
                break;
        }
        return ret;
    }
}
