package com.tencent.ads.service;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the app store's download SDK, which is not part of this build: it knows no
 * constants and opens no detail page, so the ad downloader falls back to its own names and to the
 * web page.
 */
public class DownloadService {

    private static final DownloadService INSTANCE = new DownloadService();

    private Context context;

    public static DownloadService getInstance() {
        return INSTANCE;
    }

    public String getConstValue(int key) {
        return null;
    }

    public void init(Context context) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean start(Bundle bundle) {
        return false;
    }
}
