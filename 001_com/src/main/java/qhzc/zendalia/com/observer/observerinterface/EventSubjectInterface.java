/*
 * Subject contract: observers register under one key or several string keys, can be removed, and
 * are notified by key with a byte payload.
 */
package qhzc.zendalia.com.observer.observerinterface;

import qhzc.zendalia.com.observer.impl.EventObserver;

public interface EventSubjectInterface {
    public void registerObserver(EventObserver observer , String key) ;
    public void registerObserver(EventObserver observer , String[] keys) ;
    public void removeObserver(EventObserver observer) ;
    public void notifyObserver(String key , byte[] msg) ;
}
