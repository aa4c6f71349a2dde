package com.tencent.qqlive.mediaplayer.player.self;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's hardware decoders, from MediaCodecList: whether a type plays at a size, the highest
 * HEVC definition level, and Dolby Digital Plus audio.
 */
public class HWUtils {
    private static List<MediaCodecInfo> sDecoders;

    /** Reads the decoder list in the background, so later queries don't wait for it. */
    public static void initHWCodecSurportListAsync() {
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                decoders();
            }
        });
    }

    private static synchronized List<MediaCodecInfo> decoders() {
        if (sDecoders == null) {
            sDecoders = new ArrayList<MediaCodecInfo>();
            try {
                for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                    if (!info.isEncoder()) {
                        sDecoders.add(info);
                    }
                }
            } catch (Throwable e) {
                // no decoder list
            }
        }
        return sDecoders;
    }

    private static boolean isSoftware(MediaCodecInfo info) {
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.");
    }

    /** Whether a decoder (a hardware one when asked) plays the type at the given size. */
    public static boolean isCodecSupported(String mimeType, boolean hardwareOnly, int width, int height) {
        for (MediaCodecInfo info : decoders()) {
            if (hardwareOnly && isSoftware(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                try {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video == null || width <= 0 || height <= 0 || video.isSizeSupported(width, height)) {
                        return true;
                    }
                } catch (Throwable e) {
                    // not this one
                }
            }
        }
        return false;
    }

    /** The definition level of the largest picture a hardware HEVC decoder plays; 0 without one. */
    public static int getHevcHWDecLevel() {
        int level = 0;
        for (MediaCodecInfo info : decoders()) {
            if (isSoftware(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase("video/hevc")) {
                    continue;
                }
                try {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    Range<Integer> widths = video.getSupportedWidths();
                    Range<Integer> heights = video.getSupportedHeights();
                    level = Math.max(level, VcSystemInfo.getDefnLevelByWidthHeight(widths.getUpper(), heights.getUpper()));
                } catch (Throwable e) {
                    // not this one
                }
            }
        }
        return level;
    }

    public static boolean isSupportDDPlus() {
        return isCodecSupported("audio/eac3", false, 0, 0);
    }
}
