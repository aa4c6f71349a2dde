/*
 * Maps a definition key and the video decoder's capability to integer levels. getDefinitionLevel
 * looks up a fixed value per key. getDecoderLevel returns 33 when hardware decoding is enabled in
 * config; otherwise it probes the decoder from the largest resolution down and returns the level
 * of the first size it supports.
 */
package app.codec;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

import util.LogUtil;

public class CodecUtils {

    /**
     * 根据清晰度标识获取清晰度数值
     */
    public static int getDefinitionLevel(String definition) {
        // Null or empty input gives 0, which is lower than the 1 returned for any non-empty key
        // that is not recognised.
        if (TextUtils.isEmpty(definition)) {
            return 0;
        }
        if (definition.equals("uhd")) {
            return 28;
        } else if (definition.equals("fhd")) {
            return 26;
        } else if (definition.equals("shd")) {
            return 21;
        } else if (definition.equals("hd") || definition.equals("mp4")) {
            return 16;
        } else if (definition.equals("sd")) {
            return 11;
        } else if (definition.equals("msd")) {
            return 6;
        }
        return 1;
    }

    /**
     * 获取解码器清晰度能力
     */
    public static int getDecoderLevel(int mimetype) {
        // When the config enables hardware decoding, the top level 33 is returned at once and no
        // decoder probe is made.
        boolean isSupportHard = TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared
                .getValue();
        if (isSupportHard) {
            return 33;
        }
        try {
            // Each probe uses the same first argument and 25 fps, from 3840x2160 down to 848x480,
            // and the first probe that returns 1 wins. For example, a decoder that passes
            // 1920x1080 but fails 3840x2160 yields 21.
            if (TPDecoderCapability.getVideoDecoderCapability(172, mimetype,
                    3840, 2160, 25) == 1) {
                return 33;
            }
            if (TPDecoderCapability.getVideoDecoderCapability(172, mimetype,
                    1920, 1080, 25) == 1) {
                return 21;
            }
            if (TPDecoderCapability.getVideoDecoderCapability(172, mimetype,
                    1280, 720, 25) == 1) {
                return 16;
            }
            if (TPDecoderCapability.getVideoDecoderCapability(172, mimetype,
                    848, 480, 25) == 1) {
                return 11;
            }
            return 1;
        } catch (TPLoadLibraryException e) {
            LogUtil.printException("MediaPlayerMgr[TVKCodecUtils.java]", e);
            return 1;
        }
    }
}
