/*
 * Supplies one cached device identifier. The first call reads "openudid" from the "openudid_prefs"
 * preferences, using the net.openudid.android package's context when that package can be opened.
 * If nothing is stored, it derives an MD5 from the Wi-Fi MAC, an allowed Android ID, an allowed
 * IMEI or a random UUID, in that order, and stores it. The result lives in the static udid field,
 * so later calls skip the lookup.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.tads.privacy.PrivacyFieldHelper;
import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

public class OpenUdid {
    private static String udid;

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        // Asks SharedPrefsPool first, passing the negated hook-support config flag; it falls back
        // to plain Context preferences when the pool returns null.
        SharedPreferences preferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isSupportHookSp);
        if (preferences == null) {
            return context.getSharedPreferences(name, mode);
        }
        return preferences;
    }

    public static String getUdid() {
        if (udid == null) {
            try {
                loadOrCreateUdid();
            } catch (Throwable t) {
                // An empty string is non-null, so after a failure later calls return "" without
                // retrying.
                udid = "";
            }
        }
        return udid;
    }

    private static void loadOrCreateUdid() {
        String pkgName = "net.openudid.android";
        String sysCfgPref = "openudid_prefs";
        String keyOpenudid = "openudid";
        Context context = AdCoreUtils.CONTEXT;
        // With no context, udid stays null: getUdid returns null and tries again on the next call.
        if (context == null) {
            return;
        }
        // Use the shared OpenUDID package's preferences when it is installed
        try {
            // If the package is missing, the exception is swallowed and the app's own context is
            // used.
            context = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Throwable t) {
            // do nothing
        }

        final SharedPreferences prefs = getSharedPreferences(context, sysCfgPref, Context.MODE_PRIVATE);
        String expectedUdid = prefs.getString(keyOpenudid, null);
        if (expectedUdid == null) {
            // generateUdid writes the static field rather than returning a value, so the put below
            // reads udid.
            generateUdid(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(keyOpenudid, udid);
            // apply writes asynchronously; before API 9 only the synchronous commit exists.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        } else {
            // we have an OpenUDID
            udid = expectedUdid;
        }
    }

    private static void generateImeiUdid() {
        try {
            // The value from getPlaceholder is treated as the IMEI here.
            String imei = PrivacyFieldHelper.getPlaceholder();
            if (AdCoreConfig.getInstance().isImeiAllowed(imei)) {
                // Values starting with "000" are skipped. A value shorter than three characters
                // makes substring throw, which is caught and logged, leaving udid unchanged.
                if (!imei.substring(0, 3).equals("000")) {
                    udid = AdCoreUtils.toMd5("IMEI:" + imei);
                }
            }
        } catch (Throwable e) {
            AdLogger.e("OpenUDID", e);
        }
    }

    // Tries the Wi-Fi MAC, then the Android ID, then the IMEI, and finally a random UUID
    private static void generateUdid(Context context) {
        generateWifiMacUdid(context);

        // A MAC-derived id wins. The "WIFIMAC:", "ANDROID:" and "IMEI:" prefixes keep equal raw
        // values from different sources apart before hashing.
        if (udid != null) {
            return;
        }

        String androidId = PrivacyFieldHelper.getAndroidId();
        if (AdCoreConfig.getInstance().isAndroidIdAllowed(androidId)) {
            udid = AdCoreUtils.toMd5("ANDROID:" + androidId);
        } else {
            udid = null;
            generateImeiUdid();
            if (udid == null) {
                // Last resort: a random UUID, so a fresh id appears whenever stored preferences
                // are lost.
                udid = AdCoreUtils.toMd5(AdCoreUtils.getUUID());
            }
        }
    }

    private static void generateWifiMacUdid(Context context) {
        try {
            String wifiMac = DeviceInfoUtil.getMacAddress();
            // A null MAC or an exception leaves udid null, so generateUdid moves on to the next
            // source.
            if (wifiMac != null) {
                udid = AdCoreUtils.toMd5("WIFIMAC:" + wifiMac);
            }
        } catch (Exception ex) {
            //do nothing
        }
    }
}
