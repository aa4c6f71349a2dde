package memory;

import androidx.lifecycle.i_2;

/**
 * Adds a leak hook on top of i_2.
 */
public interface LeakWatchCallback extends i_2 {
    void onLeakDetected();
}
