package com.tencent.ams.mosaic.jsengine.common.download;

public class DownloadRequest {

    public DownloadRequest(String string, Object value1, String string2, String string3) {
    }
}
