/*
 * Chooses an ordered list of player types for a video and turns that list into a player core. The
 * type codes are 1, 2 and 3, which toPlayerType gives for "self" (2), "self_soft" (3) and any
 * other name (1). getPlayerList builds a list from the first special case that applies, in
 * StrategySelector's fixed order, or else from the configured player names. It then drops a
 * configured forbidden type and cuts the list to its first entry when error retry is blocked.
 * createPlayer splits the list into a core-type queue, passed at construction, and a video-decoder
 * queue, set on the created core afterwards. Nothing is kept between calls: each call reads the
 * player config, the per-video config map and the video's current definition again.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.LogUtil;
import util.ConfigUtils;
import util.CpuInfoReader;

/**
 * Static helpers only; the four strategy methods forward unchanged to StrategySelector, so their
 * behaviour is described there.
 */
class PlayerStrategy {
    /**
     * Returns 0 while the state reports less(4) and 1 after that.
     */
    static int getCoreMode(TVKPlayerState tVKPlayerState) {
        return StrategySelector.getCoreMode(tVKPlayerState);
    }

    /**
     * Returns 2, 1 or 0; the rules and their priority are in StrategySelector.getPlayerMode.
     */
    @SuppressLint("WrongConstant")
    public static int getPlayerMode(TVKPlayerState tVKPlayerState) {
        return StrategySelector.getPlayerMode(tVKPlayerState);
    }

    static List<Integer> getPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
        return StrategySelector.getPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
    }

    /**
     * Only type 1 gets a dedicated list; any other value of i gives the same result as
     * getPlayerList.
     */
    static List<Integer> getPlayerListForType(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo, int i) {
        return StrategySelector.getPlayerListForType(tVKPlayerVideoInfo, tVKNetVideoInfo, i);
    }

    /**
     * Each list entry feeds one or two queues. Type 1 adds core type 1 only. Type 2 adds core type
     * 2 and decoder 102. Type 3 adds core type 2 and decoder 101. Any other value, such as the -1
     * that normalizePlayerType returns for unknown numbers, is skipped. Example: [1, 2, 3] gives
     * the core queue [1, 2, 2] and the decoder queue [102, 101].
     */
    public static PlayerCore createPlayer(Context context, Looper looper, List<Integer> list) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (Integer num : list) {
            int intValue = num.intValue();
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        continue;
                    } else {
                        arrayList.add(2);
                        arrayList2.add(101);
                    }
                } else {
                    arrayList.add(2);
                    arrayList2.add(102);
                }
            } else {
                arrayList.add(1);
            }
        }
        // When no entry maps to a core type, the construct params carry no core-type queue, and
        // the factory's own default decides the core.
        TPPlayerConstructParams tPPlayerConstructParams = new TPPlayerConstructParams();
        if (arrayList.size() > 0) {
            tPPlayerConstructParams.addOptionalParam(TPOptionalParam.buildQueueInt("construct_id_queue_int_core_type", toIntArray(arrayList)));
        }
        PlayerCore createCore = PlayerCoreFactory.createPlayer(context, looper, tPPlayerConstructParams);
        // The decoder queue goes onto the created core, not into the construct params. It has
        // entries only for types 2 and 3, so its positions do not line up with the core queue
        // whenever a type 1 comes first.
        if (arrayList2.size() > 0) {
            createCore.setOptionalParam(TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type", toIntArray(arrayList2)));
        }
        return createCore;
    }

    /**
     * Holds the selection rules; each get...PlayerList helper returns null when its case does not
     * apply, which lets buildDefaultPlayerList move on to the next case.
     */
    static class StrategySelector {

        /**
         * Requires a non-null current definition. Matches only when the definition name is exactly
         * "hdr10" and the video codec is 3.
         */
        static boolean isHdr10(TVKNetVideoInfo tVKNetVideoInfo) {
            boolean equals = tVKNetVideoInfo.getCurDefinition().getDefn().equals("hdr10");
            return tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 3 && equals;
        }

        /**
         * Case-insensitive, unlike the exact matches used for "suhd", "8k" and "maxplus"; also
         * requires a non-null current definition.
         */
        static boolean isUhd(TVKNetVideoInfo tVKNetVideoInfo) {
            return tVKNetVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("uhd");
        }

        /**
         * Null-tolerant at both levels; audio type 10 is what routes playback to
         * getWanosPlayerList's single-entry list.
         */
        private static boolean hasSpecialAudioTrack(TVKNetVideoInfo tVKNetVideoInfo) {
            return tVKNetVideoInfo != null && tVKNetVideoInfo.getCurAudioTrack() != null && tVKNetVideoInfo.getCurAudioTrack().getAudioType() == 10;
        }

        /**
         * Returns 1, so callers' "!= 0" checks always pass and a 1 is always appended after the
         * leading type.
         */
        private static int getFixedPlayerType() {
            return 1;
        }

        /**
         * Removes every occurrence of i. If nothing is left, or only a 3 is left, it appends a
         * fallback: 2 when type 1 was forbidden, otherwise 1. Examples: [1, 1] with i = 1 becomes
         * [2]; [2, 3] with i = 2 becomes [3, 1]; [1, 2] with i = 2 becomes [1] and gets no
         * fallback. A null or empty list is left untouched.
         */
        static void removeForbiddenType(List<Integer> list, int i) {
            if (list != null && list.size() != 0) {
                Iterator<Integer> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().intValue() == i) {
                        it.remove();
                    }
                }
                if (list.isEmpty() || (list.size() == 1 && list.get(0).intValue() == 3)) {
                    if (i == 1) {
                        list.add(2);
                    } else {
                        list.add(1);
                    }
                }
            }
        }

        /**
         * Truncates in place to the first element; lists of size 0 or 1 are left unchanged.
         */
        private static void keepFirstType(List<Integer> list) {
            if (list != null && list.size() > 1) {
                int intValue = list.get(0).intValue();
                list.clear();
                list.add(Integer.valueOf(intValue));
            }
        }

        /**
         * All conditions must hold: the config switch is on, a current definition exists,
         * ConfigUtils.compareDefinition("hd", definition) is non-negative, the stream is not HEVC
         * and the CPU level is at least 4.
         */
        private static boolean isSoftSwitchAllowed(TVKNetVideoInfo tVKNetVideoInfo) {
            return TVKMediaPlayerConfig.PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue().booleanValue() && tVKNetVideoInfo != null && tVKNetVideoInfo.getCurDefinition() != null && ConfigUtils.compareDefinition("hd", tVKNetVideoInfo.getCurDefinition().getDefn()) >= 0 && !tVKNetVideoInfo.isHevc() && CpuInfoReader.getCpuLevel() >= 4;
        }

        static int getCoreMode(TVKPlayerState tVKPlayerState) {
            return tVKPlayerState.less(4) ? 0 : 1;
        }

        /**
         * Extra 1002 takes priority over suspend reason 107. Every other state gives mode 0,
         * whether or not state.less(4) holds.
         */
        static int getPlayerMode(TVKPlayerState tVKPlayerState) {
            if (tVKPlayerState.hasExtra(1002)) {
                return 2;
            }
            if (tVKPlayerState.suspendIs(107)) {
                return 1;
            }
            return tVKPlayerState.less(4) ? 0 : 0;
        }

        /**
         * The order matters. Forbidden-type removal runs before the error-retry truncation, so the
         * single surviving entry is never the forbidden type unless removeForbiddenType added it
         * back as the fallback.
         */
        static List<Integer> getPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            List<Integer> buildDefaultPlayerList = buildDefaultPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            // Only config values 1, 2 and 3 name a type to forbid; any other value leaves the list
            // as built.
            int intValue = TVKMediaPlayerConfig.PlayerConfig.player_forbidden_type.getValue().intValue();
            if (intValue == 1 || intValue == 2 || intValue == 3) {
                removeForbiddenType(buildDefaultPlayerList, intValue);
            }
            if (isErrorRetryBlocked(tVKPlayerVideoInfo, tVKNetVideoInfo)) {
                keepFirstType(buildDefaultPlayerList);
            }
            return buildDefaultPlayerList;
        }

        /**
         * Unlike getPlayerList, the type 1 path skips the special cases and the forbidden-type
         * config. Example: a non-HEVC stream with soft switching disallowed gives [1, 1, 2], or
         * [1] when error retry is blocked.
         */
        static List<Integer> getPlayerListForType(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo, int i) {
            if (i != 1) {
                return getPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(1);
            int fixedPlayerType = getFixedPlayerType();
            if (fixedPlayerType != 0) {
                arrayList.add(Integer.valueOf(fixedPlayerType));
            }
            int extraPlayerFlag = getExtraPlayerFlag(1, tVKNetVideoInfo);
            if (extraPlayerFlag != 0) {
                arrayList.add(Integer.valueOf(extraPlayerFlag));
            }
            if (isErrorRetryBlocked(tVKPlayerVideoInfo, tVKNetVideoInfo)) {
                keepFirstType(arrayList);
            }
            return arrayList;
        }

        // Tries each special-case strategy in priority order before falling back to config and defaults.
        private static List<Integer> buildDefaultPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            // Each case below returns as soon as it matches, so a video that is both DRM-protected
            // and Dolby gets only the DRM list.
            ArrayList arrayList = new ArrayList();
            // Without the self-developed player, the list is [1, 1] whatever the video is, and
            // none of the later cases are checked.
            if (!TPMgr.isSelfDevPlayerAvailable()) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "isThumbPlayerEnable false");
                arrayList.add(1);
                arrayList.add(1);
                return arrayList;
            }
            // A tool list needs both encode_forcetype ("0" or "1") and a non-zero
            // player_forcetype. That is why getForcedPlayerList, further down, only sees a forced
            // type when the encode setting is absent or different.
            ArrayList arrayList2 = getToolPlayerList(tVKPlayerVideoInfo);
            if (arrayList2 != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Detect tool player:" + arrayList2.toString());
                return arrayList2;
            }
            List<Integer> drmPlayerList = getDrmPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (drmPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Drm player:" + drmPlayerList);
                return drmPlayerList;
            }
            List<Integer> wanosPlayerList = getWanosPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (wanosPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Wanos player:" + wanosPlayerList);
                return wanosPlayerList;
            }
            List<Integer> maxPlusPlayerList = getMaxPlusPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (maxPlusPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "maxPlus player:" + maxPlusPlayerList);
                return maxPlusPlayerList;
            }
            // Relies on a non-null tVKPlayerVideoInfo, because getForcedPlayerList reads its
            // config map without a null check.
            List<Integer> forcedPlayerList = getForcedPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (forcedPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "App force player:" + forcedPlayerList);
                return forcedPlayerList;
            }
            List<Integer> suhdPlayerList = getSuhdPlayerList(tVKNetVideoInfo);
            if (suhdPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "suhd player:" + suhdPlayerList);
                return suhdPlayerList;
            }
            List<Integer> dolbyPlayerList = getDolbyPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (dolbyPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Dolby player:" + dolbyPlayerList.toString());
                return dolbyPlayerList;
            }
            List<Integer> hdr10PlayerList = getHdr10PlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (hdr10PlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "HDR10 player:" + hdr10PlayerList);
                return hdr10PlayerList;
            }
            List<Integer> uhdPlayerList = getUhdPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (uhdPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Uhd player:" + uhdPlayerList);
                return uhdPlayerList;
            }
            List<Integer> eightKPlayerList = get8kPlayerList(tVKNetVideoInfo);
            if (eightKPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "8K player:" + eightKPlayerList);
                return eightKPlayerList;
            }
            // getConfigPlayerList always builds a non-empty list.
            List<Integer> configPlayerList = getConfigPlayerList(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (configPlayerList != null) {
                LogUtil.info("TVKPlayer[TVPlayerStrategy]", "Config player:" + configPlayerList);
                return configPlayerList;
            }
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(1);
            arrayList3.add(2);
            LogUtil.debug("TVKPlayer[TVPlayerStrategy]", "Default player:" + arrayList3);
            return arrayList3;
        }

        /**
         * Applies only when the definition name is exactly "8k" and vod_8k_player is "system" or
         * "self" (in any case). It then gives [1, 1] or [2, 2] respectively.
         */
        static List<Integer> get8kPlayerList(TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKNetVideoInfo == null || tVKNetVideoInfo.getCurDefinition() == null) {
                return null;
            }
            if (!TextUtils.equals(tVKNetVideoInfo.getCurDefinition().getDefn(), "8k")) {
                return null;
            }
            String value = TVKMediaPlayerConfig.PlayerConfig.vod_8k_player.getValue();
            if (!"system".equalsIgnoreCase(value) && !"self".equalsIgnoreCase(value)) {
                return null;
            }
            int playerType = PlayerStrategy.toPlayerType(value);
            ArrayList arrayList = new ArrayList();
            arrayList.add(Integer.valueOf(playerType));
            arrayList.add(Integer.valueOf(playerType));
            return arrayList;
        }

        /**
         * Reads player_forcetype as an int, defaulting to 0. Example: "2" for a non-HEVC stream
         * with soft switching disallowed gives [2, 2, 1]. Values 0 or outside 1..3 normalize to
         * -1, which means no forced list.
         */
        private static List<Integer> getForcedPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            int normalizePlayerType = PlayerStrategy.normalizePlayerType(ConfigUtils.optInt(tVKPlayerVideoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0));
            if (normalizePlayerType < 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(Integer.valueOf(normalizePlayerType));
            arrayList.add(Integer.valueOf(normalizePlayerType));
            // For forced type 3 on a non-HEVC stream the flag is 0, so the list stays [3, 3].
            int extraPlayerFlag = getExtraPlayerFlag(normalizePlayerType, tVKNetVideoInfo);
            if (extraPlayerFlag != 0) {
                arrayList.add(Integer.valueOf(extraPlayerFlag));
            }
            return arrayList;
        }

        /**
         * Builds [configured type, 1, extra flag if non-zero]. Example: VOD, non-HEVC, vod_player
         * "self" and soft switching disallowed gives [2, 1, 1].
         */
        private static List<Integer> getConfigPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            int playerType = PlayerStrategy.toPlayerType(getDefaultPlayerName(tVKPlayerVideoInfo, tVKNetVideoInfo));
            ArrayList arrayList = new ArrayList();
            arrayList.add(Integer.valueOf(playerType));
            int fixedPlayerType = getFixedPlayerType();
            if (fixedPlayerType != 0) {
                arrayList.add(Integer.valueOf(fixedPlayerType));
            }
            int extraPlayerFlag = getExtraPlayerFlag(playerType, tVKNetVideoInfo);
            if (extraPlayerFlag != 0) {
                arrayList.add(Integer.valueOf(extraPlayerFlag));
            }
            return arrayList;
        }

        /**
         * Returns null unless both force settings are present. The encode default "100" is neither
         * "1" nor "0", so it maps to -1 and disables this case.
         */
        private static ArrayList<Integer> getToolPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
            if (tVKPlayerVideoInfo == null) {
                return null;
            }
            String configMapValue = tVKPlayerVideoInfo.getConfigMapValue("encode_forcetype", "100");
            int i = 0;
            // Maps encode_forcetype to 1 for "1", 0 for "0", and -1 for anything else, including
            // an empty string.
            int i2 = !TextUtils.isEmpty(configMapValue) ? configMapValue.equalsIgnoreCase("1") ? 1 : configMapValue.equalsIgnoreCase("0") ? 0 : -1 : -1;
            String configMapValue2 = tVKPlayerVideoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            if (!TextUtils.isEmpty(configMapValue2)) {
                i = ConfigUtils.optInt(configMapValue2, 0);
            }
            // Both checks run on the raw values. A player_forcetype of 5 therefore passes here and
            // produces the list [-1] after normalization.
            if (i2 == -1 || i == 0) {
                return null;
            }
            ArrayList<Integer> arrayList = new ArrayList<>();
            // The tool list has one entry and gets no extra fallback flag; the encode type is only
            // used in the log message.
            arrayList.add(Integer.valueOf(PlayerStrategy.normalizePlayerType(i)));
            LogUtil.info("TVKPlayer[TVPlayerStrategy]", "player list:" + arrayList.toString() + ", force encode type:" + (i2 == 1 ? "HEVC" : "H264"));
            return arrayList;
        }

        /**
         * Play types 2 and 3 read dolby_player, play type 1 reads live_dolby_player, and any other
         * type gives "", which toPlayerType maps to 1.
         */
        static String getDolbyPlayerName(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            boolean z = tVKPlayerVideoInfo.getPlayType() == 2;
            if (tVKPlayerVideoInfo.getPlayType() == 3 || z) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            }
            if (tVKPlayerVideoInfo.getPlayType() == 1) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return "";
        }

        /**
         * Needs both infos non-null. Either Dolby video or Dolby audio is enough to match.
         */
        static List<Integer> getDolbyPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null) {
                return null;
            }
            boolean isDolbyVideo = isDolbyVideo(tVKPlayerVideoInfo, tVKNetVideoInfo);
            boolean isDolbyAudio = isDolbyAudio(tVKPlayerVideoInfo, tVKNetVideoInfo);
            String dolbyPlayerName = getDolbyPlayerName(tVKPlayerVideoInfo, tVKNetVideoInfo);
            if (!isDolbyAudio && !isDolbyVideo) {
                return null;
            }
            // The configured name is not limited to "system" or "self" here, so "self_soft" gives
            // [3, 3] and an unknown name gives [1, 1].
            int playerType = PlayerStrategy.toPlayerType(dolbyPlayerName);
            ArrayList arrayList = new ArrayList();
            arrayList.add(Integer.valueOf(playerType));
            arrayList.add(Integer.valueOf(playerType));
            // Only a type 2 Dolby list gets 1 appended as a third entry, e.g. [2, 2, 1].
            if (playerType == 2) {
                arrayList.add(1);
            }
            return arrayList;
        }

        /**
         * A DRM-protected definition always gets the single-entry list [2], with no fallback
         * entry.
         */
        static List<Integer> getDrmPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null) {
                return null;
            }
            if (!isDrmProtected(tVKNetVideoInfo)) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(2);
            return arrayList;
        }

        /**
         * Matches only HDR10 content. A missing current definition is logged and treated as no
         * match.
         */
        static List<Integer> getHdr10PlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null) {
                return null;
            }
            if (tVKNetVideoInfo.getCurDefinition() == null) {
                LogUtil.warn("TVKPlayer[TVPlayerStrategy]", "getHDR10Player, unknwon err.");
                return null;
            } else if (!isHdr10(tVKNetVideoInfo)) {
                return null;
            } else {
                // Uses the same Dolby config keys as getDolbyPlayerName, and any configured name
                // is accepted.
                int playerType = PlayerStrategy.toPlayerType(getHdr10PlayerName(tVKPlayerVideoInfo));
                ArrayList arrayList = new ArrayList();
                arrayList.add(Integer.valueOf(playerType));
                arrayList.add(Integer.valueOf(playerType));
                return arrayList;
            }
        }

        static String getHdr10PlayerName(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
            boolean z = tVKPlayerVideoInfo.getPlayType() == 2;
            if (tVKPlayerVideoInfo.getPlayType() == 3 || z) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            }
            if (tVKPlayerVideoInfo.getPlayType() == 1) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            }
            return "";
        }

        /**
         * Chooses the trailing fallback type. For HEVC it uses the configured hevc_player whatever
         * type i is. Otherwise, soft switching allowed gives 3 for types 1 and 2. When it is not
         * allowed, type 1 gets 2 and type 2 gets 1. Any other type gets 0, meaning nothing is
         * appended.
         */
        private static int getExtraPlayerFlag(int i, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKNetVideoInfo != null && tVKNetVideoInfo.isHevc()) {
                return PlayerStrategy.toPlayerType(TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue());
            }
            if (i != 1) {
                if (i != 2) {
                    return 0;
                }
                if (!isSoftSwitchAllowed(tVKNetVideoInfo)) {
                    return 1;
                }
            } else if (!isSoftSwitchAllowed(tVKNetVideoInfo)) {
                return 2;
            }
            return 3;
        }

        /**
         * Applies only to the "maxplus" definition, and only when ZhenCaiParamHelper returns at
         * least one passed scene type. The returned list is that list, modified in place.
         */
        static List<Integer> getMaxPlusPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null || tVKNetVideoInfo.getCurDefinition() == null) {
                return null;
            }
            if (!TextUtils.equals(tVKNetVideoInfo.getCurDefinition().getDefn(), "maxplus")) {
                return null;
            }
            ArrayList<Integer> passedSceneTypes = ZhenCaiParamHelper.getPassedSceneTypes(tVKNetVideoInfo);
            if (passedSceneTypes == null || passedSceneTypes.isEmpty()) {
                return null;
            }
            // A single candidate is duplicated, e.g. [2] becomes [2, 2], matching the two-entry
            // shape of the other special cases.
            if (passedSceneTypes.size() == 1) {
                passedSceneTypes.add(passedSceneTypes.get(0));
            } else {
                // Moves the app-forced player type to the front when it is among the candidates.
                int normalizePlayerType = PlayerStrategy.normalizePlayerType(ConfigUtils.optInt(tVKPlayerVideoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0));
                // The "> 0" check leaves out the -1 from unknown forced values. indexOf > 0 leaves
                // the list alone when the type is already first. Example: [1, 2, 3] with forced
                // type 3 becomes [3, 1, 2].
                if (normalizePlayerType > 0 && passedSceneTypes.contains(Integer.valueOf(normalizePlayerType))) {
                    int indexOf = passedSceneTypes.indexOf(Integer.valueOf(normalizePlayerType));
                    if (indexOf > 0) {
                        passedSceneTypes.remove(indexOf);
                        passedSceneTypes.add(0, Integer.valueOf(normalizePlayerType));
                    }
                }
            }
            return passedSceneTypes;
        }

        /**
         * A null net info is treated as non-HEVC. tVKPlayerVideoInfo must be non-null.
         */
        static String getDefaultPlayerName(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            boolean isHevc;
            if (tVKNetVideoInfo == null) {
                isHevc = false;
            } else {
                isHevc = tVKNetVideoInfo.isHevc();
            }
            boolean isLoop = false;
            boolean isLive = tVKPlayerVideoInfo.getPlayType() == 1;
            if (tVKPlayerVideoInfo.getPlayType() == 8) {
                isLoop = true;
            }
            // Live (play type 1) picks live_hevc_player or live_player. Play type 8 picks
            // loop_player whether or not the stream is HEVC. Everything else picks hevc_player or
            // vod_player.
            return isLive ? isHevc ? TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue() : TVKMediaPlayerConfig.PlayerConfig.live_player.getValue() : isLoop ? TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue() : isHevc ? TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue() : TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue();
        }

        /**
         * Matches only the exact definition name "suhd"; a missing definition is logged and
         * skipped.
         */
        static List<Integer> getSuhdPlayerList(TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKNetVideoInfo == null) {
                return null;
            }
            TVKNetVideoInfo.DefnInfo curDefinition = tVKNetVideoInfo.getCurDefinition();
            if (curDefinition == null) {
                LogUtil.warn("TVKPlayer[TVPlayerStrategy]", "getSUhdPlayer failed, getCurDefinition is null.");
                return null;
            } else if (!TextUtils.equals(curDefinition.getDefn(), "suhd")) {
                return null;
            } else {
                String value = TVKMediaPlayerConfig.PlayerConfig.suhd_player.getValue();
                // Names other than "system" or "self" drop this case, so the selection continues
                // with the Dolby case.
                if (!"system".equalsIgnoreCase(value) && !"self".equalsIgnoreCase(value)) {
                    return null;
                }
                int playerType = PlayerStrategy.toPlayerType(value);
                ArrayList arrayList = new ArrayList();
                arrayList.add(Integer.valueOf(playerType));
                arrayList.add(Integer.valueOf(playerType));
                return arrayList;
            }
        }

        /**
         * Same shape as the suhd case, but the definition check is case-insensitive and the config
         * key is uhd_player.
         */
        static List<Integer> getUhdPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null) {
                return null;
            }
            if (tVKNetVideoInfo.getCurDefinition() == null) {
                LogUtil.warn("TVKPlayer[TVPlayerStrategy]", "getUhdPlayer failed, getCurDefinition is null.");
                return null;
            } else if (!isUhd(tVKNetVideoInfo)) {
                return null;
            } else {
                String uhdPlayerName = getUhdPlayerName(tVKPlayerVideoInfo);
                if (!"system".equalsIgnoreCase(uhdPlayerName) && !"self".equalsIgnoreCase(uhdPlayerName)) {
                    return null;
                }
                int playerType = PlayerStrategy.toPlayerType(uhdPlayerName);
                ArrayList arrayList = new ArrayList();
                arrayList.add(Integer.valueOf(playerType));
                arrayList.add(Integer.valueOf(playerType));
                return arrayList;
            }
        }

        /**
         * Logs the configured name before returning it; the video info parameter is not consulted.
         */
        static String getUhdPlayerName(TVKPlayerVideoInfo tVKPlayerVideoInfo) {
            String value = TVKMediaPlayerConfig.PlayerConfig.uhd_player.getValue();
            LogUtil.info("TVKPlayer[TVPlayerStrategy]", "getUhdPlayerConfig:[" + value.toString() + "]");
            return value;
        }

        /**
         * Matches a current audio track of type 10 and returns the single-entry list [2].
         */
        private static List<Integer> getWanosPlayerList(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKPlayerVideoInfo == null || tVKNetVideoInfo == null) {
                return null;
            }
            if (!hasSpecialAudioTrack(tVKNetVideoInfo)) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(2);
            return arrayList;
        }

        /**
         * Requires non-null arguments. A missing current definition is logged and counts as not
         * Dolby.
         */
        static boolean isDolbyAudio(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKNetVideoInfo.getCurDefinition() == null) {
                LogUtil.warn("TVKPlayer[TVPlayerStrategy]", "isDolbyAudio, unknwon err.");
                return false;
            }
            boolean z = tVKPlayerVideoInfo.getPlayType() == 2;
            boolean isOnDemand = tVKPlayerVideoInfo.getPlayType() == 3 || z;
            boolean isLive = tVKPlayerVideoInfo.getPlayType() == 1;
            // On-demand (play types 2 and 3) accepts audio codec 2 or 3. Live accepts only codec
            // 2. Every other play type returns false.
            if (isOnDemand) {
                boolean z4 = tVKNetVideoInfo.getCurDefinition().getAudioCodec() == 3;
                if (!(tVKNetVideoInfo.getCurDefinition().getAudioCodec() == 2) && !z4) {
                    return false;
                }
            } else if (!isLive || tVKNetVideoInfo.getCurDefinition().getAudioCodec() != 2) {
                return false;
            }
            return true;
        }

        // On-demand accepts video codecs 4, 6 and 7; live accepts 22, 23 and 4.
        static boolean isDolbyVideo(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            // Requires non-null arguments. A missing definition is logged and gives false; play
            // types other than 1, 2 and 3 also give false.
            if (tVKNetVideoInfo.getCurDefinition() == null) {
                LogUtil.warn("TVKPlayer[TVPlayerStrategy]", "isDolbyVideo, unknwon err.");
                return false;
            }
            boolean z = tVKPlayerVideoInfo.getPlayType() == 2;
            boolean isOnDemand = tVKPlayerVideoInfo.getPlayType() == 3 || z;
            boolean isLive = tVKPlayerVideoInfo.getPlayType() == 1;
            if (isOnDemand) {
                boolean z4 = tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 4;
                boolean z6 = tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 6 || z4;
                if (!(tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 7) && !z6) {
                    return false;
                }
            } else if (isLive) {
                boolean z5 = tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 22;
                boolean z7 = tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 23 || z5;
                if (!(tVKNetVideoInfo.getCurDefinition().getVideoCodec() == 4) && !z7) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Only the DRM values 2, 5, 6 and 7 count as protected; a missing definition counts as
         * unprotected.
         */
        static boolean isDrmProtected(TVKNetVideoInfo tVKNetVideoInfo) {
            if (tVKNetVideoInfo.getCurDefinition() == null) {
                return false;
            }
            int drm = tVKNetVideoInfo.getCurDefinition().getDrm();
            return 2 == drm || 5 == drm || 6 == drm || 7 == drm;
        }

        /**
         * Returns true when any one of four conditions holds; getPlayerList and
         * getPlayerListForType then reduce their list to its first entry.
         */
        static boolean isErrorRetryBlocked(TVKPlayerVideoInfo tVKPlayerVideoInfo, TVKNetVideoInfo tVKNetVideoInfo) {
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue().booleanValue()) {
                return true;
            }
            // Only the exact lowercase string "false" in the per-video map blocks retry. A missing
            // key defaults to "true".
            if (tVKPlayerVideoInfo != null && Boolean.FALSE.toString().equals(tVKPlayerVideoInfo.getConfigMapValue("player_allow_error_retry", Boolean.TRUE.toString()))) {
                return true;
            }
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry_player.getValue().booleanValue()) {
                return true;
            }
            // With the v2 retry strategy on, an HEVC stream blocks retry when
            // ConfigUtils.compareDefinition(definition, "fhd") is at most zero.
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_retry_strategy_v2.getValue().booleanValue() && tVKNetVideoInfo != null && tVKNetVideoInfo.isHevc() && tVKNetVideoInfo.getCurDefinition() != null && ConfigUtils.compareDefinition(tVKNetVideoInfo.getCurDefinition().getDefn(), "fhd") <= 0) {
                return true;
            }
            return false;
        }
    }

    static class PlayerIdMapper {
        /**
         * Passes 0 to 3 through as boxed values and returns null for any other index.
         */
        public static Integer fromIndex(int i) {
            if (i == 0) {
                return 0;
            }
            if (i == 1) {
                return 1;
            }
            if (i != 2) {
                return i != 3 ? null : 3;
            }
            return 2;
        }
    }

    /**
     * Copies the boxed values into a primitive array in list order, as the queue-int params
     * require.
     */
    private static int[] toIntArray(ArrayList<Integer> arrayList) {
        int[] iArr = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            iArr[i] = arrayList.get(i).intValue();
        }
        return iArr;
    }

    /**
     * Case-insensitive. "self" gives 2 and "self_soft" gives 3; "system", an empty string, null
     * and any other name give 1.
     */
    public static int toPlayerType(String playerName) {
        return "self".equalsIgnoreCase(playerName) ? 2 : "self_soft".equalsIgnoreCase(playerName) ? 3 : 1;
    }

    /**
     * Keeps 1, 2 and 3 unchanged and maps every other value, including 0, to -1, which callers
     * read as no forced type.
     */
    public static int normalizePlayerType(int i) {
        if (i != 1) {
            return i != 2 ? i != 3 ? -1 : 3 : 2;
        }
        return 1;
    }
}
