/*
 * Positive-button handler for createOpenAppDialog. It launches the URL as a VIEW intent in a new
 * task and reports onOpened(true). It stores no preference, so the choice is not remembered.
 */
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.caster.context.ContextOptimizer;

final class OpenClickListener implements DialogInterface.OnClickListener {

    final String url;
    final OpenAppHelper.OpenAppListener listener;
    final Context context;

    OpenClickListener(String url, OpenAppHelper.OpenAppListener listener, Context context) {
        this.url = url;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isOpenApp", true);
        // The listener hears onOpened(true) before the launch is tried, so it is told even when
        // startActivity then fails and only the log records the error.
        if (listener != null) {
            listener.onOpened(true);
        }
        try {
            ContextOptimizer.startActivity(context, intent);
        } catch (Throwable e) {
            AdLogger.error(OpenAppHelper.getTag(), "openAppWithDialog, open app error.", e);
        }
    }
}
