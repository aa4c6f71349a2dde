/*
 * Persists one JSON record per plugin in the "plugin_info" preferences file, keyed by plugin name,
 * and keeps load-error state on those records. Readers fetch the stored string and parse it with
 * PluginParser. Writers fill in a missing host version, serialize with toJsonString and write the
 * record back, committing synchronously except on the apply path. The error helpers read an item,
 * flip lastLoadError or change recordErrorLoad on its latestInfo, and write the whole item back. A
 * single lazily created instance holds the preferences handle, which the getCurrent* readers
 * replace with a freshly obtained one before reading.
 */
package com.tencent.qqlivetv.plugincenter.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.utils.PluginParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config5.CommonCfgUtils;

public class PluginPreferences {
    private final String mTag = "PluginPreferences";
    private SharedPreferences mSharedPreferences;
    /**
     * Set when recordQQLiveTvUpdateLoad records a failed load of "qqlivetv" and never cleared, so
     * it holds for the life of this instance.
     */
    private boolean mIsLoadUpdateQQLiveTv = false;
    /**
     * Set by loadUpdateQQLiveTvError; while it is true, a successful load no longer resets the
     * "qqlivetv" error count.
     */
    private boolean mLoadUpgradeQQliveTvError = false;

    private PluginPreferences() {
        int prefMode = Context.MODE_PRIVATE;
        // Below API level 24 the file is opened with MODE_MULTI_PROCESS, which makes the framework
        // reload it when another process has changed it; from 24 up plain MODE_PRIVATE is used.
        if (Build.VERSION.SDK_INT < 24) {
            prefMode = Context.MODE_MULTI_PROCESS;
        }
        Application app = AppSettingProxy.getInstance().getApplication();
        mSharedPreferences = getSharedPreferences(app, "plugin_info", prefMode);
    }

    public static SharedPreferences getSharedPreferences(Application app, String name, int prefMode) {
        boolean isSupportHookSp = CommonCfgUtils.isSupportHookSp();
        // Tries the shared pool first, passing the negation of the CommonCfgUtils switch; the
        // framework's own getSharedPreferences is used only when the pool returns null.
        SharedPreferences sharedPreferences = SharedPrefsPool.getInstance().obtainPreferences(name, prefMode, app.getApplicationContext(), !isSupportHookSp);
        if (sharedPreferences == null) {
            sharedPreferences = app.getSharedPreferences(name, prefMode);
        }
        return sharedPreferences;
    }

    private static volatile PluginPreferences sInstance;

    /**
     * 双重校验
     */
    public static PluginPreferences getInstance() {
        // The field is volatile, so the unlocked first check sees a fully built instance; the
        // second check inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (PluginPreferences.class) {
                if (sInstance == null) {
                    sInstance = new PluginPreferences();
                }
            }
        }
        return sInstance;
    }

    /**
     * 批量向存储器写入数据后，都需要一次性apply提交刷盘。
     */
    public void applyPluginInfo(PluginItem info) {
        // The only public write that uses apply rather than commit, so it returns before the data
        // reaches disk.
        setPluginInfo(info, true);
    }

    public ConcurrentHashMap<String, PluginItem> getAllPlugins() {
        ConcurrentHashMap<String, PluginItem> allPlugins = new ConcurrentHashMap<>();
        try {
            Map<String, ?> allEntries = mSharedPreferences.getAll();
            if (allEntries == null || allEntries.isEmpty()) return allPlugins;
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String k = entry.getKey();
                // A value that is not a String throws ClassCastException, which the catch below
                // logs; the returned map then holds only the entries read before it.
                String v = (String) entry.getValue();
                // Empty strings and records PluginParser cannot parse are skipped rather than
                // failing the whole read.
                if (TextUtils.isEmpty(v)) continue;
                PluginItem parserPluginItem = PluginParser.parserPluginItem(v);
                if (parserPluginItem == null) continue;
                allPlugins.put(k, parserPluginItem);
            }
        } catch (Exception e) {
            TvLog.e(mTag, "getAllPlugins  Exception" + e.getMessage());
        }
        return allPlugins;
    }

    public PluginItem getCurrentPluginItem(String pluginName) {
        int prefMode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT < 24) {
            prefMode = Context.MODE_MULTI_PROCESS;
        }
        Application app = AppSettingProxy.getInstance().getApplication();
        // Re-obtains the preferences handle and keeps it in the field, so every later read and
        // write also goes through this new handle.
        mSharedPreferences = getSharedPreferences(app, "plugin_info", prefMode);
        return getPluginItem(pluginName);
    }

    public String getCurrentPluginVersionName(String pluginName) {
        try {
            int prefMode = Context.MODE_PRIVATE;
            if (Build.VERSION.SDK_INT < 24) {
                prefMode = Context.MODE_MULTI_PROCESS;
            }
            Application app = AppSettingProxy.getInstance().getApplication();
            mSharedPreferences = getSharedPreferences(app, "plugin_info", prefMode);
            PluginItem pluginItem = getPluginItem(pluginName);
            if (pluginItem != null && pluginItem.latestInfo != null
                    && pluginItem.latestInfo.pluginConfig != null) {
                return pluginItem.latestInfo.pluginConfig.versionName;
            }
        } catch (Exception e) {
            TvLog.e(mTag, "getCurrentPluginVersionName  Exception" + e.getMessage());
        }
        return null;
    }

    public boolean getLastUpdateLoadError(String pluginName, boolean needAddErrorNum) {
        PluginItem pluginItem = getPluginItem(pluginName);
        if (pluginItem != null && pluginItem.latestInfo != null) {

            // With needAddErrorNum set and an error pending, the count rises by one per call (2
            // becomes 3) and is committed before the flag is returned.
            if (needAddErrorNum) {
                if (pluginItem.latestInfo.lastLoadError) {
                    //  记录一次出错
                    pluginItem.latestInfo.recordErrorLoad++;
                    setPluginInfo(pluginItem);
                }
            }
            return pluginItem.latestInfo.lastLoadError;
        }
        // No record, or a record without latestInfo, reads as no error.
        return false;
    }

    public PluginItem getPluginItem(String pluginName) {
        String s = getPluginString(pluginName);
        // A missing key yields the default "", which maps to null here instead of being parsed.
        return TextUtils.isEmpty(s) ? null : PluginParser.parserPluginItem(s);
    }

    public String getPluginString(String pluginName) {
        return mSharedPreferences.getString(pluginName, "");
    }

    /**
     * 标记更新后的QQliveTv加载出错
     */
    public void loadUpdateQQLiveTvError() {
        PluginItem pluginItem = getPluginItem("qqlivetv");
        if (null != pluginItem) {
            if (null != pluginItem.latestInfo) {
                pluginItem.latestInfo.lastLoadError = true;
                mLoadUpgradeQQliveTvError = true;
                setPluginInfo(pluginItem);
            }
        }
    }

    /**
     * 记录“更新qqlivetv 加载错误”的次数
     *
     * @param success 是否成功
     */
    public void recordQQLiveTvUpdateLoad(boolean success) {
        PluginItem pluginItem = getPluginItem("qqlivetv");
        if (pluginItem != null && pluginItem.latestInfo != null) {
            //失败则修改标志位
            if (!success) {
                // Trace: a failure sets this flag and lastLoadError. A later success, with
                // loadUpdateQQLiveTvError never called and a count of 3, resets the count to 0. A
                // success with no earlier failure in this instance leaves the count as it is.
                mIsLoadUpdateQQLiveTv = true;
            }
            pluginItem.latestInfo.lastLoadError = !success;
            //成功且未标记过加载出错 则计数清0
            if (!mLoadUpgradeQQliveTvError && mIsLoadUpdateQQLiveTv && success &&
                    pluginItem.latestInfo.recordErrorLoad > 0) {
                pluginItem.latestInfo.recordErrorLoad = 0;
            }
            setPluginInfo(pluginItem);
        }
    }

    public void removePlugin(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) return;
        // Removal uses apply, so the change may not be on disk when this returns.
        mSharedPreferences.edit().remove(pluginName).apply();
    }


    /**
     * @param pluginName 插件名
     * @param success    是否加载成功
     */
    public void saveLastUpdateLoad(String pluginName, boolean success) {
        PluginItem pluginItem = getPluginItem(pluginName);
        if (pluginItem != null && pluginItem.latestInfo != null) {//防止空指针
            pluginItem.latestInfo.lastLoadError = !success;
            //成功则错误计数清0
            if (success && pluginItem.latestInfo.recordErrorLoad > 0) {
                pluginItem.latestInfo.recordErrorLoad = 0;
            }
            setPluginInfo(pluginItem);
        }
    }

    public void savePlugins(Map<String, PluginItem> pluginItemMap) {
        if (pluginItemMap == null || pluginItemMap.isEmpty()) return;
        for (PluginItem pluginItem : pluginItemMap.values()) {
            // Each item is committed on its own, one synchronous disk write per entry; the map
            // keys are ignored and each record is stored under its own pluginName.
            setPluginInfo(pluginItem);
        }
    }

    public void setPluginInfo(PluginItem info) {
        setPluginInfo(info, false);
    }

    private void setPluginInfo(PluginItem info, boolean isBatch) {
        if (info == null) return;
        String pluginName = info.pluginName;
        // A hostVersionCode of 0 counts as unset and is filled with the current app version code
        // on the passed object itself, before serializing.
        if (info.hostVersionCode == 0) {
            info.hostVersionCode = AppSettingProxy.getInstance().getAppVersionCode();
        }
        setPluginInfo(pluginName, info.toJsonString(), isBatch);
    }

    private void setPluginInfo(String pluginName, String pluginInfoJsonStr, boolean isBatch) {
        // Items with an empty pluginName are dropped without a write or a log.
        if (TextUtils.isEmpty(pluginName)) return;
        try {
            // 每次向存储器写入数据后，需要使用apply或者commit提交刷盘。
            // 批量操作时，为了提高效率，则使用统一的apply进行刷盘。
            SharedPreferences.Editor editor = mSharedPreferences.edit().putString(pluginName, pluginInfoJsonStr);
            if (isBatch) {
                editor.apply();
            } else {
                // commit blocks until the write finishes; any exception from editing or writing is
                // logged and swallowed, so callers cannot tell that a write failed.
                editor.commit();
            }
        } catch (Exception e) {
            TVCommonLog.e(mTag, "exception" + e.getMessage());
        }
    }
}
