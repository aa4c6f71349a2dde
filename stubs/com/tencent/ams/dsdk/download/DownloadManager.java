// Stand-in for the ad SDK's dynamic engine downloader: fetches a url into a file on a worker thread, checking the md5 when one is given.
package com.tencent.ams.dsdk.download;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Download download(final DownloadRequest request, final SimpleDownloadCallback callback) {
        final Download download = new Download();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception last = null;
                for (int i = 0; i < Math.max(request.maxRetryCount, 1); i++) {
                    if (download.cancelled) {
                        callback.onCancelled();
                        return;
                    }
                    try {
                        fetch(request, download, callback);
                        if (download.cancelled) {
                            callback.onCancelled();
                        } else {
                            callback.onDownloadComplete();
                        }
                        return;
                    } catch (Exception e) {
                        last = e;
                    }
                }
                callback.onDownloadFailed(last);
            }
        });
        return download;
    }

    private static void fetch(DownloadRequest request, Download download, SimpleDownloadCallback callback) throws Exception {
        if (TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.folder) || TextUtils.isEmpty(request.name)) {
            throw new DownloadException(1, "bad request");
        }
        File dir = new File(request.folder);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new DownloadException(2, "cannot create " + dir);
        }
        File target = new File(dir, request.name);
        File temp = new File(dir, request.name + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(code, "http " + code);
            }
            long total = connection.getContentLength();
            long current = 0;
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while (!download.cancelled && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                current += n;
                callback.onDownloadProgress(total, current);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            connection.disconnect();
        }
        if (download.cancelled) {
            temp.delete();
            return;
        }
        if (!TextUtils.isEmpty(request.fileMd5) && !request.fileMd5.equalsIgnoreCase(AdCoreUtils.toMd5(temp))) {
            temp.delete();
            throw new DownloadException(3, "md5 mismatch");
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new DownloadException(4, "cannot move to " + target);
        }
    }
}
