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
public class o implements Drawable.Callback {

    /**
     * Entries are weak references, so registering a view or drawable here does not keep it from
     * being garbage collected. Cleared entries are removed when the dispatch methods and the add
     * and remove methods pass over them.
     */
    private final CopyOnWriteArrayList<a_2> a = new CopyOnWriteArrayList<>();
    private final boolean b;

    /**
     * Creates new {@link o}
     */
    public o() {
        this(false);
    }

    /**
     * Creates new {@link o}
     *
     * @param useViewInvalidate true if embedded {@link View}s should be invalidated using {@code invalidate()} rather than {@link View#invalidateDrawable(Drawable)}.
     */
    public o(boolean useViewInvalidate) {
        this.b = useViewInvalidate;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        for (a_2 callback : a) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                // With the flag set, views get a full invalidate() instead of the
                // drawable-specific call.
                if (b && cb instanceof View) {
                    ((View) cb).invalidate();
                } else {
                    cb.invalidateDrawable(drawable);
                }
            } else {
                a.remove(callback);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long l) {
        for (a_2 callback : a) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                cb.scheduleDrawable(drawable, runnable, l);
            } else {
                a.remove(callback);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        for (a_2 callback : a) {
            Drawable.Callback cb = callback.get();
            if (cb != null) {
                cb.unscheduleDrawable(drawable, runnable);
            } else {
                a.remove(callback);
            }
        }
    }

    /**
     * Adds callback to the dispatcher
     * If given callback is already contained within the dispatcher it will not be added (regardless of its state).
     *
     * @param callback Callback to add
     */
    public void a(Drawable.Callback callback) {
        // Cleared entries are pruned first. A null callback wraps to a reference whose get() is
        // null, and equals would match it against a cleared entry.
        for (int i = 0; i < a.size(); i++) {
            a_2 currentCallback = a.get(i);
            final Drawable.Callback cb = currentCallback.get();
            if (cb == null) {
                a.remove(currentCallback);
            }
        }
        // addIfAbsent relies on equals below, so the same callback object is stored only once.
        a.addIfAbsent(new a_2(callback));
    }

    /**
     * Removes callback from the dispatcher
     *
     * @param callback Callback to remove
     */
    public void b(Drawable.Callback callback) {
        for (a_2 currentCallback : a) {
            final Drawable.Callback cb = currentCallback.get();
            // Cleared references are dropped here too, not only the one asked for.
            if (cb == null || cb == callback) {
                a.remove(currentCallback);
            }
        }
    }

    static final class a_2 extends WeakReference<Drawable.Callback> {

        a_2(Drawable.Callback callback) {
            super(callback);
        }

        /**
         * Equality is identity of the referents. Two cleared references therefore compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            return get() == ((a_2) o).get();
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
