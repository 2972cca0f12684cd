package qhzc.zendalia.com.ocrlibrary.callback;

/**
 * Answer of one OcrNetwork request: the result, or the server's message. onError is for a
 * request that could not be made at all; it does nothing unless a caller overrides it.
 */
public abstract class OcrCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(String message);

    public void onError() {
    }
}
