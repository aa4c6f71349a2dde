package app.tracking;

import app.diff.CacheChangeListener;

/**
 * Implements every cache change callback as an empty body; the tag passed to the constructor is
 * stored but never read here.
 */
public class NoOpAdapterListener implements CacheChangeListener {
    private String tag = "";

    public NoOpAdapterListener(String str) {
        this.tag = str;
    }

    @Override
    public void onInserted(int i, int i2) {
    }

    @Override
    public void onRemoved(int i, int i2) {
    }

    @Override
    public void onChanged(int i, int i2, Object obj) {
    }

    @Override
    public void onMoved(int i, int i2) {
    }
}
