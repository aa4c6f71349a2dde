/*
 * Reads two values that a separate settings package keeps in its shared preferences, reached
 * through a context for that package. A skip-title flag answers isEnabled, and a video definition
 * index answers getPreference after being turned into a name. Everything else comes from
 * PartnerUrlAppender. Preferences come from SharedPrefsPool, with the context's own store used
 * when the pool returns none.
 */
package app.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.oem.PartnerUrlAppender;
import app.config5.CommonCfgUtils;
import app.log.AppLogger;
import storage.SharedPrefsPool;

public class SettingsPartnerInterface extends PartnerUrlAppender {
    @Override
    public boolean isEnabled(Context context, boolean defaultValue) {
        // Defaults to true, so a missing package or any read error reports skipping as on; the
        // caller's defaultValue is never used.
        boolean isSkip = true;
        try {
            // Flag 2 is Context.CONTEXT_IGNORE_SECURITY and mode 1 is MODE_WORLD_READABLE.
            isSkip = getSharedPreferences(context.createPackageContext("com.lanvenex.kksetting", 2), "kksystem_setting", 1).getBoolean("is_skip_title", true);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.log("PartnerCompatibleInterface", "getSystemSkipSetting e = NameNotFoundException");
        } catch (Exception e2) {
            AppLogger.log("PartnerCompatibleInterface", "getSystemSkipSetting e =" + e2);
        }
        return isSkip;
    }

    @Override
    public String getPreference(Context context, String name) {
        int currentDefinitionType = -1;
        try {
            // Mode 4 is MODE_MULTI_PROCESS; any failure leaves -1, which maps to auto.
            currentDefinitionType = getSharedPreferences(context.createPackageContext("com.lanvenex.kksetting", 2), "kksystem_setting", 4).getInt("video_definition", -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The name argument is ignored, unlike the base class, which echoes it back.
        return toDefinitionName(currentDefinitionType);
    }

    private SettingsPartnerInterface() {
    }

    private static class InstanceHolder {
        static final SettingsPartnerInterface instance = new SettingsPartnerInterface();
    }

    public static SettingsPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        boolean isOpt = CommonCfgUtils.isSupportHookSp();
        SharedPreferences SP = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isOpt);
        // Fall back to the context's own preferences when the pool has none
        return SP == null ? context.getSharedPreferences(name, mode) : SP;
    }

    /**
     * Maps 0 to fhd, 1 to shd, 2 to hd and 3 to sd; any other value, including -1, gives auto.
     */
    public static String toDefinitionName(int level) {
        switch (level) {
            case 0:
                return "fhd";
            case 1:
                return "shd";
            case 2:
                return "hd";
            case 3:
                return "sd";
            default:
                return "auto";
        }
    }
}
