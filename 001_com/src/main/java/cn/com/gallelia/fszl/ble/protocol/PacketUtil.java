/*
 * Static helpers for command frames. Building, parsing and hex formatting are delegated to
 * FrameCodec, the command byte values are fixed, and two sets of int codes are kept: CmdType for
 * statuses parsed from device replies and MsgType for which request was sent.
 */
package cn.com.gallelia.fszl.ble.protocol;

import android.util.Log;

import java.util.Arrays;

/**
 * 蓝牙命令帧的构建与解析工具类
 */

public class PacketUtil {

    private static final String TAG = "BleDemo";

    /**
     * A 20-byte notification is split: the first 16 bytes are parsed as the frame and the last 4
     * are attached as extra bytes. Other lengths are parsed whole. The result is dereferenced
     * right away, so FrameCodec must return non-null.
     */
    public static ParseResult parseResponse(byte[] data) {
        ParseResult result = null;
        if(data.length == 20){
            Log.e(TAG,"data length == 20!");
            result = FrameCodec.parseResponse(Arrays.copyOfRange(data, 0, 16));
            byte[] extra = Arrays.copyOfRange(data, 16, 20);
            result.setExtraBytes(extra);
        }else{
            Log.e(TAG,"data length != 20!");
            result = FrameCodec.parseResponse(data);
        }
        Log.e(TAG,"desc: "+result.getText());
        return result;
    }

    public static byte[] buildFrame(int cmd, byte[] payload, int seq) {
        return FrameCodec.buildFrame(cmd, payload, seq);
    }

    public static String toHex(byte[] data) {
        return FrameCodec.bytesToHex(data);
    }

    /**
     * These are the cmd values written into frames, separate from the MsgType codes.
     */
    public static int getFirstAuthCmd() {
        return 0x10;
    }

    public static int getSecondAuthCmd() {
        return 0x20;
    }

    public static int getOpenDoorCmd() {
        return 0x11;
    }

    public static int getLockCmd() {
        return 0x12;
    }

    public static int getQueryCmd() {
        return 0x1F;
    }

    /**
     * 蓝牙指令消息类型
     *
     */
    public interface CmdType {
        int NONE = 0;
        int FIRST_AUTH_RESULT = 1;
        int SECOND_AUTH_RESULT = 2;
        int OPEN_RESULT = 3;
        int LOCK_RESULT = 4;
        int LOCK2_RESULT = 7;
        int STATUS_OLD = 6;
        int STATUS_NEW = 8;
        int STATUS_EVENT = 9;
    }

    /**
     * 根据传入的状态信息获取提示文本
     *
     * @return 没有提示则返回null，否则返回提示文本
     */
    public static String getPromptText(byte oldState, byte newState){
        String state = null;
        // Text only when bit 0 of oldState and bit 4 of newState are both set: old 0x01 with new
        // 0x10 gives text, new 0x08 gives null.
        if((oldState & 0x01) == 0x01 && ((newState >> 4) & 0x01) == 0x01){
            state = "1、请点击车辆启动按钮，直至车辆显示屏断电；\n2、使用app点击开门，确认开门成功；\n3、再次尝试点火；";
        }
        return state;
    }


    /**
     * 蓝牙通讯指令类型
     *
     */
    public interface MsgType {
        /**
         * 首次鉴权
         */
        int FIRST_AUTH = 0x01;
        /**
         * 第二次鉴权
         */
        int SECOND_AUTH = 0x02;
        /**
         * 开门
         */
        int OPEN_DOOR = 0x03;
        /**
         * 锁门
         */
        int LOCK = 0x04;
        /**
         * 查询
         */
        int QUERY = 0x05;
    }
}
