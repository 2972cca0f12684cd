/*
 * Exception carrying an OCR error code and message, thrown by result parsing and delivered through
 * OcrClient's failure callback.
 */
package zendalia.com.qhzc.auth.ocr;

public class OcrError extends Exception {

    protected Throwable cause;
    protected int errorCode;
    protected String errorMessage;

    public OcrError(int errorCode, String errorMessage, Throwable cause) {
        // buildMessage returns the message unchanged, so getMessage shows only the text and not
        // the code; errorMessage stays null with this constructor.
        super(buildMessage(errorCode, errorMessage), cause);
        this.cause = cause;
        this.errorCode = errorCode;
    }

    public OcrError(int errorCode, String errorMessage) {
        super(buildMessage(errorCode, errorMessage));
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public OcrError(String detail) {
        super(detail);
    }

    public OcrError() {
    }

    @Override
    public Throwable getCause() {
        // Non-null only after the three-argument constructor.
        return this.cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static String buildMessage(int code, String message) {
        return message;
    }

    /**
     * Error code constants.
     */
    public interface OcrErrorCodes {

        int ERROR_CODE_283505 = 283505;

    }
}
