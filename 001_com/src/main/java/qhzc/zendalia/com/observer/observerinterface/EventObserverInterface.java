/*
 * Callback contract for receiving a key with its byte payload.
 */
package qhzc.zendalia.com.observer.observerinterface;

public interface EventObserverInterface {
    public void dispatchChange(String key , byte[] msg) ;
}
