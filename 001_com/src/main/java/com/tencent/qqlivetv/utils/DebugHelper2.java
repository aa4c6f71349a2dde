/*
 * Logs focus and view-hierarchy details for debugging. attachFocusListeners, also reached through
 * watchFocus2, registers one shared global focus-change listener on a window's decor view and, on
 * API 19 and up, a per-window attach listener. Each event logs a describeView line for the focused
 * view, then one line per ancestor, with one more "-> " prefix per level. Every entry point except
 * logException, describeView and dumpNow first calls initDebugFlag and returns while debugEnabled
 * is false.
 */
package com.tencent.qqlivetv.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.WeakHashMap;

import jq.ColorParser;

public class DebugHelper2 {
    public static <T extends RuntimeException> void logException(T e) {
        TVCommonLog.e("Exception", e);
    }

    /**
     * Builds a one-line summary of the view: class name with identity hash, id through idToName,
     * position in its window, layout and focus flags, and the count of distinct focusable views
     * found. A null view gives "null".
     */
    public static String describeView(View view) {
        if (view == null) return "null";
        // The out list is reused without clearing, so it grows with each direction; the set drops
        // repeats, leaving the number of distinct views found in any of the six directions.
        HashSet<View> focusables = new HashSet<>();
        ArrayList<View> out = new ArrayList<>();
        view.addFocusables(out, View.FOCUS_DOWN, 0);
        focusables.addAll(out);
        view.addFocusables(out, View.FOCUS_BACKWARD, 0);
        focusables.addAll(out);
        view.addFocusables(out, View.FOCUS_FORWARD, 0);
        focusables.addAll(out);
        view.addFocusables(out, View.FOCUS_LEFT, 0);
        focusables.addAll(out);
        view.addFocusables(out, View.FOCUS_RIGHT, 0);
        focusables.addAll(out);
        view.addFocusables(out, View.FOCUS_UP, 0);
        focusables.addAll(out);
        // Fills the static windowLocation array that every call shares; the two values are read on
        // the next line, before the method returns.
        view.getLocationInWindow(windowLocation);
        return "name = [" + view.getClass().getSimpleName() + "_" + view.hashCode()
                + "], id = [" + idToName(view.getId())
                + "], (x, y) = (" + windowLocation[0] + ", " + windowLocation[1] + ")"
                + ", isLayoutRequested = [" + view.isLayoutRequested()
                + "], focusable = [" + view.isFocusable()
                + "], focusables = [" + focusables.size()
                + "], content = [" + view.getContentDescription()
                + "]";
    }

    /**
     * A View parent gets the full describeView summary; a non-View parent at the top of the chain
     * gets only its class name.
     */
    private static String describeParent(ViewParent parent) {
        if (parent instanceof View) {
            return describeView(((View) parent));
        }
        if (parent == null) return "null";
        return "name = [" + parent.getClass().getSimpleName() + "]";
    }

    /**
     * Posts dumpNow for this view to the main thread after delay milliseconds, but only when debug
     * logging is on; the lambda holds the view until it runs.
     */
    public static void dumpDelayed(View any, long delay) {
        initDebugFlag();
        if (!debugEnabled) return;
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> runDump(any), delay);
    }

    /**
     * Logs the view and then each ancestor up to the root between separator lines, or a single
     * "detached" line when the view is not attached. It does not check debugEnabled.
     */
    public static void dumpNow(View any) {
        TVCommonLog.i("DebugHelper", "dumpNow: =======================================================================");
        if (ViewCompat.isAttachedToWindow(any)) {
            StringBuilder tag = new StringBuilder();
            TVCommonLog.i("DebugHelper", "dumpNow: view -> " + tag + describeView(any));
            for (ViewParent parent = any == null ? null : any.getParent();
                 parent != null;
                 parent = parent.getParent()) {
                tag.append("-> ");
                TVCommonLog.i("DebugHelper", "dumpNow: view -> " + tag + describeParent(parent));
            }
        } else {
            TVCommonLog.i("DebugHelper", "dumpNow: view -> " + any + " detached");
        }
        TVCommonLog.i("DebugHelper", "dumpNow: =======================================================================");
    }

    /**
     * Optional names for view ids; idToName falls back to the decimal id, so an id 123 with no
     * entry prints as "123".
     */
    private static final SparseArray<String> idNames = new SparseArray<>();

    private static String idToName(int id) {
        int size = idNames.size();
        return idNames.get(id, Integer.toString(id));
    }

    /**
     * findFocus may return null; describeView then prints "null" and the ancestor loop logs
     * nothing.
     */
    public static void onWindowAttached2(Activity activity) {
        initDebugFlag();
        if (!debugEnabled) return;
        TVCommonLog.i("DebugHelper", "onWindowAttached() called");
        @Nullable View currentFocus = ColorParser.getDecorView(activity.getWindow()).findFocus();
        StringBuilder tag = new StringBuilder();
        TVCommonLog.i("DebugHelper", "onWindowAttached: currentFocus -> " + describeView(currentFocus));
        for (ViewParent parent = currentFocus == null ? null : currentFocus.getParent();
             parent != null;
             parent = parent.getParent()) {
            tag.append("-> ");
            TVCommonLog.i("DebugHelper", "onWindowAttached: currentFocus -> " + tag + describeParent(parent));
        }
    }

    public static void onWindowDetached2(Activity activity) {
        initDebugFlag();
        if (!debugEnabled) return;
        TVCommonLog.i("DebugHelper", "onWindowDetached() called");
        @Nullable View currentFocus = ColorParser.getDecorView(activity.getWindow()).findFocus();
        StringBuilder tag = new StringBuilder();
        TVCommonLog.i("DebugHelper", "onWindowAttached: currentFocus -> " + describeView(currentFocus));
        for (ViewParent parent = currentFocus == null ? null : currentFocus.getParent();
             parent != null;
             parent = parent.getParent()) {
            tag.append("-> ");
            TVCommonLog.i("DebugHelper", "onWindowAttached: currentFocus -> " + tag + describeParent(parent));
        }
    }

    private static boolean debugEnabled;
    /**
     * Rereads TVCommonLog's debug flag on each call until it reads true, and skips the read before
     * logging is initialised. Once true, the flag is never reset.
     */
    private static void initDebugFlag() {
        if (!debugEnabled && TVCommonLog.isInit()) {
            debugEnabled = TVCommonLog.isDebug();
        }
    }

    private static void runDump(View any) {
        dumpNow(any);
    }

    /**
     * A single static instance is registered on every watched window, so attachFocusListeners can
     * remove it by identity before adding it again.
     */
    private static ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = (oldFocus, newFocus) -> {
        onFocusChanged(oldFocus, newFocus);
    };

    private static void onFocusChanged(@Nullable View oldFocus, @Nullable View newFocus) {
        logFocusChange(oldFocus, newFocus);
    }

    /**
     * Logs the call stack that led to the focus change, then the old and new focused views, each
     * with its ancestor chain. Either view may be null, and then its chain is empty.
     */
    private static void logFocusChange(@Nullable View oldFocus, @Nullable View newFocus) {
        initDebugFlag();
        if (!debugEnabled) return;
        TVCommonLog.i("DebugHelper", "onGlobalFocusChanged() called");
        // Never thrown; it only captures the current thread's stack frames.
        Exception exception = new Exception();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        for (StackTraceElement e : stackTrace) {
            TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: \t\t" + e.toString());
        }
        TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: =======================================================================");
        StringBuilder tag = new StringBuilder();
        TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: oldFocus -> " + describeView(oldFocus));
        for (ViewParent parent = oldFocus == null ? null : oldFocus.getParent();
             parent != null;
             parent = parent.getParent()) {
            tag.append("-> ");
            TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: oldFocus -> " + tag + describeParent(parent));
        }
        // Resets the prefix so the new-focus chain starts at the same indent as the old one.
        tag.delete(0, tag.length());
        TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: newFocus -> " + describeView(newFocus));
        for (ViewParent parent = newFocus == null ? null : newFocus.getParent();
             parent != null;
             parent = parent.getParent()) {
            tag.append("-> ");
            TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: newFocus -> " + tag + describeParent(parent));
        }
        TVCommonLog.i("DebugHelper", "onGlobalFocusChanged: =======================================================================");
    }

    private static final int[] windowLocation = new int[2];

    public static void watchFocus2(Activity activity) {
        initDebugFlag();
        if (!debugEnabled) return;
        TVCommonLog.i("DebugHelper", "watchFocus() called with: activity = [" + activity + "]");
        TVCommonLog.i("DebugHelper", "watchFocus: API = [" + Build.VERSION.SDK_INT + "]");
        attachFocusListeners(activity.getWindow());
    }

    /**
     * A null window is ignored. Repeated calls for the same window reuse the cached attach
     * listener and remove each listener before adding it, so each one stays registered once.
     */
    public static void attachFocusListeners(Window window) {
        initDebugFlag();
        if (!debugEnabled) return;
        if (window == null) return;
        // OnWindowAttachListener exists from API 18; this check admits only API 19 and above.
        if (Build.VERSION.SDK_INT > 18) {
            // One listener per window, holding the window's activity (when its context is one),
            // so each callback logs the activity whose window attached or detached.
            ActivityWindowListener windowAttachListener = windowAttachListeners.get(window);
            if (windowAttachListener == null) {
                windowAttachListener = new ActivityWindowListener();
                if (window.getContext() instanceof Activity) {
                    windowAttachListener.activityRef = new WeakReference<>((Activity) window.getContext());
                }
                windowAttachListeners.put(window, windowAttachListener);
            }
            ColorParser.getDecorView(window).getViewTreeObserver()
                    .removeOnWindowAttachListener(windowAttachListener);
            ColorParser.getDecorView(window).getViewTreeObserver()
                    .addOnWindowAttachListener(windowAttachListener);
        }
        ColorParser.getDecorView(window).getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(focusChangeListener);
        ColorParser.getDecorView(window).getViewTreeObserver()
                .addOnGlobalFocusChangeListener(focusChangeListener);
    }

    /**
     * Forwards window attach and detach to onWindowAttached2 and onWindowDetached2 for its
     * activity. The activity is held weakly, so a cached listener does not keep it reachable. When
     * activityRef is null or cleared, both callbacks do nothing.
     */
    @TargetApi(18)
    private static class ActivityWindowListener implements ViewTreeObserver.OnWindowAttachListener {
        WeakReference<Activity> activityRef;

        @Override
        public void onWindowAttached() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) onWindowAttached2(activity);
            }
        }

        @Override
        public void onWindowDetached() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) onWindowDetached2(activity);
            }
        }
    }

    /**
     * Keys are weak, so an entry goes away once its window is no longer strongly reachable.
     */
    private static final WeakHashMap<Window, ActivityWindowListener> windowAttachListeners = new WeakHashMap<>();

}
