// Stand-in for the reporting SDK's ReportDialog: the Dialog that the SDK would follow for page events; here a plain Dialog.
package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ReportDialog extends Dialog {

    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
