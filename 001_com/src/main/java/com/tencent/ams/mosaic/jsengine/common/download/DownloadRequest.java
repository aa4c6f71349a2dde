package com.tencent.ams.mosaic.jsengine.common.download;

public class DownloadRequest {


    public DownloadRequest(String string, Object value1, String string2, String string3) {
    }
    // from com/tencent/ams/mosaic/jsengine/component/pag/PAGComponentImpl.java: DownloadRequest downloadRequest = new DownloadRequest(url, null, mCacheDir, filename);
}
