/*
 * Gives every callback an empty body, so subclasses override only the events they need.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

public abstract class CompressCallbackAdapter implements CompressCallback {

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(String msg) {

    }
}
