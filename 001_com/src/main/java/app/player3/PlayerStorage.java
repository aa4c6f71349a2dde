/*
 * Wraps one MMKV store named "mm-player" for player int and string settings, opened lazily on
 * first access. Every getter returns the given default, and every setter does nothing, when the
 * key is empty or the store cannot be opened, so failures to open reach callers only as log lines.
 */
package app.player3;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

public class PlayerStorage {

    /**
     * Stays null after a failed open, so the next access tries to open the store again.
     */
    private static MMKV mmkv = null;

    private static com.tencent.mmkv.MMKV getMmkv() {
        if (mmkv == null) {
            try {
                // Catching Throwable as well covers Errors as well as Exceptions, so a failed open
                // is only logged.
                mmkv = MmkvUtils.getMultiMmkv("mm-player");
            } catch (Exception e) {
                TVCommonLog.e("PlayerLogic", "getDefaultMmkv exception");
            } catch (Throwable e) {
                TVCommonLog.e("PlayerLogic", "getDefaultMmkv throwable");
            }
        }
        return mmkv;
    }

    public static int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        com.tencent.mmkv.MMKV mmkv = getMmkv();
        if (mmkv == null) {
            TVCommonLog.e("PlayerLogic", "getInt mmkv null");
            return defaultValue;
        }
        // decodeInt also returns defaultValue when the key has never been written.
        return mmkv.decodeInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        com.tencent.mmkv.MMKV mmkv = getMmkv();
        if (mmkv == null) {
            TVCommonLog.e("PlayerLogic", "getString mmkv null");
            return defaultValue;
        }
        return mmkv.decodeString(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        com.tencent.mmkv.MMKV mmkv = getMmkv();
        if (mmkv == null) {
            TVCommonLog.e("PlayerLogic", "setInt mmkv null");
            return;
        }
        mmkv.encode(key, value);
    }

    public static void setString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        com.tencent.mmkv.MMKV mmkv = getMmkv();
        if (mmkv == null) {
            TVCommonLog.e("PlayerLogic", "setString mmkv null");
            return;
        }
        mmkv.encode(key, value);
    }
}
