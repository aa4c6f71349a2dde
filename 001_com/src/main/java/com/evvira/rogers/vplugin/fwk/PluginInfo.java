package com.evvira.rogers.vplugin.fwk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.VPluginRuntime;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件信息: one installed plugin as the plugin registry records it. It is kept as JSON in the
 * registry file and crosses processes as that JSON text.
 */
public class PluginInfo implements Parcelable, Cloneable {

    /**
     * Columns of the cursors the framework's providers answer with.
     */
    public static final String[] QUERY_COLUMNS = {
            "name", "pkg", "ver", "verName", "low", "path"
    };

    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(Parcel source) {
            return parseFromJsonText(source.readString());
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };

    private String name;
    private String packageName;
    private int versionCode;
    private String versionName;
    private int lowInterfaceApi = -1;
    private String path;
    private boolean used;
    private boolean dexExtracted;
    /**
     * A newer version installed while this one was running; it replaces this one at the next
     * start of the framework.
     */
    private PluginInfo pendingUpdate;

    public PluginInfo(String name, String packageName, int versionCode, String versionName,
                      int lowInterfaceApi, String path) {
        this.name = name;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.lowInterfaceApi = lowInterfaceApi;
        this.path = path;
    }

    private static File rootDir() {
        return VPluginRuntime.getContext().getDir("vplugin", Context.MODE_PRIVATE);
    }

    private static File subDir(String name, boolean backup) {
        File dir = new File(rootDir(), backup ? name + "_bak" : name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Where installed apks are kept; the backup folder holds the apks kept back on update (see
     * VPlugin.setNeedBackupOnUpdate).
     */
    public static String getApkDir(boolean backup) {
        return subDir("apk", backup).getAbsolutePath();
    }

    public static File getDexParentDir(boolean backup) {
        return subDir("dex", backup);
    }

    public static File getNativeDir(boolean backup) {
        return subDir("lib", backup);
    }

    /**
     * The registry of installed plugins.
     */
    public static File getRegistryFile() {
        return new File(rootDir(), "plugins.json");
    }

    /**
     * Returns null for text that is not a plugin's JSON.
     */
    public static PluginInfo parseFromJsonText(String text) {
        try {
            return parseFromJson(new JSONObject(text));
        } catch (JSONException e) {
            AsyncCacheCleaner.e("VPlugin", "parseFromJsonText: bad plugin info " + text, e);
            return null;
        }
    }

    public static PluginInfo parseFromJson(JSONObject json) throws JSONException {
        PluginInfo info = new PluginInfo(json.getString("name"), json.optString("pkg"),
                json.optInt("ver"), json.optString("verName"), json.optInt("low", -1),
                json.getString("path"));
        info.used = json.optBoolean("used");
        info.dexExtracted = json.optBoolean("dex");
        JSONObject update = json.optJSONObject("update");
        if (update != null) {
            info.pendingUpdate = parseFromJson(update);
        }
        return info;
    }

    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("pkg", packageName);
            json.put("ver", versionCode);
            json.put("verName", versionName);
            json.put("low", lowInterfaceApi);
            json.put("path", path);
            json.put("used", used);
            json.put("dex", dexExtracted);
            if (pendingUpdate != null) {
                json.put("update", pendingUpdate.getJSON());
            }
        } catch (JSONException e) {
            // put fails only for non-finite numbers, which these fields cannot hold
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The lowest host interface api the plugin works with (meta-data
     * com.evvira.rogers.plugin.version.low); -1 when the plugin names none.
     */
    public int getLowInterfaceApi() {
        return lowInterfaceApi;
    }

    public String getPath() {
        return path;
    }

    public File getApkFile() {
        return new File(path);
    }

    /**
     * A file beside the apk whose name has the suffix before ".apk", e.g. "a-jar.apk" for "-jar";
     * the dex optimizer names its output after it.
     */
    public File getApkFile(String suffix) {
        String base = path.endsWith(".apk") ? path.substring(0, path.length() - 4) : path;
        return new File(base + suffix + ".apk");
    }

    /**
     * The dex folder of this apk; each installed apk has its own, so an update never touches the
     * dex in use.
     */
    public File getDexDir() {
        return new File(getDexParentDir(false), getApkFile().getName());
    }

    public File getNativeLibDir() {
        return new File(getNativeDir(false), getApkFile().getName());
    }

    /**
     * True once the plugin has been loaded.
     */
    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * True once the plugin's dex has been optimized.
     */
    public boolean isDexExtracted() {
        return dexExtracted;
    }

    public void setDexExtracted(boolean dexExtracted) {
        this.dexExtracted = dexExtracted;
    }

    public boolean isNeedUpdate() {
        return pendingUpdate != null;
    }

    public PluginInfo getPendingUpdate() {
        return pendingUpdate;
    }

    public void setPendingUpdate(PluginInfo pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    @Override
    public PluginInfo clone() {
        try {
            PluginInfo copy = (PluginInfo) super.clone();
            if (pendingUpdate != null) {
                copy.pendingUpdate = pendingUpdate.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getJSON().toString());
    }

    @Override
    public String toString() {
        return getJSON().toString();
    }
}
