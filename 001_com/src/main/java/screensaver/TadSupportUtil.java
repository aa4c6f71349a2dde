/*
 * Supplies a standby ad loader with default local pictures. A JSON config read from ConfigManager
 * lists picture names and is parsed with Gson, then cached in a static field. show, when the
 * network is up, makes sure those pictures exist under external storage, unpacking a bundled zip
 * asset when any is missing. It then hands the existing paths to a StandbyAdLoader as custom items
 * and refreshes it. When offline it hands over to the launcher's offline handling.
 */
package screensaver;

import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ZipUtils;
import com.tencent.qqlivetv.model.screensaver.DefaultScreenSaverConfig;
import com.tencent.tads.data.StandbyAdLoader;
import com.tencent.tads.main.ITadStandbyWrapper;
import com.tencent.tads.main.ITadWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.launcher.LauncherBridge;
import jq.ColorParser;

public class TadSupportUtil {
    private static final String TAG = "DefaultScreenSaverHelper";
    private static final String DEFAULT_SCREEN_SAVER_FILE = "default_screen_saver.zip";
    private static final String KEY_DEFAULT_SCREEN_SAVER_CONFIG = "default_screen_saver_config";

    /**
     * Cached across calls. A failed load leaves it null, so the next isOpen or check tries again.
     */
    private static DefaultScreenSaverConfig config;

    /**
     * Returns null for an empty config string or when Gson fails to parse it.
     */
    private static DefaultScreenSaverConfig loadConfig() {
        String screensaverConfig = ConfigManager.getInstance().getConfig(KEY_DEFAULT_SCREEN_SAVER_CONFIG, "");
        TVCommonLog.i(TAG, "getConfig " + screensaverConfig);
        if (!TextUtils.isEmpty(screensaverConfig)) {
            try {
                return JsonParser.GSON().fromJson(screensaverConfig, DefaultScreenSaverConfig.class);
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "getConfig : " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * The names in the config's pics list are relative to this directory.
     */
    private static String getLocalPicturesDir() {
        File file = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath() + File.separator + "ktcp_video/launcher";
    }

    /**
     * False for a missing or empty list. Otherwise true only if each entry exists. For example,
     * pics ["a.jpg","b.jpg"] with only a.jpg on disk gives false.
     */
    private static boolean allPicturesExist() {
        if (config != null && config.pics != null && !config.pics.isEmpty()) {
            String defaultDataPath = getLocalPicturesDir();
            for (String path : config.pics) {
                if (!new File(defaultDataPath + File.separator + path).exists()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike allPicturesExist, this keeps whichever entries exist and returns their absolute
     * paths. It returns an empty list when there are none or on error.
     */
    private static List<String> getLocalPicturePaths() {
        List<String> list = new ArrayList<>();
        try {
            if (config != null && config.pics != null && !config.pics.isEmpty()) {
                for (String path : config.pics) {
                    String s = getLocalPicturesDir() + File.separator + path;
                    if (new File(s).exists()) {
                        list.add(s);
                    }
                }
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * Needs mounted storage. The bundled zip is copied into the directory and decompressed. The
     * zip is deleted only after decompression succeeds, so a failure leaves it in place.
     */
    private static boolean storeLocalPictures() {
        if (!ColorParser.getStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        String path = getLocalPicturesDir();
        File key = new File(path);
        if (!key.exists()) {
            key.mkdirs();
        }
        String zipName = path + File.separator + DEFAULT_SCREEN_SAVER_FILE;
        FileUtils.copyAssetToFile(ApplicationConfig.getAppContext(), DEFAULT_SCREEN_SAVER_FILE, zipName);
        try {
            ZipUtils.decompress(zipName);
            new File(zipName).delete();
            return true;
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "storageLocalPictures " + e.getMessage());
        }
        return false;
    }

    /**
     * Adds nothing unless every configured picture exists, even when some paths were found. Each
     * path's list index becomes its item position, and refreshData runs once, after all items are
     * added.
     */
    private static void addLocalPictures(ITadWrapper adWrapper, List<String> paths) {
        TVCommonLog.i(TAG, "addLocalPicturesToTadWrapper " + paths);
        if (!(adWrapper instanceof ITadStandbyWrapper)) {
            return;
        } else if (!allPicturesExist()) {
            return;
        }
        try {
            if (adWrapper instanceof StandbyAdLoader) {
                StandbyAdLoader standbyAdLoader = (StandbyAdLoader) adWrapper;
                if (paths != null && !paths.isEmpty()) {
                    int i = 0;
                    for (int size = paths.size(); i < size; i++) {
                        String key = paths.get(i);
                        standbyAdLoader.addUserCustomItem(i, key);
                    }
                    standbyAdLoader.refreshData(false);
                }
            }
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "show " + e.getMessage());
        }
    }

    /**
     * Must run before getLocalPicturePaths in show, because it loads the config that the path
     * lookup reads and unpacks pictures that may be missing.
     */
    private static void checkLocalPictures() {
        TVCommonLog.i(TAG, "checkLocalPictures");
        if (config == null) {
            config = loadConfig();
        }
        boolean ok = allPicturesExist();
        if (ok) {
            return;
        }
        // Unpack the bundled default pictures when any configured picture is missing
        storeLocalPictures();
    }

    /**
     * False when no config could be loaded.
     */
    public static boolean isOpen() {
        if (config == null) {
            config = loadConfig();
        }
        return (config != null ? config.open : false);
    }

    /**
     * The return value is the connectivity state, not whether any pictures were added.
     */
    public static boolean show(ITadWrapper standbyAdLoader) {
        boolean isConnected = NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext());
        TVCommonLog.i(TAG, "show " + standbyAdLoader + " , isConnect " + isConnected);
        if (isConnected) {
            checkLocalPictures();
            List list = getLocalPicturePaths();
            addLocalPictures(standbyAdLoader, list);
        } else {
            fallbackWhenOffline();
        }
        return isConnected;
    }

    private static void fallbackWhenOffline() {
        LauncherBridge.getProxy().handleOffline();
    }
}
