/*
 * Holds the outcome of decoding one reply frame: which reply type it was, whether the vehicle
 * reported success, readable text, and raw bytes where the reply carries them. All accessors are
 * plain getters and setters with no validation, and FrameCodec.parseResponse creates and fills
 * each instance.
 */
package cn.com.gallelia.fszl.ble.protocol;

public class ParseResult {
	/**
	 * 认证随机码
	 */
	public static final int STATUS_AUTH_KEY = 1;

	/**
	 * 二次鉴权
	 */
	public static final int STATUS_SECOND_AUTH_KEY = 2;

	/**
	 * 开门
	 */
	public static final int STATUS_UNLOCK = 3;

	/**
	 * 锁门
	 */
	public static final int STATUS_LOCK = 4;

	/**
	 * 读取车机状态
	 */
	public static final int STATUS_GET_STAT = 6;
	
	/**
	 * 读取车机状态（含车灯、电路）
	 */
	public static final int STATUS_GET_OPEN_SEASTAT = 8;
	
	/**
	 * 锁门（附带失败原因）
	 */
	public static final int STATUS_OPEN_SEASTAT = 7;
	
	/**
	 * 位置信息
	 */
	public static final int STATUS_LOCATION = 9;
	
	/**
	 * 校验失败或未知命令
	 */
	public static final int STATUS_FAIL = 0;

	/**
	 * 状态
	 */
	private int status;

	/**
	 * 描述信息
	 */
	private String message;

	/**
	 * 是否成功
	 */
	private boolean success;

	/**
	 * 文本
	 */
	private String text;

	/**
	 * Returns one of the STATUS_ constants. An unset result reads 0, which is STATUS_FAIL.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * parseResponse sets this only for a successful first-auth reply, holding the reply data
	 * already bit-inverted.
	 */
	private byte[] payload;

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * parseResponse stores the 10-byte data block of status and location replies here.
	 */
	private byte[] statusBytes;

	public byte[] getStatusBytes() {
		return statusBytes;
	}

	public void setStatusBytes(byte[] statusBytes) {
		this.statusBytes = statusBytes;
	}

	private byte[] extraBytes;

	public byte[] getExtraBytes() {
		return extraBytes;
	}

	public void setExtraBytes(byte[] extraBytes) {
		this.extraBytes = extraBytes;
	}
}
