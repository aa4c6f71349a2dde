/*
 * Presents a plugin's own class loader, resources, assets, theme and package identity as a
 * Context, while other calls go to the wrapped host context. Views inflated or resources looked up
 * through this context therefore come from the plugin. All fields are filled once in the
 * constructor, and the overrides return them as stored.
 */
package com.tencent.qqlivetv.dynamicload.optimize;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import dalvik.system.DexClassLoader;

public class PluginContextWrapper extends ContextWrapper {
    public DexClassLoader mClassLoader;

    public Resources.Theme mTheme;

    public LayoutInflater mLayoutInflater;

    public PackageInfo mPackageInfo;

    public Context mBaseContext;

    public AssetManager mAssetManager;

    public Resources mResources;

    public PluginContextWrapper(Context base, PackageInfo pkgInfo, DexClassLoader pluginClassLoader,
            AssetManager assetManager, Resources pluginRes, Resources.Theme pluginTheme) {
        super(base);
        mBaseContext = base;
        mClassLoader = pluginClassLoader;
        mTheme = pluginTheme;
        mAssetManager = assetManager;
        mResources = pluginRes;
        mPackageInfo = pkgInfo;
        // The inflater is cloned with this wrapper as its context, so the views it creates resolve
        // classes and resources through the plugin rather than the host.
        mLayoutInflater = LayoutInflater.from(base).cloneInContext(this);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // This and getPackageName both dereference the PackageInfo given to the constructor, so it
        // must not be null.
        return mPackageInfo.applicationInfo;
    }

    @Override
    public AssetManager getAssets() {
        return mAssetManager;
    }

    @Override
    public Context getBaseContext() {
        return mBaseContext;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public String getPackageName() {
        return mPackageInfo.packageName;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public Object getSystemService(String name) {
        // Only the layout inflater service is replaced; other service names go to the host
        // context.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme;
    }

    @Override
    public void startActivity(Intent intent) {
        // Any launch failure is printed and swallowed, so callers never see an exception from this
        // method.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
