/*
 * Switches the saved playback definition to "auto" when the current one appears in the device's
 * comma-separated definition blacklist; an empty blacklist leaves it unchanged.
 */
package app.player3;

import android.text.TextUtils;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.utils.DefinitionUtils;

public class BlackDefnHelper {

    public static void resetDefinitionIfBlacklisted() {
        String config = DeviceFunctions.BLACK_DEFN_CONFIG;
        if (TextUtils.isEmpty(config)) {
            return;
        }

        String curDefn = DefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext());

        String[] defnBlacklist = config.split(",");
        for (String defn: defnBlacklist) {
            // Entries are matched exactly, without trimming, and the loop stops at the first
            // match.
            if (TextUtils.equals(defn, curDefn)) {
                DefinitionUtils.saveDefinition("auto", ApplicationConfig.getAppContext());
                break;
            }
        }
    }


}
