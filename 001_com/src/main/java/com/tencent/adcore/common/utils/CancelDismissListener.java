/*
 * Cancel handler for the same confirm dialog, run when it is dismissed without a button press. It
 * does the same as CancelClickListener, so such a dismissal also counts toward the three-cancel
 * block.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;

final class CancelDismissListener implements DialogInterface.OnCancelListener {

    final OpenAppHelper.BlockableOpenAppListener callback;
    final String prefKey;
    final long count;
    final String timeKey;

    CancelDismissListener(OpenAppHelper.BlockableOpenAppListener callback, String prefKey, long cancel, String cancelTimeKey) {
        this.callback = callback;
        this.prefKey = prefKey;
        this.count = cancel;
        this.timeKey = cancelTimeKey;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancelled();
        }
        //save user cancel counter!
        AdCoreUtils.putPreference(prefKey, count + 1L);
        // The time comes from RenbeLixManager's synchronous clock, the same source OpenAppHelper
        // compares against, so the block window is measured on one clock.
        AdCoreUtils.putPreference(timeKey, currentTimeMillis());
    }
}
