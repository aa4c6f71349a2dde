/*
 * Reads and sets the static sCursorWindowSize field of android.database.CursorWindow by reflection
 * through ReflectUtil. The getter falls back to 100 MB when the class cannot be loaded or the
 * field is not an Integer. After one successful change, the setter ignores further calls.
 */
package com.lanvenex.video.helper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;

public class CursorWindowSizeChangeHelper {
    private static final String TAG = "CursorWindowSizeChangeHelper";
    private static boolean sChanged = false;

    public static int getCursorWindowSize() {
        try {
            Class clz = ReflectUtil.getClazzAndThrow("android.database.CursorWindow");
            Object staticField = ReflectUtil.getStaticField(clz, "sCursorWindowSize");
            if (staticField instanceof Integer) {
                TVCommonLog.i(TAG, "getCursorWindowSize: " + staticField);
                return (int) staticField;
            }
        } catch (ClassNotFoundException e) {
            TVCommonLog.e(TAG, "getCursorWindowSize ", e);
        }

        return 100 * 1024 * 1024; // 100M
    }

    public static void setCursorWindowSize(int size) {
        if (sChanged) {
            return;
        }
        try {
            Class clz = ReflectUtil.getClazzAndThrow("android.database.CursorWindow");
            Object staticField = ReflectUtil.getStaticField(clz, "sCursorWindowSize");
            if (staticField instanceof Integer) {
                TVCommonLog.i(TAG, "setCursorWindowSize " + size);
                ReflectUtil.setStaticField(clz, "sCursorWindowSize", size);
                // Set only after the write, so a failed class lookup or a non-Integer field lets a
                // later call try again.
                sChanged = true;
            }
        } catch (ClassNotFoundException e) {
            TVCommonLog.e(TAG, "setCursorWindowSize ", e);
        }
    }

    public static void setCursorWindowSize() {
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        setCursorWindowSize(50*1024*1024); // 50M
    }
}
