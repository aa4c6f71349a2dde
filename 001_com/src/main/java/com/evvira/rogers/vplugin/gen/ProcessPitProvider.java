package com.evvira.rogers.vplugin.gen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evvira.rogers.helper.BinderCursor;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

/**
 * Provider of one of the framework's plugin processes (each numbered subclass lives in its own
 * process). A query starts the process when needed and answers with the binder of the plugin the
 * uri's first path segment names, once that plugin is loaded there.
 */
public class ProcessPitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String pluginName = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        PluginRegistry.PluginHolder holder = pluginName == null ? null : PluginRegistry.HOLDERS.get(pluginName);
        return BinderCursor.createCursor(holder == null ? null : holder.getClient().asBinder());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
