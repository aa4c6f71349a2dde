package com.tencent.qqlivetv.tvplayer.module.menu;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * The frames (pictures) of the videos around the one played, kept for the first menu's episode
 * switch animation, by the video's play address ({@code Video.url}). MenuHelper fills it; the
 * oldest frames go first once it holds more than a few.
 */
public class MenuFrameCache {
    private static final int MAX_FRAMES = 6;

    private static final LruCache<String, Bitmap> sFrames = new LruCache<>(MAX_FRAMES);

    private MenuFrameCache() {
    }

    /**
     * The frame kept for the key, or null.
     */
    public static Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return sFrames.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        sFrames.put(key, bitmap);
    }

    public static boolean contains(String key) {
        return getBitmap(key) != null;
    }
}
