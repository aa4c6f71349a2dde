package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted while the upgrade service downloads a new version; carries the progress it reports.
 */
public class UpgradeProgressEvent {
    public final int progress;

    public UpgradeProgressEvent(int progress) {
        this.progress = progress;
    }
}
