/*
 * Shows message as a short toast through AdCoreUtils.CONTEXT; it is meant to be posted to a thread
 * with a Looper.
 */
package com.tencent.adcore.utility;

import android.widget.Toast;

final class ToastTask implements Runnable {
    final String message;

    ToastTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(AdCoreUtils.CONTEXT, message, Toast.LENGTH_SHORT).show();
    }
}
