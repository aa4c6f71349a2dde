/*
 * Logs focus diagnostics for an Activity. watchFocus hooks the decor view's tree observer so that
 * every global focus change is logged, and on newer API levels every window attach and detach as
 * well; each writes the focused view and each of its ancestors to the log. Each view is summarised
 * by dump, which gives its class, hash, id, focusable flag and a count of the distinct focusables
 * beneath it. The StringBuilder in each handler grows by one arrow per ancestor level, so the log
 * lines show the depth. onGlobalFocusChanged also logs the current call stack, which shows the
 * code path that moved the focus.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DebugHelper {
    public static final String TAG = "DebugHelper";

    /**
     * Listeners are only added here and never removed, so calling this twice for one Activity
     * doubles every log line.
     */
    public static void watchFocus(Activity activity) {
        TVCommonLog.e(TAG, "watchFocus() called with: activity = [" + activity + "]");

        TVCommonLog.e(TAG, "watchFocus: API = [" + Build.VERSION.SDK_INT + "]");
        // 4.4 OnWindowAttachListener
        if (Build.VERSION.SDK_INT > 18) {
            activity.getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                        @Override
                        public void onWindowAttached() {
                            DebugHelper.onWindowAttached(activity);
                        }


                        @Override
                        public void onWindowDetached() {
                            DebugHelper.onWindowDetached(activity);
                        }
                    });
        }
        activity.getWindow()
                .getDecorView()
                .getViewTreeObserver()
                .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        DebugHelper.onGlobalFocusChanged(oldFocus, newFocus);
                    }
                });
    }

    private static void onWindowAttached(Activity activity) {
        TVCommonLog.e(TAG, "onWindowAttached() called");
        // findFocus returns null when nothing in the window holds focus. dump then logs the text
        // null and the ancestor walk is skipped.
        View currentFocus = activity.getWindow().getDecorView().findFocus();
        StringBuilder sb = new StringBuilder();
        TVCommonLog.e(TAG, "onWindowAttached: currentFocus -> " + sb.toString() + dump(currentFocus));
        if (currentFocus != null) {
            ViewParent parent = currentFocus.getParent();
            // Walks up the ViewParent links until a parent is null. Ancestors that are not Views,
            // such as the object above the decor view, are logged by class name only.
            while (parent != null) {
                sb.append("-> ");
                TVCommonLog.i(TAG, "onWindowAttached: currentFocus -> " + sb.toString() + dump(parent));
                parent = parent.getParent();
            }
        }
    }

    private static void onWindowDetached(Activity activity) {
        TVCommonLog.e(TAG, "onWindowDetached() called");
        // Same walk as onWindowAttached, run as the window detaches.
        View currentFocus = activity.getWindow().getDecorView().findFocus();
        StringBuilder sb = new StringBuilder();
        TVCommonLog.e(TAG, "onWindowAttached: currentFocus -> " + sb.toString() + dump(currentFocus));
        if (currentFocus != null) {
            ViewParent parent = currentFocus.getParent();
            while (parent != null) {
                sb.append("-> ");
                TVCommonLog.i(TAG, "onWindowAttached: currentFocus -> " + sb.toString() + dump(parent));
                parent = parent.getParent();
            }
        }
    }


    private static void onGlobalFocusChanged(View oldFocus, View newFocus) {
        TVCommonLog.e(TAG, "onGlobalFocusChanged() called");
        {
            // A fresh Exception is created only to capture the stack of this callback, so the
            // frames show which call moved the focus.
            StackTraceElement[] stack = new Exception().getStackTrace();
            for (StackTraceElement anStack : stack) {
                TVCommonLog.i(TAG, "onGlobalFocusChanged: \t\t" + anStack.toString());
            }

        }

        TVCommonLog.i(TAG, "onGlobalFocusChanged: =======================================================================");

        StringBuilder sb = new StringBuilder();
        TVCommonLog.e(TAG, "onGlobalFocusChanged: oldFocus -> " + sb.toString() + dump(oldFocus));
        if (oldFocus != null) {
            ViewParent parent = oldFocus.getParent();
            while (parent != null) {
                sb.append("-> ");
                TVCommonLog.i(TAG, "onGlobalFocusChanged: oldFocus -> " + sb.toString() + dump(parent));
                parent = parent.getParent();
            }
        }
        // Clearing the builder restarts the depth arrows for the new focus chain.
        sb.delete(0, sb.length());
        TVCommonLog.e(TAG, "onGlobalFocusChanged: newFocus -> " + sb.toString() + dump(newFocus));
        if (newFocus != null) {
            ViewParent parent = newFocus.getParent();
            while (parent != null) {
                sb.append("-> ");
                TVCommonLog.i(TAG, "onGlobalFocusChanged: newFocus -> " + sb.toString() + dump(parent));
                parent = parent.getParent();
            }
        }

        TVCommonLog.i(TAG, "onGlobalFocusChanged: =======================================================================");
        TVCommonLog.i(TAG, "onGlobalFocusChanged:");
    }


    @NonNull
    public static String dump(@Nullable ViewParent viewParent) {
        if (viewParent instanceof View) {
            return dump((View) viewParent);
        } else if (viewParent == null) {
            return "null";
        } else {
            return "name = [" + viewParent.getClass().getSimpleName() + "]";
        }
    }

    @NonNull
    public static String dump(@Nullable View view) {
        String info;
        if (view == null) {
            info = "null";
        } else {
            Set<View> viewSet = new HashSet<>();

            ArrayList<View> views = new ArrayList<>();
            // The list is not cleared between directions, so it keeps growing. The set removes the
            // repeats, giving the number of distinct focusable views found in any of the six
            // directions, which can include the view itself.
            view.addFocusables(views, View.FOCUS_DOWN, 0);
            viewSet.addAll(views);
            view.addFocusables(views, View.FOCUS_BACKWARD, 0);
            viewSet.addAll(views);
            view.addFocusables(views, View.FOCUS_FORWARD, 0);
            viewSet.addAll(views);
            view.addFocusables(views, View.FOCUS_LEFT, 0);
            viewSet.addAll(views);
            view.addFocusables(views, View.FOCUS_RIGHT, 0);
            viewSet.addAll(views);
            view.addFocusables(views, View.FOCUS_UP, 0);
            viewSet.addAll(views);

            // hashCode tells apart views of the same class in the log.
            info = "name = [" + view.getClass().getSimpleName() + "_" + view.hashCode() + "]"
                    + ", id = [" + view.getId() + "]"
                    + ", focusable = [" + view.isFocusable() + "]"
                    + ", focusables = [" + viewSet.size() + "]";

        }
        return info;
    }
}
