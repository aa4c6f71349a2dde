/*
 * Moves the index forward by one each step and uses the page size itself as the offset.
 */
package app.core;

public abstract class SimpleIndexTracker extends AbstractIndexTracker {
    @Override
    protected int computeOffset(int nextIndex, int arg) {
        return arg;
    }

    @Override
    public int nextIndex(int currentIndex, int size) {
        return currentIndex + 1;
    }
}
