/*
 * Builds a filtered copy of the params map held by a PlayParams. It sets defnswitch, remaps the
 * spaudio bits, drops ignored keys and then renames aliased keys. All edits happen on a new
 * HashMap, so the map held by PlayParams is left unchanged. The two static key tables are filled
 * once at class load and are only read afterwards.
 */
package player.params;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.ConfigUtils;

public class PlayParamFilter {
    private static final Set<String> ignoredKeys = new HashSet<>();
    private static final Map<String, String> keyAliases = new HashMap<>();

    static {
        ignoredKeys.add("fhdswitch");
        ignoredKeys.add("appctrl_zhen_cai");
        ignoredKeys.add("spvideo");
        ignoredKeys.add("track");

        keyAliases.put("livepid", "pid");
        keyAliases.put("viewid", "chid");
        keyAliases.put("spvideo_live", "spvideo");
    }

    private static String resolveDefnSwitch(Map<String, String> params) {
        if (params == null) return null;

        String defn = params.get("defnswitch");
        // TextUtils.isEmpty treats null and "" alike, so an empty defnswitch falls through to
        // defauto.
        if (!TextUtils.isEmpty(defn))
            return defn;

        String defAuto = params.get("defauto");
        if (defAuto == null)
            return null;

        // A defauto of "0" yields "1"; any other value, including "", yields "0".
        return defAuto.equals("0") ? "1" : "0";
    }

    public static Map<String, String> filter(PlayParams params) {
        if (params == null || params.getParams() == null)
            return null;

        Map<String, String> filtered = new HashMap<>(params.getParams());

        // Removals come after these two steps, and aliases come after removals. That way spvideo
        // is removed first, and spvideo_live can then take over the free spvideo name.
        applyDefnSwitch(filtered);
        normalizeSpAudio(filtered);

        for (String key : ignoredKeys)
            filtered.remove(key);

        for (Map.Entry<String, String> entry : keyAliases.entrySet())
            renameKey(filtered, entry.getKey(), entry.getValue());

        return filtered;
    }

    private static void applyDefnSwitch(Map<String, String> params) {
        String defnSwitch = resolveDefnSwitch(params);
        if (defnSwitch != null) {
            params.put("defnswitch", defnSwitch);
            // defauto is removed only when a defnswitch value was found, so a map with neither key
            // stays untouched.
            params.remove("defauto");
        }
    }

    private static void renameKey(Map<String, String> params, String from, String to) {
        if (from == null || to == null)
            return;

        // An existing target key wins and the alias is discarded. For example, livepid=5 with
        // pid=7 leaves pid=7.
        if (params.containsKey(from) && !params.containsKey(to))
            params.put(to, params.remove(from));
        else
            params.remove(from);
    }

    private static void normalizeSpAudio(Map<String, String> params) {
        if (params == null || !params.containsKey("spaudio"))
            return;

        String src = params.get("spaudio");
        // 0 is the default value passed to ConfigUtils.parseInt.
        int val = ConfigUtils.parseInt(src, 0);

        boolean b4 = (val & 4) > 0;
        boolean b2 = (val & 2) > 0;

        // Bits 4 and 2 swap places and all other bits are dropped. So 6 stays 6, 4 becomes 2, 3
        // becomes 4, and 1 removes the key.
        int norm = 0;
        if (b4) norm |= 2;
        if (b2) norm |= 4;

        if (norm != 0)
            params.put("spaudio", "" + norm);
        else
            params.remove("spaudio");
    }
}
