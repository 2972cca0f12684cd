package cn.com.gallelia.fszl.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Based on {@link android.os.Handler}, helps you handle message and runnable safely.
 * <p>
 * {@code SafeHandler} can help you cancel a callback before {@code Activity} or {@code Fragment}
 * is destroyed.
 */

public class SafeHandler {

    /**
     * Strong reference to the callback. The handler below holds it only weakly, so messages reach
     * it only while something, such as this SafeHandler, keeps it reachable.
     */
    private final CallbackHandler handler;
    private final Handler.Callback callback;
    /**
     * Every node shares this one lock, so all list edits are serialized. It must be reentrant,
     * because detachRunnable holds it while calling unlink, which locks again.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Sentinel node with a null runnable. New nodes are inserted before it, so head.prev is the
     * newest linked wrapper and searches walk backwards from here.
     */
    @VisibleForTesting
    final RunnableNode head = new RunnableNode(lock, null);

    /**
     * Without a callback, every message is dropped in handleMessage; only posted runnables do
     * anything. Handler() binds to the calling thread's Looper.
     */
    public SafeHandler() {
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * Direct mapping of {@link Handler#post(Runnable)}, and use {@link WeakReference} to
     * keep a reference of {@code r}.
     * <p>
     * The wrapper is kept in an internal doubly linked list so that
     * {@link RunnableNode#detachRunnable(Runnable)} can find it again.
     */
    public final boolean postRunnable(@NonNull Runnable r) {
        // The queue only gets the WeakRunnable, but the linked node holds r strongly. r therefore
        // stays reachable through this SafeHandler until it runs or is removed. Each post adds a
        // new node, even for the same r.
        return handler.post(wrapRunnable(r));
    }

    /**
     * Direct mapping of {@link Handler#postAtTime(Runnable, long)}, and use
     * {@link WeakReference} to keep a reference of {@code r}.
     * <p>
     * The wrapper is kept in an internal doubly linked list so that
     * {@link RunnableNode#detachRunnable(Runnable)} can find it again.
     */
    public final boolean postRunnableAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    /**
     * Direct mapping of {@link Handler#postAtTime(Runnable, Object, long)}, and use
     * {@link WeakReference} to keep a reference of {@code r}.
     * <p>
     * The wrapper is kept in an internal doubly linked list so that
     * {@link RunnableNode#detachRunnable(Runnable)} can find it again.
     */
    public final boolean postRunnableAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    /**
     * Direct mapping of {@link Handler#postDelayed(Runnable, long)}, and use
     * {@link WeakReference} to keep a reference of {@code r}.
     * <p>
     * The wrapper is kept in an internal doubly linked list so that
     * {@link RunnableNode#detachRunnable(Runnable)} can find it again.
     */
    public final boolean postRunnableDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    /**
     * Direct mapping of {@link Handler#postAtFrontOfQueue(Runnable)}, and use
     * {@link WeakReference} to keep a reference of {@code r}.
     * <p>
     * The wrapper is kept in an internal doubly linked list so that
     * {@link RunnableNode#detachRunnable(Runnable)} can find it again.
     */
    public final boolean postRunnableAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    /**
     * Direct mapping of {@link Handler#removeCallbacks(Runnable)}, searching the internal
     * nodes for the wrapper of {@code r}
     * @see #removeRunnableWithToken(Runnable, Object)
     * @see #postRunnableAtFrontOfQueue(Runnable)
     * @see #postRunnable(Runnable)
     */
    public final void removeRunnable(Runnable r) {
        // Only the most recently posted wrapper of r is detached, matched by identity. If r was
        // posted twice, the older post stays queued. A runnable that already ran or was never
        // posted yields null, and nothing is removed.
        final WeakRunnable runnable = head.detachRunnable(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Direct mapping of {@link Handler#removeCallbacks(Runnable, Object)}, searching the
     * internal nodes for the wrapper of {@code r}
     * @see #removeRunnable(Runnable)
     * @see #postRunnableAtFrontOfQueue(Runnable)
     * @see #postRunnable(Runnable)
     */
    public final void removeRunnableWithToken(Runnable r, Object token) {
        // The node is detached before the token is checked. With a token that does not match, the
        // queued wrapper stays in the queue and still runs r.
        final WeakRunnable runnable = head.detachRunnable(r);
        if (runnable != null) {
            handler.removeCallbacks(runnable, token);
        }
    }

    /**
     * Direct mapping of {@link Handler#sendMessage(Message)}
     */
    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    /**
     * Direct mapping of {@link Handler#sendEmptyMessage(int)}
     */
    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    /**
     * Direct mapping of {@link Handler#sendEmptyMessageDelayed(int, long)}
     */
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Direct mapping of {@link Handler#sendEmptyMessageAtTime(int, long)}
     */
    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    /**
     * Direct mapping of {@link Handler#sendMessageDelayed(Message, long)}
     */
    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Direct mapping of {@link Handler#sendMessageAtTime(Message, long)}
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Direct mapping of {@link Handler#sendMessageAtFrontOfQueue(Message)}
     */
    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Direct mapping of {@link Handler#removeMessages(int)}
     */
    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Direct mapping of {@link Handler#removeMessages(int, Object)}
     */
    public final void removeMessagesWithToken(int what, Object object) {
        handler.removeMessages(what, object);
    }

    /**
     * Direct mapping of {@link Handler#removeCallbacksAndMessages(Object)}
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Direct mapping of {@link Handler#hasMessages(int)}
     */
    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    /**
     * Direct mapping of {@link Handler#hasMessages(int, Object)}
     */
    public final boolean hasMessagesWithToken(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    /**
     * Direct mapping of {@link Handler#getLooper()}
     */
    public final Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Convert a {@link Runnable} into a {@link WeakRunnable}, build the reference link
     * after wrapped
     */
    private WeakRunnable wrapRunnable(@NonNull Runnable r) {
        // Rejecting null here makes the failure happen at the post call rather than later, when
        // the Looper runs the wrapper.
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }

        final RunnableNode node = new RunnableNode(lock, r);
        head.insertNode(node);
        return node.wrapper;
    }

    /**
     * Handler that forwards messages to a weakly referenced {@link Handler.Callback}
     */
    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            this.callbackRef = null;
        }

        CallbackHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        CallbackHandler(Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages are dropped when no callback was given or when the callback has been
            // collected.
            if (callbackRef == null) {
                return;
            }

            final Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }

    /**
     * Make a relation between {@link Runnable} and {@link WeakRunnable}
     */
    static class RunnableNode {
        @Nullable
        RunnableNode prev;
        @Nullable
        RunnableNode next;

        @NonNull
        final Runnable runnable;
        @NonNull
        Lock lock;
        @NonNull
        final WeakRunnable wrapper;

        public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Remove current node from this doubly linked list, return the {@link #wrapper}
         * member as {@link #detachRunnable(Runnable)} need this helper
         */
        public WeakRunnable unlink() {
            // A second call has no further effect: both links are already null and are only
            // cleared again. Once unlinked, the node is no longer reachable from head.
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }

                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Insert a new node before current node
         * @param nextNode must not be null
         */
        public void insertNode(@NonNull RunnableNode nextNode) {
            // Example: given A <-> head, calling head.insertNode(B) gives A <-> B <-> head.
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = nextNode;
                }
                nextNode.prev = prev;
                prev = nextNode;
                nextNode.next = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Search in current node's previous node to find this runnable, if found it,
         * {@link #unlink()} this node and return the {@link WeakRunnable}
         *
         * @return if nothing is found, it will return null
         */
        @Nullable
        public WeakRunnable detachRunnable(Runnable runnable) {
            lock.lock();
            try {
                // Walks from the newest node towards the oldest and stops at the first match by
                // reference, not by equals.
                RunnableNode current = prev;
                while (current != null) {
                    if (current.runnable == runnable) {
                        return current.unlink();
                    }
                    current = current.prev;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    /**
     * Handle the relations between a {@link RunnableNode} and it's {@link Runnable} instance
     * <p>
     * When {@link #run()} is called from {@code Looper.loop()}, it will atomically remove
     * this node.
     */
    static class WeakRunnable implements Runnable {
        /**
         * Weak references, so the message queue alone keeps neither the node nor the runnable
         * alive.
         */
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are read first. Either may already be cleared, and each is used only
            // if present.
            final Runnable r = runnableRef.get();
            final RunnableNode node = nodeRef.get();
            if (node != null) {
                // Unlinked before running. A removeRunnable(r) called from inside r no longer
                // finds this wrapper, and a repost of r from inside r gets a fresh node.
                node.unlink();
            }

            if (r != null) {
                r.run();
            }
        }
    }
}
