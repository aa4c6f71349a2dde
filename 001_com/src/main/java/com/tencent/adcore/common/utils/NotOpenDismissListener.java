/*
 * Cancel handler for createOpenAppDialog dialogs built by a service handler. Like the button
 * handler, it only reports onCancelled and stores nothing.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

final class NotOpenDismissListener implements DialogInterface.OnCancelListener {

    final OpenAppHelper.OpenAppListener listener;

    NotOpenDismissListener(OpenAppHelper.OpenAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
