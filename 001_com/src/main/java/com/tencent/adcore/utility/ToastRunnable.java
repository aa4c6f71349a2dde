/*
 * Shows the stored message as a short toast when run. Any exception, such as running off a looper
 * thread, is swallowed; AdLogger posts it through runOnUiThread.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void run() {
        try {
            Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            // do nothing
        }
    }
}
