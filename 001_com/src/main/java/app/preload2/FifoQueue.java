/*
 * Plain FIFO queue over SimpleQueue with no locking of its own; the executors here call it only
 * under their own locks, and poll returns null when the queue is empty.
 */
package app.preload2;

import collection.SimpleQueue;

class FifoQueue<T> {

    private final SimpleQueue<T> queue = new SimpleQueue();

    FifoQueue() {
    }

    boolean isEmpty() {
        return queue.isEmpty();
    }

    void add(T value) {
        queue.add(value);
    }

    T poll() {
        return queue.isEmpty() ? null : queue.poll();
    }

    /**
     * Rotates each element once through the queue, so the others keep their order, and drops every
     * element identical (==) to value: [a, b, a] with remove(a) leaves [b] and returns true.
     */
    boolean remove(T value) {
        boolean removed = false;
        int SIZE = queue.size();
        for (int i = 0; i < SIZE; i++) {
            var item = queue.poll();
            if (item == value) {
                removed = true;
            } else {
                queue.add(item);
            }
        }
        return removed;
    }

}
