/*
 * Holds app-wide fixed values: map zoom levels, Bluetooth command codes, a Bluetooth logging
 * switch, an intent extra key and two service phone strings.
 */
package cn.com.gallelia.fszl.constants;

public class Constant {

    /**
     * Zoom grows from the country view at 9, through other cities at 12 and the default 15, to 18
     * for the electronic fence.
     */
    public static final float MAP_COUNTRY_ZOOM_SIZE = 9;
    public static final float MAP_ZOOM_SIZE = 15;
    public static final float OTHER_CITY_MAP_ZOOM_SIZE = 12;
    public static final float MAP_ELECTRONIC_FENCE_ZOOM_SIZE = 18f;

    //蓝牙
    public static final int GET_CAR = 0x3;
    public static final int CLOSE_DOOR = 0x4;
    public static final int OPEN_DOOR = 0x5;
    public static final int RETURN_DOOR = 0x6;
    public static final int BLOW = 0x3ec;

    public final static boolean BLE_LOG_INFO = false;
    public final static String INTENT_KEY_CHARGE_MONEY = "intent_key_charge_money";
    public static String SERVER_PHONE = "10101100";
    public static String SERVER_PHONE2 = "1010-1100";

}
