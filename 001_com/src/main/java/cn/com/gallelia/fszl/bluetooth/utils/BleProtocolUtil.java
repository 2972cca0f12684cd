/*
 * Thin protocol layer over BlueDataUtil. It splits a 20-byte notification into a 16-byte frame and
 * a 4-byte timestamp before parsing, and forwards outbound frame building and hex formatting. It
 * also holds the parsed result types, the write types and the outbound command bytes, and builds a
 * restart tip from two status bytes.
 */
package cn.com.gallelia.fszl.bluetooth.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * 蓝牙协议相关
 *
 */

public class BleProtocolUtil {
    private static final String TAG = "BleDemo";


    /**
     * A 20-byte input is treated as a 16-byte frame for decryption followed by a 4-byte timestamp,
     * and the timestamp is set on the result even when that result is ILLEGAL_DATA; any other
     * length is parsed whole and gets no timestamp.
     */
    public static CommondResult resultMsgByBleServer(byte[] ByteCode){

        CommondResult result;

        if (ByteCode.length == 20){

            Log.e(TAG,"data length == 20!");

            CommondResult data = BlueDataUtil.resultMsgByBleServer(Arrays.copyOfRange(ByteCode,0,16));

            result = data;

            //前16字节为报文，后4字节为时间戳
            result.setTimestamp(Arrays.copyOfRange(ByteCode,16,20));

        }else {

            Log.e(TAG,"data length != 20!");

            result = BlueDataUtil.resultMsgByBleServer(ByteCode);
        }

        Log.e(TAG,"desc: " + result.getDesc());

        return result;
    }


    public static byte[] sendMsgToServer(int command, byte[] data, int type) {
        return BlueDataUtil.sendMsgToServer(command,data,type);
    }

    public interface BleType{

        int ILLEGAL_DATA = 0;//非法数据

        int FIRST_AUTH = 1;//第一次鉴权

        int SECOND_AUTH = 2;//第二次鉴权

        int OPEN_DOOR = 3;//开门

        int LOCK_DOOR_22 = 4;// 锁门

        int UPDATE_A0 = 6;//收到的是老车的更新状态

        int LOCK_DOOR_42 = 7;//42锁门

        int UPDATE_A1 = 8;//收到的是新车的更新状态

        int UPDATE_LAT_LON = 9;//坐标位置
    }

    public interface WriteType{

        int FIRST_AUTH = 1;//第一次鉴权

        int SECOND_AUTH = 2;//第二次鉴权

        int OPEN_DOOR = 3;//开门

        int LOCK_DOOR = 4;// 锁门

        int QUERY = 5;//查询车辆状态
    }

    public static int getFirstAuthCommand(){
        return 0x10;
    }

    public static int getSecondCommand(){
        return 0x20;
    }


    public static int getOpenDoorCommand() {
        return 0x11;
    }

    public static int getCloseDoorCommand() {
        return 0x12;
    }

    public static int getQueryCommand() {
        return 0x1F;
    }

    public static String byte2HexStr(byte[] strSaltByte){
        return BlueDataUtil.byte2HexStr(strSaltByte);
    }

    /**
     * Returns the three-step tip only when bit 0 of the first byte and bit 4 of the second are
     * both set, e.g. 0x01 and 0x10; otherwise it returns null, which callers must handle.
     */
    public static String getNotIgnitionTip(byte arrayByte40,byte arrayByte43){
        if((arrayByte40&0x01) == 1 && (arrayByte43>>4&0x01) == 1){
            StringBuffer strB = new StringBuffer();
            strB.append("1、请点击车辆启动按钮，直至车辆显示屏断电；\n")
                    .append("2、使用app点击开门，确认开门成功；\n")
                    .append("3、再次尝试点火；");
            return strB.toString();
        }else{
            return null;
        }
    }
}
