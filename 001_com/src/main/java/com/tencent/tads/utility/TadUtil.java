package com.tencent.tads.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.main.IAdUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the splash (tads) side of the ad SDK, on top of AdCoreUtils.
 */
public class TadUtil extends AdCoreUtils {

    private static final String TAG = "TadUtil";

    public static Context getContext() {
        return CONTEXT;
    }

    public static void setContext(Context context) {
        if (context != null) {
            CONTEXT = context.getApplicationContext();
        }
    }

    /**
     * Turns the arguments into their strings, null staying null.
     */
    public static String[] stringArray(Object... values) {
        if (values == null) {
            return new String[0];
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * The elements of first followed by those of second; a null array counts as empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] join(T[] first, T[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String convertStringArrayToString(String[] values, String separator) {
        if (values == null) {
            return "";
        }
        return TextUtils.join(separator, values);
    }

    public static boolean isSame(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isSameIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isHttp(String url) {
        return isHttpUrl(url);
    }

    public static String createUrl(String url) {
        return url;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Today as yyyyMMdd, in local time.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(currentTimeMillis()));
    }

    /**
     * The start of today (local midnight) in ms.
     */
    public static long getTodayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getEncryptDataStr() {
        return getUserData(null);
    }

    public static String getEncryptDataStr(String requestId) {
        return getUserData(requestId);
    }

    public static String getApkName() {
        return CONTEXT == null ? "" : CONTEXT.getPackageName();
    }

    public static String getMid() {
        AsyncDataGetter getter = AdCoreEnvironment.getInstance().getDataGetter();
        return getter == null ? "" : getter.getMid();
    }

    public static String getQq() {
        return AdCoreEnvironment.getInstance().getUin();
    }

    public static String getFmt() {
        return "";
    }

    public static String getTabExperimentId() {
        return "";
    }

    /**
     * True when the current experiment id is one of the comma-separated ids in the config.
     */
    public static boolean hitExperiment(String experimentConfig) {
        String expId = getTabExperimentId();
        if (TextUtils.isEmpty(experimentConfig) || TextUtils.isEmpty(expId)) {
            return false;
        }
        for (String id : experimentConfig.split(",")) {
            if (expId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ADQ SDK is not part of this build, so there is nothing to start.
     */
    public static void initAdq(Context context) {
    }

    public static String getNetStatus() {
        return DeviceInfoUtil.getNetworkStatus(CONTEXT);
    }

    public static boolean isNetworkAvailable() {
        return DeviceInfoUtil.isWifiConnected() || DeviceInfoUtil.isMobileConnected();
    }

    public static boolean isWifi() {
        return DeviceInfoUtil.isWifiConnected();
    }

    public static boolean isInShareMode() {
        return false;
    }

    public static boolean isSupportSplashGlobalOptimal() {
        return false;
    }

    public static boolean checkHasWriteExternalStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Price mode 0 is CPM, 1 is CPD.
     */
    public static boolean isCPM(TadOrder order) {
        return order != null && order.priceMode == 0;
    }

    public static boolean isCPD(TadOrder order) {
        return order != null && order.priceMode == 1;
    }

    /**
     * 0 for an empty order, 1 for a CPM order, 2 for any other.
     */
    public static int getOrderLevel(TadPojo pojo) {
        if (pojo == null || pojo.isEmpty()) {
            return 0;
        }
        if (pojo instanceof TadOrder) {
            return isCPM((TadOrder) pojo) ? 1 : 2;
        }
        return 2;
    }

    public static int getOrderLevel(TadOrder order) {
        return getOrderLevel((TadPojo) order);
    }

    public static String getAdTypeStrByID(int loid) {
        return String.valueOf(loid);
    }

    public static boolean canPlayVideoFrameOutAd(int loc, TadOrder order) {
        return order != null && !order.isEmpty();
    }

    /**
     * A url may open a native app only when its scheme is in the comma separated white list.
     */
    public static boolean canJumpNativeApp(String url, String whiteList) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(whiteList)) {
            return false;
        }
        int index = url.indexOf("://");
        if (index <= 0) {
            return false;
        }
        String scheme = url.substring(0, index);
        for (String item : whiteList.split(",")) {
            if (scheme.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public static String getOrderStrFromSSP(String response, String key) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return new JSONObject(response).optString(key, null);
        } catch (Exception e) {
            AdLogger.e(TAG, "getOrderStrFromSSP error.", e);
            return null;
        }
    }

    public static JSONObject getOrderFromSSP(String order) {
        if (TextUtils.isEmpty(order)) {
            return null;
        }
        try {
            return new JSONObject(order);
        } catch (Exception e) {
            AdLogger.e(TAG, "getOrderFromSSP error.", e);
            return null;
        }
    }

    public static JSONObject getQrcodeInfoFromOrder(JSONObject order) {
        return order == null ? null : order.optJSONObject("qrcode_info");
    }

    public static String getBannerDir() {
        String root = getExternalStoragePath();
        return root == null ? null : root + "banner" + File.separator;
    }

    private static File cacheFile(String fileName) {
        File root = CONTEXT == null ? null : CONTEXT.getCacheDir();
        return root == null || TextUtils.isEmpty(fileName) ? null : new File(root, fileName);
    }

    public static boolean cacheObjectData(String fileName, Serializable data) {
        File file = cacheFile(fileName);
        if (file == null || data == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(data);
            return true;
        } catch (Exception e) {
            AdLogger.e(TAG, "cacheObjectData error.", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static Object readAdSerializableCache(String fileName) {
        File file = cacheFile(fileName);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            AdLogger.e(TAG, "readAdSerializableCache error.", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean cacheBytesData(String fileName, byte[] data) {
        File file = cacheFile(fileName);
        if (file == null || data == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            AdLogger.e(TAG, "cacheBytesData error.", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static byte[] readCacheBytesData(String fileName) {
        File file = cacheFile(fileName);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return IoUtils.readFileBytes(file);
        } catch (Exception e) {
            AdLogger.e(TAG, "readCacheBytesData error.", e);
            return null;
        }
    }

    public static void getVideoItemByVid(String vid, String pageUrl, IAdUtil.VideoUrlCallback callback) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new VideoUrlTask(vid, pageUrl, callback));
    }

    /**
     * Raises the calling thread to foreground priority; the pair holds the thread id and its
     * former priority for resetSplashThreadPriority.
     */
    public static Pair<Integer, Integer> increaseSplashThreadPriority(String from) {
        int tid = Process.myTid();
        int old = Process.getThreadPriority(tid);
        try {
            Process.setThreadPriority(tid, Process.THREAD_PRIORITY_FOREGROUND);
        } catch (Exception e) {
            AdLogger.e(TAG, "increaseSplashThreadPriority error, from: " + from, e);
        }
        return new Pair<Integer, Integer>(tid, old);
    }

    public static void resetSplashThreadPriority(Pair<Integer, Integer> priority, String from) {
        if (priority == null || priority.first == null || priority.second == null) {
            return;
        }
        try {
            Process.setThreadPriority(priority.first, priority.second);
        } catch (Exception e) {
            AdLogger.e(TAG, "resetSplashThreadPriority error, from: " + from, e);
        }
    }

    public static void requestFocus(View view) {
        runOnUiThread(new FocusRequestTask(view), 0);
    }

    public static void safeRemoveChildView(View child) {
        if (child != null && child.getParent() instanceof ViewGroup) {
            try {
                ((ViewGroup) child.getParent()).removeView(child);
            } catch (Exception e) {
                AdLogger.e(TAG, "safeRemoveChildView error.", e);
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * An http(s) intent data is a ping url: it is sent on its own thread.
     */
    public static boolean splashPing(Context context, Intent intent) {
        String url = intent == null ? null : intent.getDataString();
        if (!isHttp(url)) {
            return false;
        }
        new SplashPingTask(url, context).start();
        return true;
    }
}
