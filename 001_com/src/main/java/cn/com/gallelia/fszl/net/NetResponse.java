package cn.com.gallelia.fszl.net;

/**
 * The envelope of every answer of the module's own HTTP layer: success tells whether the call
 * worked, code the server's result code (-6: the order is no longer valid) and msg its message;
 * subclasses add the call's data.
 */
public class NetResponse {
    private boolean success;
    private int code;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
