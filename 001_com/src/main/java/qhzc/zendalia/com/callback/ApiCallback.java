package qhzc.zendalia.com.callback;

import net.LoggingResultCallback;

/**
 * Result of a module API call under the names the module's screens override: success with the
 * data, failure with the code and message (logged by default).
 */
public class ApiCallback<T> extends LoggingResultCallback<T> {

    @Override
    public void onSuccess(T result) {
        success(result);
    }

    @Override
    public void onFailure(String code, String failureInfo) {
        failure(code, failureInfo);
    }

    public void success(T data) {
    }

    public void failure(String resultCode, String message) {
        super.onFailure(resultCode, message);
    }
}
