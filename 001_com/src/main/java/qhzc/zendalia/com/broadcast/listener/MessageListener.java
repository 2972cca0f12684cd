/*
 * Callback that receives an action name together with its raw byte payload.
 */
package qhzc.zendalia.com.broadcast.listener;

public interface MessageListener {
    void onMessage(String name, byte[] data);
}
