/*
 * Carries a package name, an int download state and a float progress. The fields are private and
 * have getters only, so the values given to the public constructor never change afterwards.
 */
package com.lanvenex.video.evvivo.event;

public class APKDownloadEvent {
    private int apkDownloadState = 0;
    private String packageName = "";
    private float progress = 0.0f;

    private APKDownloadEvent() {
    }

    public APKDownloadEvent(String packageName, int apkDownloadState, float progress) {
        this.apkDownloadState = apkDownloadState;
        this.packageName = packageName;
        this.progress = progress;
    }

    public int getApkDownloadState() {
        return this.apkDownloadState;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public float getProgress() {
        return this.progress;
    }
}
