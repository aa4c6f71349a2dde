package com.tencent.ads.service;

import android.graphics.Bitmap;

import com.tencent.ads.utility.ImageLoader2;

/**
 * One image to load through LoadService, and who to tell when it is there.
 */
public class ImageLoad {

    /**
     * Told the loaded bitmap (null when it failed).
     */
    public interface LoadListener {

        void onReceived(Bitmap bitmap);
    }

    private final String url;

    private LoadListener listener;

    private volatile boolean stopped;

    public ImageLoad(String url) {
        this.url = url;
    }

    /**
     * Starts loading; the listener hears the bitmap.
     */
    public void a(LoadListener listener) {
        this.listener = listener;
        LoadService.getInstance().loadImage(this);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void cancel() {
        stopped = true;
    }

    /**
     * Runs on a LoadService thread.
     */
    void load() {
        if (stopped) {
            return;
        }
        Bitmap bitmap = ImageLoader2.loadBitmap(url, null);
        LoadListener l = listener;
        if (!stopped && l != null) {
            l.onReceived(bitmap);
        }
    }
}
