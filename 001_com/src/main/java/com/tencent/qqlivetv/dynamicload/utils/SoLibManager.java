package com.tencent.qqlivetv.dynamicload.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.IOUtils;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.lanvenex.video.util.md5.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.brarito.ThreadHooker;

/**
 * Singleton that unpacks the .so files found in a plugin zip into a native library directory, one
 * worker thread per library.
 */
public final class SoLibManager {

    private static final String TAG = "SoLibManager";
    private static SoLibManager sInstance = new SoLibManager();
    /**
     * Set by copyPluginSoLib and read by every CopySoWorker as its output directory, so it holds
     * the last destination passed in.
     */
    public static String sNativeLibDir = "";

    private SoLibManager() {
    }

    /**
     * Offers the task to ThreadHooker first and falls back to a plain executor.submit only when
     * the hook returns null.
     */
    public static Future submitToPool(ExecutorService executor, Runnable r) {
        Future f = ThreadHooker.hookSubmit(executor, r);
        if (f != null) {
            return f;
        }
        return executor.submit(r);
    }

    public static long alignedCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @SuppressLint("DefaultLocale")
    private String getCpuArch(String name) {
        if (name.toLowerCase().contains("arm")) {
            return "armeabi";
        }
        if (name.toLowerCase().contains("x86")) {
            return "x86";
        }
        if (name.toLowerCase().contains("mips")) {
            return "mips";
        }
        return "armeabi";
    }

    /**
     * Returns the value after the first colon on the first line of /proc/cpuinfo, or null if the
     * file is missing, unreadable, empty or has no "key: value" form.
     */
    private String getCpuName() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = br.readLine();
            if (!TextUtils.isEmpty(line)) {
                String[] array = line.split(":\\s+", 2);
                if (array.length >= 2) {
                    return array[1];
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static SoLibManager getSoLoader() {
        return sInstance;
    }

    /**
     * Blocks until every .so entry has been handled. I/O errors are only printed, so the caller
     * gets no sign of failure.
     */
    public void copyPluginSoLib(String localzipFilePath, String destSoLibDirPath) {
        sNativeLibDir = destSoLibDirPath;
        alignedCurrentTimeMillis();

        try {
            ZipFile zf = new ZipFile(localzipFilePath);
            ArrayList<ZipEntry> soZipEntries = null;

            for (Enumeration<?> entries = zf.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // skip directory
                    continue;
                }
                String name = entry.getName();
                // Entries holding "../" are skipped so no file is written outside the destination
                // directory.
                if (name.contains("../")) {
                    TvLog.e(TAG, "skip handle " + name + " to protect app .");
                    continue;
                }

                if (name.endsWith(".so")) {
                    if (soZipEntries == null) {
                        soZipEntries = new ArrayList<ZipEntry>();
                    }
                    soZipEntries.add(entry);
                }
            }
            if (soZipEntries != null && soZipEntries.size() > 0) {
                ExecutorService executor = Executors.newCachedThreadPool();
                // One count per .so entry. Every worker counts down exactly once on every path,
                // which is what lets await() return.
                final CountDownLatch waitingLauch = new CountDownLatch(soZipEntries.size());
                for (ZipEntry entry : soZipEntries) {
                    CopySoWorker worker = new CopySoWorker(zf, entry, destSoLibDirPath,
                            waitingLauch);
                    submitToPool(executor, worker);
                }
                try {
                    waitingLauch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The pool is shut down even if the wait is interrupted, so its threads end
                    // once their work is done.
                    executor.shutdown();
                }
            }
            // The zip is closed only after all workers have finished reading from it.
            zf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        alignedCurrentTimeMillis();
    }

    private static class CopySoWorker implements Runnable {
        private ZipFile mZipFile;
        private ZipEntry mZipEntry;
        private String mSoDir;
        private CountDownLatch mWaitingLauch;

        CopySoWorker(ZipFile zipFile, ZipEntry entry, String soDir,
                CountDownLatch waitingLauch) {
            this.mZipFile = zipFile;
            this.mZipEntry = entry;
            this.mSoDir = soDir;
            this.mWaitingLauch = waitingLauch;
        }

        /**
         * Picks a buffer between 1 and 4096 bytes. For example, available() of 10000 gives 4096,
         * available() of 0 gives 1024, and 300 stays 300.
         */
        private int getBufferSize(InputStream in) throws IOException {
            if (in == null) {
                return 0;
            }
            int bufferSize = in.available();
            if (bufferSize <= 0) {
                bufferSize = 1024;
            }
            bufferSize = Math.min(bufferSize, 4096);
            return bufferSize;
        }

        /**
         * Closes both wrapped streams. The caller's own close calls afterwards are then redundant
         * but harmless.
         */
        public void copy(InputStream in, OutputStream out) throws IOException {
            if (in == null || out == null) {
                return;
            }
            InputStream bin = new BufferedInputStream(in);
            OutputStream bou = new BufferedOutputStream(out);
            int bufferSize = getBufferSize(bin);
            byte[] buffer = new byte[bufferSize];
            for (int len = -1; (len = bin.read(buffer, 0, bufferSize)) != -1; ) {
                bou.write(buffer, 0, len);
            }
            bou.flush();
            IOUtils.closeStream(bou);
            IOUtils.closeStream(bin);
        }

        @Override
        public void run() {
            String fileName = mZipEntry.getName();
            if (TextUtils.isEmpty(fileName) || fileName.contains("../")) {
                mWaitingLauch.countDown();
                return;
            }
            // Keeps only the part after the last slash, so "lib/armeabi/libfoo.so" becomes
            // "libfoo.so". Two entries with the same base name overwrite each other.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            String lastSoMD5 = MD5Util.md5ForFile(mSoDir + File.separator + fileName);
            boolean skipCopy = false;
            // A missing or unreadable existing file gives an empty MD5, which forces a copy. A
            // matching MD5 skips rewriting an identical library.
            if (!TextUtils.isEmpty(lastSoMD5)) {
                InputStream in = null;
                try {
                    in = mZipFile.getInputStream(mZipEntry);
                    skipCopy = TextUtils.equals(lastSoMD5,
                            MD5Util.md5ForInputStream(in));
                    if (skipCopy) {
                        TvLog.i(TAG, "last So File Md5 compare the same");
                    }
                } catch (IOException e) {
                    TvLog.e(TAG, "copy so failed1: " + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            TvLog.e(TAG, "copy so failed1: " + e.getMessage());
                        }
                    }
                }
            }
            if (!skipCopy) {

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = mZipFile.getInputStream(mZipEntry);
                    // Writes into sNativeLibDir, not mSoDir. The two match only while no other
                    // copyPluginSoLib call has changed the static.
                    out = new FileOutputStream(new File(sNativeLibDir, fileName));
                    copy(in, out);
                } catch (IOException e) {
                    TvLog.e(TAG, "copy so failed2: " + e.getMessage());
                } finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            TvLog.e(TAG, "copy so failed2: " + e.getMessage());
                        }
                    }
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            TvLog.e(TAG, "copy so failed2: " + e.getMessage());
                        }

                    }
                }
            }

            // Reached after both success and logged failures, so a failed copy never blocks the
            // waiting caller.
            mWaitingLauch.countDown();
        }

    }

}
