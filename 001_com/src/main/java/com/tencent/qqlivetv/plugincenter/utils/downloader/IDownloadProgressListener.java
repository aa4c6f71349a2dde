package com.tencent.qqlivetv.plugincenter.utils.downloader;

import java.io.File;

/**
 * Progress, completion and failure of a download.
 */
public interface IDownloadProgressListener {
    void onDownloadProgressUpdated(double progress);

    void onDownloadFinish(File file);

    void onDownloadError(ErrorData errorData);
}
