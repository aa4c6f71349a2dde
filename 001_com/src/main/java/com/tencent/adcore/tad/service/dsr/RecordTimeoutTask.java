package com.tencent.adcore.tad.service.dsr;

import java.util.TimerTask;

/**
 * Ends a recording that reached its time limit: stops the recorder and hands the audio recorded
 * so far on, as a stop by the user does.
 */
public class RecordTimeoutTask extends TimerTask {

    private final DsrManager manager;

    public RecordTimeoutTask(DsrManager dsrManager) {
        manager = dsrManager;
    }

    @Override
    public void run() {
        manager.stopRecord(true);
    }
}
