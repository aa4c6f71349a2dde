/*
 * Opens the in-app ad landing page activity, either from a full order object or from just an order
 * id and URL. The order-based variant reports a click first and also attaches the whole order to
 * the intent; the id-and-URL variant does neither. Both log and return without launching when a
 * required value is null. Any Throwable raised while building or starting the intent is caught,
 * reported as event 30501 with the current embed mode as "displayid", and logged with its stack
 * trace.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.splash.AdLandingPageActivity;

public class AdLandingLauncher {
    private static final String TAG = "a";

    public static void startLandingActivity(Context context, TadOrder adItem) {
        // The order itself, its oid and its url must all be non-null, since the oid and url become
        // intent extras.
        if (adItem == null || adItem.oid == null || adItem.url == null) {
            AdLogger.debug(TAG, "startADActivity failed: " + adItem);
            return;
        }

        try {
            // The click is reported inside the try, before the launch. A throw here skips the
            // launch, while a later failure to start the activity still leaves the click recorded.
            AdReportSender.reportClick(adItem);
            Intent intent = new Intent(context, AdLandingPageActivity.class);
            // The passed context may be a non-Activity context, and Android requires this flag to
            // start an activity from one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("AD_LANDING_PAGE_URL", adItem.url);
            // These extra keys are literal strings shared with whatever reads the intent, so their
            // spelling is part of that contract.
            intent.putExtra("AD_LANDING_PAGE_OERDER", adItem.oid);

            Bundle bundle = new Bundle();
            // putSerializable requires TadOrder to be Serializable; the whole order travels with
            // the intent.
            bundle.putSerializable("AD_LANDING_PAGE_ORDER_ORIGIN", adItem);
            intent.putExtras(bundle);
            ContextOptimizer.startActivity(context, intent);
        } catch (Throwable e) {
            // Throwable is caught, so Errors as well as exceptions end up in this failure report
            // instead of propagating to the caller.
            String displayId = String.valueOf(AdManager.getInstance().getEmbedMode());
            final SplashReporter inst = SplashReporter.getInstance2();
            inst.fillDp3(30501, new String[]{"displayid"}, new String[]{displayId});
            AdLogger.debug(TAG, Log.getStackTraceString(e));
        }
    }

    public static void startLandingActivity(Context context, String oid, String url) {
        if (oid == null || url == null) {
            AdLogger.debug(TAG, "startADActivity failed: " + "oid: " + oid + " url: " + url);
            return;
        }

        try {
            Intent intent = new Intent(context, AdLandingPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("AD_LANDING_PAGE_URL", url);
            intent.putExtra("AD_LANDING_PAGE_OERDER", oid);
            ContextOptimizer.startActivity(context, intent);
        } catch (Throwable e) {
            String displayId = String.valueOf(AdManager.getInstance().getEmbedMode());
            final SplashReporter inst = SplashReporter.getInstance2();
            inst.fillDp3(30501, new String[]{"displayid"}, new String[]{displayId});
            AdLogger.debug(TAG, Log.getStackTraceString(e));
        }
    }

}
