/*
 * Holds a global flag, false until configured: updateConfig sets it true only for the string "1",
 * false for any other integer, and leaves it unchanged, logging an error, for non-numeric input
 * including null.
 */
package app.provider2;

import com.lanvenex.utils.log.TVCommonLog;

public class ProviderSwitch {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void updateConfig(String configValue) {
        TVCommonLog.i("ProviderConfig", "updateConfig: " + configValue);
        try {
            enabled = (Integer.parseInt(configValue) == 1);
        } catch (NumberFormatException e) {
            TVCommonLog.e("ProviderConfig", "updateConfig exception: ", e);
        }
    }

}
