package com.evvira.rogers.vplugin.mgr;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * A plugin's context: the host's application context seen through the plugin's resources, theme
 * and class loader, so that layouts inflated with it come from the plugin.
 */
public class PluginContext extends ContextWrapper {
    private final Resources mResources;
    private final ClassLoader mClassLoader;
    private final int mThemeResource;
    private Resources.Theme mTheme;
    private LayoutInflater mInflater;
    private Application mApplication;

    public PluginContext(Context base, Resources resources, ClassLoader classLoader, int themeResource) {
        super(base);
        mResources = resources;
        mClassLoader = classLoader;
        mThemeResource = themeResource;
    }

    void setApplication(Application application) {
        mApplication = application;
    }

    @Override
    public Context getApplicationContext() {
        return mApplication != null ? mApplication : super.getApplicationContext();
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    /**
     * The plugin application's theme, or the device default when the plugin names none.
     */
    @Override
    public synchronized Resources.Theme getTheme() {
        if (mTheme == null) {
            mTheme = mResources.newTheme();
            mTheme.applyStyle(mThemeResource != 0 ? mThemeResource
                    : android.R.style.Theme_DeviceDefault, true);
        }
        return mTheme;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            synchronized (this) {
                if (mInflater == null) {
                    mInflater = ((LayoutInflater) super.getSystemService(name)).cloneInContext(this);
                }
                return mInflater;
            }
        }
        return super.getSystemService(name);
    }
}
