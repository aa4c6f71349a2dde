/*
 * Static helpers around the TVK player's video info. They dump its request and report maps to the
 * log, check whether a playback position falls inside an HLS ad, and read the ad-request and
 * overall-state switches. They also translate player error codes through a fixed table and add a
 * defnswitch request parameter. The only shared state is errorCodeMap, which is filled once in the
 * static block and then only read.
 */
package ad.bridge;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import util.LogUtil;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayerInfoHelper {
    /**
     * Keyed by the player's error code, with the value mapErrorCode returns as the data. It is
     * filled only in the static block below, so every lookup sees the same fixed table.
     */
    private static HashMap<Integer, Integer> errorCodeMap = new HashMap<>();

    static {
        errorCodeMap.put(0, 20);
        errorCodeMap.put(112, 21);
        errorCodeMap.put(113, 22);
        errorCodeMap.put(501, 27);
        errorCodeMap.put(200, 29);
        errorCodeMap.put(124, 31);
        errorCodeMap.put(502, 33);
        errorCodeMap.put(503, 34);
        errorCodeMap.put(504, 35);
        errorCodeMap.put(505, 36);
        errorCodeMap.put(506, 38);
        errorCodeMap.put(209, 39);
        errorCodeMap.put(517, 42);
        errorCodeMap.put(508, 47);
        errorCodeMap.put(123, 53);
        errorCodeMap.put(509, 54);
        errorCodeMap.put(108, 55);
        errorCodeMap.put(107, 56);
        errorCodeMap.put(510, 58);
        errorCodeMap.put(524, 59);
        errorCodeMap.put(126, 60);
        errorCodeMap.put(105, 62);
        errorCodeMap.put(104, 63);
        errorCodeMap.put(128, 64);
        errorCodeMap.put(129, 65);
        errorCodeMap.put(511, 66);
        errorCodeMap.put(512, 67);
        errorCodeMap.put(513, 68);
        errorCodeMap.put(514, 69);
        errorCodeMap.put(515, 70);
        errorCodeMap.put(516, 72);
        errorCodeMap.put(528, 76);
        errorCodeMap.put(529, 77);
        errorCodeMap.put(530, 40);
        errorCodeMap.put(531, 41);
        errorCodeMap.put(532, 81);
        errorCodeMap.put(538, 93);
    }

    public static void logVideoInfo(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo != null) {
            try {
                // All six dumps share one try. A map changed while it is being iterated stops the
                // remaining dumps and leaves a single error line.
                logMap("### ConfigMap:", videoInfo.getConfigMap());
                logMap("### ExtraRequestParamsMap:", videoInfo.getExtraRequestParamsMap());
                logMap("### AdReportInfo:", videoInfo.getAdReportInfoMap());
                logMap("### ProxyExtra:", videoInfo.getProxyExtraMap());
                logMap("### AdRequestParamMap:", videoInfo.getAdRequestParamMap());
                logProperties("### ReportInfoProperties:", videoInfo.getReportInfoProperties());
            } catch (ConcurrentModificationException e) {
                LogUtil.error("TVKPlayer[TVKPlayerManagerHelper.java]", "ConcurrentModificationException");
            }
        }
    }

    /**
     * Builds text like "### ConfigMap:([a]=[1]&[b]=[2]&)", with a trailing ampersand after each
     * entry; a null map gives "### ConfigMap:(null)".
     */
    private static void logMap(String msg, Map<String, String> map) throws ConcurrentModificationException {
        StringBuilder out = new StringBuilder();
        out.append(msg);
        out.append("(");
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                out.append("[");
                out.append(entry.getKey());
                out.append("]");
                out.append("=");
                out.append("[");
                out.append(entry.getValue());
                out.append("]");
                out.append("&");
            }
        } else {
            out.append("null");
        }
        out.append(")");
        int maxLen = out.length();
        String logTag = "TVKPlayer[TVKPlayerManagerHelper.java]";
        // Log the text in chunks of at most 1024 characters
        int k = 0;
        // Logs in slices of 1024 characters: a 2500-character text runs the loop 2500/1024+1 = 3
        // times, with slices 0–1024, 1024–2048 and 2048–2500, because j is capped at 1024 only for
        // full slices.
        while (k < (maxLen / 1024) + 1) {
            int i = k * 1024;
            int j = maxLen - i;
            if (j >= 1024) {
                j = 1024;
            }
            LogUtil.info(logTag, out.substring(i, j + i));
            k++;
        }
    }

    private static void logProperties(String msg, TVKProperties properties) {
        LogUtil.debug("TVKPlayer[TVKPlayerManagerHelper.java]", msg + properties.toString());
    }

    /**
     * Position is in milliseconds, while offset and duration are in seconds. Only non-null entries
     * with HLS type 2 count, and both ends are inclusive, so offset 30 and duration 15 match
     * positions 30000 through 45000. Null info, null ad info or an empty list give false.
     */
    public static boolean isInHlsAdRange(TVKNetVideoInfo mNetVideoInfo, int position) {
        if (!(mNetVideoInfo == null || mNetVideoInfo.getAdInfo() == null)) {
            List<TVKNetVideoInfo.PAdInfo> pAdInfoList = mNetVideoInfo.getAdInfo().getPAdInfoList();
            if (pAdInfoList != null && !pAdInfoList.isEmpty()) {
                for (TVKNetVideoInfo.PAdInfo pAdInfo : pAdInfoList) {
                    if (!(pAdInfo == null || pAdInfo.getHlsType() != 2)) {
                        int offsetTime = (int) TimeUnit.SECONDS.toMillis((long) pAdInfo.getOffsetTime());
                        int endTime = ((int) TimeUnit.SECONDS.toMillis((long) pAdInfo.getDuration())) + offsetTime;
                        if (position >= offsetTime && position <= endTime) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean shouldRequestAd(TVKPlayerVideoInfo videoInfo) {
        // Requests ads by default: no info, no param map or no adRequestMode key all return true.
        if (videoInfo == null || videoInfo.getAdRequestParamMap() == null || !videoInfo.getAdRequestParamMap().containsKey("adRequestMode")) {
            return true;
        }
        String strADRequestMode = videoInfo.getAdRequestParamMap().get("adRequestMode");
        // An empty value or "0" also allows the request; any other value, such as "1", turns it
        // off.
        if (!TextUtils.isEmpty(strADRequestMode) && !TextUtils.equals(strADRequestMode, "0")) {
            return false;
        }
        return true;
    }

    public static boolean isOverallStateEnabled(TVKPlayerVideoInfo videoInfo) {
        // The config value defaults to "0" when absent, so only an explicit "1" enables it.
        if (videoInfo == null || !TextUtils.equals(videoInfo.getConfigMapValue("overall_state_enable", "0"), "1")) {
            return false;
        }
        return true;
    }

    public static int mapErrorCode(int errorCode) {
        // An unknown code is logged and falls back to 20, the same result code 0 gets.
        if (!errorCodeMap.containsKey(Integer.valueOf(errorCode))) {
            LogUtil.error("TVKPlayer[TVKPlayerManagerHelper.java]", "wrapper player msg: " + errorCode + "is unknown, return unknown");
            return 20;
        }
        return errorCodeMap.get(Integer.valueOf(errorCode)).intValue();
    }

    public static void setDefnSwitchZero(TVKPlayerVideoInfo videoInfo) {
        // Adds defnswitch only when the spike-decrease config flag is on and the key is not
        // already set. So whichever of setDefnSwitchZero and setDefnSwitchOne runs first decides
        // the value.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_traffic_spike_decrease_def.getValue().booleanValue() && videoInfo != null && !videoInfo.getExtraRequestParamsMap().containsKey("defnswitch")) {
            videoInfo.addExtraRequestParamsMap("defnswitch", "0");
        }
    }

    public static void setDefnSwitchOne(TVKPlayerVideoInfo videoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.enable_traffic_spike_decrease_def.getValue().booleanValue() && videoInfo != null && !videoInfo.getExtraRequestParamsMap().containsKey("defnswitch")) {
            videoInfo.addExtraRequestParamsMap("defnswitch", "1");
        }
    }
}
