package launcher;

import android.os.Process;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the calling thread's priority for a piece of work (such as decoding a page response)
 * and puts it back afterwards. Each tag remembers the priority the thread had before.
 */
public final class ThreadPriorityHelper {
    private static final ThreadLocal<Map<String, Integer>> SAVED_PRIORITIES = new ThreadLocal<Map<String, Integer>>() {
        @Override
        protected Map<String, Integer> initialValue() {
            return new HashMap<>();
        }
    };

    private ThreadPriorityHelper() {
    }

    /**
     * A negative delta makes the thread more favoured, as with the Process priority values.
     */
    public static void adjustPriority(String tag, int delta) {
        int tid = Process.myTid();
        int priority = Process.getThreadPriority(tid);
        SAVED_PRIORITIES.get().put(tag, priority);
        Process.setThreadPriority(tid, priority + delta);
    }

    /**
     * Puts back the priority saved under the tag; without a saved one nothing changes.
     */
    public static void restorePriority(String tag) {
        Integer priority = SAVED_PRIORITIES.get().remove(tag);
        if (priority != null) {
            Process.setThreadPriority(Process.myTid(), priority);
        }
    }
}
