/*
 * Runs a plugin screen either as an ordinary activity (mFrom 0) or inside a proxy activity (any
 * other mFrom), where window, view, resource, system-service and finish calls are forwarded to the
 * activity given to attach. In proxy mode, attach must run before those calls, because onCreate
 * fills mProxyActivity and that only in mode 0. mFrom is restored from the saved-state key
 * "extra.from". Lifecycle callbacks reach the framework only in mode 0; lifecycle states are
 * reported through AppToolsProxy. The start and service helpers fill in this plugin's package when
 * mode is 1 and pass the intent to DLPluginManager, with `that` as the calling activity.
 */
package com.tencent.qqlivetv.dynamicload.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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

import com.tencent.qqlivetv.dynamicload.internal.DLIntent;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginPackage;
import com.tencent.qqlivetv.dynamicload.utils.ActivityLifeState;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

/**
 * 插件Activity的基类，继承自Activity，支持直接运行和通过代理Activity运行两种模式
 */
public class DLBasePluginActivity extends Activity implements IDLActivity {

    private static final String TAG = "DLBasePluginActivity";

    /**
     * proxyActivity对象，用于FROM_EXTERNAL时
     */
    protected Activity mProxyActivity;

    /**
     * Activity handed to DLPluginManager by the start and service helpers. attach sets it to the
     * proxy, and mode-0 onCreate sets it to this; it stays null until one of them runs.
     */
    protected Activity that;

    /**
     * Set only by attach. getPackageName and the mode-1 branches of the helpers read it, so in
     * proxy mode attach must come first.
     */
    protected DLPluginPackage mPluginPackage;

    /**
     * Singleton fetched in onCreate. The start and service helpers dereference it, so they must
     * not be called before onCreate.
     */
    protected DLPluginManager mPluginManager;

    /**
     * 插件运行模式的标记, 0表示作为普通Activity运行, 1表示由代理Activity加载运行
     */
    protected int mFrom = 0;

    /**
     * Stores the host activity but leaves mFrom untouched, so forwarding starts only once mFrom is
     * non-zero.
     */
    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        TvLog.d(TAG, "attach: proxyActivity= " + proxyActivity);
        mProxyActivity = proxyActivity;
        that = mProxyActivity;
        mPluginPackage = pluginPackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without saved state, mFrom keeps its field value, which is 0 unless a subclass changed
        // it, so a fresh start runs in ordinary mode.
        if (savedInstanceState != null) {
            mFrom = savedInstanceState.getInt("extra.from", 0);
        }
        // 支持内部Activity插入调用插件，这里标记是内部运行调用，当onCreate确定了，后续内部调用插件所有方法它会跟宿主一样
        if (mFrom == 0) {
            // Only in mode 0 is this object's own Activity base initialised. In proxy mode its
            // window and resources are never used, because every getter below goes to
            // mProxyActivity.
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = mProxyActivity;
        }
        mPluginManager = DLPluginManager.getInstance();
        // AS_CREATE is reported in both modes, unlike resume, stop and destroy, which report only
        // in mode 0.
        AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_CREATE.ordinal(), "");
        TvLog.d(TAG, "onCreate: from= " + (mFrom == 0 ? "DLConstants.FROM_INTERNAL" : "FROM_EXTERNAL"));
    }

    /**
     * In mode 1 the content goes into the proxy's window. The three setContentView overloads and
     * addContentView follow the same split.
     */
    @Override
    public void setContentView(View view) {
        if (mFrom == 0) {
            super.setContentView(view);
        } else {
            mProxyActivity.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == 0) {
            super.setContentView(view, params);
        } else {
            mProxyActivity.setContentView(view, params);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrom == 0) {
            super.setContentView(layoutResID);
        } else {
            mProxyActivity.setContentView(layoutResID);
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == 0) {
            super.addContentView(view, params);
        } else {
            mProxyActivity.addContentView(view, params);
        }
    }

    @Override
    public int getTaskId() {
        if (mFrom == 0) {
            return super.getTaskId();
        } else {
            return mProxyActivity.getTaskId();
        }
    }

    /**
     * Lookups in mode 1 search the proxy's view tree, because content was placed there by
     * setContentView above.
     */
    @Override
    public View findViewById(int id) {
        if (mFrom == 0) {
            return super.findViewById(id);
        } else {
            return mProxyActivity.findViewById(id);
        }
    }

    @Override
    public Intent getIntent() {
        if (mFrom == 0) {
            return super.getIntent();
        } else {
            return mProxyActivity.getIntent();
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        if (mFrom == 0) {
            return super.getClassLoader();
        } else {
            return mProxyActivity.getClassLoader();
        }
    }

    /**
     * In mode 1 resources, class loader, inflaters, window and services all come from the proxy,
     * so plugin code sees whatever the proxy provides.
     */
    @Override
    public Resources getResources() {
        if (mFrom == 0) {
            return super.getResources();
        } else {
            return mProxyActivity.getResources();
        }
    }

    /**
     * Unlike the other getters, mode 1 returns the plugin package's own name rather than the
     * proxy's, so this needs attach to have set mPluginPackage.
     */
    @Override
    public String getPackageName() {
        if (mFrom == 0) {
            return super.getPackageName();
        } else {
            return mPluginPackage.packageName;
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mFrom == 0) {
            return super.getLayoutInflater();
        } else {
            return mProxyActivity.getLayoutInflater();
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (mFrom == 0) {
            return super.getMenuInflater();
        } else {
            return mProxyActivity.getMenuInflater();
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (mFrom == 0) {
            return super.getSharedPreferences(name, mode);
        } else {
            return mProxyActivity.getSharedPreferences(name, mode);
        }
    }

    @Override
    public Context getApplicationContext() {
        if (mFrom == 0) {
            return super.getApplicationContext();
        } else {
            return mProxyActivity.getApplicationContext();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        if (mFrom == 0) {
            return super.getWindowManager();
        } else {
            return mProxyActivity.getWindowManager();
        }
    }

    @Override
    public Window getWindow() {
        if (mFrom == 0) {
            return super.getWindow();
        } else {
            return mProxyActivity.getWindow();
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (mFrom == 0) {
            return super.getSystemService(name);
        } else {
            return mProxyActivity.getSystemService(name);
        }
    }

    /**
     * Mode 0 reports AS_FINISH_BACK before finishing, and onDestroy reports AS_FINISH later; mode
     * 1 reports AS_FINISH at once and finishes the proxy.
     */
    @Override
    public void finish() {
        if (mFrom == 0) {
            AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_FINISH_BACK.ordinal(), "");
            super.finish();
        } else {
            AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_FINISH.ordinal(), "");
            mProxyActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mFrom == 0) {
            super.onBackPressed();
        } else {
            // Mode 1 finishes the proxy directly, so the AS_FINISH report that this.finish() would
            // send is not made.
            mProxyActivity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In mode 1 results are dropped here; this and the lifecycle callbacks below do nothing
        // unless mFrom is 0.
        if (mFrom == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        if (mFrom == 0) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == 0) {
            super.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == 0) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == 0) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == 0) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        if (mFrom == 0) {
            super.onResume();
            // AS_ONRESUME is reported after the framework resume, and only in mode 0.
            AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_ONRESUME.ordinal(), "");
        }
    }

    @Override
    public void onPause() {
        if (mFrom == 0) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mFrom == 0) {
            // AS_STOP is reported before the framework stop runs.
            AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_STOP.ordinal(), "");
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == 0) {
            AppToolsProxy.getInstance().dispatcherActivityState(this, ActivityLifeState.AS_FINISH.ordinal(), "");
            super.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrom == 0) {
            return super.onTouchEvent(event);
        }
        // In mode 1 the event is reported as not consumed.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFrom == 0) {
            return super.onKeyUp(keyCode, event);
        }
        // In mode 1 the key is reported as not handled.
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // not supported in proxy mode
        if (mFrom == 0) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // not supported in proxy mode
        if (mFrom == 0) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // not supported in proxy mode
        if (mFrom == 0) {
            return super.onCreateOptionsMenu(menu);
        }
        // Returning true in mode 1 claims a menu without touching the proxy's menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // not supported in proxy mode
        if (mFrom == 0) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public String getDTPageId() {
        // Uses the runtime class, so each subclass gets its own simple name as page id, e.g.
        // "DLBasePluginActivity" for this class itself.
        return this.getClass().getSimpleName();
    }

    /**
     * 插件中的Activity跳转插件其他Activity使用，独立插件模式下只需要复用DLIntent的setPluginPackage()准换成既定传递
     */
    public int startPluginActivity(DLIntent dlIntent) {
        // Passes -1 as the request code for a plain start.
        return startPluginActivityForResult(dlIntent, -1);
    }

    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        // The package is filled in only in proxy mode and only when the caller set none, so the
        // target is looked up in this same plugin; a package chosen by the caller is kept.
        if (mFrom == 1 && dlIntent.getPluginPackage() == null) {
            dlIntent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginActivityForResult(that, dlIntent, requestCode);
    }

    /**
     * 插件中启动Serice使用的
     */
    public int startPluginService(DLIntent service) {
        // Same package defaulting as for activities; the stop, bind and unbind helpers below
        // repeat it before calling the manager.
        if (mFrom == 1 && service.getPluginPackage() == null) {
            service.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginService(that, service);
    }

    public int stopPluginService(DLIntent service) {
        if (mFrom == 1 && service.getPluginPackage() == null) {
            service.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.stopPluginService(that, service);
    }

    public int bindPluginService(DLIntent service, ServiceConnection conn, int flags) {
        if (mFrom == 1 && service.getPluginPackage() == null) {
            service.setPluginPackage(mPluginPackage.packageName);
        }
        // The connection and flags go to the manager unchanged, with `that` as the binding
        // context.
        return mPluginManager.bindPluginService(that, service, conn, flags);
    }

    public int unBindPluginService(DLIntent service, ServiceConnection connection) {
        if (mFrom == 1 && service.getPluginPackage() == null) {
            service.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.unBindPluginService(that, service, connection);
    }

}
