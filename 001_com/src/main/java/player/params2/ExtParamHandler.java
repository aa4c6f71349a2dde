/*
 * Copies extra playback parameters and device capability flags into a TVKPlayerVideoInfo.
 * handlePlayExtendParam parses the JSON in DeviceFunctions.PLAY_EXTEND_PARAM, splits its param_cfg
 * string into key=value pairs and routes each through a static handler table that drops, renames
 * into the config map, or forwards as request parameters. It then merges those config entries with
 * the static caps fields and adds values taken from DeviceFunctions, ConfigManager and the user's
 * format choice.
 */
package player.params2;

import android.text.TextUtils;

import app.player4.PlayerVideoInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.tvplayer.playerparam.ExtPlayerParam;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 处理额外的播放参数
 */
public class ExtParamHandler {
    private final static String TAG = "ExtParamHandler";

    private interface ParamHandler {
        void handle(String key, String value, TVKPlayerVideoInfo videoInfo);
    }

    /**
     * Bit masks ORed into the matching config values in handlePlayCapabilities; while they are 0
     * the parsed values pass through unchanged.
     */
    private static int spVideoCaps = 0;
    private static int spAudioCaps = 0;
    private static int drmCaps = 0;

    /**
     * 未覆盖到的参数
     */
    private static class DefaultParamHandler implements ParamHandler {
        @Override
        public void handle(String key, String value, TVKPlayerVideoInfo videoInfo) {
            TVCommonLog.i(TAG, "### DefaultHandler add extra param: " + key + " = " + value);
            // Unmatched keys go to the request parameters under their own name, not into the
            // config map.
            videoInfo.addExtraRequestParamsMap(key, value);
        }
    }

    /**
     * 转换为config参数
     */
    private static class ConvertParamHandler implements ParamHandler {
        @Override
        public void handle(String key, String value, TVKPlayerVideoInfo videoInfo) {
            // Maps the incoming key to its vinfo_key_* config name, e.g. the DRM param key becomes
            // vinfo_key_drm; a key with no mapping is only logged.
            String configKey = convertKeyMap.get(key);
            if (!TextUtils.isEmpty(configKey)) {
                TVCommonLog.i(TAG, "### ConvertHandler add config param: " + configKey + " = " + value);
                videoInfo.addConfigMap(configKey, value);
            } else {
                TVCommonLog.w(TAG, "can not convert:" + key);
            }
        }
    }

    private static class IgnoreParamHandler implements ParamHandler {
        @Override
        public void handle(String key, String value, TVKPlayerVideoInfo videoInfo) {
            TVCommonLog.i(TAG, "### ignore extra param: " + key);
        }
    }

    public static final HashMap<String, String> convertKeyMap = new HashMap<>();

    static {
        initConvertKeys();
    }

    private static final HashMap<String, ParamHandler> handlers = new HashMap<>();

    static {
        // This block has to stay after the one that fills convertKeyMap: static initializers run
        // in source order, and initHandlers registers a convert handler only for keys already in
        // that map.
        initHandlers();
    }

    private static final DefaultParamHandler defaultHandler = new DefaultParamHandler();

    public static void handlePlayExtendParam(TVKPlayerVideoInfo videoInfo, PlayerVideoInfo playerVideoInfo) {
        if (videoInfo == null) {
            return;
        }

        final String extendParam = DeviceFunctions.PLAY_EXTEND_PARAM;
        TVCommonLog.i(TAG, "### handlePlayExtendParam: " + extendParam);

        try {
            // Invalid JSON throws here; the catch below logs it and handlePlayCapabilities is then
            // skipped, so no capability values are added at all.
            JSONObject jsonObject = new JSONObject(extendParam);

            // optString gives an empty string if param_cfg is missing, so handlePlayCapabilities
            // still runs.
            String param_cfg = jsonObject.optString("param_cfg");
            if (!TextUtils.isEmpty(param_cfg)) {
                // Example: "a=1|b=2=3|c=|=4" dispatches only a=1: b=2=3 splits into three parts,
                // c= into one because split drops trailing empty strings, and =4 has an empty key.
                String[] cfgList = param_cfg.split("\\|");
                if (cfgList.length > 0) {
                    for (String extra : cfgList) {
                        String[] paramsPairs = extra.split("=");
                        if (2 == paramsPairs.length) {
                            final String key = paramsPairs[0];
                            final String value = paramsPairs[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                dispatchExtraParam(key, value, videoInfo);
                            }
                        }
                    }
                }
            }

            handlePlayCapabilities(videoInfo, playerVideoInfo);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### handlePlayExtendParam Exception: " + e.toString());
        }
    }

    private static void dispatchExtraParam(String key, String value, TVKPlayerVideoInfo videoInfo) {
        ParamHandler paramHandler = handlers.get(key);
        if (null != paramHandler) {
            paramHandler.handle(key, value, videoInfo);
            return;
        }
        defaultHandler.handle(key, value, videoInfo);
    }

    private static long get10BitFlags() {
        // Returns one of two fixed masks chosen by CAP_VIDEO_10BIT being 1 or 2, or 0 when H.264
        // is selected or the value is anything else.
        long spHevcFps = 0;
        if (HevcParamLogic.isH264Selected()) {
            // 选择 h264 时不设置
        } else if (DeviceFunctions.CAP_VIDEO_10BIT == 1) {
            spHevcFps |= 35184372090368L;
        } else if (DeviceFunctions.CAP_VIDEO_10BIT == 2) {
            spHevcFps |= 35184374187520L;
        }
        return spHevcFps;
    }

    private static long getHevcFpsFlags() {
        long spHevcFps = 0;
        spHevcFps |= get10BitFlags();
        return spHevcFps;
    }

    private static void addFlvConfig(TVKPlayerVideoInfo videoInfo, int spVideo) {
        // Only 1 and -1 are written to vinfo_key_flv; other values leave it unset. The live frame
        // rate cap is added only when positive.
        if (DeviceFunctions.IS_SUPPORT_FLV == 1) {
            videoInfo.addConfigMap("vinfo_key_flv", "1");
        } else if (DeviceFunctions.IS_SUPPORT_FLV == -1) {
            videoInfo.addConfigMap("vinfo_key_flv", "-1");
        }
        if (0 < DeviceFunctions.CAP_SP_VFPS) {
            videoInfo.addConfigMap("spvfps_live", String.valueOf(DeviceFunctions.CAP_SP_VFPS));
        }
    }

    private static void handlePlayCapabilities(TVKPlayerVideoInfo videoInfo, PlayerVideoInfo playInfo) {
        if (videoInfo == null) {
            return;
        }

        int localSpVideoValue = spVideoCaps;

        int localDrmValue = drmCaps;

        // 解析下发的配置
        int spVideoValue = parseIntSafe(videoInfo.getConfigMapValue("vinfo_key_spvideo", "")) | localSpVideoValue;
        // spVideoValue merges any vinfo_key_spvideo already set by the convert handler with
        // spVideoCaps; e.g. "3" OR 0 gives 3, rewritten as "3". A non-numeric value parses to 0,
        // so nothing is written and the original string stays in place.
        if (spVideoValue > 0) {
            videoInfo.addConfigMap("vinfo_key_spvideo", String.valueOf(spVideoValue));
        }
        int best = DeviceHelper.getIntegerForKey("video_format_key", -1);
        // A stored format choice of 0 removes the spvideo entry again, although spVideoValue is
        // still logged and passed to addFlvConfig below.
        if (best == 0) {
            TVCommonLog.i(TAG, "handlePlayCapabilities user choose H.264, remove spVideo");
            videoInfo.removeConfigMap("vinfo_key_spvideo");
        }

        // Audio and DRM follow the same merge rule as video, but are not removed on an H.264
        // choice.
        int spAudioValue = parseIntSafe(videoInfo.getConfigMapValue("vinfo_key_spaudio", "")) | spAudioCaps;
        if (spAudioValue > 0) {
            videoInfo.addConfigMap("vinfo_key_spaudio", String.valueOf(spAudioValue));
        }

        int drmValue = parseIntSafe(videoInfo.getConfigMapValue("vinfo_key_drm", "")) | localDrmValue;
        if (drmValue > 0) {
            videoInfo.addConfigMap("vinfo_key_drm", String.valueOf(drmValue));
        }

        TVCommonLog.w(TAG, "handlePlayCapabilities" + " spVideoValue=" + spVideoValue
                + ", spAudioValue=" + spAudioValue + ", drmValue=" + drmValue);

        if (DeviceFunctions.CAP_SP_AD_SEG != 0) {
            videoInfo.addExtraRequestParamsMap("spadseg", Integer.toString(DeviceFunctions.CAP_SP_AD_SEG));
        }
        if (DeviceFunctions.CAP_SP_M3U8_TAG != 0) {
            videoInfo.addExtraRequestParamsMap("spm3u8tag", Integer.toString(DeviceFunctions.CAP_SP_M3U8_TAG));
        }
        // With no is_allow_sshot config the default 1 applies, so vinfo_key_caplv is set to 1;
        // only values 1 or 2 set it.
        final int snapshot = ConfigManager.getInstance().getConfigIntValue("is_allow_sshot", 1);
        if (snapshot == 1 || snapshot == 2) {
            videoInfo.addConfigMap("vinfo_key_caplv", String.valueOf(1));
        }
        if (DeviceFunctions.IS_SUPPORT_ZHEN_CAI != 0) {
            videoInfo.addConfigMap("vinfo_key_zhen_cai", "1");
        }

        // Play type 1 gets the FLV and live frame rate config; every other type gets the HEVC
        // frame rate mask instead, written only when non-zero.
        if (videoInfo.getPlayType() == 1) {
            addFlvConfig(videoInfo, spVideoValue);
        } else {
            // 增加hevc fps flag
            long spHevcFps = getHevcFpsFlags();
            if (spHevcFps > 0) {
                videoInfo.addConfigMap("sphevcfps", Long.toString(spHevcFps));
            }
        }
    }

    private static void initHandlers() {
        ParamHandler ignoreHandler = new IgnoreParamHandler();
        handlers.put("r4klv", ignoreHandler);

        ParamHandler convertHandler = new ConvertParamHandler();
        for (String convertKey : convertKeyMap.keySet()) {
            handlers.put(convertKey, convertHandler);
        }
    }

    private static void initConvertKeys() {
        convertKeyMap.put(ExtPlayerParam.DRM.getValue(), "vinfo_key_drm");
        convertKeyMap.put(ExtPlayerParam.SPVIDEO.getValue(), "vinfo_key_spvideo");
        convertKeyMap.put(ExtPlayerParam.SPAUDIO.getValue(), "vinfo_key_spaudio");
    }

    private static final UUID defaultUuid = new UUID(-8602597759802520528L, -9083040038855936628L);

    private static int parseIntSafe(String text) {
        // Null, empty, non-numeric or out-of-int-range text all yield 0, which the callers treat
        // as no value.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
