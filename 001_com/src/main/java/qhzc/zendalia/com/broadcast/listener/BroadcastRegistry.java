/*
 * Contract for a registry that maps listeners to the action names they accept and pushes named
 * byte payloads to them.
 */
package qhzc.zendalia.com.broadcast.listener;

import qhzc.zendalia.com.event2.MainThreadListener;

public interface BroadcastRegistry {
     void register(MainThreadListener listener, String[] filters);

     void register(MainThreadListener listener, String filter);

     void unregister(MainThreadListener listener);

     void dispatch(String name, byte[] data);
}
