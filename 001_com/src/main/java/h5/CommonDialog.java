package h5;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

/**
 * Base of the app's dialogs: a dialog that the reporting SDK follows for page events.
 */
public class CommonDialog extends ReportDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
