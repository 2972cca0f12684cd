/*
 * Acts as the single event hub for the process. Observers register with the event types they want.
 * notifyObserver then hands each event to every registered observer whose type list holds an equal
 * string, through that observer's dispatchChange. Registration keeps an observer set and a map
 * from each observer to its types, both guarded by the lock on mEventObservers. Notification
 * copies both under that lock and then dispatches from the copies, so registering or removing
 * during delivery does not change the current round.
 */
package qhzc.zendalia.com.observer.impl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

import qhzc.zendalia.com.observer.observerinterface.EventSubjectInterface;

/**
 * 事件中心
 */

public class EventSubject implements EventSubjectInterface {
    /**
     * The set holds the observer objects themselves, so an observer stays registered until
     * removeObserver or unObserver is called.
     */
    private HashSet<EventObserver> mEventObservers = null;
    /**
     * Registering the same observer again replaces its earlier type list instead of merging the
     * two.
     */
    private HashMap<EventObserver, String[]> eventMap = null;

    private EventSubject() {
        mEventObservers = new HashSet<EventObserver>();
        eventMap = new HashMap<>();
    }

    private static volatile EventSubject mEventSubject = null;

    /**
     * Because this method is synchronized, concurrent first calls still create only one instance.
     */
    public synchronized static EventSubject getInstance() {
        if (mEventSubject == null) {
            mEventSubject = new EventSubject();
        }
        return mEventSubject;
    }

    @Override
    public void registerObserver(EventObserver observer, String[] eventTypes) {
        if (observer == null) {
            return;
        }
        // A null or empty type list is ignored, so an observer needs at least one type to be
        // registered.
        if (eventTypes == null || eventTypes.length == 0) {
            return;
        }
        synchronized (mEventObservers) {
            mEventObservers.add(new WeakReference<EventObserver>(observer).get());
            eventMap.put(observer, eventTypes);
        }
    }

    @Override
    public void registerObserver(EventObserver observer, String eventType) {
        // Wraps the single type in an array; like the array form, this replaces any earlier types
        // for the observer.
        registerObserver(observer, new String[]{eventType});
    }

    @Override
    public void removeObserver(EventObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (mEventObservers) {
            mEventObservers.remove(observer);
            eventMap.remove(observer);
        }
    }

    /**
     * Static shortcut that calls removeObserver on the single instance.
     */
    public static void unObserver(EventObserver observer) {
        if (observer != null) {
            getInstance().removeObserver(observer);
        }
    }

    @Override
    public void notifyObserver(String eventType, byte[] data) {
        // A null event type or an empty registry returns at once without dispatching.
        if (mEventObservers == null || mEventObservers.size() <= 0 || eventType == null) {
            return;
        }
        HashSet<EventObserver> observers;
        HashMap<EventObserver, String[]> types;
        synchronized (mEventObservers) {
            // Copies are taken under the lock so that dispatch below runs without holding it.
            observers = new HashSet<EventObserver>(mEventObservers);
            types = new HashMap<>(eventMap);
        }
        for (EventObserver eventObserver : observers) {
            String[] strings = types.get(eventObserver);
            if (strings == null) {
                eventObserver.dispatchChange(eventType, data);
            }
            // The observer gets one delivery for each matching entry; registered with {"A","A"},
            // an "A" event is dispatched twice.
            for (String s : strings) {
                if (s.equals(eventType)) {
                    eventObserver.dispatchChange(eventType, data);
                }
            }
        }
    }

    public void notifyObserver(String event) {
        // Convenience form that delivers a zero-length data array rather than null.
        notifyObserver(event, "".getBytes());
    }
}
