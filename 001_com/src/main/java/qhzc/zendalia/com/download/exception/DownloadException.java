package qhzc.zendalia.com.download.exception;

/**
 * A failed download, with the code that tells why (6: the file size could not be read, 7: the file
 * is empty).
 */
public class DownloadException extends Exception {

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
