/*
 * Looks for Views of unloaded view models whose context is an Activity, and reports them. The
 * check walks the whole view tree and raises no exception itself.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

public class LayoutLeakChecker {
    /**
     * Depth-first walk that returns true as soon as this view, or any view below it, has a context
     * that is an Activity instance. A context that only wraps an Activity does not match, because
     * the test is a plain instanceof.
     */
    private static boolean hasActivityContext(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (hasActivityContext(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only when the view model still has a view and VMTXPlayerInitConfig.isEnabled() is true.
     * A hit is logged through PlayerLog.errorWithCause with an empty message. The module, view
     * model and view class names are carried in a RuntimeException that is logged and never
     * thrown.
     */
    public static void checkViewLeak(VMTXBaseModule<?, ?, ?> module, VMTXBaseViewModel viewModel) {
        View view = viewModel.getView();
        if (view != null && VMTXPlayerInitConfig.isEnabled()) {
            if (hasActivityContext(view)) {
                PlayerLog.errorWithCause("VMTXLayoutManager", ""
                        , new RuntimeException("检测到模块 " + module.getClass().getSimpleName() +
                        " 的已卸载VM【" + viewModel.getClass().getSimpleName() + "】关联的View【" +
                        view.getClass().getSimpleName() + "】持有ActivityContext，这会导致内存泄漏，请修改"));
            }
        }
    }
}
