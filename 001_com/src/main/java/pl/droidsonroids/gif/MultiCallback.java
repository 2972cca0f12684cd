package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link Drawable.Callback} container. Calls are dispatched to all contained {@link Drawable.Callback}s.
 * Implementation uses {@link CopyOnWriteArrayList} so entries can be removed while iterating.
 */
public class MultiCallback implements Drawable.Callback {

    /**
     * Entries are weak references, so registering a view or drawable here does not keep it from
     * being garbage collected. Cleared entries are removed when the dispatch methods and the add
     * and remove methods pass over them.
     */
    private final CopyOnWriteArrayList<CallbackWeakReference> callbacks = new CopyOnWriteArrayList<>();
    private final boolean useViewInvalidate;

    /**
     * Creates new {@link MultiCallback}
     */
    public MultiCallback() {
        this(false);
    }

    /**
     * Creates new {@link MultiCallback}
     *
     * @param useViewInvalidate true if embedded {@link View}s should be invalidated using {@code invalidate()} rather than {@link View#invalidateDrawable(Drawable)}.
     */
    public MultiCallback(boolean useViewInvalidate) {
        this.useViewInvalidate = useViewInvalidate;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        for (CallbackWeakReference callback : callbacks) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                // With the flag set, views get a full invalidate() instead of the
                // drawable-specific call.
                if (useViewInvalidate && cb instanceof View) {
                    ((View) cb).invalidate();
                } else {
                    cb.invalidateDrawable(drawable);
                }
            } else {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long l) {
        for (CallbackWeakReference callback : callbacks) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                cb.scheduleDrawable(drawable, runnable, l);
            } else {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        for (CallbackWeakReference callback : callbacks) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                cb.unscheduleDrawable(drawable, runnable);
            } else {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Adds callback to the dispatcher
     * If given callback is already contained within the dispatcher it will not be added (regardless of its state).
     *
     * @param callback Callback to add
     */
    public void addView(Drawable.Callback callback) {
        // Cleared entries are pruned first. A null callback wraps to a reference whose get() is
        // null, and equals would match it against a cleared entry.
        for (int i = 0; i < callbacks.size(); i++) {
            CallbackWeakReference currentCallback = callbacks.get(i);
            final Drawable.Callback cb = currentCallback.get();
            if (cb == null) {
                callbacks.remove(currentCallback);
            }
        }
        // addIfAbsent relies on equals below, so the same callback object is stored only once.
        callbacks.addIfAbsent(new CallbackWeakReference(callback));
    }

    /**
     * Removes callback from the dispatcher
     *
     * @param callback Callback to remove
     */
    public void removeView(Drawable.Callback callback) {
        for (CallbackWeakReference currentCallback : callbacks) {
            final Drawable.Callback cb = currentCallback.get();
            // Cleared references are dropped here too, not only the one asked for.
            if (cb == null || cb == callback) {
                callbacks.remove(currentCallback);
            }
        }
    }

    static final class CallbackWeakReference extends WeakReference<Drawable.Callback> {

        CallbackWeakReference(Drawable.Callback callback) {
            super(callback);
        }

        /**
         * Equality is identity of the referents. Two cleared references therefore compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            return get() == ((CallbackWeakReference) o).get();
        }

        /**
         * Kept in line with equals. The hash becomes 0 once the referent is cleared.
         */
        @Override
        public int hashCode() {
            final Drawable.Callback callback = get();
            return callback != null ? callback.hashCode() : 0;
        }
    }
}
