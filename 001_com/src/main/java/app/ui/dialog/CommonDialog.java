/*
 * A reporting dialog that shows or dismisses only while its underlying activity is alive, and logs
 * and skips the call otherwise. Any throwable raised by a search request becomes a logged false
 * result.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.view.SearchEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

public class CommonDialog extends ReportDialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older systems check only isFinishing. A
     * null activity throws NullPointerException.
     */
    public static boolean isActivityValid(Activity activity) {
        return (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) && !activity.isFinishing();
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        // A dialog that is not showing is left alone.
        if (isShowing()) {
            // Unwraps one level of the dialog's context. The cast throws if getContext is not a
            // ContextWrapper. When the base context is not an Activity, the check is skipped and
            // the dismiss goes ahead.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (isActivityValid(activity)) {
                    super.dismiss();
                    return;
                }
                TVCommonLog.e("SafeDismissDialog", "dismiss failed due to an invalid activity " + activity);
                return;
            }
            super.dismiss();
        }
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public boolean onSearchRequested() {
        try {
            return super.onSearchRequested();
        } catch (Throwable throwable) {
            TVCommonLog.e("SafeDismissDialog", throwable.getMessage());
            return false;
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void show() {
        if (!isShowing()) {
            // Uses the same unwrapping and activity check as dismiss before the first show.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (isActivityValid(activity)) {
                    super.show();
                    return;
                }
                TVCommonLog.e("SafeDismissDialog", "show failed due to an invalid activity " + activity);
                return;
            }
            super.show();
            return;
        }
        // When the dialog is already showing, show is called again without checking the activity.
        super.show();
    }

    @Override // android.app.Dialog
    public boolean onSearchRequested(SearchEvent searchEvent) {
        try {
            return super.onSearchRequested(searchEvent);
        } catch (Throwable throwable) {
            TVCommonLog.e("SafeDismissDialog", throwable.getMessage());
            return false;
        }
    }
}
