/*
 * Singleton that keeps splash state in one SharedPreferences file and manages the image files in
 * the splash cache directory. The cover list is stored as a JSON array of each cover's string
 * form. Reading that list drops expired covers, deletes their files and rewrites the list, while
 * saving a null or empty list removes it. The stop-service and splash-needed flags are stored in
 * the same file. The update task uses these methods to compare, prune and refresh the cache, and
 * deleteCover refuses any name that does not resolve directly inside the cache directory.
 */
package app.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;

import model.SplashCover;

import app.config5.CommonCfgUtils;
import storage.SharedPrefsPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 闪屏页SharedPreference工具类
 */
public class SplashUtils {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SplashUtils instance;
    public static final String TAG = "SPLASH";
    private Context context;
    public final String prefsName = "shanping_config";
    public final String keyLocalCovers = "local_covers";
    public final String keySplashNeeded = "isSplashNeeded";
    public final String keyCurrentImage = "currentshowimage";
    public final String keyAppStopService = "isAppStopService";
    /**
     * Opened on first use by whichever method needs it.
     */
    private SharedPreferences prefs = null;
    public static final String SPLASH_UPDATE_ACTION = "splash_update_action";

    /**
     * 获取SharedPreferences，优先从PrefsPool获取，获取不到时使用系统实现
     *
     * @param mode 打开模式，如MODE_PRIVATE
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // The pool gets the inverse of the hook setting as its last argument; if it returns null,
        // the platform preferences for the same name and mode are used.
        boolean useInterceptor = CommonCfgUtils.isSupportHookSp();
        SharedPreferences sp = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !useInterceptor);
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
        }
        return sp;
    }

    private SplashUtils() {
        // Holds the application context.
        context = ApplicationConfig.getAppContext();
    }

    public static SplashUtils getInstance() {
        if (instance == null) {
            synchronized (SplashUtils.class) {
                if (instance == null) {
                    instance = new SplashUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null rather than an empty list when the directory is missing, is not a directory, or
     * has no entries.
     */
    private ArrayList<String> getCachedFileNames() {
        ArrayList<String> fileNames = new ArrayList<>();
        String cacheDirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        File folder = new File(cacheDirPath);
        if (!folder.exists() || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.exists()) {
                    fileNames.add(file.getName());
                }
            }
        }
        if (fileNames.size() > 0) {
            return fileNames;
        } else {
            return null;
        }
    }

    public boolean isCoverCached(String filename) {
        String path = getCoverPath(filename);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public void clearCache() {
        // Removes the stored cover list first, then deletes every entry in the cache directory.
        saveLocalCovers(null);
        String cacheDirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        File folder = new File(cacheDirPath);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void deleteCover(String name) {
        String cacheDirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        File destFile = new File(cacheDirPath + File.separator + name);
        // Rejects names whose path resolves outside the cache directory, such as ones containing
        // '..'.
        if (!isInCacheDir(cacheDirPath, destFile)) {
            TVCommonLog.e(TAG, "deleteCover invalid file name: " + name);
            return;
        }
        if (destFile.exists()) {
            destFile.delete();
        }
    }

    private static boolean isInCacheDir(String dirPath, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(dirPath + File.separator).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes cached files whose names are not in validFileNames, temporary files included. For
     * example, files {a, b, tmp_c} with valid [a] lead to deleting b and tmp_c. Nothing is deleted
     * when the valid list is empty or the directory has no files.
     */
    public void deleteStaleCovers(ArrayList<String> validFileNames) {
        HashMap<String, Integer> localMaps = new HashMap<>();
        ArrayList<String> fileNames = getCachedFileNames();
        ArrayList<String> deleteFiles = new ArrayList<>();
        // 本地文件列表
        if (fileNames != null) {
            for (int i = 0; i < fileNames.size(); i++) {
                // 0 marks a file not yet found in the valid list; 1 marks one to keep.
                localMaps.put(fileNames.get(i), 0);
            }
        }
        if (validFileNames.size() <= 0 || localMaps.size() <= 0) {
            return;
        }
        for (int i = 0; i < validFileNames.size(); i++) {
            String validFileName = validFileNames.get(i);
            boolean isNeedToDeleteCachedCoverFile = false;
            for (String name : localMaps.keySet()) {
                //name为本地存储的名字
                if (name.equals(validFileName)) {
                    // A match sets the flag, which marks the file with 1 so it is kept.
                    isNeedToDeleteCachedCoverFile = true;
                }
            }
            if (isNeedToDeleteCachedCoverFile) {
                localMaps.put(validFileName, 1);
            }
        }
        for (Map.Entry<String, Integer> entry : localMaps.entrySet()) {
            if (entry.getValue() == 0) {
                deleteFiles.add(entry.getKey());
            }
        }
        if (deleteFiles.size() > 0) {
            for (int i = 0; i < deleteFiles.size(); i++) {
                deleteCover(deleteFiles.get(i));
            }
        }
    }

    public boolean isAppStopService() {
        if (null == prefs) {
            prefs = getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }
        // Defaults to false when never set.
        return prefs.getBoolean(keyAppStopService, false);
    }

    /**
     * Returns null when nothing is stored, the JSON fails to parse, or the array is empty;
     * otherwise it returns a list that may be empty once expired covers are removed.
     */
    public ArrayList<SplashCover> getLocalCovers() {
        ArrayList<String> jsonList = new ArrayList<>();
        if (null == prefs) {
            prefs = getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }
        String json = prefs.getString(keyLocalCovers, null);
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TVCommonLog.e("exception", "splash splashUtils::getLocalCoversJSONException: " + e);
            }
        }

        if (jsonList.size() <= 0) {
            return null;
        }

        boolean noDisplay = false;
        ArrayList<SplashCover> splashCoverList = new ArrayList<>();
        for (String local : jsonList) {
            // Entries that do not parse are dropped.
            SplashCover cover = SplashCover.parse(local);
            if (cover != null) {
                // Expired covers are dropped and their files deleted, except those with a service
                // flag of -1, which are kept even when expired.
                if (cover.isExpired() && cover.getServiceFlag() != -1) {
                    deleteCover(cover.getFileName());
                    noDisplay = true;
                    continue;
                }
                splashCoverList.add(cover);
            }
        }

        // The stored list is rewritten only if an expired cover was removed, so entries that
        // failed to parse stay stored otherwise.
        if (noDisplay) {
            saveLocalCovers(splashCoverList);
        }

        return splashCoverList;
    }

    public String getCoverPath(String filename) {
        String dirPath = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
        // Builds the path without checking that the file exists or that the name stays in the
        // directory.
        return dirPath + File.separator + filename;
    }

    /**
     * 本地缓存闪屏配置数据
     */
    public void saveLocalCovers(ArrayList<SplashCover> splashCoverList) {
        if (null == prefs) {
            prefs = getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        // The old list is removed in the same edit, so a null or empty list leaves no stored list.
        if (prefs.getString(keyLocalCovers, null) != null) {
            editor.remove(keyLocalCovers);
        }
        if (!QQLiveUtils.isEmpty(splashCoverList)) {
            JSONArray jsonArray = new JSONArray();
            for (SplashCover splashCover : splashCoverList) {
                jsonArray.put(splashCover.toString());
            }
            editor.putString(keyLocalCovers, jsonArray.toString());
            TVCommonLog.isDebug();
        }
        // apply is used, which does not wait for the write to finish.
        editor.apply();
    }

    public void setAppStopService(boolean isStop) {
        if (null == prefs) {
            prefs = getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }
        // The update task writes this at the end of each pass from its stop flag.
        prefs.edit().putBoolean(keyAppStopService, isStop).apply();
    }

    public void setSplashNeeded(boolean isSplashNeeded) {
        if (null == prefs) {
            prefs = getSharedPreferences(context, prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(keySplashNeeded, isSplashNeeded).apply();
    }
}
