package com.tencent.ams.mosaic.jsengine.common.download;

public class IDownload {

    private boolean running;

    public void start() {
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
    }
}
