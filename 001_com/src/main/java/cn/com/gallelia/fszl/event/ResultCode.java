/*
 * Carries an int code with an optional message, which stays null when the one-argument constructor
 * is used.
 */
package cn.com.gallelia.fszl.event;

public class ResultCode {
    /**
     * Predefined codes a sender can use; the constructors and setCode accept any int, not only
     * these two.
     */
    public static final int CODE_START = 2111;
    public static final int CODE_END = 2112;
    private int code;
    private String message;

    public ResultCode(int code) {
        this.code = code;
    }

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
