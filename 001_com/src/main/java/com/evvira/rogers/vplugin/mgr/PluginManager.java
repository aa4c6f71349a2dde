package com.evvira.rogers.vplugin.mgr;

import android.text.TextUtils;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginRunningManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The registry of installed plugins, kept in PluginInfo.getRegistryFile() and read once per
 * process. Lookups with clone set hand out copies, so callers outside the framework cannot change
 * the registry's records.
 */
public class PluginManager {
    private static final String TAG = "VPlugin";

    private static final Map<String, PluginInfo> sPlugins = new LinkedHashMap<>();
    private static final Set<String> sNeedBackup = new HashSet<>();
    private static boolean sLoaded;
    private static String sCatchException = "";

    /**
     * Reads the registry. No plugin runs yet when the framework starts, so a pending update takes
     * the place of the version it updates here, and that version's files go.
     */
    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        File file = PluginInfo.getRegistryFile();
        if (!file.exists()) {
            return;
        }
        boolean changed = false;
        try {
            JSONArray array = new JSONArray(FileUtils.readFileToString(file, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                PluginInfo info = PluginInfo.parseFromJson(array.getJSONObject(i));
                PluginInfo update = info.getPendingUpdate();
                if (update != null) {
                    AsyncCacheCleaner.i(TAG, "load: " + info.getName() + " updated to " + update.getVersionCode());
                    deleteFiles(info);
                    info = update;
                    changed = true;
                }
                sPlugins.put(info.getName(), info);
            }
        } catch (IOException | JSONException e) {
            AsyncCacheCleaner.e(TAG, "load: plugin registry unreadable", e);
        }
        if (changed) {
            save();
        }
    }

    public static synchronized void save() {
        JSONArray array = new JSONArray();
        for (PluginInfo info : sPlugins.values()) {
            array.put(info.getJSON());
        }
        try {
            FileUtils.writeStringToFile(PluginInfo.getRegistryFile(), array.toString(), "UTF-8");
        } catch (IOException e) {
            AsyncCacheCleaner.e(TAG, "save: plugin registry not written", e);
        }
    }

    public static synchronized List<PluginInfo> getPluginInfoList(boolean clone) {
        load();
        List<PluginInfo> list = new ArrayList<>();
        for (PluginInfo info : sPlugins.values()) {
            list.add(clone ? info.clone() : info);
        }
        return list;
    }

    /**
     * Finds the plugin by name, or else by the path of its installed apk.
     */
    public static synchronized PluginInfo getPluginInfo(String nameOrPath, boolean clone) {
        load();
        PluginInfo info = sPlugins.get(nameOrPath);
        if (info == null) {
            for (PluginInfo each : sPlugins.values()) {
                if (TextUtils.equals(each.getPath(), nameOrPath)) {
                    info = each;
                    break;
                }
            }
        }
        return info == null || !clone ? info : info.clone();
    }

    /**
     * Records a newly installed version. The version it replaces is kept back first when the
     * plugin asked for a backup; a version running in this process stays until the next start,
     * with the new one pending.
     */
    static synchronized void installed(PluginInfo info) {
        load();
        PluginInfo old = sPlugins.get(info.getName());
        if (old != null) {
            if (sNeedBackup.contains(info.getName())) {
                backup(old);
            }
            if (PluginRunningManager.getRunningPlugins().contains(info.getName())) {
                if (old.getPendingUpdate() != null) {
                    deleteFiles(old.getPendingUpdate());
                }
                old.setPendingUpdate(info);
                save();
                return;
            }
            deleteFiles(old);
        }
        sPlugins.put(info.getName(), info);
        save();
    }

    /**
     * A running plugin is not removed; getCatchException then tells why.
     */
    public static synchronized boolean uninstall(String pluginName) {
        load();
        PluginInfo info = sPlugins.get(pluginName);
        if (info == null) {
            return false;
        }
        if (PluginRunningManager.getRunningPlugins().contains(pluginName)) {
            setCatchException("uninstall: plugin " + pluginName + " is running");
            return false;
        }
        sPlugins.remove(pluginName);
        save();
        deleteFiles(info);
        if (info.getPendingUpdate() != null) {
            deleteFiles(info.getPendingUpdate());
        }
        return true;
    }

    static void deleteFiles(PluginInfo info) {
        FileUtils.deleteQuietly(info.getApkFile());
        FileUtils.deleteQuietly(info.getApkFile("-jar"));
        FileUtils.deleteQuietly(info.getDexDir());
        FileUtils.deleteQuietly(info.getNativeLibDir());
    }

    private static File getBackupFile(String pluginName) {
        return new File(PluginInfo.getApkDir(true), pluginName + ".apk");
    }

    private static void backup(PluginInfo old) {
        try {
            FileUtils.copyFile(old.getApkFile(), getBackupFile(old.getName()));
        } catch (IOException e) {
            AsyncCacheCleaner.e(TAG, "backup: " + old.getName() + " not kept back", e);
        }
    }

    public static synchronized void setNeedBackup(String pluginName) {
        sNeedBackup.add(pluginName);
    }

    /**
     * Drops the apk kept back at the plugin's last update.
     */
    public static void dropBackup(String pluginName) {
        FileUtils.deleteQuietly(getBackupFile(pluginName));
    }

    /**
     * The last error the framework caught while installing or removing plugins.
     */
    public static String getCatchException() {
        return sCatchException;
    }

    public static void setCatchException(String message) {
        sCatchException = message == null ? "" : message;
    }
}
