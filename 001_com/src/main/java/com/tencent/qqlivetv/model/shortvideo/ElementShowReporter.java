/*
 * Reports a view as shown only after it stays shown for 500 ms. Each view has at most one
 * reporter, created lazily and stored as the view's tag under element_show_reporter. The static
 * methods find it there. onShow schedules run on a main-looper Handler, and onHide cancels it. The
 * reporter keeps only a weak reference to the view, while the tag keeps the reporter alive as long
 * as the view.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvenex.video.R;

import java.lang.ref.WeakReference;

/**
 * ElementShow上报器，当元素展现后0.5s才视为上报
 */

public class ElementShowReporter implements Runnable {

    @NonNull
    private final WeakReference<View> mRef;
    @NonNull
    private final Handler mHandler;
    @Nullable
    private ReportAction mAction;
    /**
     * Reset on every show and hide, so it is true only if the latest show lasted 500 ms with no
     * hide.
     */
    private boolean mReported = false;

    private ElementShowReporter(@NonNull View target) {
        mRef = new WeakReference<>(target);
        mHandler = new Handler(Looper.getMainLooper());
        // Registers itself as the tag so later static calls on this view return this same
        // instance.
        target.setTag(R.id.element_show_reporter, this);
    }

    private void onShow() {
        mReported = false;
        // Removing the pending run restarts the window: a show at 0 ms and another at 300 ms
        // report at 800 ms.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, 500);
    }

    private void onHide() {
        mReported = false;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        View view = mRef.get();
        // Does nothing if the view was collected or its tag now holds a different reporter.
        if (view != null && get(view) == this) {
            if (mAction != null) {
                mAction.onReport(view);
            }
            // Marked as reported even when no action is set.
            mReported = true;
        }
    }

    private void setAction(@NonNull ReportAction action) {
        mAction = action;
    }

    private boolean hasReported() {
        return mReported;
    }

    /**
     * 针对View设置上报动作，默认什么都不会发生
     *
     * @param view View
     * @param action 设置上报动作
     */
    public static void setReportAction(@NonNull View view, @NonNull ReportAction action) {
        getOrCreate(view).setAction(action);
    }

    /**
     * view被展现
     *
     * @param view View
     */
    public static void onShow(@NonNull View view) {
        getOrCreate(view).onShow();
    }

    /**
     * view被隐藏
     *
     * @param view View
     */
    public static void onHide(@NonNull View view) {
        // Hiding a view that never had a reporter creates none and does nothing.
        ElementShowReporter reporter = get(view);
        if (reporter != null) {
            reporter.onHide();
        }
    }

    /**
     * view已上报
     *
     * @param view View
     */
    public static boolean hasReported(@NonNull View view) {
        ElementShowReporter reporter = get(view);
        return reporter != null && reporter.hasReported();
    }

    @Nullable
    private static ElementShowReporter get(@NonNull View view) {
        Object tag = view.getTag(R.id.element_show_reporter);
        // instanceof also covers a null or unrelated tag, so both give null.
        return tag instanceof ElementShowReporter ? (ElementShowReporter)tag : null;
    }

    @NonNull
    private static ElementShowReporter getOrCreate(@NonNull View view) {
        ElementShowReporter reporter = get(view);
        if (reporter == null) {
            reporter = new ElementShowReporter(view);
        }
        return reporter;
    }
}
