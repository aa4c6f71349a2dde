/*
 * Negative-button handler for the confirm dialog built by OpenAppHelper.openAppWithConfirm. It
 * tells the callback the open was cancelled, then records one more cancellation and the time of it
 * under the given preference keys. isOpenAppBlocked and openAppWithConfirm read those keys back.
 */
package com.tencent.adcore.common.utils;

import android.content.DialogInterface;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final OpenAppHelper.BlockableOpenAppListener callback;
    final String prefKey;
    final long count;
    final String timeKey;

    CancelClickListener(OpenAppHelper.BlockableOpenAppListener callback, String prefKey, long cancel, String cancelTimeKey) {
        this.callback = callback;
        this.prefKey = prefKey;
        // This is the count as it was when the dialog was built; a click stores this value plus
        // one rather than reading the preference again.
        this.count = cancel;
        this.timeKey = cancelTimeKey;
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancelled();
        }
        //save user cancel counter!
        AdCoreUtils.putPreference(prefKey, count + 1L);
        AdCoreUtils.putPreference(timeKey, currentTimeMillis());
    }
}
