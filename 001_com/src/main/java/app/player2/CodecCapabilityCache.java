/*
 * Scans the device's hardware video decoders once and records, for each decoder that supports AVC
 * or HEVC, the maximum number of concurrent instances it reports per type, and exposes the result
 * as JSON. The single instance is built by the private constructor the first time getCodecJson
 * touches the holder class, so JVM class initialization runs the scan lazily and once. The
 * constructor fills the codec map, derives the limited-codec flag from it, and then turns the map
 * into codecJson.
 */
package app.player2;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONObject;

public class CodecCapabilityCache {

    public static JSONObject getCodecJson() {
        return CodecCacheHolder.instance.codecJson;
    }

    private static class CodecCacheHolder {
        public static final CodecCapabilityCache instance = new CodecCapabilityCache();
    }

    /**
     * Maps a decoder name to a map from MIME type to its reported maximum instance count; a name
     * is stored only if it has at least one AVC or HEVC type.
     */
    private final ArrayMap<String, ArrayMap<String, Integer>> codecs = new ArrayMap<>();
    private final boolean allInstancesOk;
    private final JSONObject codecJson;

    /**
     * Stored when the platform cannot report a limit (below API 23); because it is negative,
     * hasNoLimitedCodec does not count it as limiting.
     */
    private static final Integer UNKNOWN_INSTANCES = -1;

    private boolean hasNoLimitedCodec() {
        int codecSize = codecs.size();
        for (int i = 0; i < codecSize; i++) {
            ArrayMap<String, Integer> types = codecs.valueAt(i);
            if (types == null) {
                continue;
            }
            for (int j = 0, n = types.size(); j < n; j++) {
                Integer instances = types.valueAt(j);
                if (instances == null) {
                    continue;
                }
                // A count of 0 or 1 marks a decoder that cannot run two instances at once:
                // {video/avc=1} makes this return false, while {video/hevc=-1} or an empty map
                // gives true.
                if (instances >= 0 && instances <= 1) {
                    return false;
                }
            }
        }
        return true;
    }

    private void scanCodecs() {
        // Any exception ends the scan early, and codecs stored before it stay in the map.
        try {
            // MediaCodecList's static index accessors need API 16, so on older platforms the map
            // stays empty.
            if (Build.VERSION.SDK_INT < 16) {
                return;
            }

            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (info == null || info.isEncoder()) {
                    // decoders only
                    continue;
                }

                String name = info.getName();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("CodecInfoCompat", "init: codec " + name);
                }

                // Names are matched case-sensitively against four fixed substrings, so only those
                // exact spellings count as software.
                if (isSoftwareCodec(name)) {
                    // skip software decoder
                    continue;
                }

                String[] supportedTypeList = info.getSupportedTypes();
                if (supportedTypeList == null || supportedTypeList.length == 0) {
                    continue;
                }

                ArrayMap<String, Integer> types = new ArrayMap<String, Integer>();
                for (String type : supportedTypeList) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("CodecInfoCompat", "init: type " + type);
                    }

                    if (!isHevcOrAvc(type)) {
                        continue;
                    }

                    Integer max;
                    // getMaxSupportedInstances needs API 23, which is why the versions are split
                    // here.
                    if (Build.VERSION.SDK_INT < 23) {
                        max = UNKNOWN_INSTANCES;

                    } else {
                        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                        max = capabilities.getMaxSupportedInstances();
                        TVCommonLog.i("CodecInfoCompat", "init: instances " + max);
                    }

                    types.put(type, max);
                }
                if (!types.isEmpty()) {
                    codecs.put(name, types);
                }
            }

        } catch (Exception e) {
        }
    }

    private static boolean isSoftwareCodec(final String codecName) {
        boolean isSoftwareCodec = false;
        if (TextUtils.isEmpty(codecName)) {
            return false;
        }
        if (codecName.contains(".google.")
                || codecName.contains(".sw.")
                || codecName.contains(".GOOGLE.")
                || codecName.contains(".SW.")) {
            isSoftwareCodec = true;
        }
        return isSoftwareCodec;
    }

    private static boolean isHevcOrAvc(String codecType) {
        return TextUtils.equals(codecType, "video/hevc") || TextUtils.equals(codecType, "video/avc");
    }

    private CodecCapabilityCache() {
        scanCodecs();
        allInstancesOk = hasNoLimitedCodec();
        // Built after the scan, so the JSON reflects the map exactly as it stands at construction.
        codecJson = new JSONObject(codecs);
    }
}
