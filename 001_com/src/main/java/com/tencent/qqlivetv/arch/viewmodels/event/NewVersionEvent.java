package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the upgrade service reports a new version; carries the downloaded file.
 */
public class NewVersionEvent {
    public final String newVersionFile;

    public NewVersionEvent(String newVersionFile) {
        this.newVersionFile = newVersionFile;
    }
}
