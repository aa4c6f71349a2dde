/*
 * Hosts a plugin activity inside a real proxy Activity. The proxy builds the bridge with itself
 * and then calls initBridge with the launching intent. initBridge looks up the plugin package
 * named by the "extra.package" extra and copies its assets, resources and theme. It then resolves
 * the activity's manifest entry and theme, loads the class named by "extra.class" through the
 * plugin's class loader, and attaches the instance to the proxy. After that, lifecycle and input
 * callbacks are forwarded to the plugin instance, and each forward is skipped when loading failed;
 * the boolean callbacks then return false. initBridge must run before any callback, or every
 * forward is a no-op.
 */
package com.tencent.qqlivetv.dynamicload.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginPackage;
import com.tencent.qqlivetv.dynamicload.utils.DLConfigs;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.lang.reflect.Constructor;

public class DLActivityBridge implements IDLActivity {
    private static String TAG = "DLActivityBridge";
    private String mPackageName;
    private Resources mResources;
    private AssetManager mAssetManager;
    /**
     * Starts as the package theme; initActivityInfo replaces it when the matched activity declares
     * its own theme id.
     */
    private Resources.Theme mTheme;
    /**
     * Class name taken from the intent; initActivityInfo replaces a null value with the package's
     * default activity.
     */
    private String mActivityName;
    private Activity mProxyActivity;
    private IDLActivity mPluginActivity;

    private DLPluginPackage mPluginPackage;
    private ActivityInfo mActivityInfo;

    public DLActivityBridge(Activity activity) {
        this.mProxyActivity = activity;
    }

    /**
     * Finds the manifest entry whose name equals mActivityName and builds its theme. Returns
     * early, leaving mActivityInfo null, when the package has no PackageInfo or declares no
     * activities.
     */
    private void initActivityInfo() {
        PackageInfo packageInfo = mPluginPackage.packageInfo;
        if (packageInfo == null) {
            return;
        }
        ActivityInfo[] activityInfos = packageInfo.activities;
        if (activityInfos == null || activityInfos.length <= 0) {
            return;
        }
        // This fallback comes after the two early returns, so it applies only when the package
        // declares activities.
        if (mActivityName == null) {
            mActivityName = mPluginPackage.defaultActivity;
        }
        for (ActivityInfo activityInfo : activityInfos) {
            if (TextUtils.equals(activityInfo.name, mActivityName)) {
                mActivityInfo = activityInfo;
                // A theme id of 0 means the entry declares no theme, so the package-wide theme is
                // kept.
                if (mActivityInfo.theme == 0) {
                    mTheme =  mPluginPackage.theme;
                } else {
                    // Setting the id on the proxy first makes getTheme return a host theme built
                    // from it. That theme is copied into a new theme from the plugin resources,
                    // and the style is then applied again with force so plugin values override it.
                    mProxyActivity.setTheme(mActivityInfo.theme);
                    Resources.Theme superTheme = mProxyActivity.getTheme();
                    mTheme = mResources.newTheme();
                    mTheme.setTo(superTheme);
                    // A failure here is only printed, which leaves the copied host theme in
                    // mTheme.
                    try {
                        mTheme.applyStyle(mActivityInfo.theme, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Creates the plugin activity by reflection through its public no-argument constructor, then
     * attaches it to the proxy together with the package. A missing class, a missing constructor
     * or a class that is not an IDLActivity is logged and leaves mPluginActivity null.
     */
    private void launchTargetActivity() {
        ClassLoader classLoader = getClassLoader();
        if (classLoader == null) {
            TVCommonLog.e(TAG, "launchTargetActivity classloader null");
            return;
        }
        try {
            Class<?> localClass = classLoader.loadClass(mActivityName);
            Constructor<?> localConstructor = localClass.getConstructor(new Class[0]);
            Object instance = localConstructor.newInstance(new Object[0]);
            mPluginActivity = (IDLActivity) instance;
            if (mPluginActivity != null) {
                mPluginActivity.attach(mProxyActivity, mPluginPackage);
            }
        } catch (Exception e) {
            TvLog.e(TAG, "launchTargetActivity Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Passes a later attach on to the loaded plugin; the bridge keeps its own proxy and package.
     */
    @Override
    public void attach(Activity activity, DLPluginPackage pluginPackage) {
        if (mPluginActivity != null) {
            mPluginActivity.attach(activity, pluginPackage);
        }
    }

    public String getActivityName() {
        return mActivityName;
    }

    public AssetManager getAssets() {
        return mAssetManager;
    }

    /**
     * Null until initBridge finds the package, which makes launchTargetActivity stop early.
     */
    public ClassLoader getClassLoader() {
        if (mPluginPackage == null) {
            return null;
        }
        return mPluginPackage.classLoader;
    }

    /**
     * Empty string when no plugin activity was loaded; otherwise the plugin's own id.
     */
    public String getDTPageId() {
        if (mPluginActivity != null) {
            return mPluginActivity.getDTPageId();
        }
        return "";
    }

    public IDLActivity getRemoteActivity() {
        return mPluginActivity;
    }

    public Resources getResources() {
        return mResources;
    }

    public Resources.Theme getTheme() {
        return mTheme;
    }

    /**
     * The extras class loader is set before any extra is read, so plugin classes stored in the
     * extras can be resolved when the bundle is unparcelled. If no package is registered under the
     * name, the fields stay null and nothing is loaded.
     */
    public void initBridge(Intent intent, Bundle bundle) {
        intent.setExtrasClassLoader(DLConfigs.sPluginClassloader);
        mPackageName = intent.getStringExtra("extra.package");
        mActivityName = intent.getStringExtra("extra.class");
        TvLog.i(TAG, "plugin  packageName = " + mPackageName + "ActivityName = " + mActivityName);
        mPluginPackage = DLPluginManager.getInstance().getPackage(mPackageName);
        if (mPluginPackage == null) {
            TvLog.e(TAG, "can't find this PluginPackage" + mPackageName);
            return;
        }
        mAssetManager = mPluginPackage.assetManager;
        mResources = mPluginPackage.resources;
        mTheme =  mPluginPackage.theme;
        initActivityInfo();
        launchTargetActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPluginActivity != null) {
            mPluginActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (mPluginActivity != null) {
            mPluginActivity.onBackPressed();
        }
    }

    /**
     * Tags the state bundle with "extra.from" = 1, creating a bundle when the system passes null,
     * so the plugin's onCreate never receives null from here. The plugin class must also be an
     * Activity for the density cast.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mPluginActivity != null) {
            if (savedInstanceState == null) {
               savedInstanceState = new Bundle();
            }
            savedInstanceState.putInt("extra.from", 1);
            AppToolsProxy.getInstance().autoConvertDensityOfGlobal((Activity) mPluginActivity);
            mPluginActivity.onCreate(savedInstanceState);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        if (mPluginActivity != null) {
            return mPluginActivity.onCreateOptionsMenu(menu);
        }
        return false;
    }

    public void onDestroy() {
        if (mPluginActivity != null) {
            mPluginActivity.onDestroy();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mPluginActivity != null) {
            return mPluginActivity.onKeyUp(keyCode, event);
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        if (mPluginActivity != null) {
            mPluginActivity.onNewIntent(intent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (mPluginActivity != null) {
            return mPluginActivity.onOptionsItemSelected(item);
        }
        return false;
    }

    public void onPause() {
        if (mPluginActivity != null) {
            mPluginActivity.onPause();
        }
    }

    public void onRestart() {
        if (mPluginActivity != null) {
            mPluginActivity.onRestart();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mPluginActivity != null) {
            mPluginActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onResume() {
        if (mPluginActivity != null) {
            // The density conversion is repeated before onStart and onResume as well as onCreate.
            AppToolsProxy.getInstance().autoConvertDensityOfGlobal((Activity) mPluginActivity);
            mPluginActivity.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mPluginActivity != null) {
            mPluginActivity.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (mPluginActivity != null) {
            AppToolsProxy.getInstance().autoConvertDensityOfGlobal((Activity) mPluginActivity);
            mPluginActivity.onStart();
        }
    }

    public void onStop() {
        if (mPluginActivity != null) {
            mPluginActivity.onStop();
        }
    }

    /**
     * False when no plugin was loaded, as with the other boolean callbacks.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mPluginActivity != null) {
            return mPluginActivity.onTouchEvent(event);
        }
        return false;
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mPluginActivity != null) {
            mPluginActivity.onWindowAttributesChanged(params);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mPluginActivity != null) {
            mPluginActivity.onWindowFocusChanged(hasFocus);
        }
    }

}
