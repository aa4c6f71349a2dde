/*
 * Holds process-wide hooks for logging and app services, plus small helpers used across the proxy:
 * tolerant number parsing, record IDs built from a vid and a definition, and UTF-8 decoding.
 * printTag is the common logging entry. It forwards to the injected IUtils when one is set, and
 * otherwise to QLogUtil through printLog_default. The parse helpers log failures through printTag
 * and fall back to the given default.
 */
package com.tencent.httpproxy.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IAppUtils;
import com.tencent.httpproxy.api.IUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class Utils {

    private static final String TAG = "downloadProxy";


    /**
     * Static and shared by all callers; setUtils and setAppUtils ignore null, so once set a hook
     * can be replaced but not cleared.
     */
    private static IUtils mUtils;
    private static IAppUtils mAppUtils;
    public static boolean isQQlive = true;

    public static void setUtils(IUtils outterUtils) {
        if (null != outterUtils) {
            mUtils = outterUtils;
        }
    }

    public static IUtils getUtils() {
        return mUtils;
    }

    public static IAppUtils getAppUtils() {
        return mAppUtils;
    }

    public static void setAppUtils(IAppUtils outterUtils) {
        if (null != outterUtils) {
            mAppUtils = outterUtils;
        }
    }
    
    private static final String FILE_NAME = "Utils.java";
    
    private static final int REQUEST_DRM_FAILED = 0;
    private static final int REQUEST_DRM_SUCCESS = 1;


    public static void getRecordLicense(String product_id, String interval, String vid) {
    }

    public static void printTag(String tagName, int key, int mode, String key1, String info) {
        // Empty info logs nothing; an empty tagName is replaced by a default name.
        if( !TextUtils.isEmpty(info)) {
        	if(TextUtils.isEmpty(tagName)){
        		tagName = "proxy_default_name";
        	}
        	// When key1 is empty, key1 gets a default tag; tagName is kept.
        	if(TextUtils.isEmpty(key1)){
        		key1 = "proxy_default_tag";
        	}
            // Falls back to printLog_default at INFO level when no hook is set or
            // DownloadProxy.isTv is true; on that path key and mode are dropped.
            if (mUtils == null || DownloadProxy.isTv) {
                try {
            		Utils.printLog_default(tagName, Log.INFO, key1, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mUtils.printLog(tagName, key, mode, key1, info);
            }
        }
    }

    public static void printLog_default(String tagName, int level, String key1, String info) {
        // Only DEBUG, INFO, WARN and ERROR map to a QLogUtil priority; any other level, such as
        // VERBOSE, prints nothing.
        switch (level) {
            case Log.DEBUG:
                QLogUtil.printTag(tagName, 0, 50, key1, info);
                break;
            case Log.INFO:
                QLogUtil.printTag(tagName, 0, 40, key1, info);
                break;
            case Log.WARN:
                QLogUtil.printTag(tagName, 0, 20, key1, info);
                break;
            case Log.ERROR:
                QLogUtil.printTag(tagName, 0, 10, key1, info);
                break;
            default:
        }
    }

    /**
     * Joins with a dot: vid "abc" and defn "hd" give "abc.hd"; returns null if either is empty.
     */
    public static String makeRecordID(String vid, String defn) {
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(defn)) {
            return String.format("%s.%s", vid, defn);
        }
        return null;
    }

    public static String[] getVidAndFormat(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        // Splits on every literal dot, the reverse of makeRecordID: "abc.hd" gives ["abc", "hd"],
        // and a vid that itself holds a dot yields more than two parts.
        return itemId.split("[.]");
    }

    public static int optInt(String text, int defValue) {
        int rel = defValue;
        try {
            // Null or empty text gives defValue without parsing. Text such as "12x" throws, is
            // logged, and defValue is returned. The other opt helpers follow the same pattern.
            rel = !TextUtils.isEmpty(text) ? Integer.parseInt(text)	: defValue;
        } catch (NumberFormatException e) {
            printTag(FILE_NAME, 0, 6, Utils.TAG, e.toString());
        }

        return rel;
    }

    public static float optFloat(String text, float defValue) {
        float rel = defValue;
        try {
            rel = !TextUtils.isEmpty(text) ? Float.parseFloat(text) : defValue;
        } catch (NumberFormatException e) {
            printTag(FILE_NAME, 0, 6, Utils.TAG, e.toString());
        }

        return rel;
    }

    public static long optLong(String text, long defValue) {
        long rel = defValue;
        try {
            rel = !TextUtils.isEmpty(text) ? Long.parseLong(text) : defValue;
        } catch (NumberFormatException e) {
            printTag(FILE_NAME, 0, 6, Utils.TAG, e.toString());
        }

        return rel;
    }

    public static double optDouble(String text, double defValue) {
        double rel = defValue;
        try {
            rel = !TextUtils.isEmpty(text) ? Double.parseDouble(text) : defValue;
        } catch (NumberFormatException e) {
            printTag(FILE_NAME, 0, 6, Utils.TAG, e.toString());
        }

        return rel;
    }
    
    public static String byteArrayToString(byte[] byteArray) {
        String result = "";
        // A null array returns "" without decoding, and a decoding failure is printed and also
        // gives "".
        if (byteArray != null) {
            try {
                result = new String(byteArray, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }
    
}
