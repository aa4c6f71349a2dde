// Stand-in for the crash SDK's CrashStrategyBean: how crash records would be kept.
package com.tencent.feedback.eup;

public class CrashStrategyBean {

    private boolean merged;
    private boolean storeCrashSdcard;
    private int crashSdcardMaxSize;
    private int maxLogLength;
    private String storeDirectoryPath;

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public void setStoreCrashSdcard(boolean store) {
        this.storeCrashSdcard = store;
    }

    public void setCrashSdcardMaxSize(int size) {
        this.crashSdcardMaxSize = size;
    }

    public void setMaxLogLength(int length) {
        this.maxLogLength = length;
    }

    public void setStoreDirectoryPath(String path) {
        this.storeDirectoryPath = path;
    }
}
