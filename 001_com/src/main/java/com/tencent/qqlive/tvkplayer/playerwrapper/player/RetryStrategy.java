/*
 * Picks an integer retry action after a playback error and supplies the lower definition and the
 * reduced DRM capability mask that such a retry can use. resolveRetryAction is the entry point. It
 * returns 1 at once when error retry is switched off in TVKMediaPlayerConfig. Otherwise
 * RetryDecider.decideAction checks its inputs and passes to selectRetryAction, which tries fixed
 * layers (3d definition, DRM in use, audio track) before one of two configurable definition and
 * codec strategies. Nothing is stored between calls: each decision reads config flags and the
 * models passed in.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.ConfigUtils;
import util.LogUtil;

/**
 * 内部的播放重试错误决策
 */
class RetryStrategy {

    /**
     * 重试错误决策类接口定义，这里会根据配置来修改重试策略 返回决定之后的策略
     *
     * @param playerError    播放器返回的播放错误
     * @param extraCode      播放器返回的额外的播放错误
     * @param playerParam    播放参数
     * @param playerModels   播放器内部模型提供类
     * @return 决策后的重试动作
     */
    static int resolveRetryAction(int playerError, int extraCode, TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {
        // The config gate comes first, so when retry is off no model is read at all.
        if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()) {
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : not allow error retry");
            return 1;
        } else {
            int errorResolveResult = RetryDecider
                    .decideAction(playerError, extraCode, playerParam, playerModels);
            // The log calls 6 a definition decrease; if the current definition is already the
            // lowest in the list, or downgrading is disabled in config, findNextDefinition gives
            // null and the action falls back to 1.
            if (errorResolveResult == 6
                    && getNextDefinition(playerParam, playerModels) == null) {
                LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : decision process : action is decrease definition , but no next definition");
                errorResolveResult = 1;
            }
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : final decision action : "
                    + PlayerWrapperHelper.PlayerLogger.errorActionName(errorResolveResult));
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "********************************************************************");
            return errorResolveResult;
        }
    }

    /**
     * 重试错误决策类接口定义，这里会根据配置来修改重试策略 返回 下一级目标重试码率
     *  @param playerParam    播放参数
     *  @param playerModels   播放 Model 类
     * @return 目标重试码率
     */
    static String getNextDefinition(TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {
        return RetryDecider.findNextDefinition(playerParam, playerModels);
    }

    /**
     * 返回去掉当前使用的 drm 类型之后的 drm cap，满足 drm 的缩级重试需求
     *
     * @param playerParam 播放参数
     * @param playerModels   播放 Model 类
     * @return drm cap
     */
    static int getDrmCap(TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {
        return RetryDecider.computeDrmCap(playerParam, playerModels);
    }


    /**
     * 播放重试错误 Resolver，决定目前的错误是否需要重试、重试策略怎么选择等功能
     */
    static class RetryDecider {

        /**
         * 在已知条件下，决断针对当前的错误，需要进行的重试策略选择
         *
         * @return 针对已知条件，返回选使用的恢复策略
         */
        static int decideAction(int playerError, int extraCode, TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {

            // Every missing-input case gives 1, the same result as the direct-retry branches
            // further on.
            if (playerParam == null) {
                // 播放参数为空，直接返回
                return 1;
            }
            if (playerModels == null) {
                // 播放器基础模型为空
                return 1;
            }
            if (playerParam.videoInfo() == null) {
                // 素材资源为空
                return 1;
            }
            if (playerParam.videoInfo().getPlayType() != 2
                    && playerParam.videoInfo().getPlayType() != 1) {
                // 仅处理播放类型 1 和 2
                return 1;
            }
            // Only the current definition is checked here; getNetVideoInfo() itself must already
            // be non-null, since it is dereferenced without a check.
            if (playerModels.getNetVideoInfo().getCurDefinition() == null) {
                // 当前没决策数据
                return 1;
            }
            // These flags feed only the log lines that follow; selectRetryAction reads the models
            // again to make the actual choice.
            boolean isH265 = playerModels.getNetVideoInfo().isHevc();
            // A definition index other than -1 counts as DRM in use, the same test
            // selectRetryAction uses for action 4.
            boolean isDrm = playerModels.getDefinitionIndex() != -1;
            boolean isHdr10 = playerModels.isHdr10();
            boolean hasAudioTrack = playerModels.getNetVideoInfo().getCurAudioTrack() != null;
            boolean isFromHd = playerModels.getNetVideoInfo().getCurDefinition().getDefn()
                    .equals("hd");
            boolean isFromSd = playerModels.getNetVideoInfo().getCurDefinition().getDefn()
                    .equals("sd");
            boolean isForceH264 = !playerModels.getVideoParams().isHevcAllowed();

            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "********************************************************************");
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : asset params : "
                    + "h265 : " + isH265 + ", drm :" + isDrm + " , hdr :" + isHdr10 + " , hasTrack :" + hasAudioTrack);
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : asset params : "
                    + "hd : " + isFromHd + ", sd :" + isFromSd + " , forceH264 :" + isForceH264);
            // playerParam is not passed on, so past the guards the choice depends only on the
            // models and the config flags.
            return selectRetryAction(playerError, extraCode, playerModels);
        }

        /**
         * 查找降低码率策略下的下一级码率
         *
         * @return 降低码率后的码率字符串
         */
        static String findNextDefinition(TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {

            if (playerParam == null) {
                // 播放参数为空，直接返回
                return null;
            }
            if (playerModels == null) {
                // 播放器基础模型为空
                return null;
            }
            if (playerParam.videoInfo() == null) {
                // 素材资源为空
                return null;
            }

            if (playerModels.getNetVideoInfo() == null) {
                return null;
            }

            if (playerModels.getNetVideoInfo().getDefinitionList() == null) {
                return null;
            }

            if (playerModels.getNetVideoInfo().getCurDefinition() == null) {
                return null;
            }

            if (playerParam.videoInfo().getPlayType() != 2
                    && playerParam.videoInfo().getPlayType() != 1) {
                // 仅处理播放类型 1 和 2
                return null;
            }
            // When this flag is off there is never a next definition, so resolveRetryAction turns
            // any 6 into 1.
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue()) {
                return null;
            }

            // 当前播放的码率
            TVKNetVideoInfo.DefnInfo curDefinition;

            curDefinition = playerModels.getNetVideoInfo().getCurDefinition();
            ArrayList<TVKNetVideoInfo.DefnInfo> netDefinitionList = playerModels.getNetVideoInfo().getDefinitionList();
            // Names are copied into a new list so that sorting does not reorder the model's own
            // definition list.
            ArrayList<String> definitionList = new ArrayList<>();
            for (int i = 0; i < netDefinitionList.size(); i++) {
                definitionList.add(netDefinitionList.get(i).getDefn());
            }
            // 按码率从高到低排序
            Collections.sort(definitionList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    List<String> definitionList = ConfigUtils.definitionOrder;
                    // Higher index in ConfigUtils.definitionOrder sorts first; a name missing from
                    // that order has index -1 and sorts last. For example, with an order of sd,
                    // hd, shd, the names sd, shd, hd sort to shd, hd, sd.
                    return definitionList.indexOf(s2) - definitionList.indexOf(s1);
                }
            });
            // indexOf returns the first match, so with duplicate names the earliest copy counts; a
            // current name not in the list gives -1 and so null.
            int position = definitionList.indexOf(curDefinition.getDefn());
            // A current definition in the last position has nothing lower after it.
            if (position < 0 || position >= definitionList.size() - 1) {
                return null;
            }
            if (position >= definitionList.size() - 1) {
                return null;
            }
            // Continuing the example, a current definition of hd sits at position 1, and the
            // method returns sd.
            return definitionList.get(position + 1);
        }

        /**
         * 获取并重新计算新的 drm cap，该 cap 只是把 当前使用的 drm 类型去掉
         * @return drm cap 去掉当前使用的 drm 类型的 drm capability，未处理的 drm 类型返回 0
         */
        static int computeDrmCap(TVKPlayerWrapperParam playerParam, PlayerWrapperModels playerModels) {
            // playerParam, playerModels and the current definition are dereferenced without
            // checks, so callers must supply them non-null.
            if (playerParam.videoInfo() == null) {
                return 0;
            }
            if (playerModels.getVideoParams() == null) {
                return 0;
            }

            if (playerModels.getNetVideoInfo() == null) {
                return 0;
            }
            // The "drm" extra request parameter is read as an integer bit mask; a missing value
            // gives "0", and text that does not parse gives 0.
            String drmVode = playerParam.videoInfo().getExtraRequestParamValue("drm", "0");
            int drmCap = ConfigUtils.parseInt(drmVode, 0);
            int currentDrm = playerModels.getNetVideoInfo().getCurDefinition().getDrm();
            String currentServerDrmName = PlayerWrapperHelper.PlayerLogger.drmTypeName(currentDrm);
            // The definition index is passed through drmTypeName only for this log line and does
            // not affect the result.
            String currentThumbDrm = PlayerWrapperHelper.PlayerLogger.drmTypeName(playerModels.getDefinitionIndex());
            String drmMsg = currentServerDrmName + " retry ";
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm cap" + drmCap);
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm type - server :" + currentServerDrmName);
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm type - thumb  :" + currentThumbDrm);
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable : " + drmMsg);
            // The bit cleared has the same number as the current DRM type. Types 0, 1 and any
            // unlisted value reset the whole mask to 0, which the method doc describes as the
            // result for unhandled DRM types.
            switch (currentDrm) {
                case 0:
                    drmCap = 0;
                    break;
                case 1:
                    drmCap = 0;
                    break;
                case 2:
                    // For example, a cap of 100 (bits 2, 5 and 6) with current DRM 2 loses 4 and
                    // becomes 96.
                    drmCap &= ~(1 << 2);
                    LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable " + "TAIHE" + " , new drmCap : " + drmCap);
                    break;
                case 3:
                    drmCap &= ~(1 << 3);
                    LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable " + "hls_enc" + " , new drmCap : " + drmCap);
                    break;
                case 5:
                    drmCap &= ~(1 << 5);
                    LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable " + "widevine" + " , new drmCap : " + drmCap);
                    break;
                case 6:
                    drmCap &= ~(1 << 6);
                    LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable " + "china_drm" + " , new drmCap : " + drmCap);
                    break;
                case 7:
                    drmCap &= ~(1 << 7);
                    LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable " + "china_drm2" + " , new drmCap : " + drmCap);
                    break;
                default:
                    drmCap = 0;
                    break;
            }
            return drmCap;
        }

        /**
         * 错误决策选择策略 根据外部的条件进行二次决策
         *
         * @return 决策的目标重试动作
         */
        static int selectRetryAction(int playerError,
                                     int extraCode,
                                     PlayerWrapperModels playerModels) {
            // 第0层 3d 码率，直接重试
            if (TextUtils.equals(playerModels.getNetVideoInfo().getCurDefinition().getDefn(),
                    "3d")) {
                // A 3d definition gets 1 before DRM, track or codec are considered.
                return 1;
            }
            // 第一层 drm
            if (playerModels.getDefinitionIndex() != -1) {
                // 1 : 存在 drm
                return 4;
            }

            // 第二层 track 线路，尝试移除音轨
            if (playerModels.getNetVideoInfo().getCurAudioTrack() != null && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue()) {
                // 2 : 存在 track，但是没 drm，直接去除 track 线路
                return 8;
            }

            int action;
            // Both strategies see only the models; the config flag alone decides which one runs.
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_retry_strategy.getValue()) {
                action = decideNewAction(playerModels);
            } else {
                action = decideLegacyAction(playerModels);
            }
            // playerError and extraCode appear only in this log; no branch of the selection reads
            // them.
            LogUtil.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : error params : "
                    + PlayerWrapperHelper.PlayerLogger.playerErrorDescription(playerError, extraCode));
            return action;
        }

        /**
         * 新版策略
         * <p>
         * 当前码率高于 fhd 时，降低码率（开启 v2 策略且存在非 fhd 以上码率时返回 17）
         * 命中 h265，返回 9
         * 当前码率高于 hd，返回 16
         * 当前为 hd，直播 h265 返回 7，否则返回 1
         * 其余情况降低码率
         */
        static int decideNewAction(PlayerWrapperModels playerModels) {
            // The models, the net video info and the current definition are non-null here, because
            // decideAction checked them before calling selectRetryAction.
            String curDefn = playerModels.getNetVideoInfo().getCurDefinition().getDefn();
            // Runs before the HEVC check, so an HEVC stream above fhd gets 6 or 17, not 9.
            if (ConfigUtils.compareDefinition(curDefn, "fhd") > 0) {
                // 17 requires both the v2 flag and at least one listed definition that ranks at or
                // below fhd; otherwise the result is 6.
                if (TVKMediaPlayerConfig.PlayerConfig.is_use_new_retry_strategy_v2.getValue() && hasNonFhdDefinition(playerModels)) {
                    return 17;
                }
                return 6;
            } else if (playerModels.getNetVideoInfo().isHevc()) {
                return 9;
            } else if (ConfigUtils.compareDefinition(curDefn, "hd") > 0) {
                return 16;
            } else if (TextUtils.equals(curDefn, "hd")) {
                // Only reached when isHevc() was false, because the HEVC branch above returns
                // first; a VOD stream at hd always gets 1.
                if (playerModels.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                    if (((TVKLiveVideoInfo) playerModels.getNetVideoInfo()).getCodecType()
                            == 1) {
                        return 7;
                    }
                    return 1;
                }
                return 1;
            } else {
                // Covers definitions that rank below hd, such as sd, and any definition that
                // compares not above fhd and not above hd and is not hd itself.
                return 6;
            }
        }

        /**
         * 旧版策略，未开启新版重试策略时使用
         */
        static int decideLegacyAction(PlayerWrapperModels playerModels) {
            // 第三层 hd/sd 且为 h265，走 h264
            boolean isH265 = playerModels.getNetVideoInfo().isHevc();
            boolean isFromHd = playerModels.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean isFromSd = playerModels.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
            // For example, sd with HEVC gives 2, and fhd with HEVC does not match and falls
            // through to 6.
            if ((isFromHd || isFromSd) && isH265) {
                // 3
                return 2;
            }
            // 第四层 hd/sd 高/低码率重试
            if (isFromHd) {
                // Only live info whose codec type is 1 gets 7; every other hd case, live or not,
                // returns 1.
                if (playerModels.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                    if (((TVKLiveVideoInfo) playerModels.getNetVideoInfo()).getCodecType() == 1) {
                        return 7;
                    }
                }
                return 1;
            }
            // Reached by every non-hd definition that was not sent to 2, including sd with H.264.
            return 6;
        }

        private static boolean hasNonFhdDefinition(PlayerWrapperModels playerModels) {
            // Any missing link in the chain means no lower definition can be confirmed, so the
            // answer is false.
            if (playerModels == null || playerModels.getNetVideoInfo() == null
                    || playerModels.getNetVideoInfo().getDefinitionList() == null) {
                return false;
            }
            for (TVKNetVideoInfo.DefnInfo defnInfo : playerModels.getNetVideoInfo().getDefinitionList()) {
                // Null entries are skipped rather than ending the search.
                if (defnInfo == null) {
                    continue;
                }
                // For example, a list of uhd followed by fhd returns true at fhd, since fhd
                // compares equal to itself.
                if (ConfigUtils.compareDefinition(defnInfo.getDefn(),
                        "fhd") <= 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
