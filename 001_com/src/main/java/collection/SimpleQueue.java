package collection;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue.
 */
public class SimpleQueue<T> extends ArrayDeque<T> {
}
