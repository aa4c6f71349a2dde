/*
 * Base for downloaders that fetch one fixed URL into one fixed file path, both set at
 * construction, and report the outcome as ErrorData.
 */
package com.tencent.qqlivetv.plugincenter.utils.downloader;

public abstract class Downloader {
    protected final String mFilePath;
    protected final String mDownLoadUrl;

    public Downloader(String filePath, String downLoadUrl) {
        super();
        this.mFilePath = filePath;
        this.mDownLoadUrl = downLoadUrl;
    }

    public abstract ErrorData download(IDownloadProgressListener listener, HttpChecker httpChecker);
}
