package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;

/**
 * Probes the device's decoders for a hardware HEVC decoder. The probe walks the codec list, so it
 * runs on the thread pool and answers through a callback.
 */
public class DataModelHelper {

    /** Receives the result of one hardware HEVC probe. */
    public interface Callback {
        void onResult(boolean supported);
    }

    /**
     * Starts a probe in the background; the callback is told, on that background thread, whether a
     * hardware decoder lists video/hevc.
     */
    public static void registerCallback(final Callback callback) {
        if (callback == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(HWUtils.isCodecSupported("video/hevc", true, 0, 0));
            }
        });
    }
}
