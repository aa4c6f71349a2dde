/*
 * Negative-button handler for createOpenAppDialog. It only reports onCancelled to the listener, if
 * one is set, and records no cancellation count.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

final class NotOpenClickListener implements DialogInterface.OnClickListener {

    final OpenAppHelper.OpenAppListener listener;

    NotOpenClickListener(OpenAppHelper.OpenAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
