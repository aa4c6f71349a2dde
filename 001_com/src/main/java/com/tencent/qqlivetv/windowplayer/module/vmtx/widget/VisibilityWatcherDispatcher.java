/*
 * Keeps a list of visibility watchers and a current visible flag, which starts false. Each new
 * watcher is called at once with that flag. All watchers are notified only when setVisible changes
 * the flag. Duplicates are allowed and are notified once per entry.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

import java.util.ArrayList;

public class VisibilityWatcherDispatcher implements IVisibilityWatcherRegistry {
    private ArrayList<IVisibilityWatcher> watchers = null;
    private boolean visible = false;

    private void notifyWatchers() {
        if (this.watchers == null) return;
        // Iterates a copy so watchers may add or remove themselves during the callback.
        final ArrayList<IVisibilityWatcher> snapshot = new ArrayList<>(this.watchers);
        for (IVisibilityWatcher watcher : snapshot) {
            watcher.onVisibilityChanged(this.visible);
        }
    }

    @Override
    public void addVisibilityWatcher(IVisibilityWatcher watcher) {
        if (this.watchers == null) this.watchers = new ArrayList<>();
        this.watchers.add(watcher);
        watcher.onVisibilityChanged(this.visible);
    }

    @Override
    public void removeVisibilityWatcher(IVisibilityWatcher watcher) {
        if (this.watchers == null) return;
        this.watchers.remove(watcher);
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        notifyWatchers();
    }
}
