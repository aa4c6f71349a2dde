package tracker;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Tracks why the left navigation was not ready: each failure code is logged.
 */
public class NavStatusTracker {
    private static final String TAG = "NavStatusTracker";

    private NavStatusTracker() {
    }

    public static void track(int status) {
        TVCommonLog.i(TAG, "nav status " + status);
    }
}
