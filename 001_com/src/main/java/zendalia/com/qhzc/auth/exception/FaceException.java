/*
 * Carries a numeric error code alongside an exception message, with a nested set of int code
 * constants that callers can compare against getErrorCode. The code and message are fixed by
 * whichever constructor is used, and the setters can change them later.
 */
package zendalia.com.qhzc.auth.exception;

public class FaceException extends Exception {

    /**
     * Stays 0 when the one-argument or no-argument constructor is used.
     */
    private int errorCode;
    private String errorMessage;

    /**
     * errorMessage is not set here, so getErrorMessage returns null and the detail text is only
     * reachable through getMessage.
     */
    public FaceException(int errorCode, String detail, Throwable cause) {
        super(detail, cause);
        // Kept in its own field because getCause is overridden to read it; every constructor that
        // takes no cause leaves it null.
        this.cause = cause;
        this.errorCode = errorCode;
    }

    public FaceException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public FaceException(String detail) {
        super(detail);
    }

    public FaceException() {

    }

    private Throwable cause;

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 错误码在这里
     */
    public interface FaceErrorCodes {

        /**
         * Plain int constants compared by value with getErrorCode; the interface holds no
         * behaviour of its own.
         */
        int ERROR_CODE_216616 = 216616;
        int ERROR_CODE_216617 = 216617;
        int ERROR_CODE_216618 = 216618;
        int ERROR_CODE_216630 = 216630;
        int ERROR_CODE_216631 = 216631;
        int ERROR_CODE_100 = 100;
        int ERROR_CODE_101 = 101;
        int ERROR_CODE_110 = 110;
        int ERROR_CODE_10000 = 10000;
        int ERROR_CODE_11000 = 11000;
        int ERROR_CODE_4 = 4;
        int ERROR_CODE_216015 = 216015;
        int ERROR_CODE_216100 = 216100;
        int ERROR_CODE_216101 = 216101;
        int ERROR_CODE_216102 = 216102;
        int ERROR_CODE_216103 = 216103;
        int ERROR_CODE_216110 = 216110;
        int ERROR_CODE_216111 = 216111;
        int ERROR_CODE_216200 = 216200;
        int ERROR_CODE_216201 = 216201;
        int ERROR_CODE_216202 = 216202;
        int ERROR_CODE_216300 = 216300;
        int ERROR_CODE_216400 = 216400;
        int ERROR_CODE_216401 = 216401;
        int ERROR_CODE_216500 = 216500;
        int ERROR_CODE_216600 = 216600;
        int ERROR_CODE_216601 = 216601;
        int ERROR_CODE_216611 = 216611;
        int ERROR_CODE_216613 = 216613;
        int ERROR_CODE_216614 = 216614;
        int ERROR_CODE_216615 = 216615;
    }

}
