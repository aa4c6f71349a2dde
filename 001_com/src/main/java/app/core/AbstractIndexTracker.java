/*
 * Steps an index through pages, leaving the step and the offset to subclasses and reporting each
 * new index through onIndexChanged. moveIndex ignores calls while an earlier move is still
 * pending, and restoreIndex clears that pending flag and either saves the current index or rolls
 * back to the saved one.
 */
package app.core;

public abstract class AbstractIndexTracker {
    protected int currentIndex;

    Object lock = new Object();

    int savedIndex;
    protected int pageSize;
    boolean updating;

    public AbstractIndexTracker() {
        // Runs from the constructor, so overrides of getPageSize and getInitialIndex run before
        // any subclass field is initialized.
        init();
    }

    public abstract void onIndexChanged(int index, int offset);

    public void restoreIndex(boolean state) {
        synchronized (lock) {
            this.updating = false;
        }
        if (state) {
            this.savedIndex = this.currentIndex;
        } else {
            this.currentIndex = this.savedIndex;
        }
    }

    public void moveIndex(boolean force) {
        synchronized (lock) {
            if (this.updating) {
                return;
            }
            this.updating = true;
        }
        if (force) {
            this.currentIndex = getInitialIndex();
        } else {
            this.currentIndex = nextIndex(this.currentIndex, this.pageSize);
        }
        final int next = this.currentIndex;
        onIndexChanged(next, computeOffset(next, this.pageSize));
    }

    /**
     * 初始化
     */
    private void init() {
        // Starts one below the first index so that a +1 step, as in SimpleIndexTracker, lands on
        // it: 0 - 1 = -1, then the first unforced move gives 0.
        this.currentIndex = getInitialIndex() - 1;
        this.savedIndex = this.currentIndex;
        this.pageSize = getPageSize();
        this.updating = false;
    }

    protected int getPageSize() {
        return 20;
    }

    protected int getInitialIndex() {
        return 0;
    }

    public abstract int nextIndex(int currentIndex, int size);

    protected abstract int computeOffset(int nextIndex, int size);
}
