/*
 * Stores and loads cached splash and channel ad data under the app's cache directory. Channel data
 * is written with Java object serialization only. Splash data is written twice: first serialized
 * to a file, then, after encodeSelf, marshalled through a Parcel and handed to
 * SplashHighSpeedFileUtils. It can therefore be read back through either readSplashCache or
 * readSplashCacheWithParcelable. A failed read returns null and reports to SplashReporter, and a
 * splash write that fails both ways reports error code 1052.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadCacheChannel;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.CostAnalysis;
import com.tencent.tads.utility.ParcelUtil;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;

import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 开屏和频道的数据cache管理器
 */
public class TadDataCache {

    /**
     * Computed once and then kept. It stays null while no context or cache directory is available,
     * and the next call tries again.
     */
    private static String cacheDir = null;
    private static final String SEPARATOR = File.separator;

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static String getCacheDir() {
        if (cacheDir == null) {
            Context context = AdCoreUtils.CONTEXT;
            if (context == null) {
                return null;
            }
            File cacheFile = ColorParser.getCacheDir(context);
            if (cacheFile == null) {
                return null;
            }
            // Ends with the separator so that file names can be appended directly.
            cacheDir = cacheFile.getAbsolutePath() + SEPARATOR + "tad_cache"
                    + SEPARATOR + "splash_cache" + SEPARATOR;
        }

        return cacheDir;
    }

    /**
     * Creates the directory on demand before returning the path. When there is no directory it
     * returns an empty string, which readSerializable treats as no file.
     */
    protected static String getFilePath(String fileName) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return "";
        }
        File rfile = new File(cacheDir);
        if (!rfile.exists()) {
            rfile.mkdirs();
        }
        return cacheDir + fileName;
    }

    public static TadCacheChannel readChannelCache() {
        Object getCache = readSerializable(getFilePath("tadChannelData"));
        if (getCache instanceof TadCacheChannel) {
            return (TadCacheChannel) getCache;
        }
        return null;
    }

    public static TadCacheSplash readSplashCache() {
        Object getCache = readSerializable(getFilePath("tadSplashData"));
        AdLogger.debug("readSplashCache:" + getCache);
        if (getCache instanceof TadCacheSplash) {
            return (TadCacheSplash) getCache;
        }
        return null;
    }

    /**
     * Reads the bytes written by cacheWithParcelable and rebuilds the object through
     * TadCacheSplash.CREATOR, and null or empty bytes give null. The file read time and the parse
     * time are logged separately through CostAnalysis.
     */
    public static TadCacheSplash readSplashCacheWithParcelable() {
        TadCacheSplash result = null;
        long currentTime = CostAnalysis.getCurrentTime();
        byte[] reslut = SplashHighSpeedFileUtils.readTadCacheSplashByte();
        if (reslut != null && reslut.length > 0) {
            CostAnalysis.logCost(
                    "[readSplashCacheWithParcelable] readFile",
                    CostAnalysis.getCurrentTime() - currentTime);
            long currentTimeMillis = currentTimeMillis();
            Parcel parcel = ParcelUtil.unmarshall(reslut);
            TadCacheSplash splash = TadCacheSplash.CREATOR.createFromParcel(parcel);
            result = splash;
            CostAnalysis.logCost(
                    "[readSplashCacheWithParcelable] createFromParcel",
                    CostAnalysis.getCurrentTime() - currentTimeMillis);
        }
        return result;
    }

    public static void cacheChannel(TadCacheChannel channel) {
        if (channel != null) {
            cacheSerializable(getFilePath("tadChannelData"), channel);
        }
    }

    /**
     * The serialized copy is written before encodeSelf, so it holds the object as it was before
     * encodeSelf ran. The Parcel copy holds it afterwards.
     */
    public static void cacheSplash(TadCacheSplash splash) {
        if (splash != null) {
            boolean serCacheRet = cacheSerializable(
                    getFilePath("tadSplashData"), splash);
            splash.encodeSelf();
            boolean parCacheRet = cacheWithParcelable(splash);
            AdLogger.debug("TadCache", "cacheSplashAd, serCacheRet: "
                    + serCacheRet + ", parCacheRet: " + parCacheRet);
            // Reports 1052 only when neither copy could be written, so one successful copy is
            // enough to suppress it.
            if (!serCacheRet && !parCacheRet) {
                SplashReporter.getInstance2().fillErrorCode(1052);
            }
        }
    }

    /**
     * Serializes into memory first, with a 4096-byte starting buffer, and opens the file only
     * after that succeeds. An object that fails to serialize therefore leaves any existing file in
     * place. Returns true only once the bytes have reached the file.
     */
    protected static boolean cacheSerializable(String url, Object cacheData) {
        boolean result = false;
        ObjectOutputStream outStream = null;
        ByteArrayOutputStream bufStream = null;
        FileOutputStream output = null;
        try {
            AdLogger.debug("cacheData:" + cacheData);
            bufStream = new ByteArrayOutputStream(4096);
            outStream = new ObjectOutputStream(bufStream);
            outStream.writeObject(cacheData);
            outStream.flush();
            outStream.close();

            /* 再以文件方式写入缓存 */
            output = new FileOutputStream(url);
            bufStream.writeTo(output);
            bufStream.flush();
            bufStream.close();
            output.close();
            result = true;
        } catch (FileNotFoundException e) {
            AdLogger.error("readAd FileNotFoundException", e);
        } catch (IOException e) {
            AdLogger.error("readAd IOException", e);
        } catch (Throwable e) {
            AdLogger.error("readAd Throwable", e);
        } finally {
            // Runs after the close calls above as well. Closing these streams a second time has no
            // effect, so this matters only when an exception skipped them.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (bufStream != null) {
                try {
                    bufStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }

    private static boolean cacheWithParcelable(
            Parcelable splashCache) {
        AdLogger.debug("TadCache", "cacheDataWithParcelable");
        boolean result = false;
        if (splashCache != null) {
            byte[] reslut = ParcelUtil.marshall(splashCache);
            // A null or empty marshalled array counts as failure. Any non-empty array returns true
            // once it has been handed to saveTadCacheSplashByte.
            if (reslut != null && reslut.length > 0) {
                SplashHighSpeedFileUtils.saveTadCacheSplashByte(reslut);
                result = true;
            }
        }
        return result;
    }

    private static Object readSerializable(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File cacheFile = new File(url);
        // A missing path, or a path that is a directory, returns null without reporting an error.
        if (!cacheFile.exists() || !cacheFile.isFile()) {
            return null;
        }
        BufferedInputStream input = null;
        ObjectInputStream objInStream = null;
        Object result = null;
        // Reads through a 64 KiB buffer. Any Throwable from opening or deserializing is logged,
        // reported as custom error 42, and leaves the result null.
        int sz = 65536;
        try {
            input = new BufferedInputStream(new FileInputStream(url), sz);
            objInStream = new ObjectInputStream(input);
            result = objInStream.readObject();
        } catch (Throwable t) {
            AdLogger.error("TadCache", "readAdSerializableCache error.", t);
            SplashReporter
                    .getInstance2()
                    .fillCustomError(
                            42,
                            "cache order with Parcelable error and Seializable error.");
        } finally {
            if (input != null) {
                try {
                    /* 关闭输入流 */
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (objInStream != null) {
                try {
                    objInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }
}
