/*
 * Base class for plugin activities that are driven by a host instead of running as their own
 * Activity. attach stores the host proxy activity and the plugin package. Window, view, inflater,
 * fragment, intent, preference and result calls are then redirected to the host, while assets, the
 * application context and the package name are read from the plugin package, which needs attach to
 * have run. Lifecycle callbacks are mostly empty hooks; onCreate, onResume, onStop and onDestroy
 * report the state to AppToolsProxy. onCreate also stores the DLPluginManager singleton, which the
 * plugin start, stop and bind helpers need. Most host redirects return null, -1 or do nothing
 * before attach.
 */
package com.tencent.qqlivetv.dynamicload.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

import com.tencent.qqlivetv.dynamicload.internal.DLIntent;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginPackage;
import com.tencent.qqlivetv.dynamicload.utils.ActivityLifeState;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;

public class DLBasePluginFragmentActivity extends FragmentActivity implements IDLActivity,
        IDLActivityBridge {
    /**
     * Host activity given by attach; null before that, which is what the null checks below handle.
     */
    protected FragmentActivity mContext;
    protected DLPluginPackage mPluginPackage;
    /**
     * Set only in onCreate, so subclasses overriding onCreate must call it before using the plugin
     * service or activity helpers.
     */
    protected DLPluginManager mPluginManager;

    // Uses the pooled preferences when available, otherwise the activity's own ones.
    public static SharedPreferences getHookedSharedPreferences(FragmentActivity context,
            String name, int mode) {
        // The flag is negated before it is passed, so the pool receives true when hooking is not
        // supported.
        boolean isHookSharedpref = CommonCfgUtils.isSupportHookSp();
        SharedPreferences prefs = SharedPrefsPool.getInstance().obtainPreferences(name, mode,
                context.getApplicationContext(), !isHookSharedpref);
        // Falls back to the host's own preferences when the pool returns null.
        return prefs == null ? context.getSharedPreferences(name, mode) : prefs;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mContext != null) {
            mContext.addContentView(view, params);
        }
    }

    /**
     * The host must be a FragmentActivity, or the cast throws ClassCastException.
     */
    @Override
    public void attach(Activity contxt, DLPluginPackage pluginPackage) {
        mContext = (FragmentActivity) contxt;
        this.mPluginPackage = pluginPackage;
    }

    /**
     * When the intent names no package, it defaults to this plugin's own package before being
     * delegated with the host as context.
     */
    public int bindPluginService(DLIntent intent, ServiceConnection conn, int flags) {
        if (intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return this.mPluginManager.bindPluginService(mContext, intent, conn, flags);
    }

    @Override
    public View findViewById(int id) {
        return mContext == null ? null : mContext.findViewById(id);
    }

    public void finish() {
        if (mContext != null) {
            mContext.finish();
        }
    }

    /**
     * The plugin package's application, not the host's.
     */
    @Override
    public Context getApplicationContext() {
        return mPluginPackage.application;
    }

    @Override
    public AssetManager getAssets() {
        return mPluginPackage.assetManager;
    }

    /**
     * Returns the host's class loader, not the plugin package's loader that DLActivityBridge uses.
     */
    @Override
    public ClassLoader getClassLoader() {
        return mContext == null ? null : mContext.getClassLoader();
    }

    /**
     * Each subclass reports its own simple class name; DLActivityBridge.getDTPageId returns this
     * value.
     */
    public String getDTPageId() {
        return getClass().getSimpleName();
    }

    @Override
    public Intent getIntent() {
        return mContext == null ? null : mContext.getIntent();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return mContext == null ? null : mContext.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mContext == null ? null : mContext.getMenuInflater();
    }

    @Override
    public String getPackageName() {
        return mPluginPackage.packageName;
    }

    /**
     * Resources come from the host, unlike getAssets, which reads the plugin package.
     */
    @Override
    public Resources getResources() {
        return mContext == null ? null : mContext.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Goes through getHookedSharedPreferences with the host as context.
        return mContext == null ? null : getHookedSharedPreferences(mContext, name, mode);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return mContext == null ? null : mContext.getSupportFragmentManager();
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return mContext == null ? null : mContext.getSupportLoaderManager();
    }

    @Override
    public Object getSystemService(String name) {
        return mContext == null ? null : mContext.getSystemService(name);
    }

    /**
     * Returns -1 when no host is attached.
     */
    public int getTaskId() {
        if (mContext != null) {
            return mContext.getTaskId();
        }
        return -1;
    }

    @Override
    public Window getWindow() {
        return mContext == null ? null : mContext.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return mContext == null ? null : mContext.getWindowManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * With a host, finishing the host ends the plugin screen. Without one, this instance reports
     * AS_FINISH_BACK and finishes itself as an ordinary FragmentActivity.
     */
    @Override
    public void onBackPressed() {
        if (mContext != null) {
            mContext.finish();
        } else {
            AppToolsProxy.getInstance()
                    .dispatcherActivityState(this, ActivityLifeState.AS_FINISH_BACK.ordinal(), "");
            super.finish();
        }

    }

    /**
     * Does not call super; the bridge calls this method through IDLActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPluginManager = DLPluginManager.getInstance();
        // State reports pass this plugin instance, the enum's ordinal and an empty string.
        AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_CREATE.ordinal(), "");

    }

    /**
     * Returns true by default; the bridge passes this value back to its caller.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_FINISH.ordinal(), "");

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_ONRESUME.ordinal(), "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_STOP.ordinal(), "");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void setContentView(View view) {
        if (mContext != null) {
            mContext.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContext != null) {
            mContext.setContentView(view, params);
        }
    }

    /**
     * Sets the result on the host, since the host is the activity that will finish.
     */
    public void setPluginResult(int resultCode) {
        if (mContext != null) {
            mContext.setResult(resultCode);
        }
    }

    public void setPluginResult(int resultCode, Intent data) {
        if (mContext != null) {
            mContext.setResult(resultCode, data);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContext != null) {
            mContext.setContentView(layoutResID);
        }
    }

    /**
     * Falls back to this instance's own startActivity when no host is attached.
     */
    @Override
    public void startActivity(Intent intent) {
        if (mContext != null) {
            mContext.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Uses request code -1, so plain starts and result starts share one path.
     */
    public int startPluginActivity(DLIntent dlIntent) {
        return startPluginActivityForResult(dlIntent, -1);
    }

    /**
     * Same package defaulting as bindPluginService, then delegates through mPluginManager with the
     * host.
     */
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        if (dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return this.mPluginManager.startPluginActivityForResult(mContext, dlIntent, requestCode);
    }

    /**
     * Same package defaulting before delegating; mPluginManager must already be set by onCreate.
     */
    public int startPluginService(DLIntent dlIntent) {
        if (dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return this.mPluginManager.startPluginService(mContext, dlIntent);
    }

    /**
     * Uses the manager singleton directly, so it does not depend on onCreate. It takes a plain
     * Intent with no package defaulting.
     */
    @Override
    public ComponentName startService(Intent intent) {
        return DLPluginManager.getInstance().startService(mContext, intent);
    }

    /**
     * Same package defaulting as the other plugin service helpers.
     */
    public int stopPluginService(DLIntent intent) {
        if (intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return this.mPluginManager.stopPluginService(mContext, intent);
    }

    /**
     * Same package defaulting, then the unbind is delegated with the host as context.
     */
    public int unBindPluginService(DLIntent intent, ServiceConnection conn) {
        if (intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return this.mPluginManager.unBindPluginService(mContext, intent, conn);
    }

}
