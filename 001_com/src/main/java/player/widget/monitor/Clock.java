/*
 * Wraps the elapsed-since-boot millisecond clock used for every interval timestamp.
 */
package player.widget.monitor;

import android.os.SystemClock;

class Clock {
    static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
