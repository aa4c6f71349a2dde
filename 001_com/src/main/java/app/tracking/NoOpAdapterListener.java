/*
 * A CacheChangeListener whose four callbacks ignore every insert, remove, change and move. It only
 * stores the tag given at construction.
 */
package app.tracking;

import app.diff.CacheChangeListener;

public class NoOpAdapterListener implements CacheChangeListener {
    private String tag = "";

    public NoOpAdapterListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onInserted(int position, int count) {
    }

    @Override
    public void onRemoved(int position, int count) {
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
    }
}
