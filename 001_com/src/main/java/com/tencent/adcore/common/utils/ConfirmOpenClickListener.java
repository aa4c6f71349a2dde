/*
 * Positive-button handler for openAppWithConfirm's dialog. It launches the URL as a VIEW intent in
 * a new task and stores "true" under the package's confirm key, so later calls open the app
 * without asking. It then reports onOpened(true).
 */
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.caster.context.ContextOptimizer;

final class ConfirmOpenClickListener implements DialogInterface.OnClickListener {

    final String url;
    final Context context;
    final String prefKey;
    final OpenAppHelper.BlockableOpenAppListener callback;

    ConfirmOpenClickListener(String url, Context context, String prefKey, OpenAppHelper.BlockableOpenAppListener callback) {
        this.url = url;
        this.context = context;
        this.prefKey = prefKey;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference and the callback are reached only if startActivity returns normally. Any
        // Throwable is swallowed, so in that case nothing is recorded and the callback hears
        // nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isOpenApp", true);
            ContextOptimizer.startActivity(context, intent);

            AdCoreUtils.putPreference(prefKey, "true");
            if (callback != null) {
                callback.onOpened(true);
            }
        } catch (Throwable ex) {

        }
    }
}
