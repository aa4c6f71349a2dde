/*
 * Exposes plugin installation to other processes through a content provider whose only working
 * operation is update with the selection "install". A caller builds the values with
 * buildInstallValues, which stores the PluginInfo as JSON plus a preload flag. update passes them
 * to installFromValues, which parses them back and runs the installer. Query, insert, getType and
 * delete do nothing.
 */
package com.evvira.rogers.vplugin.fwk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.helper.BaseDataModel;
import com.evvira.rogers.vplugin.mgr.PluginInstaller;

public class PluginInstallProvider extends ContentProvider {
    /**
     * The authority is derived from the host package name, so each host app gets its own;
     * CONTENT_URI is the base uri callers pass to update.
     */
    public static final String AUTHORITY = PluginDispatcher.getPackageName() + ".install.p.pip";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final String COLUMN_INSTALL_PI = "pi";
    private static final String COLUMN_INSTALL_PRELOAD_DEX_ONLY = "preload_dex_only";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns the row count reported by update: 1 when the installer returns a non-null result,
     * and 0 for null values, an empty JSON string or a null install result.
     */
    private int installFromValues(ContentValues values) {
        if (values == null) {
            return 0;
        }
        final String piJson = values.getAsString(COLUMN_INSTALL_PI);
        if (TextUtils.isEmpty(piJson)) {
            return 0;
        }
        final PluginInfo pi = PluginInfo.parseFromJsonText(piJson);
        final boolean preloadDexOnly = values.getAsBoolean(COLUMN_INSTALL_PRELOAD_DEX_ONLY);
        return PluginInstaller.getInstance().install(pi, preloadDexOnly) != null ? 1 : 0;
    }

    /**
     * Keys must match the columns read by installFromValues; the PluginInfo travels as JSON text
     * because ContentValues holds only simple types.
     */
    public static ContentValues buildInstallValues(PluginInfo pi, boolean preloadDexOnly) {
        final ContentValues cv = new ContentValues();
        cv.put(COLUMN_INSTALL_PI, pi.getJSON().toString());
        cv.put(COLUMN_INSTALL_PRELOAD_DEX_ONLY, preloadDexOnly);
        return cv;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BaseDataModel.log("PluginInstallProvider", "update: cv=" + values);
        if (TextUtils.isEmpty(selection)) {
            return 0;
        }
        // Any other non-empty selection is ignored and reports 0 rows.
        if ("install".equals(selection)) {
            return installFromValues(values);
        }
        return 0;
    }
}
