/*
 * Encodes and decodes the frame format exchanged with the car over BLE. Outbound, sendMsgToServer
 * lays out head, length byte, command, parameters, checksum and tail, then encrypts the whole
 * frame with AesCbc. Inbound, resultMsgByBleServer decrypts, checks head, tail, length nibble and
 * checksum, then switches on the command byte to fill a CommondResult with a type, success flag,
 * text and raw payload. Private helpers turn payload bytes into status, gear, mileage, fuel and
 * position text.
 */
package cn.com.gallelia.fszl.bluetooth.utils;

import android.annotation.SuppressLint;

import java.util.Arrays;

import qhzc.zendalia.com.util.DecimalUtil;

/**
 * 蓝牙操作工具类
 *
 */
@SuppressLint("DefaultLocale")
public class BlueDataUtil {

    /**
     * Compared with the unsigned value of the first and last decrypted bytes, and written as the
     * first and last bytes of each outbound frame.
     */
    private static final int MSG_HEAD = 0xBB;//数据头
    private static final int MSG_TAIL = 0xCC;//数据尾


    /**
     * 解析返回的信息
     * @param data
     * @return  返回自定义的结果类CommondResult
     * */
    public static CommondResult resultMsgByBleServer(byte[] data){

        // Every check below returns early with ILLEGAL_DATA, so a parsed type is set only once the
        // whole frame is well formed; a null from decrypt is handled the same way as a too-short
        // frame.
        byte[] dataByte = AesCbc.getInstance().decrypt(data);

        CommondResult commondResult = new CommondResult();

        //判断报文长度是否合法
        if (dataByte == null || dataByte.length < 5){

            commondResult.setType(BleProtocolUtil.BleType.ILLEGAL_DATA);

            return commondResult;
        }
        // The low nibble of byte 1 must equal the frame length minus 3 (head, length byte and
        // tail), e.g. a 9-byte frame needs 6; since a nibble tops out at 15, only frames of up to
        // 18 bytes can pass.
        int packetLen=dataByte.length;

        //判断报文头和报文尾是否正确
        if(!((0xff & dataByte[0]) == MSG_HEAD && (0xff & dataByte[packetLen - 1]) == MSG_TAIL)){

            commondResult.setType(BleProtocolUtil.BleType.ILLEGAL_DATA);

            return commondResult;
        }

        //判断报文长度是否正确
        if((dataByte[1]&0x0F) != packetLen-3)
        {
            commondResult.setType(BleProtocolUtil.BleType.ILLEGAL_DATA);

            return commondResult;
        }
        //判断checksun 是否正确
        byte theCheckSum = checkSum(Arrays.copyOfRange(dataByte,1, dataByte.length - 2));

        // The checksum covers everything between the head and the checksum byte, that is bytes 1
        // to length-3, and must equal the byte just before the tail.
        if(theCheckSum != dataByte[packetLen - 2]){

            commondResult.setType(BleProtocolUtil.BleType.ILLEGAL_DATA);

            return commondResult;
        }



        //判断命令字
        switch (dataByte[2] & 0xFF){
            // Byte 2 is the command and byte 3 the status, with 0x00 meaning success in every
            // branch; a successful first-auth reply stores bytes 4 to length-3 bit-inverted as the
            // second-auth code, e.g. 0x0F becomes 0xF0.
            case 0x80:{
                //第一次鉴权
                commondResult.setType(BleProtocolUtil.BleType.FIRST_AUTH);

                byte[] codeBy = Arrays.copyOfRange(dataByte,4,dataByte.length-2);

                if (dataByte[3]==0x00){

                    commondResult.setResult(true);

                    commondResult.setSecondCode(bitWiseNot(codeBy));

                }else {

                    commondResult.setResult(false);

                    commondResult.setDesc("首次鉴权失败！");
                }

            }break;

            case 0x90:

                //第二次鉴权
                commondResult.setType(BleProtocolUtil.BleType.SECOND_AUTH);

                if (dataByte[3]==0x00){

                    commondResult.setResult(true);

                }else {

                    commondResult.setResult(false);

                    commondResult.setDesc("二次鉴权失败！");
                }

                break;

            // Status codes 0x01 to 0x03 each have their own failure text, and any other non-zero
            // status gets the device-fault text.
            case 0x21:

                //开门
                commondResult.setType(BleProtocolUtil.BleType.OPEN_DOOR);

                if (dataByte[3]==0x00){

                    commondResult.setResult(true);

                    commondResult.setDesc("开门成功");

                }else {

                    commondResult.setResult(false);

                    if (dataByte[3]==0x01){

                        commondResult.setDesc("开门失败");

                    }else if (dataByte[3] == 0x02){

                        commondResult.setDesc("开门失败，车辆未熄火");

                    }else if (dataByte[3] == 0x03){

                        commondResult.setDesc("车型不支持");

                    }else {

                        commondResult.setDesc("车机设备故障");

                    }
                }

                break;

            // Same pattern as opening, with failure codes 0x01 to 0x04 and every other non-zero
            // code treated as a device fault.
            case 0x22:

                //闭门
                commondResult.setType(BleProtocolUtil.BleType.LOCK_DOOR_22);

                if (dataByte[3]==0x00){

                    commondResult.setResult(true);

                    commondResult.setDesc("锁门成功，天窗及车窗升起谨防夹伤");
                }else {

                    commondResult.setResult(false);

                    if (dataByte[3]==0x01){
                        commondResult.setDesc("锁门失败，车门未关闭");
                    }else if (dataByte[3]==0x02){
                        commondResult.setDesc("锁门失败，车辆未熄火");
                    }else if (dataByte[3]==0x03){
                        commondResult.setDesc("锁门失败");
                    }else if (dataByte[3]==0x04){
                        commondResult.setDesc("车型不支持");
                    }else {
                        commondResult.setDesc("车机设备故障");
                    }
                }
                break;
            // For command 0x42 the status byte only decides success versus failure; the reason
            // comes from flag bits in bytes 4 and 5, checked from the top bit down, and only the
            // first set flag is reported. E.g. byte 4 = 0x41 yields the left-front-door text
            // although the window bit is set too; no flag set gives the device-fault text.
            case 0x42:

                //闭门(按状态位返回失败原因)
                commondResult.setType(BleProtocolUtil.BleType.LOCK_DOOR_42);

                if (dataByte[3]==0x00){

                    commondResult.setResult(true);

                    commondResult.setDesc("锁门成功，天窗及车窗升起谨防夹伤");
                }else {

                    commondResult.setResult(false);

                    if (((dataByte[4] >> 7) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请先熄火");
                    }else if (((dataByte[4] >> 6) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭左前车门");
                    }else if (((dataByte[4] >> 5) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭左后车门");
                    }else if (((dataByte[4] >> 4) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭右前车门");
                    }else if (((dataByte[4] >> 3) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭右后车门");
                    }else if (((dataByte[4] >> 2) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭后尾箱");
                    }else if (((dataByte[4] >> 1) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭引擎盖");
                    }else if ((dataByte[4] & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭车窗");
                    }else if (((dataByte[5] >> 7) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭天窗");
                    }else if (((dataByte[5] >> 6) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭大灯");
                    }else if (((dataByte[5] >> 5) & 0x01) != 0){
                        commondResult.setDesc("锁门失败，请关闭中控屏");
                    }else {
                        commondResult.setDesc("车机设备故障");
                    }
                }
                break;
            // Copies ten payload bytes from index 3: status, gear letter, four mileage bytes and
            // four fuel bytes, which the helpers join into text while the raw ten bytes are kept
            // as the command; reading indexes 3 to 12 needs a frame of at least 13 bytes.
            case 0xA0:

                //收到的是旧车的更新状态通知
                commondResult.setType(BleProtocolUtil.BleType.UPDATE_A0);;
                commondResult.setResult(true);

                byte[] stateCode = new byte[10];

                for (int i = 0; i < 10; i++) {
                    stateCode[i] = dataByte[i+3];
                }

                commondResult.setDesc(
                        receiveParser(stateCode[0]) + "\n"     //状态
                                + getPRND(stateCode[1]) + "\n" //档位
                                + getMilleage(Arrays.copyOfRange(stateCode, 2,6)) //里程
                                + "\n"
                                + oil(Arrays.copyOfRange(stateCode, 6,10))); //油量
                commondResult.setCommand(stateCode);

                break;
            // Same layout as the old-car update, except that the gear byte is a bit field decoded
            // by getPRND2 rather than a letter.
            case 0xA1:

                //收到的是新车的更新状态
                commondResult.setType(BleProtocolUtil.BleType.UPDATE_A1);;
                commondResult.setResult(true);

                byte[] stateCode2 = new byte[10];

                for (int i = 0; i < 10; i++) {
                    stateCode2[i] = dataByte[i+3];
                }

                commondResult.setDesc(
                        receiveParser(stateCode2[0]) + "\n"     //状态
                                + getPRND2(stateCode2[1]) + "\n" //档位
                                + getMilleage(Arrays.copyOfRange(stateCode2, 2,6)) //里程
                                + "\n"
                                + oil(Arrays.copyOfRange(stateCode2, 6,10))); //油量
                commondResult.setCommand(stateCode2);

                break;
            // Latitude and longitude fill the first eight of the ten copied bytes; the last two
            // are kept in the command but not read by getPositionInfo.
            case 0xB1:

                //坐标位置
                commondResult.setType(BleProtocolUtil.BleType.UPDATE_LAT_LON);;
                commondResult.setResult(true);

                byte[] latLonCodeB1 = new byte[10];

                for (int i = 0; i < 10; i++) {
                    latLonCodeB1[i] = dataByte[i+3];
                }
                commondResult.setDesc(getPositionInfo(latLonCodeB1));
                commondResult.setCommand(latLonCodeB1);

                break;

            // Any other command byte yields ILLEGAL_DATA even though the frame passed every check.
            default:
                commondResult.setType(BleProtocolUtil.BleType.ILLEGAL_DATA);
                break;
        }
        return commondResult;
    }

    /**
     * 解析接受的车状态
     * @param receiveStatus
     * @return
     */
    private static String receiveParser(byte receiveStatus) {
        // Bit 0 is ACC, bits 4, 3, 2 and 1 are the right-rear, left-rear, right-front and
        // left-front doors, bit 5 the trunk, bit 6 armed and bit 7 locked; masking with 0x01 after
        // each shift stops the sign extension of a negative byte from mattering. E.g. 0x81 reads
        // as ACC on, all doors and trunk closed, disarmed and locked.
        String receiveMessage = "";
        if (((receiveStatus) & 0x01) == 0X01) receiveMessage += "ACC开\n";// ACC灯
        else receiveMessage += "ACC熄火\n";
        if (((receiveStatus >> 4) & 0x01) == 0X01) receiveMessage += "右后门开";
        else receiveMessage += "右后门关";
        if (((receiveStatus >> 3) & 0x01) == 0x01) receiveMessage += "，左后门开";
        else receiveMessage += "，左后门关";
        if (((receiveStatus >> 2) & 0X01) == 0X01) receiveMessage += "，右前门开";
        else receiveMessage += "，右前门关";
        if (((receiveStatus >> 1) & 0x01) == 0X01) receiveMessage += "，左前门开\n";
        else receiveMessage += "，左前门关\n";

        if (((receiveStatus >> 5)&0x01) == 0X01) receiveMessage += "尾箱开，";
        else receiveMessage += "尾箱关，";
        if (((receiveStatus>>6)&0x01) == 0X01) receiveMessage += "设防，";
        else receiveMessage += "撤防，";
        if (((receiveStatus>>7)&0x01) == 0X01) receiveMessage += "上锁";
        else receiveMessage += "解锁";
        return receiveMessage;
    }

    /**
     * Gear comes from the low three bits (0 N, 1 R, 2 P, 3 D, 4 S; 5 to 7 leave the gear text
     * empty), then bit 7 gives the lights and bit 4 the circuit; e.g. 0x92 gives P档, 车灯开, 电路开.
     */
    private static String getPRND2(byte prnd) {

        String prndString = "";

        int prndByte  = prnd & 0x07;

        if (prndByte == 0x00) prndString += "N档";

        else if (prndByte == 0x01) prndString += "R档";

        else if (prndByte == 0x02) prndString += "P档";

        else if (prndByte == 0x03) prndString += "D档";

        else if (prndByte == 0x04) prndString += "S档";

        if (((prnd >> 7) & 0x01) == 0x01) prndString += ", 车灯开";
        else prndString += ", 车灯关";

        if (((prnd >> 4) & 0x01) == 0x01) prndString += ", 电路开";
        else prndString += ", 电路关";

        return prndString;
    }

    /**
     * The old-car gear byte is an ASCII letter P, R, N or D; any other value returns an empty
     * string.
     */
    private static String getPRND(byte b) {
        String prnd = "";
        if(b == 0X50){ // PRND
            prnd+= "P档";
        }
        else if(b==0X52){
            prnd+= "R档";
        }
        else if(b==0X4E){
            prnd+= "N档";
        }
        else if(b==0X44){
            prnd+= "D档";
        }

        return prnd;
    }

    /**
     * Reads two big-endian 32-bit ints and divides each by 1,000,000; a set top bit makes the int
     * negative, so values are signed. E.g. bytes 01 C9 C3 80 give 30000000, shown as 30.0.
     */
    private static String getPositionInfo(byte[] positionInfo) {

        double lat = (((0xff & positionInfo[0])<<24) +((0xff & positionInfo[1])<<16) + ((0xff & positionInfo[2])<<8) +
                (0xff & positionInfo[3])) *1.0/1000000;

        double lon = (((0xff & positionInfo[4])<<24) +((0xff & positionInfo[5])<<16) + ((0xff & positionInfo[6])<<8) +
                (0xff & positionInfo[7])) *1.0/1000000;

        String positionInfoString = "位置信息：";

        positionInfoString += ("\nlat：" + lat);

        positionInfoString += "\nlon：" + lon;

        return positionInfoString;
    }

    /**
     * Big-endian 32-bit int with no scaling, e.g. 00 00 27 10 gives 10000 followed by the mileage
     * label.
     */
    private static String getMilleage(byte[] milBytes) {
        //里程
        int milleage = (0xff & milBytes[0])<<24 | (0xff & milBytes[1])<<16|
                (0xff & milBytes[2])<<8 | (0xff & milBytes[3]);
        return milleage+"里程";
    }

    /**
     * Byte 0 picks the unit, 'L' for litres or '%' for percent, and bytes 1 to 3 are a big-endian
     * count of tenths; e.g. 4C 00 01 F4 gives 500 tenths, i.e. 50 L after DecimalUtil formatting.
     * Any other unit byte returns an empty string.
     */
    private static String oil(byte[] oilBytes) {
        String oilString = "";
        int oil = (0xff & oilBytes[1])<<16 | (0xff & oilBytes[2])<<8 |
                (0xff & oilBytes[3]);

        if (oilBytes[0] == 0X4C){ //0X4C是'L'
            oilString = "当前油量 " + DecimalUtil.keepMostSixDecimalPlaces(oil*1.0*0.1)   +" L";
        }else if (oilBytes[0]==0X25){
            oilString = "当前油量 "  + DecimalUtil.keepMostSixDecimalPlaces(oil*1.0*0.1) + " %";
        }
        return oilString;
    }

    /**
     * 封装需发送给硬件的字节数组
     * @param command   指令
     * @param cmdPara   参数
     * @param paraType  参数类型
     * @return  返回加密后的字节数组
     * */
    public static byte[] sendMsgToServer(int command,byte[] cmdPara,int paraType){

        // Five fixed bytes plus the parameters; the length nibble counts the parameters plus two
        // so that the parser's length-minus-3 rule holds. E.g. four parameter bytes with paraType
        // 1 give a 9-byte frame whose byte 1 is 0x16, and null parameters give 5 bytes with nibble
        // 2.
        int dataLen = 5;

        int markLen = 2;

        if (cmdPara!=null){

            dataLen+=cmdPara.length;

            markLen = cmdPara.length + 2;
        }

        byte[] mByte = new byte[dataLen];

        mByte[0] = (byte) MSG_HEAD;

        // paraType keeps only its low four bits in the high nibble, and the length fits the low
        // nibble only while there are at most 13 parameter bytes.
        mByte[1] = (byte) (((paraType << 4)&0xF0)|markLen&0x0F);

        mByte[2] = (byte) command;

        if (cmdPara!=null && cmdPara.length>0){
            System.arraycopy(cmdPara,0,mByte,3, cmdPara.length);
        }

        // The checksum is taken after the parameters are copied in, over bytes 1 to length-3, the
        // same span the parser checks; encryption runs only on the finished frame.
        mByte[mByte.length - 2] = checkSum(Arrays.copyOfRange(mByte,1,mByte.length-2));

        mByte[mByte.length - 1] = (byte) MSG_TAIL;

        return AesCbc.getInstance().encrypt(mByte);
    }

    /**
     * 将String 转换成byte数组
     * @param hexStr
     * @return
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        // Turns each pair of uppercase hex digits into one byte, e.g. "1A2B" gives {0x1A, 0x2B};
        // an odd last character is dropped because the buffer holds length/2 bytes.
        final String HEX_STR = "0123456789ABCDEF";
        char hex1;
        char hex2;
        int byte1;
        int byte2;
        int ch;
        byte[] buffer = new byte[hexStr.length() / 2];
        char[] chars = hexStr.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            ch = 2 * i;
            hex1 = chars[ch];
            hex2 = chars[ch + 1];
            byte1 = HEX_STR.indexOf(hex1);
            byte2 = HEX_STR.indexOf(hex2);
            byte1 = byte1 << 4;
            byte1 += byte2;
            buffer[i] = (byte) (byte1 & 0xff);
        }
        return buffer;
    }

    public static String byte2HexStr(byte[] bInArray) {


        // Prints each byte unsigned and zero-padded to two digits, then upper-cases the result,
        // e.g. {0x0A, 0xFF} gives "0AFF"; an empty array gives an empty string.
        String newStr = "";
        for (int n = 0; n < bInArray.length; n++) {
            String stmp = Integer.toHexString(bInArray[n] & 0xFF);
            if (stmp.length() == 1) {
                newStr += "0" + stmp;
            } else {
                newStr += stmp;
            }
        }
        return newStr.toUpperCase();
    }

    // 大端序
    public static byte[] createFlowNo(int FlowNo) {
        // Most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}; negative values keep
        // their two's-complement bytes.
        byte[] FlowNoByte = new byte[4];

        int i = 0;
        FlowNoByte[i++] = (byte) ((FlowNo >> 24) & 0xff);
        FlowNoByte[i++] = (byte) ((FlowNo >> 16) & 0xff);
        FlowNoByte[i++] = (byte) ((FlowNo >> 8) & 0xff);
        FlowNoByte[i++] = (byte) (FlowNo & 0xff);
        return FlowNoByte;
    }

    public static byte checkSum(byte[] data) { //校验和
        // Sums all bytes into one byte, so the total wraps modulo 256, e.g. 0x80 + 0x90 gives
        // 0x10; the array needs at least one byte because the first is read directly.
        byte checkbyte = data[0];
        for (int i = 1; i < data.length; i++) {
            checkbyte += data[i];
        }
        return (byte) (checkbyte & 0xff);
    }

    public static byte[] bitWiseNot(byte[] code){

        // Returns a new array with every bit flipped and leaves the input unchanged; the parser
        // uses it to derive the second-auth code.
        byte[] nCode = new byte[code.length];

        for (int i = 0; i < code.length; i++) {

            nCode[i] = (byte) (~code[i]);
        }

        return nCode;
    }
}
