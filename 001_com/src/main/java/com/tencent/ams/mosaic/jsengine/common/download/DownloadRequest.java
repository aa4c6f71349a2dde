package com.tencent.ams.mosaic.jsengine.common.download;

/** A file to download: its url, the md5 it must have (may be null), and the folder and name to save it as. */
public class DownloadRequest {

    private final String url;

    private final String md5;

    private final String path;

    private final String fileName;

    public DownloadRequest(String url, String md5, String path, String fileName) {
        this.url = url;
        this.md5 = md5;
        this.path = path;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "DownloadRequest{url='" + url + "', md5='" + md5 + "', path='" + path + "', fileName='"
                + fileName + "'}";
    }
}
