/*
 * Base Dialog whose two onSearchRequested overrides catch any Throwable from the framework's
 * search handling, log its message and report false, so a failing search request does not
 * propagate out of the dialog; the three constructors pass straight through to Dialog.
 */
package com.tencent.qqlivetv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SearchEvent;

import com.lanvenex.utils.log.TVCommonLog;

public class BaseDialog extends Dialog {

    private static final String TAG = "TAG";

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onSearchRequested(@NonNull SearchEvent searchEvent) {
        // Starts false so a thrown error reports the search as not handled.
        boolean onSearchRequested = false;
        try {
            onSearchRequested = super.onSearchRequested(searchEvent);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return onSearchRequested;
    }

    @Override
    public boolean onSearchRequested() {
        // Same guard as the SearchEvent overload, applied to the no-argument form.
        boolean onSearchRequested = false;
        try {
            onSearchRequested = super.onSearchRequested();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return onSearchRequested;
    }
}
