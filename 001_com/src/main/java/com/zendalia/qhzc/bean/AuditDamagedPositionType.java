/*
 * Enumerates the car positions a damage audit can point to, each pairing a code string with a
 * Chinese display label. parseByCode turns a code back into its constant by testing each
 * constant's code in turn. When nothing matches it falls back to CAR_PLATE_NO, so it never returns
 * null.
 */
package com.zendalia.qhzc.bean;

public    enum AuditDamagedPositionType {

    /**
     * Declaration order, which values() and ordinal() follow, is not the numeric order of the
     * codes. For example, Engine_Lid (P1002) is declared after the two mirrors (P1003, P1004).
     * Code prefixes group the constants: P1 body panels, P2 wheels, then single P3, P4 and P5
     * entries.
     */
    CAR_PLATE_NO("P4001","车牌"),
    CAR_FAULT("P3001","故障"),
    CAR_INTERIOR("P5001","内饰"),
    FRONT_BUMPER("P1001","前保险杠"),
    LEFT_MIRROR("P1003","左后视镜"),
    RIGHT_MIRROR("P1004","右后视镜"),
    Engine_Lid("P1002","引擎盖"),
    LEFT_FRONT("P1005","左前侧"),
    RIGHT_FRONT("P1006","右前侧"),
    LEFT_FRONT_WHEEL("P2001","左前轮"),
    RIGHT_FRONT_WHEEL("P2002","右前轮"),
    LEFT_DOOR("P1007","左车门"),
    RIGHT_DOOR("P1008","右车门"),
    LEFT_BEHIND_WHEEL("P2003","左后轮"),
    RIGHT_BEHIND_WHEEL("P2004","右后轮"),
    LEFT_BEHIND("P1009","左后侧"),
    RIGHT_BEHIND("P1010","右后侧"),
    TRUNK("P1011","后备箱盖"),
    BEHIND_BUMPER("P1012","后保险杠"),
    CAR_TOP("P1013","车顶"),
    ;

    /**
     * pCode is the only key parseByCode matches on, and pName is only returned for display.
     */
    private  final String pCode;
    private final String pName;
    AuditDamagedPositionType(String code,String name) {
        this.pCode=code;
        this.pName=name;
    }

    public String getpCode() {
        return pCode;
    }

    public String getpName() {
        return pName;
    }
    /**
     * The comparison is written constant.equals(code), so a null argument raises no exception and
     * falls through to the default. For example, "P2003" yields LEFT_BEHIND_WHEEL, while "P9999"
     * or null yields CAR_PLATE_NO, the same result as a real "P4001". A constant added to the enum
     * without its own branch here parses as CAR_PLATE_NO.
     */
    public  static AuditDamagedPositionType parseByCode(String code) {
        if (CAR_PLATE_NO.pCode.equals(code)) {
            return CAR_PLATE_NO;
        } else if (CAR_FAULT.pCode.equals(code)) {
            return CAR_FAULT;
        } else if (CAR_INTERIOR.pCode.equals(code)) {
            return CAR_INTERIOR;
        } else if (FRONT_BUMPER.pCode.equals(code)) {
            return FRONT_BUMPER;
        } else if (LEFT_MIRROR.pCode.equals(code)) {
            return LEFT_MIRROR;
        } else if (RIGHT_MIRROR.pCode.equals(code)) {
            return RIGHT_MIRROR;
        } else if (Engine_Lid.pCode.equals(code)) {
            return Engine_Lid;
        } else if (LEFT_FRONT.pCode.equals(code)) {
            return LEFT_FRONT;
        } else if (RIGHT_FRONT.pCode.equals(code)) {
            return RIGHT_FRONT;
        } else if (LEFT_FRONT_WHEEL.pCode.equals(code)) {
            return LEFT_FRONT_WHEEL;
        } else if (RIGHT_FRONT_WHEEL.pCode.equals(code)) {
            return RIGHT_FRONT_WHEEL;
        } else if (LEFT_DOOR.pCode.equals(code)) {
            return LEFT_DOOR;
        } else if (RIGHT_DOOR.pCode.equals(code)) {
            return RIGHT_DOOR;
        } else if (LEFT_BEHIND_WHEEL.pCode.equals(code)) {
            return LEFT_BEHIND_WHEEL;
        } else if (RIGHT_BEHIND_WHEEL.pCode.equals(code)) {
            return RIGHT_BEHIND_WHEEL;
        } else if (LEFT_BEHIND.pCode.equals(code)) {
            return LEFT_BEHIND;
        } else if (RIGHT_BEHIND.pCode.equals(code)) {
            return RIGHT_BEHIND;
        } else if (TRUNK.pCode.equals(code)) {
            return TRUNK;
        } else if (BEHIND_BUMPER.pCode.equals(code)) {
            return BEHIND_BUMPER;
        } else if (CAR_TOP.pCode.equals(code)) {
            return CAR_TOP;
        } else {
            // Unmatched codes, null included, land here.
            return CAR_PLATE_NO;
        }
    }
}
