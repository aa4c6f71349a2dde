/*
 * Collects selected log sources, packs them into zip archives named .log.gz and uploads them with
 * an identifying query string. reportLogWork drives each run: it checks the mask, flushes logs,
 * builds the URL, maps each mask bit to a path, splits those paths into chunks via LogUtils and
 * uploads chunk by chunk. If that pass fails, it retries once with chunks from
 * LogUtils.generateChunkList. zipLogFiles stores its error code in a shared field, and uploadFile
 * appends that code to each URL. Listener callbacks bracket the run, and afterwards it deletes
 * archives and temporary logcat dumps.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.qmethod.pandoraex.monitor.PMZipOutputStream;
import com.tencent.qqlive.utils.log.LogFilePaths;
import com.tencent.qqlive.utils.log.LogQueue;
import com.tencent.qqlive.utils.log.LogUploadExtraData;
import com.tencent.qqlive.utils.log.LogUploadParams;
import com.tencent.qqlive.utils.log.LogUtils;
import com.tencent.qqlive.utils.log.LogcatProxy;
import com.tencent.qqlive.utils.log.engine.Cleaner;
import com.tencent.qqlive.utils.log.engine.DefaultLogUploadEngine;
import com.tencent.qqlive.utils.log.engine.LogUploadEngine;
import com.tencent.qqlive.utils.log.engine.Reporter;
import com.tencent.tvlog.DailyLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipOutputStream;

import app.brarito.ThreadHooker;

public class DailyLogUpload {
    public static String TAG = "DailyLogUpload";
    /**
     * Sent to LogUtils.zipFiles with the ANR traces path, so only that entry gets a non-empty
     * value, "traces/" on Unix-style separators.
     */
    private static final String tracesSuffix = "traces" + File.separator;
    private final Context context;
    private final LogUploadParams uploadParams;
    private final LogFilePaths logFilePaths;
    private final String flushBroadcastAction;
    private LogUploadEngine uploadEngine;
    private Reporter reporter;
    private Cleaner cleaner;

    /**
     * This and domain and uploadPath are joined as-is in buildUploadUrl, so the scheme needs its
     * "://" and the path ends with "?".
     */
    private String requestScheme = "https://";
    private String domain = "log-upload.example";
    /**
     * Rewritten on every uploadLog call and read only when the URL is built, so an async run uses
     * whatever value the field holds when its task starts.
     */
    private String uploadPath = "/client_log/client_log_upload_auto?";
    /**
     * Passed as the LogQueue capacity when a logcat snapshot is recorded for mask bit 8.
     */
    private int logcatSize = LogQueue.DEFAULT_QUEUE_MAX_SIZE;
    /**
     * Paths created for this run, currently only the logcat dir, which deleteTempLogDirs removes
     * after the upload.
     */
    private ArrayList<String> tempLogDirs = new ArrayList<>();

    private OnDailyLogUploadListener listener;
    private boolean pendingFlag = false;
    private String customUrlParams = ""; /** 外部自定义的参数. */

    private LogUploadExtraData extraData = new LogUploadExtraData();
    private int zipErrCode = 0; /** 是否Zip错误(exception,filenotfoundexception)的标记. */
    public final Object mLogcatLock = new Object();
    // 使用对齐后的时间
    public static long currentTimeMillis() {
        // Used for both the archive timestamp and the logcat dump file name.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
    /**
     * Core size 0 with an unbounded queue: the executor starts one worker when none exists and
     * queues the rest, so async uploads run one at a time. The idle worker ends after 60 seconds.
     */
    static final ThreadPoolExecutor uploadExecutor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void executeOnPool(ThreadPoolExecutor executor, Runnable runnable) {
        // The runnable reaches the executor only when hookExecute returns true. Otherwise this
        // method does not run it.
        if (ThreadHooker.hookExecute(executor, runnable)) {
            executor.execute(runnable);
        }
    }

    /**
     * Maps each set mask bit to a path; the value is the extra string handed to LogUtils.zipFiles.
     * Bits: 1 daily or total log, 2 crash, 4 ANR traces, 8 logcat, 0x10 screencap, 0x20 play
     * stats, 0x40 device info, 0x80 hprof. Example: masks 5 gives the daily log dir with "" and
     * the traces file with tracesSuffix. Keys are paths, so two bits naming the same path leave
     * one entry.
     */
    private HashMap<String, String> collectUploadDirs(int masks) {
        HashMap<String, String> dirs = new HashMap<>();
        if ((masks & 1) != 0) {
            String dailyLogDir = logFilePaths.dailyLogDir;
            // When isUploadTotalLog is set, the total log dir replaces the daily dir rather than
            // joining it.
            dirs.put(logFilePaths.isUploadTotalLog ? logFilePaths.totalLogDir : dailyLogDir, "");
        }
        if ((masks & 2) != 0) {
            dirs.put(logFilePaths.crashLogDir, "");
        }
        if ((masks & 4) != 0) {
            String anrTracesPath = findAnrTracesPath();
            if (anrTracesPath != null) {
                dirs.put(anrTracesPath, tracesSuffix);
            }
        }
        if ((masks & 0x10) != 0) {
            String screencapDir = logFilePaths.screencapDir;
            if (screencapDir != null) {
                dirs.put(screencapDir, "");
            }
        }
        if ((masks & 8) != 0) {
            String logcatDir = logFilePaths.logcatDir;
            if (!TextUtils.isEmpty(logcatDir)) {
                // Blocks until the logcat snapshot is written or the wait times out, so the dir
                // has content before it is zipped.
                recordLogcat(logcatDir, logcatSize);
                // Marked temporary so the dump is deleted after upload.
                tempLogDirs.add(logcatDir);
                dirs.put(logcatDir, "");
            }
        }
        if ((masks & 0x20) != 0) {
            String playStatsDir = logFilePaths.playStatsDir;
            TVCommonLog.e(TAG, "addPlayStats:" + playStatsDir);
            if (!TextUtils.isEmpty(playStatsDir)) {
                dirs.put(playStatsDir, "");
            }
        }
        if ((masks & 0x40) != 0) {
            String deviceInfoDir = logFilePaths.deviceInfoDir;
            TVCommonLog.e(TAG, "addDeviceInfo:" + deviceInfoDir);
            if (!TextUtils.isEmpty(deviceInfoDir)) {
                dirs.put(deviceInfoDir, "");
            }
        }

        if ((masks & 0x80) != 0) {
            String hprof = logFilePaths.hprofPath;
            TVCommonLog.i(TAG, "hprof:" + hprof);
            if (!TextUtils.isEmpty(hprof)) {
                dirs.put(hprof, "");
            }
        }
        return dirs;
    }

    private void deleteTempLogDirs() {
        for (String dirPath : tempLogDirs) {
            File dirFile = new File(dirPath);
            // A plain file is removed only if it exists and is writable; a directory is removed
            // recursively with everything in it.
            if (!dirFile.isDirectory()) {
                if (dirFile.exists() && dirFile.canWrite()) {
                    dirFile.delete();
                }
            } else {
                LogUtils.deleteDirectory(dirFile);
            }
        }
        // Cleared so the next run starts with an empty list.
        tempLogDirs.clear();
    }

    private void deleteOldZipFiles() {
        // Falls back to DailyLogUtil's path when none is configured; buildZipPath uses the same
        // rule, so this deletes .gz files where archives are written.
        String dailyLogZipPath = TextUtils.isEmpty(logFilePaths.dailyLogZipPath) ?
                DailyLogUtil.getLogZipPath(context) : logFilePaths.dailyLogZipPath;
        File oldZipDir = new File(dailyLogZipPath);
        LogUtils.deleteGzFiles(oldZipDir);
    }

    private void deleteDailyLogDirOld() {
        if (context == null) {
            return;
        }
        String oldDailyLogDirPath = logFilePaths.dailyLogDirOld;
        if (TextUtils.isEmpty(oldDailyLogDirPath)) {
            return;
        }
        File oldDailyLogDir = new File(oldDailyLogDirPath);
        if (oldDailyLogDir.exists() && oldDailyLogDir.isDirectory()) {
            LogUtils.deleteDirectory(oldDailyLogDir);
        }
    }

    private boolean uploadFile(File zipFile, String zipFileName, String url,
                               int part, int total, boolean isCache) {
        // A missing archive is reported with code 1, and the part counts as failed.
        if (zipFile == null || !zipFile.exists()) {
            // 上报ZipFile文件不存在情况
            if (reporter != null) {
                reporter.doReport(1, "error=NOFILE,file=" + zipFileName + ",url=" + url, part,
                        total, isCache);
            }
            return false;
        }
        boolean uploadResult = false;

        // Example: a 2048-byte archive, zipErrCode 0, part 1 appends "&filesize=2048&part=1"; with
        // zipErrCode 2 it appends "&ziperr=2" before the part.
        url += "&filesize=" + zipFile.length();
        //URL中添加压缩错误码
        if (zipErrCode != 0) {
            //不为0是出错了
            url += "&ziperr=" + zipErrCode;
        }
        url += "&part=" + part;

        // The constructor installs a default engine when none is given, and no other code assigns
        // this field.
        if (uploadEngine != null) {
            uploadResult = uploadEngine.doUpload(zipFile, url, part, total, isCache);
        } else {
            TVCommonLog.e(TAG, "mLogUploadEngine is null!");
        }
        return uploadResult;
    }

    private String findAnrTracesPath(){
        File dir = new File("/data/anr");
        if (!dir.exists()) {
            return null;
        }

        // If the listing fails or holds exactly one entry, only traces.txt is checked. Otherwise a
        // package-named traces file is preferred and traces.txt is the fallback. A file that
        // exists but is unreadable counts as missing.
        File[] files = dir.listFiles();
        if (files != null && files.length != 1) {
            String customNamedAnrPath = "/data/anr" +
                    File.separator + "traces_" + context.getPackageName() + ".txt";

            File customNamedAnrFile = new File(customNamedAnrPath);
            File originAnrFile = new File("/data/anr/traces.txt");
            if (customNamedAnrFile.exists() && customNamedAnrFile.canRead()) {
                return customNamedAnrFile.getAbsolutePath();
            } else if (originAnrFile.exists() && originAnrFile.canRead()) {
                return originAnrFile.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            File originAnrFile = new File("/data/anr/traces.txt");
            if (originAnrFile.exists() && originAnrFile.canRead()) {
                return originAnrFile.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    /**
     * 生成URL地址.
     */
    private String buildUploadUrl() {
        int network_type = uploadParams.netType;
        // uploadPath ends with "?", so the query starts as "?&guid=...". Values are appended
        // without URL encoding.
        StringBuilder urlBuilder = new StringBuilder(requestScheme + domain + uploadPath);
        urlBuilder.append("&guid=").append(uploadParams.guid);
        urlBuilder.append("&kt_login=").append(uploadParams.ktLogin);
        urlBuilder.append("&kt_userid=").append(uploadParams.ktUserid);
        urlBuilder.append("&openid=").append(uploadParams.openid);
        urlBuilder.append("&access_token=").append(uploadParams.accessToken);
        urlBuilder.append("&appid=").append(uploadParams.appid);
        urlBuilder.append("&qua=").append(uploadParams.qua);
        urlBuilder.append("&deviceid=").append(uploadParams.deviceid);
        urlBuilder.append("&vuserid=").append(uploadParams.vuserid);
        // A non-empty customUrlParams replaces the whole fixed block and is appended raw, so it
        // needs its own leading "&" to stay separate from vuserid.
        if (TextUtils.isEmpty(customUrlParams)) {
            urlBuilder.append("&errcode=").append(extraData.logErrCode);
            urlBuilder.append("&error=").append(extraData.logErrType);
            urlBuilder.append("&player_type=").append(3);
            urlBuilder.append("&log_type=").append(extraData.logType);
            urlBuilder.append("&play_mode=").append(1);
            urlBuilder.append("&video_format=").append(0);
            urlBuilder.append("&video_type=").append(3);
            urlBuilder.append("&network_type=").append(network_type);
            urlBuilder.append("&download_type=").append(0);
            urlBuilder.append("&omx=").append(1);
            urlBuilder.append("&has_sdcard=").append(0);
            urlBuilder.append("&has_ad=").append(0);
            urlBuilder.append("&devlevel=").append(uploadParams.devlevel);
        } else {
            urlBuilder.append(customUrlParams);
        }
        // 日志中隐藏access_token
        TVCommonLog.i(TAG, "getLogUploadUrl, url=" + urlBuilder.toString()
                .replace("&access_token=" + uploadParams.accessToken, "&access_token=***"));
        // The masking applies only to the logged copy; the returned URL carries the real token.
        return urlBuilder.toString();
    }

    private String buildZipPath(long timeStamp, int i) {
        String dailyLogZipPath = TextUtils.isEmpty(logFilePaths.dailyLogZipPath) ?
                DailyLogUtil.getLogZipPath(context) : logFilePaths.dailyLogZipPath;
        // Example: timeStamp 1000 and i 2 give "<zipDir>/1000_part2.log.gz". All chunks of one
        // uploadChunks call share the timestamp and differ by index.
        return dailyLogZipPath + File.separator + timeStamp + "_part" + i + ".log.gz";
    }

    /**
     * 获得最新的日志并保存到文件，等待保存完成.
     *
     * @param logcatDir 日志文件路径
     * @param logcatSize 日志的行数
     */
    private void recordLogcat(final String logcatDir, final int logcatSize) {
        // Shared flag between the worker and this waiting thread: 0 while recording, 1 once the
        // file is saved or the wait gives up.
        final AtomicInteger done = new AtomicInteger(0);
        Thread recordLogcatThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINESE);
                String logPath = logcatDir + File.separator + dateFormat.format(new Date(currentTimeMillis())) +
                        ".txt";
                // Takes the buffered lines from LogcatProxy, capped at logcatSize, and writes them
                // to a file named by the aligned time.
                LogQueue logQueue = new LogQueue(logcatSize);
                LogcatProxy.getPreLogQueue(logQueue);
                LogcatProxy.saveLogToFile(logQueue, logPath);
                // Set and notify under the lock so a waiter that already checked the flag cannot
                // miss the wake-up.
                synchronized (mLogcatLock) {
                    done.set(1);
                    mLogcatLock.notifyAll();
                }
            }
        }, "recordLogcat");
        ThreadOptimizer.start(recordLogcatThread,
                "/data/landun/workspace/qqlivetv/proj.android/build/intermediates/runtime_library_classes_jar/SNMAPP_JS__16126Release/classes.jar",
                "com.tencent.qqlive.utils.DailyLogUpload", "recordLogcatAndWait", "()V");
        synchronized (mLogcatLock) {
            // One timed wait of 30 seconds, a notify or a spurious wake-up sets the flag and ends
            // the loop. An interrupt leaves it 0, so the wait starts again.
            while (1 != done.get()) {
                if (0 == done.get()) {
                    try {
                        mLogcatLock.wait(30 * 1000);
                        done.set(1);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    private void uploadLogAsync(final int masks) {
        TVCommonLog.i(TAG, "Upload async!");
        executeOnPool(uploadExecutor, new Runnable() {
            @Override
            public void run() {
                reportLogWork(masks);
            }
        });
    }

    /**
     * Returns false for a null or empty list, which makes reportLogWork try its second chunking.
     */
    private boolean uploadChunks(String url, List<HashMap<String, String>> chunkList, boolean isReUpload) {
        long timeStamp = currentTimeMillis();
        boolean uploadResult = false;
        if (chunkList != null && !chunkList.isEmpty()) {
            uploadResult = true;
            int totalChunks = chunkList.size();
            int index = 0;
            for (HashMap<String, String> chunk : chunkList) {
                // Clears earlier archives from the zip directory before each chunk's archive is
                // written.
                deleteOldZipFiles(); // 每次上传前先清除旧的压缩文件
                String zipFileName = buildZipPath(timeStamp, index);
                File zipFile = new File(zipFileName);
                try {
                    // A create failure is only reported; zipLogFiles then finds no file, sets
                    // zipErrCode 3, and uploadFile reports NOFILE.
                    zipFile.createNewFile();
                }catch (IOException e){
                    if (reporter != null) {
                        reporter.doReport(1, "uploadFile:filename=" + zipFileName + ",e=" + e, index, totalChunks, isReUpload);
                    }
                }
                // Its return value is ignored; the outcome reaches the server through zipErrCode
                // in the URL.
                zipLogFiles(zipFileName, zipFile, chunk, index, totalChunks, isReUpload);
                // Every chunk is uploaded, and the returned value is true only when all parts
                // succeed; any failed part makes the whole upload fail.
                uploadResult &= uploadFile(zipFile, zipFileName, url, index, totalChunks, isReUpload);
                ++index;
            }
        }
        return uploadResult;
    }

    private void waitForLogFlush(int masks) {
        // Only the daily log (bit 1) is flushed. The broadcast and its fixed 300 ms pause happen
        // only when a flush action was configured.
        if ((masks & 1) != 0) {
            TVCommonLog.i(TAG, "waitDailyLogFlush");
            TVCommonLog.appenderFlush(false);
            if (!TextUtils.isEmpty(flushBroadcastAction)) {
                Intent intent = new Intent(flushBroadcastAction);
                ContextOptimizer.sendBroadcast(context, intent);
                sleepForLogFlush();
            }
        }
    }

    private void sleepForLogFlush(){
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            TVCommonLog.e(TAG, "waitLogFlushBroadcast InterruptedException: " + e);
        }
    }

    /**
     * 压缩日志文件
     * @param zipFile 要生成的zip文件
     * @param zipFileMap 要压缩的文件夹路径
     */
    private int zipLogFiles(String zipFileName, File zipFile, HashMap<String, String> zipFileMap, int part, int total, boolean isCache) {
        // Codes kept in zipErrCode: 0 success, 1 output file not found, 2 I/O or close failure, 3
        // missing map or file.
        if (zipFileMap == null || zipFile == null || !zipFile.exists()) {
            zipErrCode = 3;
            TVCommonLog.e(TAG, "zipLogFile failed! zipFileMap is null");
            return zipErrCode;
        }

        ZipOutputStream zipOut = null;
        try {
            zipOut = new PMZipOutputStream(new FileOutputStream(zipFile));
            for(Map.Entry<String, String> entry : zipFileMap.entrySet()){
                File needZipFile = new File(entry.getKey());
                // Missing sources are skipped and reported with code 9 while the rest of the chunk
                // is still zipped.
                if(needZipFile.exists()){
                    LogUtils.zipFiles(needZipFile, zipOut, entry.getValue());
                    TVCommonLog.i(TAG, "reportLog, logFile=" + entry.getKey() + ", zipFile=" + zipFileName);
                }else{
                    TVCommonLog.i(TAG, "reportLog, logFile=" + entry.getKey() + " does not exist!");
                    if (reporter != null) {
                        reporter.doReport(9, "" + entry.getKey() + " does not exist!", part, total, isCache);
                    }
                }
            }
            // Empties the caller's chunk map, and only on this success path.
            zipFileMap.clear();
            zipOut.flush();
            TVCommonLog.i(TAG, "zipLogFile, finish...");
            // If close then fails in finally, the method still returns 0, but the field becomes 2
            // and uploadFile sends ziperr=2.
            zipErrCode = 0;
            return 0;
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "zipLogFile:FileNotFoundException: " + e);
            zipErrCode = 1;
            if (reporter != null) {
                reporter.doReport(9, "zipLogFile:FileNotFoundException:" + e, part, total, isCache);
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "zipLogFile:IOException: " + e);
            zipErrCode = 2;
            if (reporter != null) {
                reporter.doReport(9, "zipLogFile:IOException:" + e, part, total, isCache);
            }
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "zipLogFile:Exception: " + e);
                zipErrCode = 2;
                if (reporter != null) {
                    reporter.doReport(9, "zipLogFile:close,IOException:" + e, part, total, isCache);
                }
            }
        }
        TVCommonLog.i(TAG, "zipLogFile, failed...");
        return zipErrCode;
    }

    public void setDomin(String domin) {
        // Empty or null input keeps the current domain; setRequestType follows the same rule.
        if (!TextUtils.isEmpty(domin)) {
            domain = domin;
        }
    }

    public void setExtraData(LogUploadExtraData data) {
        extraData = data;
    }

    public void setLogcatSize(int size) {
        logcatSize = size;
    }

    public void setRequestType(String type) {
        if (!TextUtils.isEmpty(type)) {
            requestScheme = type;
        }
    }

    public void setUrlParam(String urlParams) {
        // Null or empty restores the default parameter block in buildUploadUrl.
        customUrlParams = urlParams;
    }

    /**
     * @param masks 上传的文件类别根据具体需求设置.
     * @param isUploadAsync 是否采用异步方式上报.
     * @param isManualUpload 是否为手动上传,手动上传使用不同的上传路径.
     */
    public void uploadLog(int masks, boolean isUploadAsync, boolean isManualUpload, OnDailyLogUploadListener listener) {
        // One listener per instance; a later call replaces it, including for a run still queued.
        this.listener = listener;
        if (isManualUpload) {
            uploadPath = "/client_log/client_log_upload?";
        } else {
            uploadPath = "/client_log/client_log_upload_auto?";
        }

        if (isUploadAsync) {
            uploadLogAsync(masks);
        } else {
            reportLogWork(masks);
        }
    }

    public void reportLogWork(int masks) {
        TVCommonLog.i(TAG, "reportLogWork masks=" + masks);

        if (context == null) {
            TVCommonLog.i(TAG, "Upload context can't be null!");
            return;
        }

        /** 如果要上传的文件类别超出可上传的文件类型，则上传失败. */
        if (masks <= 0 || masks > 255) {
            if (listener != null) {
                listener.onDailyLogUpload(false);
            }
            TVCommonLog.i(TAG, "The upload masks overflow!");
            return;
        }

        if (listener != null) {
            listener.onDailyLogUploadBefore();
            TVCommonLog.i(TAG, "before daily log upload done");
        }

        boolean result = false;
        // Runs before flushing so stale archives are not left in the zip dir.
        deleteOldZipFiles();
        //Wait for log file flush.
        waitForLogFlush(masks);

        String uploadUrl = buildUploadUrl();
        HashMap<String, String> uploadDirs = collectUploadDirs(masks);
        List<HashMap<String, String>> chunkList = LogUtils.generateChunkListNormally(uploadDirs, logFilePaths);
        // An empty chunk list is reported with code 8 but the run goes on; uploadChunks then
        // returns false and the retry pass is used.
        if(chunkList == null || chunkList.isEmpty()){
            if (reporter != null) {
                reporter.doReport(8, "chunkList is empty", 0, 0, false);
            }

        }
        if (cleaner != null) {
            // Called before any chunk is zipped or uploaded.
            cleaner.clean(true);
        }
        result = uploadChunks(uploadUrl, chunkList, false);
        if (!result) {
            // The retry regenerates chunks from the same uploadDirs with the second chunking
            // method and marks each part as a re-upload.
            chunkList = LogUtils.generateChunkList(uploadDirs, logFilePaths);
            result = uploadChunks(uploadUrl, chunkList, true);
        }
        if (listener != null) {
            listener.onDailyLogUpload(result);
        }
        // Cleanup runs whatever the result, after onDailyLogUpload and before
        // onDailyLogUploadAfter, so the after callback sees the temporary files already gone.
        deleteOldZipFiles();
        deleteDailyLogDirOld();
        deleteTempLogDirs();
        if (listener != null) {
            listener.onDailyLogUploadAfter(result);
        }
        TVCommonLog.i(TAG, "Upload log finished. success=" + result);
    }

    /**
     * Callback order for a valid mask: Before, then upload with the result, then After with the
     * same result once cleanup is done.
     */
    public interface OnDailyLogUploadListener{
        void onDailyLogUploadBefore();
        void onDailyLogUpload(boolean success);
        void onDailyLogUploadAfter(boolean success);
    }

    private DailyLogUpload(Builder builder) {
        this.context = builder.context;
        this.uploadParams = builder.logUploadParams;
        this.logFilePaths = builder.logFilePaths;
        this.flushBroadcastAction = builder.flushBroadCast;
        this.uploadEngine = builder.mLogUploadEngine;
        this.reporter = builder.mReporter;
        this.cleaner = builder.mCleaner;
        // Ensures uploadFile always has an engine.
        if (uploadEngine == null) {
            this.uploadEngine = new DefaultLogUploadEngine();//默认引擎
        }
    }

    /**
     * Setters return void, so they can't be chained, and build() checks nothing; a null context
     * makes reportLogWork return early without any callback.
     */
    public static class Builder {
        public Context context;
        public LogUploadParams logUploadParams;
        public LogFilePaths logFilePaths;
        public String flushBroadCast;
        public LogUploadEngine mLogUploadEngine;
        public Reporter mReporter;
        public Cleaner mCleaner;

        public void context(Context context) {
            this.context = context;
        }

        public void logUploadParams(LogUploadParams params) {
            this.logUploadParams = params;
        }

        public void logFilePaths(LogFilePaths paths) {
            this.logFilePaths = paths;
        }

        public void flushBroadCast(String broadCast) {
            this.flushBroadCast = broadCast;
        }

        public void logUploadEngine(LogUploadEngine engine) {
            this.mLogUploadEngine = engine;
        }

        public void setReporter(Reporter reporter) {
            this.mReporter = reporter;
        }

        public void setCleaner(Cleaner cleaner) {
            this.mCleaner = cleaner;
        }

        public DailyLogUpload build() {
            return new DailyLogUpload(this);
        }
    }
}
