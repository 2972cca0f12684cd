/*
 * Checked exception that carries an integer error code and a message, with ErrorCodes listing the
 * known code constants. Which fields get filled depends on the constructor. Only the two-argument
 * form sets errorMessage, only the three-argument form stores a cause, and the no-argument and
 * message-only forms leave errorCode at 0 until setErrorCode is called.
 */
package qhzc.zendalia.com.ocrlibrary.exception;

public class FaceException extends Exception {
    private int errorCode;
    private String errorMessage;
    /**
     * Shadows the cause kept by Throwable. getCause returns this field, so it is null unless the
     * three-argument constructor set it.
     */
    private Throwable cause;

    /**
     * errorMessage is not assigned here, so getErrorMessage returns null while getMessage still
     * returns the text.
     */
    public FaceException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.cause = cause;
        this.errorCode = errorCode;
    }

    public FaceException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public FaceException(String errorMessage) {
        super(errorMessage);
    }

    public FaceException() {
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Each constant's name repeats its value. The codes are plain ints, so any of them can be
     * passed as errorCode.
     */
    public interface ErrorCodes {
        int CODE_216616 = 216616;
        int CODE_216617 = 216617;
        int CODE_216618 = 216618;
        int CODE_216630 = 216630;
        int CODE_216631 = 216631;
        int CODE_100 = 100;
        int CODE_101 = 101;
        int CODE_110 = 110;
        int CODE_10000 = 10000;
        int CODE_11000 = 11000;
        int CODE_4 = 4;
        int CODE_216015 = 216015;
        int CODE_216100 = 216100;
        int CODE_216101 = 216101;
        int CODE_216102 = 216102;
        int CODE_216103 = 216103;
        int CODE_216110 = 216110;
        int CODE_216111 = 216111;
        int CODE_216200 = 216200;
        int CODE_216201 = 216201;
        int CODE_216202 = 216202;
        int CODE_216300 = 216300;
        int CODE_216400 = 216400;
        int CODE_216401 = 216401;
        int CODE_216500 = 216500;
        int CODE_216600 = 216600;
        int CODE_216601 = 216601;
        int CODE_216611 = 216611;
        int CODE_216613 = 216613;
        int CODE_216614 = 216614;
        int CODE_216615 = 216615;
    }
}
