/*
 * Null-tolerant static getters that pull playback details out of player objects: ids, titles,
 * definition, codecs, bitrate, size and frame rate. One group reads a BasePlayerData and walks its
 * definition down through infoMap2 to the DefnInfo. Another reads a PlayerContext and walks from
 * its player manager to the current player and that player's current definition. Any null link in
 * a chain yields null for text results and 0 for numbers, so callers need no checks of their own.
 * The two nested enums turn codec numbers into readable names.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import app.player.base.BasePlayerData;
import app.player.base.PlayerExtras;
import app.player4.PlayerVideoInfo;

public class VideoInfoUtils {

    /**
     * The result does not depend on the data's content: any non-null data gives the global forced
     * player type from the native helper.
     */
    public static int getPlayerType(BasePlayerData playerData) {
        if (playerData != null) {
            return AndroidNDKSyncHelper.getPlayerForceType();
        }
        return 0;
    }

    public static String getCollectionName(PlayerVideoInfo playerVideoInfo) {
        // Unlike getCollectionTitle, which reads the info's own title, this returns the name of
        // the collection the info belongs to.
        if (playerVideoInfo != null && playerVideoInfo.getVideoCollection() != null) {
            return playerVideoInfo.getVideoCollection().name;
        }
        return null;
    }

    public static String getAudioFormat(BasePlayerData playerData) {
        if (playerData == null) return null;
        Definition def = playerData.getDefinition();
        if (def == null) return null;
        Definition.DeformatInfo info = def.infoMap2;
        if (info == null) return null;
        TVKNetVideoInfo.DefnInfo defnInfo = info.getDefnInfo();
        if (defnInfo == null) return null;
        // An audio codec code with no AudioFormat constant yields null, the same as a missing
        // link.
        return AudioFormat.fromCode(defnInfo.getAudioCodec());
    }

    public static String getCollectionTitle(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo != null) {
            return playerVideoInfo.getTitle();
        }
        return null;
    }

    public static String getDefinitionName(BasePlayerData playerData) {
        if (playerData == null) return null;
        Definition def = playerData.getDefinition();
        if (def == null) return null;
        Definition.DeformatInfo info = def.infoMap2;
        if (info == null) {
            return null;
        }
        return info.getDefn();
    }

    public static int getDefinitionId(BasePlayerData playerData) {
        if (playerData == null) {
            return 0;
        }

        Definition def = playerData.getDefinition();
        if (def == null) {
            return 0;
        }

        Definition.DeformatInfo info = def.infoMap2;
        if (info == null) {
            return 0;
        }

        TVKNetVideoInfo.DefnInfo defnInfo = info.getDefnInfo();
        if (defnInfo == null) {
            return 0;
        }

        return defnInfo.getDefnId();
    }

    public static String getVideoFormat(BasePlayerData playerData) {
        if (playerData == null) return null;
        Definition def = playerData.getDefinition();
        if (def == null) return null;
        Definition.DeformatInfo info = def.infoMap2;
        if (info == null) return null;
        TVKNetVideoInfo.DefnInfo defnInfo = info.getDefnInfo();
        if (defnInfo == null) return null;
        return VideoFormat.fromCode(defnInfo.getVideoCodec());
    }

    public static int getStreamType(BasePlayerData basePlayerData) {
        if (basePlayerData != null) {
            return basePlayerData.getWidth();
        }
        return 0;
    }

    public static String getBitrate(BasePlayerData playerData) {
        if (playerData == null) return null;
        Definition def = playerData.getDefinition();
        if (def == null || def.infoMap2 == null) return null;
        long videoDuration = playerData.getRawPosition();
        Definition.DeformatInfo info = def.infoMap2;
        // getRawPosition serves as the length; a length of zero or less, or a missing DefnInfo,
        // gives null, which also avoids dividing by zero.
        if (videoDuration <= 0 || info.getDefnInfo() == null) {
            return null;
        }
        // The result is file size times 8 over that length, truncated by long division; with size
        // in bytes and length in ms this is kilobits per second. Example: 10,000,000 bytes over
        // 100,000 gives 80,000,000 / 100,000 = 800, returned as "800kbps".
        String bitrate = String.valueOf(info.getDefnInfo().getFileSize() * 8L / videoDuration);
        if (!TextUtils.isEmpty(bitrate)) {
            bitrate += "kbps";
        }
        return bitrate;
    }


    public static String getDefinitionDesc(BasePlayerData playerData) {
        if (playerData == null) return null;
        Definition def = playerData.getDefinition();
        if (def == null || def.infoMap2 == null) return null;
        // Returns the show name, where getDefinitionName returns getDefn of the same info.
        return def.infoMap2.getDefnShowName();
    }

    public static int getWidth(BasePlayerData playerData) {
        return playerData != null ? playerData.getWidth() : 0;
    }

    public static int getHeight(BasePlayerData playerData) {
        return playerData != null ? playerData.getHeight() : 0;
    }

    /**
     * The extras map the player data was given, as text; null when it holds none.
     */
    public static String getExtraInfo(BasePlayerData playerData) {
        if (playerData == null) return null;
        PlayerExtras extras = playerData.getExtraInfo();
        if (extras == null || extras.extras == null) return null;
        return extras.extras.toString();
    }

    public static String getVid(PlayerVideoInfo playerVideoInfo) {
        return playerVideoInfo != null ? playerVideoInfo.getVid() : null;
    }

    public static String getCid(PlayerVideoInfo playerVideoInfo) {
        return playerVideoInfo != null ? playerVideoInfo.getCid() : null;
    }

    /**
     * These overloads for TVMediaPlayerVideoInfo read the current video id and the collection id,
     * so the same names work for both info types.
     */
    public static String getVid(TVMediaPlayerVideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.getCurrentVideoId() : null;
    }

    public static String getCid(TVMediaPlayerVideoInfo videoInfo) {
        return videoInfo != null ? videoInfo.getCollectionId() : null;
    }

    /**
     * Shared first step of the PlayerContext getters: null when the context or its player manager
     * is missing, else whatever player the manager holds, which may itself be null.
     */
    private static MediaPlayer<?> getPlayer(PlayerContext playerContext) {
        if (playerContext == null || playerContext.getPlayerManager() == null) return null;
        return playerContext.getPlayerManager().getPlayer();
    }

    private static TVKNetVideoInfo.DefnInfo getCurrentDefnInfo(PlayerContext playerContext) {
        MediaPlayer<?> player = getPlayer(playerContext);
        if (player == null) return null;
        com.tencent.qqlivetv.tvplayer.model.Definition def = player.getDefinition();
        // Reads currentInfo of the player's own Definition, a different type from the media.model
        // Definition used by the BasePlayerData getters.
        if (def == null || def.currentInfo == null) return null;
        return def.currentInfo.getDefnInfo();
    }

    /** Key of the definition the player plays (e.g. "fhd"), or null. */
    public static String getDefinition(PlayerContext playerContext) {
        MediaPlayer<?> player = getPlayer(playerContext);
        return player != null ? player.getCurrentDefinition() : null;
    }

    /** Name of the video codec of the current definition (see VideoFormat), or null. */
    public static String getCodecName(PlayerContext playerContext) {
        TVKNetVideoInfo.DefnInfo defnInfo = getCurrentDefnInfo(playerContext);
        return defnInfo != null ? VideoFormat.fromCode(defnInfo.getVideoCodec()) : null;
    }

    public static int getVideoWidth(PlayerContext playerContext) {
        MediaPlayer<?> player = getPlayer(playerContext);
        return player != null ? player.getVideoWidth() : 0;
    }

    public static int getVideoHeight(PlayerContext playerContext) {
        MediaPlayer<?> player = getPlayer(playerContext);
        return player != null ? player.getVideoHeight() : 0;
    }

    /**
     * Decode mode of the player SDK: "hard" while it decodes through MediaCodec (its
     * is_use_mediacodec switch), else "soft"; null without a player.
     */
    public static String getDecodeMode(PlayerContext playerContext) {
        if (getPlayer(playerContext) == null) return null;
        // The switch is a process-wide config value, read without consulting the player, which is
        // only checked for presence; Boolean.TRUE.equals makes a null value count as soft.
        return Boolean.TRUE.equals(TVKMediaPlayerConfig.PlayerConfig.is_use_mediacodec.getValue()) ? "hard" : "soft";
    }

    /**
     * The player the video plays in, as the player-type setting forces it (0 auto, 1 system, 2 the
     * SDK's own player); 0 without a player.
     */
    public static int getPlayerType(PlayerContext playerContext) {
        return getPlayer(playerContext) != null ? AndroidNDKSyncHelper.getPlayerForceType() : 0;
    }

    /** Frame rate of the current definition, or null when the player reports none. */
    public static String getFrameRate(PlayerContext playerContext) {
        TVKNetVideoInfo.DefnInfo defnInfo = getCurrentDefnInfo(playerContext);
        // A frame rate of 0 or less counts as none.
        if (defnInfo == null || defnInfo.getFps() <= 0) return null;
        return String.valueOf(defnInfo.getFps());
    }


    /**
     * Maps audio codec numbers from DefnInfo to constant names; fromCode scans all constants and
     * returns null for a code that has none.
     */
    enum AudioFormat {
        AAC(1),
        DOLBY_SURROUND(2),
        DOLBY_ATOMS(3);

        private int code;

        AudioFormat(int code) {
            this.code = code;
        }

        static String fromCode(int code) {
            for (AudioFormat c: values()) {
                if (c.code == code) {
                    return c.name();
                }
            }
            return null;
        }
    }

    /**
     * Codes are not contiguous, so numbers without a constant, such as 5 or 22, make fromCode
     * return null. The returned strings are the constant names, so renaming a constant changes
     * what callers receive.
     */
    enum VideoFormat {
        H264(1),
        H265(2),
        HDR10(3),
        DOLBY_VISION(4),
        SDRPLUS(6),
        SDR(7),
        T265(8),
        IMAX(9),
        SFR_HDR(10),
        SFR4X_HDR(11),
        SFR3X_HDR(12),
        AVS3(13),
        AV1(14),
        TIE_V2(15),
        SFR_TIE_V2(16),
        SFR3X_TIE_V2(17),
        SFR4X_TIE_V2(18),
        HDR_VIVID(19),
        VVC(20),
        O264(21),
        TIE_V4(23),
        VAV1(26);

        private int code;

        VideoFormat(int code) {
            this.code = code;
        }

        static String fromCode(int code) {
            for (VideoFormat f: values()) {
                if (f.code == code) {
                    return f.name();
                }
            }
            return null;
        }
    }
}
