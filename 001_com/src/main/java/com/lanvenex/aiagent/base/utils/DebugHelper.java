/*
 * Logs focus diagnostics for an activity's window when the static sDebug flag is set; every public
 * entry returns at once otherwise. watchFocus registers one shared global-focus listener on the
 * ViewTreeObserver of the window's decor view, and on newer API levels a window-attach listener as
 * well. Each focus change prints the current stack trace, then a dump line for the old and new
 * focused views and each of their ancestors up to the root. The arrow prefix grows by one step per
 * level. dump builds each line from the view's class, hash, resolved R.id name, window position,
 * layout state and focus state.
 */
package com.lanvenex.aiagent.base.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanvenex.video.R;
import com.lanvenex.aiagent.base.log.ALog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jq.ColorParser;

/**
 * 一些调试帮助代码
 */
public class DebugHelper {

    /**
     * Checked first by every logging and registration method; while false they do nothing.
     */
    private static boolean sDebug;


    // 不需要每次都new
    private static final int[] sTwoInts = new int[2];

    /**
     * Maps a view id to text such as R.id.name for the id field of dump output.
     */
    private static final SparseArray<String> sIdNames = new SparseArray<>();


    /**
     * Kept in a static field so the same instance can be found and removed on each later
     * watchFocus call.
     */
    @SuppressWarnings("deprecation")
    private static ViewTreeObserver.OnGlobalFocusChangeListener sOnGlobalFocusChangeListener =
            (oldFocus, newFocus) -> {
                forwardGlobalFocusChanged(oldFocus, newFocus);
            };

    /**
     * Created lazily by watchFocus(Window) and shared across windows; it forwards attach and
     * detach events to the static methods only while its weak activity reference is set and still
     * alive.
     */
    private static ViewTreeObserver.OnWindowAttachListener sOnWindowAttachListener;

    /**
     * Lets the ancestor walks print any ViewParent: views get the full dump, null prints "null",
     * and non-view parents, such as the one above the decor view, print only their class name.
     */
    private static String dump(ViewParent vp) {
        if (vp instanceof View) {
            return dump((View) vp);
        } else if (vp == null) {
            return "null";
        } else {
            return "name = [" + vp.getClass().getSimpleName() + "]";
        }
    }

    private static String getIdNames(int id) {
        // The table is built on first use by reflection over R.id. A field that can't be
        // read is logged and skipped, so its id falls back to the number as text.
        if (sIdNames.size() == 0) {
            Field[] fields = R.id.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    int pos = field.getInt(com.lanvenex.video.R.id.class);
                    sIdNames.put(pos, "R.id." + field.getName());
                } catch (IllegalAccessException e) {
                    ALog.e("DebugHelper", "getIdNames: " + e.getMessage(), e);
                } catch (IllegalArgumentException e) {
                    ALog.e("DebugHelper", "getIdNames ex: " + e.getMessage(), e);
                }
            }
        }

        // Ids with no R.id field, including View.NO_ID, fall back to the decimal id, so -1 prints
        // as "-1".
        return sIdNames.get(id, Integer.toString(id));
    }

    private static void forwardGlobalFocusChanged(View oldFocus, View newFocus) {
        onGlobalFocusChanged(oldFocus, newFocus);
    }


    private static void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (!sDebug) {
            return;
        }

        ALog.i("DebugHelper", "onGlobalFocusChanged() called");
        // The Exception only captures the current call stack so the log shows the call path that
        // led to this focus callback; it is never thrown.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        for (int i = 0, length = stackTrace.length; i < length; i++) {
            ALog.i("DebugHelper", "onGlobalFocusChanged: \t\t" + stackTrace[i]);
        }

        ALog.i("DebugHelper", "onGlobalFocusChanged");
        StringBuilder builder = new StringBuilder();
        builder.append("onGlobalFocusChanged: oldFocus -> ");
        ALog.i("DebugHelper", builder + dump(oldFocus));

        if (oldFocus != null) {
            // builder keeps its appended arrows, so each ancestor line carries one more "-> " than
            // the line before it: the parent prints with one arrow after the prefix and the
            // grandparent with two.
            for (ViewParent vp = oldFocus.getParent(); vp != null; vp = vp.getParent()) {
                builder.append("-> ");
                ALog.i("DebugHelper", builder + dump(vp));
            }
        }

        // Clearing the builder restarts the arrow depth for the new-focus chain.
        builder.delete(0, builder.length());
        builder.append("onGlobalFocusChanged: newFocus -> ");
        ALog.i("DebugHelper", builder + dump(newFocus));

        if (newFocus != null) {
            for (ViewParent vp = newFocus.getParent(); vp != null; vp = vp.getParent()) {
                builder.append("-> ");
                ALog.i("DebugHelper", builder + dump(vp));
            }
        }

        ALog.i("DebugHelper", "onGlobalFocusChanged");
    }

    public static void onWindowAttached(Activity activity) {
        if (!sDebug) {
            return;
        }

        ALog.i("DebugHelper", "onWindowAttached() called");

        // findFocus on the decor view returns the focused view inside this window, or null when
        // nothing has focus, which dump prints as "null".
        View currentFocus = ColorParser.getDecorView(activity.getWindow()).findFocus();

        StringBuilder builder = new StringBuilder();
        builder.append("onWindowAttached: currentFocus -> ");
        ALog.i("DebugHelper", builder + dump(currentFocus));

        if (currentFocus != null) {
            for (ViewParent vp = currentFocus.getParent(); vp != null; vp = vp.getParent()) {
                builder.append("-> ");
                ALog.i("DebugHelper", builder + dump(vp));
            }
        }
    }

    public static void onWindowDetached(Activity activity) {
        if (!sDebug) {
            return;
        }

        ALog.i("DebugHelper", "onWindowDetached() called");

        View currentFocus = ColorParser.getDecorView(activity.getWindow()).findFocus();

        StringBuilder builder = new StringBuilder();
        builder.append("onWindowAttached: currentFocus -> ");
        ALog.i("DebugHelper", builder + dump(currentFocus));

        if (currentFocus != null) {
            for (ViewParent vp = currentFocus.getParent(); vp != null; vp = vp.getParent()) {
                builder.append("-> ");
                ALog.i("DebugHelper", builder + dump(vp));
            }
        }
    }

    public static void watchFocus(Activity activity) {
        if (!sDebug) {
            return;
        }

        ALog.i("DebugHelper", "watchFocus() called with: activity = [" + activity + "]");
        ALog.i("DebugHelper", "watchFocus: API = [" + Build.VERSION.SDK_INT + "]");

        watchFocus(activity.getWindow());
    }

    /**
     * Describes one view on a single line and returns "null" for a null view instead of throwing.
     */
    public static String dump(View view) {
        if (view == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder();

        // Focusables are gathered for all six directions and merged into a set, so the focusables
        // field counts distinct views even when a view turns up in several passes.
        Set<View> views = new HashSet<>();
        ArrayList<View> touchables = new ArrayList<>();
        view.addFocusables(touchables, View.FOCUS_DOWN, 0);
        views.addAll(touchables);
        view.addFocusables(touchables, View.FOCUS_BACKWARD, 0);
        views.addAll(touchables);
        view.addFocusables(touchables, View.FOCUS_FORWARD, 0);
        views.addAll(touchables);
        view.addFocusables(touchables, View.FOCUS_LEFT, 0);
        views.addAll(touchables);
        view.addFocusables(touchables, View.FOCUS_RIGHT, 0);
        views.addAll(touchables);
        view.addFocusables(touchables, View.FOCUS_UP, 0);
        views.addAll(touchables);

        // sTwoInts receives the view's window coordinates, x at index 0 and y at index 1, and is
        // read back for the (x, y) field below.
        view.getLocationInWindow(sTwoInts);
        builder.append("name = [" + view.getClass().getSimpleName() +
                "_" + view.hashCode() + "], ");

        builder.append("id = [" + getIdNames(view.getId()) + "], ");
        builder.append("(x, y) = (" + sTwoInts[0] + ", " + sTwoInts[1] + "), ");
        builder.append("isLayoutRequested = [" + view.isLayoutRequested() + "], ");

        builder.append("focusable = [" + view.isFocusable() + "], ");
        builder.append("focusables = [" + views.size() + "], ");

        builder.append("content = [" + view.getContentDescription() + "]");

        return builder.toString();
    }

    @SuppressWarnings("deprecation")
    public static void watchFocus(Window window) {
        if (!sDebug) {
            return;
        }

        // A null window is ignored, so the decor view lookup below never receives null.
        if (window == null) {
            return;
        }

        View decorView = ColorParser.getDecorView(window);
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // The attach listener API exists from API 18 (JELLY_BEAN_MR2), and this strict
        // greater-than test limits registration to API 19 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (sOnWindowAttachListener == null) {
                sOnWindowAttachListener = new OnWindowAttachListener();
            }
            // Removing before adding leaves exactly one registration per observer when watchFocus
            // is called again for the same window; the same holds for the focus listener below.
            viewTreeObserver.removeOnWindowAttachListener(sOnWindowAttachListener);
            viewTreeObserver.addOnWindowAttachListener(sOnWindowAttachListener);
        }

        viewTreeObserver.removeOnGlobalFocusChangeListener(sOnGlobalFocusChangeListener);
        viewTreeObserver.addOnGlobalFocusChangeListener(sOnGlobalFocusChangeListener);
    }

    /**
     * The annotation matches the SDK check in watchFocus that guards creating this listener.
     */
    @TargetApi(18)
    private static class OnWindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {

        /**
         * Weak, so the listener does not keep an activity alive; a null or cleared reference makes
         * both callbacks do nothing.
         */
        WeakReference<Activity> mRef;

        @Override
        public void onWindowAttached() {
            if (mRef != null) {
                Activity activity = mRef.get();
                if (activity != null) {
                    DebugHelper.onWindowAttached(activity);
                }
            }
        }

        @Override
        public void onWindowDetached() {
            if (mRef != null) {
                Activity activity = mRef.get();
                if (activity != null) {
                    DebugHelper.onWindowDetached(activity);
                }
            }
        }
    }
}
