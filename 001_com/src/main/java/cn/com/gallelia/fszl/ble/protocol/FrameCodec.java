/*
 * Encodes outgoing command frames and decodes encrypted replies from the vehicle unit. buildFrame
 * lays out a frame as header 0xBB, a length/encryption byte, the command, the data, an additive
 * checksum and tail 0xCC, then encrypts the whole frame through the shared AesCbc instance.
 * parseResponse decrypts first, checks the same fields, then branches on the command byte. Each
 * recognised reply fills a ParseResult with a status code, a success flag and readable text, and
 * auth and status replies also carry raw bytes. The remaining public helpers convert between hex
 * strings, ints and byte arrays and keep no state.
 */
package cn.com.gallelia.fszl.ble.protocol;

import android.annotation.SuppressLint;

import java.util.Arrays;

import app.util.NumberFormatUtils;
import cn.com.gallelia.fszl.bluetooth.utils.AesCbc;

@SuppressLint("DefaultLocale")
public class FrameCodec {

	/**
	 * 解析车机返回的数据
	 */
	public static ParseResult parseResponse(byte[] bytes) {
		ParseResult result = new ParseResult();

		byte[] tempBytes = AesCbc.getInstance().decrypt(bytes);
		// Decryption has to come before any check because buildFrame encrypts the whole frame,
		// header and tail included. Five bytes is the shortest valid frame: header, length byte,
		// command, checksum and tail.
		if (tempBytes == null || tempBytes.length < 5) {
			result.setStatus(ParseResult.STATUS_FAIL);
			return result;
		}
		byte[] sendBytes = tempBytes;
		int frameLength = sendBytes.length;

		// 验证帧头、帧尾
		int header = sendBytes[0] & 0xff;
		int tail = sendBytes[frameLength - 1] & 0xff;
		if (header != 0xBB || tail != 0xCC) {
			result.setStatus(ParseResult.STATUS_FAIL);
			return result;
		}

		// 帧数校验
		if ((sendBytes[1] & 0x0F) != frameLength - 3) {
			// Reached when the low nibble of byte 1 differs from the number of bytes from the
			// command through the checksum (frame length minus 3). The high nibble, the encryption
			// flag, is ignored here. A nibble tops out at 15, so frames longer than 18 bytes are
			// always rejected.
			result.setStatus(ParseResult.STATUS_FAIL);
			return result;
		}

		// 校验和
		byte checksum = checksum(Arrays.copyOfRange(sendBytes, 1, frameLength - 2));
		if (checksum != sendBytes[frameLength - 2]) {
			result.setStatus(ParseResult.STATUS_FAIL);
			return result;
		}

		// 读取命令字
		int command = sendBytes[2] & 0xff;

		// 文本信息
		String text = "";

		// For command replies, byte 3 is the result code. Status and location replies instead
		// start their 10-byte data block there.
		switch (command) {
		case 0x80:
			// 首次鉴权
			result.setStatus(ParseResult.STATUS_AUTH_KEY);
			// The payload runs from byte 4 to just before the checksum. On success it is stored
			// bit-inverted, e.g. 0x3C is stored as 0xC3.
			byte[] payload = Arrays.copyOfRange(sendBytes, 4, frameLength - 2);

			if (sendBytes[3] == 0x00) {
				result.setSuccess(true);
				result.setPayload(complement(payload));
			} else {
				result.setSuccess(false);
				text = "首次鉴权失败！";
				result.setText(text);
			}
			break;
		case 0x90:
			// 二次鉴权
			result.setStatus(ParseResult.STATUS_SECOND_AUTH_KEY);

			if (sendBytes[3] == 0x00) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				text = "二次鉴权失败！";
				result.setText(text);
			}
			break;
		// Result codes 0x00 to 0x03 map to specific messages, and any other code is reported as a
		// device fault.
		case 0x21:
			// 开锁
			result.setStatus(ParseResult.STATUS_UNLOCK);

			if (sendBytes[3] == 0x00) {
				result.setSuccess(true);
				text = "开门成功";
				result.setText(text);
			} else if (sendBytes[3] == 0x01) {
				result.setSuccess(false);
				text = "开门失败";
				result.setText(text);
			}else if (sendBytes[3] == 0x02) {
				result.setSuccess(false);
				text = "开门失败，车辆未熄火";
				result.setText(text);
			}else if (sendBytes[3] == 0x03) {
				result.setSuccess(false);
				text = "车型不支持";
				result.setText(text);
			}else {
				result.setSuccess(false);
				text = "车机设备故障";
				result.setText(text);
			}
			break;
		// Codes 0x01 to 0x04 give the failure reason, and unknown codes fall through to the
		// device-fault text.
		case 0x22:
			// 锁定
			result.setStatus(ParseResult.STATUS_LOCK);
			
			if (sendBytes[3] == 0x00) {
				result.setSuccess(true);
				text = "锁门成功，天窗及车窗升起谨防夹伤";
				result.setText(text);
			} else {
				result.setSuccess(false);
				if(sendBytes[3] == 0x01){
					text = "锁门失败，车门未关闭";
					result.setText(text);
				}else if(sendBytes[3] == 0x02){
					text = "锁门失败，车辆未熄火";
					result.setText(text);
				}else if(sendBytes[3] == 0x03){
					text = "锁门失败";
					result.setText(text);
				}else if(sendBytes[3] == 0x04){
					text = "车型不支持";
					result.setText(text);
				}else {
					text = "车机设备故障";
					result.setText(text);
				}
			}
			break;
		// Failure reasons come from eleven flag bits, tested from byte 4 bit 7 down to byte 5 bit
		// 5, and only the first set bit is reported. For example, 0x40 in byte 4 asks to close the
		// left front door. If none of those bits is set, the device-fault text is used.
		case 0x42:
			// 锁定
			result.setStatus(ParseResult.STATUS_OPEN_SEASTAT);
			
			if (sendBytes[3] == 0x00) {
				result.setSuccess(true);
				text = "锁门成功，天窗及车窗升起谨防夹伤";
				result.setText(text);
			} else {
				result.setSuccess(false);
				if((sendBytes[4] >> 7 & 0x1) != 0)
				{
					text = "锁门失败，请先熄火";
					result.setText(text);
				}else if((sendBytes[4] >> 6 & 0x1) != 0){
					
					text = "锁门失败，请关闭左前车门";
					result.setText(text);
				}else if((sendBytes[4] >> 5 & 0x1) != 0){
				
					text = "锁门失败，请关闭左后车门";
					result.setText(text);
				}else if((sendBytes[4] >> 4 & 0x1) != 0){
					
					text = "锁门失败，请关闭右前车门";
					result.setText(text);
				}else if((sendBytes[4] >> 3 & 0x1) != 0){
				
					text = "锁门失败，请关闭右后车门";
					result.setText(text);
				}else if((sendBytes[4] >> 2 & 0x1) != 0){
			
					text = "锁门失败，请关闭后尾箱";
					result.setText(text);
				}else if((sendBytes[4] >> 1 & 0x1) != 0){
								
					text = "锁门失败，请关闭引擎盖";
					result.setText(text);
				}else if((sendBytes[4]  & 0x1) != 0){
								
					text = "锁门失败，请关闭车窗";
					result.setText(text);
				}else if((sendBytes[5] >> 7 & 0x1) != 0){ 
					text = "锁门失败，请关闭天窗";
					result.setText(text);
				}else if((sendBytes[5] >> 6 & 0x1) != 0){ 
					text = "锁门失败，请关闭大灯";
					result.setText(text);
				}else if((sendBytes[5] >> 5 & 0x1) != 0){ 
					text = "锁门失败，请关闭中控屏";
					result.setText(text);
				}else{
					text = "车机设备故障";
					result.setText(text);
				} 
				
				
			}
			break;
		// Copies bytes 3 to 12, so the frame needs at least 13 bytes. The block holds body status,
		// a gear character, 4 mileage bytes, a fuel unit byte and 3 fuel bytes, and its raw copy
		// is kept in statusBytes.
		case 0xA0:
			// 获取车机状态
			result.setStatus(ParseResult.STATUS_GET_STAT);
			result.setSuccess(true);

			String statusText = "";
			// 车身状态
			byte[] temp = new byte[10];
			for (int i = 0; i < 10; i++) {
				temp[i] = sendBytes[i + 3];
			}
			statusText += describeBodyStatus(temp[0]);
			statusText += "\n";
			statusText += describeGear(temp[1]);
			statusText += "\n";
			byte[] mileage = Arrays.copyOfRange(temp, 2, 6);
			statusText += describeMileage(mileage);
			statusText += "\n";
			byte[] fuel = Arrays.copyOfRange(temp, 6, 10);
			statusText += describeFuel(fuel);

			result.setText(statusText);
			result.setStatusBytes(temp);

			break;

		// Same layout as 0xA0, except that block byte 1 is a bit field decoded by
		// describeGearLight.
		case 0xA1:
			// 获取车机状态（含车灯、电路）
			result.setStatus(ParseResult.STATUS_GET_OPEN_SEASTAT);
			result.setSuccess(true);

			statusText = "";
			// 车身状态
			temp = new byte[10];
			for (int i = 0; i < 10; i++) {
				temp[i] = sendBytes[i + 3];
			}
			statusText += describeBodyStatus(temp[0]);
			statusText += "\n";
			
			// 档位、车灯及电路状态
			statusText += describeGearLight(temp[1]);
			statusText += "\n";
			mileage = Arrays.copyOfRange(temp, 2, 6);
			statusText += describeMileage(mileage);
			statusText += "\n";
			fuel = Arrays.copyOfRange(temp, 6, 10);
			statusText += describeFuel(fuel);

			result.setText(statusText);
			result.setStatusBytes(temp);

			break;
		// Latitude is in the first 4 bytes of the block and longitude in the next 4. The last 2
		// bytes are kept only in statusBytes.
		case 0xB1:
			// 位置信息
			result.setStatus(ParseResult.STATUS_LOCATION);
			result.setSuccess(true);
			
			statusText = "";
			temp = new byte[10];
			for (int i = 0; i < 10; i++) {
				temp[i] = sendBytes[i + 3];
			}
			statusText = describeLocation(temp);
			result.setText(statusText);
			result.setStatusBytes(temp);
			break;
		default:
			// Unknown commands leave success false and text null.
			result.setStatus(ParseResult.STATUS_FAIL);
		}
		
		return result;
	}

	/**
	 * 描述车身状态
	 */
	private static String describeBodyStatus(byte statusByte) {
		// Bit 0 is ACC. Bits 1 to 4 are the left front, right front, left rear and right rear
		// doors, bit 5 the trunk, bit 6 armed and bit 7 locked. For example, 0x81 gives ACC on,
		// every door and the trunk closed, disarmed, locked.
		String statusText = "";
		if ((statusByte & 0x1) == 0x1) {
			statusText += "ACC开\n";
		} else {
			statusText += "ACC熄火\n";
		}

		if ((statusByte >> 4 & 0x1) == 0x1) {// 右后
			statusText += "右后门开";
		} else {
			statusText += "右后门关";
		}
		if ((statusByte >> 3 & 0x1) == 0x1) {// 左后
			statusText += "，左后门开";
		} else {
			statusText += "，左后门关";
		}
		if ((statusByte >> 2 & 0x1) == 0x1) {// 右前
			statusText += "，右前门开";
		} else {
			statusText += "，右前门关";
		}
		if ((statusByte >> 1 & 0x1) == 0x1) {// 左前
			statusText += "，左前门开\n";
		} else {
			statusText += "，左前门关\n";
		}
		if ((statusByte >> 5 & 0x1) == 0x1) {// 后尾箱
			statusText += "尾箱开，";
		} else {
			statusText += "尾箱关，";
		}

		if ((statusByte >> 6 & 0x1) == 0x1) {// 设防状态
			statusText += "设防，";
		} else {
			statusText += "撤防，";
		}
		if ((statusByte >> 7 & 0x1) == 0x1) {// 上解锁状态
			statusText += "上锁";
		} else {
			statusText += "解锁";
		}

		return statusText;
	}

	/**
	 * 描述档位（字符编码）
	 */
	private static String describeGear(byte statusByte) {
		String statusText = "";
		// The byte holds an ASCII letter, and any value other than P, R, N or D yields an empty
		// string.
		if (statusByte == 'P') {// P档
			statusText += "P档";
		} else if (statusByte == 'R') {// R档
			statusText += "R档";
		} else if (statusByte == 'N') {// N档
			statusText += "N档";
		} else if (statusByte == 'D') {// D档
			statusText += "D档";
		}
		return statusText;
	}
	
	/**
	 * 描述档位（低三位编码）、车灯及电路状态
	 */
	private static String describeGearLight(byte statusByte) {
		
		String statusText = "";
		// The low three bits give the gear: 0 to 4 mean N, R, P, D, S, and 5 to 7 add no gear
		// text. Bit 7 is lights and bit 4 is the circuit, so 0x93 reads D, lights on, circuit on.
		int statusint = statusByte & 0x07;
		if(statusint == 0x00) {
			statusText += "N档";
		}else if(statusint == 0x01) {
			statusText += "R档";
		}else if(statusint == 0x02) {
			statusText += "P档";
		}else if(statusint == 0x03) {
			statusText += "D档";
		}else if(statusint == 0x04) {
			statusText += "S档";
		}
		
		if ((statusByte >> 7 & 0x1) == 0x1) {// 车灯开
			statusText += ", 车灯开";
		} else {
			statusText += ", 车灯关";
		}
		
		if ((statusByte >> 4 & 0x1) == 0x1) {// 电路开
			statusText += ", 电路开";
		} else {
			statusText += ", 电路关";
		}
	   return statusText;
	}

	/**
	 * 描述里程
	 */
	private static String describeMileage(byte[] mileageBytes) {
		int temp = 0;
		for (int i = 0; i <= 3; i++) {
			// Big-endian accumulation: bytes 00 00 27 10 give 0x2710 = 10000. A leading byte of
			// 0x80 or more makes the int negative.
			temp += (mileageBytes[i] & 0xff) << (8 * (3 - i));
		}
		
		return temp + "里程";
	}

	/**
	 * 描述燃油
	 */
	private static String describeFuel(byte[] fuelBytes) {
		int temp = 0;
		// Byte 0 is the unit character and bytes 1 to 3 are a big-endian value in tenths. For
		// example, 'L' followed by 00 01 F4 gives 500, and 500 * 0.1 = 50.0 before formatting. A
		// unit other than 'L' or '%' returns an empty string.
		for (int i = 1; i <= 3; i++) {
			temp += (int) ((fuelBytes[i] & 0xff) * Math.pow(0x100, 3 - i));
		}

		String fuelText = "";
		if (fuelBytes[0] == 'L') {
			fuelText += "当前油量 " + NumberFormatUtils.formatAtMostSixDecimals(temp * 0.1) + " L";
		} else if (fuelBytes[0] == '%') {
			fuelText += "当前油量 " + NumberFormatUtils.formatAtMostSixDecimals(temp * 0.1) + " %";
		}
		return fuelText;
	}
	
	/**
	 * Reads two big-endian 4-byte integers and divides each by 1000000, e.g. 01 C9 C3 80 is
	 * 30000000 and prints as 30.0.
	 */
	private static String describeLocation(byte[] locationBytes) {
		int temp = 0;
		String fuelText = "";
		
		for (int i = 0; i <= 3; i++) {
			temp += (locationBytes[i] & 0xff) << (8 * (3 - i));
		}
		fuelText = "位置信息：";
		fuelText += "\nlat：" + (temp * 1.0) / 1000000;
		
		temp = 0;
		for (int i = 0; i <= 3; i++) {
			temp += (locationBytes[i + 4] & 0xff) << (8 * (3 - i));
		}
		
		fuelText += "\nlon：" + (temp * 1.0) / 1000000;
		return fuelText;
	}
	
	/**
	 * 构造帧
	 * 
	 * @param encryption 加密标志位
	 */
	public static byte[] buildFrame(int command, byte[] data, int encryption) {
		int frameLength;
		int dataLength;
		if (data != null) {
			// The five extra bytes are header, length byte, command, checksum and tail. dataLength
			// counts the command, the data and the checksum, matching the frame length minus 3
			// that parseResponse checks.
			frameLength = 5 + data.length;
			dataLength = 2 + data.length;
		} else {
			frameLength = 5;
			dataLength = 2;
		}

		byte[] frameBytes = new byte[frameLength];

		frameBytes[0] = (byte) 0xBB; // 帧头
		// Only the low nibble of dataLength survives, so the count matches parseResponse's check
		// only while data holds at most 13 bytes. The encryption value is shifted into the high
		// nibble and masked to four bits.
		frameBytes[1] = (byte) (((dataLength & 0xf) | (encryption << 4 & 0xf0))); // 帧数、加密标志位
		frameBytes[2] = (byte) command; // 命令字

		if (data != null && data.length > 0) {
			// 数据域
			System.arraycopy(data, 0, frameBytes, 3, data.length);
		}

		// For example, command 0x21 with no data and encryption 0 gives BB 02 21 23 CC before
		// encryption, where 0x23 = 0x02 + 0x21.
		int checkIndex = frameLength - 2;
		// 校验和
		frameBytes[checkIndex] = checksum(Arrays.copyOfRange(frameBytes, 1,
				checkIndex));
		frameBytes[frameLength - 1] = (byte) 0xCC; // 帧尾
		
		// Callers receive the AesCbc output, not the plain frame, and parseResponse reverses this
		// before checking anything.
		return AesCbc.getInstance().encrypt(frameBytes);
	}

	/**
	 * 字符转byte
	 */
	public static byte[] hexToBytes(String hex) {
		char[] hexChars = hex.toCharArray();
		// Each pair of characters becomes one byte, high digit first. Lookup is against uppercase
		// digits only, and an odd trailing character is dropped; e.g. "1F" gives 0x1F.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((("0123456789ABCDEF".indexOf(hexChars[2 * i]) * 16) + "0123456789ABCDEF"
					.indexOf(hexChars[2 * i + 1])) & 0xff);
		}

		return bytes;
	}

	/**
	 * byte转字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		String stmp = "";
		String result = "";
		for (int n = 0; n < bytes.length; n++) {
			stmp = (Integer.toHexString(bytes[n] & 0xFF));
			// Single digits get a leading zero so every byte takes two characters, e.g. 0x0A
			// becomes "0A". An empty array gives an empty string.
			result = result + (stmp.length() == 1 ? "0" + stmp : stmp);
		}
		return result.toUpperCase();
	}

	/**
	 * int转byte
	 */
	public static byte[] intToBytes(int i) {
		byte[] result = new byte[4];
		// Big-endian order: 0x12345678 becomes 12 34 56 78.
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	/**
	 * 校验和
	 */
	public static byte checksum(byte[] bytes) {
		int temp = 0;
		// Sums the signed bytes and keeps the low 8 bits, which equals the unsigned sum modulo
		// 256; e.g. 0x02 + 0x21 gives 0x23, and 0xFF + 0x02 gives 0x01. The array must hold at
		// least one byte.
		temp = bytes[0];
		for (int i = 1; i < bytes.length; i++) {
			temp += bytes[i];
		}

		return (byte) (temp & 0xff);
	}

	/**
	 * 取反
	 */
	public static byte[] complement(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Writes the bitwise NOT of each byte into a new array and leaves the input unchanged.
			result[i] = (byte) ~bytes[i];
		}

		return result;
	}

}
