/*
 * Forwards each focus change and click to every registered FocusClickListener, in the order they
 * were added.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeFocusListener implements FocusClickListener {
    /**
     * A copy-on-write list means each dispatch loop walks a snapshot, so listeners added or
     * removed during a callback don't disturb the loop in progress.
     */
    public final List<FocusClickListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        for (FocusClickListener listener : listeners) {
            listener.onFocusChanged(v, hasFocus);
        }
    }

    public void addListener(FocusClickListener l) {
        // Null and already-registered listeners are ignored, so addListener never registers one
        // listener twice.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(FocusClickListener l) {
        if (l == null) {
            return;
        }
        listeners.remove(l);
    }

    @Override
    public void onClick(View v) {
        for (FocusClickListener listener : listeners) {
            listener.onClick(v);
        }
    }
}
