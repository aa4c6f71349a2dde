/*
 * Picks, for each of three image groups, whether Glide decodes bitmaps as PREFER_ARGB_8888 or the
 * smaller PREFER_RGB_565, based on a JSON config string holding three boolean flags. The singleton
 * loads the stored config on first use, and loadConfig can be called again later with a new
 * string. Each load first reads the flags persisted by the previous change, then parses the
 * string, then compares the two sets. When any flag differs, the image caches are cleared on an IO
 * thread and the new flags are persisted, so bitmaps decoded in the old format are not served
 * again.
 */
package app.glide;

import android.text.TextUtils;

import app.cache2.CacheUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GlidePictureConfig {

    /**
     * Holder idiom: the instance is built, and the config read, only when getInstance first
     * touches this class, and class initialisation makes that happen once.
     */
    private static final class SingletonHolder {
        public static final GlidePictureConfig instance = new GlidePictureConfig();
    }

    /**
     * All field initialisers run before this body even though they appear later in the source, so
     * loadConfig starts from flags that are all false.
     */
    private GlidePictureConfig() {
        String strCfg = ConfigManager.getInstance().getConfig(GLIDE_PICTURE_CONFIG_KEY);
        loadConfig(strCfg);
    }

    public static GlidePictureConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Flags from the last load that changed anything, read back from storage at the start of every
     * loadConfig call rather than kept between calls.
     */
    private boolean lastGlobalUse8888 = false;
    private boolean lastPlayBgUse8888 = false;
    private boolean lastHomeBgUse8888 = false;

    /**
     * Current flags. Each getter maps true to PREFER_ARGB_8888 and false to PREFER_RGB_565.
     */
    private boolean globalUse8888 = false;
    private boolean playBgUse8888 = false;
    private boolean homeBgUse8888 = false;

    private final static String GLIDE_PICTURE_CONFIG_KEY = "glide_picture_decode_format_config";

    private final static String IS_LAST_GLOBAL_USE_8888 = "is_last_global_use_8888_flag";
    private final static String IS_LAST_PLAY_BG_USE_8888 = "is_last_play_bg_use_8888_flag";
    private final static String IS_LAST_HOME_BG_USE_8888 = "is_last_home_bg_use_8888_flag";

    private final static String GLIDE_PICTURE_GLOBAL_8888_KEY = "is_global_use_8888";
    private final static String GLIDE_PICTURE_PLAY_BG_8888_KEY = "is_play_bg_use_8888";
    private final static String GLIDE_PICTURE_HOME_BG_8888_KEY = "is_home_bg_use_8888";

    public DecodeFormat getDecodeFormat() {
        if (globalUse8888) return DecodeFormat.PREFER_ARGB_8888;
        return DecodeFormat.PREFER_RGB_565;
    }

    public DecodeFormat getHomeBgDecodeFormat() {
        if (homeBgUse8888) return DecodeFormat.PREFER_ARGB_8888;
        return DecodeFormat.PREFER_RGB_565;
    }

    public DecodeFormat getPlayBgDecodeFormat() {
        if (playBgUse8888) return DecodeFormat.PREFER_ARGB_8888;
        return DecodeFormat.PREFER_RGB_565;
    }

    /**
     * Path for an empty or unparsable config. If storage held globalUse8888 as true, setting it to
     * false here still counts as a change and clears the caches.
     */
    private void resetConfig() {
        globalUse8888 = false;
        playBgUse8888 = false;
        homeBgUse8888 = false;
        applyConfigChange();
    }

    private void applyConfigChange() {
        // For example, stored flags false/false/false and config {"is_home_bg_use_8888":true}:
        // only the home background flag differs, and that alone clears the caches and persists all
        // three flags.
        if (globalUse8888 != lastGlobalUse8888 || playBgUse8888 != lastPlayBgUse8888 || homeBgUse8888 != lastHomeBgUse8888) {
            TVCommonLog.i("GlidePictureCfgUtils", "config changed clear cache");
            // The cache clear runs asynchronously, but the new flags below are persisted at once,
            // whether or not the clear has finished.
            ThreadPoolUtils.execIo(CacheUtils::clearAll);
            MmkvUtils.setBoolean(IS_LAST_GLOBAL_USE_8888, globalUse8888);
            MmkvUtils.setBoolean(IS_LAST_PLAY_BG_USE_8888, playBgUse8888);
            MmkvUtils.setBoolean(IS_LAST_HOME_BG_USE_8888, homeBgUse8888);
        }
    }

    public void loadConfig(String strCfg) {
        lastGlobalUse8888 = MmkvUtils.getBool(IS_LAST_GLOBAL_USE_8888, false);
        lastPlayBgUse8888 = MmkvUtils.getBool(IS_LAST_PLAY_BG_USE_8888, false);
        lastHomeBgUse8888 = MmkvUtils.getBool(IS_LAST_HOME_BG_USE_8888, false);
        if (TextUtils.isEmpty(strCfg)) {
            resetConfig();
            return;
        }
        JSONObject jConfig;
        try {
            jConfig = new JSONObject(strCfg);
        } catch (JSONException e) {
            TVCommonLog.e("GlidePictureCfgUtils", "failed to parse config", e);
            resetConfig();
            return;
        }
        // optBoolean turns missing keys into false, so a valid object with none of these keys
        // gives the same flags as the reset path.
        globalUse8888 = jConfig.optBoolean(GLIDE_PICTURE_GLOBAL_8888_KEY, false);
        playBgUse8888 = jConfig.optBoolean(GLIDE_PICTURE_PLAY_BG_8888_KEY, false);
        homeBgUse8888 = jConfig.optBoolean(GLIDE_PICTURE_HOME_BG_8888_KEY, false);

        applyConfigChange();
    }
}
