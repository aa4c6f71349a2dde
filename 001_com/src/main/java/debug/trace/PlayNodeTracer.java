package debug.trace;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Every method body is empty, so init, flush, addEvent, markOpenStart and onPageResume have no
 * effect on the static fields.
 */
public class PlayNodeTracer {
    private static final LinkedHashMap<String, LinkedList<Object>> eventsByName = new LinkedHashMap<>();
    private static int eventCount = 0;

    public static void init(Context context) {
    }

    public static void flush() {
    }

    public static void addEvent(Object event) {
    }

    public static void markOpenStart(Context context) {
    }

    public static void onPageResume() {
    }
}
