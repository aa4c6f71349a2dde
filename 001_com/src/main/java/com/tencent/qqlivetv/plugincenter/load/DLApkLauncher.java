/*
 * Opens a plugin Activity through DLPluginManager, resolving the plugin's package from
 * PluginUpgradeManager and rewriting the caller's Intent into a DLIntent. Three routes are tried
 * in order: start at once if the package is already loaded, load a local APK with PluginLoader and
 * then start, or trigger a download and finish the launch from a broadcast. The listener sits in a
 * volatile field, and launch, release and the receiver's onReceive all lock this launcher, so a
 * broadcast never runs in the middle of a release. The field is cleared after onLaunch or onFail,
 * so each listener gets at most one of them.
 */
package com.tencent.qqlivetv.plugincenter.load;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.dynamicload.internal.DLIntent;
import com.tencent.qqlivetv.dynamicload.internal.DLPluginManager;
import com.tencent.qqlivetv.plugincenter.data.PluginItem;
import com.tencent.qqlivetv.plugincenter.launcher.PluginLaunchListener;
import com.tencent.qqlivetv.plugincenter.proxy.PluginHelper;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

/**
 * 通过DL启动插件
 */
public class DLApkLauncher {
    /**
     * Cleared by release; the download receiver reads it to tell whether this launcher is still
     * live.
     */
    public Context mContext;
    private DownloadReceiver mDownloadReceiver;
    /**
     * Replaced by each launch call and set to null after onLaunch or onFail.
     */
    public volatile PluginLaunchListener mPluginLaunchListener;

    public DLApkLauncher(Context context) {
        this.mContext = context;
    }

    private void registerDownloadReceiver(Context context, final String pluginName, final DLIntent dlIntent) {
        // Only one receiver is kept; a second launch waiting on download points it at the new
        // plugin name and intent.
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver(pluginName, dlIntent);
            // Listens for the update-success and download-fail broadcasts; the receiver itself
            // filters them by plugin name.
            IntentFilter intentFilter = new IntentFilter("plugin_update_success");
            intentFilter.addAction("plugin_update_success");
            intentFilter.addAction("plugin_download_fail");
            ContextOptimizer.registerReceiver(context, mDownloadReceiver, intentFilter);
        } else {
            mDownloadReceiver.pluginName = pluginName;
            mDownloadReceiver.dlIntent = dlIntent;
        }
    }

    /**
     * 加载插件并启动插件Activity
     *
     * @return 是否成功启动
     */
    public synchronized boolean launchPluginActivity(Intent intent, PluginLaunchListener listener) {
        if (null == mContext || intent == null) {
            return false;
        }
        //记录回调
        this.mPluginLaunchListener = listener;
        String pluginName = intent.getStringExtra("plugin_name");
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        PluginItem pluginItem = PluginUpgradeManager.getInstance().getPluginItem(pluginName);
        // A plugin unknown to the upgrade manager is registered from the intent's own extras; if
        // that also yields nothing, the launch fails.
        if (pluginItem == null) {
            //没有在插件中心配置 的插件 内部自己记录进去
            pluginItem = PluginUpgradeManager.getInstance().recordAPKPluginItem(intent);
            if (pluginItem == null) {
                return false;
            }
        }
        String pkgName = pluginItem.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String activityName = intent.getStringExtra("activity_name");
        // A short name is qualified with the package: with package "com.x" and activity "ui.Main"
        // the class becomes "com.x.ui.Main"; a name that already contains the package is kept.
        if (!activityName.contains(pkgName)) {
            activityName = pkgName + "." + activityName;
        }
        DLIntent dlIntent = new DLIntent(pkgName, activityName);
        dlIntent.setAction(intent.getAction());
        dlIntent.putExtras(intent);
        int requestCode = intent.getIntExtra("requestCode", -1);
        // A "requestCode" extra other than -1 makes the DL intent forward its result to the
        // caller's own starter.
        if (requestCode != -1) {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        // If the package is already loaded, the Activity starts directly and onLaunch is reported
        // at once, without waiting for it to show.
        if (DLPluginManager.getInstance().getPackage(pkgName) != null) {

            DLPluginManager.getInstance().startPluginActivity(mContext, dlIntent);

            // 不需要等到onResume，就直接回调onLaunch
            if (this.mPluginLaunchListener != null) {
                this.mPluginLaunchListener.onLaunch();
            }
            this.mPluginLaunchListener = null;
            return true;
        } else {
            //如果没有安装
            //先判断本地有没有 Apk 如果有Apk 也可以 load 起来
            boolean loadResult = PluginLoader.loadApkPlugin(pluginName);
            // Returns true once the APK has loaded, even when starting the Activity throws; the
            // caller then learns of the failure only through onFail.
            if (loadResult) {
                try {
                    DLPluginManager.getInstance().startPluginActivity(mContext, dlIntent);
                    if (this.mPluginLaunchListener != null) {
                        this.mPluginLaunchListener.onLaunch();
                    }
                } catch (Exception e) {
                    if (this.mPluginLaunchListener != null) {
                        this.mPluginLaunchListener.onFail();
                    }
                    e.printStackTrace();
                    TvLog.e("DLApkLauncher", "loadApkPlugin startPluginActivity Exception = " + e.getMessage());
                }
                this.mPluginLaunchListener = null;
                return true;
            } else if (listener != null) {
                //本地没有Apk ，启动下载，监听下载结果
                registerDownloadReceiver(mContext, pluginName, dlIntent);
                PluginHelper.startDownloadPlugin(pluginName, pluginItem.getDefaultDownloadLink());
                if (this.mPluginLaunchListener != null) {
                    TvLog.i("DLApkLauncher", "onLoading~~~~~~~~~~~");
                    this.mPluginLaunchListener.onLoading();
                }
                // The listener is kept here because the receiver delivers onLaunch or onFail
                // later.
                return true;
            }

            return false;
        }
    }


    /**
     * 解除引用关系，防止内存泄露
     */
    public synchronized void release() {
        // Unregisters with the same context before clearing it, since the receiver was registered
        // on that context.
        unregisterDownloadReceiver(mContext);
        this.mContext = null;
        this.mPluginLaunchListener = null;
    }

    public void unregisterDownloadReceiver(Context context) {
        if (mDownloadReceiver != null) {
            ContextOptimizer.unregisterReceiver(context, mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        DLIntent dlIntent;
        String pluginName;

        DownloadReceiver(String pluginName, DLIntent dlIntent) {
            this.pluginName = pluginName;
            this.dlIntent = dlIntent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //因为可能在这里停留的时间会比 activity 长，做到这一步的时候，
            // activity 可能已经退出了，已经执行过release，
            // 因此这里需要做 mContext == null 判断
            synchronized (DLApkLauncher.this) {
                TvLog.i("DLApkLauncher", "downloadReceiver~~~~~~~~~~~~~");
                // The lock makes this wait for any running launch or release; a null context means
                // release has already run.
                if (null == mContext || intent == null)
                    return;

                String pluginNameFromIntent = intent.getStringExtra("pluginName");
                if (TextUtils.isEmpty(pluginNameFromIntent))
                    return;
                // Broadcasts for other plugins return here and leave the receiver registered.
                if (!TextUtils.equals(pluginName, pluginNameFromIntent)) {
                    //判断插件是否相等
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.equals("plugin_update_success", action)) {
                    if (mPluginLaunchListener != null) {
                        // The load result is not checked; a start failure shows up through the
                        // catch below as onFail.
                        PluginLoader.loadApkPlugin(pluginName);
                        TvLog.i("DLApkLauncher", "onLaunch~~~~~~~~~~~");
                        try {
                            if (dlIntent != null) {
                                DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
                                mPluginLaunchListener.onLaunch();
                            } else {
                                mPluginLaunchListener.onFail();
                                TvLog.e("DLApkLauncher", "onReceive   dlIntent is null");
                            }
                        } catch (Exception e) {
                            mPluginLaunchListener.onFail();
                            e.printStackTrace();
                            TvLog.e("DLApkLauncher", "onReceive   ACTION_PLUGIN_UPDATE_SUCCESS  startPluginActivity Exception = " + e.getMessage());
                        }
                        mPluginLaunchListener = null;
                    }
                } else if (TextUtils.equals("plugin_download_fail", action)) {
                    //下载失败直接丢出
                    if (mPluginLaunchListener != null) {
                        TvLog.i("DLApkLauncher", "onFail~~~~~~~~~~~");
                        mPluginLaunchListener.onFail();
                        mPluginLaunchListener = null;
                    }
                }
                // Reached for every broadcast whose plugin name matches, whether or not a listener
                // was waiting, so one registration serves a single download outcome.
                unregisterDownloadReceiver(context);
            }
        }
    }
}
