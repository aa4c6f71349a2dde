package app.diff;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Told of the items inserted, removed, moved and changed when a list is updated.
 */
public interface CacheChangeListener extends ListUpdateCallback {
}
