/*
 * Keeps the process-wide set of MainThreadListener objects and the action names each one accepts,
 * and fans named byte payloads out to them. Registration and removal lock on the listener set.
 * Dispatch copies both collections under that lock, then calls each listener's onMessage outside
 * the lock, on the dispatching thread.
 */
package qhzc.zendalia.com.event2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import qhzc.zendalia.com.broadcast.listener.BroadcastRegistry;

public class ListenerRegistry implements BroadcastRegistry {

    private static volatile ListenerRegistry instance;

    private ListenerRegistry() {
        this.listeners = new HashSet<MainThreadListener>();
        this.filters = new HashMap<MainThreadListener, String[]>();
    }

    private HashSet<MainThreadListener> listeners;
    private HashMap<MainThreadListener, String[]> filters;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * Ignores a null listener and a null or empty filter list. Registering the same listener again
     * keeps a single set entry and replaces its earlier filters.
     */
    @Override
    public void register(MainThreadListener listener, String... filters) {
        if (listener == null)
            return;

        if (filters == null || filters.length == 0)
            return;

        synchronized (listeners) {
            WeakReference<MainThreadListener> weak = new WeakReference<MainThreadListener>(listener);
            listeners.add(weak.get());
            this.filters.put(listener, filters);
        }
    }

    @Override
    public void register(MainThreadListener listener, String filter) {
        register(listener, new String[]{filter});
    }

    /**
     * Removes the listener from both collections; for a listener that was never registered, this
     * does nothing.
     */
    @Override
    public void unregister(MainThreadListener listener) {
        if (listener == null)
            return;
        synchronized (listeners) {
            listeners.remove(listener);
            filters.remove(listener);
        }
    }
    /**
     * Static shortcut that ignores null and goes through the shared instance.
     */
    public static void unregisterSafely(MainThreadListener listener)
    {
        if (listener == null)
            return;
        ListenerRegistry.getInstance().unregister(listener);
    }

    /**
     * Because the snapshots are copied under the lock, listeners can register or unregister from
     * inside their callbacks. A listener with no filters entry receives every name; otherwise it
     * is called once for each matching filter, so filters {"A", "A"} with name "A" produce two
     * calls. A null name delivers nothing.
     */
    @Override
    public void dispatch(String name, byte[] data) {
        if (listeners == null)
            return;

        if (listeners.size() > 0 && name != null) {
            HashSet<MainThreadListener> snapshot;
            HashMap<MainThreadListener, String[]> filterSnapshot;
            synchronized (listeners) {
                snapshot = new HashSet<MainThreadListener>(listeners);
                filterSnapshot = new HashMap<MainThreadListener, String[]>(this.filters);
            }
            Iterator<MainThreadListener> iterator = snapshot.iterator();
            while (iterator.hasNext()) {
                MainThreadListener listener = iterator.next();
                String[] filters = filterSnapshot.get(listener);
                if (filters == null) {
                    listener.onMessage(name, data);
                    continue;
                }
                for (String filter : filters) {
                    if (filter.equals(name)) {
                        listener.onMessage(name, data);
                    }
                }
            }
        }
    }

    /**
     * Sends an empty payload; unlike BroadcastSender, this path skips the BroadcastFilter check.
     */
    public void dispatch(String name) {
        String data = "";
        byte[] array = data.getBytes();
        dispatch(name, array);
    }

}
