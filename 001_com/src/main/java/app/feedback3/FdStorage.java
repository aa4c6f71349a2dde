/*
 * Stores feedback strings in one MMKV store that is opened lazily in multi-process mode with a
 * crypt key. Both accessors get the store through getMmkv. When the key is empty or the store
 * could not be opened, they quietly do nothing or return the caller's default.
 */
package app.feedback3;

import android.text.TextUtils;

import app.feedback.log.FdLog;

import com.tencent.mmkv.MMKV;

public class FdStorage {

    private static MMKV mmkv = null;
    /**
     * Opens the store on first use and caches it in the static field. If opening fails, the error
     * is logged and mmkv stays null, so the next call tries again.
     */
    private static MMKV getMmkv() {
        if(mmkv == null) {
            try {
                mmkv = MMKV.mmkvWithID("mmkv_feedback_info", MMKV.MULTI_PROCESS_MODE, "<mmkv-crypt-key>");
            } catch(Exception e) {
                FdLog.error("FdStorage", "getMmkv exception:" + e.toString());
            } catch(Throwable throwable) {
                FdLog.error("FdStorage", "getMmkv throwable:" + throwable.toString());
            }
        }
        return mmkv;
    }

    public static String getString(String key, String defaultValue) {
        if(TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        MMKV tmpMmkv = getMmkv();
        if (tmpMmkv == null) {
            FdLog.error("FdStorage", "getString mmkv null");
            return defaultValue;
        }
        // decodeString returns defaultValue when the key has never been written.
        return tmpMmkv.decodeString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        MMKV tmpMmkv = getMmkv();
        if (tmpMmkv == null) {
            FdLog.error("FdStorage", "setString mmkv null");
            return;
        }
        tmpMmkv.encode(key, value);
    }
}
