package memory;

import androidx.lifecycle.LifecycleObserver;

/**
 * Adds a leak hook on top of LifecycleObserver.
 */
public interface LeakWatchCallback extends LifecycleObserver {
    void onLeakDetected();
}
