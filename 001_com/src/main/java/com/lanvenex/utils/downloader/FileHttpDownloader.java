package com.lanvenex.utils.downloader;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on its own thread, resuming from a given offset when the server
 * answers the range request (206), starting over when it sends the whole file (200).
 */
public class FileHttpDownloader {

    private static final String TAG = "FileHttpDownloader";

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    /** Error codes: the HTTP status when the server refused, else one of these. */
    public static final int ERROR_NO_OUTPUT = -1;
    public static final int ERROR_IO = -2;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final IFileDownloadListener mListener;
    private final Context mContext;
    private volatile String mOutputPath;

    public FileHttpDownloader(IFileDownloadListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    /**
     * Where the file goes; with isNew a file already there is deleted, else the download is
     * appended to it.
     */
    public void setOutputFilePath(String path, boolean isNew) {
        mOutputPath = path;
        if (isNew && path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                TVCommonLog.w(TAG, "cannot delete old file " + path);
            }
        }
    }

    /**
     * Starts the download of url from byte startLen of the file on a new thread.
     */
    public void startDownload(final String url, final int startLen) {
        final String path = mOutputPath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, path, Math.max(0, startLen));
            }
        }, TAG);
        thread.start();
    }

    private void download(String url, String path, long startLen) {
        if (path == null) {
            fail(url, ERROR_NO_OUTPUT, "no output file");
            return;
        }
        long startTime = System.currentTimeMillis();
        mListener.onDownloadFileTimeStart(url, startTime);
        mListener.onDownloadStateChange(url, STATE_DOWNLOADING);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (startLen > 0) {
                connection.setRequestProperty("Range", "bytes=" + startLen + "-");
            }
            int code = connection.getResponseCode();
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !resumed) {
                fail(url, code, "http " + code);
                return;
            }
            long offset = resumed ? startLen : 0;
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : offset + length;
            long done = offset;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(path, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    mListener.onProgressUpdate(url, (int) (total < 0 ? done : total), (int) done);
                }
            }
            long finishTime = System.currentTimeMillis();
            long useTime = Math.max(1, finishTime - startTime);
            mListener.onDownloadFileTimeFinish(url, finishTime);
            mListener.onDownloadFileUseTime(url, useTime);
            mListener.onDownloadFileSpeed(url, (int) ((done - offset) * 1000 / useTime), offset, done);
            mListener.onDownloadStateChange(url, STATE_FINISHED);
            mListener.onDownloadFileFinish(url, null);
        } catch (IOException e) {
            TVCommonLog.e(TAG, "download " + url + " failed: " + e);
            fail(url, ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String url, int code, String message) {
        mListener.onDownloadStateChange(url, STATE_FAILED);
        mListener.onDownloadFileException(url, null, code, message);
    }
}
