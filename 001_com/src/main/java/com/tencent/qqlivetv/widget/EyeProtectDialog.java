/*
 * A dialog base class that can stretch its window to fill the screen, centred, each time the
 * dialog starts. Subclasses opt in by overriding supportEyeProtectMode. The default returns false,
 * so the window keeps the size and gravity from its theme.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import h5.CommonDialog;

public class EyeProtectDialog extends CommonDialog {
    public EyeProtectDialog(Context context) {
        super(context);
    }

    public EyeProtectDialog(Context context, int theme) {
        super(context, theme);
    }

    public EyeProtectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        Window window = getWindow();
        // Copies the current attributes first so that only width, height and gravity change and
        // the theme's other window settings survive.
        params.copyFrom(window.getAttributes());

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    protected boolean supportEyeProtectMode() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (supportEyeProtectMode()) {
            initWindowParams();
        }
    }
}
