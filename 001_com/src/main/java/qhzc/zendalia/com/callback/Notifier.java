/*
 * Two-method contract: show a text message, and cancel.
 */
package qhzc.zendalia.com.callback;

public interface Notifier {

    void showMessage(String message);
    void cancel();

}
