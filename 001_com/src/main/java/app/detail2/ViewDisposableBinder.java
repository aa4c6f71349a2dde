/*
 * Abstract base that attaches a DrawWatcher to each bound View and keeps the watchers in a
 * WeakHashMap keyed by view. The first bind also calls initView. When any watcher reports done,
 * dispose cancels every watcher, empties the map and sets the disposed flag. Any completion after
 * that does nothing.
 */
package app.detail2;

import android.view.View;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.player2.DetailPageEvents;

public abstract class ViewDisposableBinder {
    private Map<View, DetailPageEvents.DrawWatcher> viewDisposables;
    private boolean disposed = false;

    protected abstract DetailPageEvents.DrawWatcher createBinding(View view);

    protected abstract void initView(View view);

    private void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;

        if (viewDisposables != null) {
            Set<Map.Entry<View, DetailPageEvents.DrawWatcher>> entries = viewDisposables.entrySet();
            for (Map.Entry<View, DetailPageEvents.DrawWatcher> entry : entries) {
                entry.getValue().cancelWatch();
            }
            viewDisposables.clear();
        }
    }

    public void bind(final View view) {

        if (viewDisposables == null) {
            // Weak keys let bound views be garbage collected without an explicit unbind. initView
            // runs only on this first bind.
            viewDisposables = new WeakHashMap<>();
            initView(view);
        }

        DetailPageEvents.DrawWatcher watcher = createBinding(view);
        // Any single watcher finishing disposes all of them, not only itself.
        watcher.setOnDoneCallback(() -> {
            dispose();
        });
        viewDisposables.put(view, watcher);
    }

    public boolean isDisposed() {
        return disposed;
    }
}
