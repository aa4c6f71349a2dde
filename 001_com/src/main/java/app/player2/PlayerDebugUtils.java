/*
 * Debug helpers for the player: a recursive logger for a view tree, searches over a history of
 * MediaState values, and readers that take a typed item out of an Object[] argument array with
 * bounds and type checks. The state searches walk the list from newest to oldest and stop at an
 * interrupting state.
 */
package app.player2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.List;

public class PlayerDebugUtils {
    /**
     * A failure while walking children is logged and ends this group's walk, so later siblings are
     * skipped, but the parent's walk goes on.
     */
    private static void dumpGroup(String prefix, ViewGroup root) {
        try {
            final int childCount = root.getChildCount();
            for (int index = 0; index < childCount; index++) {
                final View view = root.getChildAt(index);
                dumpViewTree(prefix, view);
            }
        } catch (Exception e) {
            TVCommonLog.e("Utils", "dumpGroup: fail to dump view info", e);
        }
    }

    private static String describeView(@Nullable View view) {
        if (view == null) {
            return "null";
        }
        // Example output: TextView_12345_(0, 0, 200, 40)_android.widget.TextView.
        return view.getClass().getSimpleName() + "_" + view.hashCode() + "_" + "(" + view.getLeft() + ", " + view.getTop() + ", " + view.getRight() + ", " + view.getBottom() + ")_" + view.getClass().getName();
    }

    public static void dumpView(View view) {
        dumpViewTree("dumpView: ", view);
    }

    private static void dumpViewTree(String prefix, View view) {
        // Each depth adds another "-> ", so a child of the root logs as "dumpView: -> -> ...".
        final String viewPrefix = prefix + "-> ";
        TVCommonLog.i("Utils", viewPrefix + describeView(view));
        if (view instanceof ViewGroup) {
            dumpGroup(viewPrefix, (ViewGroup) view);
        }
    }

    /**
     * Requires a non-empty list. A match in the last slot is ignored, so the check asks whether
     * the state also occurred earlier since the latest IDLE. Example: [IDLE, STARTED, PAUSED,
     * STARTED] with STARTED searches [IDLE, STARTED, PAUSED] and returns true, while [IDLE,
     * STARTED] returns false.
     */
    public static boolean containsStateSinceIdle(List<MediaState> events, MediaState state) {
        if (events.get(events.size() - 1) == state) {
            return containsStateUntil(events.subList(0, events.size() - 1), state, MediaState.IDLE);
        }
        return containsStateUntil(events, state, MediaState.IDLE);
    }

    /**
     * True when expectedState appears after the newest interruptState. Any exception is swallowed
     * and yields false.
     */
    public static boolean containsStateUntil(List<MediaState> events, MediaState expectedState, MediaState interruptState) {
        try {
            for (int i = events.size() - 1; i >= 0; i--) {
                final MediaState event = events.get(i);
                if (event == interruptState) {
                    break;
                }
                if (event == expectedState) {
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Requires a non-empty list. Ignoring a trailing STARTING, returns true when no STARTING
     * follows the latest PREPARED: [PREPARED, STARTING] gives true, and [PREPARED, STARTING,
     * STARTED] gives false.
     */
    public static boolean notStartingSincePrepared(List<MediaState> stateEvents) {
        if (stateEvents.get(stateEvents.size() - 1) == MediaState.STARTING) {
            return !containsStateUntil(stateEvents.subList(0, stateEvents.size() - 1), MediaState.STARTING, MediaState.PREPARED);
        }
        return !containsStateUntil(stateEvents, MediaState.STARTING, MediaState.PREPARED);
    }

    @Nullable
    public static <T> T getArg(@Nullable Object[] args, int i) {
        if (args == null) {
            return null;
        }
        if (i < 0) {
            return null;
        }
        if (args.length <= i) {
            return null;
        }
        // The cast is unchecked, so a wrong type is not caught here but fails with
        // ClassCastException where the caller uses the result; getArgOfType avoids this.
        return (T) args[i];
    }

    @Nullable
    public static <T> T getArgOfType(@Nullable Object[] args, int i, Class<T> tClass) {
        final Object object = getArg(args, i);
        // isInstance is false for null, so a missing or null item gives null.
        if (tClass.isInstance(object)) {
            return (T) object;
        }
        return null;
    }

    /**
     * A stored null and a wrong type both give defaultValue.
     */
    public static <T> T getArgOfTypeOrDefault(@Nullable Object[] args, int i, Class<T> tClass, T defaultValue) {
        final T result = getArgOfType(args, i, tClass);
        if (result != null) {
            return result;
        }
        return defaultValue;
    }

    public static boolean getBoolArg(@Nullable Object[] args, int i, boolean defaultValue) {
        if (args == null) {
            return defaultValue;
        }
        if (i < 0) {
            return defaultValue;
        }
        if (args.length <= i) {
            return defaultValue;
        }
        final Object object = args[i];
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        return defaultValue;
    }

    public static int getIntArg(@Nullable Object[] args, int i, int defaultValue) {
        if (args == null) {
            return defaultValue;
        }
        if (i < 0) {
            return defaultValue;
        }
        if (args.length <= i) {
            return defaultValue;
        }
        final Object object = args[i];
        if (object instanceof Number) {
            // Any Number is narrowed, so a Long beyond int range wraps and a Double is truncated
            // toward zero.
            return ((Number) object).intValue();
        }
        return defaultValue;
    }

    public static long getLongArg(@Nullable Object[] args, int i, long defaultValue) {
        if (args == null) {
            return defaultValue;
        }
        if (i < 0) {
            return defaultValue;
        }
        if (args.length <= i) {
            return defaultValue;
        }
        final Object object = args[i];
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        return defaultValue;
    }
}
