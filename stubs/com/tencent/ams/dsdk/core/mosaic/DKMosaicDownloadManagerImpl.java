// Stand-in for the ad SDK's dynamic engine: the download manager it gives the mosaic engine, built on the engine's downloader.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import com.tencent.ams.dsdk.download.Download;
import com.tencent.ams.dsdk.download.DownloadManager;
import com.tencent.ams.dsdk.download.SimpleDownloadCallback;
import com.tencent.ams.mosaic.jsengine.common.download.DownloadRequest;
import com.tencent.ams.mosaic.jsengine.common.download.IDownload;
import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;

import java.io.File;

public class DKMosaicDownloadManagerImpl implements IMosaicDownloadManager {

    public DKMosaicDownloadManagerImpl(Context context) {
    }

    @Override
    public IDownload download(final DownloadRequest request, final IDownloadCallback callback) {
        if (request == null) {
            return null;
        }
        return new IDownload() {

            private Download download;

            private volatile boolean running;

            @Override
            public synchronized void start() {
                if (download != null) {
                    return;
                }
                running = true;
                if (callback != null) {
                    callback.onDownloadStart();
                }
                com.tencent.ams.dsdk.download.DownloadRequest dkRequest =
                        new com.tencent.ams.dsdk.download.DownloadRequest.Builder()
                                .setUrl(request.getUrl())
                                .setFileMd5(request.getMd5())
                                .setFolder(request.getPath())
                                .setName(request.getFileName())
                                .build();
                download = DownloadManager.getInstance().download(dkRequest, new SimpleDownloadCallback() {
                    @Override
                    public void onDownloadComplete() {
                        running = false;
                        if (callback != null) {
                            callback.onDownloadComplete(new File(request.getPath(), request.getFileName())
                                    .getAbsolutePath());
                        }
                    }

                    @Override
                    public void onCancelled() {
                        running = false;
                        if (callback != null) {
                            callback.onCanceled();
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        running = false;
                        if (callback != null) {
                            callback.onFailed(e instanceof com.tencent.ams.dsdk.download.DownloadException
                                    ? ((com.tencent.ams.dsdk.download.DownloadException) e).getErrorCode() : -1);
                        }
                    }

                    @Override
                    public void onDownloadProgress(long total, long current) {
                        if (callback != null) {
                            callback.onDownloadUpdate((int) total, (int) current);
                        }
                    }
                });
            }

            @Override
            public boolean isRunning() {
                return running;
            }

            @Override
            public synchronized void cancel() {
                if (download != null) {
                    download.cancel();
                }
            }
        };
    }
}
