/*
 * Downloads one ad creative (an image, a video or an H5 resource) on a worker thread, writes it to
 * a temporary path, validates it, renames it to its real path and may copy it into a shared
 * folder. run picks the download routine from type and repeats it while it asks for another
 * attempt, up to three times, then reports an error if all three asked. Images are fetched whole
 * through saveInputStreamToFile. Video and H5 downloads resume from offset with an HTTP Range
 * header, and saveFile persists their progress on the TadFodderItem after each chunk. The item
 * constructor supplies that TadFodderItem, which the video and H5 path reads and updates.
 */
package com.tencent.tads.fodder;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.RequestListener2;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.nio.channels.FileChannel;

/**
 * Runs as a prioritised work-thread task, and both constructors fill the inherited priority field
 * through TadFodderManager.getPriority.
 */
public class FodderFetcher extends WorkThreadManager.PriorityRunnable {
    /**
     * Order the creative belongs to; it is used only for reporting and log lines and may be null.
     */
    private TadOrder order;
    /**
     * Final location of the downloaded creative; a file already here means the image download is
     * skipped.
     */
    private String realPath;
    /**
     * Optional second copy location; an empty value makes copyFileToSharedPath return false at
     * once.
     */
    private String sharedPath;
    /**
     * Bytes are written here first, and only a validated file is renamed to realPath.
     */
    private String tmpPath;
    /**
     * Download record whose progress and fileSize are read and persisted; the URL constructor
     * leaves it null.
     */
    private TadFodderItem task;
    private String url;
    /**
     * Byte position a video or H5 download resumes from, seeded from task.progress and reset to 0
     * whenever the partial data cannot be used.
     */
    private int offset;
    private FetchCallback listener;
    /**
     * Selects the routine in run: 0 and 10 are images, 1 is video and 2 is H5; any other value
     * downloads nothing.
     */
    private int type;

    /**
     * onFetchedUrl fires after every attempt that does not ask for a retry; onFetched fires once
     * at the end of run.
     */
    public interface FetchCallback {
        void onFetched(TadFodderItem tadFodderItem);

        void onFetchedUrl(String str);
    }

    /**
     * Time source for measuring how long a video or H5 attempt took before it is added with
     * accumulateTime.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Builds a fetcher from a bare URL, with task left null and offset left at 0, and keys the
     * priority by that URL.
     */
    public FodderFetcher(TadOrder tadOrder, String url, String realPath, String tmpPath, String sharedPath, int type, FetchCallback fetchCallback) {
        this.order = tadOrder;
        this.url = url;
        this.realPath = realPath;
        this.tmpPath = tmpPath;
        this.sharedPath = sharedPath;
        this.type = type;
        this.listener = fetchCallback;
        setPriorityFromUrl(url);
        AdLogger.i("TadFodderFetcher", "TadFodderFetcher init2 start:" + this.offset + " url:" + url);
    }

    protected void setPriorityFromUrl(String rawUrl) {
        // The priority is looked up by the raw URL string.
        this.priority = TadFodderManager.getPriority(rawUrl);
    }

    @Override
    public void run() {
        AdLogger.d("TadFodderFetcher", "run, type: " + this.type + ", priority: " + this.priority);
        int i = 0;
        // each download is tried up to 3 times while it asks for a retry
        switch (this.type) {
            case 0:
            case 10:
                // Each routine returns true to ask for another attempt, so the loop stops at the
                // first false. If attempts one and two ask for a retry and attempt three does not,
                // i ends at 2 and no error is reported; only three retry requests in a row bring i
                // to 3.
                while (i < 3 && downloadImage()) {
                    i++;
                }
                if (i == 3) {
                    AdLogger.d("TadFodderFetcher", "run, image download error, retryCount : " + i);
                    // Codes 1055, 1057 and 1058 stand for image, video and H5. The last argument
                    // "2" marks exhausted retries, while "1" with the same codes marks a failed
                    // md5 check.
                    SplashReporter.getInstance2().fillPreloadResourceError(1055, this.order, "2");
                    break;
                }
                break;
            case 1:
                while (i < 3 && downloadFodder("vi")) {
                    i++;
                }
                if (i == 3) {
                    AdLogger.d("TadFodderFetcher", "run, video download error, retryCount : " + i);
                    SplashReporter.getInstance2().fillPreloadResourceError(1057, this.order, "2");
                    break;
                }
                break;
            case 2:
                while (i < 3 && downloadFodder("h5")) {
                    i++;
                }
                if (i == 3) {
                    AdLogger.d("TadFodderFetcher", "run, h5 download error, retryCount : " + i);
                    SplashReporter.getInstance2().fillPreloadResourceError(1058, this.order, "2");
                    break;
                }
                break;
        }
        // Called whatever the outcome, including exhausted retries and an unknown type, so the
        // listener always learns that this task ended.
        FetchCallback fetchCallback = this.listener;
        if (fetchCallback != null) {
            fetchCallback.onFetched(this.task);
        }
    }

    /**
     * Builds a fetcher for a download record; offset starts at the stored progress so an earlier
     * partial download continues.
     */
    public FodderFetcher(TadOrder tadOrder, TadFodderItem tadFodderItem, String realPath, String tmpPath, String sharedPath, int type, FetchCallback fetchCallback) {
        this.order = tadOrder;
        this.task = tadFodderItem;
        this.url = tadFodderItem.url;
        this.offset = tadFodderItem.progress;
        this.realPath = realPath;
        this.tmpPath = tmpPath;
        this.sharedPath = sharedPath;
        this.type = type;
        this.listener = fetchCallback;
        setPriorityForType(tadFodderItem, type);
        AdLogger.i("TadFodderFetcher", "TadFodderFetcher init start:" + this.offset + " url:" + this.url);
    }

    /**
     * Type 1 keys the priority by videoId and type 2 by the item URL. Other types, or a null item,
     * leave the priority at its inherited value.
     */
    protected void setPriorityForType(TadFodderItem tadFodderItem, int i) {
        if (tadFodderItem != null) {
            if (i == 1) {
                this.priority = TadFodderManager.getPriority(tadFodderItem.videoId);
            } else if (i == 2) {
                this.priority = TadFodderManager.getPriority(tadFodderItem.url);
            }
        }
    }

    private boolean downloadImage() {
        AdLogger.d("TadFodderFetcher", "fetchImage, path: " + this.realPath);
        // An existing real file counts as a finished download: only the shared copy is attempted,
        // no retry is asked for, and onFetchedUrl is not called.
        if (TadUtil.isFileExist(this.realPath)) {
            AdLogger.d("TadFodderFetcher", "fetchImage, image file is exist, try copyFileToSharedPath.");
            copyFileToSharedPath(this.url, 0);
            return false;
        }
        RequestListener2 requestListener2 = new RequestListener2("im");
        requestListener2.onStart();
        int responseCode = -1;
        boolean needRetry = false;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        ConnectionReporter connectionReporter = null;
        try {
            String requestUrl = this.url;
            // follow redirects by hand, up to the configured limit
            for (int i = 0; i < AdCoreConfig.getInstance().getMaxRedirectNum() && !TextUtils.isEmpty(requestUrl); i++) {
                httpURLConnection = AdInternetService.openConnection(requestUrl);
                // Only the first connection's reporter is started; each redirect hop replaces it
                // with a new, unstarted reporter for the new connection.
                if (connectionReporter == null) {
                    connectionReporter = new ConnectionReporter(httpURLConnection);
                    connectionReporter.start();
                } else {
                    connectionReporter = new ConnectionReporter(httpURLConnection);
                }
                // With no connection the loop ends, responseCode stays -1 and the attempt asks for
                // a retry below.
                if (httpURLConnection == null) {
                    break;
                }
                // HttpURLConnection follows same-protocol redirects by itself. The manual loop
                // handles redirect codes that still come back, such as a switch between http and
                // https.
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
                // A non-redirect answer ends the loop and leaves the connection open for reading
                // the body.
                if (!LegoUtils.isRedirectCode(responseCode)) {
                    connectionReporter.stop();
                    break;
                }
                // The Location header becomes the next request URL; if it is missing, the
                // empty-URL check ends the loop.
                requestUrl = httpURLConnection.getHeaderField("Location");
                AdLogger.i("TadFodderFetcher", "redirect Location" + requestUrl);
                httpURLConnection.disconnect();
            }
            AdLogger.v("TadFodderFetcher", "fetchImage, download start, responseCode: " + responseCode + ", url: " + this.url);
            // Any code from 0 to 399 counts as usable and the body is read.
            if (responseCode >= 0 && responseCode < 400 && httpURLConnection != null) {
                inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    requestListener2.onSuccess();
                    // A validation failure inside saveInputStreamToFile does not set needRetry, so the
                    // attempt counts as not needing a retry. An I/O error there is rethrown.
                    saveInputStreamToFile(inputStream, this.url, this.order, requestListener2);
                } else {
                    requestListener2.onFailed();
                }
            } else {
                // An HTTP error or a missing connection asks for another attempt.
                requestListener2.onFailed();
                needRetry = true;
            }
        } catch (Exception e) {
            Utils.reportUrlConnectException(httpURLConnection, e, this.url);
            if (connectionReporter != null) {
                connectionReporter.reportError(e);
            }
            AdLogger.e("TadFodderFetcher", "image download error.", e);
            // A malformed URL cannot succeed on a retry, so only that exception stops retrying.
            // Other exceptions, including the RuntimeException that wraps an I/O error while
            // saving, ask for another attempt.
            needRetry = !(e instanceof MalformedURLException);
        } finally {
            IoUtils.disconnectCaptureError(httpURLConnection);
            IoUtils.closeQuietly((Closeable) inputStream);
        }
        FetchCallback fetchCallback = this.listener;
        // Reported for every attempt that does not retry, even when the image later failed
        // validation and was deleted.
        if (fetchCallback != null && !needRetry) {
            fetchCallback.onFetchedUrl(this.url);
        }
        return needRetry;
    }

    /**
     * Returns true when another attempt is needed. tag is the report tag and decides the
     * validation path: "vi" validates by videoId, "h5" by the MD5 of the URL.
     */
    private boolean downloadFodder(String tag) {
        TadOrder tadOrder = this.order;
        AdLogger.d("TadFodderFetcher", "fetchFodder, tag: " + tag + ", oid: " + (tadOrder == null ? "" : tadOrder.oid) + ", start: " + this.offset);
        // The download is complete when a known size equals the stored progress; a negative offset
        // is also skipped. This early return asks for no retry and calls no listener.
        if ((this.task.fileSize > 0 && this.task.fileSize == this.task.progress) || this.offset < 0) {
            AdLogger.d("TadFodderFetcher", "fetchFodder, file is completed or start < 0.");
            return false;
        }
        RequestListener2 requestListener2 = new RequestListener2(tag);
        String fodderUrl = this.url;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        ConnectionReporter connectionReporter = null;
        boolean needRetry;
        try {
            // Timing starts before the first connection, so the accumulated time includes
            // connecting and redirects.
            long startTime = currentTimeMillis();
            int responseCode = -1;
            // follow redirects by hand, up to the configured limit
            for (int i = 0; i < AdCoreConfig.getInstance().getMaxRedirectNum() && !TextUtils.isEmpty(fodderUrl); i++) {
                httpURLConnection = AdInternetService.openConnection(fodderUrl);
                if (httpURLConnection == null) {
                    break;
                }
                if (connectionReporter == null) {
                    connectionReporter = new ConnectionReporter(httpURLConnection);
                    connectionReporter.start();
                } else {
                    connectionReporter = new ConnectionReporter(httpURLConnection);
                }
                AdLogger.i("TadFodderFetcher", "fetchFodder, createHttpUrlConnect:" + fodderUrl);
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(30000);
                // Resumes from offset. With an offset of 4096 the header is "bytes=4096-", and a
                // server that honours it returns only the remaining bytes.
                httpURLConnection.addRequestProperty("Range", "bytes=" + this.offset + "-");
                AdLogger.i("TadFodderFetcher", "fetchFodder, Range bytes:" + this.offset + " url:" + fodderUrl);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
                if (!LegoUtils.isRedirectCode(responseCode)) {
                    connectionReporter.stop();
                    break;
                }
                fodderUrl = httpURLConnection.getHeaderField("Location");
                AdLogger.i("TadFodderFetcher", "redirect Location" + fodderUrl);
                httpURLConnection.disconnect();
            }
            AdLogger.d("TadFodderFetcher", "fetchFodder, download start, responseCode: " + responseCode);
            if (responseCode < 0 || responseCode >= 400 || httpURLConnection == null) {
                // 412 and 416 mean the stored range is no longer valid. Progress is reset and
                // persisted so the next attempt from run asks for the whole file.
                if (responseCode == 412 || responseCode == 416) {
                    // the requested range is not valid any more, restart from the beginning
                    this.offset = 0;
                    TadFodderItem tadFodderItem = this.task;
                    tadFodderItem.progress = 0;
                    tadFodderItem.updateProgress();
                }
                requestListener2.onFailed();
                needRetry = true;
            } else {
                // A 200 answer to a ranged request means the server ignored Range and is sending
                // the whole file. Resetting offset makes saveFile truncate the temp file and write
                // from byte 0, and its updateProgress persists the new progress.
                if (responseCode == HttpURLConnection.HTTP_OK && this.offset > 0) {
                    this.offset = 0;
                    this.task.progress = 0;
                }
                inputStream = httpURLConnection.getInputStream();
                // saveFile catches its own errors, so a broken stream shows up here only as
                // progress differing from fileSize.
                saveFile(inputStream);
                this.task.accumulateTime(currentTimeMillis() - startTime);
                // With fileSize 10000 and offset 4000, receiving 6000 bytes gives progress 10000
                // and the file is validated. Receiving only 5000 gives 9000, and the else branch
                // restarts from zero. When fileSize was 0, saveFile set it to the bytes received,
                // so this check passes.
                if (this.task.progress == this.task.fileSize) {
                    if ("vi".equals(tag)) {
                        int validateRet = VideoCacheManager.getInstance().validateVideoForReason(this.task.videoId, this.tmpPath);
                        AdLogger.d("TadFodderFetcher", "resource download, video, oid: " + (this.order == null ? "" : this.order.oid) + ", validate ret: " + validateRet);
                        // 1 means the file is valid. -1 means an md5 mismatch and is reported; any
                        // other value only removes the record.
                        if (validateRet == 1) {
                            // If the rename fails the record for this videoId is removed, so the
                            // video is not treated as cached.
                            boolean renameTmpToReal = renameTmpToReal();
                            if (!renameTmpToReal) {
                                SplashReporter.getInstance2().fillCustomError(6, "video preload rename file error.");
                                TadFodderItem.deleteByVid(this.task.videoId);
                            } else {
                                String netStatus = requestListener2.getNetStatus();
                                SplashReporter.getInstance2().fillCreativeDownloadSuccess(this.order, 1, this.task.timestamp, netStatus);
                                // The shared copy is validated with the same videoId key.
                                copyFileToSharedPath(this.task.videoId, 1);
                            }
                            AdLogger.d("TadFodderFetcher", "resource download, video, oid: " + (this.order != null ? this.order.oid : "") + ", download success, isRenameSuccess: " + renameTmpToReal);
                            requestListener2.setTimeCost(this.task.timestamp);
                        } else {
                            if (validateRet == -1) {
                                AdLogger.d("TadFodderFetcher", "resource download, video, oid: " + (this.order != null ? this.order.oid : "") + ", md5 check error.");
                                SplashReporter.getInstance2().fillPreloadResourceError(1057, this.order, "1");
                            }
                            // A failed validation removes the record but does not ask for a retry,
                            // because needRetry is set to false below.
                            TadFodderItem.deleteByVid(this.task.videoId);
                        }
                    } else if ("h5".equals(tag)) {
                        // H5 files are keyed by the MD5 of the item URL; the same hash is used for
                        // validation, record deletion and sharing.
                        String md5 = AdCoreUtils.toMd5(this.task.url);
                        int validateRet = TadH5Manager.getInstance().validateFileForReason(md5, this.tmpPath);
                        AdLogger.d("TadFodderFetcher", "resource download, H5, oid: " + (this.order == null ? "" : this.order.oid) + ", validate ret: " + validateRet);
                        if (validateRet == 1) {
                            boolean renameTmpToReal2 = renameTmpToReal();
                            if (!renameTmpToReal2) {
                                SplashReporter.getInstance2().fillCustomError(7, "H5 preload rename file error.");
                                TadFodderItem.deleteByVid(md5);
                            } else {
                                String netStatus2 = requestListener2.getNetStatus();
                                SplashReporter.getInstance2().fillCreativeDownloadSuccess(this.order, 2, this.task.timestamp, netStatus2);
                                copyFileToSharedPath(md5, 2);
                            }
                            AdLogger.d("TadFodderFetcher", "resource download, H5, oid: " + (this.order != null ? this.order.oid : "") + ", download success, isRenameSuccess: " + renameTmpToReal2);
                            requestListener2.setTimeCost(this.task.timestamp);
                        } else {
                            if (validateRet == -1) {
                                AdLogger.d("TadFodderFetcher", "resource download, H5, oid: " + (this.order != null ? this.order.oid : "") + ", md5 check error.");
                                SplashReporter.getInstance2().fillPreloadResourceError(1058, this.order, "1");
                            }
                            TadFodderItem.deleteByVid(md5);
                        }
                    } else {
                        // Other tags skip validation and only record the time cost.
                        requestListener2.setTimeCost(this.task.timestamp);
                    }
                    // Every path where the byte count matched ends without a retry, whether
                    // validation passed or not.
                    needRetry = false;
                } else {
                    // Incomplete data is discarded: progress is reset and persisted so the next
                    // attempt downloads the whole file again.
                    this.offset = 0;
                    TadFodderItem tadFodderItem5 = this.task;
                    tadFodderItem5.progress = 0;
                    tadFodderItem5.updateProgress();
                    requestListener2.onFailed();
                    needRetry = true;
                }
            }
        } catch (Exception e) {
            Utils.reportUrlConnectException(httpURLConnection, e, this.url);
            if (connectionReporter != null) {
                connectionReporter.reportError(e);
            }
            AdLogger.e("TadFodderFetcher", "fetchFodder, download error.", e);
            // The retry rule matches the image path: only a malformed URL stops retrying.
            needRetry = !(e instanceof MalformedURLException);
        } finally {
            IoUtils.closeQuietly((Closeable) inputStream);
            IoUtils.disconnectCaptureError(httpURLConnection);
        }
        FetchCallback fetchCallback = this.listener;
        if (fetchCallback != null && !needRetry) {
            fetchCallback.onFetchedUrl(this.url);
        }
        AdLogger.i("TadFodderFetcher", "fetchFodder, needRetry" + needRetry + " url:" + this.url);
        return needRetry;
    }

    /**
     * Writes the response body into tmpPath starting at offset. Mode "rwd" makes every content
     * write reach the storage device before write returns.
     */
    private void saveFile(InputStream inputStream) {
        AdLogger.d("TadFodderFetcher", "saveFile, inStream: " + inputStream);
        byte[] bArr = new byte[1024];
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(this.tmpPath, "rwd");
            try {
                // Truncating to offset drops bytes past the resume point left by an earlier
                // attempt; with offset 0 the file is emptied first.
                randomAccessFile.setLength((long) this.offset);
                randomAccessFile.seek((long) this.offset);
                AdLogger.i("TadFodderFetcher", "threadfile.seek" + this.offset + " url:" + this.url);
                int i = -1;
                while (true) {
                    // The body is read in 1 KB chunks. Progress is added and persisted after each
                    // chunk, so an interrupted download later resumes at the last byte written.
                    int read = inputStream.read(bArr, 0, 1024);
                    i = read;
                    if (read == -1) {
                        break;
                    }
                    randomAccessFile.write(bArr, 0, i);
                    this.task.progress += i;
                    this.task.updateProgress();
                }
                // An unknown size (0) is learned from the bytes received once the stream ends
                // normally, and the record is saved.
                if (i == -1 && this.task.fileSize == 0) {
                    TadFodderItem tadFodderItem = this.task;
                    tadFodderItem.fileSize = tadFodderItem.progress;
                    this.task.update();
                }
                TadOrder tadOrder = this.order;
                AdLogger.d("TadFodderFetcher", "download finished, oid: " + (tadOrder == null ? "" : tadOrder.oid) + ", progress: " + this.task.progress + ", fileSize: " + this.task.fileSize + ", offset: " + i);
            } catch (Throwable th) {
                AdLogger.e("TadFodderFetcher", "download error.", th);
            } finally {
                try {
                    randomAccessFile.close();
                } catch (IOException unused) {
                }
            }
        } catch (FileNotFoundException e) {
            AdLogger.e("TadFodderFetcher", "saveFile error.", e);
        }
    }

    /**
     * Writes a whole image to tmpPath, validates it by URL and renames it to realPath. It returns
     * without writing when realPath is empty or the real file already exists.
     */
    private void saveInputStreamToFile(InputStream inputStream, String imageUrl, TadOrder tadOrder, RequestListener2 requestListener2) {
        String str3 = "";
        if (TextUtils.isEmpty(this.realPath)) {
            return;
        }
        File file = new File(this.realPath);
        if (file.exists()) {
            AdLogger.d("TadFodderFetcher", "saveInputStreamToFile, absPath file not exists, return.");
            return;
        }
        File parentFile = file.getParentFile();
        // Creates the real file's folder so the later rename has a destination directory.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File tmpFile = new File(this.tmpPath);
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Opening the temp file truncates it, so image downloads always start from zero and
            // never resume.
            fileOutputStream = new FileOutputStream(tmpFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            int totalRead = 0;
            int lastRead = -1;
            byte[] bArr = new byte[16384];
            while (true) {
                int read = inputStream.read(bArr);
                lastRead = read;
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(bArr, 0, lastRead);
                totalRead += lastRead;
            }
            bufferedOutputStream.flush();
            fileOutputStream.flush();
            // Validation runs only when the stream ended normally and at least one byte arrived;
            // an empty body goes straight to deletion.
            if (lastRead < 0 && totalRead > 0) {
                int validateImageForReason = ImageCacheManager.getInstance().validateImageForReason(imageUrl, this.tmpPath);
                StringBuilder sb = new StringBuilder();
                sb.append("resource download, Image, oid: ");
                if (tadOrder != null) {
                    str3 = tadOrder.oid;
                }
                sb.append(str3);
                sb.append(", validate ret: ");
                sb.append(validateImageForReason);
                AdLogger.d("TadFodderFetcher", sb.toString());
                if (validateImageForReason == 1) {
                    boolean renameTmpToReal = renameTmpToReal();
                    // Type 0 reports success or a rename error and tries the shared copy; type 10
                    // only renames, with no report or shared copy.
                    if (this.type == 0) {
                        if (!renameTmpToReal) {
                            SplashReporter.getInstance2().fillCustomError(8, "image preload rename file error.");
                        } else {
                            long timeCost = requestListener2 == null ? 0L : requestListener2.getTimeCost();
                            String netStatus = requestListener2 == null ? "" : requestListener2.getNetStatus();
                            SplashReporter.getInstance2().fillCreativeDownloadSuccess(tadOrder, 0, timeCost, netStatus);
                        }
                        copyFileToSharedPath(imageUrl, 0);
                    }
                    AdLogger.d("TadFodderFetcher", "resource download, image, oid: " + (tadOrder != null ? tadOrder.oid : "") + ", download success, isRenameSuccess: " + renameTmpToReal);
                    // Only a valid image returns here; every other outcome falls through and
                    // deletes both files.
                    return;
                }
                if (validateImageForReason == -1) {
                    AdLogger.d("TadFodderFetcher", "resource download, image, oid: " + (tadOrder != null ? tadOrder.oid : "") + ", md5 check error.");
                    // The md5 failure is reported for type 0 only.
                    if (this.type == 0) {
                        SplashReporter.getInstance2().fillPreloadResourceError(1055, tadOrder, "1");
                    }
                }
            }
            // Both files are removed so the next attempt, or the early exists check in
            // downloadImage, does not take a failed download as finished.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (file.exists()) {
                file.delete();
            }
            AdLogger.d("TadFodderFetcher", "saveInputStreamToFile error, delete tmpFile and realFile, realFilePath: " + this.realPath + ", tmpFilePath: " + this.tmpPath);
        } catch (Throwable th) {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (file.exists()) {
                file.delete();
            }
            // An IOException is wrapped and rethrown so downloadImage treats it as retryable; any
            // other Throwable is dropped after cleanup.
            if (th instanceof IOException) {
                throw new RuntimeException(th);
            }
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
            }
            // The input stream is closed here and again in downloadImage's finally block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e9) {
                    e9.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the downloaded temp file onto realPath; the temp file is gone afterwards whether the
     * move worked or not.
     */
    private boolean renameTmpToReal() {
        File file = new File(this.tmpPath);
        File file2 = new File(this.realPath);
        AdLogger.d("TadFodderFetcher", "renameTmpToReal, tmpFile: " + file + ", dest: " + file2);
        return renameFile(file, file2, true);
    }

    /**
     * When deleteOrigin is true, the origin is deleted in finally even if renameTo failed or threw. After a
     * failed rename the data is gone and only the false result remains.
     */
    private boolean renameFile(File file, File dest, boolean deleteOrigin) {
        boolean renamed = false;
        // A missing origin or a null destination returns false before anything is touched.
        if (file == null || !file.exists()) {
            AdLogger.d("TadFodderFetcher", "renameFile, origin file is null or origin file not exists.");
            return false;
        } else if (dest == null) {
            AdLogger.d("TadFodderFetcher", "renameFile, file rename error, dest is null.");
            return false;
        } else {
            try {
                // File.renameTo reports most failures by returning false rather than throwing.
                renamed = file.renameTo(dest);
                AdLogger.v("TadFodderFetcher", "renameFile, file rename ret: " + renamed);
            } catch (Exception e) {
                AdLogger.e("TadFodderFetcher", "renameFile, file rename error.", e);
                SplashReporter.getInstance2().reportException(e, "renameFile, file rename error.");
            } finally {
                if (deleteOrigin) {
                    file.delete();
                    AdLogger.v("TadFodderFetcher", "renameFile, finally delete origin file.");
                }
            }
            return renamed;
        }
    }

    /**
     * Shares this fetcher's real file into its own shared path.
     */
    private boolean copyFileToSharedPath(String key, int createType) {
        return copyFileToSharedPath(key, createType, this.sharedPath, this.realPath);
    }

    /**
     * Copies realPath (str3) to sharedPath (str2) and returns true only if the shared copy
     * validates. key is the validation key: URL for images (createType = 0), videoId for videos (1), and
     * URL MD5 for H5 (2). Any other createType returns false.
     */
    public static boolean copyFileToSharedPath(String key, int createType, String str2, String str3) {
        boolean copyValid;
        // The checks run in order, and any of them returns false without touching the file system:
        // both paths set, a usable key and type, the shared-folder switch on, and write permission
        // for external storage.
        if (TextUtils.isEmpty(str2)) {
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, fileSharedPath is empty, return.");
            return false;
        } else if (TextUtils.isEmpty(str3)) {
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, filePath is empty, return.");
            return false;
        } else if (TextUtils.isEmpty(key) || createType < 0) {
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, url or creativeType is error, return.");
            return false;
        } else if (!SplashHighSpeedFileUtils.useSharedCreativeFolder()) {
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, useSharedCreativeFolder is false, return.");
            return false;
        } else if (!TadUtil.checkHasWriteExternalStoragePermission(AdCoreUtils.CONTEXT)) {
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, no external storage permission, return.");
            return false;
        } else {
            File file = new File(str2);
            // A shared file that already validates is kept and counts as success with no copy. One
            // that fails validation is overwritten below.
            if (file.exists()) {
                int validateImageForReason;
                if (createType == 0) {
                    validateImageForReason = ImageCacheManager.getInstance().validateImageForReason(key, str2);
                } else if (createType == 1) {
                    validateImageForReason = VideoCacheManager.getInstance().validateVideoForReason(key, str2);
                } else if (createType == 2) {
                    validateImageForReason = TadH5Manager.getInstance().validateFileForReason(key, str2);
                } else {
                    AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, creativeType error, return.");
                    return false;
                }
                AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, file already exist, ret: " + validateImageForReason + ", createType: " + createType);
                if (validateImageForReason == 1) {
                    return true;
                }
            }
            File parentFile = file.getParentFile();
            // A null parent means a bare file name, which needs no directory; otherwise the folder
            // must exist or be created.
            if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                File file2 = new File(str3);
                boolean copied = false;
                // With no real file there is nothing to copy, and the method returns false.
                if (file2.exists()) {
                    FileInputStream fileInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    FileChannel fileChannel = null;
                    FileChannel outChannel = null;
                    try {
                        fileInputStream = new FileInputStream(file2);
                        // Opening the output stream truncates any existing shared file.
                        fileOutputStream = new FileOutputStream(file);
                        fileChannel = fileInputStream.getChannel();
                        outChannel = fileOutputStream.getChannel();
                        // One transferFrom call copies the file and its byte count is not checked,
                        // so a short copy shows up only through validation below.
                        outChannel.transferFrom(fileChannel, 0, fileChannel.size());
                        copied = true;
                    } catch (Throwable th) {
                        AdLogger.e("TadFodderFetcher", th);
                    } finally {
                        IoUtils.closeQuietly(fileChannel);
                        IoUtils.closeQuietly(outChannel);
                        IoUtils.closeQuietly((Closeable) fileInputStream);
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                }
                if (copied) {
                    int copyValidateRet;
                    // The copy is validated again with the same key and type as the check on the
                    // existing file.
                    if (createType == 0) {
                        copyValidateRet = ImageCacheManager.getInstance().validateImageForReason(key, str2);
                    } else if (createType == 1) {
                        copyValidateRet = VideoCacheManager.getInstance().validateVideoForReason(key, str2);
                    } else if (createType == 2) {
                        copyValidateRet = TadH5Manager.getInstance().validateFileForReason(key, str2);
                    } else {
                        AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, after copy, creativeType error, return.");
                        return false;
                    }
                    AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, ret: " + copyValidateRet);
                    if (copyValidateRet == 1) {
                        copyValid = true;
                    } else {
                        copyValid = false;
                    }
                    // An invalid copy is deleted and any error from the delete is ignored.
                    if (!copyValid) {
                        try {
                            file.delete();
                        } catch (Throwable unused) {
                        }
                    }
                    return copyValid;
                }
                return false;
            }
            AdLogger.d("TadFodderFetcher", "copyFileToSharedPath, mkdir error.");
            return false;
        }
    }
}
