/*
 * Receives the outcome of a Lottie zip download. On success it unpacks the bytes on an IO thread
 * into the URL's local directory, skipping folder entries, dropping entry paths and renaming each
 * .json entry to lottie.json, then reports through DownloadCallback. Failures report NETWORK_ERROR
 * or IO_ERROR, and an unpacking exception also deletes the directory. Every path clears the URL's
 * downloading mark in LottieDownloadUtils so it can be requested again.
 */
package com.tencent.qqlivetv.lottieutil;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.IOUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LottieDownloadResponse extends ITVResponse<byte[]> {

    private static final String TAG = "LottieDownloadResponse";

    /**
     * Zip URL, used both to derive the target directory and as the key cleared from the
     * downloading set.
     */
    private String url;
    private LottieDownloadUtils.DownloadCallback callback;
    LottieDownloadResponse(String url, LottieDownloadUtils.DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(byte[] zip, boolean fromCache) {
        TVCommonLog.i(TAG, "download from network part done, zipUrl:" + url);

        // Unpacking runs on an IO pool thread, so the callback is invoked from that thread, not
        // the caller's.
        ThreadPoolUtils.execIo(() -> {
            writeZipToLocal(zip);
        });
    }

    private void writeZipToLocal(byte[] zip) {
        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            String localPath = LottieDownloadUtils.getLocalDir(url);
            File localDir = new File(localPath);
            // mkdirs returns false when the directory already exists, so a leftover directory for
            // this URL ends with IO_ERROR instead of being overwritten.
            boolean success = localDir.mkdirs();
            if (!success) {
                TVCommonLog.e(TAG, "url " + url + " mkdir fail");
                if (callback != null) {
                    callback.onResult(LottieDownloadUtils.ErrorType.IO_ERROR);
                }
                return;
            }
            TVCommonLog.i(TAG, "write to local start, zipUrl:" + url);
            byteArrayInputStream = new ByteArrayInputStream(zip);
            zipInputStream = new ZipInputStream(byteArrayInputStream);

            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            // Entries are read in stream order; each read below consumes only the current entry's
            // data until getNextEntry advances.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    TVCommonLog.i(TAG, "skip directory:" + zipEntry.getName());
                    continue;
                }
                // 如果包含"../",很可能是恶意zipUrl,防止目录遍历，包含"../",不解压该文件
                String entityName = zipEntry.getName();
                if (entityName.contains("../")) {
                    TVCommonLog.e(TAG, "skip handle " + entityName + " to protect app .");
                    continue;
                }
                String fileName = entityName;
                // Example: entry images/img_0.png keeps only img_0.png, so all files land flat in
                // localPath and same-named entries from different folders hit the create-failure
                // branch.
                int lastIndex = entityName.lastIndexOf(File.separator);
                if (lastIndex != -1) {
                    fileName = entityName.substring(lastIndex + 1);
                }
                // zip文件解压后的文件名是xxx.json,实际使用的是lottie.json
                if (!TextUtils.isEmpty(entityName) && entityName.endsWith(".json")) {
                    fileName = "lottie.json";
                }
                File file = new File(localPath + File.separator + fileName);
                // createNewFile returns false if the file already exists, for example when a
                // second .json entry also maps to lottie.json.
                boolean createNewFile = file.createNewFile();
                if (createNewFile) {
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        int len;
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    } finally {
                        // Closed per entry so each output file is flushed before the next entry is
                        // opened.
                        IOUtils.closeStream(fileOutputStream);
                    }
                } else {
                    TVCommonLog.e(TAG, "lottie json file create fail");
                    if (callback != null) {
                        callback.onResult(LottieDownloadUtils.ErrorType.IO_ERROR);
                    }
                }
            }
            TVCommonLog.i(TAG, "write to local done, zipUrl:" + url);
            if (callback != null) {
                callback.onResult(LottieDownloadUtils.ErrorType.NONE);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "zipbyte to file Exception:" + e.getMessage());
            // io异常,删除目录
            try {
                // With the directory gone, a later checkAndDownload can retry, since an existing
                // directory counts as already downloaded.
                FileUtils.deleteFolder(LottieDownloadUtils.getLocalDir(url));
            } catch (Exception exception) {
                TVCommonLog.e(TAG, "delete file on io exception, allException:" + exception.getMessage());
            }

            if (callback != null) {
                callback.onResult(LottieDownloadUtils.ErrorType.IO_ERROR);
            }
        } finally {
            // 移除zipUrl正在下载的标记
            IOUtils.closeStream(zipInputStream);
            IOUtils.closeStream(byteArrayInputStream);
            // Runs on every exit from the method, including the early mkdirs return, so the URL
            // can be requested again.
            LottieDownloadUtils.clearDownloading(url);
        }
    }

    @Override
    public void onFailure(TVRespErrorData errData) {

        TVCommonLog.e(TAG, "onFailure, URL:" + errData.reqUrl + ", errMsg:" + errData.errMsg);
        // 下载失败后移除zipUrl正在下载的标记
        LottieDownloadUtils.clearDownloading(url);
        // Through preloadLottieJson, NETWORK_ERROR ends the chain without parsing or calling the
        // listener.
        if (callback != null) {
            callback.onResult(LottieDownloadUtils.ErrorType.NETWORK_ERROR);
        }
    }
}
