package com.evvira.rogers.vplugin.gen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.VPlugin;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host provider that stands for the providers of plugins. Its uris are
 * content://&lt;pit authority&gt;/&lt;plugin&gt;/&lt;plugin provider authority&gt;/&lt;path&gt;; each call
 * goes to the plugin's provider (created on first use, with the plugin's context) with the uri
 * content://&lt;plugin provider authority&gt;/&lt;path&gt;.
 */
public class PluginPitProvider extends ContentProvider {
    public static final String AUTHORITY_PREFIX = PluginDispatcher.getPackageName() + ".loader.p.pp";

    private final String mAuthority;
    private final Map<String, ContentProvider> mProviders = new HashMap<>();

    public PluginPitProvider(String authority) {
        mAuthority = authority;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Null when the uri names no plugin provider or the plugin cannot be loaded.
     */
    private synchronized ContentProvider getProvider(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String pluginName = segments.get(0);
        String authority = segments.get(1);
        ContentProvider provider = mProviders.get(authority);
        if (provider != null || !VPlugin.initPluginArch(pluginName)) {
            return provider;
        }
        PluginRegistry.PluginHolder holder = PluginRegistry.HOLDERS.get(pluginName);
        ProviderInfo info = holder.getComponentList().getProviderByAuthority(authority);
        if (info == null) {
            return null;
        }
        try {
            provider = (ContentProvider) holder.getClassLoader().loadClass(info.name).newInstance();
            provider.attachInfo(holder.getContext(), info);
            mProviders.put(authority, provider);
        } catch (Exception e) {
            AsyncCacheCleaner.e("VPlugin", mAuthority + ": cannot create provider " + info.name, e);
            return null;
        }
        return provider;
    }

    private static Uri toPluginUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme()).authority(segments.get(1));
        for (int i = 2; i < segments.size(); i++) {
            builder.appendPath(segments.get(i));
        }
        return builder.encodedQuery(uri.getEncodedQuery()).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        ContentProvider provider = getProvider(uri);
        return provider == null ? null
                : provider.query(toPluginUri(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        ContentProvider provider = getProvider(uri);
        return provider == null ? null : provider.getType(toPluginUri(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentProvider provider = getProvider(uri);
        return provider == null ? null : provider.insert(toPluginUri(uri), values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentProvider provider = getProvider(uri);
        return provider == null ? 0 : provider.delete(toPluginUri(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProvider provider = getProvider(uri);
        return provider == null ? 0 : provider.update(toPluginUri(uri), values, selection, selectionArgs);
    }
}
