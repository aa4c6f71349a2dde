/*
 * Downloads, unpacks and parses Lottie zip packages, keeping parsed compositions in memory keyed
 * by the MD5 hex of the zip URL. preloadLottieJson skips cached URLs. checkAndDownload reports
 * empty, already downloading or already present URLs, and otherwise marks the URL and posts the
 * request to the main thread, where LottieDownloadResponse unpacks the result and reports back. On
 * NONE or FILE_ALREADY_EXIST, preloadJson parses lottie.json on an IO thread into the cache and
 * may call LoadedListener. Two lock-guarded sets allow one download and one parse per URL at a
 * time.
 */
package com.tencent.qqlivetv.lottieutil;

import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.Md5Utils;

import app.lottie.LottieDownloadRequest;
import storage2.StorageUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载并解压远程Lottie动画zip包，解析其中的JSON文件并缓存在内存中
 *
 */
public class LottieDownloadUtils {

    private static final String TAG = "LottieDownloadUtils";

    /**
     * Keyed by MD5 hex of the zip URL; entries are added by preloadJson and never removed.
     */
    private static ConcurrentHashMap<String, LottieComposition> compositionCache = new ConcurrentHashMap<>();
    /**
     * MD5 keys whose lottie.json is being parsed; guarded by synchronizing on the set itself.
     */
    private static final Set<String> preloadingUrls = new HashSet<>();
    /**
     * MD5 keys of zip URLs with a request in flight, set in checkAndDownload and cleared via
     * clearDownloading when the response finishes.
     */
    private static final Set<String> downloadingZipUrls = new HashSet<>();

    /**
     * Each zip URL maps to its own lottieFiles subdirectory named by the URL's MD5 hex, built
     * through StorageUtils2.
     */
    public static String getLocalDir(String zipUrl) {
       return StorageUtils2.buildFilePath(ApplicationConfig.getApplication(), "lottieFiles" + File.separator + Md5Utils.md5Hex(zipUrl));
    }

    /**
     * Hits only when passed the same URL given to preloadLottieJson, since the cache key is the
     * MD5 of that zip URL; returns null if the hash is empty.
     */
    public static LottieComposition getComposition(String jsonUrl) {
        String md5 = Md5Utils.md5Hex(jsonUrl);
        if (!TextUtils.isEmpty(md5)) {
            return compositionCache.get(md5);
        } else {
            return null;
        }
    }

    /**
     * Matches the fixed name LottieDownloadResponse gives each unpacked .json entry.
     */
    public static String getJsonPath(String zipUrl) {
        return getLocalDir(zipUrl) + File.separator + "lottie.json";
    }

    /**
     * 如果url为空或者url未缓存，则认为该url还没有缓存
     */
    private static boolean isCached(String jsonFileMd5) {
        return !TextUtils.isEmpty(jsonFileMd5) && compositionCache.containsKey(jsonFileMd5);
    }


    private static void setDownloading(String url, boolean isDown) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (downloadingZipUrls) {
            if (isDown) {
                downloadingZipUrls.add(url);
            } else {
                downloadingZipUrls.remove(url);
            }
        }
    }

    public static void clearDownloading(String zipUrl) {
        // Hashes first because the set stores MD5 keys, not raw URLs.
        setDownloading(Md5Utils.md5Hex(zipUrl), false);
    }

    public enum ErrorType {
        NONE,
        NETWORK_ERROR,  // 网络错误
        FILE_ALREADY_EXIST,
        SAME_URL_DOWNLOADING,
        IO_ERROR,
        URL_NOT_VALID
    }

    public interface DownloadCallback {
        void onResult(ErrorType errorType);
    }

    private static void checkAndDownload(String zipUrl, DownloadCallback callback) {

        if (TextUtils.isEmpty(zipUrl)) {
            callback.onResult(ErrorType.URL_NOT_VALID);
        } else {
            String md5 = Md5Utils.md5Hex(zipUrl);
            // The whole check-then-mark runs under this lock, so two concurrent calls for one URL
            // cannot both start a request.
            synchronized (downloadingZipUrls) {
                // 相同的url正在下载中,或url的zip文件已经下载,不重复下载
                if (downloadingZipUrls.contains(md5)) {
                    TVCommonLog.i(TAG, "zipUrl downloading now, not again, zipUrl:" + zipUrl);
                    if (callback != null) {
                        callback.onResult(ErrorType.SAME_URL_DOWNLOADING);
                    }
                    return;
                }
                try {
                    String localPath = getLocalDir(zipUrl);
                    File file = new File(localPath);
                    if (file.exists()) {
                        TVCommonLog.i(TAG, "zipUrl already download done, not again, zipUrl:" + zipUrl);
                        if (callback != null) {
                            callback.onResult(ErrorType.FILE_ALREADY_EXIST);
                        }
                        return;
                    }
                    // 标记url正在下载
                    setDownloading(md5, true);
                    // The request is issued from the main thread; the mark stays set until
                    // LottieDownloadResponse clears it.
                    ThreadPoolUtils.postRunnableOnMainThread(() -> doDownload(zipUrl, callback));
                } catch (Exception exception) {
                    TVCommonLog.e(TAG, "judge file exist fail, exception:" + exception.getMessage());
                }
            }
        }
    }

    private static void doDownload(String zipUrl, DownloadCallback callback) {
        TVCommonLog.i(TAG, "start download, zipUrl:" + zipUrl);
        LottieDownloadRequest request = new LottieDownloadRequest(zipUrl);
        LottieDownloadResponse response = new LottieDownloadResponse(zipUrl, callback);
        InterfaceTools.netWorkService().get(request, response);
    }

    /**
     * Example with isLoop true: a fresh download (NONE) parses into the cache without calling
     * onLoaded, while FILE_ALREADY_EXIST calls it; with isLoop false, a cached result calls any
     * given listener.
     */
    private static void preloadJson(String md5Url, String zipUrl, LoadedListener listener, boolean isLoop, ErrorType errorType) {
        boolean parsingElsewhere = false;
        try {
            synchronized (preloadingUrls) {
                // A return here still runs the finally block, so an already cached composition
                // still reaches onLoaded under the same rule.
                if (isCached(md5Url)) {
                    return;
                }
                if (preloadingUrls.contains(md5Url)) {
                    // Another thread owns this key; the flag stops finally from removing its mark
                    // or notifying the listener a second time.
                    parsingElsewhere = true;
                    return;
                }

                preloadingUrls.add(md5Url);
            }

            String path = getJsonPath(zipUrl);
            // The parser closes this stream when it is done.
            InputStream is = new FileInputStream(new File(path));

            // Parsed synchronously on the IO thread; if it throws or returns null, nothing is
            // cached and onLoaded is not called.
            LottieComposition composition = LottieComposition.Factory.fromInputStreamSync(is, false);
            if (composition != null) {
                compositionCache.put(md5Url, composition);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "preloadLottieJsonFile Exception : " + e.getMessage());
        } finally {
            synchronized (preloadingUrls) {
                if (!parsingElsewhere) {
                    preloadingUrls.remove(md5Url);
                }
            }
            // 同一个zipUrl的json文件已经被缓存在内存中时才回调
            if (!parsingElsewhere && listener != null && compositionCache.containsKey(md5Url) && (!isLoop || errorType == ErrorType.FILE_ALREADY_EXIST)) {
                listener.onLoaded();
            }
            TVCommonLog.i(TAG, "preloadLottieJsonFile done, url : " + zipUrl);
        }
    }

    private static void preloadAfterDownload(String md5Url, String zipUrl, LoadedListener listener, boolean isLoop, ErrorType errorType) {
        // Every other result, including SAME_URL_DOWNLOADING, ends here, so a second caller racing
        // a download gets no onLoaded.
        if (errorType == ErrorType.NONE || errorType == ErrorType.FILE_ALREADY_EXIST) {
            ThreadPoolUtils.execIo(() -> preloadJson(md5Url, zipUrl, listener, isLoop, errorType));
        }
    }

    public static void preloadLottieJson(String zipUrl, LoadedListener listener, boolean isLoop) {
        String md5Url = Md5Utils.md5Hex(zipUrl);
        // A cached URL returns at once without calling the listener.
        if (isCached(md5Url)) {
            return;
        }

        TVCommonLog.i(TAG, "preloadLottieJsonFile start, url : " + zipUrl);

        checkAndDownload(zipUrl, errorType -> preloadAfterDownload(md5Url, zipUrl, listener, isLoop, errorType));
    }

    public interface LoadedListener {
        void onLoaded();
    }
}
