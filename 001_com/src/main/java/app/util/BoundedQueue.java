package app.util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A queue that keeps at most capacity items: offering one more drops the oldest. The city
 * screens keep their recently chosen cities in one.
 */
public class BoundedQueue<E> {
    private final int capacity;
    private final LinkedList<E> queue = new LinkedList<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void offer(E item) {
        queue.offer(item);
        while (queue.size() > capacity) {
            queue.poll();
        }
    }

    public int size() {
        return queue.size();
    }

    public Queue<E> getQueue() {
        return queue;
    }
}
