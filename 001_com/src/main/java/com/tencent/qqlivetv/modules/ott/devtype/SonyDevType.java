/*
 * Device source that matches when the OS brand equals "Sony", ignoring case. Its extend value
 * tries the base default first. On OS versions below 28 it then reads the ro.svp.modelname
 * property; otherwise it queries a content provider for the model-name row. If that query fails,
 * it logs the error and falls back to an empty string.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

/**
 * 索尼；
 */
class SonyDevType extends DevInfoSourceBase {
    /**
     * Used as the selection argument for "key = ?", so the query asks for the row whose key is
     * model_name.
     */
    private static final String[] modelNameProjection = new String[] {"model_name"};
    private static final String[] valueProjection = new String[] {"value"};

    @Override
    public boolean isTvBox() {
        return ("Sony".equalsIgnoreCase(TVUtils.getOsBrand()));
    }

    @Override
    @SuppressLint("NewApi")
    public String getExtendDefault(Context context) {
        String series = super.getExtendDefault(context);
        if (!TextUtils.isEmpty(series)) {
            return series;
        }

        series = "";
        // 索尼modelVariation的接口
        if (TVUtils.getOsVersion() < 28) {
            // Below version 28 the value comes only from this system property, and the provider is
            // never queried.
            series = SystemPropertiesUtils.getSystemProperty("ro.svp.modelname", "");
            return series;
        } else if (context != null) {
            try {
                Cursor cursor = ContactsMonitor.query(context.getContentResolver(),
                        Uri.parse("content://com.sony.dtv.provider.modelvariation/info"), valueProjection, "key = ?",
                        modelNameProjection, null);
                try {
                    // Only the first column of the first row is read; an empty or null cursor
                    // leaves series as "".
                    if (cursor != null && cursor.moveToFirst()) {
                        series = cursor.getString(0);
                    }
                } catch (Throwable readError) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                    // Rethrown after the close so the outer catch logs it and the method returns
                    // whatever series holds at that point.
                    throw readError;
                } // try
                if (cursor != null) {
                    cursor.close();
                }
                return series;
            } catch (Throwable e) {
                TVLog.error("[TVDevType]InfoSrcSony", "can not access com.sony.dtv.provider:" + e.getMessage());
            }
            return series;
        } else {
            // A null context on newer versions skips the query and returns the empty string.
            return series;
        }
    }

    @Override
    public TVVendorType getVendorType() {
        return TVVendorType.TypeSony;
    }

    @Override
    public String getName() {
        return "Sony";
    }
}
