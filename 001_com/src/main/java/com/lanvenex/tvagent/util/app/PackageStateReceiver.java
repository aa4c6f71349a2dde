/*
 * Keeps a package cache in step with system package broadcasts, choosing add, update or remove on
 * PackageCacheManager from the action and the replacing flag.
 */
package com.lanvenex.tvagent.util.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.tvagent.util.DebugFlags;

/**
 * Listens for package change events
 */
public class PackageStateReceiver extends BroadcastReceiver {
    private static final boolean debug = DebugFlags.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (debug)
            Log.d("PackageStateReceiver", "onReceive Action: " + action);

        Uri data = intent.getData();
        if (data != null) {
            // Package broadcasts carry a package: URI, so the scheme-specific part is the bare
            // package name.
            String packageName = data.getSchemeSpecificPart();

            Bundle extras = intent.getExtras();
            // An empty bundle stands in for missing extras, so the replacing lookups below default
            // to false and need no null checks.
            if (extras == null) {
                extras = new Bundle();
            }
            if (debug) {
                StringBuilder sb = new StringBuilder();
                for (String key : extras.keySet()) {
                    sb.append(key).append("=").append(extras.get(key)).append(" ");
                }
                Log.d("PackageStateReceiver", "onReceive Action: " + action +
                        " PackageName: " + packageName + " Extras:" + sb.toString());
            }
            // In an upgrade the system sends removed and added with replacing set, then replaced.
            // Here the removed step is skipped, and the added step updates the entry unless the
            // package is this app's own.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (extras.getBoolean(Intent.EXTRA_REPLACING, false)) {
                    if (!TextUtils.equals(context.getPackageName(), packageName))
                        PackageCacheManager.getInstance(context).update(packageName);
                } else {
                    PackageCacheManager.getInstance(context).add(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!extras.getBoolean(Intent.EXTRA_REPLACING, false))
                    PackageCacheManager.getInstance(context).remove(packageName);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // Replaced is acted on only for this app's own package, whose entry is then
                // removed.
                if (TextUtils.equals(context.getPackageName(), packageName))
                    PackageCacheManager.getInstance(context).remove(packageName);
            }
        }
    }
}
