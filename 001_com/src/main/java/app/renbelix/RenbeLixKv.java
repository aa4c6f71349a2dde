/*
 * Reads and writes strings through one multi-process MMKV default instance, created on first use
 * and shared by all callers through a static field.
 */
package app.renbelix;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.util.RenbeLixLog;
import com.tencent.mmkv.MMKV;

public class RenbeLixKv {
    private static MMKV kv;

    private static MMKV getDefaultMmkv() {
        // If creating the instance fails, the error is logged, kv stays null and the next call
        // tries again.
        if (kv == null) {
            try {
                kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            } catch (Exception e) {
                RenbeLixLog.error("kvHelper", "getDefaultMmkv exception");
            } catch (Throwable th) {
                RenbeLixLog.error("kvHelper", "getDefaultMmkv throwable");
            }
        }
        return kv;
    }


    public static String getString(String key, String defVal) {
        // An empty key or a missing instance gives defVal.
        if (TextUtils.isEmpty(key)) {
            return defVal;
        } else {
            MMKV mmkv = getDefaultMmkv();
            if (mmkv == null) {
                RenbeLixLog.error("kvHelper", "getString mmkv null");
                return defVal;
            }

            return mmkv.decodeString(key, defVal);
        }
    }

    public static void putString(String key, String value) {
        // An empty key or a missing instance makes the write a no-op; only the missing instance is
        // logged.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        MMKV mmkv = getDefaultMmkv();
        if (mmkv == null) {
            RenbeLixLog.error("kvHelper", "setString mmkv null");
            return;
        }

        mmkv.encode(key, value);
    }
}
